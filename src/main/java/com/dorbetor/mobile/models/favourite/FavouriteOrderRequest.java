/*
 * Both ids are ints, so an unset field is sent as 0. customerFavouriteId names the favourite and
 * widgetIndex the target position, with no range check here.
 */
package com.dorbetor.mobile.models.favourite;

/**
 * Moves a favourite to a home widget position.
 */
public class FavouriteOrderRequest {
    private int customerFavouriteId;
    private int widgetIndex;

    public int getCustomerFavouriteId() {
        return customerFavouriteId;
    }

    public void setCustomerFavouriteId(int customerFavouriteId) {
        this.customerFavouriteId = customerFavouriteId;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }
}
