package unnamed;

/**
 * Implemented by types that supply their own ViewBehavior.
 */
public interface BehaviorProvider {
    ViewBehavior getBehavior();
}
