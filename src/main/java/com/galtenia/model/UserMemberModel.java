/*
 * Holds one member record linked to a user and a parent id, and moves it between a SQLite row,
 * ContentValues and a Parcel. The personal text fields (names, gender, birth date, passport data,
 * nationality, country code) are kept encrypted in memory. Each setter for them encrypts with
 * AESCrypt under encryptPassword, and each getter decrypts under the same password. The Cursor and
 * Parcel constructors copy fields with no crypto step, and getContentValues and writeToParcel emit
 * them as held, so rows and parcels carry the encrypted form of anything set through the setters.
 * setEncryptPassword has to be called before any of those text setters or getters.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.scottyab.aescrypt.AESCrypt;
import com.galtenia.database.fields.UserMemberField;

import java.security.GeneralSecurityException;

public class UserMemberModel extends AbstractModel{

    /**
     * Gson fills this from the JSON key "id". The local table keeps it under the literal column
     * "serverId".
     */
    @SerializedName("id")
    private long serverId;
    private long userId;
    private String firstName;
    private String lastName;
    private String gender;
    private String dateOfBirth;
    private Long myDayOfBirth;
    private String passportNumber;
    private String nationality;
    private String passportExpiry;
    private Long myPassportExpiry;
    private String countryCode;
    private long parentId;
    /**
     * The AESCrypt password shared by every text getter and setter. It is neither stored in
     * ContentValues nor parcelled, so it lives only in this instance.
     */
    private String encryptPassword;

    /**
     * Copies each column by name with no decryption, so text fields hold whatever the row stores.
     * Getters decrypt them later, once a password is set.
     */
    public UserMemberModel(Cursor cursor) {
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        this.serverId = cursor.getLong(cursor.getColumnIndex("serverId"));
        this.userId = cursor.getLong(cursor.getColumnIndex(UserMemberField.USER));
        this.firstName = cursor.getString(cursor.getColumnIndex(UserMemberField.FIRST_NAME));
        this.lastName = cursor.getString(cursor.getColumnIndex(UserMemberField.LAST_NAME));
        this.gender = cursor.getString(cursor.getColumnIndex(UserMemberField.GENDER));
        this.dateOfBirth = cursor.getString(cursor.getColumnIndex(UserMemberField.DATE_OF_BIRTH));
        this.passportNumber = cursor.getString(cursor.getColumnIndex(UserMemberField.PASSPORT_NUMBER));
        this.nationality = cursor.getString(cursor.getColumnIndex(UserMemberField.NATIONALITY));
        this.passportExpiry = cursor.getString(cursor.getColumnIndex(UserMemberField.EXPIRY_DATE));
        this.countryCode = cursor.getString(cursor.getColumnIndex(UserMemberField.COUNTRY_CODE));
        this.parentId = cursor.getLong(cursor.getColumnIndex(UserMemberField.PARENT_ID));
    }

    @Override
    public ContentValues getContentValues() {
        // Writes fields exactly as held, without decrypting, and leaves out encryptPassword. A
        // round trip through this method and the Cursor constructor therefore keeps the encrypted
        // text unchanged.
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        values.put(UserMemberField.USER, userId);
        values.put(UserMemberField.FIRST_NAME, firstName);
        values.put(UserMemberField.LAST_NAME, lastName);
        values.put(UserMemberField.GENDER, gender);
        values.put(UserMemberField.DATE_OF_BIRTH, dateOfBirth);
        values.put(UserMemberField.PASSPORT_NUMBER, passportNumber);
        values.put(UserMemberField.NATIONALITY, nationality);
        values.put(UserMemberField.EXPIRY_DATE, passportExpiry);
        values.put(UserMemberField.COUNTRY_CODE, countryCode);
        values.put(UserMemberField.PARENT_ID, parentId);
        return values;
    }

    @Override
    public String getTableName() {
        return UserMemberField.TABLE_NAME;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Null or empty values are returned as they are. Any other value is decrypted. If decryption
     * throws, for example under a different password, the exception is printed and the
     * still-encrypted stored text is returned instead of plain text.
     */
    public String getFirstName() {
        String encryptValue = firstName;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, firstName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    /**
     * Stores the ciphertext, not the given text. If encryption throws GeneralSecurityException,
     * the field keeps its previous value.
     */
    public void setFirstName(String firstName) {
        try {
            this.firstName = AESCrypt.encrypt(encryptPassword, firstName);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName.
     */
    public String getLastName() {
        String encryptValue = lastName;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, lastName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    /**
     * Same encrypt-on-store steps as setFirstName. On failure, the old value stays.
     */
    public void setLastName(String lastName) {
        try {
            this.lastName = AESCrypt.encrypt(encryptPassword, lastName);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName.
     */
    public String getGender() {
        String encryptValue = gender;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, gender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    public void setGender(String gender) {
        try {
            this.gender = AESCrypt.encrypt(encryptPassword, gender);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName. The result is whatever date text was
     * encrypted, and no parsing is done.
     */
    public String getDateOfBirth() {
        String encryptValue = dateOfBirth;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, dateOfBirth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    /**
     * Stores the encrypted form of the given text. The date format is not checked here.
     */
    public void setDateOfBirth(String dateOfBirth) {
        try {
            this.dateOfBirth = AESCrypt.encrypt(encryptPassword, dateOfBirth);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName.
     */
    public String getPassportNumber() {
        String encryptValue = passportNumber;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, passportNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    public void setPassportNumber(String passportNumber) {
        try {
            this.passportNumber = AESCrypt.encrypt(encryptPassword, passportNumber);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName.
     */
    public String getNationality() {
        String encryptValue = nationality;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, nationality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    public void setNationality(String nationality) {
        try {
            this.nationality = AESCrypt.encrypt(encryptPassword, nationality);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName, applied to the expiry text.
     */
    public String getPassportExpiry() {
        String encryptValue = passportExpiry;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, passportExpiry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    public void setPassportExpiry(String passportExpiry) {
        try {
            this.passportExpiry = AESCrypt.encrypt(encryptPassword, passportExpiry);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decrypt-or-return-stored steps as getFirstName.
     */
    public String getCountryCode() {
        String encryptValue = countryCode;
        try {
            if (encryptValue != null && !TextUtils.isEmpty(encryptValue)) {
                encryptValue = AESCrypt.decrypt(encryptPassword, countryCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptValue;
    }

    public void setCountryCode(String countryCode) {
        try {
            this.countryCode = AESCrypt.encrypt(encryptPassword, countryCode);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * Must come before the text setters, because they encrypt at once with the password held at
     * that moment. A later change of password leaves values stored earlier unreadable through the
     * getters.
     */
    public void setEncryptPassword(String encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    @Override
    public String getModelServerId() {
        // Renders the numeric id as text, for example serverId 42 gives "42".
        return String.format("%s", serverId);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable looks this field up to rebuild instances, and createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<UserMemberModel> CREATOR = new Parcelable.Creator<UserMemberModel>() {
        @Override
        public UserMemberModel createFromParcel(Parcel source) {
            return new UserMemberModel(source);
        }

        @Override
        public UserMemberModel[] newArray(int size) {
            return new UserMemberModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's state goes first. Every field below must keep the same order and type as
        // the reads in the Parcel constructor, or later values shift into the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.serverId);
        dest.writeLong(this.userId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.gender);
        dest.writeString(this.dateOfBirth);
        dest.writeString(this.passportNumber);
        dest.writeString(this.nationality);
        dest.writeString(this.passportExpiry);
        dest.writeString(this.countryCode);
        dest.writeLong(this.parentId);
    }

    /**
     * Leaves text fields null, so the getters return null until set. Numeric ids start at 0.
     */
    public UserMemberModel() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. encryptPassword is not restored here, so
     * setEncryptPassword must be called again before the getters can decrypt.
     */
    protected UserMemberModel(Parcel in) {
        super(in);
        this.serverId = in.readLong();
        this.userId = in.readLong();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.gender = in.readString();
        this.dateOfBirth = in.readString();
        this.passportNumber = in.readString();
        this.nationality = in.readString();
        this.passportExpiry = in.readString();
        this.countryCode = in.readString();
        this.parentId = in.readLong();
    }
}
