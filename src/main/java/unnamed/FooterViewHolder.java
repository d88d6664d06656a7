/*
 * Holds the list's footer row; not being a ServerViewHolder, it can't be dragged.
 */
package unnamed;

import android.widget.LinearLayout;

public final class FooterViewHolder extends BaseViewHolder {
    public FooterViewHolder(LinearLayout itemView) {
        super(itemView);
    }
}
