package app.billing;

/**
 * Outcome of connecting a DLNA device.
 */
public interface StatusListener {
    void onConnected();

    void onDisconnected();
}
