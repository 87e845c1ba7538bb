/*
 * Stand-in for the face SDK's liveness switch (com.pingan, not served).
 */
package com.pingan.ai.face.control;

public final class LiveFaceConfig {

    private static boolean liveSwitch = true;

    private LiveFaceConfig() {
    }

    public static void setPA_Live_Switch(boolean on) {
        liveSwitch = on;
    }

    public static boolean isLiveSwitchOn() {
        return liveSwitch;
    }
}
