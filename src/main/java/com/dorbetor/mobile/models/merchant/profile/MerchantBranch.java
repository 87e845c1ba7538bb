/*
 * Exposes seven fields through getters only, with no setters and no constructor arguments in this
 * class.
 */
package com.dorbetor.mobile.models.merchant.profile;

/**
 * One branch of a merchant's profile: its address, contact number and map position.
 */
public class MerchantBranch {
    private int id;
    private String branchName;
    private String addressLine1;
    private String addressLine2;
    private String contactNo;
    /**
     * The coordinates are doubles, unlike the String latitude and longitude in RePaymentRequest.
     * They read 0.0 when never filled, which cannot be told apart from a real position at 0,0.
     */
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getContactNo() {
        return contactNo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
