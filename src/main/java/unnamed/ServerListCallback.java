/*
 * Applies view model changes to the server list. Kind 3 receives a guid and redraws that server's
 * rows with the "test-result" payload, which lets the adapter rebind only part of a row. Any other
 * kind receives a position, and a negative position rebuilds the whole list.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.belvetec.ang.dto.ServersCache;

import java.util.ArrayList;

/**
 * Observes the view model for the server list: kind 2 the selected position (-1 reloads every row),
 * kind 3 the guid whose delay was measured.
 */
public final class ServerListCallback implements Observer<Object> {
    public final int kind;
    public final GroupServerFragment fragment;

    public ServerListCallback(int kind, GroupServerFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        ServerAdapter adapter = fragment.adapter;
        MainViewModel model = fragment.getViewModel();
        if (kind == 3) {
            // Every row with the guid is updated, not just the first.
            for (int i = 0; i < adapter.servers.size(); i++) {
                if (((ServersCache) adapter.servers.get(i)).getGuid().equals(value)) {
                    adapter.notifyItemChanged(i, "test-result");
                }
            }
            return;
        }
        int position = (Integer) value;
        if (position < 0) {
            // The copy is taken while holding the model's lock, so code that changes serversCache
            // under the same lock can't alter it mid-copy.
            synchronized (model) {
                adapter.servers = new ArrayList(model.serversCache);
            }
            adapter.notifyDataSetChanged();
            fragment.updateEmptyView();
        } else {
            adapter.notifyItemChanged(position);
        }
    }
}
