package com.dorbetor.mobile.models.dynamicui;

import com.dorbetor.mobile.models.merchant.MerchantResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;

/**
 * The home screen's dynamic icon: by iconType ("UTILITY_MERCHANT", "MERCHANT" or "ADVERTISEMENT")
 * one of the three payloads is filled in.
 */
public class DynamicIcon {
    private String iconType;
    private UtilityMerchantRequest utilityMerchantResponse;
    private MerchantResponse merchantResponse;
    private AdvertisementResponse advertisementResponse;

    public String getIconType() {
        return iconType;
    }

    public UtilityMerchantRequest getUtilityMerchantResponse() {
        return utilityMerchantResponse;
    }

    public MerchantResponse getMerchantResponse() {
        return merchantResponse;
    }

    public AdvertisementResponse getAdvertisementResponse() {
        return advertisementResponse;
    }
}
