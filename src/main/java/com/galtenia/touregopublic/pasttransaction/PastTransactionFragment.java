/*
 * Shows one day's past transactions: sale, refunded and provisional-refund totals in header text,
 * plus a two-page pager holding a receipt list and a ticket list, chosen with a segmented radio
 * group. onCreateView reads the day from the arguments and binds views, then loadData fetches the
 * day's tickets and builds the receipt list before setupData computes the totals and builds the
 * adapter from those lists, so that order must hold. onCheckedChanged and onPageSelected keep the
 * radio group and the pager in step. Receipt-photo results are forwarded to the receipt page
 * fragment, which is kept in child.
 */
package com.galtenia.touregopublic.pasttransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.commons.wg.SegmentedGroup;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.receipt.SummaryReceiptActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class PastTransactionFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private TextView txtDaySelected, txtTotalSaleAmount, txtRefunded, txtProvisionalRefund;
    private NonSwipeableViewPager viewPager;
    private RadioButton btnReceipt, btnTicket;
    private SegmentedGroup radioGroup;
    private TransactionAdapter transactionAdapter;
    private Calendar chosenDay;
    private ArrayList<ReceiptModel> receipts;
    private ArrayList<EtrsTicketModel> ticketsBeingProcessAndProcessed;
    private ArrayList<EtrsTicketModel> ticketsProcessed;
    private PastTransactionReceiptFragment child;

    /**
     * Request code matched in onActivityResult to route a receipt photo result to the receipt
     * page.
     */
    public static int TAKE_RECEIPT_PHOTO = 1;

    /**
     * The day is stored as the serializable "data" argument and read back in onCreateView.
     */
    public static PastTransactionFragment newInstance(Context context, Calendar day) {
        Bundle data = new Bundle();
        data.putSerializable("data", day);
        return (PastTransactionFragment) instantiate(context, PastTransactionFragment.class.getName(), data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActivityBackground(android.R.color.white);
        mActivity.setTitle(R.string.past_transaction);

        chosenDay = (Calendar) getArguments().getSerializable("data");

        View v = inflater.inflate(R.layout.fragment_past_transaction, container, false);

        // consume touches so they don't reach views underneath
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        txtDaySelected = (TextView) v.findViewById(R.id.txt_date_selected);
        txtTotalSaleAmount = (TextView) v.findViewById(R.id.txt_total_sale);
        txtRefunded = (TextView) v.findViewById(R.id.txt_refunded_amount);
        txtProvisionalRefund = (TextView) v.findViewById(R.id.txt_provisional_refunded_amount);
        viewPager = (NonSwipeableViewPager) v.findViewById(R.id.view_pager);
        btnReceipt = (RadioButton) v.findViewById(R.id.btn_receipt_list);
        btnTicket = (RadioButton) v.findViewById(R.id.btn_ticket_list);
        radioGroup = (SegmentedGroup) v.findViewById(R.id.radio_group);

        viewPager.addOnPageChangeListener(this);

        // The check below fires onCheckedChanged before setupData sets the adapter; the pager
        // opens on page 0 either way.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(this);

        btnReceipt.setChecked(true);

        loadData();
        setupData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(R.string.past_transaction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // child is a plain field, so after re-creation it can be null while the page fragment
        // still exists; it is then found among the child fragments, and the last match wins.
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_RECEIPT_PHOTO) {
            if (child == null) {
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    if (f instanceof PastTransactionReceiptFragment) {
                        child = (PastTransactionReceiptFragment) f;
                    }
                }
            }
            if (child != null) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Remembers the selected tab; onViewStateRestored runs after onCreateView and re-checks
        // it, so a restored ticket tab moves to page 1 and may show the no-ticket dialog again.
        outState.putBoolean("receipt", btnReceipt.isChecked());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("receipt")) {
                btnReceipt.setChecked(true);
            } else {
                btnTicket.setChecked(true);
            }
        }
    }


    private void loadData() {
        // Processed tickets feed only the ticket page; the wider list below feeds the receipts and
        // the refunded total.
        ticketsProcessed = EtrsTicketHandler.getInstance(mActivity).getAllProcessedTicketInDay(PrefUtil.getUserId(mActivity), chosenDay);
        ticketsBeingProcessAndProcessed = EtrsTicketHandler.getInstance(mActivity).getAllTicketInDay(PrefUtil.getUserId(mActivity), chosenDay);
        receipts = new ArrayList<>();

        // The fourth entry of the receipt_sort array is passed to the comparator as the sort
        // option.
        String sortOption = getResources().getStringArray(R.array.receipt_sort)[3];

        double refundedTotal = 0;
        // Each ticket's receipts are sorted and then filtered to PROCESSING or PROCESSED, so the
        // list is grouped by ticket in query order and sorted within each ticket.
        for (EtrsTicketModel e : ticketsBeingProcessAndProcessed) {
            ArrayList<ReceiptModel> allReceipt = e.getAllReceipt(mActivity);
            Collections.sort(allReceipt, new SummaryReceiptActivity.SummaryReceiptComparator(sortOption, mActivity));
            for (ReceiptModel receipt : allReceipt) {
                if (receipt.getStatus() == ReceiptStatus.PROCESSING || receipt.getStatus() == ReceiptStatus.PROCESSED) {
                    receipts.add(receipt);
                }
            }

            ArrayList<GroupReceiptModel> allGroupReceipts = e.getAllGroupReceipts(mActivity);
            for (GroupReceiptModel groupReceipt : allGroupReceipts) {
                // The test is on the ticket, not the group, so every group of a processed,
                // refund-dated ticket counts; groups refunding 3.50 and 1.20 add 4.70.
                if (e.getStatus() == EtrsTicketModel.STATE.PROCESSED && e.getRefundedDate() > 0) {
                    refundedTotal += groupReceipt.getReceiptsTotalGSTRefund(mActivity);
                }
            }
        }

        // The refunded text is set here rather than in setupData because refundedTotal is local to
        // this loop.
        txtRefunded.setText(String.format(getStringFormatForCurrency(), refundedTotal));
    }

    private String getStringFormatForCurrency() {
        // Yields the currency label, a space and two decimals in the default locale, so 12.5
        // becomes "<label> 12.50".
        return getString(R.string.sgd) + " %.2f";
    }

    private void setupData() {
        double total = calculateTotal();
        // %tF prints the Calendar as year-month-day joined by dashes.
        txtDaySelected.setText(String.format("%s %tF", getString(R.string.date), chosenDay));
        txtTotalSaleAmount.setText(String.format(getStringFormatForCurrency(), total));
        txtProvisionalRefund.setText(String.format(getStringFormatForCurrency(), calculateProvisionalRefundedAmount()));


        transactionAdapter = new TransactionAdapter(getChildFragmentManager(), receipts, ticketsProcessed);
        viewPager.setAdapter(transactionAdapter);
    }

    /**
     * Sums the filtered receipts from loadData; an empty list gives 0.0.
     */
    private double calculateTotal() {
        double total = 0.0;
        for (ReceiptModel e : receipts) {
            total += e.getAmount();
        }
        return total;
    }

    /**
     * Provisional tickets are queried on their own. Each ticket's PROCESSING amounts are summed
     * first and converted once per ticket with Util.getRefundAmountFromSaleAmount, not per
     * receipt; a null list gives 0.0.
     */
    private double calculateProvisionalRefundedAmount() {
        double provisionalRefund = 0.0;
        new HashMap<>();
        ArrayList<EtrsTicketModel> listProvisionalTicket = EtrsTicketHandler.getInstance(mActivity).getAllTicketInDay(PrefUtil.getUserId(mActivity), chosenDay, EtrsTicketModel.STATE.PROVISIONAL);
        if (listProvisionalTicket != null)
            for (EtrsTicketModel e : listProvisionalTicket) {
                ArrayList<ReceiptModel> allReceipt = e.getAllReceipt(mActivity);
                double processingTotal = 0;
                for (ReceiptModel receipt : allReceipt) {
                    if (receipt.getStatus() == ReceiptStatus.PROCESSING) {
                        processingTotal += receipt.getAmount();
                    }
                }
                provisionalRefund += Util.getRefundAmountFromSaleAmount(processingTotal);
            }
        return provisionalRefund;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btn_receipt_list) {
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.btn_ticket_list) {
            // The dialog warns of an empty ticket list, but the pager still moves to page 1.
            if (ticketsProcessed == null || ticketsProcessed.size() == 0) {
                showMessage(getString(R.string.title_message), getString(R.string.pass_transaction_detail_no_etrs_ticket),
                        DialogButton.newInstance(getString(R.string.ok), null));
            }

            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the radio buttons when the page changes; the isChecked guards skip buttons already
        // checked.
        if (position == 0 && !btnReceipt.isChecked()) {
            btnReceipt.setChecked(true);
        } else if (position == 1 && !btnTicket.isChecked()) {
            btnTicket.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the lists built in loadData. FragmentPagerAdapter calls getItem only when a page's
     * fragment is not yet in the manager, so child is set only then.
     */
    public class TransactionAdapter extends FragmentPagerAdapter {

        private ArrayList<ReceiptModel> listReceipt;
        private ArrayList<EtrsTicketModel> listTicket;

        public TransactionAdapter(FragmentManager fm, ArrayList<ReceiptModel> listReceipt, ArrayList<EtrsTicketModel> listTicket) {
            super(fm);
            this.listReceipt = listReceipt;
            this.listTicket = listTicket;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The receipt page gets this fragment as well as the receipt list.
                child = PastTransactionReceiptFragment.newInstance(mActivity, PastTransactionFragment.this, listReceipt);
                return child;
            } else if (position == 1) {
                return PastTransactionTicketFragment.newInstance(mActivity, listTicket);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Positions 0 and 1 are the only pages, so the null return in getItem is not reached
            // through this count.
            return 2;
        }
    }

}
