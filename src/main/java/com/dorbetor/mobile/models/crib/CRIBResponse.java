package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CRIBResponse payload: the fields the screens read and write.
public class CRIBResponse implements Serializable {

    private String kycEkycDetails;
    private String isExist;
    private String cribRegistrationDetails;
    private String initialRegister;

    public String getKycEkycDetails() {
        return kycEkycDetails;
    }

    public void setKycEkycDetails(String kycEkycDetails) {
        this.kycEkycDetails = kycEkycDetails;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public String getCribRegistrationDetails() {
        return cribRegistrationDetails;
    }

    public void setCribRegistrationDetails(String cribRegistrationDetails) {
        this.cribRegistrationDetails = cribRegistrationDetails;
    }

    public String getInitialRegister() {
        return initialRegister;
    }

    public void setInitialRegister(String initialRegister) {
        this.initialRegister = initialRegister;
    }
}
