/*
 * Helps show a server: a short display name, a country code found in its text, flag code points,
 * and whether the server is locked.
 */
package unnamed

import com.belvetec.ang.dto.ProfileItem
import java.util.Locale

/** Country flags and the lock-down of the servers that the account service hands out. */
object FlagUtils {
    // The regional indicator symbols A to Z; two of them make a flag.
    @JvmField
    val regionalIndicators = IntRange(127462, 127487)

    private val restrictedSubscriptions = setOf("brella-account", "brella-telegram-bootstrap")
    private val countryCodes = Locale.getISOCountries().map { it.lowercase(Locale.US) }.toSet()

    /** Servers of the account service's subscriptions may not be shared, edited or removed. */
    @JvmStatic
    fun isRestrictedProfile(subscriptionRemarks: String, profile: ProfileItem): Boolean =
        profile.subscriptionId in restrictedSubscriptions || subscriptionRemarks.startsWith("Brella")

    /** The words before the first technical part (an address, a port, a separator), or null. */
    @JvmStatic
    fun extractDisplayName(input: String): String? =
        input.split(" ").takeWhile { word -> word.none { it in ":|@/" } }.joinToString(" ").trim().ifEmpty { null }

    /** The first two-letter country code, or English country name, found in lowercase text. */
    @JvmStatic
    fun findCountryCode(text: String): String? {
        text.split(Regex("[^a-z]+")).firstOrNull { it.length == 2 && it in countryCodes }?.let { return it }
        // Fallback for when no two-letter word is a code: the first country whose English name,
        // over three letters, occurs in the text. This pass returns the code in capitals, while
        // the first pass returns it lowercased.
        return Locale.getISOCountries().firstOrNull { code ->
            val name = Locale("", code).getDisplayCountry(Locale.US).lowercase(Locale.US)
            name.length > 3 && text.contains(name)
        }
    }
}
