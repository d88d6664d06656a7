/*
 * Receives one onItemMove per step of a drag, then one onItemMoveCompleted.
 */
package unnamed;

/** A list whose rows can be dragged to a new position. */
public interface ItemTouchAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemMoveCompleted();
}
