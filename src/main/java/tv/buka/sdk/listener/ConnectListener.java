/*
 * Both callbacks take no arguments, so a listener queries the managers for any details.
 */
package tv.buka.sdk.listener;

/**
 * Told by ConnectManager when every TCP connection is up and when they are all closed.
 */
public interface ConnectListener {

    void onConnected();

    void onDisconnected();
}
