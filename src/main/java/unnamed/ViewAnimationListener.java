/*
 * Listener for the property animation of one item view. kind 0 reports the info's oldHolder, and
 * any other value reports its newHolder. On end it detaches itself from the animator and restores
 * alpha 1 and zero translation so the view can be reused. It then reports the holder as finished,
 * removes it from runningAnimations and calls dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ItemAnimatorHost adapter;
    public final ItemAnimationInfo itemHolder;
    public final ViewPropertyAnimator animator;
    public final View itemView;

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 0: {
                // Clearing the listener first stops this callback from firing again when the same
                // view's animator runs a later animation.
                this.animator.setListener(null);
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.adapter.dispatchAnimationFinished(this.itemHolder.oldHolder);
                // Removal happens before dispatchFinishedWhenDone, so that call already sees
                // runningAnimations without this holder.
                this.adapter.runningAnimations.remove(this.itemHolder.oldHolder);
                this.adapter.dispatchFinishedWhenDone();
                return;
            }
            default: {
                this.animator.setListener(null);
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.adapter.dispatchAnimationFinished(this.itemHolder.newHolder);
                this.adapter.runningAnimations.remove(this.itemHolder.newHolder);
                this.adapter.dispatchFinishedWhenDone();
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (this.kind) {
            case 0: {
                this.adapter.getClass();
                return;
            }
            default: {
                this.adapter.getClass();
            }
        }
    }

    public ViewAnimationListener(ItemAnimatorHost adapter, ItemAnimationInfo itemHolder, ViewPropertyAnimator animator, View itemView, int n) {
        this.kind = n;
        this.adapter = adapter;
        this.itemHolder = itemHolder;
        this.animator = animator;
        this.itemView = itemView;
    }
}
