/*
 * Holds one purchase item of a transaction. It is filled from JSON through Gson field names and
 * passed between Android components as a Parcelable. Besides the server fields, it keeps two
 * client-side values: a selection flag that starts true and a final gross amount left at -1 until
 * set. The parcel constructor reads the fields in exactly the order writeToParcel writes them, so
 * the two must change together.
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

public class MCOPurchaseItem implements Parcelable {
    /**
     * Input pattern for receiptDateLocal: date and time to the minute joined by a literal T, with
     * no seconds or zone.
     */
    private static final String DATE_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm";
    /**
     * Output pattern: day, short English month name and four-digit year.
     */
    private static final String DATE_ONLY_FORMAT = "dd MMM yyyy";

    @SerializedName("grossAmount")
    private double grossAmount = 0;
    @SerializedName("purchaseItemId")
    private int purchaseItemId;
    @SerializedName("vatRate")
    private double vatRate;
    @SerializedName("exportGrossAmount")
    private double exportGrossAmount;
    /**
     * -1 marks "not edited". Any other value, including 0, replaces grossAmount in
     * getFinalGrossAmount.
     */
    private double finalGrossAmount = -1;
    @SerializedName("receiptNumber")
    private String receiptNumber;
    @SerializedName("receiptDateLocal")
    private String receiptDateLocal;
    @SerializedName("ruleHitReasons")
    private ArrayList<String> receiptRuleHitReasons = new ArrayList<>();
    /**
     * Items start selected. The flag is carried through the parcel but has no JSON name.
     */
    private boolean isSelect = true;

    public MCOPurchaseItem() {
    }

    protected MCOPurchaseItem(Parcel in) {
        grossAmount = in.readDouble();
        purchaseItemId = in.readInt();
        vatRate = in.readDouble();
        exportGrossAmount = in.readDouble();
        receiptNumber = in.readString();
        receiptDateLocal = in.readString();
        // Appends into the list created by the field initializer, which runs before this
        // constructor body.
        in.readList(receiptRuleHitReasons, getClass().getClassLoader());
        isSelect = in.readByte() != 0;
        finalGrossAmount = in.readDouble();
    }

    public static final Creator<MCOPurchaseItem> CREATOR = new Creator<MCOPurchaseItem>() {
        @Override
        public MCOPurchaseItem createFromParcel(Parcel in) {
            return new MCOPurchaseItem(in);
        }

        @Override
        public MCOPurchaseItem[] newArray(int size) {
            return new MCOPurchaseItem[size];
        }
    };

    public double getFinalGrossAmount() {
        // With the default -1 and a grossAmount of 80 this returns 80; after
        // setFinalGrossAmount(60) it returns 60.
        return finalGrossAmount == -1 ? grossAmount : finalGrossAmount;
    }

    public void setFinalGrossAmount(double finalGrossAmount) {
        this.finalGrossAmount = finalGrossAmount;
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

    public int getPurchaseItemId() {
        return purchaseItemId;
    }

    public void setPurchaseItemId(int purchaseItemId) {
        this.purchaseItemId = purchaseItemId;
    }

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
     * Parses the stored local date with the full pattern and reformats it as day, month and year
     * in English. Text that does not match the pattern is caught as a ParseException, logged, and
     * yields an empty string.
     */
    public String getIssuingDateLocalFormatted(){
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FULL_FORMAT);
            SimpleDateFormat dateLocalFormat = new SimpleDateFormat(DATE_ONLY_FORMAT, Locale.ENGLISH);
            Date date = simpleDateFormat.parse(receiptDateLocal);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return dateLocalFormat.format(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(grossAmount);
        dest.writeInt(purchaseItemId);
        dest.writeDouble(vatRate);
        dest.writeDouble(exportGrossAmount);
        dest.writeString(receiptNumber);
        dest.writeString(receiptDateLocal);
        dest.writeList(receiptRuleHitReasons);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeDouble(finalGrossAmount);
    }
}
