/*
 * Pairs the customer id with the code the user typed; the id is an int that reads 0 when not set,
 * and the code is kept as text so leading zeros survive.
 */
package com.dorbetor.mobile.models.profile;

/**
 * Body with the code the user received by e-mail.
 */
public class EmailVerifyRequest {
    private int customerId;
    private String confirmationCode;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }
}
