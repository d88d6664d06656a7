/*
 * Handles two buttons of a server row, chosen by kind; each listener is bound to the row's guid,
 * profile and position at bind time. Kind 0 opens the fragment's profile menu and tells it whether
 * the profile is a policy group. Any other kind opens a share dialog.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.dto.ConfigType;
import com.belvetec.ang.dto.ProfileItem;

/** kind 0 is a row's "more" button (the profile menu), kind 1 its share button. */
public final class ItemClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final String guid;
    public final ProfileItem profile;
    public final int position;
    public final int kind;

    public ItemClickListener(ServerAdapter adapter, String guid, ProfileItem profile, int position, int kind) {
        this.adapter = adapter;
        this.guid = guid;
        this.profile = profile;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        GroupServerFragment fragment = adapter.listener;
        if (kind == 0) {
            fragment.showProfileMenu(guid, profile, position, profile.getConfigType() == ConfigType.POLICYGROUP);
            return;
        }
        // With offset 0, item 0 shows the QR code, 1 copies the share link and 2 the full config.
        new AlertDialog.Builder(fragment.requireActivity())
                .setItems(fragment.getQrDescriptions(), new ItemClickListener2(0, fragment, guid, profile, position))
                .show();
    }
}
