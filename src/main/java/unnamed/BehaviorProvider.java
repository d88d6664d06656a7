package unnamed;

/**
 * Implemented by types that supply their own CoordinatorLayout behavior.
 */
public interface BehaviorProvider {
    androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior getBehavior();
}
