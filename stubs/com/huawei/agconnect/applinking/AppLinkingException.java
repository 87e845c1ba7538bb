// Stand-in for Huawei AppGallery Connect's com.huawei.agconnect.applinking.AppLinkingException:
// an App Linking failure with its error code.
package com.huawei.agconnect.applinking;

public class AppLinkingException extends Exception {
    private final int code;

    public AppLinkingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AppLinkingException{code=" + code + ", message=" + getMessage() + '}';
    }
}
