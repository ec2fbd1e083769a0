/*
 * Shows the device's refund statements as an expandable list grouped by date, with running totals
 * in a top and a bottom bar. onCreateView binds the views and adds the list header; onViewCreated
 * then calls loadData, which needs those views to already exist. loadData keeps processed tickets
 * and files clones of their receipt groups into a map of date to display status to groups. A
 * credit-processed ticket is filed twice: under its processed date and again under its refunded
 * date. setupTopBottomLayout sums that map into the bars, and RefundStatementsAdapter turns each
 * date's status map into child rows.
 */
package com.galtenia.touregopublic.refund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.receipt.SummaryReceiptActivity;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragment that builds the grouped statement data once its view exists, and lets the user expand
 * or collapse two summary panels by tapping their bars.
 */
public class RefundStatementsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tappable bars; tapping one shows or hides its matching info panel and flips the arrow beside
     * it.
     */
    private View lyTop;
    private View lyBottom;
    /**
     * Collapsible panels holding the totals; hideInfoBars and onClick switch them between GONE and
     * VISIBLE.
     */
    private View lyTopInfo;
    private View lyBottomInfo;
    private ImageView imvArrowTop;
    private ImageView imvArrowBottom;
    /**
     * Expandable list with one group per date string and one child per status list or per credit
     * group.
     */
    private ExpandableListView lvStatements;
    private RefundStatementsAdapter adapter;

    /**
     * List header view; it holds its own view with the top info panel's id, and that copy is
     * hidden wherever the top panel is toggled or collapsed.
     */
    private View header;
    /**
     * The four total fields filled by setupTopBottomLayout; they must be bound before loadData
     * runs.
     */
    private TextView tvApprovedToDate;
    private TextView tvRefundedToDate;
    private TextView tvApproved;
    private TextView tvRefunded;

    /**
     * Creates the fragment by class name through Fragment.instantiate, with no arguments bundle.
     */
    public static RefundStatementsFragment newInstance(Context c) {
        return (RefundStatementsFragment) Fragment.instantiate(c, RefundStatementsFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Activity
        mActivity.setTitle(R.string.refund_statements_title);

        //Layout
        View v = inflater.inflate(R.layout.fragment_refund_statements, container, false);
        // The lookups below must run before onViewCreated, because loadData writes the totals into
        // these fields.
        lyTop = v.findViewById(R.id.refund_statements_top_ly);
        lyTopInfo = v.findViewById(R.id.refund_statements_top_ly_info);
        lyBottom = v.findViewById(R.id.refund_statements_bottom_ly_bar);
        lyBottomInfo = v.findViewById(R.id.refund_statements_bottom_ly_info);
        imvArrowTop = (ImageView) v.findViewById(R.id.refund_statements_top_ly_arrow);
        imvArrowBottom = (ImageView) v.findViewById(R.id.refund_statements_bottom_ly_bar_arrow);
        tvRefunded = (TextView) v.findViewById(R.id.refund_statements_total_refunded);
        tvApproved = (TextView) v.findViewById(R.id.refund_statements_total_approved);

        tvRefundedToDate = (TextView) v.findViewById(R.id.refund_statements_total_refunded_to_date);
        tvApprovedToDate = (TextView) v.findViewById(R.id.refund_statements_total_approved_to_date);

        lvStatements = (ExpandableListView) v.findViewById(R.id.refund_statements_list);
        // Only scroll-state changes are handled, so both panels collapse whenever scrolling
        // starts, settles or stops; onScroll does nothing.
        lvStatements.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideInfoBars();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The header is inflated without a parent and added before loadData sets the adapter.
        header = inflater.inflate(R.layout.item_header_refund_statements_list, null);
        lvStatements.addHeaderView(header);

        //Action
        lyTop.setOnClickListener(this);
        lyBottom.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every bound view and the header are available when the data
        // is built and shown.
        loadData();
    }

    /**
     * Gathers processed tickets into the nested date and status map, records each date once in
     * titles, sorts receipts and groups, then fills the totals and sets the adapter.
     */
    private void loadData() {
        ArrayList<EtrsTicketModel> tickets = EtrsTicketHandler.getInstance(mActivity).getAllTicketDateDesc();
        // Outer map keyed by the formatted date string, ordered by plain string comparison;
        // display order comes later from the adapter's own sort of titles.
        TreeMap<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>> groupMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        ArrayList<String> titles = new ArrayList<>();
        HashMap<String, ArrayList<String>> parentChildCountMap = new HashMap<>();

        EtrsTicketModel tick;
        // Tickets are visited in the order the handler returns them; only PROCESSED tickets with
        // at least one group reach the map.
        for (int i = 0; i < tickets.size(); i++) {
            tick = tickets.get(i);
            if (tick.getStatus() != com.galtenia.model.EtrsTicketModel.STATE.PROCESSED) {
                continue;
            }

            ArrayList<GroupReceiptModel> allGroupReceiptsForRefundStatement = tick.getAllGroupReceiptsForRefundStatement(mActivity);

            if (allGroupReceiptsForRefundStatement.size() == 0) {
                continue;
            }
            // The ticket's display status chooses the inner key. CREDIT_PROCESSED is stored as
            // CREDIT_PROCESSED_CREATED, so that value never becomes a key from this loop.
            DISPLAY_TICKET_GROUP_STATUS displayDicketGroupStatus = tick.getRefundTypeDisplay();

            String processedDate = tick.getProcessedDateOnlyFormatted();
            ArrayList<GroupReceiptModel> statusGroups;
            TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> dateGroupMap;
            // titles is added to only the first time a date is met. The check reads groupMap,
            // which is updated below before the refunded date is checked, so the same date never
            // appears twice.
            if (groupMap.containsKey(processedDate)) {
                dateGroupMap = groupMap.get(processedDate);
                // This empty list is used only when the date has no list for the status yet; the
                // next statement swaps in the existing list if there is one, so groups with the
                // same date and status build up in a single list.
                statusGroups = new ArrayList<>();
            } else {
                // Inner map ordered by intValue; the values run from 0 to 5, so the subtraction
                // cannot overflow.
                dateGroupMap = new TreeMap<>(new Comparator<DISPLAY_TICKET_GROUP_STATUS>() {

                    @Override
                    public int compare(DISPLAY_TICKET_GROUP_STATUS lhs, DISPLAY_TICKET_GROUP_STATUS rhs) {
                        return lhs.getIntValue() - rhs.getIntValue();
                    }
                });
                statusGroups = new ArrayList<>();
                titles.add(processedDate);
            }
            // Picks the list already stored under the mapped status, or keeps the empty list made
            // above.
            statusGroups = dateGroupMap.containsKey(displayDicketGroupStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED ? DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED : displayDicketGroupStatus) ? dateGroupMap
                    .get(displayDicketGroupStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED ? DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED : displayDicketGroupStatus) : statusGroups;

            // The display status is set on a clone of each group, not on the group the ticket
            // returned. The model created here is replaced in the first pass of the loop.
            GroupReceiptModel groupCopy = new GroupReceiptModel();
            for (GroupReceiptModel group : allGroupReceiptsForRefundStatement) {
                groupCopy = (GroupReceiptModel) group.clone();
                groupCopy.setDisplayTicketGroupStatus(displayDicketGroupStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED ? DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED : displayDicketGroupStatus);
                statusGroups.add(groupCopy);
            }

            // Putting the list and the date map back is needed when either one is new; for
            // existing entries it just stores the same objects again.
            dateGroupMap.put(displayDicketGroupStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED ? DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED : displayDicketGroupStatus, statusGroups);

            groupMap.put(processedDate, dateGroupMap);

            //See Payment For Credit

            if (displayDicketGroupStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED) {


                // Example: a credit ticket processed on date A and refunded on date B, with two
                // groups, puts two clones under A as CREDIT_PROCESSED_CREATED and two clones under
                // B as CREDIT_PROCESSED_PROCESSED. A and B are each added to titles if they are
                // new.
                String refundedDate = tick.getRefundedDateOnlyFormatted();
                TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> refundedGroupMap;
                if (groupMap.containsKey(refundedDate)) {
                    refundedGroupMap = groupMap.get(refundedDate);

                } else {
                    refundedGroupMap = new TreeMap<>(new Comparator<DISPLAY_TICKET_GROUP_STATUS>() {

                        @Override
                        public int compare(DISPLAY_TICKET_GROUP_STATUS lhs, DISPLAY_TICKET_GROUP_STATUS rhs) {
                            return lhs.getIntValue() - rhs.getIntValue();
                        }
                    });

                    titles.add(refundedDate);
                }

                // get returns null when this date has no refunded-credit list yet, so a new list
                // is started.
                ArrayList<GroupReceiptModel> listRefunds = refundedGroupMap.get(DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED);
                if (listRefunds == null) {
                    listRefunds = new ArrayList<>();
                }
                // Each copy is cloned from the same group as an entry just added under the
                // processed date, so both rows show the same receipts with different statuses.
                for (GroupReceiptModel group : allGroupReceiptsForRefundStatement) {
                    GroupReceiptModel shadow = (GroupReceiptModel) group.clone();
                    shadow.setDisplayTicketGroupStatus(DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED);
                    listRefunds.add(shadow);
                }

                refundedGroupMap.put(DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED, listRefunds);
                groupMap.put(refundedDate, refundedGroupMap);
            }

        }

        // Sort Receipts
        String[] sorts = getResources().getStringArray(R.array.receipt_sort);
        // The fourth entry of the receipt_sort string array is the sort key passed to
        // SummaryReceiptComparator.
        String sort = sorts[3];
        for (Map.Entry<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>> groupPerDate : groupMap.entrySet()) {
            TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> mp = groupPerDate.getValue();
            ArrayList<String> parentCountMap = new ArrayList<>();
            for (Map.Entry<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> entry : mp.entrySet()) {
                ArrayList<GroupReceiptModel> groupList = entry.getValue();
                for (GroupReceiptModel group : groupList) {
                    // Sorts the list that getListReceipt returns in place, using the same
                    // comparator as the summary receipt screen.
                    Collections.sort(group.getListReceipt(mActivity), new SummaryReceiptActivity.SummaryReceiptComparator(sort, mActivity));
                }
                // Within each status list, groups are ordered by their ticket's formatted
                // last-update date, compared as text in reverse and ignoring case.
                // Collections.sort is stable, so groups from the same day keep their earlier
                // order.
                Collections.sort(groupList, new Comparator<GroupReceiptModel>() {

                    @Override
                    public int compare(GroupReceiptModel lhs, GroupReceiptModel rhs) {
                        String lhsDateTime = lhs.getEtrsTicket(mActivity).getLastUpdateDateOnlyFormatted();
                        String rhsDateTime = rhs.getEtrsTicket(mActivity).getLastUpdateDateOnlyFormatted();
                        return rhsDateTime.compareToIgnoreCase(lhsDateTime);
                    }
                });
            }
        }
        // The adapter constructor reorders titles in place. The totals are written before
        // setAdapter, which shows the list.
        adapter = new RefundStatementsAdapter(mActivity, groupMap, titles);
        setupTopBottomLayout(groupMap);
        lvStatements.setAdapter(adapter);
    }


    /**
     * Walks every date and status in the map and adds each group's amount into the approved or
     * refunded totals, chosen by the status key the group is stored under.
     */
    private void setupTopBottomLayout(TreeMap<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>> groupMap) {

        // Each "to date" total adds the same amounts as its partner; only the to-date values are
        // rounded to two places by Util.roundDouble before formatting.
        double totalApprovedToDate = 0;
        Double totalApproved = 0d;
        Double totalRefunded = 0d;
        double totalRefundedToDate = 0;
        for (Iterator<Map.Entry<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>>> groupDateIterator = groupMap.entrySet().iterator(); groupDateIterator.hasNext();) {
            TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> mp = groupDateIterator.next().getValue();
            for (Map.Entry<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> entry : mp.entrySet()) {
                ArrayList<GroupReceiptModel> groupList = entry.getValue();
                DISPLAY_TICKET_GROUP_STATUS refundStatus = entry.getKey();

                for (GroupReceiptModel group : groupList) {
                    // Approved (and approved to date) counts only groups stored under
                    // CREDIT_PROCESSED_START_TRANSACTION. Refunded (and refunded to date) counts
                    // CASH_PROCESSED and CREDIT_PROCESSED_PROCESSED. A credit refund is therefore
                    // counted once, through its copy under the refunded date.
                    if (refundStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION) {
                        double approved = group.getGSTAmountFromSale(mActivity);
                        totalApprovedToDate += approved;
                        totalApproved += approved;
                    }

                    boolean refundedToDate = false;
                    if (refundStatus == DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED) {
                        refundedToDate = true;
                    }
                    if (refundStatus == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED) {
                        refundedToDate = true;
                    }
                    if (refundedToDate) {

                        double refunded = group.getReceiptsTotalGSTRefund(mActivity);
                        totalRefundedToDate += refunded;
                        totalRefunded += refunded;
                        refundedToDate = false;
                    }
                }
            }
        }
        // Each amount is shown after the sgd string resource, separated by a space, and formatted
        // with Util.format2Decimal.
        tvApprovedToDate.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(totalApprovedToDate, 2))));
        tvRefundedToDate.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(Util.roundDouble(totalRefundedToDate, 2))));

        tvApproved.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(totalApproved)));
        tvRefunded.setText(String.format("%s %s", mActivity.getString(R.string.sgd), Util.format2Decimal(totalRefunded)));
    }

    /**
     * Collapses both panels and the header's copy of the top panel, and resets both arrows to the
     * up icon that onClick uses for the collapsed state.
     */
    private void hideInfoBars() {
        lyTopInfo.setVisibility(View.GONE);
        imvArrowTop.setImageResource(R.drawable.ic_arrow_up_pink);
        lyBottomInfo.setVisibility(View.GONE);
        imvArrowBottom.setImageResource(R.drawable.ic_arrow_up_pink);
        header.findViewById(R.id.refund_statements_top_ly_info).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // A tap toggles the matching panel. The arrow is chosen from the panel's new visibility:
        // down when it is shown, up when it is hidden. The top bar also hides the header's copy of
        // its panel.
        switch (view.getId()) {
            case R.id.refund_statements_top_ly:
                lyTopInfo.setVisibility(lyTopInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                header.findViewById(R.id.refund_statements_top_ly_info).setVisibility(View.GONE);
                imvArrowTop.setImageResource(lyTopInfo.getVisibility() == View.GONE ? R.drawable.ic_arrow_up_pink : R.drawable.ic_arrow_down_pink);
                break;
            case R.id.refund_statements_bottom_ly_bar:
                lyBottomInfo.setVisibility(lyBottomInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                imvArrowBottom.setImageResource(lyBottomInfo.getVisibility() == View.GONE ? R.drawable.ic_arrow_up_pink : R.drawable.ic_arrow_down_pink);
                break;
        }
    }

    /**
     * Display statuses for groups in the statement. intValue orders each date's inner map and is
     * also the adapter's child view type; each stringValue is the same as the constant's name.
     */
    public enum DISPLAY_TICKET_GROUP_STATUS {
        CASH_PROCESSING("CASH_PROCESSING", 0), CASH_PROCESSED("CASH_PROCESSED", 1), CREDIT_PROCESSED_START_TRANSACTION("CREDIT_PROCESSED_START_TRANSACTION", 2), CREDIT_PROCESSED_CREATED("CREDIT_PROCESSED_CREATED", 3), CREDIT_PROCESSED_PROCESSED("CREDIT_PROCESSED_PROCESSED", 4), CREDIT_PROCESSED(
                "CREDIT_PROCESSED", 5);
        /**
         * Returned by toString. getStatusByName compares against it, and the adapter's child keys
         * start with it.
         */
        private String stringValue = "";
        private int intValue;

        DISPLAY_TICKET_GROUP_STATUS(String toString, int value) {
            this.stringValue = toString;
            this.intValue = value;
        }

        DISPLAY_TICKET_GROUP_STATUS(int value) {
            this.intValue = value;
        }

        public int getIntValue() {
            return this.intValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Maps an intValue back to its constant, or returns null when no constant has that value.
         */
        public static DISPLAY_TICKET_GROUP_STATUS getStatusByInt(int status) {
            if (status == CASH_PROCESSING.getIntValue()) {
                return CASH_PROCESSING;
            }
            if (status == CASH_PROCESSED.getIntValue()) {
                return CASH_PROCESSED;
            }
            if (status == CREDIT_PROCESSED_START_TRANSACTION.getIntValue()) {
                return CREDIT_PROCESSED_START_TRANSACTION;
            }
            if (status == CREDIT_PROCESSED_CREATED.getIntValue()) {
                return CREDIT_PROCESSED_CREATED;
            }
            if (status == CREDIT_PROCESSED_PROCESSED.getIntValue()) {
                return CREDIT_PROCESSED_PROCESSED;
            }
            if (status == CREDIT_PROCESSED.getIntValue()) {
                return CREDIT_PROCESSED;
            }
            return null;
        }

        /**
         * Matches a name against each constant's string ignoring case, so "cash_processed" gives
         * CASH_PROCESSED; returns null when nothing matches.
         */
        public static DISPLAY_TICKET_GROUP_STATUS getStatusByName(String status) {
            if (CASH_PROCESSING.toString().equalsIgnoreCase(status)) {
                return CASH_PROCESSING;
            }
            if (CASH_PROCESSED.toString().equalsIgnoreCase(status)) {
                return CASH_PROCESSED;
            }
            if (CREDIT_PROCESSED_START_TRANSACTION.toString().equalsIgnoreCase(status)) {
                return CREDIT_PROCESSED_START_TRANSACTION;
            }
            if (CREDIT_PROCESSED_CREATED.toString().equalsIgnoreCase(status)) {
                return CREDIT_PROCESSED_CREATED;
            }
            if (CREDIT_PROCESSED_PROCESSED.toString().equalsIgnoreCase(status)) {
                return CREDIT_PROCESSED_PROCESSED;
            }
            if (CREDIT_PROCESSED.toString().equalsIgnoreCase(status)) {
                return CREDIT_PROCESSED;
            }
            return null;
        }
    }

    /**
     * Adapter that flattens each date's status map into a list of string child keys. It then
     * resolves those keys back into lists of groups when a row is drawn.
     */
    private class RefundStatementsAdapter extends BaseExpandableListAdapter {
        /**
         * Child keys per date. A bare status name stands for that status's whole list; "STATUS$n"
         * stands for one credit group.
         */
        private TreeMap<String, ArrayList<String>> childKeysByDate;
        private TreeMap<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>> groupMap;
        private ArrayList<String> titles;
        private Context c;

        public RefundStatementsAdapter(Context context, TreeMap<String, TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>>> groupMap, ArrayList<String> titles) {
            this.childKeysByDate = new TreeMap<>();
            this.c = context;
            this.groupMap = groupMap;
            this.titles = titles;
            // Sorts the caller's titles list in place, in reverse string order ignoring case;
            // getGroup indexes into this order.
            Collections.sort(titles, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return rhs.compareToIgnoreCase(lhs);
                }
            });

            for (String billDate : titles) {
                TreeMap<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> group = groupMap.get(billDate);
                ArrayList<String> billChildList = new ArrayList<>();
                int refundedTransactionCounter = 0, approvedTransactionCounter = 0;
                ArrayList<GroupReceiptModel> creditProcessedStatusList = new ArrayList<>();
                // Statuses are visited in intValue order. Non-credit statuses give one child each,
                // and they come before every credit child of the same date.
                for (Map.Entry<DISPLAY_TICKET_GROUP_STATUS, ArrayList<GroupReceiptModel>> entry : group.entrySet()) {
                    DISPLAY_TICKET_GROUP_STATUS status = entry.getKey();
                    ArrayList<GroupReceiptModel> gpList = entry.getValue();
                    // CREDIT_PROCESSED_CREATED and CREDIT_PROCESSED_START_TRANSACTION groups are
                    // gathered so that each one becomes its own child.
                    if (status == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED || status == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION) {
                        creditProcessedStatusList.addAll(gpList);
                    } else {
                        billChildList.add(status.toString());
                    }
                }
                // Newest ticket lastUpdate first; Long.compare avoids the overflow that
                // subtracting longs could cause.
                Collections.sort(creditProcessedStatusList, new Comparator<GroupReceiptModel>() {

                    @Override
                    public int compare(GroupReceiptModel lhs, GroupReceiptModel rhs) {
                        return Long.compare(rhs.getEtrsTicket(mActivity).getLastUpdate(), lhs.getEtrsTicket(mActivity).getLastUpdate());
                    }
                });
                // Credit children are keyed as "STATUS$index" into the status list
                for (int i = 0; i < creditProcessedStatusList.size(); i++) {
                    // Example: a date with a CASH_PROCESSED list and two CREDIT_PROCESSED_CREATED
                    // groups gets the keys "CASH_PROCESSED", "CREDIT_PROCESSED_CREATED$0" and
                    // "CREDIT_PROCESSED_CREATED$1". Each status has its own counter.
                    String identifier = creditProcessedStatusList.get(i).getDisplayTicketGroupStatus().toString() + '$';
                    if (creditProcessedStatusList.get(i).getDisplayTicketGroupStatus() == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED) {
                        identifier = identifier + approvedTransactionCounter;
                        approvedTransactionCounter++;
                    } else if (creditProcessedStatusList.get(i).getDisplayTicketGroupStatus() == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION) {
                        identifier = identifier + refundedTransactionCounter;
                        refundedTransactionCounter++;
                    }
                    billChildList.add(identifier);
                }
                childKeysByDate.put(billDate, billChildList);
            }
        }

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Removes the "$n" suffix and maps the name to its intValue; for example,
            // "CREDIT_PROCESSED_CREATED$1" gives 3.
            String date = (String) getGroup(groupPosition);
            ArrayList<String> childAtGroupPosition = childKeysByDate.get(date);
            String statusToExecute = childAtGroupPosition.get(childPosition);
            statusToExecute = statusToExecute.split("\\$")[0];
            return DISPLAY_TICKET_GROUP_STATUS.getStatusByName(statusToExecute).getIntValue();
        }

        @Override
        public int getChildTypeCount() {
            return 5;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per stored key, so a date's count is its non-credit status lists plus its
            // credit groups.
            String date = (String) getGroup(groupPosition);
            ArrayList<String> childAtGroupPosition = childKeysByDate.get(date);
            return childAtGroupPosition.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Always returns a list. A credit key returns a one-element list holding the group at
            // index n of that status's list in groupMap; any other key returns the whole status
            // list.
            String date = (String) getGroup(groupPosition);
            ArrayList<String> childAtGroupPosition = childKeysByDate.get(date);
            String statusToExecute = childAtGroupPosition.get(childPosition);
            String[] refundingPosition = statusToExecute.split("\\$");
            DISPLAY_TICKET_GROUP_STATUS ds = DISPLAY_TICKET_GROUP_STATUS.getStatusByName(refundingPosition[0]);
            if (ds == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED || ds == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION) {
                ArrayList<GroupReceiptModel> list = new ArrayList<>();
                list.add(groupMap.get(date).get(ds).get(Integer.parseInt(refundingPosition[1])));
                return list;
            } else {
                return groupMap.get(date).get(ds);
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are all 0 and hasStableIds is false, so the list cannot use ids to keep track of
            // rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderParent holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_add_receipt_header, parent, false);
                holder = new ViewHolderParent();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_header);
                holder.imvArrow = (ImageView) convertView.findViewById(R.id.imv_indicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderParent) convertView.getTag();
            }

            String title = (String) getGroup(groupPosition);
            // Shows only the part of the title before the first underscore, or the whole title
            // when it has none.
            String[] dateTime = title.split("[_]");
            holder.tvTitle.setText(dateTime[0]);

            if (isExpanded) {
                holder.imvArrow.setImageResource(R.drawable.ic_arrow_down);
            } else {
                holder.imvArrow.setImageResource(R.drawable.ic_arrow_up);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Draws one child: a row for each group in its list, then amounts summed over those
         * groups. Which sections show depends on the child's status type.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolderChild holder;
            int childType = getChildType(groupPosition, childPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_refund_statements_child, parent, false);
                holder = new ViewHolderChild();
                holder.tvRefund = (TextView) convertView.findViewById(R.id.refund_statements_item_refund);
                holder.tvDocId = (TextView) convertView.findViewById(R.id.refund_statements_item_doc_id);

                holder.wrapChildListTicketInformation = (LinearLayout) convertView.findViewById(R.id.ln_list_ticket_information);

                holder.tvRefundCashRefund = (TextView) convertView.findViewById(R.id.refund_statements_item_refund_cash_refund);
                holder.tvRefundCashCash = (TextView) convertView.findViewById(R.id.refund_statements_item_refund_cash_cash);

                holder.tvServiceFeeRefund = (TextView) convertView.findViewById(R.id.refund_statements_item_service_fee_refund);
                holder.tvServiceFeeCash = (TextView) convertView.findViewById(R.id.refund_statements_item_service_fee_cash);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            double serviceFeeCash = 0, refundGST = 0d;

            ArrayList<GroupReceiptModel> listGroupReceipts = (ArrayList<GroupReceiptModel>) getChild(groupPosition, childPosition);
            // Recycled views still hold the previous child's ticket rows and refunded rows, so
            // both containers are cleared before new rows are added.
            holder.wrapChildListTicketInformation.removeAllViews();
            LinearLayout wrapProcessedContainer = (LinearLayout) convertView.findViewById(R.id.wrap_processed_credit_card);
            wrapProcessedContainer.removeAllViews();
            String creditCardNo = "";
            // For each group: add a row with its doc id and one line per receipt ("number -
            // currency amount"), and add its sale GST and cash service fee to the running sums.
            for (int i = 0; i < listGroupReceipts.size(); i++) {
                GroupReceiptModel groupRefundPerTicket = listGroupReceipts.get(i);

                LinearLayout wrapTicketContext = (LinearLayout) inflater.inflate(R.layout.item_refund_statement_information_ticket, holder.wrapChildListTicketInformation, false);

                TextView tvReceiptInformation = (TextView) wrapTicketContext.findViewById(R.id.refund_statements_item_receipts);
                TextView tvDocId = (TextView) wrapTicketContext.findViewById(R.id.refund_statements_item_doc_id);
                EtrsTicketModel ticketModel = groupRefundPerTicket.getEtrsTicket(c);
                // Holds the card number of the last group visited. Credit children contain one
                // group, so for them it is that group's number.
                creditCardNo = ticketModel.getCreditCardNumber();
                tvDocId.setText(String.format("%s %s", c.getString(R.string.refund_statements_doc_id), ticketModel.getDocID()));
                ArrayList<ReceiptModel> listReceipt = groupRefundPerTicket.getListReceipt(c);
                StringBuilder builder = new StringBuilder();
                String separator = "\n";
                for (int j = 0; j < listReceipt.size(); j++) {
                    ReceiptModel receipt = listReceipt.get(j);
                    String value = String.format("%s - %s", receipt.getReceiptNumber(), String.format("%s %s", c.getString(R.string.sgd), Util.format2Decimal(receipt.getAmount())));
                    if (j == 0) {
                        builder.append(value);
                    } else {
                        builder.append(separator).append(value);
                    }
                }

                tvReceiptInformation.setText(builder.toString());
                holder.wrapChildListTicketInformation.addView(wrapTicketContext);

                double ticketGST = groupRefundPerTicket.getGSTAmountFromSale(mActivity);
                double ticketServiceFeeCash = groupRefundPerTicket.getReceiptsTotalServiceFeeCash(mActivity);
                groupRefundPerTicket.getReceiptsTotalGSTRefund(mActivity);
                refundGST += ticketGST;
                serviceFeeCash += ticketServiceFeeCash;

                // Refunded credit children also get a row per group showing the GST, the GST
                // negated, and the service fee negated, with a title that includes the card or
                // cheque number.
                if (childType == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED.getIntValue()) {
                    String creditOrChequeNumber = groupRefundPerTicket.getEtrsTicket(c).getCreditCardNumber();
                    LinearLayout wrapChildRefunded = (LinearLayout) inflater.inflate(R.layout.item_refund_statement_child_refunded, null);
                    TextView tvCreditAmount = (TextView) wrapChildRefunded.findViewById(R.id.refund_statements_item_refund_cash_cash);
                    TextView tvCashAmount = (TextView) wrapChildRefunded.findViewById(R.id.refund_statements_item_refund_cash_refund);
                    TextView tvServiceFee = (TextView) wrapChildRefunded.findViewById(R.id.refund_statements_item_service_fee_cash);

                    tvCreditAmount.setText(String.format("%s", Util.format2Decimal(ticketGST)));
                    tvCashAmount.setText(String.format("%s", Util.format2Decimal(ticketGST * -1.0)));
                    tvServiceFee.setText(String.format("%s", Util.format2Decimal(ticketServiceFeeCash * -1.0)));

                    ((TextView) wrapChildRefunded.findViewById(R.id.tv_refund_title)).setText(getString(R.string.refund_statements_item_refund_approved_credit_processed, creditOrChequeNumber));
                    wrapProcessedContainer.addView(wrapChildRefunded);
                }
            }
            // Service fee is shown as a negative value
            serviceFeeCash = -1 * serviceFeeCash;
            // The ticket list is hidden only for CREDIT_PROCESSED_PROCESSED, and the summary
            // section is shown only for CASH_PROCESSED.
            boolean showListTicketInformation = DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED.getIntValue() != childType;
            boolean showSummaryTransaction = DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED.getIntValue() == childType;

            convertView.findViewById(R.id.ln_list_ticket_information).setVisibility(showListTicketInformation ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.ln_summary_of_transaction).setVisibility(showSummaryTransaction ? View.VISIBLE : View.GONE);

            String refundApproved = getString(R.string.refund_statements_item_refund_approved_cash);
            // Credit approval children use the credit wording with the card number; every other
            // type keeps the cash wording.
            if (childType == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_CREATED.getIntValue() || childType == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION.getIntValue()) {
                refundApproved = getString(R.string.refund_statements_item_refund_approved_credit_create, creditCardNo);
            }
            ((TextView) convertView.findViewById(R.id.tv_refund_approved_title)).setText(refundApproved);
            // Refunded credit children hide the approval section and show only the refunded rows
            // added in the loop.
            if (childType == DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_PROCESSED.getIntValue()) {
                convertView.findViewById(R.id.wrap_refund_approved_information).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.wrap_refund_approved_information).setVisibility(View.VISIBLE);
            }

            // Example: two groups with sale GST of 3.50 and 1.25 sum to 4.75. That sum is shown
            // twice, and its negative is shown as the cash refund.
            holder.tvRefund.setText(String.format("%s", Util.format2Decimal(refundGST)));
            holder.tvRefundCashCash.setText(String.format("%s", Util.format2Decimal(refundGST)));
            holder.tvRefundCashRefund.setText(String.format("%s", Util.format2Decimal(-1 * refundGST)));
            holder.tvServiceFeeCash.setText(String.format("%s", Util.format2Decimal(serviceFeeCash)));
            return convertView;
        }

        /**
         * Holds the group header's title and arrow, stored in the view's tag when the view is
         * inflated.
         */
        private class ViewHolderParent {
            public TextView tvTitle;
            public ImageView imvArrow;
        }

        /**
         * Holds a child row's views, looked up once when the view is inflated; the per-ticket rows
         * are not held here because they are rebuilt each time the row is drawn.
         */
        private class ViewHolderChild {
            public TextView tvReceipts;
            public TextView tvDocId;
            public TextView tvRefund;
            public LinearLayout wrapChildListTicketInformation;
            public TextView tvRefundCashRefund;
            public TextView tvRefundCashCash;
            public TextView tvServiceFeeRefund;
            public TextView tvServiceFeeCash;
        }
    }
}
