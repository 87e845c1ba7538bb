package api;

/**
 * Response codes the backend puts in every response body ("responseCode").
 */
public enum ResponseCode {
    success("000");

    private final String code;

    ResponseCode(String code) {
        this.code = code;
    }

    /** True when the body's response code is this one. */
    public boolean matches(String responseCode) {
        return code.equals(responseCode);
    }

    public boolean isSuccess(String responseCode) {
        return matches(responseCode);
    }
}
