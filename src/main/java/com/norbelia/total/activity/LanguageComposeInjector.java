/*
 * Lets the application's component, through AppComponent, inject AGLanguageComposeActivity.
 */
package com.norbelia.total.activity;

public interface LanguageComposeInjector {

    void injectLanguageCompose(AGLanguageComposeActivity activity);
}
