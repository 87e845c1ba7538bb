/*
 * Describes one bookable service as five String fields, each with a getter and setter that pass
 * the value straight through, with no parsing or validation.
 */
package com.dorbetor.mobile.models.booking;

import java.io.Serializable;

// One service of a merchant branch: its id, name, booking fee, duration and average rating.
public class MerchantServiceDetailResponse implements Serializable {

    private String id;
    private String name;
    private String bookingFee;
    /**
     * The duration is text with no unit fixed by this class, so any slot arithmetic needs a parse
     * step and an agreed unit.
     */
    private String timeDuration;
    /**
     * The rating stays a string, such as "4.5", and has to be parsed before it is compared or
     * averaged; null means it was never set.
     */
    private String ratingValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookingFee() {
        return bookingFee;
    }

    public void setBookingFee(String bookingFee) {
        this.bookingFee = bookingFee;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(String ratingValue) {
        this.ratingValue = ratingValue;
    }
}
