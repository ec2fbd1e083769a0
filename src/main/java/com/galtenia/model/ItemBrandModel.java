/*
 * Brand record that arrives as server JSON through Gson and is stored in the ItemBrand table.
 * parseJsonArray expands each brand's translations into extra brand entries. The cursor
 * constructor, the parcel pair, getContentValues and clone all carry the same five fields: server
 * id, name, country, locale and image. parentId and the translation list are filled only from
 * JSON.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class ItemBrandModel extends AbstractModel {

    public static final Parcelable.Creator<ItemBrandModel> CREATOR = new Parcelable.Creator<ItemBrandModel>() {
        public ItemBrandModel createFromParcel(Parcel in) {
            return new ItemBrandModel(in);
        }

        public ItemBrandModel[] newArray(int size) {
            return new ItemBrandModel[size];
        }
    };
    @SerializedName("id")
    private String serverId;
    @SerializedName("image_url")
    private String image;
    @SerializedName("country")
    private String country;
    private String locale = "en";
    @SerializedName("name")
    private String brandName;
    @SerializedName("translations")
    private ArrayList<TranslateBrandModel> translateBrandModels = new ArrayList<>();
    @SerializedName("parent_id")
    private int parentId;

    public ItemBrandModel() {
        super();
    }

    /**
     * Reads only the stored columns, so parentId stays 0 and the translation list stays empty.
     */
    public ItemBrandModel(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("_id"));
        serverId = cursor.getString(cursor.getColumnIndex("serverId"));
        brandName = cursor.getString(cursor.getColumnIndex("brandName"));
        country = cursor.getString(cursor.getColumnIndex("country"));
        locale = cursor.getString(cursor.getColumnIndex("locale"));
        image = cursor.getString(cursor.getColumnIndex("image"));
    }

    /**
     * Constructor for ItemBrandModel using parcel
     *
     * @param in Parcel
     */
    protected ItemBrandModel(Parcel in) {
        // Read order must mirror writeToParcel: serverId, brandName, country, locale, image.
        super(in);
        serverId = in.readString();
        brandName = in.readString();
        country = in.readString();
        locale = in.readString();
        image = in.readString();
    }

    @Override
    public String getModelServerId() {
        // A null serverId formats as the text "null".
        return String.format("%s", serverId);
    }

    /**
     * Getter & Setter
     */

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return this.country;
    }

    public void setLocale(String locale) {

        this.locale = locale;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public int getParentId() {
        return parentId;
    }

    public ArrayList<TranslateBrandModel> getTranslateBrandModels() {
        return translateBrandModels;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("serverId", serverId);
        contentValues.put("brandName", brandName);
        contentValues.put("country", country);
        contentValues.put("locale", locale);
        contentValues.put("image", image);

        return contentValues;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(serverId);
        dest.writeString(brandName);
        dest.writeString(country);
        dest.writeString(locale);
        dest.writeString(image);
    }

    /**
     * Parses the array, then appends one extra entry per translation built by initNewBrand. For
     * example, brands A (2 translations) and B (none) yield A, B, A's first translation, A's
     * second translation.
     */
    public static final ArrayList<ItemBrandModel> parseJsonArray(final JSONArray json) {
        Type type = new TypeToken<ArrayList<ItemBrandModel>>() {
        }.getType();
        Gson gson = new GsonBuilder().serializeNulls().create();
        ArrayList<ItemBrandModel> list = gson.fromJson(json.toString(), type);
        ArrayList<ItemBrandModel> brands = new ArrayList<>();
        brands.addAll(list);
        // each translation becomes an additional brand entry
        for (ItemBrandModel itemBrandModel : list) {
            if (itemBrandModel.getTranslateBrandModels() != null) {
                for (TranslateBrandModel translateBrandModel : itemBrandModel.getTranslateBrandModels()) {
                    brands.add(translateBrandModel.initNewBrand(itemBrandModel));
                }
            }
        }
        return brands;
    }

    @Override
    protected ItemBrandModel clone() {
        ItemBrandModel temp = new ItemBrandModel();
        temp.setBrandName(this.brandName);
        temp.setCountry(this.country);
        temp.setImage(this.image);
        temp.setLocale(this.locale);
        temp.setServerId(this.serverId);
        return temp;
    }

    @Override
    public String getTableName() {
        return "ItemBrand";
    }

}
