package com.norbelia.total.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.norbelia.text.voice.R;
import com.norbelia.total.bean.AnguoAdParams;

import lib.common.base.databinding.ActivityAboutBinding;
import lib.common.base.params.AdParams;
import lib.common.base.utils.AppUtils;
import lib.common.base.utils.StatusBarUtils;
import lib.common.core.config.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 关于
 */
public final class AboutActivity extends BaseTotalActivity {
    public static final int DEFAULT_INT = 0;

    /**
     * Inflated in onCreate; its root becomes the content view, and the rows and text views are
     * reached through it.
     */
    private ActivityAboutBinding aboutBinding;

    @Override
    protected void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        aboutBinding = ActivityAboutBinding.inflate(
                getLayoutInflater()
        );
        setContentView(aboutBinding.getRoot());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));

        aboutBinding.appNameText.setText(AppUtils.getAppName(this));

        StatusBarUtils.setStatusBar(this, true, R.color.color_main);

        AppUtils.initToolbar(R.string.about, toolbar, this);

        // The panel shows only while the feature flag is enabled; otherwise GONE removes it from
        // the layout.
        aboutBinding.panelLayout.setVisibility(FeatureFlags.isEnabled() ? View.VISIBLE : View.GONE);
        aboutBinding.versionText.setText(String.format(getString(R.string.current_version), com.norbelia.total.utils.AppInfo.INSTANCE.getAppVersion(this)));
        aboutBinding.copyrightText.setText(String.format(getString(R.string.copyright), new SimpleDateFormat(
                "yyyy", Locale.getDefault()
        ).format(new Date())));

        aboutBinding.emailItem.setListener(new AboutEmailListener(this));
        aboutBinding.rateItem.setListener(new AboutRateListener(this));
        aboutBinding.shareItem.setListener(new AboutShareListener(this));
        aboutBinding.feedbackItem.setListener(new AboutFeedbackListener(this));

        AnguoAdParams adParams = AdParams.get();
        // With no ad parameters the help views keep their layout visibility. An empty or null URL
        // hides both help views; the click listener is still attached, but a GONE layout cannot be
        // clicked.
        if (adParams != null) {
            String helpUrl = adParams.getHelp_url();
            aboutBinding.helpButton.setVisibility(TextUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);
            aboutBinding.helpLayout.setVisibility(TextUtils.isEmpty(helpUrl) ? View.GONE : View.VISIBLE);
            aboutBinding.helpLayout.setOnClickListener(new HelpClickListener(this, helpUrl));
        }

    }
}
