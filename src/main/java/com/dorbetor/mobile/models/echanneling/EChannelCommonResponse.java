package com.dorbetor.mobile.models.echanneling;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

// Model of the EChannelCommonResponse payload: the fields the screens read and write.
public class EChannelCommonResponse implements Serializable {

    private JsonArray list;
    private JsonObject data;

    public JsonArray getList() {
        return list;
    }

    public void setList(JsonArray list) {
        this.list = list;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
