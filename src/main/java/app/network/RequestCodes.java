package app.network;

/**
 * Shared request code numbers; the names carry the values.
 */
public class RequestCodes {
    public static int CODE_1082 = 1082;
    public static int CODE_1085 = 1085;
    public static final int LOCATION_SETTINGS = 1081;
}
