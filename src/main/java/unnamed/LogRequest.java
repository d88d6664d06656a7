/*
 * Value object for one batch of log events, holding wall-clock and uptime timestamps, client info,
 * an optional log source id and name, and a QoS tier that is always QosTier.DEFAULT. equals,
 * hashCode and toString cover the same six fields plus that constant tier, so requests with equal
 * fields compare equal and hash alike.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends AbstractLogRequest {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final ClientInfo clientInfo;
    public final Integer logSource;
    public final String logSourceName;
    public final ArrayList logEvents;

    public LogRequest(long requestTimeMs, long requestUptimeMs, ClientInfo clientInfo, Integer logSource,
                      String logSourceName, ArrayList logEvents) {
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof AbstractLogRequest) {
                // The other object is cast to LogRequest after the AbstractLogRequest check, so
                // the comparison requires it to be a LogRequest.
                LogRequest other = (LogRequest) o;
                if (this.requestTimeMs == other.requestTimeMs && this.requestUptimeMs == other.requestUptimeMs
                        && this.clientInfo.equals(other.clientInfo)) {
                    Integer logSource = other.logSource;
                    // logSource and logSourceName may be null; two nulls count as equal.
                    if (this.logSource == null ? logSource == null : this.logSource.equals(logSource)) {
                        String logSourceName = other.logSourceName;
                        if ((this.logSourceName == null ? logSourceName == null
                                : this.logSourceName.equals(logSourceName))
                                && this.logEvents.equals(other.logEvents)) {
                            // Both sides use the same constant tier, so this check always passes
                            // once the fields match.
                            QosTier qosTier = QosTier.DEFAULT;
                            if (qosTier.equals(qosTier)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long requestTimeMs = this.requestTimeMs;
        long requestUptimeMs = this.requestUptimeMs;
        // Folds the fields in this order: time, uptime, clientInfo, logSource, logSourceName,
        // logEvents, tier. Each step multiplies by 1000003 and XORs in the next hash, and null
        // fields contribute 0. Each long becomes an int by XOR-ing its high and low halves, so
        // 0x100000002 gives 3.
        int h = ((((int) (requestTimeMs ^ requestTimeMs >>> 32) ^ 1000003) * 1000003
                ^ (int) (requestUptimeMs >>> 32 ^ requestUptimeMs)) * 1000003 ^ this.clientInfo.hashCode()) * 1000003;
        Integer logSource = this.logSource;
        int h1 = (h ^ (logSource == null ? 0 : logSource.hashCode())) * 1000003;
        String logSourceName = this.logSourceName;
        int h2 = (h1 ^ (logSourceName != null ? logSourceName.hashCode() : 0)) * 1000003;
        return (this.logEvents.hashCode() ^ h2) * 1000003 ^ QosTier.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs
                + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource
                + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents
                + ", qosTier=" + QosTier.DEFAULT + "}";
    }
}
