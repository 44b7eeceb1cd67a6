/*
 * One of the injector interfaces AppComponent extends, covering AGFeedBackActivity.
 */
package com.norbelia.total.activity;

public interface FeedBackInjector {

    void injectFeedBack(AGFeedBackActivity activity);
}
