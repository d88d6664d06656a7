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
    public final LinearLayout headerLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout extraLayout;
    public final TextView titleView;
    public final TextView subtitleView;

    public SettingsBinding(ScrollView rootView, LinearLayout layoutFeedback, LinearLayout layoutOssLicenses, LinearLayout layoutPrivacyPolicy, LinearLayout layoutTgChannel, TextView tvAppId, TextView tvVersion) {
        this.rootView = rootView;
        this.headerLayout = layoutFeedback;
        this.contentLayout = layoutOssLicenses;
        this.footerLayout = layoutPrivacyPolicy;
        this.extraLayout = layoutTgChannel;
        this.titleView = tvAppId;
        this.subtitleView = tvVersion;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
