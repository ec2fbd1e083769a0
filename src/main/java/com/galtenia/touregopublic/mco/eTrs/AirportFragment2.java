/*
 * Shows a list of ticket records passed in through the fragment arguments, one row per ticket with
 * its price, date, retailer names, a checkbox and an action area. Tapping a row's action area
 * opens the receipt edit screen with that ticket's receipts, looked up in a ticket-to-receipts map
 * that arrives with the list. The next button opens the refund-mode screen. The adapter is created
 * empty before the arguments are read, then cleared and refilled from the "etrsList" entry. Each
 * row's checkbox state is stored by row position inside the adapter, not on the ticket objects.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.RefundModeActivity;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class AirportFragment2 extends CustomViewFragment implements View.OnClickListener {

    protected ListView listView;
    private EtrsTransactionAdapter adapter;
    private ArrayList<EtrsTicketModel> etrsArrayList;
    private TextView btnNext;
    /**
     * Maps each ticket to its receipts. It is filled from the "etrsHashMap" argument and read when
     * a row's action area is tapped.
     */
    private HashMap<EtrsTicketModel, ArrayList<MCOReceiptModel>> eTRSHashMap;

    /**
     * Caches a row's subviews in the row tag, so recycled rows skip the findViewById lookups.
     */
    public class TransactionHolder {
        private TextView tvIssueDate, tvRetailerName, tvPrice, tvAction;
        private CheckBox cbTransaction;
        private LinearLayout llAction;
        private ImageView ivIcon;
    }

    public class EtrsTransactionAdapter extends ArrayAdapter<EtrsTicketModel> {

        protected Context context;
        private ArrayList<EtrsTicketModel> ticketlist = null;
        /**
         * Checkbox state keyed by list position. A position that was never set reads as false, so
         * rows start unchecked.
         */
        private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

        public EtrsTransactionAdapter(Context context, ArrayList<EtrsTicketModel> ticketlist) {
            // Passing 0 and no list to the superclass starts the adapter empty. Rows come only
            // from the addAll call in getContentView, not from the ticketlist field.
            super(context, 0);
            this.context = context;
            this.ticketlist = ticketlist;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final TransactionHolder holder;
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.item_mco_list_etrs2, null);

                holder = new TransactionHolder();
                holder.tvIssueDate = (TextView) row.findViewById(R.id.tvLastUpdate);
                holder.tvPrice = (TextView) row.findViewById(R.id.tvPrice);
                holder.tvRetailerName = (TextView) row.findViewById(R.id.tvRetailerName);
                holder.tvAction = (TextView) row.findViewById(R.id.tvAction);
                holder.llAction = (LinearLayout) row.findViewById(R.id.llAction);
                holder.ivIcon = (ImageView) row.findViewById(R.id.ivIcon);
                holder.cbTransaction = (CheckBox) row.findViewById(R.id.cbTransaction);
                row.setTag(holder);
            } else {
                holder = (TransactionHolder) row.getTag();
            }

            final EtrsTicketModel itemTicketModel = getItem(position);
            holder.tvPrice.setText(Util.format2Decimal(Double.valueOf(itemTicketModel.getSalesAmount())));
            holder.tvIssueDate.setText(itemTicketModel.getLastUpdateDateOnlyFormatted2());
            holder.tvRetailerName.setText(itemTicketModel.getRetailerNames());
            holder.llAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), EditReceiptActivity.class);
                    // Only position 2 marks the edit screen as ineligible, matching the row whose
                    // checkbox is disabled below.
                    if (position == 2) {
                        i.putExtra("ineligible", true);
                    }
                    i.putExtra("retailerName", itemTicketModel.getRetailerNames());
                    // The lookup depends on EtrsTicketModel's equals and hashCode matching the
                    // keys of the deserialized map.
                    i.putExtra("receiptList", eTRSHashMap.get(getItem(position)));
                    startActivity(i);
                }
            });

            // The old listener is removed before restoring the state. Otherwise, on a recycled
            // row, setChecked would fire the previous position's listener and overwrite that
            // position's stored value.
            holder.cbTransaction.setOnCheckedChangeListener(null);
            holder.cbTransaction.setChecked(checkedPositions.get(position));
            holder.cbTransaction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedPositions.put(position, isChecked);
                }
            });

            // Rows 1 and 2 are shown as ineligible; row 2 also cannot be selected.
            if (position == 1) {
                holder.tvAction.setText(getString(R.string.ineligible));
                holder.ivIcon.setImageResource(R.mipmap.mco_ineligible);
                // Rows are recycled, so each branch sets the enabled state again. This undoes a
                // view that was disabled while it showed position 2.
                holder.cbTransaction.setEnabled(true);
            } else if (position == 2) {
                holder.tvAction.setText(getString(R.string.ineligible));
                holder.ivIcon.setImageResource(R.mipmap.mco_ineligible);
                holder.cbTransaction.setEnabled(false);
            } else {
                holder.tvAction.setText(getString(R.string.edit));
                holder.ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.mco_edit));
                holder.cbTransaction.setEnabled(true);
            }

            return row;
        }
    }

    public static AirportFragment2 newInstance(Context context) {
        Bundle b = new Bundle();
        // Fragment.instantiate builds the fragment with its no-argument constructor and attaches
        // the given empty bundle as its arguments.
        return (AirportFragment2) Fragment.instantiate(context,
                AirportFragment2.class.getName(), b);

    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected void setTitleName() {
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the next button is handled. Clicks from any other view id do nothing.
        switch (id) {
            case R.id.btn_next:
                Intent i = new Intent(getContext(), RefundModeActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_airport, container, false);

        listView = (ListView) v.findViewById(R.id.lvErstTicket);
        btnNext = (TextView) v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        etrsArrayList = new ArrayList<>();
        // The adapter must exist before the arguments are read, because that block clears and
        // refills it.
        setupListView();

        Bundle etrsBundle = getArguments();
        if (etrsBundle != null) {
            etrsArrayList = etrsBundle.getParcelableArrayList("etrsList");
            // The unchecked cast assumes the argument was stored as a serialized HashMap of
            // tickets to receipt lists.
            eTRSHashMap = (HashMap<EtrsTicketModel, ArrayList<MCOReceiptModel>>)etrsBundle.getSerializable("etrsHashMap");
            adapter.clear();
            adapter.addAll(etrsArrayList);
            // After clearing and adding, the list is redrawn. Each row then gets its checkbox
            // state from the adapter's position map.
            adapter.notifyDataSetChanged();
        }

        return v;
    }

    protected void setupListView() {
        // mActivity comes from the superclass. The list handed over here is kept in a field but is
        // not what the rows display.
        adapter = new EtrsTransactionAdapter(mActivity, etrsArrayList);
        listView.setAdapter(adapter);
    }
}
