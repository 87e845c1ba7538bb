package com.dorbetor.mobile.models.bank.m_banking.renrezo;

/**
 * Asks for a new code to confirm a speed draft link.
 */
public class RenreZoOTPResendRequest {
    private String code;
    private String renreZoUpId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRenreZoUpId() {
        return renreZoUpId;
    }

    public void setRenreZoUpId(String renreZoUpId) {
        this.renreZoUpId = renreZoUpId;
    }
}
