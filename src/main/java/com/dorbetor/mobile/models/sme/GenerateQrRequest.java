/*
 * Asks for a QR code for the given upid, amount and instrument type, all held as strings that this
 * class does not check.
 */
package com.dorbetor.mobile.models.sme;

import java.io.Serializable;

// Model of the GenerateQrRequest payload: the fields the screens read and write.
public class GenerateQrRequest implements Serializable {

    /**
     * Held as text, so the amount's formatting is exactly what the caller sets.
     */
    private String amount;
    private String upid;
    private String instrumentType;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }
}
