/*
 * Turns a menu choice into a GroupServerFragment action. The shown position plus offset gives one
 * index, so a dialog listing only some actions can start further down the list. For example, with
 * offset 3 the second entry (which 1) becomes 4 and removes the server.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.dto.ProfileItem;

/**
 * Acts on a choice of the share or profile menu; the chosen index plus offset picks the action:
 * QR code, share link to the clipboard, full config to the clipboard, edit, remove.
 */
public final class ItemClickListener2 implements DialogInterface.OnClickListener {
    public final int offset;
    public final GroupServerFragment fragment;
    public final String guid;
    public final ProfileItem profile;
    public final int position;

    public ItemClickListener2(int offset, GroupServerFragment fragment, String guid, ProfileItem profile, int position) {
        this.offset = offset;
        this.fragment = fragment;
        this.guid = guid;
        this.profile = profile;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sums outside 0 to 4 match no case and do nothing.
        switch (which + offset) {
            case 0:
                fragment.showQrCode(guid);
                break;
            case 1:
                fragment.shareConfigToClipboard(guid);
                break;
            case 2:
                fragment.shareFullContent(guid);
                break;
            case 3:
                fragment.openServerEditor(guid, profile);
                break;
            case 4:
                // Remove is the only action given the row's position.
                fragment.confirmRemoveServer(position, guid);
                break;
            default:
                break;
        }
    }
}
