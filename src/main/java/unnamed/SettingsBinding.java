package unnamed;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds a scrolling layout's views: a ScrollView root, four LinearLayouts and two TextViews, each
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

    public SettingsBinding(ScrollView scrollView, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, TextView textView, TextView textView2) {
        this.rootView = scrollView;
        this.headerLayout = linearLayout;
        this.contentLayout = linearLayout2;
        this.footerLayout = linearLayout3;
        this.extraLayout = linearLayout4;
        this.titleView = textView;
        this.subtitleView = textView2;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
