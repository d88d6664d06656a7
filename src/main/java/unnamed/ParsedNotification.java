/*
 * Holds one notification's fields, which can't change after construction. The dates stay as the
 * service's text and are not parsed here.
 */
package unnamed;

/** The fields of one notification as the account service sends them. */
public final class ParsedNotification {
    /**
     * id is the only number; every other field is a String, and nothing here checks any of them
     * for null.
     */
    public final int id;
    public final String title;
    public final String body;
    public final String createdAt;
    public final String expiresAt;
    public final String actionType;
    public final String actionLabel;
    public final String actionUrl;

    public ParsedNotification(int id, String title, String body, String createdAt, String expiresAt,
            String actionType, String actionLabel, String actionUrl) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.actionType = actionType;
        this.actionLabel = actionLabel;
        this.actionUrl = actionUrl;
    }
}
