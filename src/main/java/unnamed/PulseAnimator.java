/*
 * Drives a repeating 0-to-1 fraction animation and resets the items of the inherited list b. The
 * ObjectAnimator is built lazily on the first h or n call. h refreshes the duration and the items,
 * n also starts the animation, and c cancels it only if it exists.
 */
package unnamed;

import android.animation.ObjectAnimator;

import java.util.ArrayList;

public final class PulseAnimator extends v {
    public ObjectAnimator animator;
    public boolean initialized;
    public int state = 1;

    public final fx0 config;
    public final FrameList frameList;
    public float fraction = 0f;

    public static final FractionProperty animationFractionProperty = new FractionProperty(6, Float.class, "animationFraction");

    public PulseAnimator(fx0 config) {
        super(3);
        this.config = config;
        this.frameList = new FrameList(1);
    }

    @Override
    public final void h() {
        ensureAnimator();
        // Duration is config.n times 333 ms, truncated: n = 1.5 gives 499.5, stored as 499.
        animator.setDuration((long) (config.n * 333.0f));
        syncFrames();
    }

    @Override
    public final void c() {
        if (animator != null) animator.cancel();
    }

    @Override
    public final void k(qe callback) {

    }

    @Override
    public final void l() {

    }

    @Override
    public final void n() {
        ensureAnimator();
        syncFrames();
        animator.start();
    }

    @Override
    public final void o() {

    }

    public final void ensureAnimator() {
        if (animator != null) return;

        animator = ObjectAnimator.ofFloat(this,animationFractionProperty,0.0f,1.0f);
        animator.setDuration((long) (config.n * 333.0f));
        // A null interpolator makes ObjectAnimator interpolate linearly. Repeat count -1 keeps the
        // animation repeating until it is cancelled.
        animator.setInterpolator(null);
        animator.setRepeatCount(-1);
        animator.addListener(new PulseListener(7,this));
    }

    public final void syncFrames() {
        initialized = true;
        state = 1;
        // Each element of b is cast to a60, so any other element type throws here; each item gets
        // config.e[0] and half of config.i.
        final var frames = (ArrayList) b;
        frames.forEach(item -> {
            a60 indicator = (a60) item;
            indicator.c = config.e[0];
            indicator.d = config.i / 2;
        });
    }
}
