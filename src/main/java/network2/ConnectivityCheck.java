package network2;

/** Tells whether the device can reach the network now. */
public interface ConnectivityCheck {
    boolean isConnected();
}
