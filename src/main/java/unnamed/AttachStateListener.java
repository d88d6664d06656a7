/*
 * Reacts to a view being attached to or detached from a window, with the int type choosing what
 * the target is and which branch runs. Type 0 and the default branch take a global layout listener
 * off the owner's saved ViewTreeObserver and then unregister this listener, so those detaches run
 * once. Type 1 registers a touch exploration listener on attach and removes it on detach. Type 2
 * unregisters itself from the target view on attach and requests insets for it, and types 3 and 4
 * drop the touch exploration listener held by a Material hide-on-scroll behavior when the view
 * detaches.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

// One listener class shared by several owners; the type selects what the target is.
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    /**
     * Chooses the branch in both callbacks and must match the runtime class of target, since each
     * branch casts target without a check and a mismatch throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public AttachStateListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.type) {
            case 0:
                break;
            case 1: {
                AccessibilityAwareView host = (AccessibilityAwareView) this.target;
                AccessibilityManager manager = host.accessibilityManager;
                // Registers only while the host is attached and both the listener and the manager
                // exist; otherwise this attach does nothing.
                if (host.touchExplorationListener != null && manager != null && host.isAttachedToWindow()) {
                    manager.addTouchExplorationStateChangeListener(host.touchExplorationListener);
                }
                break;
            }
            case 2: {
                View targetView = (View) this.target;
                // Unregistering from the target view before acting means this branch runs once for
                // that view, so a later re-attach requests no insets.
                targetView.removeOnAttachStateChangeListener(this);
                WeakHashMap tags = ViewTagStore.TAGS;
                ViewInsetsHelper.requestApplyInsets(targetView);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.type) {
            case 0: {
                AnchoredPopup popup = (AnchoredPopup) this.target;
                ViewTreeObserver observer = popup.treeObserver;
                if (observer != null) {
                    // A ViewTreeObserver that is no longer alive cannot be used, so the view's
                    // current observer replaces the stored one before the layout listener is
                    // removed through it.
                    if (!observer.isAlive()) {
                        popup.treeObserver = view.getViewTreeObserver();
                    }

                    popup.treeObserver.removeGlobalOnLayoutListener(popup.globalLayoutListener);
                }

                // Unregisters itself so this cleanup runs once per registration.
                view.removeOnAttachStateChangeListener(this);
                return;
            }
            case 1: {
                AccessibilityAwareView host = (AccessibilityAwareView) this.target;
                // Removes the same listener the attach branch adds, with no check that the host is
                // attached.
                if (host.touchExplorationListener != null && host.accessibilityManager != null) {
                    host.accessibilityManager.removeTouchExplorationStateChangeListener(host.touchExplorationListener);
                }
                return;
            }
            case 2:
                break;
            case 3: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                TouchExplorationListener listener = behavior.h;
                // The listener field is cleared only when there was a manager to remove it from;
                // with a null manager the listener stays set.
                if (listener != null) {
                    AccessibilityManager manager = behavior.g;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        behavior.h = null;
                    }
                }
                break;
            }
            case 4: {
                HideViewOnScrollBehavior behavior = (HideViewOnScrollBehavior) this.target;
                TouchExplorationListener listener = behavior.c;
                if (listener != null) {
                    AccessibilityManager manager = behavior.b;
                    if (manager != null) {
                        manager.removeTouchExplorationStateChangeListener(listener);
                        behavior.c = null;
                    }
                }
                return;
            }
            // On detach, any type other than 0 to 4 lands here and treats target as a PreDrawHost,
            // with the same stale-observer handling as type 0.
            default: {
                PreDrawHost host = (PreDrawHost) this.target;
                ViewTreeObserver observer = host.treeObserver;
                if (observer != null) {
                    if (!observer.isAlive()) {
                        host.treeObserver = view.getViewTreeObserver();
                    }

                    host.treeObserver.removeGlobalOnLayoutListener(host.globalLayoutListener);
                }

                view.removeOnAttachStateChangeListener(this);
                return;
            }
        }
    }
}
