/*
 * Holds the Logcat screen's lines. A new filter takes effect only at the next refresh, which
 * rereads the whole dump and matches while ignoring case.
 */
package unnamed

import androidx.lifecycle.ViewModel

import logcat.Logcat

/** The Logcat screen's lines: the app's log as the log reader gives it, narrowed to the lines that hold [filter]. */
class LogViewModel : ViewModel() {
    @JvmField
    var filter = ""

    var lines: List<String> = emptyList()
        private set

    fun refresh() {
        lines = Logcat.dump().filter { it.contains(filter, ignoreCase = true) }
    }
}
