package app.evreto.data;

/**
 * Whether this launch is the first open of the app after install.
 */
public class LaunchState {
    private final boolean firstOpen;

    public LaunchState(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }
}
