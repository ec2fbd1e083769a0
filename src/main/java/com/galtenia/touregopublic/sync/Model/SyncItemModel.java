package com.galtenia.touregopublic.sync.Model;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyncItemModel {

    @Expose
    @SerializedName("server_id")
    private String serverId;

    @Expose
    @SerializedName("item_local_id")
    private String itemId;

    @Expose
    @SerializedName("item_name")
    private String itemName;

    @Expose
    @SerializedName("category_id")
    private int categoryId;

    @Expose
    @SerializedName("photos")
    private ArrayList<String> photos;

    /**
     * With both flags false, Gson neither reads nor writes this field.
     */
    @Expose(serialize = false, deserialize = false)
    private ArrayList<String> localPhotosAbsolutePath;

    private String outletId;

    public SyncItemModel() {

    }

    /**
     * The cursor must already be positioned on a row that has the itemID, categoryID, itemName,
     * serverId and listImages columns.
     */
    public SyncItemModel(Cursor cursor) {

        setItemId(cursor.getString(cursor.getColumnIndex("itemID")));
        setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryID")));
        setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
        setServerId(cursor.getString(cursor.getColumnIndex("serverId")));

        String listImages = cursor.getString(cursor.getColumnIndex("listImages"));
        ArrayList<String> photos = new ArrayList<>();
        this.localPhotosAbsolutePath = new ArrayList<>();

        if (!TextUtils.isEmpty(listImages)) {
            String[] photosAbsolutePath = listImages.split("\\$");

            for (String data : photosAbsolutePath) {
                String[] url = data.split("\\/");
                String fileName = url[url.length - 1];
                if (!data.contains("http://")) {
                    this.localPhotosAbsolutePath.add(fileName);
                }

                photos.add(fileName.split("\\.")[0]);

            }

        }

        setPhotos(photos);

    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getItemId() {
        // An empty or null id is reported as "0" so that Long.parseLong in SyncDataModel does not
        // fail.
        return (!TextUtils.isEmpty(itemId)) ? itemId : "0";
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public ArrayList<String> getLocalPhotosAbsolutePath() {
        return localPhotosAbsolutePath;
    }

    public void setLocalPhotosAbsolutePath(ArrayList<String> localPhotosAbsolutePath) {
        this.localPhotosAbsolutePath = localPhotosAbsolutePath;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }
}
