/*
 * Shopping list item that can be passed as a Parcelable. Its state is an int mirrored by
 * isFinished and setFinished, where 1 means finished and 0 pending. writeToParcel and the
 * protected constructor must handle the nine fields in the same order, including the nested
 * CategoryResponseModel and the photo list. serverId has no setter and is only filled when the
 * item is read back from a Parcel.
 */
package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A shopping list item as stored for one recipient. State 1 means bought (finished), 0 pending.
 */
public class MyShoppingListItemLocalModel implements Parcelable {

    private long itemId;
    private String itemName;
    private int quantity;
    private String notes;
    private int state;
    private String outletId;
    /**
     * May be null if never set; writeStringList and createStringArrayList carry a null list
     * through the Parcel as null.
     */
    private ArrayList<String> photos;
    private CategoryResponseModel category;
    private String serverId;

    public MyShoppingListItemLocalModel() {
    }

    protected MyShoppingListItemLocalModel(Parcel in) {
        // Each read mirrors writeToParcel field for field; adding a field means changing both in
        // the same position.
        itemId = in.readLong();
        itemName = in.readString();
        quantity = in.readInt();
        notes = in.readString();
        state = in.readInt();
        outletId = in.readString();
        photos = in.createStringArrayList();
        // The class loader lets Parcel find CategoryResponseModel's CREATOR when it rebuilds the
        // nested category.
        category = in.readParcelable(CategoryResponseModel.class.getClassLoader());
        serverId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeInt(quantity);
        dest.writeString(notes);
        dest.writeInt(state);
        dest.writeString(outletId);
        dest.writeStringList(photos);
        // Writes the category's class name and contents; a null category is written as null and
        // read back as null.
        dest.writeParcelable(category, flags);
        dest.writeString(serverId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyShoppingListItemLocalModel> CREATOR = new Creator<MyShoppingListItemLocalModel>() {
        @Override
        public MyShoppingListItemLocalModel createFromParcel(Parcel in) {
            return new MyShoppingListItemLocalModel(in);
        }

        @Override
        public MyShoppingListItemLocalModel[] newArray(int size) {
            return new MyShoppingListItemLocalModel[size];
        }
    };

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only state 1 counts as finished; any other value, e.g. 2, reads as not finished.
     */
    public boolean isFinished() {
        return state == 1;
    }

    public void setFinished(boolean finished) {
        // Replaces whatever state was stored with exactly 1 or 0.
        this.state = finished ? 1 : 0;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public ArrayList<String> getPhotos() {
        // Returns the stored list itself, so changes the caller makes show up in this item.
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    public CategoryResponseModel getCategory() {
        return category;
    }

    public void setCategory(CategoryResponseModel category) {
        this.category = category;
    }

    /**
     * Without a setter, this stays null unless the item was rebuilt from a Parcel that carried it.
     */
    public String getServerId() {
        return serverId;
    }
}
