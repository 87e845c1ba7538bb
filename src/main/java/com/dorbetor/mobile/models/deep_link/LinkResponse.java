package com.dorbetor.mobile.models.deep_link;

import java.util.ArrayList;

/**
 * One page of payment requests sent by link: how many there are and the requests.
 */
public class LinkResponse {
    private int count;
    private ArrayList<RequestByLink> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<RequestByLink> getData() {
        return data;
    }

    public void setData(ArrayList<RequestByLink> data) {
        this.data = data;
    }
}
