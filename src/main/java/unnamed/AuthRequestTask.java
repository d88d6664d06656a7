/*
 * Works as a suspend lambda with two states: label 0 does the network and storage work and
 * switches to the main dispatcher, and label 1 is the resumption after that switch. The buttons,
 * the status view and the callback's dialog are only passed on to LoginResultCoroutine.
 * LoginResultCoroutine gets the auth result and the sync result, which is null when no token came
 * back. create copies every captured value into a fresh instance, so each launch starts at label
 * 0.
 */
package unnamed;

import android.widget.TextView;

import com.belvetec.ang.handler.BrellaAccountManager;
import com.belvetec.ang.ui.MainActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Signs in or registers with e-mail on the IO dispatcher; with a token it keeps the token and syncs
 * the account's servers, then hands both results to LoginResultCoroutine on the main dispatcher.
 */
public final class AuthRequestTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean registerMode;
    public final String email;
    public final String password;
    public final String confirm;
    public final MaterialButton signInButton;
    public final MaterialButton registerButton;
    public final MainActivity activity;
    public final AuthCallback callback;
    public final TextView statusView;
    public int label;

    public AuthRequestTask(boolean registerMode, String email, String password, String confirm, MaterialButton signInButton,
            MaterialButton registerButton, MainActivity activity, AuthCallback callback, TextView statusView, Continuation continuation) {
        super(2, continuation);
        this.registerMode = registerMode;
        this.email = email;
        this.password = password;
        this.confirm = confirm;
        this.signInButton = signInButton;
        this.registerButton = registerButton;
        this.activity = activity;
        this.callback = callback;
        this.statusView = statusView;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new AuthRequestTask(registerMode, email, password, confirm, signInButton, registerButton, activity, callback, statusView, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AuthRequestTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Register mode sends the confirmation password, and login sends null in its
                // place.
                BrellaAccountManager.EmailAuthResult auth = BrellaApi.emailAuth(registerMode ? "register" : "login", email, password, registerMode ? confirm : null);
                BrellaAccountManager.SyncResult sync = null;
                // A null or blank token skips storing and syncing, so e.g. a login that returns no
                // token still reaches LoginResultCoroutine, with sync null.
                if (auth.getToken() != null && !StringsKt.isBlank(auth.getToken())) {
                    SecureStorage.putEncryptedPref("account_token", "account_token_iv", auth.getToken(), "Brella account token");
                    sync = BrellaApi.INSTANCE.syncServers();
                }
                // Set before the call so that, if withContext suspends, the resumed call enters
                // case 1 and only checks the result.
                label = 1;
                Object done = BuildersKt.withContext(Dispatchers.getMain(), new LoginResultCoroutine(signInButton, registerButton, auth, activity, sync, callback.dialog, statusView, null), this);
                // When the switch suspends, the marker goes back to the caller and the rest
                // happens on resume.
                if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return done;
                }
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
