/*
 * Holds one row's guid and position from when it was bound; a click asks the adapter's listener to
 * confirm removing that server, passing the position first and the guid second.
 */
package unnamed;

import android.view.View;

/** A row's remove button. */
public final class ClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final String guid;
    public final int position;
    public final int kind;

    public ClickListener(ServerAdapter adapter, String guid, int position, int kind) {
        this.adapter = adapter;
        this.guid = guid;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.confirmRemoveServer(position, guid);
    }
}
