package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CRIBResponse payload: the customer's KYC state and CRIB registration the screens read.
public class CRIBResponse implements Serializable {
    private KycEkycDetails kycEkycDetails;
    private String isExist;
    private CribRegistrationDetails cribRegistrationDetails;
    private String initialRegister;

    public KycEkycDetails getKycEkycDetails() {
        return kycEkycDetails;
    }

    public void setKycEkycDetails(KycEkycDetails kycEkycDetails) {
        this.kycEkycDetails = kycEkycDetails;
    }

    public String getIsExist() {
        return isExist;
    }

    public void setIsExist(String isExist) {
        this.isExist = isExist;
    }

    public CribRegistrationDetails getCribRegistrationDetails() {
        return cribRegistrationDetails;
    }

    public void setCribRegistrationDetails(CribRegistrationDetails cribRegistrationDetails) {
        this.cribRegistrationDetails = cribRegistrationDetails;
    }

    public String getInitialRegister() {
        return initialRegister;
    }

    public void setInitialRegister(String initialRegister) {
        this.initialRegister = initialRegister;
    }

    public static class KycEkycDetails implements Serializable {
        private String kycMode;
        private String status;

        public String getKycMode() {
            return kycMode;
        }

        public void setKycMode(String kycMode) {
            this.kycMode = kycMode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class CribRegistrationDetails implements Serializable {
        private String status;
        private String title;
        private String fullName;
        private String nameWithInitials;
        private String gender;
        private String nic;
        private String dob;
        private String mobile;
        private String email;
        private String address;
        private String idSide1;
        private String idSide2;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getNameWithInitials() {
            return nameWithInitials;
        }

        public void setNameWithInitials(String nameWithInitials) {
            this.nameWithInitials = nameWithInitials;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getNic() {
            return nic;
        }

        public void setNic(String nic) {
            this.nic = nic;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIdSide1() {
            return idSide1;
        }

        public void setIdSide1(String idSide1) {
            this.idSide1 = idSide1;
        }

        public String getIdSide2() {
            return idSide2;
        }

        public void setIdSide2(String idSide2) {
            this.idSide2 = idSide2;
        }
    }
}
