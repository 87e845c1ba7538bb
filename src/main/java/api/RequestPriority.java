package api;

/**
 * What kind of call a request is: NORMAL calls carry the user's token; the others are the
 * token calls themselves or calls that need no token.
 */
public enum RequestPriority {
    NORMAL,
    LOGIN_REQUEST,
    LOGOUT_REQUEST,
    REFRESH_TOKEN,
    NO_TOKEN
}
