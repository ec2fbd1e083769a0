/*
 * Holds a stand-alone copy of an outlet's details, including names, location, images, contact
 * data, language and merchant fields, stored in its own favourite table. An instance is built from
 * an OutletModel by the copy constructor, read back from a row by the Cursor constructor, or
 * rebuilt from a Parcel. save looks for a row with the same server id and language and updates it,
 * otherwise it inserts one, so saving the same outlet twice in one language leaves a single row.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.FavoriteHandler;
import com.galtenia.database.fields.FavoriteOutletField;
import com.galtenia.database.fields.OutletField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FavoriteOutletModel extends OutletModel {

    /**
     * Defaults to an empty string, not null.
     */
    private String merchantShareLink = "";
    private int serverID;
    /**
     * A single category string, stored apart from the category_name list below.
     */
    private String category;

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    private String merchantid;


    public String getMall() {
        return mall;
    }

    public void setMall(String mall) {
        this.mall = mall;
    }

    private String mall;
    /**
     * One thumbnail URL string, unlike the image list in mListImages.
     */
    private String thumnail;
    private String shopName;
    private String groupName;
    private String summary;
    private double latitude;
    private double longitude;
    /**
     * Neither written to nor read from the database row; it travels only through the Parcel and
     * starts at 0.
     */
    private double distance;
    /**
     * A new instance starts liked. The value travels through the Parcel as 1 or 0 but is not part
     * of the database row.
     */
    private boolean isLiked = true;
    /**
     * Stored in the row as one semicolon-joined string.
     */
    private List<String> mListImages = new ArrayList<String>();
    private Date mCreatedDate;
    private Date mUpdatedDate;
    private String lang;
    private String mContentHTML;

    private String address;
    private String phoneNumber;

    private String postalCode;
    private String couponCount;
    /**
     * Stored in the row as one semicolon-joined string, like mListImages.
     */
    private List<String> category_name = new ArrayList<String>();

    public List<String> getCategoryname() {
        return category_name;
    }

    public void setCategoryname(List<String> category_name) {
        this.category_name = category_name;
    }
    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getContentHTML() {
        return mContentHTML;
    }

    public void setContentHTML(String mContentHTML) {
        this.mContentHTML = mContentHTML;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }


    /**
     * Reads a row in the layout written by getContentValues, one column at a time; the two list
     * columns are split on semicolons into fixed-size lists. isLiked and distance keep their
     * defaults of true and 0.
     */
    public FavoriteOutletModel(Cursor cursor) {
        this.setGrouppName(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.GROUP_NAME)));
        this.setShopName(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.SHOP_NAME)));
        this.setCategory(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.CATEGORY)));
        this.setLatitude(cursor.getDouble(cursor.getColumnIndex(FavoriteOutletField.LATITUDE)));
        this.setLongitude(cursor.getDouble(cursor.getColumnIndex(FavoriteOutletField.LONGITUDE)));
        this.setMall(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.MALL)));
        this.setId(cursor.getString(cursor.getColumnIndex("_id")));
        this.setServerID(cursor.getInt(cursor.getColumnIndex("serverId")));
        this.setSummary(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.SUMMARY)));
        this.setContentHTML(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.CONTENT_HTML)));
        this.setThumnail(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.THUMBNAIL_URL)));
        // Example: a.jpg;b.jpg becomes [a.jpg, b.jpg], while an empty string splits into a list
        // with one empty entry.
        this.mListImages = Arrays.asList(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.LIST_IMAGES)).split(";"));
        mCreatedDate = new Date(cursor.getLong(cursor.getColumnIndex(FavoriteOutletField.CREATED_DATE)));
        mUpdatedDate = new Date(cursor.getLong(cursor.getColumnIndex(FavoriteOutletField.UPDATED_DATE)));
        this.setLang(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.LANGUAGE)));
        this.setAddress(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.ADDRESS)));
        this.setPhoneNumber(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.PHONE_NUMBER)));
        this.setPostalCode(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.POSTAL_CODE)));
        this.setMerchantShareLink(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.MERCHANT_SHARE_LINK)));
        this.setMerchantid(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.MERCHANT_ID)));
        this.setCouponCount(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.COUPON_COUNT)));
        this.category_name  = Arrays.asList(cursor.getString(cursor.getColumnIndex(FavoriteOutletField.CATEGORY_NAME)).split(";"));


    }

    /**
     * Copies the outlet field by field. The outlet's locale becomes lang, which save later uses as
     * part of its lookup key. No _id is set here, so save decides between insert and update by
     * lookup alone.
     */
    public FavoriteOutletModel(OutletModel outletModel) {
        serverID = outletModel.getServerID();
        shopName = outletModel.getShopName();
        thumnail = outletModel.getThumnail();
        summary = outletModel.getSummary();
        latitude = outletModel.getLatitude();
        longitude = outletModel.getLongitude();
        groupName = outletModel.getGrouppName();
        category = outletModel.getCategory();
        mall = outletModel.getMall();
        mListImages = outletModel.getListImages();
        mCreatedDate = outletModel.getCreatedDate();
        mUpdatedDate = outletModel.getUpdatedDate();
        mContentHTML = outletModel.getContentHTML();
        address = outletModel.getAddress();
        phoneNumber = outletModel.getPhoneNumber();
        postalCode = outletModel.getPostalCode();
        lang =  outletModel.getLocale();
        merchantShareLink = outletModel.getMerchantShareLink();
        merchantid = outletModel.getMerchantId();
        couponCount = outletModel.getCouponCount();
        category_name = outletModel.getCategoryname();

    }

    /**
     * Looks up a stored favourite by server id and language through FavoriteHandler; the lookup
     * uses the application context, while update and insert use the given context. On a match, the
     * found row's _id is adopted, the row is updated, and a URI built from the table name and that
     * _id is returned; otherwise the result of insert is returned. Example: saving server id 7
     * with language en twice inserts once, then updates the same row.
     */
    public Uri save(Context context) {

        // The %2$s takes the second argument by position, so the clause reads serverId = ? AND the
        // language column = ?, bound in that order to the server id and lang.
        String selection = String.format("%s = ? AND %2$s = ?", "serverId", OutletField.LANGUAGE);
        String[] args = {String.valueOf(getServerID()), lang};
        FavoriteOutletModel exist = FavoriteHandler.getInstance(GalteniaPublicApplication.getContext()).getData(selection, args);
        if (exist != null) {
            _id = exist.getId();
            this.update(context);
            return AbstractProvider.getUriWithId(this.getTableName(), _id);

        } else {
            return insert(context);
        }

    }

    public FavoriteOutletModel() {

    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getThumnail() {
        return thumnail;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGrouppName(String groupName) {
        this.groupName = groupName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public List<String> getListImages() {
        return mListImages;
    }

    public void setListImages(List<String> mListImages) {
        this.mListImages = mListImages;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Date mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date mUpdatedDate) {
        this.mUpdatedDate = mUpdatedDate;
    }


    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String getModelServerId() {
        // Formats the int server id as text, so 7 becomes "7".
        return String.format("%s", serverID);
    }

    /**
     * Superclass data comes first, then these fields; the Parcel constructor must read them back
     * in exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(serverID);
        dest.writeString(category);
        dest.writeString(mall);
        dest.writeString(thumnail);
        dest.writeString(shopName);
        dest.writeString(groupName);
        dest.writeString(summary);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distance);
        // Written as an int because the boolean is sent as 1 for true and 0 for false.
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeStringList(mListImages);
        // Either date may be null.
        dest.writeSerializable(mCreatedDate);
        dest.writeSerializable(mUpdatedDate);
        dest.writeString(mContentHTML);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(postalCode);
        dest.writeString(lang);
        dest.writeString(merchantShareLink);
        dest.writeString(merchantid);
        dest.writeString(couponCount);
        dest.writeStringList(category_name);
    }

    /**
     * Reads in the same order as writeToParcel. mListImages is created before readStringList fills
     * it. category_name is filled into the list made by its field initializer, which runs after
     * super(in) returns.
     */
    protected FavoriteOutletModel(Parcel in) {
        super(in);
        this.serverID = in.readInt();
        this.category = in.readString();
        this.mall = in.readString();
        this.thumnail = in.readString();
        this.shopName = in.readString();
        this.groupName = in.readString();
        this.summary = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.distance = in.readDouble();
        // Any nonzero value reads as true.
        this.isLiked = in.readInt() == 0 ? false : true;
        this.mListImages = new ArrayList<String>();
        in.readStringList(this.mListImages);
        this.mCreatedDate = (Date) in.readSerializable();
        this.mUpdatedDate = (Date) in.readSerializable();
        this.mContentHTML = in.readString();
        this.address = in.readString();
        this.phoneNumber = in.readString();
        this.postalCode = in.readString();
        this.lang = in.readString();
        this.merchantShareLink = in.readString();
        this.merchantid = in.readString();
        this.couponCount = in.readString();
        in.readStringList(this.category_name);
    }

    public static final Parcelable.Creator<FavoriteOutletModel> CREATOR = new Parcelable.Creator<FavoriteOutletModel>() {
        @Override
        public FavoriteOutletModel createFromParcel(Parcel source) {
            return new FavoriteOutletModel(source);
        }

        @Override
        public FavoriteOutletModel[] newArray(int size) {
            return new FavoriteOutletModel[size];
        }
    };


    /**
     * UPDATED_DATE is set to the current time on every write. CREATED_DATE keeps the stored
     * creation time and falls back to the current time only when none is set. A null or empty
     * summary is written as an empty string, and the two lists are joined with semicolons for the
     * Cursor constructor to split.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("serverId", serverID);
        contentValues.put(FavoriteOutletField.CATEGORY, category);
        contentValues.put(FavoriteOutletField.GROUP_NAME, groupName);
        contentValues.put(FavoriteOutletField.MALL, mall);
        contentValues.put(FavoriteOutletField.SHOP_NAME, shopName);
        contentValues.put(FavoriteOutletField.THUMBNAIL_URL, thumnail);
        contentValues.put(FavoriteOutletField.LATITUDE, latitude);
        contentValues.put(FavoriteOutletField.LONGITUDE, longitude);
        contentValues.put(FavoriteOutletField.LIST_IMAGES, TextUtils.join(";", getListImages()));
        contentValues.put(FavoriteOutletField.CREATED_DATE, getCreatedDate() != null ? getCreatedDate().getTime() :
                System.currentTimeMillis());
        contentValues.put(FavoriteOutletField.UPDATED_DATE, System.currentTimeMillis());
        contentValues.put(FavoriteOutletField.CONTENT_HTML, mContentHTML);
        contentValues.put(FavoriteOutletField.ADDRESS, address);
        contentValues.put(FavoriteOutletField.PHONE_NUMBER, phoneNumber);
        contentValues.put(FavoriteOutletField.POSTAL_CODE, postalCode);
        contentValues.put(FavoriteOutletField.SUMMARY, !TextUtils.isEmpty(summary) ? summary : "");
        contentValues.put(FavoriteOutletField.LANGUAGE, lang);
        contentValues.put(FavoriteOutletField.MERCHANT_SHARE_LINK, merchantShareLink);
        contentValues.put(FavoriteOutletField.MERCHANT_ID, merchantid);
        contentValues.put(FavoriteOutletField.COUPON_COUNT, couponCount);
        contentValues.put(FavoriteOutletField.CATEGORY_NAME, TextUtils.join(";", getCategoryname()));

        return contentValues;
    }

    @Override
    public String getTableName() {
        return FavoriteOutletField.TABLE_NAME;
    }

}
