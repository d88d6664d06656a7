/*
 * Checks a file on disk in two ways: whether it opens as a ZIP archive, and whether its SHA-256
 * matches an expected hex string.
 */
package unnamed

import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipFile

/** Checks of a downloaded update (BackgroundJob's download). */
object ApkUtils {
    /** An APK is a ZIP archive: true when the file opens as one. */
    @JvmStatic
    fun isValidArchive(file: File): Boolean = runCatching { ZipFile(file).close() }.isSuccess

    /** True when the file's SHA-256, in hex, is [expected] (any case). */
    @JvmStatic
    fun verifyChecksum(file: File, expected: String): Boolean {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                digest.update(buffer, 0, count)
            }
        }
        // Each byte becomes two lowercase hex digits, 64 in all, and the expected value is trimmed
        // and compared ignoring case.
        return digest.digest().joinToString("") { "%02x".format(it) }.equals(expected.trim(), ignoreCase = true)
    }
}
