/*
 * Describes one company offered for account opening: an int id plus a code and a display name,
 * each with a plain getter and setter.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * A company whose employees can open an Oyes savings account.
 */
public class OyesCompanyResponse {
    /**
     * Reads 0 until set.
     */
    private int id;
    private String companyCode;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
