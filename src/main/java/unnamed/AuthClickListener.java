/*
 * Checks the email, password and confirmation typed into an auth form and, if they pass, starts
 * the request in the background. Input is read with nulls turned into empty text and checked in a
 * fixed order, with the first failure shown in the status view. After that both buttons are
 * disabled and an AuthRequestTask is launched in the activity's lifecycle scope on the IO
 * dispatcher. The shared DialogState decides whether registration rules apply.
 */
package unnamed;

import android.text.Editable;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.belvetec.ang.ui.MainActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AuthClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DialogState state;
    public final TextInputEditText emailField;
    public final TextInputEditText passwordField;
    public final TextInputEditText confirmField;
    public final TextView statusView;
    public final MaterialButton signInButton;
    public final MaterialButton registerButton;
    public final AuthCallback callback;

    public AuthClickListener(MainActivity activity, DialogState state, TextInputEditText emailField, TextInputEditText passwordField, TextInputEditText confirmField, TextView statusView, MaterialButton signInButton, MaterialButton registerButton, AuthCallback callback) {
        this.activity = activity;
        this.state = state;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.statusView = statusView;
        this.signInButton = signInButton;
        this.registerButton = registerButton;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        Editable text = emailField.getText();
        String rawEmail = text != null ? text.toString() : null;
        // A null field becomes empty before trimming, so the email check below rejects it instead
        // of failing; only the email is trimmed, and passwords keep surrounding spaces.
        String email = StringsKt.trim((CharSequence) (rawEmail == null ? "" : rawEmail)).toString();
        Editable text2 = passwordField.getText();
        String password = text2 != null ? text2.toString() : null;
        if (password == null) {
            password = "";
        }
        Editable text3 = confirmField.getText();
        String confirmText = text3 != null ? text3.toString() : null;
        String confirmation = confirmText != null ? confirmText : "";
        // Made visible before any check, so whichever error message is set below is shown.
        statusView.setVisibility(View.VISIBLE);
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            statusView.setText(activity.getString(com.netcat.vpn.R.string.auth_error_invalid_email));
            return;
        }
        // Length counts UTF-16 chars: a 7-character password is rejected and an 8-character one
        // passes.
        if (password.length() < 8) {
            statusView.setText(activity.getString(com.netcat.vpn.R.string.auth_error_password_short));
            return;
        }
        // The confirmation is only compared in register mode; when signing in its content is not
        // checked here.
        if (state.registerMode && !password.equals(confirmation)) {
            statusView.setText(activity.getString(com.netcat.vpn.R.string.auth_error_password_mismatch));
            return;
        }
        statusView.setText(activity.getString(state.registerMode ? com.netcat.vpn.R.string.auth_status_registering : com.netcat.vpn.R.string.auth_status_signing_in));
        // Both buttons are disabled before the launch and are handed to AuthRequestTask together
        // with the status view.
        signInButton.setEnabled(false);
        registerButton.setEnabled(false);
        // Lifecycle scope ties the job to the activity's lifecycle; the returned Job overwrites
        // whatever callback.job held before.
        callback.job.element = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT, new AuthRequestTask(state.registerMode, email, password, confirmation, signInButton, registerButton, activity, callback, statusView, null));
    }
}
