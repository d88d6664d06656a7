/*
 * Wraps a platform drawable constant state so that each newDrawable variant returns a
 * CompatVectorDrawable whose delegate is a fresh VectorDrawable from the wrapped state, with the
 * resources and theme passed through when given. Theme support and changing configurations are
 * forwarded unchanged. The casts need the wrapped state to produce VectorDrawable instances; any
 * other drawable type throws ClassCastException.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class VectorConstantStateWrapper extends Drawable.ConstantState {
    public final Drawable.ConstantState wrapped;

    public VectorConstantStateWrapper(Drawable.ConstantState wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final boolean canApplyTheme() {
        return wrapped.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable();
        return drawable;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable(resources);
        return drawable;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        DelegatingVectorDrawable drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) wrapped.newDrawable(resources, theme);
        return drawable;
    }
}
