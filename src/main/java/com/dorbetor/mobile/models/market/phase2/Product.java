/*
 * Holds one market product as a plain serializable bean. It has text fields for name, rating,
 * image, description, price and status, three double quantity limits with a measurement symbol,
 * and an int id. Each getter returns the field as stored and each setter replaces it, with no
 * checking or conversion.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;

// Model of the Product payload: the fields the screens read and write.
public class Product implements Serializable {

    private String name;
    /**
     * Rating and price are strings, not numbers, so any sum or comparison needs parsing first; an
     * unset one reads null.
     */
    private String avgRating;
    private String imagePath;
    private String description;
    private String price;
    private String isActive;
    private String availabilityStatus;
    /**
     * The three quantity bounds are doubles, so fractional values such as 0.5 can be held; an
     * unset bound reads 0.0.
     */
    private double maxQuantityPerOrder;
    private double minQuantityPerOrder;
    private double quantityIncreasingValue;
    /**
     * Held apart from the bounds; nothing here ties the symbol to the numbers.
     */
    private String quantityMeasurementSymbol;
    /**
     * Primitive, so an unset id reads 0 rather than null.
     */
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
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

    public double getQuantityIncreasingValue() {
        return quantityIncreasingValue;
    }

    public void setQuantityIncreasingValue(double quantityIncreasingValue) {
        this.quantityIncreasingValue = quantityIncreasingValue;
    }

    public String getQuantityMeasurementSymbol() {
        return quantityMeasurementSymbol;
    }

    public void setQuantityMeasurementSymbol(String quantityMeasurementSymbol) {
        this.quantityMeasurementSymbol = quantityMeasurementSymbol;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
