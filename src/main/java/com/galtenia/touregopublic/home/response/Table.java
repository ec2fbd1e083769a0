/*
 * Holds one refund table row as the raw strings from the JSON and offers numeric views of them.
 */
package com.galtenia.touregopublic.home.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Table {

    @SerializedName("from")
    @Expose
    private String from;
    @SerializedName("refund_amount")
    @Expose
    private String refundAmount;

    public String getFrom() {
        return from;
    }

    /**
     * Any parse failure yields 0 rather than an exception. This covers a null from and text such
     * as "abc", so a row missing its threshold reads as starting at 0. A value of "100" gives
     * 100.0.
     */
    public double getFromDouble() {
        try {
            return Double.parseDouble(from);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Uses the same fallback: "4.00" gives 4.0, and a missing amount gives 0.
     */
    public double getRefundAmountDouble() {
        try {
            return Double.parseDouble(refundAmount);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

}
