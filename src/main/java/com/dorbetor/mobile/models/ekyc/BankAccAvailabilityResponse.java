/*
 * Holds the result of an availability check: three string flags plus an AvailableBankAccount array
 * and an AvailableRenreZo array, all passed through plain accessors.
 */
package com.dorbetor.mobile.models.ekyc;

import java.io.Serializable;

// Model of the BankAccAvailabilityResponse payload: the fields the screens read and write.
public class BankAccAvailabilityResponse implements Serializable {

    /**
     * A flag kept as a string; nothing here ties it to whether bankAccounts is empty or null.
     */
    private String bankAccountAvailability;
    private String renreZoAvailability;
    /**
     * The setter keeps the caller's array itself, so later changes to that array show through
     * getBankAccounts.
     */
    private AvailableBankAccount[] bankAccounts;
    /**
     * Named speedDrafts but typed AvailableRenreZo[], matching renreZoAvailability above; it stays
     * null when never set.
     */
    private AvailableRenreZo[] speedDrafts;
    private String ibuBankAccountAvailability;

    public String getBankAccountAvailability() {
        return bankAccountAvailability;
    }

    public void setBankAccountAvailability(String bankAccountAvailability) {
        this.bankAccountAvailability = bankAccountAvailability;
    }

    public String getRenreZoAvailability() {
        return renreZoAvailability;
    }

    public void setRenreZoAvailability(String renreZoAvailability) {
        this.renreZoAvailability = renreZoAvailability;
    }

    public AvailableBankAccount[] getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(AvailableBankAccount[] bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public AvailableRenreZo[] getSpeedDrafts() {
        return speedDrafts;
    }

    public void setSpeedDrafts(AvailableRenreZo[] speedDrafts) {
        this.speedDrafts = speedDrafts;
    }

    public String getIbuBankAccountAvailability() {
        return ibuBankAccountAvailability;
    }

    public void setIbuBankAccountAvailability(String ibuBankAccountAvailability) {
        this.ibuBankAccountAvailability = ibuBankAccountAvailability;
    }
}
