/*
 * Injection entry for AGMoreFunctionActivity, whose method AppComponent inherits.
 */
package com.norbelia.total.activity;

public interface MoreFunctionInjector {

    void injectMoreFunction(AGMoreFunctionActivity activity);
}
