/*
 * Sizes and places a CoordinatorLayout child that scrolls beneath a header view, using an
 * AppBarLayout's scroll data. Measuring gives the child the available height plus the header's
 * total scroll range, minus the header's height unless this is a SearchBar behavior. Layout puts
 * the child just under the header's bottom and then moves it up by computeOffset, which scales
 * scrollRange by a ratio derived from the app bar behavior's offset. Both passes fall back to the
 * parent's default handling when no header is found.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.search.SearchBar;

public abstract class ScrollingContentBehavior extends HeaderBehaviorBase {
    /**
     * Reused on each layout: childBounds is the area below the header the child may take, and
     * layoutBounds is the rect Gravity.apply fills inside it.
     */
    public final Rect childBounds = new Rect();
    public final Rect layoutBounds = new Rect();
    /**
     * Gap between the header's bottom and the child's gravity-placed top, recomputed on each
     * layout; 0 when no header is found.
     */
    public int overlapTop = 0;
    /**
     * Upper bound of the shift computeOffset returns; at 0 no shift is applied.
     */
    public int scrollRange;

    public ScrollingContentBehavior() {
    }

    public ScrollingContentBehavior(int i) {
        super(0);
    }

    @Override
    public final boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are handled here; a fixed height
        // returns false so the parent measures the child itself.
        if (childLpHeight == -1 || childLpHeight == -2) {
            AppBarLayout header = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A size of 0 in the spec falls back to the parent's current height; insets are
                // added back only for a non-zero size and a header that fits system windows.
                if (availableHeight > 0) {
                    if (header.getFitsSystemWindows()) {
                        WindowInsetsSnapshot insets = parent.getLastWindowInsets();
                        if (insets != null) {
                            availableHeight += insets.getTopInset() + insets.getBottomInset();
                        }
                    }
                } else {
                    availableHeight = parent.getHeight();
                }

                // Example: 1000 px available, a 200 px scroll range and a 300 px header give 900
                // px for most behaviors and 1200 px for the SearchBar one.
                int height = availableHeight + header.getTotalScrollRange();
                int headerHeight = header.getMeasuredHeight();
                int heightMode;
                // The SearchBar case keeps the full height and instead moves the child up by the
                // header's height; other behaviors clear any translation.
                if (this instanceof SearchBar.ScrollingViewBehavior) {
                    child.setTranslationY(-headerHeight);
                } else {
                    child.setTranslationY(0);
                    height -= headerHeight;
                }

                // MATCH_PARENT gets exactly this height, WRAP_CONTENT at most this height.
                if (childLpHeight == -1) {
                    heightMode = View.MeasureSpec.EXACTLY;
                } else {
                    heightMode = View.MeasureSpec.AT_MOST;
                }

                int heightSpec = View.MeasureSpec.makeMeasureSpec(height, heightMode);
                parent.s(parentWidthMeasureSpec, widthUsed, heightSpec, child);

                return true;
            }
        }
        return false;
    }

    @Override
    public final void onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = AppBarLayout.ScrollingViewBehavior.v(parent.k(child));
        if (header != null) {
            CoordinatorLayoutParams lp = (CoordinatorLayoutParams) child.getLayoutParams();
            int layoutLeft = parent.getPaddingLeft() + lp.leftMargin;
            // Top and bottom are both offset by the header's bottom, so the bounds keep the
            // parent's padded height and begin right under the header.
            int layoutTop = header.getBottom() + lp.topMargin;
            int layoutRight = parent.getWidth() - parent.getPaddingRight() - lp.rightMargin;
            int layoutBottom = header.getBottom() + (parent.getHeight() - parent.getPaddingBottom()) - lp.bottomMargin;
            this.childBounds.set(layoutLeft, layoutTop, layoutRight, layoutBottom);
            WindowInsetsSnapshot insets = parent.getLastWindowInsets();
            // Side insets narrow the bounds only when the parent fits system windows and the child
            // does not.
            if (insets != null && parent.getFitsSystemWindows() && !child.getFitsSystemWindows()) {
                this.childBounds.left += insets.getLeftInset();
                this.childBounds.right -= insets.getRightInset();
            }

            // A gravity of 0 is replaced by a fixed default before Gravity.apply places the
            // measured child in the bounds.
            int gravity = lp.gravity == 0 ? 8388659 : lp.gravity;
            Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), this.childBounds, this.layoutBounds, layoutDirection);
            int offset = this.computeOffset(header);
            // The offset is subtracted from top and bottom alike, so the child's size is
            // unchanged.
            child.layout(this.layoutBounds.left, this.layoutBounds.top - offset, this.layoutBounds.right, this.layoutBounds.bottom - offset);
            // Measured from the top set by gravity, before the offset is subtracted.
            this.overlapTop = this.layoutBounds.top - header.getBottom();
        } else {
            parent.r(child, layoutDirection);
            this.overlapTop = 0;
        }
    }

    /**
     * Returns 0 for a zero scrollRange or a header that is not an AppBarLayout; otherwise
     * scrollRange times a ratio, clamped to 0 through scrollRange.
     */
    public final int computeOffset(View header) {
        if (this.scrollRange == 0) {
            return 0;
        } else {
            float offsetRatio = 0.0F;
            if (header instanceof AppBarLayout) {
                AppBarLayout appBar = (AppBarLayout) header;
                int totalScrollRange = appBar.getTotalScrollRange();
                int downInset = appBar.getDownNestedPreScrollRange();
                CoordinatorBehavior behavior = ((CoordinatorLayoutParams) appBar.getLayoutParams()).behavior;
                int offset;
                // A behavior that is not an AppBarLayout.BaseBehavior counts as an offset of 0.
                if (behavior instanceof AppBarLayout.BaseBehavior) {
                    AppBarLayout.BaseBehavior appBarBehavior = (AppBarLayout.BaseBehavior) behavior;
                    offset = appBarBehavior.u();
                } else {
                    offset = 0;
                }

                // The ratio stays 0 when a non-zero down range is not exceeded by the total range
                // plus the offset, or when subtracting the down range leaves nothing.
                if (downInset == 0 || totalScrollRange + offset > downInset) {
                    totalScrollRange -= downInset;
                    if (totalScrollRange != 0) {
                        // Example: total range 300, down range 0 and offset -150 give 1 + (-150 /
                        // 300) = 0.5, so a scrollRange of 100 yields 50.
                        offsetRatio = 1.0F + (float) offset / (float) totalScrollRange;
                    }
                }
            }

            int range = this.scrollRange;
            return MathHelper.clamp((int) (offsetRatio * (float) range), 0, range);
        }
    }
}
