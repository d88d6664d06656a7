package unnamed;

/**
 * Gives access to a settings object and a session state object together.
 */
public interface ProviderPair {
    ax1 getSettings();

    lw1 getSessionState();
}
