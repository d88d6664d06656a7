/*
 * Text view that also applies a text appearance's line height whenever that appearance is applied,
 * if the theme's textAppearanceLineHeightEnabled flag resolves true.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class LineHeightTextView extends AppCompatTextView {

    @Override
    public final void setTextAppearance(Context context, int textAppearanceResourceId) {
        super.setTextAppearance(context, textAppearanceResourceId);
        // Determine whether we should apply the TextAppearance line height
        if (ResultUtils.resolveBoolean(context, com.netcat.vpn.R.attr.textAppearanceLineHeightEnabled, true)) {
            // Obtain the TextAppearance line height (if available) and apply it to this view
            TypedArray a = context.getTheme().obtainStyledAttributes(textAppearanceResourceId, TextAppearanceStyleable.LINE_HEIGHT_ATTRS);
            // Attribute index 2 is tried first and index 4 second. -1 means absent, so a resolved
            // height of 0 still counts and is applied.
            int lineHeight = SupportUtils.getDimensionPixelSize(this.getContext(), a, 2, -1);
            if (lineHeight < 0) {
                lineHeight = SupportUtils.getDimensionPixelSize(this.getContext(), a, 4, -1);
            }
            // Both reads are done at this point, so the TypedArray can be recycled before
            // lineHeight is applied.
            a.recycle();
            if (lineHeight >= 0) {
                this.setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
