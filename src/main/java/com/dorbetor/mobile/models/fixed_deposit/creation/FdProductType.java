/*
 * Serializable entry pairing a product code with its description and calMethod, each a String set
 * and read through plain accessors.
 */
package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;

// Model of the FdProductType payload: the fields the screens read and write.
public class FdProductType implements Serializable {

    private String productDescription;
    private String productCode;
    /**
     * calMethod is kept as given; nothing here interprets it or ties it to the product code.
     */
    private String calMethod;

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCalMethod() {
        return calMethod;
    }

    public void setCalMethod(String calMethod) {
        this.calMethod = calMethod;
    }
}
