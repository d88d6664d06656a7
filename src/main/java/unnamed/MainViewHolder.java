/*
 * View binding for a screen whose root is a FrameLayout. The constructor stores each of its 38
 * arguments in the matching public final field, and getRoot returns the root frame. Nothing here
 * inflates, finds or checks views, so whoever calls the constructor must pass the views in the
 * expected order.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;

public final class MainViewHolder implements androidx.viewbinding.ViewBinding {
    /**
     * Returned by getRoot as the binding's root view.
     */
    public final FrameLayout rootFrame;
    public final BottomNavigationView bottomNavigation;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton tertiaryButton;
    public final MaterialButton quaternaryButton;
    public final FloatingActionButton fab;
    public final TextView titleText;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final FrameLayout contentFrame;
    /**
     * Filled from the scrollView argument.
     */
    public final NestedScrollView scrollContainer;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    /**
     * Filled from button5 and button6, which come after the three rows in the argument list rather
     * than after button4.
     */
    public final MaterialButton fifthButton;
    public final MaterialButton sixthButton;
    /**
     * Filled from row4, and footerIcon from iconBig.
     */
    public final LinearLayout footerRow;
    public final ImageView footerIcon;
    public final MaterialSwitch firstSwitch;
    public final MaterialSwitch secondSwitch;
    public final MaterialSwitch thirdSwitch;
    public final TabLayout tabs;
    public final Toolbar toolbar;
    /**
     * The thirteen labels are filled one to one from l1 through l13 in order.
     */
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public final TextView fourthLabel;
    public final TextView fifthLabel;
    public final TextView sixthLabel;
    public final TextView seventhLabel;
    public final TextView eighthLabel;
    public final TextView ninthLabel;
    public final TextView tenthLabel;
    public final TextView eleventhLabel;
    public final TextView twelfthLabel;
    public final TextView thirteenthLabel;
    public final ViewPager2 pager;

    /**
     * Arguments are stored without null checks. Many neighbouring parameters share a type (four
     * buttons in a row, thirteen labels, three switches), so swapping two still compiles but
     * connects a field to the wrong view.
     */
    public MainViewHolder(FrameLayout root, BottomNavigationView bottomNav, MaterialButton button1, MaterialButton button2,
                          MaterialButton button3, MaterialButton button4, FloatingActionButton fab, TextView title,
                          ImageView icon1, ImageView icon2, FrameLayout contentFrame, NestedScrollView scrollView,
                          LinearLayout row1, LinearLayout row2, LinearLayout row3, MaterialButton button5,
                          MaterialButton button6, LinearLayout row4, ImageView iconBig, MaterialSwitch sw1,
                          MaterialSwitch sw2, MaterialSwitch sw3, TabLayout tabs, Toolbar toolbar, TextView l1,
                          TextView l2, TextView l3, TextView l4, TextView l5, TextView l6, TextView l7, TextView l8,
                          TextView l9, TextView l10, TextView l11, TextView l12, TextView l13, ViewPager2 pager) {
        this.rootFrame = root;
        this.bottomNavigation = bottomNav;
        this.primaryButton = button1;
        this.secondaryButton = button2;
        this.tertiaryButton = button3;
        this.quaternaryButton = button4;
        this.fab = fab;
        this.titleText = title;
        this.firstIcon = icon1;
        this.secondIcon = icon2;
        this.contentFrame = contentFrame;
        this.scrollContainer = scrollView;
        this.firstRow = row1;
        this.secondRow = row2;
        this.thirdRow = row3;
        this.fifthButton = button5;
        this.sixthButton = button6;
        this.footerRow = row4;
        this.footerIcon = iconBig;
        this.firstSwitch = sw1;
        this.secondSwitch = sw2;
        this.thirdSwitch = sw3;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.firstLabel = l1;
        this.secondLabel = l2;
        this.thirdLabel = l3;
        this.fourthLabel = l4;
        this.fifthLabel = l5;
        this.sixthLabel = l6;
        this.seventhLabel = l7;
        this.eighthLabel = l8;
        this.ninthLabel = l9;
        this.tenthLabel = l10;
        this.eleventhLabel = l11;
        this.twelfthLabel = l12;
        this.thirteenthLabel = l13;
        this.pager = pager;
    }

    /**
     * Narrows the ViewBinding return type to FrameLayout, so callers get the root frame without a
     * cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootFrame;
    }
}
