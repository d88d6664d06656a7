/*
 * Interface pairing an okio Source named for settings with an okio Sink named for session state.
 */
package unnamed;

public interface ProviderPair {
    okio.Source getSettings();

    okio.Sink getSessionState();
}
