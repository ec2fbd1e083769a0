/*
 * Shows the receipts of one transaction passed in through the launching Intent and lets the user
 * review them before returning the transaction as the activity result. onCreate reads the
 * parcelled transaction model, its list of same-purchase item groups, an ineligible flag and a
 * retailer name, and loads the groups into the list adapter, which renders one row per group.
 * Groups carrying rule-hit reasons are shown greyed and unselectable, with a link that lists those
 * reasons. The other groups can be toggled, and their amount can be edited through a dialog; both
 * kinds of edit are written onto the group objects. The bottom button then puts the transaction
 * model into the result Intent.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EditReceiptActivity extends MCOActivity implements View.OnClickListener{
    /**
     * Starts empty so that setupListView, which runs before the extras are read, has a list to
     * hand the adapter. The rows are served from the adapter's own storage, which the addAll call
     * in onCreate fills, not from this reference.
     */
    private ArrayList<MCOSamePurchaseItemGroup> mcoSamePurchaseItemGroupArrayList = new ArrayList<>();
    protected ListView listView;
    private EtrsTransactionAdapter adapter;
    private MCOTransactionModel mcoTransactionModel;
    /**
     * Defaults to false, so without extras the screen stays in its editable "save" mode.
     */
    private boolean isIneligible = false;
    private String retailerName;
    private TextView tvRetailerName;
    private TextView tvReceiptMessage;
    private LinearLayout llMessageIneligible;
    private TextView btnNext;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_review_claims));

        listView = findViewById(R.id.lvReceipts);
        tvRetailerName = findViewById(R.id.tvRetailerName);
        tvReceiptMessage = findViewById(R.id.tvReceiptMessage);
        llMessageIneligible = findViewById(R.id.llMessageIneligible);
        llMessageIneligible.setOnClickListener(this);

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Needs listView assigned above; it creates the adapter that the extras block below fills.
        setupListView();

        // Without extras the model stays null, the list stays empty and the retailer label gets a
        // null text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mcoTransactionModel = bundle.getParcelable("transaction");
            if (mcoTransactionModel != null) {
                mcoSamePurchaseItemGroupArrayList = mcoTransactionModel.getMcoSamePurchaseItemGroupArrayList();
            }
            isIneligible = bundle.getBoolean("ineligible");
            retailerName = bundle.getString("retailerName");
            // Replaces the adapter's contents with the groups. A null list from the model is first
            // swapped for an empty one so that addAll receives a collection.
            adapter.clear();
            if(mcoSamePurchaseItemGroupArrayList == null)
                mcoSamePurchaseItemGroupArrayList = new ArrayList<>();
            adapter.addAll(mcoSamePurchaseItemGroupArrayList);
            adapter.notifyDataSetChanged();
        }

        // Ineligible mode shows a close button and the banner whose tap lists the
        // transaction-level reasons. Otherwise the button reads save; both labels lead to the same
        // RESULT_OK path in onClick.
        if(isIneligible){
            btnNext.setText(getString(R.string.close));
            llMessageIneligible.setVisibility(View.VISIBLE);
            tvReceiptMessage.setVisibility(View.GONE);
        } else {
            btnNext.setText(getString(R.string.btn_save));
            llMessageIneligible.setVisibility(View.GONE);
            tvReceiptMessage.setVisibility(View.VISIBLE);
        }

        tvRetailerName.setText(retailerName);
        llMessageIneligible.setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_edit_receipt;
    }

    /**
     * The adapter is given the current list, but its ArrayAdapter storage starts empty until
     * addAll runs.
     */
    protected void setupListView() {
        adapter = new EtrsTransactionAdapter(this, mcoSamePurchaseItemGroupArrayList);
        listView.setAdapter(adapter);
    }

    /**
     * Binds one group per row and recycles row views through a TransactionHolder kept in each
     * view's tag. Listeners are attached again on every bind because a recycled view may last have
     * shown a different group.
     */
    public class EtrsTransactionAdapter extends ArrayAdapter<MCOSamePurchaseItemGroup> {
        private ArrayList<MCOSamePurchaseItemGroup> purchaseItemGroups;
        protected Context context;

        public EtrsTransactionAdapter(Context context, ArrayList<MCOSamePurchaseItemGroup> purchaseItemGroups) {
            // Resource 0 is passed because getView inflates item_mco_receipt itself.
            super(context, 0);
            this.context = context;
            this.purchaseItemGroups =purchaseItemGroups;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TransactionHolder holder;
            // Child views are looked up only once, when a row is first inflated. Later binds read
            // them back from the tag.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.item_mco_receipt, null);
                holder = new TransactionHolder();
                holder.tvIssueDate = convertView.findViewById(R.id.tvLastUpdate);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.tvReceiptNo = convertView.findViewById(R.id.tvReceiptNo);
                holder. llAction = convertView.findViewById(R.id.llAction);
                holder.llAmount = convertView.findViewById(R.id.llAmount);
                holder.ivIcon = convertView.findViewById(R.id.ivIcon);
                holder.cbPurchaseItem = convertView.findViewById(R.id.cbTransaction);
                holder.rlCbPurchaseItem = convertView.findViewById(R.id.rlCbTransaction);
                convertView.setTag(holder);
            } else {
                holder = (TransactionHolder) convertView.getTag();
            }
            final MCOSamePurchaseItemGroup purchaseItemGroup = getItem(position);
            // Rows with rule-hit reasons show the group's gross amount; eligible rows show the
            // final export gross amount, which the edit dialog below overwrites.
            if(purchaseItemGroup.getReceiptRuleHitReasons().size() > 0)
                holder.tvPrice.setText(Util.format2Decimal(purchaseItemGroup.getGrossAmount()));
            else
                holder.tvPrice.setText(Util.format2Decimal(purchaseItemGroup.getFinalExportGrossAmount()));
            holder.tvIssueDate.setText(purchaseItemGroup.getIssuingDateLocalFormatted());
            holder.tvReceiptNo.setText(purchaseItemGroup.getReceiptNumber());
            // Attached on every row, but llAction is visible only for rows that have reasons.
            holder.llAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIneligibleTransactionReason(purchaseItemGroup.getReceiptRuleHitReasons());
                }
            });

            // The checkbox ignores direct taps, so a toggle can only go through rlCbPurchaseItem,
            // which updates the group and the checkbox together.
            holder.cbPurchaseItem.setClickable(false);
            // Rows with reasons are shown unchecked and disabled; the group's own isSelect flag is
            // not changed here.
            if(purchaseItemGroup.getReceiptRuleHitReasons().size()>0){
                holder.tvPrice.setTextColor(getResources().getColor(R.color.text_second));
                holder.llAction.setVisibility(View.VISIBLE);
                holder.ivIcon.setVisibility(View.GONE);
                holder.cbPurchaseItem.setChecked(false);
                holder.cbPurchaseItem.setEnabled(false);
                holder.rlCbPurchaseItem.setEnabled(false);
            }else{
                holder.tvPrice.setTextColor(getResources().getColor(R.color.mco_button_colorPrimary));
                holder.llAction.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.rlCbPurchaseItem.setEnabled(true);
                holder.cbPurchaseItem.setEnabled(true);
                holder.llAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bring up a dialog to edit the purchase amount
                        View dialogView = LayoutInflater.from(EditReceiptActivity.this).inflate(R.layout.dialog_edit_text, null);
                        // The dialog uses a custom layout whose own OK and cancel views dismiss
                        // it; no builder buttons are added.
                        final AlertDialog dialog = new AlertDialog.Builder(EditReceiptActivity.this).create();
                        dialog.setView(dialogView);

                        final EditText etPrice = dialogView.findViewById(R.id.eTDialog);
                        final TextInputLayout textInputLayout = dialogView.findViewById(R.id.input_layout);
                        etPrice.setText(holder.tvPrice.getText().toString());
                        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(getString(R.string.required_edit_purchase_amount));
                        TextView btnOk = dialogView.findViewById(R.id.btn_ok);
                        TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);

                        // setting default value
                        etPrice.setText("0.00");
                        // Puts the cursor at the end so that typed digits append on the right,
                        // which is where the watcher's cents-shifting format expects them.
                        etPrice.setSelection(etPrice.getText().toString().length());

                        // keep the input formatted as an amount with two decimals
                        etPrice.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                                if(etPrice==null) return;

                                try
                                {
                                    String rawText = s.toString();

                                    // The listener is detached around its own setText and
                                    // re-attached after it; otherwise rewriting the text would
                                    // fire this method again recursively.
                                    etPrice.removeTextChangedListener(this);

                                    // With no arguments, format returns the pattern unchanged: a
                                    // regex character class that matches dollar signs, commas and
                                    // periods.
                                    String replaceable = String.format("[$,.]");
                                    String digits = rawText.toString().replaceAll(replaceable, "");

                                    // setScale(2) before dividing keeps two decimals in the
                                    // quotient. Empty or non-numeric digits make the BigDecimal
                                    // constructor throw, and the catch below leaves the text as
                                    // typed.
                                    BigDecimal parsed = new BigDecimal(digits).setScale(2,BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

                                    etPrice.setText(parsed.toString());

                                    etPrice.setSelection(parsed.toString().length());
                                    etPrice.addTextChangedListener(this);
                                }
                                catch (Exception e)
                                {
                                    String err = e.getLocalizedMessage();
                                }
                            }
                        });

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Accepts the amount only if it does not exceed the group's export
                                // gross amount. For example, with 50.00 allowed, 60.00 shows the
                                // error and keeps the dialog open, while 45.00 is stored.
                                if(Double.parseDouble(etPrice.getText().toString())<=purchaseItemGroup.getExportGrossAmount()) {
                                    holder.tvPrice.setText(etPrice.getText().toString());
                                    // Storing the amount on the group keeps the edit when the row
                                    // is recycled and rebound, and carries it back in the returned
                                    // transaction.
                                    purchaseItemGroup.setFinalExportGrossAmount(Double.parseDouble(etPrice.getText().toString()));
                                    dialog.dismiss();
                                } else {
                                    textInputLayout.setError(getString(R.string.value_exceed));
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
                // Eligible rows mirror the group's selection flag.
                if(purchaseItemGroup.isSelect())
                    holder.cbPurchaseItem.setChecked(true);
                else
                    holder.cbPurchaseItem.setChecked(false);
            }
            holder.rlCbPurchaseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the checkbox's displayed state and writes it to the group, so the
                    // choice survives view recycling.
                    boolean checked = !holder.cbPurchaseItem.isChecked();
                    purchaseItemGroup.setSelect(checked);

                    holder.cbPurchaseItem.setChecked(checked);
                }
            });

            return convertView;
        }

    }

    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    public class TransactionHolder {
        private TextView tvIssueDate;
        private TextView tvPrice;
        private TextView tvReceiptNo;
        private LinearLayout llAction;
        private LinearLayout llAmount;
        private ImageView ivIcon;
        private CheckBox cbPurchaseItem;
        private RelativeLayout rlCbPurchaseItem;
    }

    /**
     * Only the codes PurchaseAmountRule and MinimumAmountCheckRule (both shown with the
     * minimum-amount text) and MonthsSincePurchaseRule produce text; other codes are skipped. A
     * one-element list gives the plain message. Longer lists give numbered lines, where the number
     * counts only recognised codes: for example, a list of PurchaseAmountRule, another code and
     * MonthsSincePurchaseRule gives "1) minimum…" and "2) months…".
     */
    public void showIneligibleTransactionReason(final ArrayList<String> ruleHitReasons){
        StringBuilder message = new StringBuilder();
        int index = 0;
        for(int i=0; i<ruleHitReasons.size(); i++){
            String ruleHitReason = ruleHitReasons.get(i);
            if(ruleHitReason.equals("PurchaseAmountRule") || ruleHitReason.equals("MinimumAmountCheckRule")){
                index++;
                if(ruleHitReasons.size() == 1)
                    message.append(getString(R.string.rule_type_minimum_amount));
                else
                    message.append(index + ") " + getString(R.string.rule_type_minimum_amount) + "\n");
            }
            if(ruleHitReason.equals("MonthsSincePurchaseRule")){
                index++;
                if(ruleHitReasons.size() == 1)
                    message.append(getString(R.string.rule_type_month_since_purchase));
                else
                    message.append(index + ") " + getString(R.string.rule_type_month_since_purchase) + "\n");
            }
        }
        // No dialog appears when no reason was recognised. The OK handler is empty.
        if(!message.toString().equals(""))
            showAlertWithIconDialog(getString(R.string.title_warning), message.toString(), R.drawable.alert,
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }));
    }

    @Override
    public void onClick(View view) {
        // Lists the transaction-level reasons, not the per-receipt ones.
        if(view.getId() == R.id.llMessageIneligible){
            showIneligibleTransactionReason(mcoTransactionModel.getTransactionRuleHitReasons());
        }else if(view.getId() == R.id.btn_next){
            // Returns the model with RESULT_OK in both modes. Group edits were made on the objects
            // the model supplied.
            Intent data = new Intent();
            data.putExtra("transaction", mcoTransactionModel);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
