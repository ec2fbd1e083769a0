/*
 * Shows the signed-in user's eTRS tickets in an expandable list. Each ticket is a group row, and
 * its single child row lists the ticket's non-voided receipts as a horizontal strip. On create it
 * downloads tickets changed since the stored sync date and saves each one to the local database.
 * It then rebuilds the list from that database, and it does the same after network or server
 * errors. Every list refresh reads from the database: the status popup, the refund-method popup
 * and the search box all reload through loadFromDB_status_refundMethod, while network callbacks
 * reload through loadFromDB. When the activity is started with the request-tickets flag, the right
 * button sends every PROVISIONAL ticket to the server to be issued and then updates them locally
 * from the reply.
 */
package com.galtenia.touregopublic.ticket.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.SyncDateHandler;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.EtrsTicketModel.STATE;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.UserModel;
import com.galtenia.modelresponse.TicketResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.touregopublic.ticket.view.EtrsLeftSinglePopWindow;
import com.galtenia.touregopublic.ticket.view.EtrsRightPopWindow;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.galtenia.widget.LoadMoreExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base-class hooks choose the layout, location header, right menu, footer bar and right-button
 * behaviour, and handle the network callbacks for both requests this class sends.
 */
public class EtrsTicketActivity extends BaseFragmentActivity {

    private EditText edtSearch;
    private LoadMoreExpandableListView lvEst;
    private TextView tv_left, tv_right;
    private LinearLayout lly_transaction, lly_sort;
    private EtrsLeftSinglePopWindow etrsLeftPopWindow;
    private EtrsRightPopWindow etrsRightPopWindow;
    private LinearLayout lly_filter_parent, lly_ticket_parent;
    private ImageView iv_back;
    private UserModel user;
    /**
     * -1 means no status filter and is restored by status popup item 0; other values come from
     * STATE.getIntValue(). Both reload paths read it.
     */
    int currentStatusFilter = -1;
    /**
     * Sort key passed to searchTicket; nothing in this class changes it from 0.
     */
    int currentDateSort = 0;
    /**
     * -1 means every refund method; refund popup positions 1 to 3 store 0 to 2.
     */
    int currentRefundMethod = -1;
    /**
     * Text filter shared by all reloads. The watcher stores the raw text, so after clearing the
     * box this holds an empty string, while the watcher itself passes null for that case.
     */
    String search = null;
    private ErstTicketAdapter adapter;
    boolean isRefeshFilterSelect = false;
    /**
     * Set to false by gotoTicketDetail; read only when getIntent() returns null.
     */
    boolean showMenu = true;
    /**
     * Location parts read from preferences in onCreate; they stay empty when no current location
     * is stored.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_summary_etrs_ticket;
    }


    @Override
    protected boolean hasLocationName() {
        return true;
    }

    /**
     * Has three outcomes. It returns 0 when the request-tickets flag is in the extras. When a
     * non-empty etrs_id extra is present, it looks that ticket up by server id, pushes an
     * EtrsDetailFragment for it and still returns the base layout. It also returns 0 when there is
     * no intent at all and showMenu is false.
     */
    @Override
    protected int getRightMenuContentView() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getBoolean("KEY_SHOW_REQUEST_TICKETS_BUTTON", false)) {
                return 0;
            } else if ((bundle != null) && (bundle.getString("etrs_id") != null) && (!bundle.getString("etrs_id").equals(""))) {
                String etrsId = bundle.getString("etrs_id");
                EtrsTicketModel etrsTicketModel = EtrsTicketHandler.getInstance(this).getTicketByServerId(etrsId);
                // The detail fragment reads the ticket from its arguments under ARG_ETRS_TICKET.
                Bundle bundleEtrs = new Bundle();
                bundleEtrs.putParcelable("ARG_ETRS_TICKET", etrsTicketModel);
                EtrsDetailFragment fragment = EtrsDetailFragment.newInstance(getApplicationContext());
                fragment.setArguments(bundleEtrs);
                addSupportFragment(fragment, true);
            }
        } else {
            if (!showMenu) {
                return 0;
            }
        }
        return super.getRightMenuContentView();
    }

    private int[] LIST_RECEIPT_STATUS_ID_FOR_FILTER = new int[]{0,
            ReceiptStatus.PROCESSING.getValue(),
            ReceiptStatus.PROCESSED.getValue(),
            ReceiptStatus.EXPIRED.getValue(),
            ReceiptStatus.REJECTED.getValue(),
    };
    ArrayList<String> lisReceiptStatustValue = new ArrayList<>();

    /**
     * Work is done in this order: location header, view lookup, both filter popups, the initial
     * download, right-button setup, then click listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);

        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        // The location header is shown only when a current location is stored. If nearLocation,
        // countryName and countryCode are all "", setLocationName is called first and the header
        // is then hidden again. If any of the three is null, neither call is made.
        if (currentloc != null && !currentloc.equals("")) {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());
            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        } else {
            hideLocationName();
        }
        lly_filter_parent = findViewById(R.id.lly_filter_parent);
        lly_ticket_parent = findViewById(R.id.lly_ticket_parent);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lly_transaction = findViewById(R.id.lly_transaction);
        lly_sort = findViewById(R.id.lly_sort);
        edtSearch = ((EditText) findViewById(R.id.ed_search));
        // The watcher can fire before any download finishes, because loadData creates the adapter
        // on its first call.
        edtSearch.addTextChangedListener(onSearchWatcher);
        lvEst = (LoadMoreExpandableListView) findViewById(R.id.lvErstTicket);
        // Fetches nothing. downloadTicket is called only from onCreate, so this callback just
        // clears isRefeshFilterSelect.
        lvEst.setLoadMoreListener(new LoadMoreExpandableListView.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                if (isRefeshFilterSelect) {
                    isRefeshFilterSelect = false;
                }

            }
        });

        final String[] ticketList = getResources().getStringArray(R.array.ticket_status_new);

        // Labels for the refund-method popup; their indices must match the positions handled in
        // its click switch.
        final String[] methodList = getResources().getStringArray(R.array.method_type);
        final String[] sortList = getResources().getStringArray(R.array.sort_type);


        // Index 0 is the "all" label, and the remaining entries follow STATE declaration order
        // without DRAFT. The click switch hard-codes ids 1 to 7 as PROVISIONAL, VOID, ISSUED,
        // PROCESSED, EXPIRED, APPROVED, REJECTED, so reordering or adding STATE values shifts
        // labels against filters. For example, id 3 must be the ISSUED entry.
        ArrayList<String> sList = new ArrayList<>();

        sList.add(getString(R.string.ticket_spinner_ticket_default));

        for (STATE state : STATE.values()) {
            if (state != STATE.DRAFT) {             /*not show DRAFT on the status filter */
                sList.add(state.toString());
            }
        }


        etrsLeftPopWindow = new EtrsLeftSinglePopWindow(this, sList);
        // Removes the highlight that the lly_transaction click sets while the popup is open.
        etrsLeftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lly_transaction.setBackgroundResource(R.color.mb_transparent);
            }
        });
        etrsLeftPopWindow.setOnItemClickListener(new EtrsLeftSinglePopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int id) {

                String stat = "";

                // An id outside 0 to 7 keeps the previous filter and blanks tv_left, because stat
                // stays "".
                switch (id) {
                    case 0:
                        currentStatusFilter = -1;
                        stat = getString(R.string.ticket_spinner_ticket_default);
                        break;
                    case 1:                         /*if selected provisional */
                        currentStatusFilter = STATE.PROVISIONAL.getIntValue();
                        stat = STATE.PROVISIONAL.toString();
                        break;
                    case 2:                         /*if selected void */
                        currentStatusFilter = STATE.VOID.getIntValue();
                        stat = STATE.VOID.toString();
                        break;
                    case 3:                         /*if selected issued */
                        currentStatusFilter = STATE.ISSUED.getIntValue();
                        stat = STATE.ISSUED.toString();
                        break;
                    case 4:                         /*if selected processed */
                        currentStatusFilter = STATE.PROCESSED.getIntValue();
                        stat = STATE.PROCESSED.toString();
                        break;
                    case 5:                         /*if selected expired */
                        currentStatusFilter = STATE.EXPIRED.getIntValue();
                        stat = STATE.EXPIRED.toString();
                        break;
                    case 6:                         /*if selected approved */
                        currentStatusFilter = STATE.APPROVED.getIntValue();
                        stat = STATE.APPROVED.toString();
                        break;
                    case 7:                         /*if selected rejected */
                        currentStatusFilter = STATE.REJECTED.getIntValue();
                        stat = STATE.REJECTED.toString();
                        break;
                }

                // This reload applies status, refund method and search, newest issue date first.
                loadFromDB_status_refundMethod(currentStatusFilter, currentRefundMethod, search);
                tv_left.setText(stat);
                etrsLeftPopWindow.dismiss();
            }

        });


        ArrayList<String> rMethodList = new ArrayList<>();

        // Copied in order, so popup position n shows methodList[n].
        for (int i = 0; i < methodList.length; i++) {
            rMethodList.add(methodList[i]);
        }
        etrsRightPopWindow = new EtrsRightPopWindow(this, rMethodList);
        etrsRightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lly_sort.setBackgroundResource(R.color.mb_transparent);
            }
        });

        etrsRightPopWindow.setOnItemClickListener(new EtrsRightPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String name) {

                // Stores position minus one: position 0 gives -1 (all) and position 3 gives 2. A
                // higher position keeps the previous value.
                switch (position) {
                    case 0:
                        currentRefundMethod = -1;
                        break;
                    case 1:
                        currentRefundMethod = 0;
                        break;
                    case 2:
                        currentRefundMethod = 1;
                        break;
                    case 3:
                        currentRefundMethod = 2;
                        break;
                }

                tv_right.setText(methodList[position]);
                etrsRightPopWindow.dismiss();
                // This reload applies status, refund method and search, newest issue date first.
                loadFromDB_status_refundMethod(currentStatusFilter, currentRefundMethod, search);

            }
        });

        // Starts the ticket download; the list is first filled when onNetworkResponseSuccess or
        // one of the error callbacks reloads from the database.
        downloadTicket(1);

        // onRightButtonClick unboxes this tag, so it must be set on every launch. It is false by
        // default and true only with the request-tickets flag, which also swaps in the plus icon.
        getRightButton().setTag(false);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("KEY_SHOW_REQUEST_TICKETS_BUTTON", false)) {
            ((ImageButton) getRightButton()).setImageResource(R.drawable.ic_plus_white);
            getRightButton().setTag(true);
        }


        // Both popups drop down under the whole filter bar, not under the clicked half, and the
        // clicked half stays highlighted until dismissal.
        lly_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etrsLeftPopWindow != null) {

                    lly_transaction.setBackgroundResource(R.drawable.bg_etrs_title_selected);
                    etrsLeftPopWindow.showAsDropDown(lly_filter_parent);
                }
            }
        });


        lly_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (etrsRightPopWindow != null) {
                    lly_sort.setBackgroundResource(R.drawable.bg_etrs_title_selected);
                    etrsRightPopWindow.showAsDropDown(lly_filter_parent);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * With the request-tickets tag, it collects every PROVISIONAL ticket in the local database and
     * asks the server to issue them; otherwise the base class handles the click.
     */
    @Override
    protected void onRightButtonClick(View v) {
        if ((boolean) v.getTag()) {
            proceedGenerateActualEtrsTickets(EtrsTicketHandler.getInstance(this).getAllTicketWithStatus(STATE.PROVISIONAL));
        } else {
            super.onRightButtonClick(v);
        }
    }

    /**
     * generate actual eTRS tickets.
     */
    private void proceedGenerateActualEtrsTickets(ArrayList<EtrsTicketModel> etrsTicketsModel) {
        ArrayList<Long> ticketsID = new ArrayList<>();
        for (EtrsTicketModel model : etrsTicketsModel) {
            ticketsID.add(Long.parseLong(model.getServerId()));
        }

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson writes the list as plain numbers,
        // which JSONArray then parses back from that text.
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(gson.toJson(ticketsID, type));
        } catch (JSONException e) {
            jsonArray = new JSONArray();
            e.printStackTrace();
        }

        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REQUEST_GENERATE_ETRS_TICKET));
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        request.addParam("data", jsonArray);
        showLoading();
        makeNetworkRequest(request);
    }

    /**
     * Both paging parameters are sent as 0. A positive stored sync date is added so the server can
     * answer with changes since then; on the first run nothing is stored and the parameter is left
     * out. The loading state set here is cleared by the success, server-error (except expired
     * token) and connection-error callbacks.
     */
    private void downloadTicket(int page) {
        showLoading(getString(R.string.loading));
        lvEst.setLoading(true);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("per_page", 0);
        param.put("page", 0);

        long syncDate = SyncDateHandler.getInstance().getTicketSyncDate(this);
        if (syncDate > 0) {
            param.put("syncDate", syncDate);
        }

        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET), param);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    /**
     * Replies are routed by comparing the request URL, ignoring case, with the two API URLs this
     * class calls.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
        if (APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(response.getRequest().getUrl())) {
            lvEst.setLoading(false);
            JSONObject jsonObject;
            try {
                jsonObject = response.getJsonObjectData();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("tickets");

                    // getLong throws when "syncDate" is absent, which is caught below. The new
                    // date is stored before any ticket is parsed, so a failure on a later item
                    // still leaves the date advanced.
                    long syncDate = jsonObject.getLong("syncDate");
                    if (syncDate > 0) {
                        SyncDateHandler.getInstance().setTicketSyncDate(EtrsTicketActivity.this, syncDate);
                    }

                    // An empty or missing ticket array caps paging through setMaxPage.
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        setMaxPage();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            Type type = new TypeToken<TicketResponseModel>() {
                            }.getType();
                            // Each item is mapped with a null-keeping Gson and persisted through
                            // saveTicketModel; the list is never built from the response itself.
                            TicketResponseModel ticketResponseModel = new GsonBuilder().serializeNulls().create().fromJson(item.toString(), type);
                            ticketResponseModel.saveTicketModel(EtrsTicketActivity.this);
                        }
                    }

                } else {
                    setMaxPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setMaxPage();
            }

            // Runs after the parse succeeds and after it fails, so the screen always shows what
            // the database holds.
            loadFromDB(currentStatusFilter, currentDateSort, search);

        } else if (APIConstants.getApi(APIConstants.API_REQUEST_GENERATE_ETRS_TICKET).equalsIgnoreCase(response.getRequest().getUrl())) {
            EtrsTicketModel etrsTicketModelToOpen = null;
            final String userId = PrefUtil.getUserId(this);
            JSONArray jsonArray;
            try {
                jsonArray = response.getJsonArrayData();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String serverId = item.getString("id");
                    String barCode = item.getString("barcode");
                    EtrsTicketHandler.getInstance(this).updateIssuedTickets(userId, serverId, barCode);
                    if (i == 0) {
                        etrsTicketModelToOpen = EtrsTicketHandler.getInstance(this).getTicketByServerId(serverId);
                    }

                }

                final JSONArray finalJsonArray = jsonArray;
                showMessage(getString(R.string.alert_etrs_issued), null, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalJsonArray.length() > 1) {
                            loadFromDB(currentStatusFilter, currentDateSort, search);
                        } else if (finalJsonArray.length() == 1) {
                            // Reads the ticket back from the clicked view's tag, which relies on
                            // DialogButton attaching its last argument, etrsTicketModelToOpen, as
                            // that tag.
                            EtrsTicketModel etrsTicketModelToOpen = (EtrsTicketModel) view.getTag();
                            openEtrsTicketDetail(etrsTicketModelToOpen, true);
                        }
                    }
                }, etrsTicketModelToOpen));

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reload used by the network callbacks. Unlike loadFromDB_status_refundMethod, it takes the
     * sort value and does not apply currentRefundMethod.
     */
    private void loadFromDB(int state, int sort, String search) {
        ArrayList<EtrsTicketModel> listModel = EtrsTicketHandler.getInstance(this).searchTicket(state, sort, search);
        loadData(listModel);
    }

    /**
     * Reload used by both popups and the search box; it filters by status, refund method and
     * search text.
     */
    private void loadFromDB_status_refundMethod(int state, int refundMethod, String search) {

        ArrayList<EtrsTicketModel> listModel = EtrsTicketHandler.getInstance(this).searchTicket_status_refundMethod(state, refundMethod, search);
        loadData(listModel);
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        super.onNetworkResponseError(response, error);
        // For CODE_EXPIRED_TOKEN the loading state and list are left untouched; any other code ends
        // loading, stops paging and shows the locally stored tickets.
        if (response.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
            lvEst.setLoading(false);
            setMaxPage();
            loadFromDB(currentStatusFilter, currentDateSort, search);
        }
    }

    /**
     * A connection failure gets the same fallback as a non-token server error: stop loading, cap
     * paging and show the local tickets.
     */
    @Override
    public void onNetworkConnectionError(VolleyError error) {
        super.onNetworkConnectionError(error);
        hideMessage();
        lvEst.setLoading(false);
        setMaxPage();
        loadFromDB(currentStatusFilter, currentDateSort, search);

    }

    /**
     * The first call creates the adapter. Later calls swap its data and then detach and reattach
     * it, because ErstTicketAdapter ignores observer registration and notifyDataSetChanged
     * therefore reaches no one; reattaching makes the list rebuild its rows.
     */
    private void loadData(ArrayList<EtrsTicketModel> datas) {
        if (adapter == null) {
            adapter = new ErstTicketAdapter(this, datas);
            lvEst.setAdapter(adapter);
        } else {

            adapter.setData(datas);
            lvEst.setAdapter((BaseExpandableListAdapter) null);
            lvEst.setAdapter(adapter);
        }
    }

    /**
     * Every edit queries the database at once, and an empty box passes null so no text filter
     * applies.
     */
    private TextWatcher onSearchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            search = s.toString();
            if (!TextUtils.isEmpty(search)) {
                loadFromDB_status_refundMethod(currentStatusFilter, currentRefundMethod, search);
            } else {
                loadFromDB_status_refundMethod(currentStatusFilter, currentRefundMethod, null);
            }
            isRefeshFilterSelect = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Caps paging one below the current page; for example, current page 1 gives a max page of 0.
     */
    private void setMaxPage() {
        lvEst.setMaxPage(lvEst.getCurrentPage() - 1);
    }

    /**
     * Clears showMenu before opening the detail; getRightMenuContentView reads that flag only when
     * the activity has no intent.
     */
    private void gotoTicketDetail(EtrsTicketModel etrsTicketModel) {
        showMenu = false;
        openEtrsTicketDetail(etrsTicketModel, true);
    }


    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    /**
     * Binds one ticket's receipts into cards; getChildView creates a new one on each child bind.
     */
    public class ReceiptAdapter extends RecyclerView.Adapter<com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity.ReceiptAdapter.ViewHolder> {

        private List<ReceiptModel> receiptModelList = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context context;
        private double gstRate;

        // data is passed into the constructor
        public ReceiptAdapter(Context context, List<ReceiptModel> data) {
            this.context = context;
            mInflater = LayoutInflater.from(context);

            this.receiptModelList = data;

            // A stored tax rate of zero or below falls back to the default GST rate.
            gstRate = PrefUtil.getTax(context);
            if (gstRate <= 0) {
                gstRate = AppConstants.DefaultValues.GST_RATE; // default rate
            }
        }

        // inflates the row layout from xml when needed
        @Override
        public com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity.ReceiptAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.fragment_receipt_detail2, parent, false);
            return new com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity.ReceiptAdapter.ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity.ReceiptAdapter.ViewHolder holder, final int position) {
            ReceiptModel receipt = receiptModelList.get(position);
            // The amounts shown below come from this one calculation on the receipt amount.
            CalculatableModel.CalculatedValue calculatedValue = receipt.calculatedValue(context, receipt.getAmount());

            // A receipt without a retailer or without an item category shows an empty field rather
            // than stale text from a recycled row.
            if (receipt.getRetailerModel(context) != null) {
                holder.txtMerchantName.setText(String.format("%s", receipt.getRetailerModel().getRetailerName()));
            } else {
                holder.txtMerchantName.setText("");
            }

            holder.txtReceiptNo.setText(receipt.getReceiptNumber());
            holder.txtTime.setText(receipt.getTimeIssuedAsString());

            holder.txtSaleAmount.setText(calculatedValue.totalSale);
            holder.txtGSTAmount.setText(calculatedValue.gstAmount);
            if (receipt.getItemCategory(context) != null) {
                holder.txtItemCategory.setText(String.format("%s", receipt.getItemCategory(context).getName()));
            } else {
                holder.txtItemCategory.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return receiptModelList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txtMerchantName, txtReceiptNo, txtTime, txtSaleAmount, txtGSTAmount, txtItemCategory;

            public ViewHolder(View itemView) {
                super(itemView);

                txtMerchantName = (TextView) itemView.findViewById(R.id.txt_merchant_name);
                txtReceiptNo = (TextView) itemView.findViewById(R.id.txt_receipt_no);
                txtTime = (TextView) itemView.findViewById(R.id.txt_time_issued);
                txtSaleAmount = (TextView) itemView.findViewById(R.id.txt_sale_amount);
                txtGSTAmount = (TextView) itemView.findViewById(R.id.txt_gst_amount);
                txtItemCategory = (TextView) itemView.findViewById(R.id.txt_category);

            }
        }
    }

    /**
     * Builds one group per ticket and exactly one child per group, which holds that ticket's
     * receipt strip. Its data list is replaced wholesale by setData.
     */
    public class ErstTicketAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<EtrsTicketModel> data;

        public ErstTicketAdapter(Context context, ArrayList<EtrsTicketModel> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(ArrayList<EtrsTicketModel> datas) {
            this.data = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The single child row renders the whole receipt list for its group, so any higher
            // count would repeat the strip.
            return 1;/*DO NOT CHANGE */
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        /**
         * The child returns the ticket itself; getChildView reads receipts from the data list by
         * group position.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition);
        }

        /**
         * Every group and child id is 0, which is consistent only because hasStableIds returns
         * false.
         */
        @Override
        public long getGroupId(int groupPosition) {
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

        /**
         * Reuses the TicketHolder cached in convertView's tag. It writes every field on each bind
         * so recycled rows carry nothing over, and the show-receipts label and background follow
         * isExpanded.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
            TicketHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_list_ticket, null);
                holder = new TicketHolder();
                holder.tvDocID = (TextView) convertView.findViewById(R.id.tvDocID);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tvIssueDate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.lly_etrs = (LinearLayout) convertView.findViewById(R.id.lly_etrs);
                holder.tv_show_details = (TextView) convertView.findViewById(R.id.tv_show_details);
                holder.lLShowReceipts = (LinearLayout) convertView.findViewById(R.id.lLShowReceipts);
                convertView.setTag(holder);

            } else {
                holder = (TicketHolder) convertView.getTag();
            }

            final EtrsTicketModel itemTicketModel = (EtrsTicketModel) getGroup(groupPosition);
            if (!TextUtils.isEmpty(itemTicketModel.getDocID())) {
                holder.tvDocID.setText(String.format("%s %s", context.getString(R.string.ticket_doc_id), itemTicketModel.getDocID()));
            } else {
                holder.tvDocID.setText("");
            }

            if (isExpanded) {
                holder.tv_show_details.setText(getString(R.string.hide_receipts));
                holder.lLShowReceipts.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_theme_r10));
                holder.tv_show_details.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.tv_show_details.setText(getString(R.string.show_receipts));
                holder.lLShowReceipts.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_gray_r10));
                holder.tv_show_details.setTextColor(Color.parseColor("#FFFFFF"));
            }
            holder.tvStatus.setText(String.format("%s %s", context.getString(R.string.ticket_status), itemTicketModel.getStatusName().toUpperCase()));
            holder.tvPrice.setText(String.format("%s %s", context.getText(R.string.sgd), Util.format2Decimal(Double.valueOf(itemTicketModel.getSalesAmount()))));
            holder.tvIssueDate.setText(String.format("%s %s", context.getText(R.string.ticket_detail_date_of_issue), itemTicketModel.getIssueDateFormatted()));

            holder.lly_etrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoTicketDetail(itemTicketModel); // ticket details
                }
            });

            // Casts parent to ExpandableListView, so this adapter works only inside one;
            // isExpanded is the value captured when this row was bound.
            holder.lLShowReceipts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        ((ExpandableListView) parent).collapseGroup(groupPosition);
                    } else {
                        ((ExpandableListView) parent).expandGroup(groupPosition, true);
                    }
                }
            });
            // void tickets hide their actions and are not clickable
            if (itemTicketModel.isVoid()) {
                holder.lly_etrs.setVisibility(View.INVISIBLE);
                holder.lLShowReceipts.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            } else {
                holder.lly_etrs.setVisibility(View.VISIBLE);
                holder.lLShowReceipts.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoTicketDetail(itemTicketModel); // ticket details
                    }
                });
            }

            return convertView;
        }


        /**
         * Looks up the RecyclerView and creates a new layout manager and adapter on every bind,
         * keeping only receipts whose status is not VOIDED. For example, three receipts with one
         * voided show two cards.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ReceiptHolder holder;
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.item_receipt_child, parent, false);
                holder = new ReceiptHolder();


                convertView.setTag(holder);

            } else {
                holder = (ReceiptHolder) convertView.getTag();
            }
            holder.horizontalListView = (RecyclerView) convertView.findViewById(R.id.receipt_horizontal_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.horizontalListView.setLayoutManager(mLayoutManager);
            List<ReceiptModel> receiptList = new ArrayList<>();
            List<ReceiptModel> allReceiptList = data.get(groupPosition).getAllReceipt(context);
            for (ReceiptModel receiptModel : allReceiptList) {
                if (receiptModel.getStatus() != ReceiptStatus.VOIDED) {
                    receiptList.add(receiptModel);
                }
            }
            ReceiptAdapter adapter = new ReceiptAdapter(context, receiptList);
            holder.horizontalListView.setAdapter(adapter);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        /**
         * Combined ids are all 0, matching the unstable per-item ids above.
         */
        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }

        /**
         * Observers are never stored, which is why loadData resets the adapter instead of relying
         * on notifyDataSetChanged.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        /**
         * Cached in the group view's tag so recycled rows skip findViewById.
         */
        public class TicketHolder {

            public TextView tvDocID, tvStatus, tvIssueDate, tvPrice, tv_show_details;
            public LinearLayout lly_etrs, lLShowReceipts;
        }

        /**
         * Cached in the child view's tag, though getChildView looks the list up again on every
         * bind.
         */
        private class ReceiptHolder {
            RecyclerView horizontalListView;
        }
    }
}
