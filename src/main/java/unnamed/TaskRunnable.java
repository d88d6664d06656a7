/*
 * Runnable with four behaviors chosen by kind, which the constructor sets. Kind 0 steps an app bar
 * fling while its scroller runs, kind 1 posts a callable's result to a handler, kind 2 starts a
 * view animation, and kind 3 acknowledges a received push message and then attaches a latch
 * listener. owner, subject and companion hold different types for each kind, and each branch casts
 * them the way its constructor stored them.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.concurrent.CountDownLatch;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object owner;
    public Object subject;
    public Object companion;

    /**
     * For kind 3, the latch is handed to a LatchCompleteListener once the acknowledgement task is
     * set up.
     */
    public TaskRunnable(Context context, PushMessage message, CountDownLatch latch) {
        this.kind = 3;
        this.owner = context;
        this.subject = message;
        this.companion = latch;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.owner;
                ScrollBehavior scrollBehavior = (ScrollBehavior) this.companion;
                View appbar = (View) this.subject;

                if (appbar != null) {
                    OverScroller scroller = scrollBehavior.scroller;
                    if (scroller != null) {
                        // Each step moves the app bar to the scroller's current Y and reposts
                        // itself with postOnAnimation, so the fling continues frame by frame until
                        // computeScrollOffset returns false.
                        if (scroller.computeScrollOffset()) {
                            scrollBehavior.applyOffset(coordinatorLayout, appbar, scrollBehavior.scroller.getCurrY());
                            appbar.postOnAnimation(this);
                        } else {
                            // Once the scroller has finished, the behavior and the view are cast
                            // to their app bar types for the final adjustment, which assumes kind
                            // 0 was built with those types.
                            AppBarLayout.BaseBehavior base = (AppBarLayout.BaseBehavior) scrollBehavior;
                            AppBarLayout layout = (AppBarLayout) appbar;
                            base.C(coordinatorLayout, layout);
                            if (layout.b0) {
                                layout.e(layout.f(AppBarLayout.BaseBehavior.z(coordinatorLayout)));
                            }
                        }
                    }
                }
                return;
            }

            case 1: {
                Object value = null;
                try {
                    value = ((ResultCallable) this.owner).call();
                } catch (Exception e) {
                    // a failed call delivers null
                }
                ResultConsumer consumer = (ResultConsumer) this.subject;
                ((Handler) this.companion).post(new DeliverResultRunnable(10, consumer, value));
                return;
            }

            case 2:
                // The action is attached to the view before the animator starts.
                ViewAnimHelper.attach((View) this.subject, (ViewAction) this.owner);
                ((ValueAnimator) this.companion).start();
                return;

            default: {
                PushMessage message = (PushMessage) this.subject;
                Intent intent = message.intent;
                // The id is taken from the prefixed message id extra, falling back to message_id.
                // If neither is present, nothing is sent and a task already completed with null is
                // used.
                String messageId = intent.getStringExtra("google.message_id");

                PendingTask task;
                if (TextUtils.isEmpty(messageId == null ? intent.getStringExtra("message_id") : messageId)) {
                    task = TaskUtils.forResult(null);
                } else {
                    Bundle bundle = new Bundle();
                    String messageId2 = message.intent.getStringExtra("google.message_id");
                    if (messageId2 == null) {
                        messageId2 = message.intent.getStringExtra("message_id");
                    }
                    bundle.putString("google.message_id", messageId2);

                    Integer productId = null;
                    // The product id is added only when the intent carries that extra, so a
                    // missing extra is not sent as 0.
                    if (message.intent.hasExtra("google.product_id")) {
                        productId = message.intent.getIntExtra("google.product_id", 0);
                    }
                    if (productId != null) {
                        bundle.putInt("google.product_id", productId);
                    }

                    Context context = (Context) this.owner;
                    bundle.putBoolean("supports_message_handled", true);
                    MessengerRegistry inst = MessengerRegistry.getInstance(context);
                    int requestId;
                    // Request ids come from a counter incremented under the registry's lock, so
                    // concurrent sends get distinct ids.
                    synchronized (inst) {
                        requestId = inst.requestId++;
                    }
                    task = inst.send(new MessengerRequest(requestId, 2, bundle, 0));
                }

                // The completion listener is attached on both paths, including the already
                // completed null task.
                task.addOnCompleteListener(CameraExecutor.INSTANCE, new LatchCompleteListener((CountDownLatch) this.companion));
                return;
            }
        }
    }

    /**
     * Kind 1 leaves owner, subject and companion null. At least companion must be set to a Handler
     * before run, or the post throws a NullPointerException.
     */
    public TaskRunnable() {
        this.kind = 1;
    }

    /**
     * For kind 0, owner is the layout, subject the app bar view and companion the scroll behavior.
     */
    public TaskRunnable(ScrollBehavior behavior, CoordinatorLayout layout, View view) {
        this.kind = 0;
        this.companion = behavior;
        this.owner = layout;
        this.subject = view;
    }

    public TaskRunnable(View view, ViewState state, ViewAction action, ValueAnimator animator) {
        this.kind = 2;
        this.subject = view;
        this.owner = action;
        this.companion = animator;
    }
}
