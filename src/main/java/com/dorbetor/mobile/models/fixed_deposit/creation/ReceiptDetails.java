/*
 * Holds one receipt's number, amount, allocated amount and currency, all as Strings with a plain
 * getter and setter each. It is Serializable so it can be passed whole.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the ReceiptDetails payload: the fields the screens read and write.
public class ReceiptDetails implements Serializable {

    private String receiptNo;
    private String receiptAmount;
    /**
     * The amounts are text, and nothing here parses them or checks that the allocated amount stays
     * within the receipt amount.
     */
    private String allocatedAmount;
    private String receiptCurrency;

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public String getAllocatedAmount() {
        return allocatedAmount;
    }

    public void setAllocatedAmount(String allocatedAmount) {
        this.allocatedAmount = allocatedAmount;
    }

    public String getReceiptCurrency() {
        return receiptCurrency;
    }

    public void setReceiptCurrency(String receiptCurrency) {
        this.receiptCurrency = receiptCurrency;
    }
}
