package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;

/**
 * A payment request as sent: the encrypted payment body.
 */
public class PaymentSecureRequest implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
