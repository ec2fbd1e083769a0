package com.galtenia.touregopublic.home.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" object of the refund table: version, VAT rate (a numeric string such as "8") and the
 * rows.
 */
public class Data {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("vat_rate")
    @Expose
    private String vatRate;
    @SerializedName("table")
    @Expose
    private List<Table> table;

    public String getVersion() {
        return version;
    }

    public List<Table> getTable() {
        return table;
    }

    /**
     * The VAT rate as an integer percentage; a rate with decimals is truncated, a missing or
     * non-numeric rate gives 0.
     */
    public int getVatRateInteger() {
        try {
            return (int) Double.parseDouble(vatRate);
        } catch (Exception e) {
            return 0;
        }
    }
}
