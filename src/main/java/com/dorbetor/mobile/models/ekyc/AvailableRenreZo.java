/*
 * Holds one linkable entry as four strings; instances fill the speedDrafts array of
 * BankAccAvailabilityResponse.
 */
package com.dorbetor.mobile.models.ekyc;

import java.io.Serializable;

/**
 * A speed draft contract found for the customer that can be linked.
 */
public class AvailableRenreZo implements Serializable {
    /**
     * Left null until set; no format check is made.
     */
    private String contractNo;
    private String customerName;
    private String logoPath;
    /**
     * Same name and string type as isIbu in AvailableBankAccount, compared as text.
     */
    private String isIbu;

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * A path string kept as given.
     */
    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getIsIbu() {
        return isIbu;
    }

    public void setIsIbu(String isIbu) {
        this.isIbu = isIbu;
    }
}
