/*
 * View binding that keeps typed, final references to the About screen's views, so callers reach
 * each row or label through a field instead of a lookup.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds the About screen's views: a ScrollView root, four LinearLayouts and two TextViews, each
 * set once in constructor argument order.
 */
public final class SettingsBinding implements androidx.viewbinding.ViewBinding {
    public final ScrollView rootView;
    public final LinearLayout layoutFeedback;
    public final LinearLayout layoutOssLicenses;
    public final LinearLayout layoutPrivacyPolicy;
    public final LinearLayout layoutTgChannel;
    public final TextView tvAppId;
    public final TextView tvVersion;

    public SettingsBinding(ScrollView rootView, LinearLayout layoutFeedback, LinearLayout layoutOssLicenses, LinearLayout layoutPrivacyPolicy, LinearLayout layoutTgChannel, TextView tvAppId, TextView tvVersion) {
        this.rootView = rootView;
        this.layoutFeedback = layoutFeedback;
        this.layoutOssLicenses = layoutOssLicenses;
        this.layoutPrivacyPolicy = layoutPrivacyPolicy;
        this.layoutTgChannel = layoutTgChannel;
        this.tvAppId = tvAppId;
        this.tvVersion = tvVersion;
    }

    /**
     * Meets the ViewBinding contract by returning the ScrollView passed first to the constructor,
     * narrowing the declared return type to ScrollView.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
