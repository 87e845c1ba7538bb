package com.dorbetor.mobile.models.fixed_deposit.creation;

import java.io.Serializable;
import java.util.ArrayList;

// Model of the FdDetailsResponse payload: the fields the screens read and write.
public class FdDetailsResponse implements Serializable {

    private ArrayList<Term> terms;

    public ArrayList<Term> getTerms() {
        return terms;
    }

    public void setTerms(ArrayList<Term> terms) {
        this.terms = terms;
    }
}
