/*
 * A view binding for the About layout: inflate parses R.layout.activity_about with no parent, and
 * the private constructor looks up each view once by id into final fields. getRoot returns that
 * inflated root for setContentView. An id missing from the layout leaves its field null, which
 * shows only when the field is used.
 */
package lib.common.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbelia.text.voice.R;

import lib.common.base.widget.AboutItemView;

/**
 * The views of R.layout.activity_about.
 */
public final class ActivityAboutBinding {

    private final View root;

    public final TextView appNameText;

    public final View panelLayout;

    public final TextView versionText;

    public final TextView copyrightText;

    public final AboutItemView emailItem;

    public final AboutItemView rateItem;

    public final AboutItemView shareItem;

    public final AboutItemView feedbackItem;

    public final View helpButton;

    public final View helpLayout;

    private ActivityAboutBinding(View root) {
        this.root = root;
        appNameText = root.findViewById(R.id.app_name_text);
        panelLayout = root.findViewById(R.id.panel_layout);
        versionText = root.findViewById(R.id.version_text);
        copyrightText = root.findViewById(R.id.copyright_text);
        emailItem = root.findViewById(R.id.email_item);
        rateItem = root.findViewById(R.id.rate_item);
        shareItem = root.findViewById(R.id.share_item);
        feedbackItem = root.findViewById(R.id.feedback_item);
        helpButton = root.findViewById(R.id.help_button);
        helpLayout = root.findViewById(R.id.help_layout);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout_width and layout_height set on the
        // root in XML are not kept until something attaches it.
        return new ActivityAboutBinding(inflater.inflate(R.layout.activity_about, null, false));
    }

    public View getRoot() {
        return root;
    }
}
