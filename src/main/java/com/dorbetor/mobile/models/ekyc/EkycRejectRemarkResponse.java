package com.dorbetor.mobile.models.ekyc;

/**
 * Why an eKYC submission was rejected, and whether the customer went through the new eKYC process.
 */
public class EkycRejectRemarkResponse {
    private String customerEkycRemarks;
    private String hasNewEkycProcessFollowed;

    public String getCustomerEkycRemarks() {
        return customerEkycRemarks;
    }

    public String getHasNewEkycProcessFollowed() {
        return hasNewEkycProcessFollowed;
    }
}
