/*
 * One no-argument method lets callers start a server sync without knowing which screen they hold.
 */
package unnamed;

/** A screen that can sync the account's servers into the app. */
public interface SyncSupport {
    void syncServers();
}
