/*
 * Maps a descendant view's bounds into an ancestor's coordinates. One Matrix and one RectF are
 * kept per thread, so repeat calls on that thread allocate nothing.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewRectUtils {
    public static final ThreadLocal<Matrix> matrixLocal = new ThreadLocal();
    public static final ThreadLocal<RectF> rectLocal = new ThreadLocal();

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect descendantRect) {
        descendantRect.set(0, 0, descendant.getWidth(), descendant.getHeight());
        Matrix matrix = matrixLocal.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixLocal.set(matrix);
        } else {
            // Reset the reused matrix; otherwise the previous call's transforms on this thread
            // would be compounded.
            matrix.reset();
        }
        ViewRectUtils.prependParentTransforms(parent, descendant, matrix);
        RectF rectF = rectLocal.get();
        RectF rectF2 = rectF;
        if (rectF == null) {
            rectF2 = new RectF();
            rectLocal.set(rectF2);
        }
        rectF2.set(descendantRect);
        matrix.mapRect(rectF2);
        // Each edge is rounded by adding 0.5 and truncating toward zero: 10.4 becomes 10 and 10.6
        // becomes 11, but -0.7 becomes 0.
        descendantRect.set((int)(rectF2.left + 0.5f), (int)(rectF2.top + 0.5f), (int)(rectF2.right + 0.5f), (int)(rectF2.bottom + 0.5f));
    }

    public static void prependParentTransforms(ViewGroup parent, View descendant, Matrix matrix) {
        ViewParent viewParent = descendant.getParent();
        // Recursion stops at the ancestor, so the ancestor's own scroll and position are not
        // applied. Because each step pre-multiplies, points get the descendant's own matrix first,
        // then its offset, then each ancestor's scroll and offset working outward.
        if (viewParent instanceof View && viewParent != parent) {
            View parentView = (View)viewParent;
            ViewRectUtils.prependParentTransforms(parent, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(descendant.getLeft(), descendant.getTop());
        if (!descendant.getMatrix().isIdentity()) {
            matrix.preConcat(descendant.getMatrix());
        }
    }
}
