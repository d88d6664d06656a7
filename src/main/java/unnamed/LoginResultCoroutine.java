package unnamed;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.handler.BrellaAccountManager$EmailAuthResult;
import com.belvetec.ang.handler.BrellaAccountManager$SyncResult;
import com.belvetec.ang.ui.MainActivity;

/**
 * Coroutine body that applies a finished email login and its sync result to the UI.
 */
public final class LoginResultCoroutine extends a22 implements oj0 {
    public final MaterialButton loginButton;
    public final MaterialButton syncButton;
    public final BrellaAccountManager$EmailAuthResult authResult;
    public final MainActivity activity;
    public final BrellaAccountManager$SyncResult syncResult;
    public final d4 dialog;
    public final TextView statusView;

    public LoginResultCoroutine(MaterialButton loginButton, MaterialButton syncButton, BrellaAccountManager$EmailAuthResult authResult, MainActivity activity, BrellaAccountManager$SyncResult syncResult, d4 dialog, TextView statusView, fw continuation) {
        super(2, continuation);
        this.loginButton = loginButton;
        this.syncButton = syncButton;
        this.authResult = authResult;
        this.activity = activity;
        this.syncResult = syncResult;
        this.dialog = dialog;
        this.statusView = statusView;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        bb2 unit = bb2.a;
        ((LoginResultCoroutine) n((fw) obj2, (dx) obj)).p(unit);
        return unit;
    }

    @Override
    public final fw n(fw continuation, Object obj) {
        return new LoginResultCoroutine(this.loginButton, this.syncButton, this.authResult, this.activity, this.syncResult, this.dialog, this.statusView, continuation);
    }

    @Override
    public final Object p(Object obj) {
        b00.e0(obj);
        // Buttons are re-enabled first so every outcome below leaves them usable.
        this.loginButton.setEnabled(true);
        this.syncButton.setEnabled(true);
        BrellaAccountManager$EmailAuthResult result = this.authResult;
        // Login fails on any status other than "ok", a null token, or a token kz1.p0 rejects; the
        // status becomes a message and the dialog stays open.
        if (!os0.b(result.getStatus(), "ok") || result.getToken() == null || kz1.p0(result.getToken())) {
            String statusMessage = MainActivity.authStatusMessage(this.activity, result.getStatus());
            this.statusView.setText(statusMessage);
            return bb2.a;
        }
        MainActivity mainActivity = this.activity;
        js0 companion = MainActivity.Companion;
        // The token is handled before the sync result is looked at.
        mainActivity.onTokenReceived();
        BrellaAccountManager$SyncResult sync = this.syncResult;
        // This sync action or status takes priority over the normal success path: the dialog
        // closes and no success message is shown.
        if (sync != null && (os0.b(sync.getAction(), "telegram_login") || os0.b(sync.getStatus(), "telegram_link_required"))) {
            this.dialog.dismiss();
            String syncMessage = sync.getMessage();
            MainActivity.showTelegramLogin(this.activity, syncMessage);
            return bb2.a;
        }
        // Only an "active" sync refreshes subscription, servers and state; a null or other sync
        // result goes straight to the success message.
        if (sync != null && os0.b(sync.getStatus(), "active")) {
            this.activity.applyActiveSubscription();
            this.activity.getMainViewModel().reloadServers();
            this.activity.refreshActiveState();
        }
        pl2.a0(this.activity, com.netcat.vpn.R.string.auth_success);
        this.dialog.dismiss();
        MainActivity.onLoginComplete(this.activity);
        return bb2.a;
    }
}
