/*
 * Selects a server when its row is tapped and asks the list to redraw the rows that change. The
 * new guid is stored through MmkvManager first. Then the old row's index and the new row's index
 * are pushed, in that order, into the view model's selected flow, so each row is emitted on its
 * own.
 */
package unnamed;

import android.view.View;

import com.belvetec.ang.handler.MmkvManager;

/** A tap on a row selects its server; the rows of the old and the new selection are redrawn. */
public final class EditClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final String guid;
    public final int kind;

    public EditClickListener(ServerAdapter adapter, String guid, int kind) {
        this.adapter = adapter;
        this.guid = guid;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String previous = MmkvManager.getSelectedServer();
        if (guid.equals(previous)) {
            return;
        }
        MmkvManager.setSelectServer(guid);
        MainViewModel model = adapter.model;
        if (previous != null && model.indexOfGuid(previous) >= 0) {
            model.getSelectedFlow().setValue(model.indexOfGuid(previous));
        }
        model.getSelectedFlow().setValue(model.indexOfGuid(guid));
    }
}
