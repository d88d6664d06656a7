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
    private SettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        // titleView is tv_app_id, subtitleView tv_version.
        binding.titleView.setText(getPackageName());
        try {
            binding.subtitleView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            binding.subtitleView.setText("");
        }
        // The rows in binding order: feedback, licences, privacy policy, Telegram channel.
        binding.headerLayout.setOnClickListener(new AboutClickListener(this, 0));
        binding.contentLayout.setOnClickListener(new AboutClickListener(this, 1));
        binding.footerLayout.setOnClickListener(new AboutClickListener(this, 3));
        binding.extraLayout.setOnClickListener(new AboutClickListener(this, 2));
    }

    private SettingsBinding inflateBinding() {
        AboutActivity aboutActivity = this;
        View viewInflate = aboutActivity.getLayoutInflater().inflate(R.layout.activity_about, null, false);
        // i3 always holds the id of the view being looked up, so when a lookup returns
        // null, the error names the first missing view. Keep each assignment ahead of
        // its lookup.
        int i3 = R.id.layout_feedback;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.layout_feedback);
        if (linearLayout != null) {
            i3 = R.id.layout_oss_licenses;
            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.layout_oss_licenses);
            if (linearLayout2 != null) {
                i3 = R.id.layout_privacy_policy;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.layout_privacy_policy);
                if (linearLayout3 != null) {
                    i3 = R.id.layout_tg_channel;
                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.layout_tg_channel);
                    if (linearLayout4 != null) {
                        i3 = R.id.tv_app_id;
                        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_app_id);
                        if (textView != null) {
                            i3 = R.id.tv_version;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_version);
                            if (textView2 != null) {
                                // The inflated root must be a ScrollView; any other
                                // root type throws ClassCastException.
                                return new SettingsBinding((ScrollView) viewInflate, linearLayout, linearLayout2, linearLayout3, linearLayout4, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a required view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i3)));
    }
}
