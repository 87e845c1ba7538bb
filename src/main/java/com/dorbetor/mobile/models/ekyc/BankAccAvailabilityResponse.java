package com.dorbetor.mobile.models.ekyc;

import java.io.Serializable;

// Model of the BankAccAvailabilityResponse payload: the fields the screens read and write.
public class BankAccAvailabilityResponse implements Serializable {

    private String bankAccountAvailability;
    private String renreZoAvailability;
    private String bankAccounts;
    private String speedDrafts;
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

    public String getBankAccounts() {
        return bankAccounts;
    }

    public void setBankAccounts(String bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    public String getSpeedDrafts() {
        return speedDrafts;
    }

    public void setSpeedDrafts(String speedDrafts) {
        this.speedDrafts = speedDrafts;
    }

    public String getIbuBankAccountAvailability() {
        return ibuBankAccountAvailability;
    }

    public void setIbuBankAccountAvailability(String ibuBankAccountAvailability) {
        this.ibuBankAccountAvailability = ibuBankAccountAvailability;
    }
}
