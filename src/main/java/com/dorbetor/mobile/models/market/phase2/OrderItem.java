/*
 * Holds one line of a placed order: product id, name, price, quantity and amount, all as strings,
 * so any total must be parsed first.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the OrderItem payload: the fields the screens read and write.
public class OrderItem implements Serializable {

    private String productId;
    private String name;
    private String price;
    private String quantity;
    /**
     * Line amount as text; nothing checks that it equals price times quantity, so price 2.50 with
     * quantity 3 need not be stored as 7.50.
     */
    private String amout;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }
}
