/*
 * Holds one purchase transaction: shop details, amounts, purchase items and rule-hit reasons,
 * filled from JSON through the Gson field names and passed between Android components as a
 * Parcelable. Gson fills the annotated fields by name. writeToParcel and the Parcel constructor
 * copy the same fields in one fixed order, which both must keep. Besides the received data, the
 * model keeps local state: a selection flag, an override for the gross amount and a list of
 * grouped purchase items. Two helpers build display text, the issuing date as day, short month and
 * year, and the shop name joined from its two parts.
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

public class MCOTransactionModel implements Parcelable {

    @SerializedName("transactionId")
    private String transactionId = "";

    @SerializedName("shopVatRegistrationNumber")
    private String shopVatRegistrationNumber = "";

    @SerializedName("shopName1")
    private String shopName1 = "";

    @SerializedName("shopName2")
    private String shopName2 = "";

    @SerializedName("shopCountryIsoNumber")
    private String shopCountryIsoNumber = "";

    @SerializedName("grossAmount")
    private double grossAmount = 0.00;

    /**
     * -1 marks "no override", and getFinalGrossAmount then falls back to grossAmount. This field
     * is not written to the parcel, so a copy rebuilt from a parcel starts again at -1 and reports
     * grossAmount.
     */
    private double finalGrossAmount = -1;

    @SerializedName("purchaseItems")
    private ArrayList<MCOPurchaseItem> purchaseItems = new ArrayList<MCOPurchaseItem>();

    @SerializedName("refundAmount")
    private double refundAmount = 0.00;

    /**
     * Starts true for every new model. It has no SerializedName but is carried through the parcel
     * as one byte.
     */
    private boolean isSelect = true;

    @SerializedName("isEarlyRefund")
    private boolean isEarlyRefund = false;

    @SerializedName(value = "ruleHitReasons")
    private ArrayList<String> transactionRuleHitReasons = new ArrayList<String>();

    /**
     * Starts as an empty list. It has no SerializedName and is the last value written to and read
     * from the parcel.
     */
    private ArrayList<MCOSamePurchaseItemGroup> mcoSamePurchaseItemGroupArrayList = new ArrayList<MCOSamePurchaseItemGroup>();

    @SerializedName("docIdentifierNumericCode")
    private String docIdentifierNumericCode;

    @SerializedName("issuingDateLocal")
    private String issuingDateLocal;

    @SerializedName("shopId")
    private int shopId;

    @SerializedName("shopZipCode")
    private String shopZipCode;

    @SerializedName("shopCity")
    private String shopCity;

    @SerializedName("shopStreetAddress1")
    private String shopStreetAddress1;

    @SerializedName("shopStreetAddress2")
    private String shopStreetAddress2;

    @SerializedName("shopStreetAddress3")
    private String shopStreetAddress3;

    @SerializedName("currencyIsoCode")
    private String currencyIsoCode;

    @SerializedName("shopInvoiceNumber")
    private String shopInvoiceNumber;

    @SerializedName("refundCurrencyIsoCode")
    private String refundCurrencyIsoCode;

    @SerializedName("craName")
    private String craName;

    /**
     * Parses input such as "2021-03-05T09:40", with a literal T between date and time and no
     * seconds.
     */
    private static final String DATE_FULL_FORMAT = "yyyy-MM-dd'T'HH:mm";  //2020-01-26T16:22
    private static final String DATE_ONLY_FORMAT = "dd MMM yyyy"; //26 Jan 2020

    /**
     * Android rebuilds parcelled objects through a public static field with exactly this name, so
     * it must not be renamed.
     */
    public static final Parcelable.Creator<MCOTransactionModel> CREATOR = new Parcelable.Creator<MCOTransactionModel>() {
        @Override
        public MCOTransactionModel createFromParcel(Parcel in) {
            return new MCOTransactionModel(in);
        }

        @Override
        public MCOTransactionModel[] newArray(int size) {
            return new MCOTransactionModel[size];
        }
    };


    public MCOTransactionModel() {}

    /**
     * The write order here is the parcel format. The Parcel constructor reads values back in
     * exactly this sequence, so adding or moving a field means changing both places; otherwise
     * every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(transactionId);
        dest.writeString(docIdentifierNumericCode);
        dest.writeString(issuingDateLocal);
        dest.writeInt(shopId);
        dest.writeString(shopVatRegistrationNumber);
        dest.writeString(shopName1);
        dest.writeString(shopName2);
        dest.writeString(shopCountryIsoNumber);
        dest.writeString(shopZipCode);
        dest.writeString(shopCity);
        dest.writeString(shopStreetAddress1);
        dest.writeString(shopStreetAddress2);
        dest.writeString(shopStreetAddress3);
        dest.writeString(currencyIsoCode);
        dest.writeDouble(grossAmount);
        dest.writeString(shopInvoiceNumber);
        // writeList passes each element through Parcel.writeValue, so the element type must be one
        // writeValue can handle.
        dest.writeList(purchaseItems);
        dest.writeString(refundCurrencyIsoCode);
        dest.writeDouble(refundAmount);
        dest.writeString(craName);
        dest.writeByte((byte) (isSelect ? 1 : 0)); //true==1 false==0
        dest.writeByte((byte) (isEarlyRefund ? 1 : 0));
        dest.writeList(transactionRuleHitReasons);
        dest.writeList(mcoSamePurchaseItemGroupArrayList);
    }

    /**
     * Field initializers run before this body, so the three list fields are already empty lists
     * here. readList appends into them, and they need no allocation.
     */
    protected MCOTransactionModel(Parcel in) {
        transactionId = in.readString();
        docIdentifierNumericCode = in.readString();
        issuingDateLocal = in.readString();
        shopId = in.readInt();
        shopVatRegistrationNumber = in.readString();
        shopName1 = in.readString();
        shopName2 = in.readString();
        shopCountryIsoNumber = in.readString();
        shopZipCode = in.readString();
        shopCity = in.readString();
        shopStreetAddress1 = in.readString();
        shopStreetAddress2 = in.readString();
        shopStreetAddress3 = in.readString();
        currencyIsoCode = in.readString();
        grossAmount = in.readDouble();
        shopInvoiceNumber = in.readString();
        // The class loader of this class resolves the element classes named in the parcel when
        // each list item is rebuilt.
        in.readList(purchaseItems, getClass().getClassLoader());
        refundCurrencyIsoCode = in.readString();
        refundAmount = in.readDouble();
        craName = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 or 0 that writeToParcel writes.
        isSelect = in.readByte() != 0;
        isEarlyRefund = in.readByte() == 0 ? false : true;
        in.readList(transactionRuleHitReasons, getClass().getClassLoader());
        in.readList(mcoSamePurchaseItemGroupArrayList, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Example: with grossAmount 120.5 and no override, this returns 120.5. After
     * setFinalGrossAmount(100) it returns 100, and calling setFinalGrossAmount(-1) brings back
     * 120.5.
     */
    public double getFinalGrossAmount() {
        if (finalGrossAmount == -1) {
            return grossAmount;
        } else {
            return finalGrossAmount;
        }
    }

    public void setFinalGrossAmount(double finalGrossAmount) {
        this.finalGrossAmount = finalGrossAmount;
    }

    /**
     * Returns the list the model holds, not a copy, so changes made by the caller show up in the
     * model and in its next parcel.
     */
    public ArrayList<MCOSamePurchaseItemGroup> getMcoSamePurchaseItemGroupArrayList() {
        return mcoSamePurchaseItemGroupArrayList;
    }

    public void setMcoSamePurchaseItemGroupArrayList(ArrayList<MCOSamePurchaseItemGroup> mcoSamePurchaseItemGroupArrayList) {
        this.mcoSamePurchaseItemGroupArrayList = mcoSamePurchaseItemGroupArrayList;
    }

    public ArrayList<String> getTransactionRuleHitReasons() {
        return transactionRuleHitReasons;
    }

    public void setTransactionRuleHitReasons(ArrayList<String> transactionRuleHitReasons) {
        this.transactionRuleHitReasons = transactionRuleHitReasons;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDocIdentifierNumericCode() {
        return docIdentifierNumericCode;
    }

    public void setDocIdentifierNumericCode(String docIdentifierNumericCode) {
        this.docIdentifierNumericCode = docIdentifierNumericCode;
    }

    public String getIssuingDateLocal() {
        return issuingDateLocal;
    }

    /**
     * Turns the stored local issuing date into display text, for example "2021-03-05T09:40"
     * becomes "05 Mar 2021". The output formatter is fixed to English so the month abbreviation
     * stays English whatever the device locale. The parser uses the device default locale, but its
     * pattern holds only digits and the literal T.
     */
    public String getIssuingDateLocalFormatted() {
        try {
            SimpleDateFormat parser = new SimpleDateFormat(DATE_FULL_FORMAT);
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_ONLY_FORMAT, Locale.ENGLISH);
            // A missing date gives an empty string rather than a parse error.
            if (issuingDateLocal == null) {
                return "";
            }
            Date date = parser.parse(issuingDateLocal);
            parser.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void setIssuingDateLocal(String issuingDateLocal) {
        this.issuingDateLocal = issuingDateLocal;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopVatRegistrationNumber() {
        return shopVatRegistrationNumber;
    }

    public void setShopVatRegistrationNumber(String shopVatRegistrationNumber) {
        this.shopVatRegistrationNumber = shopVatRegistrationNumber;
    }

    public String getShopName1() {
        return shopName1;
    }

    public void setShopName1(String shopName1) {
        this.shopName1 = shopName1;
    }

    public String getShopName2() {
        return shopName2;
    }

    public void setShopName2(String shopName2) {
        this.shopName2 = shopName2;
    }

    /**
     * Joins the two name parts and skips any part that is null or the literal text "null". For
     * example, "Alpha" and "Mart" give "Alpha Mart". A null shopName1 with "Mart" gives " Mart",
     * and a shopName2 of "null" gives just "Alpha".
     */
    public String getFullShopName() {
        //SOME ARE NULL OR NULL STRING
        StringBuffer stringBuffer = new StringBuffer();
        if (getShopName1() != null && !getShopName1().equals("null")) {
            stringBuffer.append(shopName1);
        }

        // The space is added before shopName2 whether or not shopName1 was appended, so the result
        // can start with a space.
        if (getShopName2() != null && !getShopName2().equals("null")) {
            //LEAVE A SPACE
            stringBuffer.append(" " + shopName2);
        }

        return stringBuffer.toString();
    }

    public String getShopCountryIsoNumber() {
        return shopCountryIsoNumber;
    }

    public void setShopCountryIsoNumber(String shopCountryIsoNumber) {
        this.shopCountryIsoNumber = shopCountryIsoNumber;
    }

    public String getShopZipCode() {
        return shopZipCode;
    }

    public void setShopZipCode(String shopZipCode) {
        this.shopZipCode = shopZipCode;
    }

    public String getShopCity() {
        return shopCity;
    }

    public void setShopCity(String shopCity) {
        this.shopCity = shopCity;
    }

    public String getShopStreetAddress1() {
        return shopStreetAddress1;
    }

    public void setShopStreetAddress1(String shopStreetAddress1) {
        this.shopStreetAddress1 = shopStreetAddress1;
    }

    public String getShopStreetAddress2() {
        return shopStreetAddress2;
    }

    public void setShopStreetAddress2(String shopStreetAddress2) {
        this.shopStreetAddress2 = shopStreetAddress2;
    }

    public String getShopStreetAddress3() {
        return shopStreetAddress3;
    }

    public void setShopStreetAddress3(String shopStreetAddress3) {
        this.shopStreetAddress3 = shopStreetAddress3;
    }

    public String getCurrencyIsoCode() {
        return currencyIsoCode;
    }

    public void setCurrencyIsoCode(String currencyIsoCode) {
        this.currencyIsoCode = currencyIsoCode;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getShopInvoiceNumber() {
        return shopInvoiceNumber;
    }

    public void setShopInvoiceNumber(String shopInvoiceNumber) {
        this.shopInvoiceNumber = shopInvoiceNumber;
    }

    public ArrayList<MCOPurchaseItem> getPurchaseItems() {
        return purchaseItems;
    }

    public void setPurchaseItems(ArrayList<MCOPurchaseItem> purchaseItems) {
        this.purchaseItems = purchaseItems;
    }

    public String getRefundCurrencyIsoCode() {
        return refundCurrencyIsoCode;
    }

    public void setRefundCurrencyIsoCode(String refundCurrencyIsoCode) {
        this.refundCurrencyIsoCode = refundCurrencyIsoCode;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getCraName() {
        return craName;
    }

    public void setCraName(String craName) {
        this.craName = craName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isEarlyRefund() {
        return isEarlyRefund;
    }

    public void setEarlyRefund(boolean earlyRefund) {
        isEarlyRefund = earlyRefund;
    }
}
