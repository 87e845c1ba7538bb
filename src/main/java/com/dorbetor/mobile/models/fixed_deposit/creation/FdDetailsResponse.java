package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.List;

// Model of the FdDetailsResponse payload: the fields the screens read and write.
public class FdDetailsResponse implements Serializable {

    private List<Object> terms;

    public List<Object> getTerms() {
        return terms;
    }

    public void setTerms(List<Object> terms) {
        this.terms = terms;
    }
}
