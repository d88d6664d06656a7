/*
 * Opens the editor for the server this row belongs to, through the adapter's GroupServerFragment.
 * It uses the guid and profile captured when the row was bound.
 */
package unnamed;

import android.view.View;

import com.belvetec.ang.dto.ProfileItem;

/** A row's edit button: opens the server's editor. */
public final class ShareClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final String guid;
    public final int position;
    public final ProfileItem profile;

    public ShareClickListener(ServerAdapter adapter, String guid, int position, ProfileItem profile) {
        this.adapter = adapter;
        this.guid = guid;
        this.position = position;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.openServerEditor(guid, profile);
    }
}
