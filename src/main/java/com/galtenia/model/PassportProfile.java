/*
 * Holds a traveller's passport profile: names, gender, passport number, nationality codes, expiry
 * and birth dates, and an encrypted mobile number and country code. Date setters take "yyyy-MM-dd
 * HH:mm:ss" text and also fill the matching millisecond fields, which the Date getters read back.
 * The mobile and country code getters decrypt with encryptPassword, so setEncryptPassword must be
 * called before them. The object crosses process boundaries as a Parcel, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.scottyab.aescrypt.AESCrypt;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.galtenia.R;
import com.galtenia.utils.DateUtil;

import java.util.Date;

public class PassportProfile extends AbstractModel {
    // Passport nationality codes and the ISO3 codes they are stored as
    public final String[] nationality1 = {"D<<", "GBD", "GBO", "GBS", "GBP", "GBN"};
    public final String[] nationality2 = {"DEU", "GBR", "GBR", "GBR", "GBR", "GBR"};

    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        // A null or empty nickname is returned as "", never null.
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("chinese_name")
    private String chineseName;

    @Expose
    @SerializedName("gender")
    private String gender;

    private String dateOfBirth;

    @Expose
    @SerializedName("passport_number")
    private String passportNumber;

    @Expose
    @SerializedName("nationality_iso3")
    private String nationality;

    @Expose
    @SerializedName("nationality_icao")
    private String ICAONationality;

    @Expose
    @SerializedName("unique_id")
    private String uniqueId;

    private String passportExpiry;

    private Long originalPassportExpiry;

    @Expose
    @SerializedName("passport_expiry")
    private Long myPassportExpiry;

    @Expose
    @SerializedName("dob")
    private Long myDayOfBirth;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    public Date getOriginalPassportExpiry() {
        if (originalPassportExpiry != null)
            return new Date(originalPassportExpiry);
        return null;
    }

    public void setOriginalPassportExpiry(Date originalPassportExpiry) {
        // A null date throws NullPointerException here rather than clearing the field.
        this.originalPassportExpiry = originalPassportExpiry.getTime();
    }

    /**
     * Key for AESCrypt in getMobile and getCountryCode; it is not written to the Parcel, so an
     * unparcelled copy must have it set again before those getters can decrypt.
     */
    public String encryptPassword;

    public PassportProfile() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * one side only shifts every later read.
     */
    protected PassportProfile(Parcel in) {
        super(in);
        firstName = in.readString();
        lastName = in.readString();
        chineseName = in.readString();
        gender = in.readString();
        dateOfBirth = in.readString();
        passportNumber = in.readString();
        nationality = in.readString();
        ICAONationality = in.readString();
        uniqueId = in.readString();
        passportExpiry = in.readString();
        originalPassportExpiry = (Long) in.readValue(Long.class.getClassLoader());
        mobile = in.readString();
        countryCode = in.readString();
        // Both dates travel through readValue to match writeValue, so they survive being null.
        myDayOfBirth = (Long) in.readValue(Long.class.getClassLoader());
        myPassportExpiry = (Long) in.readValue(Long.class.getClassLoader());
        nickname = in.readString();
    }

    public void setEncryptPassword(String password) {
        this.encryptPassword = password;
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

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderDisplayName() {
        // Any value other than "female" in any case, including null or empty, shows the male
        // label.
        return "female".equalsIgnoreCase(gender) ? GalteniaPublicApplication.getContext().getString(R.string.female) :
            GalteniaPublicApplication.getContext().getString(R.string.male);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        // Empty or null text leaves myDayOfBirth at its previous value instead of clearing it.
        if (!TextUtils.isEmpty(dateOfBirth))
            myDayOfBirth = DateUtil
                .convertStringToDate("yyyy-MM-dd HH:mm:ss", dateOfBirth).getTime();
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        // Example: "GBD" matches index 1 and is stored as "GBR"; "FRA" matches nothing and is
        // stored unchanged, and null also passes through, since equals(null) is false.
        for (int i = 0; i < nationality1.length; i++) {
            if (nationality1[i].equals(nationality)) {
                nationality = nationality2[i];
                break;
            }
        }
        this.nationality = nationality;
    }

    public String getICAONationality() {
        return ICAONationality;
    }

    public void setICAONationality(String ICAONationality) {
        // Filler characters are removed, so "D<<" becomes "D"; a null argument throws
        // NullPointerException.
        this.ICAONationality = ICAONationality.replace("<", "");
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserQRcodeContent() {
        // Joins the id and passport number with an underscore, e.g. "u1" and "P123" give
        // "u1_P123"; a null part appears as the text "null".
        return uniqueId + "_" + getPassportNumber();
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPassportExpiry() {
        return passportExpiry;
    }

    public void setPassportExpiry(String passportExpiry) {
        this.passportExpiry = passportExpiry;
        // As with the birth date, empty input keeps any earlier myPassportExpiry.
        if (!TextUtils.isEmpty(passportExpiry))
            myPassportExpiry = DateUtil
                .convertStringToDate("yyyy-MM-dd HH:mm:ss", passportExpiry).getTime();
    }

    // Mobile is stored encrypted; falls back to the stored value if decryption fails
    public String getMobile() {
        try {
            // Empty or null values skip decryption and are returned as stored.
            if (mobile != null && !TextUtils.isEmpty(mobile)) {
                return AESCrypt.decrypt(encryptPassword, mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobile;
    }

    public String getMobileWithourDecryption() {
        return mobile;
    }

    public String getMobileEncrypt() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountryCode() {
        // Works like getMobile, except that a failed decryption is ignored without logging and the
        // raw stored value is returned.
        try {
            if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
                return AESCrypt.decrypt(encryptPassword, countryCode);
            }
        } catch (Exception e) {

        }
        return countryCode;
    }

    public String getCountryCodeWithoutDecryption() {
        return countryCode;
    }

    public String getCountryCodeEncrypt() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Date getMyDayOfBirth() {
        if (myDayOfBirth != null)
            return new Date(myDayOfBirth);
        return null;
    }

    public void setMyDayOfBirth(Date myDayOfBirth) {
        // Sets only the millisecond field; the dateOfBirth string is left as it was.
        this.myDayOfBirth = myDayOfBirth.getTime();
    }

    public Date getMyPassportExpiry() {
        if (myPassportExpiry != null)
            return new Date(myPassportExpiry);
        return null;
    }

    public void setMyPassportExpiry(Date myPassportExpiry) {
        // Sets only the millisecond field; passportExpiry text is not updated.
        this.myPassportExpiry = myPassportExpiry.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its own fields first, matching super(in) in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(chineseName);
        dest.writeString(gender);
        dest.writeString(dateOfBirth);
        dest.writeString(passportNumber);
        dest.writeString(nationality);
        dest.writeString(ICAONationality);
        dest.writeString(uniqueId);
        dest.writeString(passportExpiry);
        // writeValue is used because this Long may be null, which writeLong cannot hold.
        dest.writeValue(originalPassportExpiry);

        dest.writeString(mobile);
        dest.writeString(countryCode);
        // Written with writeValue, like originalPassportExpiry, so they may be null.
        dest.writeValue(myDayOfBirth);
        dest.writeValue(myPassportExpiry);
        // nickname goes last, matching the last read in the Parcel constructor.
        dest.writeString(nickname);
    }

    @Override
    public String getTableName() {
        // No table name is returned, and getContentValues and getModelServerId below also return
        // null.
        return null;
    }

    @Override
    public ContentValues getContentValues() {
        return null;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<PassportProfile> CREATOR = new Parcelable.Creator<PassportProfile>() {
        @Override
        public PassportProfile createFromParcel(Parcel in) {
            return new PassportProfile(in);
        }

        @Override
        public PassportProfile[] newArray(int size) {
            return new PassportProfile[size];
        }
    };

    @Override
    public String getModelServerId() {
        return null;
    }
}
