/*
 * Serializable holder for the inputs of an interest calculation: nine Strings with accessors and
 * no logic. It matches AccountCheckRequest field for field, but the two are separate types and
 * cannot be passed in place of each other.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the FdInterestRequest payload: the fields the screens read and write.
public class FdInterestRequest implements Serializable {

    /**
     * docType and docNo are independent fields; nothing here ties a document number to a type.
     */
    private String docType;
    private String docNo;
    private String product;
    private String amount;
    private String fdProduct;
    /**
     * noOfMonths is text such as "12". It must be parsed before use in date or interest
     * arithmetic, and nothing here rejects a non-numeric value.
     */
    private String noOfMonths;
    private String payMode;
    /**
     * startDate has no enforced format, and feeRate is likewise unparsed text.
     */
    private String startDate;
    private String feeRate;

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFdProduct() {
        return fdProduct;
    }

    public void setFdProduct(String fdProduct) {
        this.fdProduct = fdProduct;
    }

    public String getNoOfMonths() {
        return noOfMonths;
    }

    public void setNoOfMonths(String noOfMonths) {
        this.noOfMonths = noOfMonths;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }
}
