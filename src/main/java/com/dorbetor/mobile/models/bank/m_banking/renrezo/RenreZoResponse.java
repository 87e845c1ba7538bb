package com.dorbetor.mobile.models.bank.m_banking.renrezo;

import java.io.Serializable;

/**
 * The upid given to a speed draft being linked.
 */
public class RenreZoResponse implements Serializable {
    private String renreZoUpid;

    public String getRenreZoUpid() {
        return renreZoUpid;
    }

    public void setRenreZoUpid(String renreZoUpid) {
        this.renreZoUpid = renreZoUpid;
    }
}
