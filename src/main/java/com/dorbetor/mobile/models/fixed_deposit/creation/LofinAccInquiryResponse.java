/*
 * Pairs one customer block with a list of deposit entries from the inquiry body. Both are
 * Serializable so the object can be passed whole, and either field stays null until set.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the LofinAccInquiryResponse payload: the fields the screens read and write.
public class LofinAccInquiryResponse implements Serializable {

    private InquiryCustomerDetails inquiryCustomerDetails;
    private List<InquiryFdDetails> inquiryFdDetails;

    public InquiryCustomerDetails getInquiryCustomerDetails() {
        return inquiryCustomerDetails;
    }

    public void setInquiryCustomerDetails(InquiryCustomerDetails inquiryCustomerDetails) {
        this.inquiryCustomerDetails = inquiryCustomerDetails;
    }

    public List<InquiryFdDetails> getInquiryFdDetails() {
        return inquiryFdDetails;
    }

    public void setInquiryFdDetails(List<InquiryFdDetails> inquiryFdDetails) {
        this.inquiryFdDetails = inquiryFdDetails;
    }

    /**
     * Declares a getter for customerCode but no setter, so this class offers no way to assign it.
     * It must be Serializable for the outer object to serialize successfully.
     */
    public static class InquiryCustomerDetails implements Serializable {
        private String customerCode;

        public String getCustomerCode() {
            return customerCode;
        }
    }
}
