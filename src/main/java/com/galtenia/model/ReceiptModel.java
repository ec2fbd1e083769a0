/*
 * Holds one receipt as a local database row, a JSON object through the Gson field names, and a
 * Parcel, and converts between the three. The Cursor constructor and getContentValues map the same
 * column names, while the Parcel constructor and writeToParcel must keep one shared field order.
 * The related category, group receipt and retailer objects are loaded lazily from their handlers
 * on first request and then cached in fields. save chooses between a local update, an overwrite of
 * a matching existing receipt, an update by server id and an insert.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.GroupReceiptHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.database.datahandler.ReceiptHandler;
import com.galtenia.database.datahandler.RetailerHandler;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.operator.ImagesContainer;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public class ReceiptModel extends CalculatableModel implements ImagesContainer, Cloneable{

	/**
	 * JSON key "receiptNumber"; together with retailer and group it also identifies duplicates in
	 * save.
	 */
	@SerializedName("receiptNumber")
    private String receiptNumber;

	/**
	 * Retailer server id as a string; getRetailerModel(Context) uses it to look up and cache
	 * retailerModel.
	 */
	@SerializedName("retailer")
    private String retailerId;
	
	/**
	 * Not stored in the database row: neither the Cursor constructor nor getContentValues touches
	 * it, so it survives only in JSON, Parcel and clone.
	 */
	@SerializedName("etrsTicket")
    private String ticketId;
    public String getTicketId() {
        return ticketId;
    }
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
	
	@SerializedName("status")
    private ReceiptStatus status;

	/**
	 * Image references joined by ";" into one string, for example "a.jpg;b.jpg"; null or "" means
	 * no images.
	 */
	@SerializedName("listimages")
    private String listImages;
	
	@SerializedName("receiptId")
	private String serverId;
	
	@SerializedName("timeOfIssued")
    private Calendar timeOfIssued;
	
	@SerializedName("amount")
    private double amount;
	
	/**
	 * unitAmount and qty feed getTotalAmount and have no JSON names, so they move only through the
	 * database and Parcel.
	 */
	private double unitAmount;
	private int qty; 
	
	/**
	 * Unique key of the group receipt; getGroupUnique overwrites it from groupReceiptModel
	 * whenever that object is set.
	 */
	private String groupUnique; 
	private String userId;

	private boolean editable = false;
	private boolean isEditMode = false;

    private ReceiptCategoryModel itemCategory;
    private GroupReceiptModel groupReceiptModel;
    private RetailerModel retailerModel;

	/**
	 * Server id of the item category; getItemCategory looks it up only when it is above 0, so 0
	 * means no category.
	 */
	private int categoryId;
	
	public static String DATE_TIME_FORMAT = "yyyy-MM-dd, HH:mm";
	
	public static String DATE_FORMAT = "yyyy-MM-dd, HH:mm";

    /**
     * New receipts start as DRAFT, which saveForAddTicket relies on when it matches draft rows.
     */
    public ReceiptModel() {
        this.status = ReceiptStatus.DRAFT;
    }

	/**
	 * Reads a database row; itemCategory, groupReceiptModel and retailerModel are left null and
	 * loaded later from categoryId, groupUnique and retailerId.
	 */
	public ReceiptModel(Cursor cursor) {
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        this.retailerId = cursor.getString(cursor.getColumnIndex("retailer"));
        this.receiptNumber = cursor.getString(cursor.getColumnIndex("receiptNumber"));
        this.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
        this.listImages = cursor.getString(cursor.getColumnIndex("listImages"));

        // timeOfIssued is stored as epoch milliseconds and rebuilt into a Calendar in the device's
        // default zone.
        long time = cursor.getLong(cursor.getColumnIndex("timeOfIssued"));
        this.timeOfIssued = Calendar.getInstance();
        this.timeOfIssued.setTimeInMillis(time);
        this.groupUnique = cursor.getString(cursor.getColumnIndex("groupReceipt"));

        // The database keeps the status value from getValue, unlike the Parcel, which keeps the
        // enum ordinal.
        this.status = ReceiptStatus.getEnumFromInteger(cursor.getInt(cursor.getColumnIndex("status")));
        this.userId = cursor.getString(cursor.getColumnIndex("user"));
        this.categoryId = cursor.getInt(cursor.getColumnIndex("itemCategory"));
        this.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
        this.editable = cursor.getInt(cursor.getColumnIndex("editable")) == 1 ? true : false;
        this.isEditMode = cursor.getInt(cursor.getColumnIndex("editmode")) == 1 ? true : false;
        this.unitAmount = cursor.getDouble(cursor.getColumnIndex("unitAmount"));
        this.qty = cursor.getInt(cursor.getColumnIndex("qty"));
	}

    /**
     * Must read fields in exactly the order writeToParcel writes them; a swapped read would shift
     * every later field.
     */
    protected ReceiptModel(Parcel in) {
        super(in);
        this.serverId = in.readString();
        this.receiptNumber = in.readString();
        int tmpStatus = in.readInt();
        // -1 marks a null status; any other number is an index into ReceiptStatus.values().
        this.status = tmpStatus == -1 ? null : ReceiptStatus.values()[tmpStatus];
        this.retailerId = in.readString();
        this.timeOfIssued = (Calendar) in.readSerializable();
        this.ticketId = in.readString();
        this.amount = in.readDouble();
        this.listImages = in.readString();
        this.groupUnique = in.readString();
        this.unitAmount = in.readDouble();
        this.qty = in.readInt();
        this.userId = in.readString();
        this.itemCategory = in.readParcelable(ReceiptCategoryModel.class.getClassLoader());
        this.groupReceiptModel = in.readParcelable(GroupReceiptModel.class.getClassLoader());
        this.retailerModel = in.readParcelable(RetailerModel.class.getClassLoader());
        this.categoryId = in.readInt();
        this.editable = in.readByte() != 0;
        this.isEditMode = in.readByte() != 0;
    }

    /**
     * Loads the group receipt from groupUnique once, then returns the cached object; stays null
     * when groupUnique is empty.
     */
    public GroupReceiptModel getGroupReceiptModel(Context context) {
        if (groupReceiptModel == null && !TextUtils.isEmpty(groupUnique)) {
            groupReceiptModel = GroupReceiptHandler.
                    getInstance(context).getGroupReceiptFromUnique(groupUnique);
        }
        return groupReceiptModel;
    }

    public void setGroupReceiptModel(GroupReceiptModel groupReceiptModel) {
        this.groupReceiptModel = groupReceiptModel;
    }

    public RetailerModel getRetailerModel() {
        return retailerModel;
    }

    /**
     * Unlike the no-argument getter, this queries RetailerHandler by retailerId when nothing is
     * cached yet.
     */
    public RetailerModel getRetailerModel(Context ctx) {
        if (retailerModel == null && !TextUtils.isEmpty(retailerId)) {
            retailerModel = RetailerHandler.getInstance(ctx).getDataByServerID(retailerId);
        }
        return retailerModel;
    }

    public void setRetailerModel(RetailerModel retailerModel) {
        this.retailerModel = retailerModel;
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Counts the ";"-separated entries, for example "a.jpg;b.jpg" gives 2.
     */
    public int getImageCount() {
		if (listImages == null || listImages.equals("")) {
			return 0;
		}
		return listImages.split(";").length;
	}
	
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public boolean isEditMode() {
		return isEditMode;
	}
	public void setIsEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	/**
	 * With a local id the row is updated in place; without one, timeOfIssued must be set or the
	 * duplicate check fails on it.
	 */
	@Override
	public Uri save(Context ctx) {
		if (getId() != null) {
			

			this.update(ctx);
			return AbstractProvider.getUriWithId(getTableName(), _id);

		} else {

			ReceiptHandler receiptHandler = ReceiptHandler.getInstance(ctx);
			
			// A receipt with the same number, retailer, issue time and group already exists, so
			// that row is overwritten instead of inserting a second one.
			if(receiptHandler.checkIfReceiptNumberExisted(receiptNumber, retailerId, timeOfIssued.getTimeInMillis(), getGroupUnique())){

				// Builds "receiptNumber=? AND retailer=? AND groupReceipt = ?"; issue time is not
				// part of this filter, so all rows matching these three are updated.
				String where = String.format("%s=? AND %2$s=? AND %3$s = ?", "receiptNumber", "retailer", "groupReceipt");
				ctx.getContentResolver().update(AbstractProvider.getUri(this.getTableName()), getContentValues(),
						where, new String[] { receiptNumber, retailerId, this.getGroupUnique() });
				// Returns null here, so callers get no URI when an existing receipt was
				// overwritten.
				return null;
			}

            if (getModelServerId() != null) {

                // Tries an update keyed by server id first and falls back to inserting a new row
                // when that update reports failure.
                boolean bSuccess =  update(ctx, getModelServerId());
                if (!bSuccess) {
                    return insert(ctx);
                } else {
                    return AbstractProvider.getUriWithId(getTableName(), _id);

                }

            } else {
                return insert(ctx);
            }
		}

	}

	/**
	 * Copies the current values onto every DRAFT row with the same receipt number and retailer;
	 * errors are printed and swallowed, and the result is always null.
	 */
	public Uri saveForAddTicket(Context ctx){
		try {
			String where = String.format("%s= ? AND %2$s= ? AND %3$s = ?  ", "receiptNumber", "retailer", "status");
			ctx.getContentResolver().update(AbstractProvider.getUri(this.getTableName()), getContentValues(),
					where, new String[] { receiptNumber, retailerId, String.valueOf(ReceiptStatus.DRAFT.getValue()) });
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	

	/**
	 * Removes the row through the parent class, then deletes the images through an
	 * ImageContainerManager built on this receipt, even when the row deletion returned false.
	 */
	@Override
	public boolean delete(Context context) {
		boolean ret = super.delete(context);
		ImageContainerManager imgMgr = new ImageContainerManager(this,context);
		imgMgr.deleteAll();
		return ret;
	}
	
	/**
	 * Formats in the fixed GMT+8 zone, not the device zone; a null timeOfIssued is first replaced
	 * by the current time, so this getter can change the receipt.
	 */
	public String getTimeIssuedAsString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		if (timeOfIssued == null)
			timeOfIssued = Calendar.getInstance();
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return dateFormat.format(timeOfIssued.getTime());
	}

	/**
	 * Appends with a ";" separator, so adding "b.jpg" to "a.jpg" yields "a.jpg;b.jpg".
	 */
	public void addImage(String url) {
		if(listImages!=null && !listImages.equals("")){
			 listImages += ";"+url;
		}else{
			listImages = url;
		}
    }

    public String getServerId() {
        return serverId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Fetches the category by its server id on first call and caches it; returns null when
     * categoryId is 0 or below.
     */
    public ReceiptCategoryModel getItemCategory(Context ctx) {
        if (itemCategory == null && categoryId > 0) {
            itemCategory = ReceiptCategoryHandler.getInstance(ctx).getDataByServerID(String.valueOf(categoryId));
        }
        return itemCategory;
    }

    public void setItemCategory(ReceiptCategoryModel itemCategory) {
        this.itemCategory = itemCategory;
        // Keeps categoryId in step with the object; clearing the category resets it to 0.
        this.categoryId = itemCategory != null ? itemCategory.getServerId() : 0;
    }


    public String getReceiptNumber() {
        return receiptNumber;
    }
	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}
	public ReceiptStatus getStatus() {
		return status;
	}

    public String getStatusStringName() {
        return Util.getReceiptStatusMultiLanguage(status);
    }

	public void setStatus(ReceiptStatus status) {
		this.status = status;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public Calendar getTimeOfIssued() {
		return timeOfIssued;
	}
	public void setTimeOfIssued(Calendar timeOfIssued) {
		this.timeOfIssued = timeOfIssued;
	}
	@Override
	public String getListImages() {
		return listImages;
	}
	@Override
	public void setListImages(String listImages) {
		this.listImages = listImages;
	}
	
	
	public double getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(double unitAmount) {
		this.unitAmount = unitAmount;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	/**
	 * Derived from quantity and unit price, separate from the amount field; for example 3 × 2.50
	 * gives 7.50.
	 */
	public double getTotalAmount() {
		return qty * unitAmount;
	}

    /**
     * Refreshes groupUnique from the attached group receipt, so an attached group always wins over
     * a string set earlier.
     */
    public String getGroupUnique() {
        if (groupReceiptModel != null)
            groupUnique = groupReceiptModel.getUnique();
        return groupUnique;
    }
	
	public void setGroupUnique(String groupUnique) {
		this.groupUnique = groupUnique;
	}
	

	public String getRetailerId() {
		return retailerId;
	}

	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}

	//implements AbstractModel
	@Override
	public String getTableName() {
		return "Receipt";
	}

	@Override
	public String getModelServerId() {
		return String.format("%s", serverId);
	}

    /**
     * The inverse of the Cursor constructor; timeOfIssued is written only when set, and
     * itemCategory only when the category object is loaded, not from categoryId alone.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("receiptNumber", receiptNumber);
        values.put("status", status == null ? -1 : status.getValue());
        values.put("retailer", retailerId);
        values.put("amount", amount);
        if (timeOfIssued != null) {
            values.put("timeOfIssued", timeOfIssued.getTimeInMillis());
        }
        values.put("listImages", listImages);
        values.put("unitAmount", unitAmount);
        values.put("qty", qty);
        // Goes through getGroupUnique so the stored key follows an attached group receipt.
        values.put("groupReceipt", getGroupUnique());
        values.put("user", userId);
        if (itemCategory != null) {
            values.put("itemCategory", itemCategory.getServerId());
        }
        values.put("serverId", serverId);
        values.put("editable", editable ? 1 : 0);
        values.put("editmode", isEditMode ? 1 : 0);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract the Parcel constructor reads back; add new fields at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.serverId);
        dest.writeString(this.receiptNumber);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.retailerId);
        dest.writeSerializable(this.timeOfIssued);
        dest.writeString(this.ticketId);
        dest.writeDouble(this.amount);
        dest.writeString(this.listImages);
        dest.writeString(this.groupUnique);
        dest.writeDouble(this.unitAmount);
        dest.writeInt(this.qty);
        dest.writeString(this.userId);
        dest.writeParcelable(this.itemCategory, 0);
        dest.writeParcelable(this.groupReceiptModel, 0);
        dest.writeParcelable(this.retailerModel, 0);
        dest.writeInt(this.categoryId);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditMode ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ReceiptModel> CREATOR = new Parcelable.Creator<ReceiptModel>() {
        @Override
        public ReceiptModel createFromParcel(Parcel source) {
            return new ReceiptModel(source);
        }

        @Override
        public ReceiptModel[] newArray(int size) {
            return new ReceiptModel[size];
        }
    };

    /**
     * True when any required field is missing: receipt number, a positive amount or a category;
     * the category check may query the database through the application context.
     */
    public boolean checkReceiptInfoMissingForProceed() {
        return  TextUtils.isEmpty(getReceiptNumber())||getAmount() <= 0 || getItemCategory(GalteniaPublicApplication.getContext()) == null;
    }

    public boolean checkReceiptInfoMissing() {
        return false;
    }

    /**
     * True only when all three fields are still blank, unlike the check above, which needs just
     * one.
     */
    public boolean isNewReceiptNotInputAnyField() {
        return TextUtils.isEmpty(getReceiptNumber()) && getAmount() <= 0 && getItemCategory(GalteniaPublicApplication.getContext()) == null;
    }

    /**
     * Compares calendar dates as "yyyy-MM-dd" strings in the device zone; for example, a receipt
     * issued at 23:30 yesterday gives a different string and returns false. timeOfIssued must not
     * be null.
     */
    public boolean checkIfReceiptCurrentDay(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        Calendar c =getTimeOfIssued();
        if(sdf.format(now.getTime()).equals(sdf.format(c.getTime()))){
            return true;
        }
        return false;
    }

    /**
     * Same date comparison against another receipt; both issue times must be set.
     */
    public boolean checkIfReceiptSameDate(ReceiptModel rm){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar otherIssueTime = rm.getTimeOfIssued();
        Calendar c =getTimeOfIssued();
        if(sdf.format(otherIssueTime.getTime()).equals(sdf.format(c.getTime()))){
            return true;
        }
        return false;
    }

    /**
     * Builds a new receipt through setters, sharing the Calendar and related model objects rather
     * than copying them; categoryId is derived through setItemCategory, not copied.
     */
    @Override
    public ReceiptModel clone() {
        ReceiptModel rm = new ReceiptModel();
        rm.setAmount(amount);
        rm.setItemCategory(itemCategory);
        rm.setGroupReceiptModel(groupReceiptModel);
        rm.setEditable(editable);
        rm.setIsEditMode(isEditMode);
        rm.setTimeOfIssued(timeOfIssued);
        rm.setListImages(listImages);
        rm.setReceiptNumber(receiptNumber);
        rm.setRetailerModel(retailerModel);
        rm.setId(getId());
        rm.setUnitAmount(unitAmount);
        rm.setQty(qty);
        rm.setRetailerId(retailerId);
        rm.setStatus(status);
        rm.setServerId(serverId);
        rm.setUserId(userId);
        rm.setGroupUnique(groupUnique);
        rm.setTicketId(ticketId);
        return rm;
    }
}
