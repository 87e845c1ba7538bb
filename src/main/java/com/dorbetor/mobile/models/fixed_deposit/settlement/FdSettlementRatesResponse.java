/*
 * Holds a settlement-rates result as four Strings: capital, asAtStlInterestProfit, asAtStlWHT and
 * finalPayment, each with a getter and setter.
 */
package com.dorbetor.mobile.models.fixed_deposit.settlement;

import java.io.Serializable;

// Model of the FdSettlementRatesResponse payload: the fields the screens read and write.
public class FdSettlementRatesResponse implements Serializable {

    /**
     * All amounts stay as text, and nothing here parses them or checks that finalPayment agrees
     * with the other three, so any arithmetic needs parsing first.
     */
    private String capital;
    private String asAtStlInterestProfit;
    private String asAtStlWHT;
    private String finalPayment;

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getAsAtStlInterestProfit() {
        return asAtStlInterestProfit;
    }

    public void setAsAtStlInterestProfit(String asAtStlInterestProfit) {
        this.asAtStlInterestProfit = asAtStlInterestProfit;
    }

    public String getAsAtStlWHT() {
        return asAtStlWHT;
    }

    public void setAsAtStlWHT(String asAtStlWHT) {
        this.asAtStlWHT = asAtStlWHT;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public void setFinalPayment(String finalPayment) {
        this.finalPayment = finalPayment;
    }
}
