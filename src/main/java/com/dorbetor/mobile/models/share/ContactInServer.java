package com.dorbetor.mobile.models.share;

/**
 * A number of the user's contacts that belongs to a registered user; swipeAndPay is "Y" or "N".
 */
public class ContactInServer {
    public String contact;
    public String swipeAndPay;
    private String upid;
    private String otherUserName;

    public String getUpid() {
        return upid;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
