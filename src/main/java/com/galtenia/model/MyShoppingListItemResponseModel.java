/*
 * Holds one shopping list item as received from the server; Gson fills it from snake_case JSON
 * keys. It can also be built from a local item model and passed between Android components as a
 * Parcel. setFinished pushes the item's finished state down to each recipient, and the total
 * quantity is summed from the recipients. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class MyShoppingListItemResponseModel implements Parcelable {

    @SerializedName("item_id")
    private long itemId;
    @SerializedName("state")
    private int state;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("recipients")
    private ArrayList<MyShoppingListRecipientResponseModel> recipients;
    @SerializedName("category")
    private CategoryResponseModel category;
    @SerializedName("photos")
    private ArrayList<String> photos;
    private String serverId;
    private String outletId;

    public MyShoppingListItemResponseModel() {
    }

    /**
     * Copies the item fields from the local model; recipients are not copied and stay null until
     * setRecipients or addRecipients sets them.
     */
    public MyShoppingListItemResponseModel(MyShoppingListItemLocalModel model) {
        this.itemId = model.getItemId();
        this.itemName = model.getItemName();
        this.state = model.getState();
        this.category = model.getCategory();
        this.photos = model.getPhotos();
        this.serverId = model.getServerId();
        this.outletId = model.getOutletId();
    }

    public MyShoppingListItemResponseModel(Parcel in) {
        itemId = in.readLong();
        state = in.readInt();
        itemName = in.readString();
        // The writer always sends an array, empty when there were no recipients, so after
        // unparcelling recipients is a non-null list.
        MyShoppingListRecipientResponseModel[] recipientModels = in.createTypedArray(MyShoppingListRecipientResponseModel.CREATOR);
        recipients = new ArrayList<>(Arrays.asList(recipientModels));
        category = in.readParcelable(CategoryResponseModel.class.getClassLoader());
        // Reads back the photo list that writeList wrote, in its original order.
        photos = in.readArrayList(String.class.getClassLoader());
        serverId = in.readString();
        outletId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeInt(state);
        dest.writeString(itemName);
        // A null or empty list writes an empty array.
        dest.writeTypedArray(recipients == null ? new MyShoppingListRecipientResponseModel[0]
                : recipients.toArray(new MyShoppingListRecipientResponseModel[recipients.size()]), flags);
        dest.writeParcelable(category, flags);
        dest.writeList(photos);
        dest.writeString(serverId);
        dest.writeString(outletId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyShoppingListItemResponseModel> CREATOR = new Creator<MyShoppingListItemResponseModel>() {
        @Override
        public MyShoppingListItemResponseModel createFromParcel(Parcel in) {
            return new MyShoppingListItemResponseModel(in);
        }

        @Override
        public MyShoppingListItemResponseModel[] newArray(int size) {
            return new MyShoppingListItemResponseModel[size];
        }
    };

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Sets state to 1 for finished and 0 otherwise, and applies the same flag to every recipient.
     */
    public void setFinished(boolean isFinish) {
        this.state = isFinish ? 1 : 0;
        for (MyShoppingListRecipientResponseModel recipient : recipients) {
            recipient.setFinished(isFinish);
        }
    }

    /**
     * Only state 1 counts as finished; any other value, such as 2, reads as not finished.
     */
    public boolean isFinish() {
        return state == 1;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ArrayList<MyShoppingListRecipientResponseModel> getRecipients() {
        return recipients;
    }

    public void setRecipients(ArrayList<MyShoppingListRecipientResponseModel> recipients) {
        this.recipients = recipients;
    }

    /**
     * Creates the list on first use, so an item built without recipients can still gain them.
     */
    public void addRecipients(MyShoppingListRecipientResponseModel recipient) {
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        recipients.add(recipient);
    }

    public CategoryResponseModel getCategory() {
        return category;
    }

    public void setCategory(CategoryResponseModel category) {
        this.category = category;
    }

    /**
     * Adds up each recipient's quantity, e.g. recipients with 2 and 3 give 5; a null or empty list
     * gives 0.
     */
    public int getTotalQuantity() {
        int total = 0;
        if (recipients != null) {
            for (MyShoppingListRecipientResponseModel model : recipients) {
                total += model.getQuantity();
            }
        }

        return total;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

}
