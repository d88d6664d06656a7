/*
 * Reads stored preferences from one file until closed; after that, each read fails. A missing file
 * gives StoredPreferences(true) unless the file appears before the retry.
 */
package unnamed

import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

open class SafeFileReader(private val file: File) : StoreReadScope {
    private val closed = AtomicBoolean(false)

    suspend fun readFile(): StoredPreferences {
        // This is checked only on entry, so a close during a read does not stop it.
        if (closed.get()) {
            error("This scope has already been closed.")
        }
        return try {
            file.inputStream().use {
                PreferencesParser.readFrom(it)
            }
        } catch (ex: FileNotFoundException) {
            // The file may have been created after the first open failed
            if (file.exists()) {
                file.inputStream().use {
                    PreferencesParser.readFrom(it)
                }
            } else {
                StoredPreferences(true)
            }
        }
    }

    override fun close() {
        closed.set(true)
    }
}
