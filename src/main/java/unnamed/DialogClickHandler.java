/*
 * Runs one of several dialog click actions, chosen by an integer kind that is fixed at
 * construction. The target is cast to the activity type that kind expects. Kinds 2 to 4 remove the
 * server being edited from MmkvManager storage and finish the activity. Kinds 1 and 5 launch a
 * task on the IO dispatcher in the activity's lifecycle scope. Kind 6 applies the chosen geo files
 * source, and any other kind removes an asset and finishes.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;

import androidx.lifecycle.LifecycleOwnerKt;

import com.belvetec.ang.handler.MmkvManager;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ServerActivity;
import com.belvetec.ang.ui.ServerCustomConfigActivity;
import com.belvetec.ang.ui.ServerGroupActivity;
import com.belvetec.ang.ui.SubEditActivity;
import com.belvetec.ang.ui.UserAssetActivity;
import com.belvetec.ang.ui.UserAssetUrlActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind must match the runtime type of target, or the cast in that case throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((ActivityHolder) target).activity.finish();
                return;
            case 1: {
                RoutingEditActivity activity = (RoutingEditActivity) target;
                CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                // The lifecycle scope cancels the task when the activity is destroyed, and the IO
                // dispatcher keeps the work off the main thread.
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ActivityTask(activity, null, 9));
                return;
            }
            case 2: {
                ServerActivity activity = (ServerActivity) target;
                MmkvManager.removeServer(activity.getEditId());
                activity.finish();
                return;
            }
            case 3: {
                ServerCustomConfigActivity activity = (ServerCustomConfigActivity) target;
                MmkvManager.removeServer(activity.getEditId());
                activity.finish();
                return;
            }
            case 4: {
                ServerGroupActivity activity = (ServerGroupActivity) target;
                MmkvManager.removeServer(activity.getEditId());
                activity.finish();
                return;
            }
            case 5: {
                SubEditActivity activity = (SubEditActivity) target;
                CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new SubEditTask(activity, null, 0));
                return;
            }
            case 6: {
                UserAssetActivity activity = (UserAssetActivity) target;
                try {
                    // which is the index of the clicked item and is used directly to pick from
                    // GEO_FILES_SOURCES. Any failure in the lookup, the save or the text update is
                    // only logged, and the steps before it stay done.
                    String source = AppConfig.GEO_FILES_SOURCES.get(which);
                    MmkvManager.encodeSettings("pref_geo_files_sources", source);
                    activity.getBinding().geoSourceText.setText(source);
                } catch (Exception e) {
                    Log.e("example.client.app", "Failed to set geo files sources", e);
                }
                return;
            }
            // Covers kind 7 and any other value. The asset is removed from storage by its edit id
            // before the activity finishes.
            default: {
                UserAssetUrlActivity activity = (UserAssetUrlActivity) target;
                String assetId = activity.getEditId();
                MmkvManager.assetStorage.getValue().remove(assetId);
                activity.finish();
                return;
            }
        }
    }
}
