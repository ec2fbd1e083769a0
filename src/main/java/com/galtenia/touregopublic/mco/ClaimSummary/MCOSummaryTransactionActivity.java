/*
 * Shows one claim summary group: the name, contact and email of one CRA, then one card for each of
 * its transactions. Both come from the launching intent's extras, "cras" and "transactionList".
 * onCreate does the work. It inflates item_mco_transaction once for each non-null model and fills
 * five label/value pairs, taking the labels from the model rather than from string resources.
 * TransactionAdapter binds the same layout and fields for a ListView, and setupListView joins the
 * adapter to the activity's transaction list.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MCOSummaryTransactionActivity extends MCOActivity implements View.OnClickListener{
    private DecimalFormat df = new DecimalFormat("0.00");
    private TransactionAdapter transactionAdapter;
    private ListView lvTransaction;
    /**
     * Starts as an empty list in onCreate and is replaced by the "transactionList" extra when
     * extras exist; both the card loop and the adapter read from it.
     */
    private ArrayList<MCOSummaryTransactionModel> mcoSummaryTransactionModels;
    /**
     * Filled only from the "cras" extra; it supplies the three header fields shown above the
     * transaction cards.
     */
    private MCOSummaryCRA mcoSummaryCRA;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_claim_summary));

        TextView tvContact = (TextView) findViewById(R.id.tvContact);
        TextView tvCraName = (TextView) findViewById(R.id.tvCraName);
        TextView tvEmail = (TextView) findViewById(R.id.tvEmail);

        mcoSummaryTransactionModels = new ArrayList<>();

        // With no extras the list stays empty, the header TextViews keep their layout text and no
        // cards are added.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                mcoSummaryTransactionModels = extras.getParcelableArrayList("transactionList");
                mcoSummaryCRA = extras.getParcelable("cras");
                // The CRA extra is used straight away, so any launch that carries extras must
                // include "cras".
                tvCraName.setText(mcoSummaryCRA.getName());
                tvContact.setText(mcoSummaryCRA.getContact());
                tvEmail.setText(mcoSummaryCRA.getEmail());
            }
        }

        // Each transaction row is inserted at the top of the container
        for(int i = 0; i < mcoSummaryTransactionModels.size(); i++){
            // Because each card is added at index 0, a list [A, B, C] is displayed as C, B, A,
            // with the last model at the top.
            MCOSummaryTransactionModel mcoSummaryTransactionModel = mcoSummaryTransactionModels.get(i);

            // A null entry is skipped and adds no card.
            if(mcoSummaryTransactionModel != null){
                ViewGroup llTransactions = (ViewGroup) findViewById(R.id.llTransactions);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with no parent drops the item layout's own root layout parameters,
                // which is why explicit ones are built next.
                View view = inflater.inflate(R.layout.item_mco_transaction, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Width fills the container and height wraps the card; the 15 pixel bottom margin
                // separates consecutive cards.
                layoutParams.setMargins(0, 0, 0, 15);
                llTransactions.addView(view, 0, layoutParams);

                TextView tvReferenceTitle = (TextView) view.findViewById(R.id.tvReferenceTitle);
                TextView tvReference = (TextView) view.findViewById(R.id.tvReference);
                TextView tvTranDateTitle = (TextView) view.findViewById(R.id.tvTranDateTitle);
                TextView tvTranDate = (TextView) view.findViewById(R.id.tvTranDate);
                TextView tvRetailerNameTitle = (TextView) view.findViewById(R.id.tvRetailerNameTitle);
                TextView tvRetailerName = (TextView) view.findViewById(R.id.tvRetailerName);
                TextView tvPurchaseAmountTitle = (TextView) view.findViewById(R.id.tvPurchaseAmountTitle);
                TextView tvPurchaseAmount = (TextView) view.findViewById(R.id.tvPurchaseAmount);
                TextView tvCraGstRefundedTitle = (TextView) view.findViewById(R.id.tvCraGstRefundedTitle);
                TextView tvCraGstRefunded = (TextView) view.findViewById(R.id.tvCraGstRefunded);

                // Each label is the model's own text, so whoever builds the models controls the
                // wording shown beside each value.
                tvReferenceTitle.setText(mcoSummaryTransactionModel.getRefNoText());
                tvReference.setText(mcoSummaryTransactionModel.getRefNo());
                tvTranDateTitle.setText(mcoSummaryTransactionModel.getDateText());
                tvTranDate.setText(mcoSummaryTransactionModel.getDate());
                tvRetailerNameTitle.setText(mcoSummaryTransactionModel.getRetailerText());
                tvRetailerName.setText(mcoSummaryTransactionModel.getRetailer());

                tvPurchaseAmountTitle.setText(mcoSummaryTransactionModel.getPurchaseAmountText());
                // Amounts are doubles in the model and go through Util.format2Decimal before
                // display instead of being shown raw.
                tvPurchaseAmount.setText(Util.format2Decimal(mcoSummaryTransactionModel.getPurchaseAmount()));
                tvCraGstRefundedTitle.setText(mcoSummaryTransactionModel.getGstRefundedAmountText());
                tvCraGstRefunded.setText(Util.format2Decimal(mcoSummaryTransactionModel.getGstRefundedAmount()));
            }

        }
    }

    @Override
    protected int getActivityLayout() {
        // onCreate looks up tvCraName, tvContact, tvEmail and llTransactions right after
        // super.onCreate, so this layout must contain those ids.
        return R.layout.activity_mcosummary_transaction;
    }

    protected void setupListView() {
        // The adapter gets the activity's current list reference, so lvTransaction must already
        // point at a ListView when this runs.
        transactionAdapter = new TransactionAdapter(this, mcoSummaryTransactionModels);
        lvTransaction.setAdapter(transactionAdapter);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Binds the same card layout as the loop in onCreate. It keeps the list reference it is given
     * rather than a copy, so its count and items follow that list.
     */
    public class TransactionAdapter extends BaseAdapter {
        protected Context context;
        private ArrayList<MCOSummaryTransactionModel> mcoSummaryTransactionModels;

        public TransactionAdapter(Context context, ArrayList<MCOSummaryTransactionModel> mcoSummaryTransactionModels) {
            this.context = context;
            this.mcoSummaryTransactionModels = mcoSummaryTransactionModels;
        }

        @Override
        public int getCount() {
            return mcoSummaryTransactionModels.size();
        }

        @Override
        public MCOSummaryTransactionModel getItem(int position) {
            return mcoSummaryTransactionModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Log.e("SZ", mcoSummaryTransactionModels.size()+"");
            // A recycled view is reused and simply rebound. A new one is inflated against parent
            // with attachToRoot false, so it takes its layout parameters from the item layout
            // while the ListView does the attaching.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mco_transaction, parent, false);
            }

            // Unlike the loop in onCreate, this path has no null check, so every element of the
            // list must be non-null.
            MCOSummaryTransactionModel mcoSummaryTransactionModel = getItem(position);

            TextView tvReferenceTitle = (TextView) convertView.findViewById(R.id.tvReferenceTitle);
            TextView tvReference = (TextView) convertView.findViewById(R.id.tvReference);
            TextView tvTranDateTitle = (TextView) convertView.findViewById(R.id.tvTranDateTitle);
            TextView tvTranDate = (TextView) convertView.findViewById(R.id.tvTranDate);
            TextView tvRetailerNameTitle = (TextView) convertView.findViewById(R.id.tvRetailerNameTitle);
            TextView tvRetailerName = (TextView) convertView.findViewById(R.id.tvRetailerName);
            TextView tvPurchaseAmountTitle = (TextView) convertView.findViewById(R.id.tvPurchaseAmountTitle);
            TextView tvPurchaseAmount = (TextView) convertView.findViewById(R.id.tvPurchaseAmount);
            TextView tvCraGstRefundedTitle = (TextView) convertView.findViewById(R.id.tvCraGstRefundedTitle);
            TextView tvCraGstRefunded = (TextView) convertView.findViewById(R.id.tvCraGstRefunded);

            tvReferenceTitle.setText(mcoSummaryTransactionModel.getRefNoText());
            tvReference.setText(mcoSummaryTransactionModel.getRefNo());
            tvTranDateTitle.setText(mcoSummaryTransactionModel.getDateText());
            tvTranDate.setText(mcoSummaryTransactionModel.getDate());
            tvRetailerNameTitle.setText(mcoSummaryTransactionModel.getRetailerText());
            tvRetailerName.setText(mcoSummaryTransactionModel.getRetailer());

            tvPurchaseAmountTitle.setText(mcoSummaryTransactionModel.getPurchaseAmountText());
            tvPurchaseAmount.setText(Util.format2Decimal((mcoSummaryTransactionModel.getPurchaseAmount())));
            tvCraGstRefundedTitle.setText(mcoSummaryTransactionModel.getGstRefundedAmountText());
            tvCraGstRefunded.setText(Util.format2Decimal(mcoSummaryTransactionModel.getGstRefundedAmount()));

            return convertView;
        }
    }
}
