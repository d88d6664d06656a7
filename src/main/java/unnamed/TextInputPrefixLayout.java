/*
 * Builds the start strip of a TextInputLayout, a horizontal row holding an optional checkable
 * start icon followed by a prefix text view. The constructor reads the icon, tint, size, scale
 * type and prefix text from the layout's styled attributes, then adds both children. The strip is
 * visible whenever either child is visible. Icon visibility changes rerun updatePrefixPadding and
 * updateVisibility, and the latter notifies the owning layout. onMeasure keeps the prefix padding
 * in step with the layout's edit text.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.netcat.vpn.R;

public final class TextInputPrefixLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public int startIconSize;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener startIconOnLongClickListener;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public final AppCompatTextView prefixTextView;
    public CharSequence prefixText;
    public boolean prefixHidden;

    public TextInputPrefixLayout(TextInputLayout textInputLayout, TintTypedArray tintTypedArray) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // The strip starts GONE; updateVisibility decides its final visibility once the prefix
        // text is known.
        setVisibility(8);
        setOrientation(0);
        // Width wraps the content, height matches the parent, and the row is aligned to the start
        // edge.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        // The icon is inflated without attaching, and added after configuration so it comes before
        // the prefix text in the row.
        CheckableImageButton checkableImageButton = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, (ViewGroup) this, false);
        this.startIconView = checkableImageButton;
        this.prefixTextView = new AppCompatTextView(getContext(), null);
        if (MaterialResourceUtils.isLayoutRtl(getContext())) {
            ((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()).setMarginEnd(0);
        }
        // The icon ends up with no click or long-click listener, and the stored long-click
        // listener is null.
        View.OnLongClickListener onLongClickListener = this.startIconOnLongClickListener;
        checkableImageButton.setOnClickListener(null);
        BaseSelector.setListener(checkableImageButton, onLongClickListener);
        this.startIconOnLongClickListener = null;
        checkableImageButton.setOnLongClickListener(null);
        BaseSelector.setListener(checkableImageButton, null);
        TypedArray typedArray = (TypedArray) tintTypedArray.wrapped;
        // The tint list and mode are read before the drawable is set, so setStartIconDrawable can
        // apply them.
        if (typedArray.hasValue(70)) {
            this.startIconTintList = MaterialResourceUtils.getColorStateList(getContext(), tintTypedArray, 70);
        }
        if (typedArray.hasValue(71)) {
            this.startIconTintMode = BaseSelector.toPorterDuffMode(typedArray.getInt(71, -1), null);
        }
        // Content description and checkable state are configured only when a start icon drawable
        // is given; checkable defaults to true.
        if (typedArray.hasValue(67)) {
            setStartIconDrawable(tintTypedArray.getDrawable(67));
            if (typedArray.hasValue(66)) {
                CharSequence text = typedArray.getText(66);
                if (checkableImageButton.getContentDescription() != text) {
                    checkableImageButton.setContentDescription(text);
                }
            }
            checkableImageButton.setCheckable(typedArray.getBoolean(65, true));
        }
        // The size defaults to the minimum touch target dimension; a negative size logs an error
        // and aborts with an exception.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(68, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            Logger.error("startIconSize cannot be less than 0");
            throw null;
        }
        // startIconSize starts at 0, so any positive size is applied as the icon's minimum width
        // and height.
        if (dimensionPixelSize != this.startIconSize) {
            this.startIconSize = dimensionPixelSize;
            checkableImageButton.setMinimumWidth(dimensionPixelSize);
            checkableImageButton.setMinimumHeight(dimensionPixelSize);
        }
        if (typedArray.hasValue(69)) {
            ImageView.ScaleType scaleType = BaseSelector.toScaleType(typedArray.getInt(69, -1));
            this.startIconScaleType = scaleType;
            checkableImageButton.setScaleType(scaleType);
        }
        AppCompatTextView appCompatTextView = this.prefixTextView;
        appCompatTextView.setVisibility(8);
        appCompatTextView.setId(R.id.textinput_prefix_text);
        appCompatTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // A polite live region lets accessibility services announce prefix changes.
        appCompatTextView.setAccessibilityLiveRegion(1);
        appCompatTextView.setTextAppearance(typedArray.getResourceId(61, 0));
        if (typedArray.hasValue(62)) {
            appCompatTextView.setTextColor(tintTypedArray.getColorStateList(62));
        }
        CharSequence text2 = typedArray.getText(60);
        // An empty prefix is stored as null, so updateVisibility treats it as absent even though
        // the view still receives the text.
        this.prefixText = TextUtils.isEmpty(text2) ? null : text2;
        appCompatTextView.setText(text2);
        updateVisibility();
        addView(checkableImageButton);
        addView(appCompatTextView);
    }

    /**
     * Adds the strip's start padding, the prefix's start padding, and the icon's measured width
     * plus end margin when the icon is visible; for example 0 + 16 + (48 + 4) = 68. This depends
     * on measured sizes, so it is only meaningful after a measure pass.
     */
    public final int getTextStartInset() {
        CheckableImageButton checkableImageButton = this.startIconView;
        int marginEnd = checkableImageButton.getVisibility() == 0 ? checkableImageButton.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams()).getMarginEnd() : 0;
        return getPaddingStart() + this.prefixTextView.getPaddingStart() + marginEnd;
    }

    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        // A null drawable hides the icon and strips its listeners and content description;
        // otherwise the tint is applied and the icon shown.
        if (drawable == null) {
            setStartIconVisible(false);
            View.OnLongClickListener onLongClickListener = this.startIconOnLongClickListener;
            checkableImageButton.setOnClickListener(null);
            BaseSelector.setListener(checkableImageButton, onLongClickListener);
            this.startIconOnLongClickListener = null;
            checkableImageButton.setOnLongClickListener(null);
            BaseSelector.setListener(checkableImageButton, null);
            if (checkableImageButton.getContentDescription() != null) {
                checkableImageButton.setContentDescription(null);
            }
            return;
        }
        ColorStateList colorStateList = this.startIconTintList;
        PorterDuff.Mode mode = this.startIconTintMode;
        TextInputLayout layout = this.textInputLayout;
        BaseSelector.applyIconTint(layout, checkableImageButton, colorStateList, mode);
        setStartIconVisible(true);
        BaseSelector.setIconTint(layout, checkableImageButton, this.startIconTintList);
    }

    public final void setStartIconVisible(boolean z) {
        int i;
        CheckableImageButton checkableImageButton = this.startIconView;
        // Acts only when the visibility actually changes, which avoids repeated padding and
        // visibility passes.
        if ((checkableImageButton.getVisibility() == 0) != z) {
            if (z) {
                i = 0;
            } else {
                i = 8;
            }
            checkableImageButton.setVisibility(i);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        EditText editText = this.textInputLayout.S;
        // Returns without change until the layout has an edit text.
        if (editText == null) {
            return;
        }
        int paddingStart = editText.getPaddingStart();
        // When the icon is visible it supplies the start spacing, so the prefix takes no start
        // padding of its own.
        if (this.startIconView.getVisibility() == 0) {
            paddingStart = 0;
        }
        // The prefix copies the edit text's compound top and bottom padding, and uses a fixed end
        // gap before the input text.
        this.prefixTextView.setPaddingRelative(paddingStart, editText.getCompoundPaddingTop(), getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding), editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        AppCompatTextView appCompatTextView = this.prefixTextView;
        int i = 0;
        boolean z = true;
        int i2 = 8;
        // The prefix shows only when its text is non-null and it is not hidden; the strip stays
        // visible if the icon is visible even when the prefix is not.
        if (this.prefixText == null || this.prefixHidden) {
            z = false;
        }
        if (z) {
            i = 0;
        } else {
            i = 8;
        }
        setVisibility(this.startIconView.getVisibility() == 0 || i == 0 ? 0 : i2);
        appCompatTextView.setVisibility(i);
        this.textInputLayout.s();
    }

    @Override // android.widget.LinearLayout, android.view.View
    public final void onMeasure(int i, int i2) {
        // Padding is re-synced on every measure pass, so the prefix follows the edit text's
        // current padding.
        super.onMeasure(i, i2);
        updatePrefixPadding();
    }
}
