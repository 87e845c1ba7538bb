package com.dorbetor.mobile.models.merchant;

/** What a payment reference (an EMV QR or NFC tag) resolves to: the payee and the amount asked. */
public class PaymentInfoResponse {

    private String instrumentReference;
    private String promptReferenceAccountNo;
    private String name;
    private String logoImagePath;
    private String upid;
    private String amount;

    public String getInstrumentReference() {
        return instrumentReference;
    }

    public String getPromptReferenceAccountNo() {
        return promptReferenceAccountNo;
    }

    public String getName() {
        return name;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public String getUpid() {
        return upid;
    }

    public String getAmount() {
        return amount;
    }
}
