/*
 * Handles every click on the main screen through one listener class, where the action code chosen
 * at construction picks the branch to run against the shared MainActivity. The connect button
 * disconnects when the view model reports the tunnel running, and otherwise starts a session, asks
 * for a server, or starts connecting. The other actions open the plans page, switch tabs, request
 * a connection test by broadcast, open or close the menu, pick a language, hide the splash, launch
 * the game apps screen, or play a pet animation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.netcat.vpn.R;
import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.NetCatGameAppsActivity;

import java.io.Serializable;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class MainActivityClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; codes 0 to 10 have their own cases and any other value falls
     * to the default pet animation branch.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityClickHandler(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        int i = this.action;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.openUrl("https://vpn.example/plans.html");
                return;
            case 1:
                // Interaction is flagged before the busy check, so a tap still counts as user
                // interaction while an operation is running.
                activity.setInteracting(true);
                if (activity.busy) {
                    return;
                }
                Object running = activity.getMainViewModel().getRunningState().getValue();
                Boolean bool = Boolean.TRUE;
                // Only an exact Boolean.TRUE counts as running; a null or false state goes on to
                // the start path.
                if (Intrinsics.areEqual(running, bool)) {
                    activity.setConnectionState(ConnectionState.Disconnecting);
                    CoreServiceManager.stop(activity);
                    // Any earlier disconnect coroutine is cancelled first, so at most one stored
                    // disconnect job exists; the new one runs on the main dispatcher in the
                    // activity's lifecycle scope.
                    Job job = activity.disconnectJob;
                    if (job != null) {
                        job.cancel(null);
                    }
                    activity.disconnectJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, new DisconnectCoroutine(activity, null));
                    return;
                }
                // An active user session takes priority over the stored server selection, and
                // starts with a null profile.
                if (UserSession.isActive()) {
                    activity.startWithProfile(null);
                    return;
                }
                String server = MmkvManager.getSelectedServer();
                // A null or empty selected server cannot be connected, so the user is sent to
                // server selection instead.
                if (server == null || server.length() == 0) {
                    activity.showSelectServer();
                    return;
                }
                activity.setProgress(bool, false);
                activity.startConnecting();
                return;
            case 2:
                activity.getBinding().bottomNav.setSelectedItemId(R.id.nav_servers);
                return;
            case 3:
                // The connection test only runs while the tunnel is running; otherwise the click
                // does nothing.
                if (Intrinsics.areEqual(activity.getMainViewModel().getRunningState().getValue(), Boolean.TRUE)) {
                    String string = activity.getString(R.string.connection_test_testing);
                    activity.getBinding().tvTestState.setText(string);
                    Context context = activity.getMainViewModel().appContext;
                    // Dereferences the context so that a null context throws here, before any UI
                    // or broadcast work.
                    context.getClass();
                    try {
                        // The request goes as a broadcast limited to the app's own package,
                        // carrying key 6 and empty content; a send failure is logged and not
                        // rethrown.
                        Intent intent = new Intent();
                        intent.setAction("com.netcat.vpn.action.service");
                        intent.setPackage("com.netcat.vpn");
                        intent.putExtra("key", 6);
                        intent.putExtra("content", (Serializable) "");
                        context.sendBroadcast(intent);
                        return;
                    } catch (Exception e) {
                        Log.e("com.netcat.vpn", "Failed to send message with action: com.netcat.vpn.action.service", e);
                        return;
                    }
                }
                return;
            case 4:
                activity.setInteracting(false);
                activity.closeMenu();
                return;
            case 5:
                activity.closeMenu();
                return;
            case 6:
                activity.showMenu(true);
                return;
            case 7:
                // The names and values arrays are matched by position, so the dialog row i maps to
                // value i in DialogClickHandler2.
                String[] languageNames = activity.getResources().getStringArray(R.array.language_select);
                String[] languageValues = activity.getResources().getStringArray(R.array.language_select_value);
                // When the values array is empty the fallback language is null, and the loop below
                // leaves index at -1.
                String defaultLanguage = languageValues.length == 0 ? null : languageValues[0];
                String language = MmkvManager.settingsStorage().decodeString("pref_language", defaultLanguage);
                int length = languageValues.length;
                int index = 0;
                // Linear search for the stored language; for example, values [a, b, c] with "b"
                // stored gives index 1, while an unknown "x" gives -1, which becomes the
                // preselected row 0.
                while (true) {
                    if (index >= length) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(languageValues[index], language)) {
                        break;
                    } else {
                        index++;
                    }
                }
                Integer selected = index;
                if (!(index >= 0)) {
                    selected = null;
                }
                int intValue = selected != null ? selected.intValue() : 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.title_language);
                DialogClickHandler2 dialogClickHandler2 = new DialogClickHandler2(3, languageValues, activity);
                builder.setSingleChoiceItems(languageNames, intValue, dialogClickHandler2);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            case 8:
                activity.getBinding().layoutBootSplash.setVisibility(View.GONE);
                return;
            case 9:
                activity.gameAppsLauncher.launch(new Intent(activity, NetCatGameAppsActivity.class));
                return;
            case 10:
                activity.openUrl("https://vpn.example/plans.html");
                return;
            default:
                activity.setInteracting(false);
                NetcatMotion motion = activity.netcatMotion;
                if (motion == null) {
                    // The motion object must be set before this branch runs; otherwise an
                    // uninitialized property exception is thrown.
                    Intrinsics.throwUninitializedPropertyAccessException("netcatMotion");
                    throw null;
                } else if (motion.active) {
                    motion.play(MotionType.Pet, false);
                    return;
                } else {
                    return;
                }
        }
    }
}
