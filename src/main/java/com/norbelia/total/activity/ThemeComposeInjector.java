/*
 * AppComponent extends this to inject AGThemeComposeActivity from the application component.
 */
package com.norbelia.total.activity;

public interface ThemeComposeInjector {

    void injectThemeCompose(AGThemeComposeActivity activity);
}
