/*
 * Queries and updates for eTRS tickets through a shared singleton, whose context also feeds
 * PrefUtil for the current user id. Most list methods start from SELECTION, which keeps the user's
 * rows that have a server id, then add status, keyword or refund filters and an ordering. The day
 * queries pick rows whose lastUpdate falls within one calendar day. A lookup by receipt number
 * goes through ReceiptHandler and the group receipt model to reach the ticket.
 */
package com.galtenia.database.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.UserModel;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class EtrsTicketHandler extends AbstractHandler<EtrsTicketModel> {

	/**
	 * Any query that uses this must pass the user id as its first bind argument.
	 */
	private final static String SELECTION = "user = ? AND serverId IS NOT NULL";

	private static EtrsTicketHandler handler;

	private EtrsTicketHandler() {
	}

	public static EtrsTicketHandler getInstance(Context context) {
		if (handler == null) {
			handler = new EtrsTicketHandler();
		}

		handler.context = context;

		return handler;
	}

	@Override
	public String getTableName() {
		return "eTRS_Ticket";
	}

	/**
	 * True when the user has at least one provisional ticket, whether or not it has a server id
	 * yet.
	 */
	public boolean haveProvisionalEtrsTicket(UserModel user) {
		String selection = String.format("%s=? AND %s=?", "user", "status");
		String tableName = getTableName();
		Uri uri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[] {
				user.getId(), String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) }, null);
		int result = cursor.getCount();
		cursor.close();
		return result > 0;
	}

	@Override
	public EtrsTicketModel newModelInstance(Cursor cursor) {
		return new EtrsTicketModel(cursor);
	}

	public ArrayList<EtrsTicketModel> getAllTicketInDay(String userId, Calendar cal) {
		// After formatting this reads user=? AND (status=? OR status=?) AND lastUpdate>=? AND
		// lastUpdate<=? AND serverId IS NOT NULL. The arguments below follow that order, with
		// provisional and then processed as the two statuses.
		String selection = String.format("%s=? AND (%2$s=? OR %2$s=?) AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL",
				"user", "status", "lastUpdate");

		// Copies are used so the caller's Calendar is left unchanged. The window runs from the
		// time Util.setMidnight sets, up to one day minus one millisecond later, in milliseconds, and
		// both bounds are inclusive.
		Calendar midnightBefore = (Calendar) cal.clone();
		Util.setMidnight(midnightBefore);

		Calendar midnightAfter = (Calendar) cal.clone();
		Util.setMidnight(midnightAfter);
		midnightAfter.add(Calendar.DAY_OF_MONTH, 1);
		midnightAfter.add(Calendar.MILLISECOND, -1);

		// Orders the result with the largest amount first.
		return getAllData(
				selection,
				new String[] { userId,
						String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue()),
						String.valueOf(EtrsTicketModel.STATE.PROCESSED.getIntValue()),
						String.valueOf(midnightBefore.getTimeInMillis()),
						String.valueOf(midnightAfter.getTimeInMillis())
				}, "amount DESC");
	}

	public ArrayList<EtrsTicketModel> getAllProcessedTicketInDay(String userId, Calendar cal) {
		// Uses the same day window as getAllTicketInDay but keeps only processed tickets.
		String selection = String.format("%s=? AND %2$s=? AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL",
				"user", "status", "lastUpdate");

		Calendar midnightBefore = (Calendar) cal.clone();
		Util.setMidnight(midnightBefore);

		Calendar midnightAfter = (Calendar) cal.clone();
		Util.setMidnight(midnightAfter);
		midnightAfter.add(Calendar.DAY_OF_MONTH, 1);
		midnightAfter.add(Calendar.MILLISECOND, -1);

		return getAllData(
				selection,
				new String[] { userId, String.valueOf(EtrsTicketModel.STATE.PROCESSED.getIntValue()),
						String.valueOf(midnightBefore.getTimeInMillis()),
						String.valueOf(midnightAfter.getTimeInMillis())
				}, "amount DESC");
	}

	public int updateIssuedTickets(String userId, String serverId, String barCode) {
		// Targets only the user's provisional row with this server id, sets its barcode and moves
		// it to issued. Returns the number of rows changed, which is 0 when that ticket is not
		// provisional.
		String where = String.format("%s=? AND %2$s=? AND serverId =?", "user", "status");
		ContentValues values = new ContentValues();
		values.put("barCode", barCode);
		values.put("status", Integer.valueOf(EtrsTicketModel.STATE.ISSUED.getIntValue()));
		return context.getContentResolver().update(
				AbstractProvider.getUri(getTableName()), values, where,
				new String[] { userId, String.valueOf(EtrsTicketModel.STATE.PROVISIONAL.getIntValue()), serverId });
	}

	public ArrayList<EtrsTicketModel> getAllTicketInDay(String userId, Calendar cal, EtrsTicketModel.STATE state) {
		// Uses the same day window, filtered to the given status. No sort is passed, so
		// getAllData's _ID ascending order applies.
		String selection = String.format("%s=? AND %2$s=? AND %3$s>=? AND %3$s<=? AND serverId IS NOT NULL",
				"user", "status", "lastUpdate");

		Calendar midnightBefore = (Calendar) cal.clone();
		Util.setMidnight(midnightBefore);

		Calendar midnightAfter = (Calendar) cal.clone();
		Util.setMidnight(midnightAfter);
		midnightAfter.add(Calendar.DAY_OF_MONTH, 1);
		midnightAfter.add(Calendar.MILLISECOND, -1);

		return getAllData(
				selection,
				new String[] { userId, String.valueOf(state.getIntValue()), String.valueOf(midnightBefore.getTimeInMillis()),
						String.valueOf(midnightAfter.getTimeInMillis())
				});
	}

	public ArrayList<EtrsTicketModel> searchTicket(int status, int sortType, String keyword) {
		String where = EtrsTicketHandler.SELECTION;
		String sort;
		ArrayList<String> args = new ArrayList<String>();
		// The user id is always the first argument, matching the placeholder in SELECTION, and the
		// keyword arguments follow it.
		args.add(PrefUtil.getUserId(context));

		// -1 means any status
		if (status != -1)
			where = EtrsTicketHandler.SELECTION + " AND status = " + status;

		// A null or empty keyword skips this filter. Otherwise the same term is matched as a
		// substring against both the document id and the retailer names.
		if (keyword != null && !TextUtils.isEmpty(keyword)) {
			where = where + " AND (doc_id LIKE ? OR retailerNames LIKE ?)";
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}

		// Sort types 0 and 2 put the newest issue date first and 1 puts the oldest first. Any
		// other value sorts by issueDate with SQLite's default ascending order.
		switch (sortType) {
		case 0:
			sort = "issueDate DESC";
			break;
		case 1:
			sort = "issueDate ASC";
			break;
		case 2:
			sort = "issueDate DESC";
			break;
		default:
			sort = "issueDate";
			break;
		}

		return getAllData(where, args.toArray(new String[args.size()]), sort);
	}

	/**
	 * A refundMethod of -1 means any refund type. Status and refund type are written into the SQL
	 * as numbers, so the only bind arguments are the user id and the keyword pair. Newest issue
	 * date first, as searchTicket with sort type 0.
	 */
	public ArrayList<EtrsTicketModel> searchTicket_status_refundMethod(int status, int refundMethod, String keyword) {
		String where = EtrsTicketHandler.SELECTION;
		ArrayList<String> args = new ArrayList<String>();
		args.add(PrefUtil.getUserId(context));

		// -1 means any status
		if (status != -1)
			where = EtrsTicketHandler.SELECTION + " AND status = " + status;

		if (keyword != null && !TextUtils.isEmpty(keyword)) {
			where = where + " AND (doc_id LIKE ? OR retailerNames LIKE ?)";
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}

		// -1 means any refund method
		if (refundMethod != -1)
			where = where + " AND ticketRefundType = " + refundMethod;

		return getAllData(where, args.toArray(new String[args.size()]), "issueDate DESC");
	}

	public ArrayList<EtrsTicketModel> searchIssuedProvisionalTicket() {
		// The parenthesis opened here is closed by the next statement, so the OR stays inside the
		// user and server id filter. The oldest issue date comes first.
		String where = EtrsTicketHandler.SELECTION + " AND (status = " + EtrsTicketModel.STATE.PROVISIONAL.getIntValue();

		where += " OR status = " + EtrsTicketModel.STATE.ISSUED.getIntValue() + ")";

		String sort = "issueDate ASC";

		return getAllData(where, new String[] { PrefUtil.getUserId(context) }, sort);
	}

	public ArrayList<EtrsTicketModel> getAllTicketDateDesc() {
		return getAllData(EtrsTicketHandler.SELECTION, new String[] { PrefUtil.getUserId(context) }, "lastUpdate DESC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketDateAsc() {
		return getAllData(EtrsTicketHandler.SELECTION, new String[] { PrefUtil.getUserId(context) }, "lastUpdate ASC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketIssueDateDesc() {
		return getAllData(EtrsTicketHandler.SELECTION, new String[] { PrefUtil.getUserId(context) }, "issueDate DESC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketIssueDateAsc() {
		return getAllData(EtrsTicketHandler.SELECTION, new String[] { PrefUtil.getUserId(context) }, "issueDate ASC");
	}

	/**
	 * Unlike the other lists, this one ignores serverId, so tickets not yet on the server are
	 * included. The newest lastUpdate comes first.
	 */
	public ArrayList<EtrsTicketModel> getAllTicket() {
		String selection = "user = ?";

		return getAllData(selection, new String[] { PrefUtil.getUserId(context) }, "lastUpdate DESC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketDateDescWithState(int state) {
		// The state is written into the SQL as a number rather than bound.
		String where = EtrsTicketHandler.SELECTION + " AND status = " + state;

		return getAllData(where, new String[] { PrefUtil.getUserId(context) }, "lastUpdate DESC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketDateAscWithState(int state) {
		String where = EtrsTicketHandler.SELECTION + " AND status = " + state;

		return getAllData(where, new String[] { PrefUtil.getUserId(context) }, "lastUpdate ASC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketDateDescContained(String docID) {
		// docID is matched as a substring of either the document id or the retailer names.
		String where = EtrsTicketHandler.SELECTION + " AND (doc_id LIKE ? OR retailerNames LIKE ?)";
		return getAllData(where, new String[] { PrefUtil.getUserId(context), "%" + docID + "%", "%" + docID + "%" },
				"lastUpdate DESC");
	}

	public ArrayList<EtrsTicketModel> getAllTicketWithStatus(EtrsTicketModel.STATE status) {
		String selection = String.format("%s=? AND %s=?", "user", "status");

		// Not limited to rows with a server id, and ordered by _ID ascending.
		return getAllData(selection, new String[] { PrefUtil.getUserId(context), String.valueOf(status.getIntValue()) });
	}

	public EtrsTicketModel getTicketContainReceiptNumber(String receiptNumber) {
		// Looks up the receipt, then its group receipt, then that group's ticket. Returns null
		// when the receipt has no group receipt.
		GroupReceiptModel groupReceipt = ReceiptHandler.getInstance(context).getReceiptFromReceiptNumber(receiptNumber)
				.getGroupReceiptModel(context);
		if (groupReceipt != null) {
			return groupReceipt.getEtrsTicket(context);
		} else
			return null;
	}

	public EtrsTicketModel getTicketByServerId(String docId) {
		// The document id is looked up as a server id through the provider's server id URI.
		return getDataByServerID(docId);
	}
}
