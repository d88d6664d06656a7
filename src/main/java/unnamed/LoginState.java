/*
 * One value for each view the empty server list can show.
 */
package unnamed;

/** What the empty server list offers: sign in (with a trial), syncing the account, or the list. */
public enum LoginState {
    SignInRequired,
    SyncOrSupport,
    ShowList
}
