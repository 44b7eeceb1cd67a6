/*
 * AppComponent extends this, so the application's component injects AGContactActivity.
 */
package com.norbelia.total.activity;

public interface ContactInjector {

    void injectContact(AGContactActivity activity);
}
