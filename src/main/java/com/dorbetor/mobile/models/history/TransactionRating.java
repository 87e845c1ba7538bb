package com.dorbetor.mobile.models.history;

/**
 * Whether the user already rated a transaction ("Y").
 */
public class TransactionRating {
    private String isRated;

    public String getIsRated() {
        return isRated;
    }
}
