/*
 * Holds a server guid paired with a measured test delay in milliseconds. Equality and hashing use
 * both fields. equals and hashCode call methods on guid, so guid must be non-null when they run.
 */
package unnamed;

public final class ServerDelay {
    public String guid;
    public long testDelayMillis;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ServerDelay) {
                ServerDelay serverDelay = (ServerDelay) obj;
                if (guid.equals(serverDelay.guid)) {
                    return testDelayMillis == serverDelay.testDelayMillis;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies the guid hash by 31 and adds the delay's Long hash, which stays consistent
        // with equals.
        return Long.hashCode(testDelayMillis) + (guid.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ServerDelay(guid=" + guid + ", testDelayMillis=" + testDelayMillis + ")";
    }
}
