/*
 * Request body with one settable nickname; a null or empty name is not rejected here.
 */
package com.dorbetor.mobile.models.profile;

/**
 * Renames a linked bank account.
 */
public class BankAccountName {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
