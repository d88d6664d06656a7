/*
 * Dismisses the dialog on any button press; neither which nor kind changes that.
 */
package unnamed

import android.content.DialogInterface

/** A dialog button's listener; kind 0 (the only one the app uses) closes the dialog. */
class DialogClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
