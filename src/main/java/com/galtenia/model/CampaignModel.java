/*
 * Holds one campaign parsed from a server JSON array: text fields, a campaign type, and an array
 * of ImageFile entries. parseJsonArray builds a list of these from the JSON with Gson. The model
 * can then be passed between components as a Parcel. The parent's table-facing methods all return
 * null here, so the model supplies no table name, content values or server id.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.touregopublic.voucher.model.ImageFile;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class CampaignModel extends AbstractModel {

    private String description;
    private String name;
    private String ref_code;
    private int campaign_type;
    private String status;
    private String content;
    private String share_link;
    /**
     * Gson fills this from a JSON array of objects, and it is parcelled as a typed array through
     * the ImageFile CREATOR. A null array comes back as null after the Parcel round trip.
     */
    private ImageFile[] files;
    private String value;
    private String friend_signup;
    private String friend_refund_claim;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRef_code() {
        return ref_code;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public int getCampaign_type() {
        return campaign_type;
    }

    public void setCampaign_type(int campaign_type) {
        this.campaign_type = campaign_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public ImageFile[] getFiles() {
        return files;
    }

    public void setFiles(ImageFile[] files) {
        this.files = files;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    @Override
    public ContentValues getContentValues() {
        return null;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public String getModelServerId() {
        return null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final ArrayList<CampaignModel> parseJsonArray(JSONArray jsonArray)
    {
        // The TypeToken subclass keeps the generic element type, which a plain ArrayList class
        // literal would lose to erasure, so Gson builds CampaignModel elements. Gson matches JSON
        // keys to the field names exactly as written, such as ref_code or share_link. An empty
        // array yields an empty list.
        Type listType = new TypeToken<ArrayList<CampaignModel>>(){}.getType();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        // The JSONArray is turned back into JSON text so that Gson can parse it against the list
        // type.
        return gson.fromJson(jsonArray.toString(), listType);
    }

    public CampaignModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching super(in) in the Parcel constructor. The rest
        // must keep the same order as the reads there, with files written as a typed array between
        // share_link and value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.ref_code);
        dest.writeInt(this.campaign_type);
        dest.writeString(this.status);
        dest.writeString(this.content);
        dest.writeString(this.share_link);
        dest.writeTypedArray(this.files, flags);
        dest.writeString(this.value);
        dest.writeString(friend_signup);
        dest.writeString(friend_refund_claim);
    }

    /**
     * Reads the fields in the order that writeToParcel wrote them, and rebuilds files through the
     * ImageFile CREATOR.
     */
    protected CampaignModel(Parcel in) {
        super(in);
        this.description = in.readString();
        this.name = in.readString();
        this.ref_code = in.readString();
        this.campaign_type = in.readInt();
        this.status = in.readString();
        this.content = in.readString();
        this.share_link = in.readString();
        this.files = in.createTypedArray(ImageFile.CREATOR);
        this.value = in.readString();
        friend_signup = in.readString();
        friend_refund_claim = in.readString();
    }

    /**
     * Lets Android rebuild parcelled campaigns through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CampaignModel> CREATOR = new Parcelable.Creator<CampaignModel>() {
        @Override
        public CampaignModel createFromParcel(Parcel source) {
            return new CampaignModel(source);
        }

        @Override
        public CampaignModel[] newArray(int size) {
            return new CampaignModel[size];
        }
    };
}
