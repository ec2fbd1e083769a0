/*
 * Gson target for a receipt returned by the server; every field is read-only except the category,
 * which can be replaced after parsing.
 */
package com.galtenia.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.galtenia.model.ReceiptCategoryModel;

import java.util.ArrayList;

public class ReceiptResponseModel {
    @SerializedName("receiptId")
    private long   receiptId;
    @SerializedName("receiptNumber")
    private String receiptNumber;
    @SerializedName("status")
    private int    status;
    /**
     * The JSON key is retailer, read as a numeric id into retailerId.
     */
    @SerializedName("retailer")
    private long   retailerId;
    /**
     * Read as a plain long; the time unit is whatever the server sends.
     */
    @SerializedName("timeOfIssued")
    private long     timeOfIssued;
    /**
     * Read as a long number, not as a nested ticket object.
     */
    @SerializedName("etrsTicket")
    private long   etrsTicket;
    @SerializedName("amount")
    private double amount;
    @SerializedName("category")
    private ReceiptCategoryModel category;
    /**
     * The key is listimages in lowercase; Gson leaves this field null when the key is absent.
     */
    @SerializedName("listimages")
    private ArrayList<ImageResponseModel> listimages;

    public long getReceiptId() {
        return receiptId;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public int getStatus() {
        return status;
    }

    public long getRetailerId() {
        return retailerId;
    }

    public long getTimeOfIssued() {
        return timeOfIssued;
    }

    public long getEtrsTicket() {
        return etrsTicket;
    }

    public double getAmount() {
        return amount;
    }

    public ArrayList<ImageResponseModel> getListimages() {
        return listimages;
    }

    public ReceiptCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ReceiptCategoryModel category) {
        this.category = category;
    }
}
