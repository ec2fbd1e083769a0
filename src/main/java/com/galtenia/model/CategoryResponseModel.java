/*
 * Category of a shopping list item, filled by Gson from the JSON keys category_id and
 * category_name or set through setters. It is Parcelable, so it can travel inside
 * MyShoppingListItemLocalModel. writeToParcel writes the id and then the name, and the protected
 * constructor reads them back in the same order.
 */
package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Category of a shopping list item: server id and display name.
 */
public class CategoryResponseModel implements Parcelable {

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;

    /**
     * No-argument constructor that Gson can use; both fields start null.
     */
    public CategoryResponseModel() {
    }

    protected CategoryResponseModel(Parcel in) {
        // Read order must mirror writeToParcel: id, then name.
        categoryId = in.readString();
        categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Used by Parcel readers, including readParcelable in the item model, to rebuild instances.
     */
    public static final Creator<CategoryResponseModel> CREATOR = new Creator<CategoryResponseModel>() {
        @Override
        public CategoryResponseModel createFromParcel(Parcel in) {
            return new CategoryResponseModel(in);
        }

        @Override
        public CategoryResponseModel[] newArray(int size) {
            return new CategoryResponseModel[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
