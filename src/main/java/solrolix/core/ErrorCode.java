/*
 * Lists error kinds, each pairing a numeric code with a message. Codes group by hundreds: 1xx
 * identity, 2xx input and configuration, 3xx certificate, and 4xx server, exception and SCEP
 * errors. ERROR_CUSTOM starts at code 0.
 */
package solrolix.core;

public enum ErrorCode {
    ERROR_IDENTITY_ALREADY_EXISTS(101, "Identity already exists"),
    ERROR_IDENTITY_NOT_FOUND(102, "Identity not found"),
    ERROR_JSON_FILE_MISSING_OR_INVALID_JSON(201, "SolroLix JSON file missing or invalid JSON data"),
    ERROR_INVALID_CHALLENGE(202, "Invalid Challenge"),
    ERROR_NULL_CHALLENGE(203, "Null Challenge"),
    ERROR_INVALID_PACKAGE(204, "Invalid Package"),
    ERROR_INVALID_SOLROLIX_CODE(205, "Invalid SolroLix Code"),
    ERROR_EMPTY_MESSAGE(206, "Empty Message"),
    ERROR_CERTIFICATE_EXPIRED(301, "Certificate expired"),
    ERROR_CERTIFICATE_REVOKED(302, "Certificate revoked"),
    ERROR_CERTIFICATE_INVALID(303, "Certificate invalid"),
    ERROR_SERVER_API(401, "Server API Error"),
    ERROR_EXCEPTION(402, "Exception Error"),
    ERROR_SCEP(403, "SCEP Response Error"),
    ERROR_CUSTOM(0, "");

    int code;
    String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Enum constants are single shared instances, so this changes the constant for every later
     * user. For example, ERROR_CUSTOM.withCodeAndMessage(7, "x") leaves ERROR_CUSTOM reporting 7
     * until it is changed again.
     */
    public ErrorCode withCodeAndMessage(int code, String message) {
        this.code = code;
        this.message = message;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
