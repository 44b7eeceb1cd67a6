/*
 * Shows a splash layout with the app name and animates the icon in from half size and half opacity
 * to full over five seconds; subclasses build on this onCreate.
 */
package com.norbelia.total.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbelia.text.voice.R;

import lib.common.base.utils.AppUtils;

/**
 * 启动页面基类Activity
 */
public class BaseSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_splash_activity);

        /**
         * 实例化控件
         */
        TextView textView = findViewById(R.id.tv_bsc_app_name);
        ImageView img = findViewById(R.id.iv_bsc_icon);

        textView.setText(AppUtils.getAppName(this));

        /**
         * 1. 实例化属性动画集合
         * 2. 实例化每个属性动画，设置每个动画的属性名和取值范围
         * 3. 设置属性动画集合的显示时间、插值器，并将每个属性动画加入到集合中
         * 4. 开启动画
         */
        AnimatorSet animatorSet = new AnimatorSet();
        // Each animator runs its property from 0.5 to 1, so the icon starts at half width, height
        // and opacity.
        ObjectAnimator ivScaleAnimatorX = ObjectAnimator.ofFloat(img, "scaleX", 0.5f, 1f);
        ObjectAnimator ivAlphaAnimator = ObjectAnimator.ofFloat(img, "alpha", 0.5f, 1f);
        ObjectAnimator ivScaleAnimatorY = ObjectAnimator.ofFloat(img, "scaleY", 0.5f, 1f);
        // Duration and interpolator set on the set apply to all three animators, so they run in
        // step and slow down toward the end.
        animatorSet.setDuration(5000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(ivAlphaAnimator, ivScaleAnimatorX, ivScaleAnimatorY);
        animatorSet.start();

    }


}
