/*
 * Holds the data for a claim summary screen as plain fields with getters and setters, and lets the
 * whole object travel between Android components as a Parcelable. Most fields are display strings,
 * often paired as a label text and its value (for example touristNameText and touristName), plus a
 * double total and a boolean flag. The Parcel constructor and writeToParcel must handle their
 * fields in exactly the same order, because a Parcel is a flat stream with no field names. CREATOR
 * is the entry point Android uses to rebuild an instance from that stream.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.os.Parcel;
import android.os.Parcelable;

public class MCOClaimSummaryModel implements Parcelable {

    private String culture;
    private String customsStatus;
    private String refundDetailsHeader;
    private String refundAmountText;
    private String refundAmount;
    private String paymentType;
    private String maskedCreditCardNumber;
    private String touristNameText;
    private String touristName;
    private String passportNumberText;
    private String passportNumber;
    private String nationalityCode;
    private String staticText;
    private String declarationText;
    private String craContactText;
    private String validatedOnText;
    private String validatedOn;
    private String exitPointText;
    private String exitPoint;
    /**
     * Kept as a number, unlike refundAmount, which is text; starts at 0 from the no-argument
     * constructor.
     */
    private double totalGstRefunded;
    /**
     * Travels through a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean IsDowntownInitiated;
    private String downtownHeaderText;
    private String downtownMessage;


    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getCustomsStatus() {
        return customsStatus;
    }

    public void setCustomsStatus(String customsStatus) {
        this.customsStatus = customsStatus;
    }

    public String getRefundDetailsHeader() {
        return refundDetailsHeader;
    }

    public void setRefundDetailsHeader(String refundDetailsHeader) {
        this.refundDetailsHeader = refundDetailsHeader;
    }

    public String getRefundAmountText() {
        return refundAmountText;
    }

    public void setRefundAmountText(String refundAmountText) {
        this.refundAmountText = refundAmountText;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getMaskedCreditCardNumber() {
        return maskedCreditCardNumber;
    }

    public void setMaskedCreditCardNumber(String maskedCreditCardNumber) {
        this.maskedCreditCardNumber = maskedCreditCardNumber;
    }

    public String getTouristNameText() {
        return touristNameText;
    }

    public void setTouristNameText(String touristNameText) {
        this.touristNameText = touristNameText;
    }

    public String getTouristName() {
        return touristName;
    }

    public void setTouristName(String touristName) {
        this.touristName = touristName;
    }

    public String getPassportNumberText() {
        return passportNumberText;
    }

    public void setPassportNumberText(String passportNumberText) {
        this.passportNumberText = passportNumberText;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public void setNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public String getStaticText() {
        return staticText;
    }

    public void setStaticText(String staticText) {
        this.staticText = staticText;
    }

    /**
     * Sets only totalGstRefunded, paymentType, maskedCreditCardNumber, the downtown flag and the
     * two downtown texts; every other String field stays null until its setter runs.
     */
    public MCOClaimSummaryModel() {
        totalGstRefunded = 0;
        // Empty strings here mean these fields read as empty text rather than null before any
        // setter is called.
        paymentType = "";
        maskedCreditCardNumber = "";
        IsDowntownInitiated = false;
        downtownHeaderText = "";
        downtownMessage = "";
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them; reading one
     * value out of place would shift every later value into the wrong field rather than fail.
     */
    protected MCOClaimSummaryModel(Parcel in) {
        culture = in.readString();
        customsStatus = in.readString();
        // refundAmount is read before refundAmountText and refundDetailsHeader, the reverse of
        // their declaration order, to match the sequence of writes in writeToParcel.
        refundAmount = in.readString();
        refundAmountText = in.readString();
        refundDetailsHeader = in.readString();
        paymentType = in.readString();
        maskedCreditCardNumber = in.readString();
        // The flag comes back from one byte: any nonzero byte reads as true, so the 1 written for
        // true restores true and the 0 written for false restores false.
        IsDowntownInitiated = in.readByte() != 0;
        touristNameText = in.readString();
        touristName = in.readString();
        passportNumberText = in.readString();
        passportNumber = in.readString();
        nationalityCode = in.readString();
        staticText = in.readString();
        declarationText = in.readString();
        craContactText = in.readString();
        validatedOnText = in.readString();
        validatedOn = in.readString();
        exitPointText = in.readString();
        exitPoint = in.readString();
        downtownHeaderText = in.readString();
        downtownMessage = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class, using createFromParcel for
     * single objects and newArray for typed arrays.
     */
    public static final Creator<MCOClaimSummaryModel> CREATOR = new Creator<MCOClaimSummaryModel>() {
        @Override
        public MCOClaimSummaryModel createFromParcel(Parcel in) {
            return new MCOClaimSummaryModel(in);
        }

        @Override
        public MCOClaimSummaryModel[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null.
            return new MCOClaimSummaryModel[size];
        }
    };

    public double getTotalGstRefunded() {
        return totalGstRefunded;
    }

    public void setTotalGstRefunded(double totalGstRefunded) {
        this.totalGstRefunded = totalGstRefunded;
    }

    public String getDowntownHeaderText() {
        return downtownHeaderText;
    }

    public void setDowntownHeaderText(String downtownHeaderText) {
        this.downtownHeaderText = downtownHeaderText;
    }

    public String getDowntownMessage() {
        return downtownMessage;
    }

    public void setDowntownMessage(String downtownMessage) {
        this.downtownMessage = downtownMessage;
    }

    public String getValidatedOnText() {
        return validatedOnText;
    }

    public void setValidatedOnText(String validatedOnText) {
        this.validatedOnText = validatedOnText;
    }

    public String getValidatedOn() {
        return validatedOn;
    }

    public void setValidatedOn(String validatedOn) {
        this.validatedOn = validatedOn;
    }

    public String getExitPointText() {
        return exitPointText;
    }

    public void setExitPointText(String exitPointText) {
        this.exitPointText = exitPointText;
    }

    public String getExitPoint() {
        return exitPoint;
    }

    public void setExitPoint(String exitPoint) {
        this.exitPoint = exitPoint;
    }

    public String getCraContactText() {
        return craContactText;
    }

    public void setCraContactText(String craContactText) {
        this.craContactText = craContactText;
    }

    public String getDeclarationText() {
        return declarationText;
    }

    public void setDeclarationText(String declarationText) {
        this.declarationText = declarationText;
    }

    public boolean getIsDowntownInitiated() {
        return IsDowntownInitiated;
    }

    public void setIsDowntownInitiated(boolean isDowntownInitiated) {
        IsDowntownInitiated = isDowntownInitiated;
    }

    /**
     * Writes each field in a fixed sequence that the Parcel constructor reads back one for one, so
     * adding a field means adding a write here and a read at the same position there. Strings may
     * be null: Parcel.writeString accepts null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(culture);
        dest.writeString(customsStatus);
        dest.writeString(refundAmount);
        dest.writeString(refundAmountText);
        dest.writeString(refundDetailsHeader);
        dest.writeString(paymentType);
        dest.writeString(maskedCreditCardNumber);
        // The flag goes out as byte 1 or 0, in the slot between maskedCreditCardNumber and
        // touristNameText, where the Parcel constructor expects it.
        dest.writeByte((byte) (IsDowntownInitiated ? 1 : 0));
        dest.writeString(touristNameText);
        dest.writeString(touristName);
        dest.writeString(passportNumberText);
        dest.writeString(passportNumber);
        dest.writeString(nationalityCode);
        dest.writeString(staticText);
        dest.writeString(declarationText);
        dest.writeString(craContactText);
        dest.writeString(validatedOnText);
        dest.writeString(validatedOn);
        dest.writeString(exitPointText);
        dest.writeString(exitPoint);
        dest.writeString(downtownHeaderText);
        dest.writeString(downtownMessage);

    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that Android would
     * need flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
