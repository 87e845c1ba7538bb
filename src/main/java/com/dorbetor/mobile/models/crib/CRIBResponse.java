/*
 * Combines a customer's identity check state, an existence flag, registration details and an
 * initial-registration marker as one response. The two nested types expose getters only, so their
 * fields are filled only by direct field writes, such as a deserializer, while the four outer
 * fields also have setters.
 */
package com.dorbetor.mobile.models.crib;

import java.io.Serializable;

// Model of the CRIBResponse payload: the fields the screens read and write.
public class CRIBResponse implements Serializable {

    /**
     * Null when no check details were supplied; callers must test it before reading kycMode or
     * status.
     */
    private KycEkycDetails kycEkycDetails;
    /**
     * The existence flag is a string, not a boolean, so callers compare its text, and null is a
     * separate case from any false value.
     */
    private String isExist;
    private CribRegistrationDetails cribRegistrationDetails;
    /**
     * A string marker independent of isExist; nothing here keeps the two consistent.
     */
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

    /**
     * Has only getters, so kycMode and status stay null unless written directly.
     */
    public static class KycEkycDetails implements Serializable {
        private String kycMode;
        private String status;

        public String getKycMode() {
            return kycMode;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Twelve read-only strings that hold the registration record as supplied; none is parsed or
     * validated.
     */
    public static class CribRegistrationDetails implements Serializable {
        private String status;
        private String email;
        private String mobile;
        private String title;
        private String fullName;
        private String nameWithInitials;
        private String gender;
        private String nic;
        /**
         * The date of birth stays a string, so its format is whatever the supplier sent.
         */
        private String dob;
        private String address;
        /**
         * The two sides of the identity document are stored as strings only; this class does not
         * decode them.
         */
        private String idSide1;
        private String idSide2;

        public String getStatus() {
            return status;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTitle() {
            return title;
        }

        public String getFullName() {
            return fullName;
        }

        public String getNameWithInitials() {
            return nameWithInitials;
        }

        public String getGender() {
            return gender;
        }

        public String getNic() {
            return nic;
        }

        public String getDob() {
            return dob;
        }

        public String getAddress() {
            return address;
        }

        public String getIdSide1() {
            return idSide1;
        }

        public String getIdSide2() {
            return idSide2;
        }
    }
}
