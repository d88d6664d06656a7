/*
 * Forwards page scroll events to a TabLayout held through a WeakReference, so the listener does
 * not keep the layout alive and does nothing once it has been collected. It keeps the current and
 * previous scroll states, which decide the flags passed on each scroll and on each page selection.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

public final class TabLayoutPageListener extends PageScrollCallback {
    public final WeakReference tabLayoutRef;
    public int scrollState;
    public int previousScrollState;

    @Override
    public final void onPageScrollStateChanged(int state) {
        this.previousScrollState = this.scrollState;
        this.scrollState = state;
        final var tabLayout = (TabLayout) this.tabLayoutRef.get();
        if (tabLayout != null) {
            tabLayout.F0 = this.scrollState;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final var tabLayout = (TabLayout) this.tabLayoutRef.get();
        if (tabLayout != null) {
            // updateText is false only for state 2 after a state other than 1, and updateIndicator
            // is false only for 2 straight after 0. For example, previous 1 and current 2 gives
            // true, true.
            final var updateText = this.scrollState != 2 || this.previousScrollState == 1;
            var updateIndicator = !(this.scrollState == 2 && this.previousScrollState == 0);
            tabLayout.k(position, positionOffset, updateText, updateIndicator, false);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        final var tabLayout = (TabLayout) this.tabLayoutRef.get();
        // Pages at or beyond the tab count are ignored, as is the tab that is already selected.
        if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
            if (position < tabLayout.getTabCount()) {
                var updateIndicator = this.scrollState == 0 || (this.scrollState == 2 && this.previousScrollState == 0);
                final var tab = tabLayout.g(position);
                tabLayout.j(tab, updateIndicator);
            }
        }
    }

    public TabLayoutPageListener(TabLayout tabLayout) {
        this.tabLayoutRef = new WeakReference(tabLayout);
        this.scrollState = 0;
        this.previousScrollState = scrollState;
    }


}
