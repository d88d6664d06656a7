package unnamed;

/**
 * Implemented by types that supply their own ViewBehavior.
 */
public interface BehaviorProvider {
    androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior getBehavior();
}
