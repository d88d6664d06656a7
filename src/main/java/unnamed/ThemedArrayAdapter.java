/*
 * Array adapter that paints the row matching the settings' current text with selectedItemColor, as
 * a ripple when a pressed colour exists. updateColorStateLists derives the ripple colours and the
 * background tint from the settings, and getView applies them to each TextView row. The
 * constructor computes these lists before any row is drawn. Later settings changes reach rows only
 * after updateColorStateLists is called again.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ThemedArrayAdapter extends ArrayAdapter {
    public ColorStateList textColors;
    public ColorStateList rippleColors;
    public final TextStyle settings;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            // A row is selected when its text equals the settings text and selectedItemColor is
            // non-zero. Every other TextView row gets a null background, which clears one left on
            // a recycled view.
            Drawable bg = (this.settings.getText().toString().contentEquals(((TextView) view).getText())) && this.settings.selectedItemColor != 0 ? // Checks whether this element is selected
                    (rippleColors != null ? // Check whether we should use a ripple drawable
                            new RippleDrawable(rippleColors, new ColorDrawable(settings.selectedItemColor) {{
                                this.setTintList(ThemedArrayAdapter.this.textColors);
                            }}, null) : new ColorDrawable(settings.selectedItemColor)) : null;
            textView.setBackground(bg);
        }
        return view;
    }

    public final void updateColorStateLists() {
        ColorStateList state0 = this.settings.selectedRippleColor;
        // The pressed state takes the ripple colour's own pressed value, and every other state is
        // transparent 0. The result is null when there is no selectedRippleColor.
        this.rippleColors = (state0 != null ? // Ripple colors for the pressed state
                new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{state0.getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0}) : null);
        // A negative attribute means that state must be absent. Selected or hovered, but not
        // pressed, blends that state's ripple colour with selectedItemColor, and any other state
        // is selectedItemColor itself. The result is null unless both colours are set.
        this.textColors = ((this.settings.selectedItemColor != 0) && (this.settings.selectedRippleColor != null) ? // Tint of the selected item background
                new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{ColorBlending.blend(this.settings.selectedRippleColor.getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0), this.settings.selectedItemColor), ColorBlending.blend(this.settings.selectedRippleColor.getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0), this.settings.selectedItemColor), this.settings.selectedItemColor}) : null);
    }

    public ThemedArrayAdapter(TextStyle settings, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.settings = settings;
        this.updateColorStateLists();
    }

}
