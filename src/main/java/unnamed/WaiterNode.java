/*
 * A node of a linked list of waiting threads. The no-argument constructor stores the current
 * thread through UnsafeAccess, while the int constructor builds a threadless node, which the
 * shared sentinel uses.
 */
package unnamed;

public final class WaiterNode {
    public static final WaiterNode sentinel = new WaiterNode(0);
    public volatile Thread thread;
    public volatile WaiterNode next;

    public WaiterNode() {
        UnsafeAccess.helper.putThread(this, Thread.currentThread());
    }

    public WaiterNode(int i) {
    }
}
