/*
 * Shopping-list item that moves between a SQLite row (the cursor constructor and
 * getContentValues), a Gson payload and an Android parcel. It packs several lists into delimited
 * strings: images in listImages joined by ";", outlet ids in outletId joined by ",", predefined
 * recipient ids in recipientById joined by ",", and recipient texts in recipientByText joined by a
 * multi-character separator. The add and split helpers read and write those strings directly, so
 * they must agree on the separators. The recipient helpers assume the first entries of the text
 * list line up one-to-one with the ids.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ShoppingItemModel extends AbstractModel {
    /**
     * Gson maps the JSON key "itemId" to this field; locally it is stored in the serverId column.
     */
    @SerializedName("itemId")
    private String serverId;
    private String country;
    private long createdDate;
    private String itemBrand;
    private String itemBrandId;
    private int itemCategory;
    /**
     * Image references joined by ";"; null and empty both mean no images to getImageCount and
     * addImage.
     */
    private String listImages;
    private String cacheImage;
    private String itemName;
    private long lastUpdate;
    private String notes;
    private int quantity;
    /**
     * Both recipient strings start empty rather than null so the recipient helpers can split them
     * on a freshly built item; the cursor and parcel constructors replace them with whatever is
     * stored.
     */
    private String recipientById = "";
    private String recipientByText = "";
    /**
     * Outlet server ids joined by ","; empty parts are skipped by both outlet helpers.
     */
    private String outletId;
    private int status;
    private String userId;

    public ShoppingItemModel() {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setItemBrand(String itemBrand) {
        this.itemBrand = itemBrand;
    }

    public String getItemBrand() {
        return itemBrand;
    }

    public void setItemBrandId(String itemBrandId) {
        this.itemBrandId = itemBrandId;
    }

    public String getItemBrandId() {
        return itemBrandId;
    }

    public void setItemCategory(int itemCategory) {
        this.itemCategory = itemCategory;
    }

    public int getItemCategory() {
        return itemCategory;
    }

    public void setListImages(String listImages) {
        this.listImages = listImages;
    }

    public String getListImages() {
        return listImages;
    }

    public void setCacheImage(String cacheImage) {
        this.cacheImage = cacheImage;
    }

    public String getCacheImage() {
        return cacheImage;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setRecipientById(String recipientById) {
        this.recipientById = recipientById;
    }

    public String getRecipientById() {
        return recipientById;
    }

    public void setRecipientByText(String recipientByText) {
        this.recipientByText = recipientByText;
    }

    public String getRecipientByText() {
        return recipientByText;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * A null or empty string counts as zero; otherwise the count is the number of ";"-separated
     * parts, e.g. "a.jpg;b.jpg" gives 2, and since split drops trailing empty parts "a.jpg;" gives
     * 1.
     */
    public int getImageCount() {
        if (this.listImages != null && !listImages.equals("")) {
            return listImages.split(";").length;
        }

        return 0;
    }

    /**
     * Stores an empty string rather than null, which getImageCount, addImage and getImageNameArray
     * all treat as having no images.
     */
    public void clearImage() {
        listImages = "";
    }

    /**
     * The first image is stored bare and later ones are appended after ";", so adding "a" then "b"
     * yields "a;b" with no leading separator.
     */
    public void addImage(String imageUrl) {
        if (listImages == null || listImages.equals("")) {
            this.listImages = imageUrl;
        } else {
            this.listImages += ";" + imageUrl;
        }
    }

    /**
     * Returns the last ";"-separated part, which is the image most recently added by addImage;
     * expects listImages to be non-null.
     */
    public String getLatestImage() {
        String[] images = listImages.split(";");
        return images[images.length - 1];
    }

    /**
     * Returns every ";"-separated part in stored order; an empty listImages gives a one-element
     * list holding "" because splitting an empty string yields one empty part.
     */
    public ArrayList<String> getImageArray() {
        String[] imgArr = listImages.split(";");

        ArrayList<String> imgList = new ArrayList<String>();
        Collections.addAll(imgList, imgArr);

        return imgList;
    }

    public ArrayList<String> getImageNameArray() {
        ArrayList<String> imgList = new ArrayList<String>();

        if (listImages != null && !listImages.isEmpty()) {
            String[] imgArr = listImages.split(";");

            for (String str : imgArr) {
                // The last path segment is computed for every entry but used only when the entry
                // is not a URL.
                String[] urlArr = str.split("\\/");
                String name = urlArr[urlArr.length - 1];

                if (str.contains("http://") || str.contains("https://")) {
                    imgList.add(str);
                } else {
                    imgList.add(name);
                }
            }
        }
        return imgList;
    }

    /**
     * Maps each id in recipientById to a localized string resource, then appends the text entries
     * that remain after skipping one per id. Example: ids "1,3" with three text entries "A", "B",
     * "Carol" yield the Myself and Dad labels followed by "Carol".
     */
    public ArrayList<String> getRecipientArray(Context context) {
        // Splits on the same literal separator that addRecipientByTextFront and
        // addRecipientByTextBehind insert; the pipes are escaped because split takes a regex.
        String[] recipArr = recipientByText.split("\\|\u2021\\|");
        ArrayList<String> newRecipArr = new ArrayList<String>();
        // Number of leading text entries paired with ids; it must not exceed the number of text
        // entries or the later subList call throws IndexOutOfBoundsException.
        int recipientIdLength = 0;

        if (recipientById != null && !TextUtils.isEmpty(recipientById)) {
            String[] recipientId = recipientById.split(",");
            recipientIdLength = recipientId.length;

            for (String str : recipientId) {
                // Ids outside "1" to "10" add no label but still count toward recipientIdLength,
                // so each one still skips a text entry.
                switch (str) {
                    case "1":
                        newRecipArr.add(context.getString(R.string.recipient_myself));
                        break;

                    case "2":
                        newRecipArr.add(context.getString(R.string.recipient_mom));
                        break;

                    case "3":
                        newRecipArr.add(context.getString(R.string.recipient_dad));
                        break;

                    case "4":
                        newRecipArr.add(context.getString(R.string.recipient_him));
                        break;

                    case "5":
                        newRecipArr.add(context.getString(R.string.recipient_her));
                        break;

                    case "6":
                        newRecipArr.add(context.getString(R.string.recipient_elderly));
                        break;

                    case "7":
                        newRecipArr.add(context.getString(R.string.recipient_kids));
                        break;

                    case "8":
                        newRecipArr.add(context.getString(R.string.recipient_babies));
                        break;

                    case "9":
                        newRecipArr.add(context.getString(R.string.recipient_colleague));
                        break;

                    case "10":
                        newRecipArr.add(context.getString(R.string.recipient_others));
                        break;
                }
            }
        }

        // The leading text entries correspond to the predefined recipient ids; only the rest are free text.
        newRecipArr.addAll(Arrays.asList(recipArr).subList(recipientIdLength, recipArr.length));

        return newRecipArr;
    }

    /**
     * Builds the upload form of the recipients: the free-text entries come first, then, if any ids
     * exist, one extra element made of a fixed prefix and the ids joined by a separator. For
     * example, ids "2,5" with texts "Mom", "Him", "Ann" give ["Ann", prefix + "2" + separator +
     * "5"].
     */
    public ArrayList<String> getRecipientArrayToUpload() {
        ArrayList<String> newRecipArr = new ArrayList<String>();
        String[] recipArr = recipientByText.split("\\|\u2021\\|");
        int recipientIdLength = 0;
        StringBuilder recipientIdBuilder = new StringBuilder();

        if (recipientById != null && !TextUtils.isEmpty(recipientById)) {
            String[] recipientId = recipientById.split(",");
            recipientIdLength = recipientId.length;

            // The prefix is written once before the first id, and a separator follows every id
            // until the trailing one is cut off below.
            recipientIdBuilder.append("\u2200\u2200\u2200");
            for (String str : recipientId) {
                recipientIdBuilder.append(str);
                recipientIdBuilder.append("\u039E");
            }

            // Drop the trailing separator.
            recipientIdBuilder = new StringBuilder(recipientIdBuilder.substring(0, recipientIdBuilder.length() - 1));
        }

        newRecipArr.addAll(Arrays.asList(recipArr).subList(recipientIdLength, recipArr.length));

        // The builder stays empty when there are no ids, so in that case no id element is
        // appended.
        if (!TextUtils.isEmpty(recipientIdBuilder.toString())) {
            newRecipArr.add(recipientIdBuilder.toString());
        }

        return newRecipArr;
    }

    /**
     * Inserts at index 0; the recipient helpers pair leading entries with ids, so text added here
     * is read as belonging to an id. A null or empty current value is replaced outright, so no
     * stray separator is left.
     */
    public void addRecipientByTextFront(String arg) {
        if (TextUtils.isEmpty(recipientByText)) {
            recipientByText = arg;
        } else {
            recipientByText = arg + "|\u2021|" + recipientByText;
        }
    }

    /**
     * Appends at the end, where the recipient helpers read free-text entries; a null or empty
     * current value is replaced outright.
     */
    public void addRecipientByTextBehind(String arg) {
        if (TextUtils.isEmpty(recipientByText)) {
            recipientByText = arg;
        } else {
            recipientByText = recipientByText + "|\u2021|" + arg;
        }
    }

    /**
     * Replaces a null outletId with "", which changes the field itself. Each non-empty id is then
     * looked up through OutletHandler, and ids with no stored outlet are skipped, so "12,,40"
     * checks only "12" and "40" and may return fewer outlets than ids.
     */
    public ArrayList<OutletModel> getOutletArray(Context context) {
        if (outletId == null) {
            outletId = "";
        }

        ArrayList<OutletModel> outletModelArr = new ArrayList<OutletModel>();
        String[] outletIdArr = outletId.split(",");

        for (String str : outletIdArr) {
            if (!str.isEmpty()) {
                OutletModel outletModel = OutletHandler.getInstance(context).getDataByServerID(str);

                if (null != outletModel) {
                    outletModelArr.add(outletModel);
                }
            }
        }

        return outletModelArr;
    }

    /**
     * Splits the same way as getOutletArray and returns only the non-empty ids; unlike
     * getOutletArray it does not replace a null outletId first.
     */
    public ArrayList<String> getOutletIdArray() {
        ArrayList<String> outletIdList = new ArrayList<String>();
        String[] outletIdArr = outletId.split(",");

        for (String str : outletIdArr) {
            if (!TextUtils.isEmpty(str)) {
                outletIdList.add(str);
            }
        }

        return outletIdList;
    }

    @Override
    public String getTableName() {
        return "ShoppingItem";
    }

    /**
     * "%s" formatting turns a null serverId into the text "null" rather than returning null.
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    /**
     * Column names must match those read by the cursor constructor: itemBrandId goes to
     * "itemBrandID", lastUpdate to "lastUpdated" and userId to "user".
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("serverId", serverId);
        values.put("country", country);
        values.put("createdDate", createdDate);
        values.put("itemBrand", itemBrand);
        values.put("itemBrandID", itemBrandId);
        values.put("itemCategory", itemCategory);
        values.put("listImages", listImages);
        values.put("cacheImage", cacheImage);
        values.put("itemName", itemName);
        values.put("lastUpdated", lastUpdate);
        values.put("notes", notes);
        values.put("quantity", quantity);
        values.put("recipientById", recipientById);
        values.put("recipientByText", recipientByText);
        values.put("outletId", outletId);
        values.put("status", status);
        values.put("user", userId);

        return values;
    }

    /**
     * Every column is read by name, so the query must select all of them; _id is the inherited
     * local row id.
     */
    public ShoppingItemModel(Cursor cursor) {
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        this.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
        this.country = cursor.getString(cursor.getColumnIndex("country"));
        this.createdDate = cursor.getLong(cursor.getColumnIndex("createdDate"));
        this.itemBrand = cursor.getString(cursor.getColumnIndex("itemBrand"));
        this.itemBrandId = cursor.getString(cursor.getColumnIndex("itemBrandID"));
        this.itemCategory = cursor.getInt(cursor.getColumnIndex("itemCategory"));
        this.listImages = cursor.getString(cursor.getColumnIndex("listImages"));
        this.cacheImage = cursor.getString(cursor.getColumnIndex("cacheImage"));
        this.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
        this.lastUpdate = cursor.getLong(cursor.getColumnIndex("lastUpdated"));
        this.notes = cursor.getString(cursor.getColumnIndex("notes"));
        this.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
        this.recipientById = cursor.getString(cursor.getColumnIndex("recipientById"));
        this.recipientByText = cursor.getString(cursor.getColumnIndex("recipientByText"));
        this.outletId = cursor.getString(cursor.getColumnIndex("outletId"));
        this.status = cursor.getInt(cursor.getColumnIndex("status"));
        this.userId = cursor.getString(cursor.getColumnIndex("user"));
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, after whatever the
     * superclass reads.
     */
    protected ShoppingItemModel(Parcel in) {
        super(in);
        this.serverId = in.readString();
        this.country = in.readString();
        this.createdDate = in.readLong();
        this.itemBrand = in.readString();
        this.itemBrandId = in.readString();
        this.itemCategory = in.readInt();
        this.listImages = in.readString();
        this.cacheImage = in.readString();
        this.itemName = in.readString();
        this.lastUpdate = in.readLong();
        this.notes = in.readString();
        this.quantity = in.readInt();
        this.recipientById = in.readString();
        this.recipientByText = in.readString();
        this.outletId = in.readString();
        this.status = in.readInt();
        this.userId = in.readString();
    }

    /**
     * The superclass writes first so its fields come first in the parcel, matching the super(in)
     * call in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.serverId);
        dest.writeString(this.country);
        dest.writeLong(this.createdDate);
        dest.writeString(this.itemBrand);
        dest.writeString(this.itemBrandId);
        dest.writeInt(this.itemCategory);
        dest.writeString(this.listImages);
        dest.writeString(this.cacheImage);
        dest.writeString(this.itemName);
        dest.writeLong(this.lastUpdate);
        dest.writeString(this.notes);
        dest.writeInt(this.quantity);
        dest.writeString(this.recipientById);
        dest.writeString(this.recipientByText);
        dest.writeString(this.outletId);
        dest.writeInt(this.status);
        dest.writeString(this.userId);
    }

    public static final Parcelable.Creator<ShoppingItemModel> CREATOR = new Parcelable.Creator<ShoppingItemModel>() {
        @Override
        public ShoppingItemModel createFromParcel(Parcel source) {
            return new ShoppingItemModel(source);
        }

        @Override
        public ShoppingItemModel[] newArray(int size) {
            return new ShoppingItemModel[size];
        }
    };
}
