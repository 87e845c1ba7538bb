package com.dorbetor.mobile.models.merchant;

import java.io.Serializable;
import java.util.List;

// Model of the UtilityCategoryResponse payload: the fields the screens read and write.
public class UtilityCategoryResponse implements Serializable {

    private List<UtilityMerchantCategoryResponse> responseObject;

    public List<UtilityMerchantCategoryResponse> getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(List<UtilityMerchantCategoryResponse> responseObject) {
        this.responseObject = responseObject;
    }
}
