/*
 * Groups purchase items under one receipt with its VAT rate, gross and export gross amounts, local
 * date and rule hit reasons, filled from JSON through Gson names. Instances move between
 * components as a Parcelable. An optional final export gross amount takes the place of the
 * server's export gross amount once it is set. The selection flag starts true and is kept in the
 * parcel.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MCOSamePurchaseItemGroup implements Parcelable {

    /**
     * Input pattern for receiptDateLocal (date, a literal T, hours and minutes), followed by the
     * display pattern produced from it.
     */
    private static final String DATE_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm";
    private static final String DATE_ONLY_FORMAT = "dd MMM yyyy";
    private double grossAmount = 0.0;
    @SerializedName("vatRate")
    private double vatRate;
    @SerializedName("exportGrossAmount")
    private double exportGrossAmount;
    @SerializedName("receiptNumber")
    private String receiptNumber;
    @SerializedName("receiptDateLocal")
    private String receiptDateLocal;
    @SerializedName("ruleHitReasons")
    private ArrayList<String> receiptRuleHitReasons = new ArrayList<>();
    private ArrayList<MCOPurchaseItem> mcoPurchaseItems = new ArrayList<>();

    /**
     * Starts true and is carried through the parcel as a single byte.
     */
    private boolean isSelect = true;

    /**
     * Returns the server's exportGrossAmount until a final amount has been set; -1.0 marks unset,
     * so setting exactly -1.0 also falls back.
     */
    public double getFinalExportGrossAmount() {
        if (finalExportGrossAmount == -1.0)
            return exportGrossAmount;
        return finalExportGrossAmount;
    }

    public void setFinalExportGrossAmount(double finalExportGrossAmount) {
        this.finalExportGrossAmount = finalExportGrossAmount;
    }

    /**
     * Starts at the -1.0 marker, meaning no override.
     */
    private double finalExportGrossAmount = -1.0;

    public MCOSamePurchaseItemGroup(){}

    /**
     * Reads in the same order writeToParcel writes, with purchaseItemId second even though it is
     * declared further down; both lists are filled into the instances created by the field
     * initialisers.
     */
    protected MCOSamePurchaseItemGroup(Parcel in) {
        grossAmount = in.readDouble();
        purchaseItemId = in.readString();
        vatRate = in.readDouble();
        exportGrossAmount = in.readDouble();
        receiptNumber = in.readString();
        receiptDateLocal = in.readString();
        in.readList(receiptRuleHitReasons, getClass().getClassLoader());
        isSelect = in.readByte() != 0;
        finalExportGrossAmount = in.readDouble();
        in.readList(mcoPurchaseItems, getClass().getClassLoader());
    }



    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ArrayList<String> getReceiptRuleHitReasons() {
        return receiptRuleHitReasons;
    }

    public void setReceiptRuleHitReasons(ArrayList<String> receiptRuleHitReasons) {
        this.receiptRuleHitReasons = receiptRuleHitReasons;
    }

    public String getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(String purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

    private String purchaseItemId;

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getVatRate() {
        return vatRate;
    }

    public void setVatRate(double vatRate) {
        this.vatRate = vatRate;
    }

    public double getExportGrossAmount() {
        return exportGrossAmount;
    }

    public void setExportGrossAmount(double exportGrossAmount) {
        this.exportGrossAmount = exportGrossAmount;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getReceiptDateLocal() {
        return receiptDateLocal;
    }

    public void setReceiptDateLocal(String receiptDateLocal) {
        this.receiptDateLocal = receiptDateLocal;
    }

    /**
     * Converts receiptDateLocal from the full pattern to day, abbreviated English month and year.
     * Returns an empty string when the date is null or does not parse; a parse failure is printed,
     * not thrown. Parsing uses the device default zone and locale.
     */
    public String getIssuingDateLocalFormatted() {
        String formattedDate = "";

        try {
            SimpleDateFormat inputDate = new SimpleDateFormat(DATE_FULL_FORMAT);
            SimpleDateFormat destinationFormat= new SimpleDateFormat(DATE_ONLY_FORMAT, Locale.ENGLISH);

            if (getReceiptDateLocal() == null)
                return formattedDate;

            Date date = inputDate.parse(getReceiptDateLocal());

            inputDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            formattedDate = destinationFormat.format(date);


        } catch (ParseException p) {
            p.printStackTrace();
        }

        return formattedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(grossAmount);
        dest.writeString(purchaseItemId);
        dest.writeDouble(vatRate);
        dest.writeDouble(exportGrossAmount);
        dest.writeString(receiptNumber);
        dest.writeString(receiptDateLocal);
        dest.writeList(receiptRuleHitReasons);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeDouble(finalExportGrossAmount);
        dest.writeList(mcoPurchaseItems);
    }

    public static final Creator<MCOSamePurchaseItemGroup> CREATOR = new Creator<MCOSamePurchaseItemGroup>() {
        @Override
        public MCOSamePurchaseItemGroup createFromParcel(Parcel in) {
            return new MCOSamePurchaseItemGroup(in);
        }

        @Override
        public MCOSamePurchaseItemGroup[] newArray(int size) {
            return new MCOSamePurchaseItemGroup[size];
        }
    };

    public ArrayList<MCOPurchaseItem> getMcoPurchaseItems() {
        return mcoPurchaseItems;
    }

    public void setMcoPurchaseItems(ArrayList<MCOPurchaseItem> mcoPurchaseItems) {
        this.mcoPurchaseItems = mcoPurchaseItems;
    }
}
