/*
 * Names one bank with its id and logo image path. It is Serializable so an instance can be written
 * out with Java serialization, and every field it holds is itself serializable.
 */
package com.dorbetor.mobile.models.bank;

import java.io.Serializable;

/**
 * A bank that accounts can be linked from.
 */
public class Bank implements Serializable {
    private int id;
    private String name;
    private String logoImagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoImagePath() {
        return logoImagePath;
    }

    public void setLogoImagePath(String logoImagePath) {
        this.logoImagePath = logoImagePath;
    }
}
