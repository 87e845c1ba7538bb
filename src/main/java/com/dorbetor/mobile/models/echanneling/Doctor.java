package com.dorbetor.mobile.models.echanneling;

import java.io.Serializable;

// Model of the Doctor payload: the fields the screens read and write.
public class Doctor implements Serializable {

    private String docFName;
    private String docLName;

    public String getDocFName() {
        return docFName;
    }

    public void setDocFName(String docFName) {
        this.docFName = docFName;
    }

    public String getDocLName() {
        return docLName;
    }

    public void setDocLName(String docLName) {
        this.docLName = docLName;
    }
}
