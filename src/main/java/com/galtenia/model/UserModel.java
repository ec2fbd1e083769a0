/*
 * Holds the signed-in user as parsed from server JSON, as stored in a user table row and as passed
 * in a Parcel, with passport details in a PassportProfile. Email, country code, mobile and the
 * bundled passport fields are kept as AES ciphertext, keyed by a string built from the server id,
 * so setEncryptPassword must run once mServerId is known and before any encrypt or decrypt. parse
 * turns JSON into a model with encrypted fields, getContentValues writes it to the provider, and
 * the Cursor constructor reads it back and decrypts. Receipts, trips, tickets and favourite-outlet
 * relations are queried through the content resolver filtered by this user's _id.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.scottyab.aescrypt.AESCrypt;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.fields.RelationUserFavoriteOutlet;
import com.galtenia.database.fields.TripInfoField;
import com.galtenia.database.fields.UserField;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.utils.PrefUtil;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parcelable for passing between components; AbstractModel supplies _id and the save/delete
 * contract that getContentValues, getTableName and delete fill in.
 */
public class UserModel extends AbstractModel
        implements Parcelable {

    /**
     * Server-side id; it also seeds the AES key and becomes uniqueId when loaded from a cursor.
     */
    @SerializedName("id")
    private int mServerId;

    @SerializedName("username")
    private String nickname;


    @SerializedName("status")
    private String passportStatus;

    @SerializedName("first_login")
    private boolean firstLogin;

    @SerializedName("first_update")
    private boolean firstUpdate;

    private String friend_refund_claim;

    private String friend_signup;

    private String ref_code;

    /**
     * Never returns null: a missing nickname gives "" and surrounding whitespace is trimmed, so "
     * Ann " comes back as "Ann".
     */
    public String getNickname() {
        return nickname == null ? "" : nickname.trim();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String uniqueId;

    /**
     * Once parse, setEmail or the Cursor constructor has run, this holds ciphertext; only getEmail
     * returns plain text.
     */
    @Expose
    @SerializedName("email")
    private String email; // encrypt

    private String passportImage;

    private String passportImageUrl;

    private String userIcon;

    @Expose
    @SerializedName("profile")
    private PassportProfile passportProfile;

    /**
     * Refilled from the provider on every getAllReceipts(Context) call; the status-filtered
     * overload reads it right after that refill.
     */
    private ArrayList<ReceiptModel> receipts;

    /**
     * trips and tickets are lazy caches: loaded on first request and then returned as is, so rows
     * added later are not seen by the same instance.
     */
    private ArrayList<TripModel> trips;
    private ArrayList<EtrsTicketModel> tickets;

    /**
     * Key for every AESCrypt call on this user; it is not written to the Parcel and is rebuilt
     * from mServerId instead.
     */
    private String encryptPassword;

    public String getRef_code() {
        return ref_code;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public String getFriend_signup() {
        return friend_signup;
    }

    public void setFriend_signup(String friend_signup) {
        this.friend_signup = friend_signup;
    }

    public String getFriend_refund_claim() {
        return friend_refund_claim;
    }

    public void setFriend_refund_claim(String friend_refund_claim) {
        this.friend_refund_claim = friend_refund_claim;
    }

    /**
     * Decrypts the stored email; if it is null or empty, or decryption throws, the stored value is
     * returned unchanged.
     */
    public String getEmail() {
        try {
            if (email != null && !TextUtils.isEmpty(email)) {
                return AESCrypt.decrypt(encryptPassword, email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    /**
     * Encrypts with the current key, so the server id must already be set; if encryption fails the
     * old value stays in place.
     */
    public void setEmail(String email) {
        try {
            this.email = AESCrypt.encrypt(encryptPassword, email);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after Gson parsing, where email arrives as plain text; a null email becomes "" first so
     * the column always holds ciphertext.
     */
    public void encryptEmail() {
        try {
            if (email == null) {
                email = "";
            }
            email = AESCrypt.encrypt(encryptPassword, email);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null passportProfile; parse checks this before calling. Reads the raw country
     * code and mobile without decryption and replaces them with their encrypted form.
     */
    public void encryptPassportProfile() {
        try {
            String countryCode = AESCrypt.encrypt(encryptPassword, passportProfile.getCountryCodeWithoutDecryption());
            passportProfile.setCountryCode(countryCode);

            String mobile = AESCrypt.encrypt(encryptPassword, passportProfile.getMobileWithourDecryption());
            passportProfile.setMobile(mobile);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Can re-set it when use setPassportProfile;
     */
    public void setEncryptPassword() {
        // Server id 42 gives a key starting "42_"; the same key is pushed into the profile so both
        // encrypt alike.
        this.encryptPassword = this.mServerId + "_" + "Galtenia";
        if (this.passportProfile != null) {
            this.passportProfile.setEncryptPassword(encryptPassword);
        }
    }

    public String getEncryptPassword() {
        return encryptPassword;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getPassportImage() {
        return passportImage;
    }

    public void setPassportImageUrl(String passportImageUrl) {
        this.passportImageUrl = passportImageUrl;
    }

    public String getPassportImageUrl() {
        return passportImageUrl;
    }

    public void setPassportImage(String passportImage) {
        this.passportImage = passportImage;
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int serverId) {
        this.mServerId = serverId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPassportStatus() {
        return passportStatus;
    }

    public void setPassportStatus(String passportStatus) {
        this.passportStatus = passportStatus;
    }

    /**
     * Creates an empty profile on first access, so callers never get null; a profile is therefore
     * null only if never set or read.
     */
    public PassportProfile getPassportProfile() {
        if (passportProfile == null) {
            passportProfile = new PassportProfile();
        }
        return passportProfile;
    }

    /**
     * The argument must not be null; the new profile is handed the key current at this moment, so
     * set the server id first.
     */
    public void setPassportProfile(PassportProfile passportProfile) {
        this.passportProfile = passportProfile;
        this.passportProfile.setEncryptPassword(encryptPassword);
    }

    /**
     * mServerId is still 0 here, so the key starts as "0_" plus the suffix until
     * setEncryptPassword is called.
     */
    public UserModel() {
        encryptPassword = String.valueOf(mServerId) + "_" + "Galtenia";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    protected UserModel(Parcel in) {
        encryptPassword = String.valueOf(mServerId) + "_" + "Galtenia";

        nickname = in.readString();
        email = in.readString();
        userIcon = in.readString();
        mServerId = in.readInt();
        uniqueId = in.readString();
        passportStatus = in.readString();
        firstLogin = in.readInt() != 0;
        firstUpdate  = in.readInt() != 0;
        passportProfile = in.readParcelable(PassportProfile.class.getClassLoader());
        _id = in.readString();
        passportImage = in.readString();
        // Recomputes the key now that mServerId has been read, and shares it with the unparcelled
        // profile.
        setEncryptPassword();
    }

    /**
     * Standard Parcelable factory that rebuilds a user through the Parcel constructor.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * Builds a user from a user table row; on any failure while reading or decrypting, it logs the
     * user out and clears stored user info.
     */
    public UserModel(Cursor cursor) {
        encryptPassword = String.valueOf(mServerId) + "_" + "Galtenia";
        try {
            passportProfile = new PassportProfile();

            _id = cursor.getString(cursor.getColumnIndex("_id"));
            mServerId = cursor.getInt(cursor.getColumnIndex("serverId"));
            nickname = cursor.getString(cursor.getColumnIndex(UserField.NICKNAME));
            email = cursor.getString(cursor.getColumnIndex(UserField.EMAIL)); // encrypt
            passportProfile.setCountryCode(cursor.getString(cursor.getColumnIndex(UserField.COUNTRY_CODE)));
            passportProfile.setMobile(cursor.getString(cursor.getColumnIndex(UserField.MOBILE)));
            passportImage = cursor.getString(cursor.getColumnIndex(UserField.PASSPORT_IMAGE_URI));
            // Both uniqueId fields are derived from the server id rather than read from a column.
            passportProfile.setUniqueId(String.valueOf(getServerId()));
            userIcon = cursor.getString(cursor.getColumnIndex(UserField.USER_ICON));
            uniqueId = String.valueOf(getServerId());
            passportStatus = cursor.getString(cursor.getColumnIndex(UserField.STATUS));
            String passportInfo = cursor.getString(cursor.getColumnIndex(UserField.PASSPORT_INFO));
            // Must precede the decrypt below, since the key depends on the serverId column just
            // read.
            setEncryptPassword();
            String newInfo = AESCrypt.decrypt(encryptPassword, passportInfo);
            // The decrypted text is a JSON object whose keys match those written by
            // getContentValues.
            JSONObject infos = new JSONObject(newInfo);
            passportProfile.setFirstName(infos.optString(UserField.PassportField.FIRST_NAME));
            passportProfile.setLastName(infos.optString(UserField.PassportField.LAST_NAME));
            passportProfile.setChineseName(infos.optString(UserField.PassportField.CHINESE_NAME));
            passportProfile.setPassportNumber(infos.optString(UserField.PassportField.PASSPORT_NUMBER));
            passportProfile.setNationality(infos.optString(UserField.PassportField.NATIONALITY));
            passportProfile.setICAONationality(infos.optString(UserField.PassportField.ICAONATIONALITY));
            // Dates are stored as epoch milliseconds; a missing key yields optLong 0, so the date
            // becomes new Date(0) instead of null.
            passportProfile.setMyPassportExpiry(new Date(infos.optLong(UserField.PassportField.EXPIRY_DATE)));
            passportProfile.setMyDayOfBirth(new Date(infos.optLong(UserField.PassportField.DATE_OF_BIRTH)));
            passportProfile.setGender(infos.optString(UserField.PassportField.GENDER));
            passportProfile.setNickname(infos.optString(UserField.NICKNAME));

        } catch(Exception e) {
            // Any exception, including a column missing or a decrypt failure, ends up here after
            // the fields set so far.
            e.printStackTrace();
            PrefUtil.logout(GalteniaPublicApplication.getInsance().getCurrentActivity());
            PrefUtil.removeAllUserInFor(GalteniaPublicApplication.getInsance().getCurrentActivity());
        }
        // Runs again so the key and the profile's key match the final server id even when the try
        // block failed early.
        setEncryptPassword();
    }

    /**
     * Copy constructor: top-level fields are copied, the profile is rebuilt field by field into a
     * new object.
     */
    public UserModel(UserModel user) {
        encryptPassword = String.valueOf(mServerId) + "_" + "Galtenia";
        this._id = user.getId();
        this.nickname = user.getNickname();
        // Reads the field directly, not through getEmail, so the copy keeps the ciphertext.
        this.email = user.email;
        this.passportImage = user.getPassportImage();
        this.userIcon = user.getUserIcon();
        this.setServerId(user.getServerId());
        this.setUniqueId(user.getUniqueId());
        this.passportStatus = user.getPassportStatus();

        PassportProfile newPassportProfile = new PassportProfile();
        newPassportProfile.setCountryCode(user.getPassportProfile().getCountryCode());
        newPassportProfile.setMobile(user.getPassportProfile().getMobile());
        newPassportProfile.setUniqueId(user.getPassportProfile().getUniqueId());
        newPassportProfile.setFirstName(user.getPassportProfile().getFirstName());
        newPassportProfile.setLastName(user.getPassportProfile().getLastName());
        newPassportProfile.setChineseName(user.getPassportProfile().getChineseName());
        newPassportProfile.setPassportNumber(user.getPassportProfile().getPassportNumber());
        newPassportProfile.setNationality(user.getPassportProfile().getNationality());
        newPassportProfile.setICAONationality(user.getPassportProfile().getICAONationality());
        newPassportProfile.setPassportExpiry(user.getPassportProfile().getPassportExpiry());
        newPassportProfile.setDateOfBirth(user.getPassportProfile().getDateOfBirth());
        newPassportProfile.setGender(user.getPassportProfile().getGender());

        // setPassportProfile gives the new profile the key; setEncryptPassword then rebuilds it
        // from the copied server id.
        this.setPassportProfile(newPassportProfile);
        setEncryptPassword();
    }


    /**
     * Queries the Receipt table for rows whose user column equals this _id and builds one
     * ReceiptModel per row, in cursor order.
     */
    public ArrayList<ReceiptModel> getAllReceipts(Context context) {
        this.receipts = new ArrayList<>();
        Cursor cursor = context.getContentResolver()
                .query(AbstractProvider.getUri("Receipt"),
                        null,
                        "user=?",
                        new String[] { getId() },
                        null);
        // A null cursor skips the loop and the result is an empty list.
        if (cursor != null) cursor.moveToFirst();
        while (cursor != null && !cursor.isAfterLast()) {
            ReceiptModel receipt = new ReceiptModel(cursor);
            receipts.add(receipt);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return receipts;
    }

    /**
     * Always re-queries via the overload above and keeps models whose status is the same enum
     * constant as status.
     */
    public ArrayList<ReceiptModel> getAllReceipts(Context context, ReceiptStatus status) {
        ArrayList<ReceiptModel> receipts = new ArrayList<>();
        getAllReceipts(context);
        for (ReceiptModel model: this.receipts) {
            if (model.getStatus() == status) {
                receipts.add(model);
            }
        }
        return receipts;
    }

    /**
     * Only the first call queries; each TripModel gets this user set as its current user.
     */
    public ArrayList<TripModel> getAllTrips(Context context) {
        if (trips == null) {
            trips = new ArrayList<>();
            Cursor cursor = context.getContentResolver()
                                   .query(AbstractProvider.getUri(TripInfoField.TABLE_NAME),
                                null,
                                TripInfoField.USER + "=?",
                                new String[] { getId() },
                                null);
             if (cursor != null) cursor.moveToFirst();
             while (cursor != null && !cursor.isAfterLast()) {
                  TripModel trip = new TripModel(cursor);
                  trip.setCurrentUser(this);
                  trips.add(trip);
                  cursor.moveToNext();
             }
             if (cursor != null) {
                 cursor.close();
             }
        }
        return trips;
    }

    /**
     * Same lazy pattern as getAllTrips, over the eTRS_Ticket table.
     */
    public ArrayList<EtrsTicketModel> getAllTickets(Context context) {
        if (tickets == null) {
            tickets = new ArrayList<>();
            Cursor cursor = context.getContentResolver()
                    .query(AbstractProvider.getUri("eTRS_Ticket"),
                            null,
                            "user=?",
                            new String[] { getId() },
                            null);
            if (cursor != null) cursor.moveToFirst();
            while (cursor != null && !cursor.isAfterLast()) {
                EtrsTicketModel ticket = new EtrsTicketModel(cursor);
                tickets.add(ticket);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return tickets;
    }

    /**
     * Checks the date range against every cached trip, skipping none.
     */
    public boolean checkIfTripLegal(Context context, Date start, Date end) {
        return checkIfTripLegal(context, start, end, null);
    }

    /**
     * Returns false as soon as one trip conflicts with the range start to end; the trip whose id
     * equals ignoredTripId, case-insensitively, is skipped, so an edited trip does not clash with
     * itself.
     */
    public boolean checkIfTripLegal(Context context, Date start, Date end, String ignoredTripId) {
       if (trips == null) {
           getAllTrips(context);
       }
       for (TripModel trip: trips) {
           if (!TextUtils.isEmpty(ignoredTripId) && ignoredTripId.equalsIgnoreCase(trip.getId())) {
               continue;
           }
           // A conflict is any trip where the two comparison results differ in sign or either is
           // zero: results -1 and 1 give -1, so false; 1 and 1 give 1, so the loop goes on.
           if (trip.compareDateToTrip(start)*trip.compareDateToTrip(end) <= 0) {
               return false;
           }
       }
       return true;
    }

    /**
     * Row written for the user table; email, country code and mobile are stored encrypted, and the
     * passport fields are packed into one encrypted JSON column.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(UserField.EMAIL, email);
        // Requires a non-null passportProfile, as do the passport fields below.
        values.put(UserField.COUNTRY_CODE, passportProfile.getCountryCodeEncrypt());
        values.put(UserField.MOBILE, passportProfile.getMobileEncrypt());
        values.put(UserField.NICKNAME, nickname);
        values.put(UserField.PASSPORT_IMAGE_URI, passportImage);
        values.put(UserField.USER_ICON, userIcon);
        values.put("serverId", getServerId());
        values.put(UserField.STATUS, passportStatus);

        JSONObject infos = new JSONObject();
        String realInfo = "";
        try {
            infos.put(UserField.PassportField.FIRST_NAME, passportProfile.getFirstName());
            infos.put(UserField.PassportField.LAST_NAME, passportProfile.getLastName());
            infos.put(UserField.PassportField.CHINESE_NAME, passportProfile.getChineseName());
            infos.put(UserField.PassportField.PASSPORT_NUMBER, passportProfile.getPassportNumber());
            infos.put(UserField.PassportField.NATIONALITY, passportProfile.getNationality());
            infos.put(UserField.PassportField.ICAONATIONALITY, passportProfile.getICAONationality());
            infos.put(UserField.PassportField.GENDER, passportProfile.getGender());
            // A null date is stored as 0, which the Cursor constructor reads back as new Date(0).
            infos.put(UserField.PassportField.DATE_OF_BIRTH, passportProfile.getMyDayOfBirth() != null ? passportProfile.getMyDayOfBirth().getTime() : 0);
            infos.put(UserField.PassportField.EXPIRY_DATE, passportProfile.getMyPassportExpiry() != null ? passportProfile.getMyPassportExpiry().getTime() : 0);
            infos.put(UserField.NICKNAME, !TextUtils.isEmpty(passportProfile.getNickname()) ? passportProfile.getNickname() : "");

            // Encrypted with the same key the Cursor constructor uses, so the server id must be
            // unchanged between writing and reading.
            realInfo = AESCrypt.encrypt(encryptPassword, infos.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // If building or encrypting fails, the column receives the JSON text as it stands.
            realInfo = infos.toString();
        }

        values.put(UserField.PASSPORT_INFO, realInfo);

        return values;
    }

    @Override
    public String getTableName() {
        return UserField.TABLE_NAME;
    }

    /**
     * Deletes the row addressed by this _id; true when at least one row was removed.
     */
    @Override
    public boolean delete(Context context) {
        Uri uri = AbstractProvider.getUriWithId(UserField.TABLE_NAME, getId());
        int deleteCount = context.getContentResolver().delete(uri, null,null);
        return  deleteCount > 0;
    }

    /**
     * Builds a user from a server JSON object through Gson, then moves sensitive fields to
     * ciphertext and picks image URLs from the profile's files array.
     */
    public static UserModel parse(JSONObject objectJSON) {
        Type userType = new TypeToken<UserModel>() {
        }.getType();

        Gson gson = getGson();
        UserModel user = gson.fromJson(objectJSON.toString(), userType);
        // Gson has just set mServerId, so the key is built here before any encryption.
        user.setEncryptPassword();
        // Runs once on the freshly parsed plain email; running it again would encrypt ciphertext.
        user.encryptEmail();
        if (user.passportProfile != null) {
            user.encryptPassportProfile();
        }

        // Each file entry with a non-empty raw_file_url is matched by zone, case-insensitively; if
        // several entries share a zone, the last one wins.
        JSONObject profileJSON = objectJSON.optJSONObject("profile");
        if (profileJSON != null) {
            JSONArray filesArray = profileJSON.optJSONArray("files");
            if (filesArray != null) {
                for (int i = 0; i < filesArray.length(); i++) {
                    String imageUrl = filesArray.optJSONObject(i).optString("raw_file_url");
                    String zone = filesArray.optJSONObject(i).optString("zone");
                    if (!TextUtils.isEmpty(imageUrl)) {
                        if (zone.equalsIgnoreCase("Avatar")) {
                            user.setUserIcon(imageUrl);
                        } else if (zone.equalsIgnoreCase("Passport")) {
                            user.setPassportImageUrl(imageUrl);
                        }
                    }
                }
            }
        }

        return  user;
    }

    /**
     * Builds a new Gson each call that writes null fields and reads dates in the form "yyyy-MM-dd
     * HH:mm:ss".
     */
    public static Gson getGson() {
        return new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    /**
     * For each outlet row with a matching serverId, saves a favourite built from the passed
     * outlet, then always inserts a user-to-outlet relation row.
     */
    public void likeStore(OutletModel outlet, Context context) {
        String whereClause = String.format("%s = ?", "serverId");
        String strArg = String.valueOf(outlet.getServerID());
        for (OutletModel element : OutletHandler.getInstance(context).getAllData(whereClause, new String[]{strArg})) {
            FavoriteOutletModel favoriteElement = new FavoriteOutletModel(outlet);
            favoriteElement.save(context);
        }

        ContentValues values = new ContentValues();
        values.put(RelationUserFavoriteOutlet.USER, _id);
        values.put(RelationUserFavoriteOutlet.FAVORITE_OUTLET, outlet.getServerID());
        context.getContentResolver().insert(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), values);
    }

    /**
     * Like the OutletModel overload, but each favourite is built from the stored outlet row rather
     * than from the argument.
     */
    public void likeStore(FavoriteOutletModel outlet, Context context) {
        String whereClause = String.format("%s = ?", "serverId");
        String strArg = String.valueOf(outlet.getServerID());
        for (OutletModel element : OutletHandler.getInstance(context).getAllData(whereClause, new String[]{strArg})) {
            FavoriteOutletModel favoriteElement = new FavoriteOutletModel(element);
            favoriteElement.save(context);
        }

        ContentValues values = new ContentValues();
        values.put(RelationUserFavoriteOutlet.USER, _id);
        values.put(RelationUserFavoriteOutlet.FAVORITE_OUTLET, outlet.getServerID());
        context.getContentResolver().insert(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), values);
    }

    /**
     * Marks each matching outlet as liked, saves it as a favourite, then adds the relation only if
     * this user and outlet are not already linked.
     */
    public void likeStoreById(long serverId, Context context) {
        String whereClause = String.format("%s = ?", "serverId");
        String strArg = String.valueOf(serverId);
        for (OutletModel outletElement : OutletHandler.getInstance(context).getAllData(whereClause, new String[]{strArg})) {
            outletElement.setIsLiked(true);
            FavoriteOutletModel realElement = new FavoriteOutletModel(outletElement);

            realElement.save(context);
        }

        ContentValues values = new ContentValues();
        values.put(RelationUserFavoriteOutlet.USER, _id);
        values.put(RelationUserFavoriteOutlet.FAVORITE_OUTLET, serverId);

        /* queryRelation user likeStore outlet first */
        Uri relationUri = AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME);
        String relationWhere = String.format("%s=?", RelationUserFavoriteOutlet.USER) + " AND " + String.format("%s=?", RelationUserFavoriteOutlet.FAVORITE_OUTLET);
        String[] relationArgs = {_id, String.valueOf(serverId)};

        /* Check if Exist Relation */
        Cursor relationCursor = context.getContentResolver().query(relationUri, null, relationWhere, relationArgs, null);
        // A null cursor is treated as no existing relation, so the insert still runs.
        if (relationCursor == null || relationCursor.getCount() <= 0) {
            /* Update like Store Relation to Database */
            context.getContentResolver().insert(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), values);
        }
        if (relationCursor != null) {
            relationCursor.close();
        }
    }

    /**
     * Inserts a relation row for this user and outletId, with no existence check.
     */
    public void likeNotStore(String outletId, Context context) {
        ContentValues values = new ContentValues();
        values.put(RelationUserFavoriteOutlet.USER, _id);
        values.put(RelationUserFavoriteOutlet.FAVORITE_OUTLET, outletId);
        context.getContentResolver().insert(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), values);
    }

    /**
     * True when at least one relation row links this _id to outletId; the cursor is expected to be
     * non-null.
     */
    public boolean checkLike(String outletId, Context context) {
        String whereClause = String.format("%s=? AND %s=?", RelationUserFavoriteOutlet.USER, RelationUserFavoriteOutlet.FAVORITE_OUTLET);
        String[] whereArgs = {_id, outletId};
        Uri uri = AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME);
        Cursor cursor = context.getContentResolver().query(uri, null, whereClause, whereArgs, null);
        int likeCount = cursor.getCount();
        cursor.close();
        return likeCount > 0;
    }

    /**
     * Removes every relation row linking this user's _id to outletId.
     */
    public void removeRelationFavotite(String outletId, Context context) {
        String whereClause = String.format("%s=? AND %s=?", RelationUserFavoriteOutlet.USER, RelationUserFavoriteOutlet.FAVORITE_OUTLET);
        String[] whereArgs = {_id, outletId};
        Uri uri = AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME);
        context.getContentResolver().delete(uri, whereClause, whereArgs);
    }

    /**
     * Server id as text, for example 42 becomes "42".
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", mServerId);
    }

    /**
     * Display name falls back from nickname to first name to last name; "" when no profile is set.
     */
    public String getProflieDisplayName() {
        if (passportProfile != null) {
            if (!TextUtils.isEmpty(getNickname())) {
                return getNickname();
            } else if (!TextUtils.isEmpty(passportProfile.getFirstName())) {
                return passportProfile.getFirstName();
            } else {
                return passportProfile.getLastName();
            }
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor; booleans travel as 1 or 0, and
     * key, lists and passportImageUrl are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(email);
        dest.writeString(userIcon);
        dest.writeInt(mServerId);
        dest.writeString(uniqueId);
        dest.writeString(passportStatus);
        dest.writeInt(firstLogin ? 1 : 0);
        dest.writeInt(firstUpdate ? 1 : 0);
        dest.writeParcelable(passportProfile, 0);
        dest.writeString(_id);
        dest.writeString(passportImage);
    }

    /**
     * Joins passport number and nationality with nothing between, so "A1234567" and "SGP" give
     * "A1234567SGP".
     */
    public String generateQrc() {
        return String.format("%s%s", passportProfile.getPassportNumber(), passportProfile.getNationality());
    }

    /**
     * Builds an international number without "+": one leading zero of the mobile is dropped, so
     * country code "+65" and mobile "081234567" give "6581234567".
     */
    public String getPhoneNumber() {
        if (passportProfile != null) {
            String mobileNumber = passportProfile.getMobile();
            if (mobileNumber.startsWith("0")) {
                mobileNumber = mobileNumber.substring(1);
            }
            return passportProfile.getCountryCode().replace("+", "") + mobileNumber;
        }
        return "";
    }

    /**
     * Returns the mobile as the profile gives it, or "" when no profile is set.
     */
    public String getPhoneNumberWithoutCountryCode() {
        if (passportProfile != null) {
            return passportProfile.getMobile();
        }
        return "";
    }

    /**
     * Server-supplied flag from first_login; it travels in the Parcel but is not stored in the
     * table row.
     */
    public boolean getFirstLogin() {
        return firstLogin;
    }

    public boolean getFirstUpdate() {
        return firstUpdate;
    }
}
