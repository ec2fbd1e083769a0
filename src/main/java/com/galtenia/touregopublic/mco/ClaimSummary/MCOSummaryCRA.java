/*
 * Holds one agency's contact details and transaction totals and moves them between components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same eight fields in the
 * same order: five strings, then the int count, then the two double totals. A new field has to go
 * in at the same spot in both, or every later value is read into the wrong field. Fields are plain
 * data with setters, so nothing here checks the totals against the transaction count.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One refund agency (CRA/IR) of a claim summary with the totals of its transactions, filled by
 * StampHelper from the claimsSummary's CrasConsolidated and TransactionsConsolidated.
 */
public class MCOSummaryCRA implements Parcelable {

    private String id;
    private String name;
    private String contact;
    /**
     * Set and parcelled but has no getter, so it only travels with the object.
     */
    private String contactText;
    private String email;
    private int noOfTransaction;
    private double totalGstRefund;
    private double totalPurchaseAmount;

    public MCOSummaryCRA() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side alone shifts all
     * later fields.
     */
    protected MCOSummaryCRA(Parcel in) {
        id = in.readString();
        name = in.readString();
        contact = in.readString();
        contactText = in.readString();
        email = in.readString();
        noOfTransaction = in.readInt();
        totalGstRefund = in.readDouble();
        totalPurchaseAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(contact);
        dest.writeString(contactText);
        dest.writeString(email);
        dest.writeInt(noOfTransaction);
        dest.writeDouble(totalGstRefund);
        dest.writeDouble(totalPurchaseAmount);
    }

    @Override
    public int describeContents() {
        // 0 because no field carries a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<MCOSummaryCRA> CREATOR = new Creator<MCOSummaryCRA>() {
        @Override
        public MCOSummaryCRA createFromParcel(Parcel in) {
            return new MCOSummaryCRA(in);
        }

        @Override
        public MCOSummaryCRA[] newArray(int size) {
            return new MCOSummaryCRA[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * There is no matching getter; the value is only read back through the parcel.
     */
    public void setContactText(String contactText) {
        this.contactText = contactText;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getNoOfTransaction() {
        return noOfTransaction;
    }

    public void setNoOfTransaction(int noOfTransaction) {
        this.noOfTransaction = noOfTransaction;
    }

    public double getTotalGstRefund() {
        return totalGstRefund;
    }

    public void setTotalGstRefund(double totalGstRefund) {
        this.totalGstRefund = totalGstRefund;
    }

    public double getTotalPurchaseAmount() {
        return totalPurchaseAmount;
    }

    public void setTotalPurchaseAmount(double totalPurchaseAmount) {
        this.totalPurchaseAmount = totalPurchaseAmount;
    }
}
