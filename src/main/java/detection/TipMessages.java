/*
 * Looks up a fixed English text for an integer detector code with a switch. Codes not listed
 * return an empty string, including the gaps inside the ranges such as 1002, 1003, 1015 and 1023
 * to 1025.
 */
package detection;

/**
 * The line shown to the user for a liveness detector code: a motion to perform (2xxx) or a tip
 * about the face in view (1xxx).
 */
public final class TipMessages {

    /**
     * The private constructor keeps the class static-only.
     */
    private TipMessages() {
    }

    public static String getMessage(int code) {
        // Each case returns at once, so there is no fall-through; 1022 returns "Done" like any
        // other tip.
        switch (code) {
            case 2000: return "Please blink your eyes";
            case 2010: return "Please open your mouth";
            case 2020: return "Please nod your head";
            case 2030: return "Please turn your head to the right";
            case 2040: return "Please turn your head to the left";
            case 1001: return "No face detected";
            case 1004: return "Please keep only one face in view";
            case 1005: return "Please move closer";
            case 1006: return "Please move further away";
            case 1007: return "Please keep your face in the frame";
            case 1008: return "Too dark, please find more light";
            case 1009: return "Too bright, please avoid strong light";
            case 1010: return "Please look straight at the camera";
            case 1011: return "Please hold still";
            case 1012: return "Please keep your face upright";
            case 1013: return "Please do not cover your face";
            case 1014: return "Image is blurry, please hold still";
            case 1016: return "Face lost, please try again";
            case 1017: return "Please remove your glasses";
            case 1018: return "Motion not recognised, please try again";
            case 1019: return "Please keep your eyes open";
            case 1020: return "Please get ready";
            case 1021: return "Please close your mouth";
            case 1022: return "Done";
            case 1026: return "Please face the camera";
            // Callers get an empty string rather than null for unknown codes, so the result can be
            // displayed without a null check.
            default: return "";
        }
    }
}
