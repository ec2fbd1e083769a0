/*
 * Shows the user's tickets as an expandable list, with one group row per ticket and its receipts
 * as children, plus a button that opens RefundModeActivity. Building the view resets the ticket
 * list and map and sends one ticket-list request. The success callback turns each JSON ticket into
 * a TicketModel through Gson, then into an EtrsTicketModel with its status, refund type, display
 * status and receipt groups. It appends the ticket to both collections and hands them to the
 * adapter. Two setListViewHeight helpers measure rows and set the list's height explicitly. The
 * empty, parse-error and failure paths set the list's max page to one below its current page.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.modelresponse.ImageResponseModel;
import com.galtenia.modelresponse.ReceiptResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.RefundModeActivity;
import com.galtenia.touregopublic.refund.fragment.RefundStatementsFragment;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.galtenia.widget.LoadMoreExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportFragment extends CustomViewFragment implements View.OnClickListener {
    private TextView btnNext;
    private LoadMoreExpandableListView lvEst;
    private HashMap<EtrsTicketModel, ArrayList<ReceiptModel>> eTRSList;
    private ArrayList<EtrsTicketModel> ticketModelArrayList;
    private ErstTicketAdapter adapter;

    /**
     * The bundle is empty, so the fragment carries no arguments and needs nothing from the caller
     * but a Context.
     */
    public static AirportFragment newInstance(Context context) {
        Bundle bundle = new Bundle();
        return (AirportFragment) Fragment.instantiate(context, AirportFragment.class.getName(), bundle);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airport, container, false);
        lvEst = view.findViewById(R.id.lvErstTicket);
        btnNext = view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The list and map are recreated each time the view is built and before the request goes
        // out, so the response handler appends into empty collections.
        eTRSList = new HashMap<>();
        ticketModelArrayList = new ArrayList<>();
        downloadTicket(1);
        return view;
    }

    private void downloadTicket(int page) {
        // The loading message and the list's loading flag stay on until the success, error or
        // connection-error callback clears them.
        showLoading(getString(R.string.loading));
        lvEst.setLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("per_page", 0);
        params.put("page", 0);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET), params);
        // The user token from preferences goes in a header. The result comes back through the base
        // fragment's onNetworkResponseSuccess or onNetworkResponseError.
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(getActivity()));
        makeNetworkRequest(request);
    }

    /**
     * The first call creates the adapter. Later calls detach and reattach it and then call
     * setData. The adapter's registerDataSetObserver does nothing, so notifyDataSetChanged reaches
     * no list, and it is the reattach that makes the view read the same list and map instances
     * again.
     */
    private void loadData(ArrayList<EtrsTicketModel> listTicket, HashMap<EtrsTicketModel, ArrayList<ReceiptModel>> revceiptList) {
        if (adapter == null) {
            adapter = new ErstTicketAdapter(getActivity(), listTicket, revceiptList);
            lvEst.setAdapter(adapter);
        } else {
            lvEst.setAdapter((BaseExpandableListAdapter) null);
            lvEst.setAdapter(adapter);
            adapter.setData(listTicket, revceiptList);
        }
        // Calls the one-argument overload, which sizes the view to the flattened rows its
        // ListAdapter reports right now.
        setListViewHeight(lvEst);
        // A fresh listener replaces the previous one on each load. Returning false lets the
        // default expand or collapse go ahead, and because the height is computed before that
        // toggle, the two-argument helper counts the clicked group as already toggled.
        lvEst.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(
                    ExpandableListView parent,
                    View v,
                    int groupPosition,
                    long id
            ) {
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });
    }

    /**
     * Measures each row with 0 as both measure specs, which is MeasureSpec.UNSPECIFIED, then adds
     * one divider between each pair of rows.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        int totalHeight = 0;
        View items = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            items = listAdapter.getView(i, null, listView);
            items.measure(0, 0);
            totalHeight += items.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. With no rows
        // the height becomes minus one divider.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // The next button is the only view this fragment registers as a click target.
        if (v.getId() == R.id.btn_next) {
            startActivity(new Intent(getContext(), RefundModeActivity.class));
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {
        super.onNetworkResponseSuccess(networkJsonResponse);
        hideMessage();
        // Responses are routed by comparing the request URL with the ticket-list API URL, ignoring
        // case. Any other response gets only the base handling and hideMessage.
        if (APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(networkJsonResponse.getRequest().getUrl())) {
            lvEst.setLoading(false);
            hideMessage();
            try {
                JSONObject data = networkJsonResponse.getJsonObjectData();
                if (data != null) {
                    // getJSONArray throws JSONException when "tickets" is missing. The catch below
                    // then caps the page count instead of loading data.
                    JSONArray tickets = data.getJSONArray("tickets");
                    if (tickets != null && tickets.length() > 0) {
                        for (int i = 0; i < tickets.length(); i++) {
                            JSONObject jsonTicket = (JSONObject) tickets.get(i);
                            Type type = new TypeToken<TicketModel>() {
                            }.getType();

                            // A new Gson is built for each ticket to parse its JSON text into
                            // TicketModel.
                            TicketModel ticketModel = new GsonBuilder().serializeNulls().create().fromJson(jsonTicket.toString(), type);
                            EtrsTicketModel etrsTicketModel = new EtrsTicketModel();
                            // The numeric ticket id is stored as a string by concatenating it with
                            // an empty string.
                            etrsTicketModel.setServerId(ticketModel.getTicketId() + "");
                            etrsTicketModel.setMemberId(ticketModel.getMemberId());
                            etrsTicketModel.setDocID(ticketModel.getDocId());
                            EtrsTicketModel.STATE _mState = null;
                            // The first STATE whose int value equals the ticket's status is used.
                            for (EtrsTicketModel.STATE state : EtrsTicketModel.STATE.values()) {
                                if (state.getIntValue() == ticketModel.getStatus()) {
                                    _mState = state;
                                    break;
                                }
                            }
                            // An unknown status leaves the model's default state untouched
                            if (_mState != null) {
                                etrsTicketModel.setStatus(_mState);
                            }
                            etrsTicketModel.setLastUpdate(ticketModel.getLastUpdate());
                            etrsTicketModel.setIssueDate(ticketModel.getIssueDate());
                            etrsTicketModel.setSalesAmount(ticketModel.getAmount());
                            etrsTicketModel.setRefundAmount(ticketModel.getRefundAmount());
                            etrsTicketModel.setGstAmount(ticketModel.getGstAmount());
                            etrsTicketModel.setServiceFee(ticketModel.getServiceFee());
                            etrsTicketModel.setBarCode(ticketModel.getBarCode());
                            etrsTicketModel.setUser(UserHandler.getInstance(getActivity()).getCurrentUser());
                            // Starts empty. The receipt loop below overwrites it with each
                            // receipt's merchant name, so the last receipt processed decides what
                            // the group row shows.
                            etrsTicketModel.setRetailerNames("");
                            etrsTicketModel.setCreditCardNumber(ticketModel.getCreditCardNumnber());
                            etrsTicketModel.setProcessedDate(ticketModel.getProcessTicketTime());
                            etrsTicketModel.setRefundedDate(ticketModel.getRefundTicketTime());

                            // Matching is case-insensitive. Any value other than cash, credit_card
                            // and alipay leaves the refund type null.
                            EtrsTicketModel.REFUND_TYPE _mRefundType = null;
                            if ("cash".equalsIgnoreCase(ticketModel.getTypeOfRefund())) {
                                _mRefundType = EtrsTicketModel.REFUND_TYPE.CASH;
                            } else if ("credit_card".equalsIgnoreCase(ticketModel.getTypeOfRefund())) {
                                _mRefundType = EtrsTicketModel.REFUND_TYPE.CREDIT_CARD;
                            } else if ("alipay".equalsIgnoreCase(ticketModel.getTypeOfRefund())) {
                                _mRefundType = EtrsTicketModel.REFUND_TYPE.ALIPAY;
                            }
                            etrsTicketModel.setRefundType(_mRefundType);
                            // Defaults to CASH_PROCESSING. For example, a PROCESSED credit-card
                            // ticket with refunded date 0 becomes
                            // CREDIT_PROCESSED_START_TRANSACTION. A PROCESSED ticket with alipay
                            // or no refund type, or any status other than ISSUED, PROVISIONAL or
                            // PROCESSED, stays CASH_PROCESSING.
                            RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS _mRefundTypeDisplay =
                                    RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
                            if ((ticketModel.getStatus() == EtrsTicketModel.STATE.ISSUED.getIntValue() ||
                                    ticketModel.getStatus() == EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) &&
                                    etrsTicketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH) {
                                _mRefundTypeDisplay =
                                        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
                            } else if ((ticketModel.getStatus() == EtrsTicketModel.STATE.PROCESSED.getIntValue())) {
                                if (etrsTicketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH) {
                                    _mRefundTypeDisplay =
                                            RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
                                } else if (etrsTicketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CREDIT_CARD) {
                                    if (etrsTicketModel.getRefundedDate() > 0) {
                                        _mRefundTypeDisplay =
                                                RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED;
                                    } else {
                                        _mRefundTypeDisplay =
                                                RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
                                    }
                                }
                            }
                            etrsTicketModel.setRefundTypeDisplay(_mRefundTypeDisplay);
                            // Walks ticket info, then packages, then receipts. Each package
                            // becomes one GroupReceiptModel holding its receipts, and every
                            // receipt takes the merchant of the ticket info it came from.
                            for (TicketModel.TicketInfoResponseModel ticketInfo : ticketModel.getTicketInfo()) {
                                for (TicketModel.PackageModel packageModel : ticketInfo.getPackages()) {
                                    GroupReceiptModel groupModel = new GroupReceiptModel();
                                    groupModel.setServerId(packageModel.getPackageId());
                                    for (ReceiptResponseModel receiptResponseModel : packageModel.getReceipts()) {
                                        ReceiptModel receiptModel = new ReceiptModel();
                                        receiptModel.setServerId(receiptResponseModel.getReceiptId() + "");
                                        receiptModel.setAmount(receiptResponseModel.getAmount());
                                        receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                                        ArrayList<ImageResponseModel> listimages = receiptResponseModel.getListimages();
                                        // Joins the raw image URLs with ";": two images "a" and
                                        // "b" give "a;b", and no images give an empty string.
                                        StringBuilder receiptImage = new StringBuilder();
                                        for (int j = 0; j < listimages.size(); j++) {
                                            ImageResponseModel imageResponseModel = listimages.get(j);
                                            if (j == 0) {
                                                receiptImage.append(imageResponseModel.getRawURL());
                                            } else {
                                                receiptImage.append(";");
                                                receiptImage.append(imageResponseModel.getRawURL());
                                            }
                                        }
                                        receiptModel.setListImages(receiptImage.toString());
                                        receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                                        receiptModel.setRetailerId(ticketInfo.getMerchant().getMerchantId() + "");
                                        receiptModel.setItemCategory(receiptResponseModel.getCategory());
                                        RetailerModel _mRetailer = new RetailerModel();
                                        _mRetailer.setServerId(ticketInfo.getMerchant().getMerchantId());
                                        _mRetailer.setRetailerName(ticketInfo.getMerchant().getMerchantName());
                                        _mRetailer.setGSTRegNo(ticketInfo.getMerchant().getGstRegisterNumber());
                                        receiptModel.setRetailerModel(_mRetailer);
                                        etrsTicketModel.setRetailerNames(_mRetailer.getRetailerName());
                                        receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                                        Calendar timeOfIssue = Calendar.getInstance();
                                        // The issue time from the response is treated as epoch
                                        // milliseconds.
                                        timeOfIssue.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                                        receiptModel.setTimeOfIssued(timeOfIssue);
                                        receiptModel.setUserId(PrefUtil.getUserId(getActivity()));
                                        groupModel.addReceipt(receiptModel);
                                    }

                                    etrsTicketModel.addGroupReceipt(groupModel);

                                }

                            }
                            // The ticket object is the map key. The adapter finds each group's
                            // children by looking up this same object, so the list entry and the
                            // map key must refer to it.
                            eTRSList.put(etrsTicketModel, etrsTicketModel.getAllReceipt(getActivity()));
                            ticketModelArrayList.add(etrsTicketModel);

                        }
                        // The adapter is loaded once, after every ticket in the array has been
                        // converted. An empty array skips loading and caps the page count instead.
                        loadData(ticketModelArrayList, eTRSList);
                    } else {
                        setMaxPage();
                    }
                } else {
                    setMaxPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setMaxPage();
            }
        }

    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException e) {
        super.onNetworkResponseError(networkJsonResponse, e);
        // A CODE_EXPIRED_TOKEN response keeps the loading message and loading flag as they are.
        if (networkJsonResponse.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
            lvEst.setLoading(false);
            setMaxPage();
        }
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        super.onNetworkConnectionError(volleyError);
        hideMessage();
        lvEst.setLoading(false);
        setMaxPage();
    }

    /**
     * Sets the list's max page to its current page minus one. For example, current page 1 gives
     * max page 0.
     */
    private void setMaxPage() {
        lvEst.setMaxPage(lvEst.getCurrentPage() - 1);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected void setTitleName() {

    }

    /**
     * Groups come from the ticket list, in its order, and each group's receipts from the
     * ticket-to-receipts map.
     */
    public class ErstTicketAdapter extends BaseExpandableListAdapter {
        private Context context;
        /**
         * Children are looked up by ticket object, so every ticket in ticketlist must be a key
         * here or getChildrenCount and getChild fail.
         */
        private HashMap<EtrsTicketModel, ArrayList<ReceiptModel>> data;
        private ArrayList<EtrsTicketModel> ticketlist;

        public ErstTicketAdapter(Context context, ArrayList<EtrsTicketModel> listTicket, HashMap<EtrsTicketModel, ArrayList<ReceiptModel>> data) {
            this.context = context;
            this.ticketlist = listTicket;
            this.data = data;
        }

        public void setData(ArrayList<EtrsTicketModel> listTicket, HashMap<EtrsTicketModel, ArrayList<ReceiptModel>> data) {
            this.ticketlist = listTicket;
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public EtrsTicketModel getGroup(int i) {
            // Groups are read from the ticket list by position.
            return ticketlist.get(i);
        }

        @Override
        public int getGroupCount() {
            return ticketlist.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return data.get(getGroup(i)).size();
        }

        @Override
        public ReceiptModel getChild(int i, int i1) {
            return data.get(getGroup(i)).get(i1);
        }

        /**
         * Every id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
         */
        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through the TicketHolder tag and inflates the layout only when no
         * view is recycled. The holder's issue-date field is bound to the tvLastUpdate view and
         * shows the last-update date.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TicketHolder holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.item_mco_list_etrs, null);
                holder = new TicketHolder();
                holder.tvIssueDate = convertView.findViewById(R.id.tvLastUpdate);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.tvRetailerName = convertView.findViewById(R.id.tvRetailerName);
                convertView.setTag(holder);
            } else {
                holder = (TicketHolder) convertView.getTag();
            }
            EtrsTicketModel model = getGroup(groupPosition);
            holder.tvPrice.setText(Util.format2Decimal(model.getSalesAmount()));
            holder.tvIssueDate.setText(model.getLastUpdateDateOnlyFormatted2());
            holder.tvRetailerName.setText(model.getRetailerNames());
            return convertView;
        }

        public class TicketHolder {
            public TextView tvRetailerName;
            public TextView tvPrice;
            public TextView tvIssueDate;
        }

        @Override
        public View getChildView(int i, int i1, boolean isLastChild, View convertView, ViewGroup parent) {
            ReceiptHolder holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.item_mco_receipt_child, null);
                holder = new ReceiptHolder();
                holder.tvReceiptName = convertView.findViewById(R.id.tvReceiptName);
                holder.tvReceiptPrice = convertView.findViewById(R.id.tvReceiptPrice);
                holder.tvEdit = convertView.findViewById(R.id.tvEdit);
                convertView.setTag(holder);
            } else {
                holder = (ReceiptHolder) convertView.getTag();
            }
            ReceiptModel model = getChild(i, i1);
            holder.tvReceiptName.setText(model.getReceiptNumber());
            // The receipt amount is rounded to 2 places before being formatted.
            holder.tvReceiptPrice.setText(Util.format2Decimal(Util.roundDouble(model.getAmount(), 2)));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        /**
         * Observers are never registered, which is why loadData reattaches the adapter to refresh
         * the list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        }

        private class ReceiptHolder {
            public TextView tvReceiptName;
            public TextView tvReceiptPrice;
            public TextView tvEdit;
        }

        /**
         * Reports non-empty even when there are no tickets.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int i) {

        }

        @Override
        public void onGroupCollapsed(int i) {

        }

        @Override
        public long getCombinedChildId(long l, long l1) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long l) {
            return 0;
        }
    }

    /**
     * Sums the heights of every group row. It adds the children of a group if that group is
     * expanded and is not the clicked one, or if it is collapsed and is the clicked one, so the
     * result matches the state after the pending toggle. Rows are measured at the list's current
     * width.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // The clicked group is about to toggle, so count its children if it is collapsed now
            if (((listView.isGroupExpanded(i)) && (i != group)) || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
                // For example, 3 groups of 80 px with a 2 px divider, where the clicked group is
                // collapsed and has 2 children of 50 px: 240 + 100 + 2 = 342 here, and the group
                // dividers below add 4 for a total of 346.
                totalHeight += listView.getDividerHeight() * (listAdapter.getChildrenCount(i) - 1);
            }
        }

        int height = totalHeight;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        height += listView.getDividerHeight() * (listAdapter.getGroupCount() - 1);
        // Any total under 10 px, such as an empty list, is replaced by 200 px.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
