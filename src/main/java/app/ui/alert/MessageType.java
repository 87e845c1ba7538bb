/*
 * Enumerates ten message kinds, ERROR through NO_LOFIN, as plain constants.
 */
package app.ui.alert;

public enum MessageType {
    ERROR,
    SUCCESS,
    INFO,
    WARNING,
    CONNECTION,
    REVERSAL,
    PENDING,
    PERMISSION,
    COMING_SOON,
    NO_LOFIN
}
