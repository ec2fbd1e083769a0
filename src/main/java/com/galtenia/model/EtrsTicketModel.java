/*
 * Holds one ticket record and moves it between three forms: JSON, through the Gson field keys; a
 * local table row, through getContentValues and the Cursor constructor; and an Android Parcel,
 * through writeToParcel and the Parcel constructor. The ticket keeps a cached list of group
 * receipts. The list is filled on demand from GroupReceiptHandler using this ticket's _id, or
 * built by the add methods. Saving writes the ticket row first and then each group, because the
 * groups need the new _id. Status and refund type are stored as ints and turned back into enum
 * constants by chains of comparisons. Each date getter formats epoch milliseconds in GMT+8.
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
import com.galtenia.database.datahandler.GroupReceiptHandler;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.refund.fragment.RefundStatementsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A calculable ticket model. Column names and parcel order are fixed here, so any new field must
 * be added to getContentValues, the Cursor constructor, writeToParcel and the Parcel constructor
 * together.
 */
public class EtrsTicketModel extends CalculatableModel {

    /**
     * Pattern used for date and time together. DATE_ONLY_FORMAT puts spaced hyphens between year,
     * month and day, and DATE_ONLY_FORMAT2 spells the month as text in the default locale.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd, HH:mm";
    private static final String DATE_ONLY_FORMAT = "yyyy - MM - dd";
    private static final String DATE_ONLY_FORMAT2 = "dd MMM yyyy";
    private static final String HOUR_ONLY_FORMAT = "HH:mm";

    /**
     * Read from the JSON key "status" and stored as its int code. It stays null if a stored code
     * matches none of the eight constants.
     */
    @SerializedName("status")
    private STATE status;
    @SerializedName("amount")
    private double salesAmount;
    @SerializedName("refund_amount")
    private double refundAmount;
    @SerializedName("gst_amount")
    private double gstAmount;
    /**
     * The JSON key is refund_fee, but the table column is service_fee.
     */
    @SerializedName("refund_fee")
    private double serviceFee;
    @SerializedName("DOC_ID")
    private String docID;
    @SerializedName("barcode")
    private String barCode;
    //serverID
    @SerializedName("ticketId")
    private String serverId;
    @SerializedName("lastUpdate")
    private long lastUpdate;
    @SerializedName("created_at")
    private long issueDate;
    /**
     * Persisted under retailerNames. cashierId below goes to the differently named column
     * retailerCashier.
     */
    private String retailerNames;
    private String cashierId;
    /**
     * Cached group receipts. Null means nothing has been loaded or added yet. The list is not
     * written to the table row or to the parcel, so a copy rebuilt from either one starts with
     * null here.
     */
    private ArrayList<GroupReceiptModel> listGroupReceipts;
    /**
     * Also serves as the fallback when a stored or parcelled refund-type code is not recognised,
     * because the readers assign only on a match.
     */
    private REFUND_TYPE refundType = REFUND_TYPE.CASH;
    /**
     * Starts at CASH_PROCESSING for tickets built with the no-argument constructor. Both the
     * Cursor and Parcel readers overwrite it through getStatusByInt.
     */
    private RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS
            .CASH_PROCESSING;
    private long processedDate;
    private long refundedDate;
    private String creditCardNumber;
    private String qrContent;
    private long dateOfScan;
    private long dateOfPurchase;
    private long dateOfLanding;
    private String statusOfResidence;
    private String ticketRef;
    /**
     * Held only in memory: it appears in neither getContentValues nor writeToParcel.
     */
    private String signatureString;
    private String country;

    private String taxOfficeConcerned;
    private String placeForTaxPayment;
    private String sellingPlace;

    /**
     * Persisted in the member column.
     */
    private long memberId;

    /**
     * Loads the groups if needed, then joins each group's receipts into one new list, keeping
     * group order. Groups with no receipts add nothing.
     */
    public ArrayList<ReceiptModel> getAllReceipt(Context context) {
        ArrayList<ReceiptModel> listReceipts = new ArrayList<>();
        getAllGroupReceipts(context);
        for (GroupReceiptModel item : listGroupReceipts) {
            listReceipts.addAll(item.getListReceipt(context));
        }
        return listReceipts;
    }

    /**
     * Queries the database only while the cache is null. After that the same list is returned, so
     * rows stored later are not seen, and if addGroupReceipt ran first the stored groups are never
     * fetched.
     */
    public ArrayList<GroupReceiptModel> getAllGroupReceipts(Context context) {
        if (listGroupReceipts == null) {
            listGroupReceipts = GroupReceiptHandler.getInstance(context).getAllGroupReceiptFromTicket
                    (_id);
        }

        return listGroupReceipts;
    }

    /**
     * Lay danh sach receipts hop le cho refund
     */
    public ArrayList<GroupReceiptModel> getAllGroupReceiptsForRefundStatement(
            Context context) {
        // Same on-demand load as getAllGroupReceipts, so any earlier cache, including groups
        // already filtered, is reused rather than reloaded.
        if (listGroupReceipts == null) {
            listGroupReceipts = GroupReceiptHandler.getInstance(context).getAllGroupReceiptFromTicket
                    (_id);
        }
        // Keeps a group only if it has at least one receipt for the refund statement. For example,
        // groups with 2, 0 and 1 such receipts reduce to the first and third.
        ArrayList<GroupReceiptModel> listValidGroupReceipts = new ArrayList<>();
        for (GroupReceiptModel item : listGroupReceipts) {
            if (item.getListReceiptForRefundStatement(context).size() != 0) {
                listValidGroupReceipts.add(item);
            }
        }

        // The cached list is emptied and refilled in place rather than replaced. Callers holding
        // the earlier reference see the filtered contents, and later getAllGroupReceipts or save
        // calls on this ticket work only on the kept groups.
        listGroupReceipts.clear();
        listGroupReceipts.addAll(listValidGroupReceipts);

        return listGroupReceipts;
    }

    /**
     * Lay danh sach receipts hop le cho viec void ticket
     */
    public ArrayList<GroupReceiptModel> getAllGroupReceiptsForVoidTicket(
            Context context) {
        // Unlike the other getters, this always reloads from the database. Groups added in memory
        // but not yet saved are dropped from the cache.
        listGroupReceipts = GroupReceiptHandler.getInstance(context).getAllGroupReceiptFromTicket
                (_id);

        ArrayList<GroupReceiptModel> listValidGroupReceipts = new ArrayList<>();
        for (GroupReceiptModel item : listGroupReceipts) {
            // Filters on the full receipt list, not the refund-statement subset, so a group stays
            // if it holds any receipt at all.
            if (item.getListReceipt(context).size() > 0) {
                listValidGroupReceipts.add(item);
            }
        }

        listGroupReceipts.clear();
        listGroupReceipts.addAll(listValidGroupReceipts);

        return listGroupReceipts;
    }

    /**
     * Sets the back-reference after adding, so the group can link itself to this ticket when it is
     * saved.
     */
    public void addGroupReceipt(GroupReceiptModel model) {
        if (listGroupReceipts == null) {
            listGroupReceipts = new ArrayList<>();
        }
        listGroupReceipts.add(model);
        model.setEtrsTicket(this);
    }

    /**
     * Creates the cache if needed, appends every item and points each one back at this ticket. An
     * empty list only creates the cache, after which isEmpty still reports true.
     */
    public void addAllGroupReceipt(ArrayList<GroupReceiptModel> listItems) {
        if (listGroupReceipts == null) {
            listGroupReceipts = new ArrayList<>();
        }
        listGroupReceipts.addAll(listItems);

        for (GroupReceiptModel model : listItems) {
            model.setEtrsTicket(this);
            model.setEtrsTicket(this);
        }
    }

    /**
     * Writes the ticket first, then cascades to every cached group. If the groups were never
     * loaded or added, only the ticket row is written.
     */
    @Override
    public Uri save(Context context) {
        Uri uri = super.save(context);
        // The row id is taken from the returned Uri before the loop, so each group saved below
        // refers to this ticket's current _id.
        _id = uri.getLastPathSegment();
        if (listGroupReceipts != null && listGroupReceipts.size() > 0) {
            for (GroupReceiptModel model : listGroupReceipts) {
                model.setEtrsTicket(this);
                // Each group's unique value is cleared before it is saved.
                model.setUnique(null);
                model.save(context);
            }
        }

        return uri;
    }

    /**
     * Same order as save, ticket first and its _id set before the children, but each group is
     * written through its own saveForAddTicket.
     */
    public Uri saveForAddTicket(Context context) {
        Uri uri = super.save(context);
        _id = uri.getLastPathSegment();
        if (listGroupReceipts != null && listGroupReceipts.size() > 0) {
            for (GroupReceiptModel model : listGroupReceipts) {
                model.setEtrsTicket(this);
                model.setUnique(null);
                model.saveForAddTicket(context);
            }
        }
        return uri;
    }

    /**
     * True when the groups were never loaded as well as when the list is empty. It does not query
     * the database.
     */
    public boolean isEmpty() {
        return listGroupReceipts == null || listGroupReceipts.isEmpty();
    }

    /**
     * Column names here differ from the JSON keys; for example, serviceFee goes to service_fee and
     * creditCardNumber to TICKET_REFUND_TO_CREDIT_CARD_NUMBER. The Cursor constructor reads the
     * same names, so the two must change together.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // Requires a user to be set first. The Cursor constructor does not restore the user.
        contentValues.put("user", this.getUser().getId());
        contentValues.put("lastUpdate", lastUpdate);
        contentValues.put("issueDate", issueDate);
        contentValues.put("status", status.getIntValue());

        contentValues.put("amount", salesAmount);
        contentValues.put("refund_amount", refundAmount);
        contentValues.put("gst_amount", gstAmount);
        contentValues.put("service_fee", serviceFee);

        contentValues.put("doc_id", docID);
        contentValues.put("barCode", barCode);
        contentValues.put("serverId", serverId);
        contentValues.put("retailerNames", retailerNames);
        contentValues.put("retailerCashier", cashierId);
        // A null refund type is stored as an empty string instead of an int code. Since the field
        // defaults to CASH, this happens only after setRefundType(null).
        if (refundType != null) {
            contentValues.put("ticketRefundType", refundType
                    .getIntValue());
        } else {
            contentValues.put("ticketRefundType", "");
        }
        contentValues.put("ticketProcessedDate",
                processedDate);
        contentValues.put("ticketRefunedDate", refundedDate);
        contentValues.put("TICKET_REFUND_TO_CREDIT_CARD_NUMBER",
                creditCardNumber);
        contentValues.put("ticketRefundTypeDisplay",
                refundTypeDisplay.getIntValue());
        contentValues.put("qr_content", qrContent);
        contentValues.put("qr_scan_date", dateOfScan);
        contentValues.put("dateOfPurchase", dateOfPurchase);
        contentValues.put("dateOfLanding", dateOfLanding);
        contentValues.put("statusOfResidence",
                statusOfResidence);
        contentValues.put("ticketRef", ticketRef);
        contentValues.put("country", country);
        contentValues.put("taxOfficeConcerned",
                taxOfficeConcerned);
        contentValues.put("placeForTaxPayment",
                placeForTaxPayment);
        contentValues.put("sellingPlace", sellingPlace);
        contentValues.put("member", memberId);
        return contentValues;
    }

    /**
     * Reads every column by name from the row the cursor currently points at, so the caller must
     * position the cursor first. The user and signatureString are not restored, and the group list
     * stays null until a getter loads it.
     */
    public EtrsTicketModel(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("_id"));

        lastUpdate = cursor.getLong(cursor.getColumnIndex("lastUpdate"));

        issueDate = cursor.getLong(cursor.getColumnIndex("issueDate"));

        // The status column holds the int code. For example, 3 matches ISSUED, and a value outside
        // 0 to 7 leaves status null.
        int intValue = cursor.getInt(cursor.getColumnIndex("status"));

        if (intValue == STATE.PROVISIONAL.getIntValue()) {
            status = STATE.PROVISIONAL;
        } else if (intValue == STATE.VOID.getIntValue()) {
            status = STATE.VOID;
        } else if (intValue == STATE.ISSUED.getIntValue()) {
            status = STATE.ISSUED;
        } else if (intValue == STATE.PROCESSED.getIntValue()) {
            status = STATE.PROCESSED;
        } else if (intValue == STATE.EXPIRED.getIntValue()) {
            status = STATE.EXPIRED;
        } else if (intValue == STATE.DRAFT.getIntValue()) {
            status = STATE.DRAFT;
        } else if (intValue == STATE.APPROVED.getIntValue()) {
            status = STATE.APPROVED;
        } else if (intValue == STATE.REJECTED.getIntValue()) {
            status = STATE.REJECTED;
        }

        salesAmount = cursor.getDouble(cursor.getColumnIndex("amount"));

        refundAmount = cursor.getDouble(cursor.getColumnIndex("refund_amount"));

        gstAmount = cursor.getDouble(cursor.getColumnIndex("gst_amount"));

        serviceFee = cursor.getDouble(cursor.getColumnIndex("service_fee"));

        docID = cursor.getString(cursor.getColumnIndex("doc_id"));

        barCode = cursor.getString(cursor.getColumnIndex("barCode"));
        serverId = cursor.getString(cursor.getColumnIndex("serverId"));

        retailerNames = cursor.getString(cursor.getColumnIndex("retailerNames"));

        cashierId = cursor.getString(cursor.getColumnIndex("retailerCashier"));

        qrContent = cursor.getString(cursor.getColumnIndex("qr_content"));

        dateOfScan = cursor.getLong(cursor.getColumnIndex("qr_scan_date"));

        dateOfPurchase = cursor.getLong(cursor.getColumnIndex("dateOfPurchase"));

        dateOfLanding = cursor.getLong(cursor.getColumnIndex("dateOfLanding"));

        statusOfResidence = cursor.getString(cursor.getColumnIndex("statusOfResidence"));

        ticketRef = cursor.getString(cursor.getColumnIndex("ticketRef"));

        country = cursor.getString(cursor.getColumnIndex("country"));

        taxOfficeConcerned = cursor.getString(cursor.getColumnIndex("taxOfficeConcerned"));

        placeForTaxPayment = cursor.getString(cursor.getColumnIndex("placeForTaxPayment"));

        sellingPlace = cursor.getString(cursor.getColumnIndex("sellingPlace"));

        memberId = cursor.getLong(cursor.getColumnIndex("member"));

        int refundTypeInt = cursor.getInt(cursor.getColumnIndex("ticketRefundType"));
        // Only CASH, CREDIT_CARD and ALIPAY are recognised here. Any other stored value leaves
        // refundType at its default, CASH.
        if (refundTypeInt == REFUND_TYPE.CASH.getIntValue()) {
            refundType = REFUND_TYPE.CASH;
        } else if (refundTypeInt == REFUND_TYPE.CREDIT_CARD.getIntValue()) {
            refundType = REFUND_TYPE.CREDIT_CARD;
        } else if (refundTypeInt == REFUND_TYPE.ALIPAY.getIntValue()) {
            refundType = REFUND_TYPE.ALIPAY;
        }
        processedDate = cursor.getLong(cursor.getColumnIndex("ticketProcessedDate"));

        refundedDate = cursor.getLong(cursor.getColumnIndex("ticketRefunedDate"));

        creditCardNumber = cursor.getString(cursor.getColumnIndex("TICKET_REFUND_TO_CREDIT_CARD_NUMBER"));

        // The int code is turned back into the display status by the enum's own lookup.
        refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.getStatusByInt(cursor.getInt(cursor
                .getColumnIndex("ticketRefundTypeDisplay")));

    }

    /**
     * Used where the ticket is built in code or by JSON deserialisation. The defaults above apply:
     * refundType CASH, refundTypeDisplay CASH_PROCESSING and a null group list.
     */
    public EtrsTicketModel() {

    }

    public RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS getRefundTypeDisplay() {
        return refundTypeDisplay;
    }

    public void setRefundTypeDisplay(RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS
                                             refundTypeDisplay) {
        this.refundTypeDisplay = refundTypeDisplay;
    }

    /**
     * Returns an empty string instead of null, so callers can display or compare it directly.
     */
    public String getCreditCardNumber() {
        return !TextUtils.isEmpty(creditCardNumber) ? creditCardNumber : "";
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public REFUND_TYPE getRefundType() {
        return refundType;
    }

    public void setRefundType(REFUND_TYPE refundType) {
        this.refundType = refundType;
    }

    public long getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(long processedDate) {
        this.processedDate = processedDate;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * The owning user. It is not mapped from JSON, it is parcelled first after the superclass
     * data, and getContentValues reads its id.
     */
    private UserModel user;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public STATE getStatus() {
        return status;
    }

    /**
     * Uses STATE.toString, which looks the label up in resources at call time. A null status has
     * no label to return.
     */
    public String getStatusName() {
        return status.toString();
    }

    public void setStatus(STATE status) {
        this.status = status;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(double salesAmount) {
        this.salesAmount = salesAmount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public double getGstAmount() {
        return gstAmount;
    }

    public void setGstAmount(double gstAmount) {
        this.gstAmount = gstAmount;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * Returns an empty string for a null or empty document id.
     */
    public String getDocID() {
        return !TextUtils.isEmpty(docID) ? docID : "";
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(long issueDate) {
        this.issueDate = issueDate;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Status checks compare the enum directly. DRAFT, APPROVED and REJECTED have no helper, so
     * compare getStatus for those.
     */
    public boolean isProvisional() {
        return status == STATE.PROVISIONAL;
    }

    public boolean isVoid() {
        return status == STATE.VOID;
    }

    public boolean isIssued() {
        return status == STATE.ISSUED;
    }

    public boolean isProcessed() {
        return status == STATE.PROCESSED;
    }

    public boolean isExpired() {
        return status == STATE.EXPIRED;
    }

    public String getRetailerNames() {
        return retailerNames;
    }

    public void setRetailerNames(String retailerNames) {
        this.retailerNames = retailerNames;
    }

    public long getRefundedDate() {
        return refundedDate;
    }

    public void setRefundedDate(long refundedDate) {
        this.refundedDate = refundedDate;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public long getDateOfScan() {
        return dateOfScan;
    }

    public void setDateOfScan(long dateOfScan) {
        this.dateOfScan = dateOfScan;
    }

    public long getDateOfPurchase() {
        return dateOfPurchase;
    }

    public void setDateOfPurchase(long dateOfPurchase) {
        this.dateOfPurchase = dateOfPurchase;
    }

    public long getDateOfLanding() {
        return dateOfLanding;
    }

    public void setDateOfLanding(long dateOfLanding) {
        this.dateOfLanding = dateOfLanding;
    }

    public String getStatusOfResidence() {
        return statusOfResidence;
    }

    public void setStatusOfResidence(String statusOfResidence) {
        this.statusOfResidence = statusOfResidence;
    }

    public String getTicketRef() {
        return ticketRef;
    }

    public void setTicketRef(String ticketRef) {
        this.ticketRef = ticketRef;
    }

    public String getSignatureString() {
        return signatureString;
    }

    public void setSignatureString(String signatureString) {
        this.signatureString = signatureString;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTaxOfficeConcerned() {
        return taxOfficeConcerned;
    }

    public void setTaxOfficeConcerned(String taxOfficeConcerned) {
        this.taxOfficeConcerned = taxOfficeConcerned;
    }

    public String getPlaceForTaxPayment() {
        return placeForTaxPayment;
    }

    public void setPlaceForTaxPayment(String placeForTaxPayment) {
        this.placeForTaxPayment = placeForTaxPayment;
    }

    public String getSellingPlace() {
        return sellingPlace;
    }

    public void setSellingPlace(String sellingPlace) {
        this.sellingPlace = sellingPlace;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * Formatting with %s turns a null serverId into the text null, not a null reference.
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared. The
     * formatter's zone alone decides the output, and the Calendar's default zone has no effect. An
     * unset value of 0 is formatted as the Unix epoch seen from GMT+8, not as blank.
     */
    public String getLastUpdateFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Same formatting as getLastUpdateFormatted, applied to issueDate.
     */
    public String getIssueDateFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(issueDate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Date only, with spaced hyphens, in GMT+8.
     */
    public String getLastUpdateDateOnlyFormatted() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Day, month name and year. The month text follows the device's default locale.
     */
    public String getLastUpdateDateOnlyFormatted2() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_FORMAT2);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Uses an inline day/month/year pattern with slashes rather than one of the constants.
     */
    public String getIssueDateOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(issueDate);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }


    /**
     * Formatted in GMT+8 like the other date getters. A processedDate of 0 formats as the epoch
     * date.
     */
    public String getProcessedDateOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(processedDate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(calendar.getTime());
    }

    /**
     * Same as getProcessedDateOnlyFormatted, for refundedDate.
     */
    public String getRefundedDateOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(refundedDate);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(calendar.getTime());
    }

    /**
     * Twenty-four-hour hour and minute of lastUpdate in GMT+8.
     */
    public String getLastUpdateHourOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastUpdate);
        SimpleDateFormat sdf = new SimpleDateFormat(HOUR_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Hour and minute of issueDate in GMT+8.
     */
    public String getIssueHourOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(issueDate);
        SimpleDateFormat sdf = new SimpleDateFormat(HOUR_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Date only of dateOfLanding in GMT+8.
     */
    public String getLandingDateOnlyFormatted() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateOfLanding);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_ONLY_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));//set sdf time zone follow GMT+8
        // (here is Singapore's timezone)
        return sdf.format(calendar.getTime());
    }

    /**
     * Must read in exactly the order writeToParcel writes: superclass data, user, status, the four
     * amounts, then the rest. Any mismatch shifts every later field. A written -1 for a null
     * status matches no constant, so status stays null.
     */
    protected EtrsTicketModel(Parcel in) {
        super(in);
        this.user = in.readParcelable(UserModel.class.getClassLoader());

        int intValue = in.readInt();
        if (intValue == STATE.PROVISIONAL.getIntValue()) {
            status = STATE.PROVISIONAL;

        } else if (intValue == STATE.VOID.getIntValue()) {
            status = STATE.VOID;

        } else if (intValue == STATE.ISSUED.getIntValue()) {
            status = STATE.ISSUED;

        } else if (intValue == STATE.PROCESSED.getIntValue()) {
            status = STATE.PROCESSED;

        } else if (intValue == STATE.EXPIRED.getIntValue()) {
            status = STATE.EXPIRED;

        } else if (intValue == STATE.DRAFT.getIntValue()) {
            status = STATE.DRAFT;

        } else if (intValue == STATE.APPROVED.getIntValue()) {
            status = STATE.APPROVED;

        } else if (intValue == STATE.REJECTED.getIntValue()) {
            status = STATE.REJECTED;
        }

        this.salesAmount = in.readDouble();
        this.refundAmount = in.readDouble();
        this.gstAmount = in.readDouble();
        this.serviceFee = in.readDouble();
        this.docID = in.readString();
        this.lastUpdate = in.readLong();
        this.issueDate = in.readLong();
        this.barCode = in.readString();
        this.serverId = in.readString();
        this.retailerNames = in.readString();
        this.cashierId = in.readString();

        // A -1 written for a null refund type matches nothing here, so the copy gets the CASH
        // default instead of null.
        intValue = in.readInt();
        if (intValue == REFUND_TYPE.CASH.getIntValue()) {
            refundType = REFUND_TYPE.CASH;
        } else if (intValue == REFUND_TYPE.CREDIT_CARD.getIntValue()) {
            refundType = REFUND_TYPE.CREDIT_CARD;
        } else if (intValue == REFUND_TYPE.ALIPAY.getIntValue()) {
            refundType = REFUND_TYPE.ALIPAY;
        }
        this.processedDate = in.readLong();
        this.refundedDate = in.readLong();

        this.creditCardNumber = in.readString();
        // Receives -1 when the sender's display status was null, and the enum's lookup decides the
        // result.
        this.refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.getStatusByInt(in.readInt());
        this.qrContent = in.readString();
        this.dateOfScan = in.readLong();
        this.dateOfPurchase = in.readLong();
        this.dateOfLanding = in.readLong();
        this.statusOfResidence = in.readString();
        this.ticketRef = in.readString();
        this.country = in.readString();
        this.taxOfficeConcerned = in.readString();
        this.placeForTaxPayment = in.readString();
        this.sellingPlace = in.readString();

        this.memberId = in.readLong();
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. The group list and
     * signatureString are not written, so the rebuilt ticket loads its groups on demand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, flags);
        // -1 marks a null status, since writeInt cannot carry null.
        dest.writeInt(this.status == null ? -1 : status.getIntValue());
        dest.writeDouble(this.salesAmount);
        dest.writeDouble(this.refundAmount);
        dest.writeDouble(this.gstAmount);
        dest.writeDouble(this.serviceFee);
        dest.writeString(this.docID);
        dest.writeLong(this.lastUpdate);
        dest.writeLong(this.issueDate);
        dest.writeString(this.barCode);
        dest.writeString(this.serverId);
        dest.writeString(this.retailerNames);
        dest.writeString(this.cashierId);
        dest.writeInt(refundType == null ? -1 : refundType.getIntValue());
        dest.writeLong(this.processedDate);
        dest.writeLong(this.refundedDate);

        dest.writeString(this.creditCardNumber);
        dest.writeInt(refundTypeDisplay == null ? -1 : refundTypeDisplay.getIntValue());


        dest.writeString(this.qrContent);
        dest.writeLong(this.dateOfScan);
        dest.writeLong(this.dateOfPurchase);
        dest.writeLong(this.dateOfLanding);
        dest.writeString(this.statusOfResidence);
        dest.writeString(this.ticketRef);
        dest.writeString(this.country);
        dest.writeString(this.taxOfficeConcerned);
        dest.writeString(this.placeForTaxPayment);
        dest.writeString(this.sellingPlace);

        dest.writeLong(this.memberId);
    }

    /**
     * Passes salesAmount as the base amount to the superclass calculation.
     */
    public CalculatableModel.CalculatedValue calculatedValue(Context context) {
        return calculatedValue(context, getSalesAmount());
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. Rebuilds tickets through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<EtrsTicketModel> CREATOR = new Parcelable.Creator<EtrsTicketModel>() {
        @Override
        public EtrsTicketModel createFromParcel(Parcel in) {
            return new EtrsTicketModel(in);
        }

        @Override
        public EtrsTicketModel[] newArray(int size) {
            return new EtrsTicketModel[size];
        }
    };

    /**
     * Refund methods. The int code is what the table and the parcel store, so the values 0, 1 and
     * 2 must stay stable. toString returns the lowercase code, not the constant name.
     */
    public enum REFUND_TYPE {
        CASH("cash", 0), CREDIT_CARD("credit_card", 1),
        ALIPAY("alipay", 2);

        private int intValue;
        private String stringValue;

        REFUND_TYPE(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        REFUND_TYPE(int value) {
            stringValue = "";
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Ticket states with codes 0 to 7. The label array index does not follow the code; for
     * example, PROVISIONAL (1) uses index 2 and VOID (2) uses index 1. The labels are read while
     * the enum class initialises, so the application context must exist before STATE is first
     * touched.
     */
    public enum STATE {
        DRAFT(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[0], 0),
        PROVISIONAL(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[2], 1),
        VOID(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[1], 2),
        ISSUED(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[6], 3),
        PROCESSED(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[3], 4),
        EXPIRED(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[4], 5),
        APPROVED(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[7], 6),
        REJECTED(GalteniaPublicApplication.getContext().getResources().getStringArray(R.array
                .ticket_status)[8], 7);

        /**
         * The stored and parcelled code. The Cursor and Parcel constructors compare against it, so
         * changing a value breaks rows and parcels already written.
         */
        private int intValue;
        private String stringValue;

        STATE(String toString, int value) {
            stringValue = toString;
            intValue = value;
        }

        STATE(int value) {
            stringValue = "";
            intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Looks the label up again on each call, using the same index mapping as the constructors,
         * so the text follows the current resources rather than those loaded at class
         * initialisation.
         */
        @Override
        public String toString() {
            String ret = stringValue;
            switch (intValue) {
                case 0:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[0];
                    break;
                case 1:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[2];
                    break;
                case 2:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[1];
                    break;
                case 3:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[6];
                    break;
                case 4:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[3];
                    break;
                case 5:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[4];
                    break;
                case 6:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[7];
                    break;
                case 7:
                    ret = GalteniaPublicApplication.getContext().getResources().getStringArray(R
                            .array.ticket_status)[8];
                    break;
            }

            return ret;
        }
    }

    /**
     * Table that holds ticket rows, whose columns are the names used in getContentValues and the
     * Cursor constructor.
     */
    @Override
    public String getTableName() {
        return "eTRS_Ticket";
    }

}
