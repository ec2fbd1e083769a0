/*
 * Reads and updates eTRS ticket rows for a user through the content provider. It builds SQL
 * selections with string arguments and passes them to the inherited getAllData helpers or directly
 * to the ContentResolver. Callers get the one shared instance from getInstance, which replaces its
 * context on each call, so every later query uses the most recently supplied context. Day-based
 * queries turn a Calendar into an inclusive millisecond window on lastUpdate, and most list
 * queries require a non-null serverId. updateIssuedTickets moves a provisional ticket to the
 * issued state, and getTicketContainReceiptNumber walks from a receipt to its group and then to
 * that group's ticket.
 */
package com.galtenia.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.UserModel;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class EtrsTicketHandler extends AbstractHandler<EtrsTicketModel> {

	private static EtrsTicketHandler handler;
    /**
     * Base filter for the list and search queries: the first selection argument must be the user
     * id, and rows without a serverId are excluded.
     */
    private static final String SELECTION = "user = ? AND serverId IS NOT NULL";
	
	private EtrsTicketHandler(){}
	
	/**
	 * Returns the shared handler after storing the given context on it, so a reference obtained
	 * earlier now also uses this context.
	 */
	public static EtrsTicketHandler getInstance(Context context){
		if(handler == null)
			handler = new EtrsTicketHandler();
		handler.context = context;
		return handler;
	}
	
	/**
	 * Counts the user's tickets whose status equals the PROVISIONAL integer value and reports
	 * whether there is at least one; only the count is read, so no models are built.
	 */
	public boolean haveProvisionalEtrsTicket(UserModel userModel){
        String selection = String.format("%s=? AND %s=?", "user", "status");

        String[] whereArg = new String[]{userModel.getId(),String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue())};
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("eTRS_Ticket"),null,selection,whereArg,null);
        int temp = cursor.getCount();
        cursor.close();
        return temp>0;
    }


	@Override
	public String getTableName() {
		return "eTRS_Ticket";
	}

	@Override
	public EtrsTicketModel newModelInstance(Cursor cursor) {
		return new EtrsTicketModel(cursor);
	}

    /**
     * Returns the user's provisional or processed tickets whose lastUpdate falls on the calendar
     * day of currentDate, largest amount first.
     */
    public ArrayList<EtrsTicketModel> getAllTicketInDay(String userId, Calendar currentDate){
        // %2$s and %3$s reuse the second and third format arguments, so this becomes user=? AND
        // (status=? OR status=?) AND lastUpdate>=? AND lastUpdate<=? with five placeholders,
        // matched in order by whereArgs.
        String selection = String.format("%s=? AND (%2$s=? OR %2$s=?) AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL", "user", "status", "lastUpdate");
        String orderBy = "amount DESC";
        // Cloning keeps the caller's Calendar untouched by the setMidnight and add calls below.
        Calendar min = (Calendar) currentDate.clone();
        Util.setMidnight(min);
        Calendar max = (Calendar) currentDate.clone();
        Util.setMidnight(max);
        // The upper bound is one day minus one millisecond after the start value. If setMidnight gives
        // 00:00, the inclusive window is 00:00 to 23:59:59.999 of that day.
        max.add(Calendar.DAY_OF_MONTH,1);
        max.add(Calendar.MILLISECOND,-1);
        // Order must match the placeholders: user, the two states, then the window start and end
        // in milliseconds.
        String[] whereArgs = new String[]{userId, String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue()), String.valueOf(EtrsTicketModel.STATE.PROCESSED.getIntValue()), String.valueOf(min.getTimeInMillis()), String.valueOf(max.getTimeInMillis())};
        ArrayList<EtrsTicketModel> listModels = getAllData(selection, whereArgs,orderBy);
        return listModels;
    }

    /**
     * Same day window as the two-state getAllTicketInDay, restricted to the PROCESSED state and
     * still sorted by amount descending.
     */
    public ArrayList<EtrsTicketModel> getAllProcessedTicketInDay(String userId,Calendar currentDate){
        String selection = String.format("%s=? AND %2$s=? AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL", "user", "status", "lastUpdate");
        String orderBy = "amount DESC";
        Calendar min = (Calendar) currentDate.clone();
        Util.setMidnight(min);
        Calendar max = (Calendar) currentDate.clone();
        Util.setMidnight(max);
        max.add(Calendar.DAY_OF_MONTH,1);
        max.add(Calendar.MILLISECOND,-1);
        String[] whereArgs = new String[]{userId,String.valueOf(EtrsTicketModel.STATE.PROCESSED.getIntValue()),String.valueOf(min.getTimeInMillis()), String.valueOf(max.getTimeInMillis())};
        ArrayList<EtrsTicketModel> listModels = getAllData(selection,whereArgs,orderBy);
        return listModels;
    }

    /**
     * Marks the user's provisional ticket with this serverId as issued and stores the barcode URL
     * on it, returning the updated row count from the provider; a ticket in any other state does
     * not match the selection.
     */
    public int updateIssuedTickets(String userId,String etrsTicketServerId,String barcodeUrl){
        String selection = String.format("%s=? AND %2$s=? AND serverId =?", "user", "status");
        ContentValues cv = new ContentValues();
        cv.put("barCode",barcodeUrl);
        cv.put("status",EtrsTicketModel.STATE.ISSUED.getIntValue());
        String[] whereArgs = new String[]{userId,String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue()),etrsTicketServerId};
        int temp = context.getContentResolver().update(AbstractProvider.getUri(getTableName()),cv,selection,whereArgs);
        return temp;
    }

    /**
     * Day query for one caller-chosen state; no orderBy is given, so the two-argument getAllData
     * is used.
     */
    public ArrayList<EtrsTicketModel> getAllTicketInDay(String userId, Calendar currentDate, EtrsTicketModel.STATE state){
        String selection = String.format("%s=? AND %2$s=? AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL", "user", "status", "lastUpdate");
        Calendar min = (Calendar) currentDate.clone();
        Util.setMidnight(min);
        Calendar max = (Calendar) currentDate.clone();
        Util.setMidnight(max);
        max.add(Calendar.DAY_OF_MONTH,1);
        max.add(Calendar.MILLISECOND,-1);
        String[] whereArgs = new String[]{userId,String.valueOf(state.getIntValue()),String.valueOf(min.getTimeInMillis()), String.valueOf(max.getTimeInMillis())};
        ArrayList<EtrsTicketModel> listModels = getAllData(selection,whereArgs);
        return listModels;
    }

    /**
     * Filtered list for the current user: state -1 means any status, a non-empty search matches
     * doc_id or retailerNames, and date picks the issueDate sort direction.
     */
    public ArrayList<EtrsTicketModel> searchTicket(int state,int date,String search){
        String currentSelection = SELECTION;

        // The state is written into the SQL text rather than bound, so whereArg holds only the
        // user id and the optional LIKE patterns.
        if(state!=-1)
            currentSelection+=" AND status = "+state;

        String likeArg = null;
        if(search!=null && !TextUtils.isEmpty(search)) {
            currentSelection+=" AND (doc_id LIKE ? OR retailerNames LIKE ?)";
            // Wrapping in % lets LIKE match anywhere, e.g. search "42" becomes "%42%" and matches
            // doc_id "A420".
            likeArg = "%"+search+"%";
        }

        String orderBy = "issueDate";
        // Codes 0 and 2 sort newest issueDate first and 1 oldest first; any other code leaves
        // plain "issueDate", which SQL sorts ascending.
        switch (date){
            case 0:
            case 2:
                orderBy+=" DESC";
                break;
            case 1:
                orderBy+=" ASC";
                break;
        }
        // The argument count must equal the placeholders: three when the LIKE clause was added,
        // otherwise just the user id.
        String[] whereArg = likeArg != null
                ? new String[]{PrefUtil.getUserId(context), likeArg, likeArg}
                : new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(currentSelection,whereArg,orderBy);
        return listModels;
    }

    /**
     * This and the next three methods return all of the current user's tickets that have a
     * serverId, differing only in sort column and direction.
     */
    public ArrayList<EtrsTicketModel> getAllTicketDateDesc(){
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(SELECTION,whereArg, "lastUpdate DESC");
        return listModels;
    }

    public ArrayList<EtrsTicketModel> getAllTicketDateAsc(){
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(SELECTION,whereArg,"lastUpdate ASC");
        return listModels;
    }

    public ArrayList<EtrsTicketModel> getAllTicketIssueDateDesc(){
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(SELECTION,whereArg, "issueDate DESC");
        return listModels;
    }

    public ArrayList<EtrsTicketModel> getAllTicketIssueDateAsc(){
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(SELECTION,whereArg,"issueDate ASC");
        return listModels;
    }

    /**
     * Omits the serverId condition, so tickets without a serverId are included, unlike the methods
     * above.
     */
    public ArrayList<EtrsTicketModel> getAllTicket(){
        String selection = "user = ?";
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(selection,whereArg, "lastUpdate DESC");
        return listModels;
    }

    /**
     * Adds an exact status match to the base filter; the two WithState methods differ only in
     * lastUpdate direction.
     */
    public ArrayList<EtrsTicketModel> getAllTicketDateDescWithState(int state){
        String currentSelection = SELECTION + " AND status = "+state;
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(currentSelection,whereArg, "lastUpdate DESC");
        return listModels;
    }

    public ArrayList<EtrsTicketModel> getAllTicketDateAscWithState(int state){
        String currentSelection = SELECTION + " AND status = "+state;
        String[] whereArg = new String[]{PrefUtil.getUserId(context)};
        ArrayList<EtrsTicketModel> listModels = getAllData(currentSelection,whereArg,"lastUpdate ASC");
        return listModels;
    }

    /**
     * The single pattern fills both LIKE placeholders, so search is matched anywhere in doc_id or
     * retailerNames.
     */
    public ArrayList<EtrsTicketModel> getAllTicketDateDescContained(String search){
        String currentSelection = SELECTION + " AND (doc_id LIKE ? OR retailerNames LIKE ?)";
        String likeArg = "%"+search+"%";
        String[] whereArg = new String[]{PrefUtil.getUserId(context), likeArg, likeArg};
        ArrayList<EtrsTicketModel> listModels = getAllData(currentSelection,whereArg, "lastUpdate DESC");
        return listModels;
    }

    /**
     * Filters on user and state only, with no serverId requirement and no sort order.
     */
    public ArrayList<EtrsTicketModel> getAllTicketWithStatus(EtrsTicketModel.STATE state){
        String selection = String.format("%s=? AND %s=?", "user", "status");
        String[] whereArgs = new String[]{
                PrefUtil.getUserId(context),
                String.valueOf(state.getIntValue())
        };
        ArrayList<EtrsTicketModel> listModels = getAllData(selection, whereArgs);
        return listModels;
    }

    /**
     * Resolves in three steps, receipt number to receipt, receipt to group, group to ticket, and
     * returns null when the receipt has no group.
     */
    public EtrsTicketModel getTicketContainReceiptNumber(String receiptNumber){
        ReceiptModel receiptModel = ReceiptHandler.getInstance(context).getReceiptFromReceiptNumber(receiptNumber);
        GroupReceiptModel groupReceiptModel = receiptModel.getGroupReceiptModel(context);
        return groupReceiptModel != null ? groupReceiptModel.getEtrsTicket(context) : null;
    }

     public EtrsTicketModel getTicketByServerId(String etrsServerId){
        return getDataByServerID(etrsServerId);
     }
}
