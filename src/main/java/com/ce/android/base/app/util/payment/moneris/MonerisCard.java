/*
 * Plain holder whose field names equal the form keys that MonerisTokenService posts; that service
 * reads each getter once to build the form.
 */
package com.ce.android.base.app.util.payment.moneris;

/**
 * A card as Moneris' hosted tokenisation takes it (its form fields); sent once, never kept.
 */
public class MonerisCard {

    /**
     * Holds the card number; like the other fields, MonerisTokenService sends it once and
     * URL-encodes it there.
     */
    private String input_data;
    private String input_cvd;
    private String input_exp;
    private String hpt_id;

    public String getInput_data() {
        return input_data;
    }

    public void setInput_data(String input_data) {
        this.input_data = input_data;
    }

    public String getInput_cvd() {
        return input_cvd;
    }

    public void setInput_cvd(String input_cvd) {
        this.input_cvd = input_cvd;
    }

    /** "MMYY". */
    public String getInput_exp() {
        return input_exp;
    }

    public void setInput_exp(String input_exp) {
        this.input_exp = input_exp;
    }

    public String getHpt_id() {
        return hpt_id;
    }

    public void setHpt_id(String hpt_id) {
        this.hpt_id = hpt_id;
    }
}
