package errors;

/**
 * A failed cloud call; statusCode is the HTTP status, or 0 when no answer came.
 */
public class ApiException extends Exception {
    public final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
