/*
 * Inflates the QR code dialog's layout and keeps its root and the image view that receives the
 * code. Inflating with no parent leaves the root unattached, so the caller can hand it to a
 * dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netcat.vpn.R;

/** ViewBinding of dialog_qrcode, the dialog that shows a server as a QR code. */
public final class EditTextHelper {
    public final LinearLayout root;
    public final ImageView imageView;

    private EditTextHelper(LinearLayout root, ImageView imageView) {
        this.root = root;
        this.imageView = imageView;
    }

    public static EditTextHelper inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.dialog_qrcode, null, false);
        return new EditTextHelper(root, root.findViewById(R.id.iv_qcode));
    }
}
