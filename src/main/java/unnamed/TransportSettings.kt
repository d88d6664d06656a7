/*
 * Writes the given JSON text, null included, to the settings store under the key brella_transport.
 */
package unnamed

import com.belvetec.ang.handler.MmkvManager

/** The transport settings that the account service sends with the servers, kept as JSON text. */
object TransportSettings {
    @JvmStatic
    fun setTransportJson(json: String?) {
        MmkvManager.encodeSettings("brella_transport", json)
    }
}
