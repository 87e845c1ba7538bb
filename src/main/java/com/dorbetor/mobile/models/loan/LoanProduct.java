/*
 * Holds one loan product as four plain string properties: an id, a loan code, a description and a
 * path to its logo. Each getter returns the stored value unchanged and each setter replaces it,
 * with nothing checked or derived.
 */
package com.dorbetor.mobile.models.loan;

import java.io.Serializable;

// Model of the LoanProduct payload: the fields the screens read and write.
public class LoanProduct implements Serializable {

    /**
     * Stored exactly as set; nothing checks that it is a usable path.
     */
    private String loanLogoPath;
    private String description;
    private String id;
    private String loanCode;

    public String getLoanLogoPath() {
        return loanLogoPath;
    }

    public void setLoanLogoPath(String loanLogoPath) {
        this.loanLogoPath = loanLogoPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanCode() {
        return loanCode;
    }

    public void setLoanCode(String loanCode) {
        this.loanCode = loanCode;
    }
}
