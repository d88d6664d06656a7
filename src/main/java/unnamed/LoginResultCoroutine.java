/*
 * Coroutine body that runs after an email login request and its optional sync have returned,
 * updating the login dialog and MainActivity. It re-enables both buttons and then takes one of
 * three paths: it shows the failure status in the dialog, hands off to a Telegram login, or
 * finishes the login, first applying an active subscription when the sync reports one. create
 * copies all captured values into a fresh instance, and invoke runs that copy at once.
 */
package unnamed;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.ui.MainActivity;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.handler.BrellaAccountManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LoginResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MaterialButton loginButton;
    public final MaterialButton syncButton;
    public final BrellaAccountManager.EmailAuthResult authResult;
    public final MainActivity activity;
    public final BrellaAccountManager.SyncResult syncResult;
    public final AlertDialog dialog;
    public final TextView statusView;

    public LoginResultCoroutine(MaterialButton loginButton, MaterialButton syncButton, BrellaAccountManager.EmailAuthResult authResult, MainActivity activity, BrellaAccountManager.SyncResult syncResult, AlertDialog dialog, TextView statusView, Continuation continuation) {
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
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ((LoginResultCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoginResultCoroutine(this.loginButton, this.syncButton, this.authResult, this.activity, this.syncResult, this.dialog, this.statusView, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(obj);
        // Both buttons are re-enabled on every path, the failure path included.
        this.loginButton.setEnabled(true);
        this.syncButton.setEnabled(true);
        BrellaAccountManager.EmailAuthResult result = this.authResult;
        // Login fails on any status other than "ok", a null token, or a blank token; the
        // status becomes a message and the dialog stays open.
        if (!Intrinsics.areEqual(result.getStatus(), "ok") || result.getToken() == null || StringsKt.isBlank(result.getToken())) {
            // MainActivity.authStatusMessage turns the raw status string into the text that is
            // shown.
            String statusMessage = MainActivity.authStatusMessage(this.activity, result.getStatus());
            this.statusView.setText(statusMessage);
            return Unit.INSTANCE;
        }
        // Reached only with status "ok" and a non-blank token, and it runs before the sync result
        // is checked, so it also runs when the Telegram branch follows.
        this.activity.onTokenReceived();
        BrellaAccountManager.SyncResult sync = this.syncResult;
        // A null sync result skips both sync branches, and either action "telegram_login" or
        // status "telegram_link_required" closes this dialog and opens the Telegram login with the
        // sync message.
        if (sync != null && (Intrinsics.areEqual(sync.getAction(), "telegram_login") || Intrinsics.areEqual(sync.getStatus(), "telegram_link_required"))) {
            this.dialog.dismiss();
            String syncMessage = sync.getMessage();
            MainActivity.showTelegramLogin(this.activity, syncMessage);
            return Unit.INSTANCE;
        }
        // Status "active" applies the subscription, reloads the server list and refreshes the
        // active state, in that order, before the success toast.
        if (sync != null && Intrinsics.areEqual(sync.getStatus(), "active")) {
            this.activity.applyActiveSubscription();
            this.activity.getMainViewModel().reloadServers();
            this.activity.refreshActiveState();
        }
        // Every successful login that skips the Telegram branch ends here with a toast, then the
        // dismiss, then onLoginComplete.
        CloseUtil.toast(this.activity, com.netcat.vpn.R.string.auth_success);
        this.dialog.dismiss();
        MainActivity.onLoginComplete(this.activity);
        return Unit.INSTANCE;
    }
}
