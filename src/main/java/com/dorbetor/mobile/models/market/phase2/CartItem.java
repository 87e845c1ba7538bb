/*
 * Holds one line of a cart: the product, its quantity and the limits on that quantity, plus price
 * and amount. Quantities and limits are doubles, so fractional steps can be stored, while price
 * and amount are kept as strings exactly as received. The class does no arithmetic and enforces
 * none of the limits, so any check of quantity against min, max or step falls to the caller.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the CartItem payload: the fields the screens read and write.
public class CartItem implements Serializable {

    /**
     * Current quantity; nothing ties it to the step or the limits below, so the setter stores any
     * value, including a negative one.
     */
    private double quantity;
    /**
     * Step size as received; the class never adds it to quantity, so stepping from 1.0 by 0.5 to
     * 1.5 is done by the caller.
     */
    private double quantityIncreasingValue;
    private double maxQuantityPerOrder;
    private double minQuantityPerOrder;
    private int id;
    private String productName;
    private String productAvailabilityStatus;
    /**
     * Flag held as a string, not a boolean, so code reads its text rather than a true or false
     * value.
     */
    private String isActiveProduct;
    private String productStatus;
    /**
     * Price and amount are strings, so sums or comparisons need parsing first, for example turning
     * "2.50" into a number before multiplying by quantity.
     */
    private String price;
    private String quantityMeasurementSymbol;
    private String amount;

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getQuantityIncreasingValue() {
        return quantityIncreasingValue;
    }

    public void setQuantityIncreasingValue(double quantityIncreasingValue) {
        this.quantityIncreasingValue = quantityIncreasingValue;
    }

    public double getMaxQuantityPerOrder() {
        return maxQuantityPerOrder;
    }

    public void setMaxQuantityPerOrder(double maxQuantityPerOrder) {
        this.maxQuantityPerOrder = maxQuantityPerOrder;
    }

    public double getMinQuantityPerOrder() {
        return minQuantityPerOrder;
    }

    public void setMinQuantityPerOrder(double minQuantityPerOrder) {
        this.minQuantityPerOrder = minQuantityPerOrder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAvailabilityStatus() {
        return productAvailabilityStatus;
    }

    public void setProductAvailabilityStatus(String productAvailabilityStatus) {
        this.productAvailabilityStatus = productAvailabilityStatus;
    }

    public String getIsActiveProduct() {
        return isActiveProduct;
    }

    public void setIsActiveProduct(String isActiveProduct) {
        this.isActiveProduct = isActiveProduct;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantityMeasurementSymbol() {
        return quantityMeasurementSymbol;
    }

    public void setQuantityMeasurementSymbol(String quantityMeasurementSymbol) {
        this.quantityMeasurementSymbol = quantityMeasurementSymbol;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
