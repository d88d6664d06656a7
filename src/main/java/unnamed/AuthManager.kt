/*
 * Signed in means the account API reports an account token.
 */
package unnamed

object AuthManager {
    fun isSignedIn(): Boolean = BrellaApi.INSTANCE.hasAccountToken()
}
