package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the EChannelCommonResponse payload: the fields the screens read and write.
public class EChannelCommonResponse implements Serializable {

    private String list;
    private String data;

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
