package unnamed

import android.content.DialogInterface
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.ui.MainActivity

/**
 * The language picker's choice: DialogClickHandler2's kind 3, which is not in the build yet (its
 * other kinds wait for the backup, update and routing screens).
 */
class LanguageClickHandler(private val languages: Array<String>, private val activity: MainActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // An out-of-range which falls back to the first language. An empty array returns without
        // saving or dismissing.
        val value = languages.getOrNull(which) ?: languages.firstOrNull() ?: return
        MmkvManager.encodeSettings("pref_language", value)
        dialog.dismiss()
        activity.recreate()
    }
}
