package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the FdProductTypeResponse payload: the fields the screens read and write.
public class FdProductTypeResponse implements Serializable {

    private List<FdProductType> fdProductDetails;

    public List<FdProductType> getFdProductDetails() {
        return fdProductDetails;
    }

    public void setFdProductDetails(List<FdProductType> fdProductDetails) {
        this.fdProductDetails = fdProductDetails;
    }
}
