/*
 * Pairs a merchant id with a branch id, so a merchant with several branches is represented by
 * several objects. Unlike the cart and order models, longitude and latitude are doubles here and
 * can be used in distance math without parsing, while the rating and default-branch flag stay
 * strings.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of one merchant branch in the market search: the fields the merchant list reads.
public class Merchant implements Serializable {

    /**
     * id identifies the merchant and branchId the branch; both are needed to tell two branches of
     * one merchant apart.
     */
    private int id;
    private int branchId;
    private String name;
    private String branchName;
    private String isDefaultBranch;
    /**
     * Average rating is text; parse it before sorting or comparing, since "10" sorts before "9" as
     * a string.
     */
    private String avgRating;
    private String logoImagePath;
    private String contactNo;
    /**
     * Doubles default to 0.0 when unset, which is a real coordinate rather than a missing one.
     */
    private double longitude;
    private double latitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIsDefaultBranch() {
        return isDefaultBranch;
    }

    public void setIsDefaultBranch(String isDefaultBranch) {
        this.isDefaultBranch = isDefaultBranch;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImagePath) {
        this.logoImagePath = logoImagePath;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
