package com.dorbetor.mobile.models.history;

/**
 * A favourite of the user, used to filter the history by payee.
 */
public class CustomerFavourite {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
