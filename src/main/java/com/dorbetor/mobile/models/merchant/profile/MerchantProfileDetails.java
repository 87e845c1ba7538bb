/*
 * A read-only profile record of thirteen String fields and three lists, all behind getters, with
 * no setters or constructor. The lists hold MerchantBranch, Card and MerchantImage entries. Card
 * and MerchantImage are Parcelable, but this class is not, so it cannot be written into a Parcel
 * as a whole.
 */
package com.dorbetor.mobile.models.merchant.profile;

import java.util.ArrayList;

/**
 * A merchant's public profile as the server sends it: the about and contact details, its
 * branches, accepted cards and photos.
 */
public class MerchantProfileDetails {
    private String merchantName;
    private String logoPath;
    /**
     * The rating is text, so sorting or averaging needs parsing, and parsing throws on null or
     * non-numeric text.
     */
    private String avgRating;
    private String description;
    private String operatingSince;
    private String websiteUrl;
    private String specialServices;
    /**
     * cardAcceptance and imageAvailability are flag strings kept apart from the cardResponse and
     * merchantImage lists, and nothing here checks that a flag and its list agree.
     */
    private String cardAcceptance;
    private String imageAvailability;
    private String address;
    private String contactNo;
    private String displayContact;
    private String email;
    /**
     * The getters return the stored lists themselves, not copies, and a list that was never filled
     * stays null, so callers check for null before iterating.
     */
    private ArrayList<MerchantBranch> merchantBranchList;
    private ArrayList<Card> cardResponse;
    private ArrayList<MerchantImage> merchantImage;

    public String getMerchantName() {
        return merchantName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public String getDescription() {
        return description;
    }

    public String getOperatingSince() {
        return operatingSince;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getSpecialServices() {
        return specialServices;
    }

    public String getCardAcceptance() {
        return cardAcceptance;
    }

    public String getImageAvailability() {
        return imageAvailability;
    }

    public String getAddress() {
        return address;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDisplayContact() {
        return displayContact;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<MerchantBranch> getMerchantBranchList() {
        return merchantBranchList;
    }

    public ArrayList<Card> getCardResponse() {
        return cardResponse;
    }

    public ArrayList<MerchantImage> getMerchantImage() {
        return merchantImage;
    }
}
