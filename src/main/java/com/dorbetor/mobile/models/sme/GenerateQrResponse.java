/*
 * Returns a generated QR code held as a string, together with its enabled flag, its id, and an
 * account nickname and number.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the GenerateQrResponse payload: the fields the screens read and write.
public class GenerateQrResponse implements Serializable {

    /**
     * The image is kept as a String. Turning it into a bitmap is up to the reader; nothing here
     * decodes it.
     */
    private String qrImage;
    /**
     * A flag held as text, as in InstrumentStatusChange.
     */
    private String enabled;
    private String id;
    private String accountNickname;
    private String accountNo;

    public String getQrImage() {
        return qrImage;
    }

    public void setQrImage(String qrImage) {
        this.qrImage = qrImage;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountNickname() {
        return accountNickname;
    }

    public void setAccountNickname(String accountNickname) {
        this.accountNickname = accountNickname;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
