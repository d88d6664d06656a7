/*
 * Hands a URL to whatever app handles ACTION_VIEW for it. When no app can, or the start fails in
 * another way, the error is logged and the call returns normally.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/** Opens a web or Telegram link in the app that handles it (a browser, Telegram). */
object LinkOpener {
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Log.e("com.netcat.vpn", "Failed to open $url", e)
        }
    }
}
