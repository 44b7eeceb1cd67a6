/*
 * A one-method contract that receives the AGADSettingActivity to inject.
 */
package com.norbelia.total.activity;

public interface ADSettingInjector {

    void injectADSetting(AGADSettingActivity activity);
}
