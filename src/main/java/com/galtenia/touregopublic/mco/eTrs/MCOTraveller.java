/*
 * Holds one traveller's name, birth date and passport details, plus two lists of rule-hit reason
 * strings, filled from JSON by the Gson field names and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor copy the six strings first and the two
 * lists last, in one shared order.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MCOTraveller implements Parcelable {

    /**
     * Both reason lists start empty, so a freshly built or parcel-rebuilt traveller has non-null
     * lists unless a setter is given null.
     */
    @SerializedName("unknownRuleHitReasons")
    private ArrayList<String> unknownRuleHitReasons = new ArrayList<String>();
    @SerializedName("ruleHitReasons")
    private ArrayList<String> travellerRuleHitReasons = new ArrayList<String>();
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("passportNumber")
    private String passportNumber;
    @SerializedName("travelerIcaoCountryCode")
    private String travelerIcaoCountryCode;
    @SerializedName("passportExpirationDate")
    private String passportExpirationDate;

    /**
     * Android rebuilds a parcelled traveller through this public static field, so its name must
     * stay CREATOR.
     */
    public static final Creator<MCOTraveller> CREATOR = new Creator<MCOTraveller>() {
        @Override
        public MCOTraveller createFromParcel(Parcel in) {
            return new MCOTraveller(in);
        }

        @Override
        public MCOTraveller[] newArray(int size) {
            return new MCOTraveller[size];
        }
    };

    public MCOTraveller() {}

    /**
     * Reads in the order writeToParcel wrote, with the two lists last even though they are
     * declared first. readList appends into the empty lists created by the field initializers.
     */
    protected MCOTraveller(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        dateOfBirth = in.readString();
        passportNumber = in.readString();
        travelerIcaoCountryCode = in.readString();
        passportExpirationDate = in.readString();
        in.readList(unknownRuleHitReasons, getClass().getClassLoader());
        in.readList(travellerRuleHitReasons, getClass().getClassLoader());
    }

    /**
     * Returns the held list itself, so edits by the caller change this traveller.
     */
    public ArrayList<String> getTravellerRuleHitReasons() {
        return travellerRuleHitReasons;
    }

    public void setTravellerRuleHitReasons(ArrayList<String> travellerRuleHitReasons) {
        this.travellerRuleHitReasons = travellerRuleHitReasons;
    }

    public ArrayList<String> getUnknownRuleHitReasons() {
        return unknownRuleHitReasons;
    }

    public void setUnknownRuleHitReasons(ArrayList<String> unknownRuleHitReasons) {
        this.unknownRuleHitReasons = unknownRuleHitReasons;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getTravelerIcaoCountryCode() {
        return travelerIcaoCountryCode;
    }

    public void setTravelerIcaoCountryCode(String travelerIcaoCountryCode) {
        this.travelerIcaoCountryCode = travelerIcaoCountryCode;
    }

    public String getPassportExpirationDate() {
        return passportExpirationDate;
    }

    public void setPassportExpirationDate(String passportExpirationDate) {
        this.passportExpirationDate = passportExpirationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor. Both lists hold strings, so swapping
     * their two writes would raise no error and would silently exchange unknown and traveller
     * reasons on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(dateOfBirth);
        dest.writeString(passportNumber);
        dest.writeString(travelerIcaoCountryCode);
        dest.writeString(passportExpirationDate);
        dest.writeList(unknownRuleHitReasons);
        dest.writeList(travellerRuleHitReasons);
    }
}
