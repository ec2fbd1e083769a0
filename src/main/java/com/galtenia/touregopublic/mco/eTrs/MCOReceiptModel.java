/*
 * Holds one receipt as exchanged with the server through Gson names and moves it between Android
 * components as a Parcelable. The retailer, category and group objects are not written to the
 * parcel; only their keys (retailerId, categoryId, groupUnique) travel. The Context-taking getters
 * load each object through its database handler on first use and cache it in the field. Setters
 * for category and group keep the key in step with the object, so the parcel carries what was set.
 * The validation helpers and day comparisons read these same fields.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.GroupReceiptHandler;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.database.datahandler.RetailerHandler;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MCOReceiptModel implements Parcelable {


    /**
     * UI flags for editing, not written to the parcel, so they are false again on any instance
     * rebuilt from one.
     */
    private boolean editable = false;

    private boolean isEditMode = false;

    /**
     * Pattern used by getTimeIssuedAsString; it is public and not final, so reassigning it changes
     * the output of every instance.
     */
    public static  String DATE_FORMAT = "yyyy-MM-dd, HH:mm";

    public static String DATE_TIME_FORMAT = "yyyy-MM-dd, HH:mm";

    @SerializedName("receiptId")
    private String serverId;

    @SerializedName("receiptNumber")
    private String receiptNumber;

    @SerializedName("status")
    private ReceiptStatus status;

    @SerializedName("amount")
    private double amount;

    @SerializedName("timeOfIssued")
    private Calendar timeOfIssued;

    @SerializedName("listimages")
    private String listImages;

    private ReceiptCategoryModel itemCategory;

    private String groupUnique;

    private GroupReceiptModel groupReceiptModel;

    private double unitAmount;

    private int qty;

    private RetailerModel retailerModel;

    @SerializedName("retailer")
    private String retailerId;

    private String userId ;

    /**
     * Server id of the category; zero or below means none, and getItemCategory then skips the
     * database lookup.
     */
    private int categoryId;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    @SerializedName("etrsTicket")
    private String ticketId;


    public MCOReceiptModel(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored on the other or later fields are read from the wrong place. The cached models and
     * the two edit flags keep their defaults.
     */
    protected MCOReceiptModel(Parcel in) {
        serverId = in.readString();
        receiptNumber = in.readString();
        int tmpStatus = in.readInt();
        // -1 stands for a null status, and any other value is an ordinal, so the ReceiptStatus
        // constants must have the same order when the parcel is written and when it is read.
        status = tmpStatus == -1 ? null : ReceiptStatus.values()[tmpStatus];
        retailerId = in.readString();
        timeOfIssued = (Calendar) in.readSerializable();
        ticketId = in.readString();
        amount = in.readDouble();
        listImages = in.readString();
        groupUnique = in.readString();
        unitAmount = in.readDouble();
        qty = in.readInt();
        userId = in.readString();
        categoryId = in.readInt();
    }

    /**
     * Looks up the group by groupUnique only while none is cached and the key is non-empty, then
     * keeps the result; with an empty key it returns the cached value, possibly null, without a
     * lookup.
     */
    public GroupReceiptModel getGroupReceiptModel(Context context) {
        if(groupReceiptModel == null
                && !TextUtils.isEmpty(groupUnique)){
            groupReceiptModel = GroupReceiptHandler.getInstance(context).getGroupReceiptFromUnique(groupUnique);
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
     * Same lazy pattern as the group: the lookup by retailerId runs only while nothing is cached,
     * so a later setRetailerId does not replace a retailer already loaded.
     */
    public RetailerModel getRetailerModel(Context context) {
        if(retailerModel == null && !TextUtils.isEmpty(retailerId)){
            retailerModel = RetailerHandler.getInstance(context).getDataByServerID(retailerId);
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

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setIsEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Formats the issue time in the fixed GMT+8 zone with English month and day names, whatever
     * the device zone, using the current DATE_FORMAT.
     */
    public String getTimeIssuedAsString() {

        String plainTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        // With no issue time set, the current time is stored into the field, so later
        // getTimeOfIssued calls return that value too.
        if(timeOfIssued== null)
            timeOfIssued = Calendar.getInstance();

        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        plainTime = dateFormat.format(timeOfIssued.getTime());

        return plainTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * The numeric categoryId is turned into a string for the lookup, which runs only when nothing
     * is cached and the id is positive.
     */
    public ReceiptCategoryModel getItemCategory(Context context) {
        if(itemCategory == null && categoryId > 0){
           itemCategory = ReceiptCategoryHandler.getInstance(context).getDataByServerID(String.valueOf(categoryId));

        }
        return itemCategory;
    }

    /**
     * Also copies the category's server id into categoryId so it survives parcelling; the argument
     * must not be null.
     */
    public void setItemCategory(ReceiptCategoryModel itemCategory) {
        this.itemCategory = itemCategory;
        this.categoryId = itemCategory.getServerId();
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

    public String getListImages() {
        return listImages;
    }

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
     * Computed from qty and unitAmount, independent of amount; for example qty 3 and unitAmount
     * 2.5 give 7.5.
     */
    public double getTotalAmount(){
        return (double)qty * unitAmount;
    }

    /**
     * Refreshes groupUnique from the cached group when one is set, so the key follows the group
     * passed to setGroupReceiptModel; writeToParcel calls this getter so that key is the one
     * written.
     */
    public String getGroupUnique() {
        if(groupReceiptModel != null){
            groupUnique = groupReceiptModel.getUnique();
        }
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

    public boolean checkReceiptInfoMissing(){
        return false;
    }

    /**
     * True when any required field is missing: an empty receipt number, an amount of zero or less,
     * or no category. For example number "A1", amount 0 and a category give true because of the
     * amount. May query the category table through the application context on first use.
     */
    public boolean checkReceiptInfoMissingForProceed(){

        if(TextUtils.isEmpty(getReceiptNumber())

                || getAmount() <= 0
                || getItemCategory(GalteniaPublicApplication.getContext()) == null
                ){
            return true;
        }
        return false;

    }

    /**
     * The reverse test: true only when all three fields are still unset, so a receipt with just a
     * category chosen returns false.
     */
    public boolean isNewReceiptNotInputAnyField(){

        if(TextUtils.isEmpty(getReceiptNumber())

                && getAmount() <= 0
                && getItemCategory(GalteniaPublicApplication.getContext()) == null
                ){
            return true;
        }
        return false;
    }

    /**
     * Compares calendar days by formatting both times to yyyy-MM-dd in the device default zone;
     * timeOfIssued must be non-null here.
     */
    public boolean checkIfReceiptCurrentDay(){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        Calendar receiptIssueDate = getTimeOfIssued();
        String todayText = dateFormat.format(today.getTime());
        String receiptDayText = dateFormat.format(receiptIssueDate.getTime());

        return todayText.equals(receiptDayText);
    }

    /**
     * Same day comparison against a ReceiptModel; both issue times must be non-null.
     */
    public boolean checkIfReceiptSameDate(ReceiptModel receiptModel){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currReceiptModelIssueDate = receiptModel.getTimeOfIssued();
        Calendar thisReceiptModelIssueDate = getTimeOfIssued();
        String otherDayText  = dateFormat.format(currReceiptModelIssueDate .getTime());
        String thisDayText = dateFormat.format(thisReceiptModelIssueDate .getTime());

        return otherDayText.equals(thisDayText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(receiptNumber);
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(retailerId);
        dest.writeSerializable(timeOfIssued);
        dest.writeString(ticketId);
        dest.writeDouble(amount);
        dest.writeString(listImages);
        dest.writeString(getGroupUnique());
        dest.writeDouble(unitAmount);
        dest.writeInt(qty);
        dest.writeString(userId);
        dest.writeInt(categoryId);

    }

    /**
     * Android uses this to rebuild instances from a parcel; it delegates to the protected
     * constructor.
     */
    public static final Creator<MCOReceiptModel> CREATOR = new Creator<MCOReceiptModel>() {
        @Override
        public MCOReceiptModel createFromParcel(Parcel in) {
            return new MCOReceiptModel(in);
        }

        @Override
        public MCOReceiptModel[] newArray(int size) {
            return new MCOReceiptModel[size];
        }
    };
}
