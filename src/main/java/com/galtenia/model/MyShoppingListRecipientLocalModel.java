/*
 * Parcelable holder for one shopping-list recipient: an id that stays -1 until set, a name, and a
 * list of items that is created on first use. The items can be split into new lists of finished
 * and unfinished entries, and the recipient counts as finished when no item is unfinished. The
 * parcel carries the id, then the name, then the items as a typed array.
 */
package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

public class MyShoppingListRecipientLocalModel implements Parcelable {

	public static final Creator<MyShoppingListRecipientLocalModel> CREATOR = new Creator<MyShoppingListRecipientLocalModel>() {
		@Override
		public MyShoppingListRecipientLocalModel createFromParcel(Parcel in) {
			return new MyShoppingListRecipientLocalModel(in);
		}

		@Override
		public MyShoppingListRecipientLocalModel[] newArray(int size) {
			return new MyShoppingListRecipientLocalModel[size];
		}
	};
	private long recipientId = -1;
	private String recipientName;


	private ArrayList<MyShoppingListItemLocalModel> items;

	// Constructor
	public MyShoppingListRecipientLocalModel() { }

	// Parcelling part
	protected MyShoppingListRecipientLocalModel(Parcel in) {
		recipientId = in.readLong();
		recipientName = in.readString();
		MyShoppingListItemLocalModel[] arrayData = in.createTypedArray(MyShoppingListItemLocalModel.CREATOR);
		// Because writeToParcel writes an array even for a null list, a recipient that had no item
		// list comes back with an empty ArrayList instead of null.
		items = new ArrayList<>(Arrays.asList(arrayData));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(recipientId);
		dest.writeString(recipientName);
		MyShoppingListItemLocalModel[] array = items == null ? new MyShoppingListItemLocalModel[0] : items.toArray(new MyShoppingListItemLocalModel[items.size()]);
		dest.writeTypedArray(array, flags);
	}

	public long getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(long recipientId) {
		this.recipientId = recipientId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	/**
	 * The list is created on the first add, so a recipient that is never given items keeps items
	 * null and getItems returns null.
	 */
	public void addItem(MyShoppingListItemLocalModel item) {
		if (items == null) {
			items= new ArrayList<>();
		}

		items.add(item);
	}


	public ArrayList<MyShoppingListItemLocalModel> getItems() {
		return items;
	}


	/**
	 * Each call builds a new list holding the same item objects; with no items the result is
	 * empty, never null.
	 */
	public ArrayList<MyShoppingListItemLocalModel> getNotCompletedItems() {
		ArrayList<MyShoppingListItemLocalModel> notCompletedItems = new ArrayList<>();
		if (items != null) {
			for (MyShoppingListItemLocalModel item : items) {
				if (!item.isFinished()) {
					notCompletedItems.add(item);
				}
			}
		}
		return notCompletedItems;
	}

	public ArrayList<MyShoppingListItemLocalModel> getCompletedItems() {
		ArrayList<MyShoppingListItemLocalModel> completedItems = new ArrayList<>();
		if (items != null) {
			for (MyShoppingListItemLocalModel item : items) {
				if (item.isFinished()) {
					completedItems.add(item);
				}
			}
		}

		return completedItems;
	}

	public void setItems(ArrayList<MyShoppingListItemLocalModel> items) {
		this.items = items;
	}

	/**
	 * True when items is null or empty; otherwise it returns false at the first unfinished item,
	 * e.g. finished, unfinished, finished stops at the second.
	 */
	public boolean isFinished() {
		if (items != null && items.size() > 0) {
			for (MyShoppingListItemLocalModel i : items) {
				if (!i.isFinished()) {
					return false;
				}
			}
		}

		return true;
	}
}
