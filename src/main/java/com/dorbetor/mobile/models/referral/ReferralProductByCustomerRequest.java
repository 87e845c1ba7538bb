/*
 * Describes one product in a referral: its name, whether it was selected, and a remark.
 */
package com.dorbetor.mobile.models.referral;

import java.io.Serializable;

// Model of the ReferralProductByCustomerRequest payload: the fields the screens read and write.
public class ReferralProductByCustomerRequest implements Serializable {

    private String productName;
    /**
     * selected is a primitive, so an entry that is built and never set reports false, not unknown.
     */
    private boolean selected;
    private String remark;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
