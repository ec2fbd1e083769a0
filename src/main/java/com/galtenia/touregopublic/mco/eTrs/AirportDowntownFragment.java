/*
 * Lists the transactions passed in as fragment arguments, showing each one's final gross amount,
 * issue date and retailer. Each row can open EditReceiptActivity for a result. Eligible rows can
 * also flip the selection flag stored on their MCOTransactionModel. When an edited transaction
 * comes back, the matching list entry takes the new item groups and gets its final gross amount
 * worked out again. getTransactions hands out this same list, so the host reads the selections and
 * amounts straight from the models.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.utils.Util;

import java.util.ArrayList;

public class AirportDowntownFragment extends CustomViewFragment implements View.OnClickListener {

    protected ListView listView;
    private MCOSearchResponse mcoSearchResponse;

    private EtrsTransactionAdapter adapter;

    private ArrayList<MCOTransactionModel> transactionList;

    /**
     * The transactions travel as a parcelable argument bundle, so getContentView can read them
     * again when the fragment is recreated.
     */
    public static AirportDowntownFragment newInstance(Context context,
            ArrayList<MCOTransactionModel> transactionList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("transactionList", transactionList);
        return (AirportDowntownFragment) Fragment.instantiate(context, AirportDowntownFragment.class.getName(), bundle);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airport, container, false);

        // Starts from an empty list so getTransactions never returns null, even when the arguments
        // have no "transactionList".
        transactionList = new ArrayList<>();

        Bundle bundle = getArguments();

        if (bundle != null && bundle.getParcelableArrayList("transactionList") != null) {

            transactionList = bundle.getParcelableArrayList("transactionList");

            // The list view is looked up and filled only when transactions were supplied. With no
            // arguments the layout is shown unfilled, and setupListView is never called.
            listView = (ListView) view.findViewById(R.id.lvErstTicket);

            setupListView();
        }

        return view;
    }

    public ArrayList<MCOTransactionModel> getTransactions() {
        return transactionList;
    }


    /**
     * The checkbox listener given here does nothing, so a selection is recorded only through
     * setSelect on the model inside the adapter.
     */
    protected void setupListView() {
        if (adapter != null) {
            adapter.clear();
        } else {
            adapter = new EtrsTransactionAdapter(getActivity(), transactionList, new onCheckBoxCheckedListener() {
                @Override
                public void checked(boolean check, MCOTransactionModel item) {

                }
            });
        }
        listView.setAdapter(adapter);
        // The adapter draws its rows from the items added here, not from the list passed to its
        // constructor. The models are the same objects as in transactionList, so changes made to
        // them show up in getTransactions.
        adapter.addAll(transactionList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            // EDIT_RECEIPT is the request code used when the row action starts EditReceiptActivity.
            if (requestCode == AppConstants.RequestCode.EDIT_RECEIPT){
                if (data != null){
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        MCOTransactionModel model = bundle.getParcelable("transaction");

                        if (model != null) {
                            // Only the first transaction whose id matches the returned one is
                            // updated, because of the break below. A result with no match changes
                            // nothing.
                            for (int i = 0; i < transactionList.size(); i++) {
                                MCOTransactionModel mco = transactionList.get(i);
                                if (mco.getTransactionId().equals(model.getTransactionId())) {
                                    //loop to get final and gross

                                    double total = 0.0;
                                    // Only selected groups count. A group with rule-hit reasons
                                    // adds its gross amount, and any other group adds its final
                                    // export gross amount. For example, a selected ineligible
                                    // group of 100 plus a selected eligible group with final
                                    // export gross 80, plus an unselected group, gives a total of
                                    // 180.
                                    for (int j = 0; j < model.getMcoSamePurchaseItemGroupArrayList().size(); j++) {
                                        MCOSamePurchaseItemGroup group = model.getMcoSamePurchaseItemGroupArrayList().get(j);
                                        if (group.isSelect()) {
                                            total = total +
                                                    ((group.getReceiptRuleHitReasons().size() > 0) ?
                                                            model.getMcoSamePurchaseItemGroupArrayList().get(
                                                                    j).getGrossAmount() :
                                                            model.getMcoSamePurchaseItemGroupArrayList().get(
                                                                    j).getFinalExportGrossAmount());
                                        }
                                    }

                                    // The entry already in the list is updated in place, instead
                                    // of being replaced by the returned copy, so the adapter and
                                    // any holder of getTransactions see the change.
                                    mco.setMcoSamePurchaseItemGroupArrayList(model.getMcoSamePurchaseItemGroupArrayList());
                                    mco.setFinalGrossAmount(total);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }

                }

            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        super.onNetworkResponseError(response, exception);
        // For response code CODE_EXPIRED_TOKEN the message is left showing.
        if (response.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
        }
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        super.onNetworkConnectionError(volleyError);
        hideMessage();
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected void setTitleName() {
    }

    public class EtrsTransactionAdapter extends ArrayAdapter<MCOTransactionModel> {

        private ArrayList<MCOTransactionModel> ticketlist;
        protected Context context;
        private onCheckBoxCheckedListener onCheckBoxCheckedListener;

        public EtrsTransactionAdapter(Context c, ArrayList<MCOTransactionModel> list,
                onCheckBoxCheckedListener onCheckBoxCheckedListener) {
            super(c, 0);
            context = c;
            ticketlist = list;
            this.onCheckBoxCheckedListener = onCheckBoxCheckedListener;
        }

        /**
         * Binds one transaction row. The holder is reused through the view tag when Android passes
         * a recycled view.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            TransactionHolder viewHolder;
            if (convertView == null) {
                //no recycle view, note: return type is view
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mco_list_etrs2, null);
                viewHolder = new TransactionHolder();
                viewHolder.tvIssueDate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                viewHolder.tvRetailerName = convertView.findViewById(R.id.tvRetailerName);
                viewHolder.tvAction = (TextView) convertView.findViewById(R.id.tvAction);
                viewHolder.llAction = (LinearLayout) convertView.findViewById(R.id.llAction);
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                viewHolder.cbTransaction = convertView.findViewById(R.id.cbTransaction);
                viewHolder.rlCbTransaction = convertView.findViewById(R.id.rlCbTransaction);
                convertView.setTag(viewHolder);
            } else {
                //return recycle view
                viewHolder = (TransactionHolder) convertView.getTag();
            }

            final MCOTransactionModel itemTicketModel = getItem(position);

            //fill the view
            viewHolder.tvPrice.setText(Util.format2Decimal(itemTicketModel.getFinalGrossAmount()));
            viewHolder.tvIssueDate.setText(itemTicketModel.getIssuingDateLocalFormatted());
            viewHolder.tvRetailerName.setText(itemTicketModel.getFullShopName());

            viewHolder.llAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    Intent intent = new Intent(getActivity(), EditReceiptActivity.class);
                    // A transaction with any rule-hit reasons opens the editor flagged
                    // "ineligible". The whole model and its item groups go along so the edit can
                    // be sent back under "transaction".
                    if (itemTicketModel.getTransactionRuleHitReasons().size() > 0) {
                        intent.putExtra("ineligible", true);
                    }
                    intent.putExtra("retailerName",itemTicketModel.getFullShopName());
                    intent.putExtra("transaction", itemTicketModel);
                    intent.putExtra("purchaseItemGroup",
                            itemTicketModel.getMcoSamePurchaseItemGroupArrayList());
                    startActivityForResult(intent, AppConstants.RequestCode.EDIT_RECEIPT);

                }
            });

            // The checkbox itself takes no taps. Toggling goes through rlCbTransaction, which
            // keeps the model flag and the checkbox in step.
            viewHolder.cbTransaction.setClickable(false);

            // Ineligible rows are forced unchecked and their tap area is disabled, so a disabled
            // view ignores the click and they can't be selected. Eligible rows show the model's
            // current selection, which is reset on each bind because views are recycled.
            if (itemTicketModel.getTransactionRuleHitReasons().size() > 0) {

                viewHolder.tvAction.setText(getString(R.string.ineligible));
                viewHolder.ivIcon.setImageResource(R.mipmap.mco_ineligible);
                viewHolder.cbTransaction.setEnabled(false);
                viewHolder.cbTransaction.setChecked(false);
                viewHolder.rlCbTransaction.setEnabled(false);

            } else {
                viewHolder.tvAction.setText(getString(R.string.edit));
                viewHolder.ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.mco_edit));
                viewHolder.cbTransaction.setEnabled(true);
                viewHolder.rlCbTransaction.setEnabled(true);
                if (itemTicketModel.isSelect()) {
                    viewHolder.cbTransaction.setChecked(true);
                } else {
                    viewHolder.cbTransaction.setChecked(false);
                }
            }

            final TransactionHolder holder = viewHolder;

            viewHolder.rlCbTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new state is the opposite of what the checkbox shows. It is written to
                    // the model first, so the next bind and getTransactions both see it.
                    boolean change = !holder.cbTransaction.isChecked();
                    itemTicketModel.setSelect(change);
                    holder.cbTransaction.setChecked(change);
                    onCheckBoxCheckedListener
                            .checked(change, getItem(position));
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the row's views once per inflated row so binding avoids repeated lookups. The fields
     * are reachable from the adapter because both are inner classes of the fragment.
     */
    public class TransactionHolder {
        private TextView tvIssueDate;
        private TextView tvPrice;
        private TextView tvRetailerName;
        private ImageView ivIcon;
        private TextView tvAction;
        private LinearLayout llAction;
        private CheckBox cbTransaction;
        private RelativeLayout rlCbTransaction;
    }

    /**
     * Callback the adapter calls after each selection toggle, with the new state and the row's
     * transaction.
     */
    public interface onCheckBoxCheckedListener {
        void checked(boolean check, MCOTransactionModel item);
    }


}
