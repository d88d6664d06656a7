/*
 * Runs markNotificationSeen for one id, on whichever thread runs the Runnable.
 */
package unnamed;

/** Reports a shown notification to the account service as seen. */
public final class NotificationTask implements Runnable {
    public final int id;

    public NotificationTask(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        BrellaApi.INSTANCE.markNotificationSeen(id);
    }
}
