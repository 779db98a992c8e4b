package com.ce.android.base.app.util.payment.heartland;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A card as Heartland's token service takes it; it is sent once to be tokenised and never kept.
 */
public class HpsCreditCard {

    private String number;
    private String cvv;
    private int expMonth;
    private int expYear;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @JsonProperty("cvc")
    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @JsonProperty("exp_month")
    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    @JsonProperty("exp_year")
    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }
}
