package com.dorbetor.mobile.models.merchant;

/**
 * A driver's account balance with the taxi company; below zero is owed.
 */
public class YouCabDriverOutstandingResponse {
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
