/*
 * Wraps one push-token registration call in a Runnable so it can be queued, with a kind value
 * carried alongside the token.
 */
package unnamed;

/** Registers a new push token with the account service; without an account token nothing is sent. */
public final class TokenUpdateTask implements Runnable {
    public final int kind;
    public final String token;

    public TokenUpdateTask(int kind, String token) {
        this.kind = kind;
        this.token = token;
    }

    @Override
    public void run() {
        BrellaApi.INSTANCE.registerPushToken(token);
    }
}
