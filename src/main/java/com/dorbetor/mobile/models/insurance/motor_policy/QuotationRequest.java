/*
 * Holds fifteen strings that describe a vehicle and its insured party, each with a getter and
 * setter that only read or replace the field. Because every value is text, dates, years and codes
 * keep whatever format the caller gave, and nothing checks that required fields are set. Unset
 * fields stay null, so a partly filled request is still a valid object. It is Serializable without
 * a serialVersionUID, so renaming or adding a field changes its stream version.
 */
package com.dorbetor.mobile.models.insurance.motor_policy;

import java.io.Serializable;

// The motor policy quotation request the two wizard steps fill: the vehicle, its registration and
// the insured, sent as JSON to the summary screen.
public class QuotationRequest implements Serializable {

    private String productCode;
    private String usage;
    private String bodyType;
    /**
     * Make and model are two separate codes; changing the make leaves the older model code in
     * place until setModelCode is also called.
     */
    private String makeCode;
    private String modelCode;
    private String registrationNo;
    /**
     * The registration date and manufacturer year are plain text with no format or range enforced,
     * so any comparison between them has to parse them first.
     */
    private String registrationDate;
    private String manufacturerYear;
    private String fuelType;
    private String engineNo;
    private String chassisNo;
    /**
     * Holds a path string only; the class neither reads nor checks the file.
     */
    private String documentPath;
    private String idType;
    private String insuredName;
    private String si;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getManufacturerYear() {
        return manufacturerYear;
    }

    public void setManufacturerYear(String manufacturerYear) {
        this.manufacturerYear = manufacturerYear;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }
}
