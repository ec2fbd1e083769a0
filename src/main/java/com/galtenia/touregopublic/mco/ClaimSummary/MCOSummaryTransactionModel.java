/*
 * Carries one transaction line of a claim summary, pairing each displayed value with its own label
 * text, and moves between screens as a Parcelable. The no-argument constructor gives every String
 * field an empty value and both amounts 0.00. The Parcel constructor and writeToParcel must handle
 * the thirteen fields in the same order and with the same types, because a Parcel stores no field
 * names. CREATOR is what Android uses to rebuild instances, for example when a screen calls
 * getParcelableArrayList.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.os.Parcel;
import android.os.Parcelable;

public class MCOSummaryTransactionModel implements Parcelable{
    private static final String DATE_ONLY_FORMAT = "dd MMM yyyy";
    private static final String DATE_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm";

    private String craIr;
    private String craIrText;

    /**
     * Each field ending in Text holds the label shown next to the matching value field.
     */
    private String dateText;
    private String date;
    private String refNoText;
    private String refNo;
    private String refundAgency;

    private String retailerText;
    private String retailer;
    private String purchaseAmountText;
    /**
     * Amounts are stored as doubles; they are formatted for display only where they are shown.
     */
    private double purchaseAmount;
    private String gstRefundedAmountText;
    private double gstRefundedAmount;

    /**
     * Empty strings keep the getters of a default-built model from returning null until a setter
     * stores null.
     */
    public MCOSummaryTransactionModel() {
        dateText = "";
        date = "";
        retailerText = "";
        retailer = "";
        purchaseAmountText = "";
        purchaseAmount = 0.00;
        gstRefundedAmountText = "";
        gstRefundedAmount = 0.00;
        craIrText = "";
        craIr = "";
        refNoText = "";
        refNo = "";
        refundAgency = "";
    }
    /**
     * Reads in exactly the order writeToParcel writes: eleven Strings and two doubles, with
     * purchaseAmount sixth and gstRefundedAmount eighth. Swapping two reads, or reading a double
     * where a String was written, shifts every field after it.
     */
    protected MCOSummaryTransactionModel(Parcel in) {
        dateText= in.readString();
        date= in.readString();
        retailerText= in.readString();
        retailer= in.readString();
        purchaseAmountText= in.readString();
        purchaseAmount= in.readDouble();
        gstRefundedAmountText= in.readString();
        gstRefundedAmount= in.readDouble();
        craIrText= in.readString();
        craIr= in.readString();
        refNoText= in.readString();
        refNo= in.readString();
        refundAgency= in.readString();
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRetailerText() {
        return retailerText;
    }

    public void setRetailerText(String retailerText) {
        this.retailerText = retailerText;
    }

    public String getRetailer() {
        return retailer;
    }

    public void setRetailer(String retailer) {
        this.retailer = retailer;
    }

    public String getPurchaseAmountText() {
        return purchaseAmountText;
    }

    public void setPurchaseAmountText(String purchaseAmountText) {
        this.purchaseAmountText = purchaseAmountText;
    }

    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(double purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getGstRefundedAmountText() {
        return gstRefundedAmountText;
    }

    public void setGstRefundedAmountText(String gstRefundedAmountText) {
        this.gstRefundedAmountText = gstRefundedAmountText;
    }

    public double getGstRefundedAmount() {
        return gstRefundedAmount;
    }

    public void setGstRefundedAmount(double gstRefundedAmount) {
        this.gstRefundedAmount = gstRefundedAmount;
    }

    public String getCraIrText() {
        return craIrText;
    }

    public void setCraIrText(String craIrText) {
        this.craIrText = craIrText;
    }

    public String getCraIr() {
        return craIr;
    }

    public void setCraIr(String craIr) {
        this.craIr = craIr;
    }

    public String getRefNoText() {
        return refNoText;
    }

    public void setRefNoText(String refNoText) {
        this.refNoText = refNoText;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getRefundAgency() {
        return refundAgency;
    }

    public void setRefundAgency(String refundAgency) {
        this.refundAgency = refundAgency;
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must keep this
     * name.
     */
    public static final Creator<MCOSummaryTransactionModel> CREATOR = new Creator<MCOSummaryTransactionModel>() {
        @Override
        public MCOSummaryTransactionModel createFromParcel(Parcel in) {
            return new MCOSummaryTransactionModel(in);
        }

        @Override
        public MCOSummaryTransactionModel[] newArray(int size) {
            return new MCOSummaryTransactionModel[size];
        }
    };

    public static Creator<MCOSummaryTransactionModel> getCREATOR() {
        // Returns the same shared CREATOR instance.
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each write here must match a read in the Parcel constructor one for one, so a new field
        // must be added at the same position in both.
        parcel.writeString(dateText);
        parcel.writeString(date);
        parcel.writeString(retailerText);
        parcel.writeString(retailer);
        parcel.writeString(purchaseAmountText);
        parcel.writeDouble(purchaseAmount);
        parcel.writeString(gstRefundedAmountText);
        parcel.writeDouble(gstRefundedAmount);
        parcel.writeString(craIrText);
        parcel.writeString(craIr);
        parcel.writeString(refNoText);
        parcel.writeString(refNo);
        parcel.writeString(refundAgency);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }
}
