/*
 * Groups several receipts under one ETRS ticket and persists the group in the GroupReceipt table,
 * keyed by a groupUnique string derived from the ticket id and the receipts. save and
 * saveForAddTicket write the group row first: an update by id, else an update by key, falling back
 * to an insert. They then cascade to each receipt. Receipts and the ticket are loaded lazily
 * through ReceiptHandler and EtrsTicketHandler when not already held. The totals methods sum only
 * PROCESSING or PROCESSED receipts and derive GST, refund and service fee figures from that sum
 * through Util.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.ReceiptHandler;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.touregopublic.refund.fragment.RefundStatementsFragment;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupReceiptModel extends CalculatableModel implements Cloneable {

    public static final Parcelable.Creator<GroupReceiptModel> CREATOR = new Parcelable.Creator<GroupReceiptModel>() {
        public GroupReceiptModel createFromParcel(Parcel in) {
            return new GroupReceiptModel(in);
        }

        public GroupReceiptModel[] newArray(int size) {
            return new GroupReceiptModel[size];
        }
    };

    /**
     * Cached group key. getUnique builds it once when empty, and after that it is the groupUnique
     * column value and the lookup key for receipts.
     */
    private String unique = null;
    /**
     * Stays CASH_PROCESSING until a caller sets another status. It is not written to the parcel or
     * the database.
     */
    private RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS displayTicketGroupStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;

    public RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS getDisplayTicketGroupStatus() {
        return displayTicketGroupStatus;
    }

    public void setDisplayTicketGroupStatus(RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS displayTicketGroupStatus) {
        this.displayTicketGroupStatus = displayTicketGroupStatus;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    /**
     * Creates the list on first use and points the receipt back at this group, so both sides of
     * the link stay in step.
     */
    public void addReceipt(ReceiptModel receiptModel) {
        if (listReceipt == null)
            listReceipt = new ArrayList<>();
        listReceipt.add(receiptModel);
        receiptModel.setGroupReceiptModel(this);
    }

    /**
     * receiptModels must not be null. Each added receipt gets its group back-reference set, as in
     * addReceipt.
     */
    public void addListReceipts(ArrayList<ReceiptModel> receiptModels) {
        if (listReceipt == null)
            listReceipt = new ArrayList<>();
        listReceipt.addAll(receiptModels);
        for (ReceiptModel receiptModel : receiptModels) {
            receiptModel.setGroupReceiptModel(this);
        }
    }

    /**
     * Unlike the add methods, this replaces the list as given and does not set each receipt's
     * group back-reference.
     */
    public void setListReceipt(ArrayList<ReceiptModel> listReceipt) {
        this.listReceipt = listReceipt;
    }

    /**
     * Upserts the group row, then saves its receipts. A known id means a plain update. Otherwise
     * the row is updated by groupUnique; if no row matched, one is inserted, and if one did match,
     * its _id is read back. When neither branch runs, rc stays null but the receipts are still
     * saved.
     */
    @Override
    public Uri save(Context context) {
        Uri rc = null;

        if (getId() != null) {
            update(context);
            rc = AbstractProvider.getUriWithId(getTableName(), _id);
        } else if (!TextUtils.isEmpty(getUnique())) {
            int count = context.getContentResolver().update(AbstractProvider.getUri(getTableName()),
                    getContentValues(),
                    String.format("%s=?",
                            "groupUnique"),
                    new String[]{
                            getUnique()
                    });

            // A count of 0 means no row has this key yet. A non-zero count means the row exists,
            // but its _id is not yet known to this object.
            if (count == 0)
                insert(context);
            else
                loadIdByUnique(context);

            // Uses _id as left by insert or by loadIdByUnique.
            rc = AbstractProvider.getUriWithId(getTableName(), _id);
        }

        // Receipts are saved after the group row, so the group's row is written before any receipt
        // is.
        if (listReceipt != null && listReceipt.size() > 0) {
            for (ReceiptModel receiptModel : listReceipt) {
                receiptModel.save(context);
            }
        }

        return rc;
    }

    /**
     * Same upsert as save, but each receipt is written through saveForAddTicket instead of save.
     */
    public Uri saveForAddTicket(Context context) {
        Uri rc = null;

        if (getId() != null) {
            update(context);
            rc = AbstractProvider.getUriWithId(getTableName(), _id);
        } else if (!TextUtils.isEmpty(getUnique())) {
            int count = context.getContentResolver().update(AbstractProvider.getUri(getTableName()),
                    getContentValues(),
                    String.format("%s=?",
                            "groupUnique"),
                    new String[]{
                            getUnique()
                    });

            if (count == 0)
                insert(context);
            else
                loadIdByUnique(context);

            rc = AbstractProvider.getUriWithId(getTableName(), _id);
        }

        if (listReceipt != null && listReceipt.size() > 0) {
            for (ReceiptModel receiptModel : listReceipt) {
                receiptModel.saveForAddTicket(context);
            }
        }

        return rc;
    }

    /**
     * Builds the key once and caches it in unique, so receipts added later do not change it. The
     * ticket id comes first, followed by each receipt's number and retailer id, with all spaces
     * removed. For example, ticket "12" with receipts ("R 1", "5") and ("R2", "7") gives
     * "12R15R27". etrsTicket must be set whenever unique is empty.
     */
    public String getUnique() {
        if (TextUtils.isEmpty(unique)) {
            unique = "" + etrsTicket.getId();
            if (listReceipt != null && listReceipt.size() > 0) {
                for (ReceiptModel receiptModel : listReceipt) {
                    unique += receiptModel.getReceiptNumber() + receiptModel.getRetailerId();
                }
            }
            unique = unique.trim().replaceAll(" ", "");
        }
        return unique;
    }

    /**
     * Copies the _id of the first row whose groupUnique matches. A null cursor or no match leaves
     * _id as it was. The cursor is closed in finally even if reading fails.
     */
    private void loadIdByUnique(Context context) {
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(getTableName()),
                new String[]{"_id"}, "groupUnique=?", new String[]{getUnique()}, null);
        if (cursor == null)
            return;
        try {
            if (cursor.moveToFirst())
                _id = cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    public String getEtrsTicketId() {
        return etrsTicketId;
    }

    private long serverId;

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * Gives the numeric server id as decimal text; this is "0" while it has not been set.
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    /**
     * Calling getUnique here fills the key cache as a side effect. A missing ticket stores a null
     * etrsTicket column.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("etrsTicket", etrsTicket == null ? null : etrsTicket.getId());
        values.put("groupUnique", getUnique());
        values.put("serverId", serverId);

        return values;
    }

    public GroupReceiptModel() {
        super();
    }

    /**
     * Ticket id kept alongside the ticket object so getEtrsTicket can load the object after a
     * cursor load, which sets only this id.
     */
    private String etrsTicketId;
    private EtrsTicketModel etrsTicket;
    private ArrayList<ReceiptModel> listReceipt;

    /**
     * Loads receipts only while the list is null or empty. The other loaders below share the same
     * listReceipt field, so whichever loader first returns a non-empty list decides what every
     * later call returns.
     */
    public ArrayList<ReceiptModel> getListReceipt(Context context) {
        if (listReceipt == null || listReceipt.isEmpty()) {
            ReceiptHandler receiptHandler = ReceiptHandler.getInstance(context);
            listReceipt = receiptHandler.getAllReceiptFromGroup(getUnique());
        }

        return listReceipt;
    }

    public ArrayList<ReceiptModel> getListVoidReceipt(Context context) {
        if (listReceipt == null || listReceipt.isEmpty()) {
            ReceiptHandler receiptHandler = ReceiptHandler.getInstance(context);
            listReceipt = receiptHandler.getAllVoidReceiptFromGroup(getUnique());
        }
        return listReceipt;
    }

    public ArrayList<ReceiptModel> getListReceipt() {
        return listReceipt;
    }

    public ArrayList<ReceiptModel> getListReceiptForRefundStatement(Context context) {
        if (listReceipt == null || listReceipt.isEmpty()) {
            ReceiptHandler receiptHandler = ReceiptHandler.getInstance(context);
            listReceipt = receiptHandler.getAllReceiptFromGroupForRefundStatement(getUnique());
        }
        return listReceipt;
    }

    /**
     * Fetches the ticket by id only when the object is absent and an id is known. Otherwise it
     * returns whatever is held, which may be null.
     */
    public EtrsTicketModel getEtrsTicket(Context context) {
        if (etrsTicket == null && !TextUtils.isEmpty(etrsTicketId)) {
            EtrsTicketHandler etrsTicketHandler = EtrsTicketHandler.getInstance(context);
            etrsTicket = etrsTicketHandler.getDataByID(etrsTicketId);
        }
        return etrsTicket;
    }

    /**
     * Goes through getListReceipt(context), so it may trigger a database load. With receipts of
     * 100 PROCESSED, 50 PROCESSING and 30 in any other status, the total is 150.
     */
    public double getReceiptsTotalSales(Context context) {
        double total = 0d;
        ArrayList<ReceiptModel> receipts = getListReceipt(context);

        for (ReceiptModel receiptModel : receipts) {
            // only processing or processed receipts count towards the total
            if (receiptModel.getStatus() != ReceiptStatus.PROCESSING && receiptModel.getStatus() != ReceiptStatus.PROCESSED) {
                continue;
            }
            total += receiptModel.getAmount();
        }
        return total;
    }

    /**
     * The refund is derived by Util from the qualifying sales total, not summed receipt by
     * receipt.
     */
    public double getReceiptsTotalGSTRefund(Context context) {
        return Util.getRefundAmountFromSaleAmount(getReceiptsTotalSales(context));
    }

    /**
     * The cash refund is currently the same figure as the total refund.
     */
    public double getReceiptsTotalGSTRefundInCash(Context context) {
        return getReceiptsTotalGSTRefund(context);
    }

    /**
     * Derives the fee from two values, the GST amount and the refund amount, both computed from
     * the same sales total.
     */
    private double getReceiptsTotalServiceFeeRefund(Context context) {
        double sale = getReceiptsTotalSales(context);
        return Util.getServiceFee(Util.getGSTAmountFromSale(sale), Util.getRefundAmountFromSaleAmount(sale));
    }

    public double getReceiptsTotalServiceFeeCash(Context context) {
        return getReceiptsTotalServiceFeeRefund(context);
    }

    public double getGSTAmountFromSale(Context context) {
        return Util.getGSTAmountFromSale(getReceiptsTotalSales(context));
    }

    /**
     * Each of the formatted variants passes the matching double through Util.format2Decimal.
     */
    public String getReceiptsTotalGSTRefundFormatted(Context context) {
        return Util.format2Decimal(getReceiptsTotalGSTRefund(context));
    }

    public String getReceiptsTotalGSTRefundInCashFormatted(Context context) {
        return Util.format2Decimal(getReceiptsTotalGSTRefundInCash(context));
    }

    public String getReceiptsTotalServiceFeeRefundFormatted(Context context) {
        return Util.format2Decimal(getReceiptsTotalServiceFeeRefund(context));
    }

    public String getReceiptsTotalServiceFeeFormatted(Context context) {
        return Util.format2Decimal(getReceiptsTotalServiceFeeCash(context));
    }

    /**
     * etrsTicket must be non-null. Both the object and its id are updated together so
     * getEtrsTicket and getEtrsTicketId agree.
     */
    public void setEtrsTicket(EtrsTicketModel etrsTicket) {
        this.etrsTicket = etrsTicket;
        this.etrsTicketId = etrsTicket.getId();
    }

    /**
     * Constructor using Parcel
     *
     * @param in
     */
    protected GroupReceiptModel(Parcel in) {
        // Read order must match writeToParcel: superclass fields, ticket, unique, serverId. The
        // ticket read here must be non-null for getId to work. Receipts and the display status are
        // not carried through the parcel.
        super(in);
        etrsTicket = in.readParcelable(EtrsTicketModel.class.getClassLoader());
        etrsTicketId = etrsTicket.getId();

        unique = in.readString();
        serverId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Flags of 0 are passed to the nested parcelable.
        dest.writeParcelable(etrsTicket, 0);
        dest.writeString(unique);
        dest.writeLong(serverId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() {
        // The clone gets the same ticket and the receipts loaded for the refund statement, but not
        // _id, unique or serverId, so its key is rebuilt on first use. The receipt objects are
        // shared, not copied. addListReceipts repoints each receipt's group to the clone.
        GroupReceiptModel clone = new GroupReceiptModel();
        clone.setEtrsTicket(getEtrsTicket(GalteniaPublicApplication.getContext()));
        getListReceiptForRefundStatement(GalteniaPublicApplication.getContext());
        clone.addListReceipts(getListReceipt());
        return clone;
    }

    @Override
    public String getTableName() {
        return "GroupReceipt";
    }

    public GroupReceiptModel(Cursor cursor) {
        // Reads columns by name and does not call a superclass cursor constructor. etrsTicket
        // stays null until getEtrsTicket loads it from etrsTicketId.
        _id = cursor.getString(cursor.getColumnIndex("_id"));
        etrsTicketId = cursor.getString(cursor.getColumnIndex("etrsTicket"));
        unique = cursor.getString(cursor.getColumnIndex("groupUnique"));
        serverId = cursor.getLong(cursor.getColumnIndex("serverId"));
    }

    /**
     * Takes the receipts in argument order and points each one back at this group. The ticket must
     * be set before getUnique is called.
     */
    public GroupReceiptModel(ReceiptModel... receiptModels) {
        listReceipt = new ArrayList<>();
        listReceipt.addAll(Arrays.asList(receiptModels));
        for (ReceiptModel receiptModel : receiptModels) {
            receiptModel.setGroupReceiptModel(this);
        }
    }

    public static final String SEPARATE = "$galtenia_separate$";
}
