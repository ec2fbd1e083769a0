/*
 * Shows a list of transactions taken from a search response passed in the launching intent, lets
 * the user select eligible ones or open each for editing, and forwards the list to the
 * refund-method step. onCreate reads the response, binds the views and fills the list through
 * setupListView. If the data is missing it uses an empty list and shows a warning whose OK closes
 * the screen and opens the home page. The adapter rows are the same objects as transactionList, so
 * a row toggle sets the selection flag that the Next button later reads. onActivityResult swaps in
 * an edited transaction, recomputes its total and rebuilds the rows.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class MCOeTRSActivity extends MCOActivity implements View.OnClickListener{
    protected ListView listView;
    private EtrsTransactionAdapter adapter;
    private TextView btnNext;
    /**
     * Source of the transactions in onCreate and of the transaction-id hash sent on with Next.
     */
    private MCOSearchResponse mcoSearchResponse;
    /**
     * Shared with the adapter's rows by reference, so selection flags set in the rows are visible
     * here.
     */
    private ArrayList<MCOTransactionModel> transactionList;
    private TextView tvMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_review_claims));
        transactionList  = new ArrayList<>();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.getParcelable("mcoSearchResponse") != null) {
                mcoSearchResponse = extras.getParcelable("mcoSearchResponse");
                // Takes the response's list. A null list is replaced by an empty one so the size
                // calls in onCreate and onClick still work while the warning is shown.
                if ((transactionList = mcoSearchResponse.getTransactions()) == null) {
                    transactionList = new ArrayList<>();
                    showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            openHomePage();
                        }
                    }));
                }
            }else {
                showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        openHomePage();
                    }
                }));
            }
        }else {
            showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    openHomePage();
                }
            }));
        }

        listView = (ListView) this.findViewById(R.id.lvErstTicket);

        btnNext = (TextView) this.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        tvMessage = (TextView) this.findViewById(R.id.tvMessage);
        // The count is turned into a String with +"" before formatting, so the format string
        // receives text rather than an int.
        tvMessage.setText(String.format(getString(R.string.total_transaction), transactionList.size()+""));
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.etrs_message), -1, null);
            }
        });
        setupListView();
        // Fires the info icon's own listener once, so the info dialog appears as soon as the
        // screen opens.
        findViewById(R.id.iv_info).performClick();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mco_etrs;
    }

    /**
     * The adapter is built with no backing items of its own, so rows come only from addAll. A
     * later call clears the old rows and re-adds the whole current list, which picks up any entry
     * replaced after an edit.
     */
    protected void setupListView() {
        if(adapter != null) {
            adapter.clear();
        } else {
            // The callback does nothing; the selection state is kept by setSelect in the row's
            // toggle handler instead.
            adapter = new EtrsTransactionAdapter(this, transactionList, new onCheckBoxCheckedListener() {
                @Override
                public void checked(boolean isChecked, MCOTransactionModel transaction) {

                }
            });
        }

        listView.setAdapter(adapter);

        adapter.addAll(transactionList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets transactionList to a new empty list, shows the loading message and posts the
     * ticket-list request with the stored user token as the USER-TOKEN header. Both paging values
     * are sent as 0.
     */
    private void downloadTicket(int page) {
        transactionList = new ArrayList<>();
        showLoading(getString(R.string.loading));

        HashMap<String, Object> map = new HashMap<>();
        map.put("per_page", 0);
        map.put("page", 0);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET), map);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
        // For the ticket-list URL the only work on success is hiding the loading message.
        if (APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(response.getRequest().getUrl())) {
            hideMessage();
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        super.onNetworkResponseError(response, e);
        // A CODE_EXPIRED_TOKEN response code leaves the message shown; every other error hides it.
        if (response.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // Next goes on only if at least one transaction is flagged; the scan stops at the
                // first flagged one.
                boolean isSelectedData = false;
                for (int i = 0; i < transactionList.size(); i++) {
                    if(transactionList.get(i).isSelect()){
                        isSelectedData = true;
                        break;
                    }
                }
                if(isSelectedData){
                    Bundle bundle = new Bundle();
                    // The whole list is sent, not just the selected entries; each entry carries
                    // its own isSelect flag.
                    bundle.putParcelableArrayList("transactionList", transactionList);
                    bundle.putString("transactionIdsHash", mcoSearchResponse.getTransactionIdsHash());
                    openMCORefundMethod(bundle);
                }else {
                    // The OK handler is empty, so the user stays on the list to make a selection.
                    showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.no_transaction), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }));
                }
                break;
        }
    }

    /**
     * Acts only on a RESULT_OK from the edit-receipt request that returns a non-null transaction.
     * Any other result leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // result of the edit receipt screen
            if(requestCode == AppConstants.RequestCode.EDIT_RECEIPT){
                if(data != null){
                    Bundle extra = data.getExtras();
                    if(extra != null){
                        MCOTransactionModel transaction = extra.getParcelable("transaction");

                        if(transaction != null){
                            // The edited transaction is matched to the list entry by transaction
                            // id; only the first match is replaced.
                            for (int i = 0; i < transactionList.size(); i++) {
                                if(transactionList.get(i).getTransactionId().equals(transaction.getTransactionId())){
                                    // Totals only the selected item groups. A group with any
                                    // receipt rule hit reason adds its gross amount, otherwise its
                                    // final export gross amount. Example: selected A with one hit
                                    // reason and gross 50, selected B with none and final export
                                    // 30, and unselected C give 80.
                                    double finalGrossAmount = 0.0;
                                    for (int a = 0; a < transaction.getMcoSamePurchaseItemGroupArrayList().size(); a++) {
                                        if(transaction.getMcoSamePurchaseItemGroupArrayList().get(a).isSelect()){
                                            finalGrossAmount += transaction.getMcoSamePurchaseItemGroupArrayList().get(a).getReceiptRuleHitReasons().size() > 0 ?
                                                    transaction.getMcoSamePurchaseItemGroupArrayList().get(a).getGrossAmount()
                                                    :transaction.getMcoSamePurchaseItemGroupArrayList().get(a).getFinalExportGrossAmount();
                                        }
                                    }
                                    transaction.setFinalGrossAmount(finalGrossAmount);
                                    // The returned transaction replaces the old entry, and
                                    // setupListView redraws the rows so the new total shows.
                                    transactionList.set(i, transaction);
                                    setupListView();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback the adapter calls after a row toggle, with the new checked state and that row's
     * transaction.
     */
    public interface onCheckBoxCheckedListener{
        void checked(boolean isChecked, MCOTransactionModel transaction);
    }

    /**
     * Renders one row per transaction with date, shop name and total, an action area that opens
     * the receipt editor, and a tappable area that toggles selection.
     */
    public class EtrsTransactionAdapter extends ArrayAdapter<MCOTransactionModel>{
        protected Context context;
        private ArrayList<MCOTransactionModel> ticketlist;
        private onCheckBoxCheckedListener onCheckBoxCheckedListener;

        public EtrsTransactionAdapter(Context context, ArrayList<MCOTransactionModel> ticketlist, onCheckBoxCheckedListener onCheckBoxCheckedListener) {
            // The layout id is 0 because getView inflates its own row layout.
            super(context, 0);
            this.context = context;
            this.ticketlist = ticketlist;
            this.onCheckBoxCheckedListener = onCheckBoxCheckedListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TransactionHolder holder;
            // New rows are inflated once and their views cached in a holder stored as the tag;
            // recycled rows reuse that holder. Every branch below sets the text, icon, enabled
            // state and checked state, so a reused row keeps nothing from its previous
            // transaction.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mco_list_etrs2, null);

                holder = new TransactionHolder();
                holder.tvIssueDate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvRetailerName = (TextView) convertView.findViewById(R.id.tvRetailerName);
                holder.tvAction = (TextView) convertView.findViewById(R.id.tvAction);
                holder.llAction = (LinearLayout) convertView.findViewById(R.id.llAction);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.cbTransaction = (CheckBox) convertView.findViewById(R.id.cbTransaction);
                holder.rlCbTransaction = (RelativeLayout) convertView.findViewById(R.id.rlCbTransaction);

                convertView.setTag(holder);
            }else {
                holder = (TransactionHolder) convertView.getTag();
            }

            final MCOTransactionModel itemTicketModel = getItem(position);
            holder.tvPrice.setText(Util.format2Decimal(itemTicketModel.getFinalGrossAmount()));
            holder.tvIssueDate.setText(itemTicketModel.getIssuingDateLocalFormatted());
            holder.tvRetailerName.setText(itemTicketModel.getFullShopName());

            // The listener is set again on each bind so it refers to the transaction now shown. A
            // transaction with any rule hit reason is sent with ineligible set to true.
            holder.llAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if(itemTicketModel.getTransactionRuleHitReasons().size() > 0) {
                        bundle.putBoolean("ineligible", true);
                    }
                    bundle.putString("retailerName", itemTicketModel.getFullShopName());
                    bundle.putParcelable("transaction", itemTicketModel);
                    bundle.putParcelableArrayList("purchaseItemGroup", itemTicketModel.getMcoSamePurchaseItemGroupArrayList());
                    openMCOEditReceipt(bundle);
                }
            });

            // The checkbox itself takes no taps; toggling goes through rlCbTransaction so the
            // model and the box change together.
            holder.cbTransaction.setClickable(false);

            // Ineligible rows show unchecked and disabled. A disabled view does not deliver
            // clicks, so the toggle handler below does not run for them. Their isSelect flag is
            // left as it was.
            if(itemTicketModel.getTransactionRuleHitReasons().size() > 0){
                holder.tvAction.setText(getString(R.string.ineligible));
                holder.ivIcon.setImageResource(R.mipmap.mco_ineligible);
                holder.cbTransaction.setEnabled(false);
                holder.cbTransaction.setChecked(false);
                holder.rlCbTransaction.setEnabled(false);
            }else {
                holder.tvAction.setText(getString(R.string.edit));
                holder.ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.mco_edit));
                holder.cbTransaction.setEnabled(true);
                holder.rlCbTransaction.setEnabled(true);
                // Eligible rows show the model's isSelect flag, so the state stays correct when
                // rows are recycled.
                if(itemTicketModel.isSelect()){
                    holder.cbTransaction.setChecked(true);
                }else {
                    holder.cbTransaction.setChecked(false);
                }
            }

            // A final copy of the holder for the anonymous listener to use.
            final TransactionHolder finalHolder = holder;
            holder.rlCbTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the box's current state. The model is
                    // written first, then the box, then the callback is told.
                    boolean isChecked = !finalHolder.cbTransaction.isChecked();
                    itemTicketModel.setSelect(isChecked);
                    finalHolder.cbTransaction.setChecked(isChecked);
                    onCheckBoxCheckedListener.checked(isChecked, getItem(position));
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the views of one inflated row so rebinding a recycled row needs no further lookups.
     */
    public class TransactionHolder{
        private TextView tvIssueDate, tvPrice, tvRetailerName, tvAction;
        private LinearLayout llAction;
        private ImageView ivIcon;
        private CheckBox cbTransaction;
        private RelativeLayout rlCbTransaction;
    }
}
