/*
 * Gathers what is needed to open an Oyes account: login name and password, the company's id and
 * name, the employee id, country code, the wallet account id and the upid of a nominated bank
 * account. Each value is stored exactly as given by its setter and returned unchanged.
 */
package com.dorbetor.mobile.models.bank.oyes;

/**
 * Opens an Oyes account for an employee of a company.
 */
public class AddOyesAccRequest {
    private String user_name;
    private String password;
    /**
     * company_id and ipayAccountId are ints that read 0 until set; the other fields stay null.
     */
    private int company_id;
    private int ipayAccountId;
    /**
     * The nominated bank account is given by a string id only; nothing here checks that it exists.
     */
    private String nominatingBankAccUpId;
    private String empId;
    private String comapanyName;
    private String countryCode;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getIpayAccountId() {
        return ipayAccountId;
    }

    public void setIpayAccountId(int ipayAccountId) {
        this.ipayAccountId = ipayAccountId;
    }

    public String getNominatingBankAccUpId() {
        return nominatingBankAccUpId;
    }

    public void setNominatingBankAccUpId(String nominatingBankAccUpId) {
        this.nominatingBankAccUpId = nominatingBankAccUpId;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getComapanyName() {
        return comapanyName;
    }

    public void setComapanyName(String comapanyName) {
        this.comapanyName = comapanyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
