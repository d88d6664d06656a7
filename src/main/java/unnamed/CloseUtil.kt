/*
 * Wraps Toast so callers pass a context and either a string resource or text; error toasts use the
 * long duration and all others the short one.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/** The app's toasts and small string helpers. */
object CloseUtil {
    @JvmStatic
    fun toast(context: Context, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun toastText(context: Context, message: CharSequence) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun toastSuccess(context: Context, message: Int) = toast(context, message)

    @JvmStatic
    fun toastError(context: Context, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun nullIfBlank(value: String?): String? = value?.takeIf { it.isNotBlank() }
}
