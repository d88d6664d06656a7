/*
 * RecyclerView decoration that reserves the drawable's intrinsic height below each item and paints
 * the drawable there, spanning the list's width between its left and right padding.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // These getClass() calls only force a NullPointerException when view or state is null.
        view.getClass();
        state.getClass();
        // Only the bottom offset is set, so each item gets exactly one divider's height of space
        // under it.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.getClass();
        state.getClass();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // The loop stops before the last child, so 4 visible children get 3 dividers, and the
        // space reserved under the last item stays empty.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The divider starts below the child's bottom margin; the cast fails for children
            // whose layout params are not RecyclerView.LayoutParams.
            int top = ((RecyclerView.LayoutParams) layoutParams).bottomMargin + view.getBottom();
            int bottom = divider.getIntrinsicHeight() + top;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
