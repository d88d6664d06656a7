/*
 * Shows the About screen through a binding built by hand. inflateBinding inflates the layout and
 * looks up each required view in turn. It either returns a SettingsBinding or throws, naming the
 * first missing id. onCreate sets that root as the content and writes the package name and
 * installed version name into their text views. It then gives each row an AboutClickListener with
 * an integer that tells the rows apart.
 */
package com.belvetec.ang.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.netcat.vpn.R;

import unnamed.AboutClickListener;
import unnamed.SettingsBinding;

/**
 * The About screen: the app's version and id, and the rows for the support page, the open source
 * licences, Telegram support and the privacy page. Nothing in the app opens it; it is started by
 * its intent.
 */
public final class AboutActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any use; inflateBinding never returns null.
     */
    private SettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        // The package name is shown as the app id.
        binding.tvAppId.setText(getPackageName());
        try {
            // If the lookup throws NameNotFoundException, the version is left blank and the screen
            // still opens.
            binding.tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            binding.tvVersion.setText("");
        }
        // The rows in binding order: feedback, licences, privacy policy, Telegram channel.
        binding.layoutFeedback.setOnClickListener(new AboutClickListener(this, 0));
        binding.layoutOssLicenses.setOnClickListener(new AboutClickListener(this, 1));
        binding.layoutPrivacyPolicy.setOnClickListener(new AboutClickListener(this, 3));
        binding.layoutTgChannel.setOnClickListener(new AboutClickListener(this, 2));
    }

    private SettingsBinding inflateBinding() {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        View root = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        // missingId always holds the id of the view being looked up, so when a lookup returns
        // null, the error names the first missing view. Keep each assignment ahead of
        // its lookup.
        int missingId = R.id.layout_feedback;
        // Each lookup runs only after the previous one succeeded, so the nesting follows the order
        // of the missingId assignments.
        LinearLayout feedbackLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_feedback);
        if (feedbackLayout != null) {
            missingId = R.id.layout_oss_licenses;
            LinearLayout licensesLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_oss_licenses);
            if (licensesLayout != null) {
                missingId = R.id.layout_privacy_policy;
                LinearLayout privacyLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_privacy_policy);
                if (privacyLayout != null) {
                    missingId = R.id.layout_tg_channel;
                    LinearLayout telegramLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.layout_tg_channel);
                    if (telegramLayout != null) {
                        missingId = R.id.tv_app_id;
                        TextView appIdView = (TextView) ViewBindings.findChildViewById(root, R.id.tv_app_id);
                        if (appIdView != null) {
                            missingId = R.id.tv_version;
                            TextView versionView = (TextView) ViewBindings.findChildViewById(root, R.id.tv_version);
                            if (versionView != null) {
                                // The inflated root must be a ScrollView; any other
                                // root type throws ClassCastException.
                                return new SettingsBinding((ScrollView) root, feedbackLayout, licensesLayout, privacyLayout, telegramLayout, appIdView, versionView);
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a required view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
