/*
 * Each save with an empty guid makes a new server, whose fresh guid is a random UUID without its
 * hyphens: 32 hex digits. The delay is stored under the key that encodeServerConfig returns, so a
 * new server's delay lands on its new guid.
 */
package unnamed

import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import java.util.UUID

/**
 * The editors' save into the server store (BackgroundJob case 1 calls it): [guid] is the edited
 * server's, empty for a new one, which gets a new guid and joins its profile's subscription.
 */
class ProfileStore(private val guid: String) {
    /** Stores [profile]; [testDelayMillis] replaces the server's delay result (0: not tested since). */
    fun save(profile: ProfileItem, testDelayMillis: Long?) {
        val key = MmkvManager.encodeServerConfig(guid.ifEmpty { UUID.randomUUID().toString().replace("-", "") }, profile)
        MmkvManager.encodeServerTestDelayMillis(key, testDelayMillis ?: 0L)
    }
}
