/*
 * Each successful token fetch starts a new thread running a TokenUpdateTask of kind 3 with that
 * token, so two fetches in a row give two threads running at once.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;

/** Registers a new FCM token with the account service, off the main thread. */
public final class BrellaApiCallback implements OnSuccessListener<String> {
    public final int kind;
    public final BrellaApi api;

    public BrellaApiCallback(int kind, BrellaApi api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void onSuccess(String token) {
        new Thread(new TokenUpdateTask(3, token)).start();
    }
}
