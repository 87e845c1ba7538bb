package app.network;

/**
 * Shared request code numbers; the names carry the values.
 */
public class RequestCodes {
    public static int CODE_1082 = 1082;
    public static int CODE_1085 = 1085;
    public static final int LOCATION_SETTINGS = 1081;
    // A screen answering this code with a cancel sends the user home (1029, as the popups that lead home).
    public static final int RETURN_HOME = 1029;
}
