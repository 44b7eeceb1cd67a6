/*
 * Routes app launch: after the base splash layout and animation are set up, it opens either the
 * policy agreement page or the main screen, then finishes itself so it leaves the back stack.
 */
package com.norbelia.text.voice.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norbelia.text.voice.MainActivity;
import com.norbelia.total.activity.BaseSplashActivity;
import com.norbelia.total.activity.PolicyAgreementActivity;
import com.tencent.mmkv.MMKV;

import lib.common.base.AppInitializer;

/**
 * 启动页面的Activity
 */
public final class SplashActivity extends BaseSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未记录 initFirst 时先进入隐私政策页，否则初始化后直接进入主页
        if (!MMKV.defaultMMKV().decodeBool("initFirst", false)) {
            Intent intent = new Intent(this, PolicyAgreementActivity.class);
            intent.putExtra("mainActivity", MainActivity.class);
            startActivity(intent);
        } else {
            AppInitializer.Companion.initDefault(getApplication());
            startActivity(new Intent(this, MainActivity.class));
            // Zero for both animations switches the window transition off, so the main screen
            // appears without one.
            overridePendingTransition(0, 0);
        }
        finish();
    }

}
