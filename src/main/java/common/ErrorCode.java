/*
 * Maps the code string of an error response to a constant that carries a default message. Any code
 * not in the list falls back to UNKNOWN.
 */
package common;

/**
 * Error codes an S3-compatible object store puts in the Code element of an error response.
 */
public enum ErrorCode {
    NO_SUCH_BUCKET("NoSuchBucket", "The specified bucket does not exist"),
    NO_SUCH_KEY("NoSuchKey", "The specified key does not exist"),
    NO_SUCH_UPLOAD("NoSuchUpload", "The specified multipart upload does not exist"),
    INVALID_PART("InvalidPart", "One or more of the specified parts could not be found"),
    INVALID_PART_ORDER("InvalidPartOrder", "The list of parts was not in ascending order"),
    ACCESS_DENIED("AccessDenied", "Access denied"),
    INTERNAL_ERROR("InternalError", "We encountered an internal error. Please try again."),
    UNKNOWN("Unknown", "Unknown error");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String code() {
        return code;
    }

    public String message() {
        return message;
    }

    /** The constant with that code, or UNKNOWN. */
    public static ErrorCode fromCode(String code) {
        // Scans the constants in declaration order and compares codes with case-sensitive equals.
        // "nosuchkey" and a null code both fail every comparison and fall through to UNKNOWN.
        for (ErrorCode e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
