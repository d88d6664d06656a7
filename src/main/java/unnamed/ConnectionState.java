/*
 * Four states: two settled ones and the two transitions between them.
 */
package unnamed;

/** What the main screen shows of the VPN connection. */
public enum ConnectionState {
    Disconnected,
    Connecting,
    Connected,
    Disconnecting
}
