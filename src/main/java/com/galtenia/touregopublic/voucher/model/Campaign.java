/*
 * Holds one campaign as Gson reads it from a JSON array, stores it as a single JSON string in the
 * voucher table, and moves it between Android components as a Parcelable. Parcel work goes to
 * PaperParcelCampaign, which writes the fields in one fixed order.
 */
package com.galtenia.touregopublic.voucher.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.fields.VoucherField;
import com.galtenia.model.AbstractModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

import paperparcel.PaperParcel;

@PaperParcel
public class Campaign extends AbstractModel {

    @Expose
    @SerializedName("start_at")
    public String startAt;
    @Expose
    @SerializedName("code_type")
    public String codeType;
    @Expose
    @SerializedName("end_at")
    public String endAt;
    public String name;
    public String description;
    public String content;
    public Coupon coupon;
    public ImageFile[] files;

    @Override
    public Uri save(Context context) {
        return insert(context);
    }

    @Override
    public String getModelServerId() {
        return "";
    }

    @Override
    public String getTableName() {
        return VoucherField.TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        Gson gson = new Gson();
        String data = gson.toJson(this);

        contentValues.put(VoucherField.DATA_OBJECT, data);
        return contentValues;
    }

    /**
     * Gson parses the array's text form into a list, mapping keys such as start_at and code_type
     * onto the annotated fields; an input of [] gives an empty list, and a null array throws on
     * toString.
     */
    public static final ArrayList<Campaign> parseJsonArray(JSONArray jsonArray){
        Type collectionType = new TypeToken<ArrayList<Campaign>>(){}.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson1 = gsonBuilder.create();
        return gson1.fromJson(jsonArray.toString(), collectionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaperParcelCampaign.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<Campaign> CREATOR = PaperParcelCampaign.CREATOR;
}
