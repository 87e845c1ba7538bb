/*
 * A transaction with its utility merchant name and logo, date and amount, plus two exclusion
 * flags, all as Strings. It shares exclude and transactionId with ExcludeExpense, so those two
 * values can be copied into an ExcludeExpense when building an ExpenseExcludeRequest.
 */
package com.dorbetor.mobile.models.expense_manager;

import java.io.Serializable;

// Model of the ExcludedExpense payload: the fields the screens read and write.
public class ExcludedExpense implements Serializable {

    /**
     * exclude and excluded are separate fields, each with its own getter and setter. Changing one
     * never updates the other, so code that reads a flag must pick the one the data actually
     * filled.
     */
    private String exclude;
    private String transactionId;
    private String utilityMerchantLogo;
    private String transactionDate;
    private String utilityMerchantName;
    private String amount;
    private String excluded;

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUtilityMerchantLogo() {
        return utilityMerchantLogo;
    }

    public void setUtilityMerchantLogo(String utilityMerchantLogo) {
        this.utilityMerchantLogo = utilityMerchantLogo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getUtilityMerchantName() {
        return utilityMerchantName;
    }

    public void setUtilityMerchantName(String utilityMerchantName) {
        this.utilityMerchantName = utilityMerchantName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExcluded() {
        return excluded;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }
}
