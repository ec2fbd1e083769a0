/*
 * Shows the refund wallet: today's date and four totals for sales, refunded, approved and
 * provisional amounts, plus buttons that open tickets, receipts, a refund statements fragment and
 * one tooltip per total. On creation it requests the wallet from the server. A matching success
 * reply fills the totals from the parsed model and sets the activity result with the provisional
 * amount. A server error or a failed connection instead makes it compute the totals from locally
 * stored tickets. Back presses pop the statements fragment before leaving the screen.
 */
package com.galtenia.touregopublic.refund.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.modelresponse.RefundWalletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class RefundScreenActivity extends HasBackActivity implements View.OnClickListener {

    /**
     * Shows today's date as written by setupView.
     */
    private TextView tvDate;
    private TextView btnTicket;
    private TextView btnReceipts;
    private TextView btnRefundStatements;

    /**
     * Total views filled either from the server model by setData or from local tickets by
     * loadDataFromLocal.
     */
    private TextView tvSales;
    private TextView tvRefunded;
    private TextView tvApproved;
    private TextView tvProvisional;

    /**
     * Each tooltip button shows its explanation anchored to itself through onClick.
     */
    private Button tooltipSale;
    private Button tooltipRefunded;
    private Button tooltipApproved;
    private Button tooltipProvision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.app_color_light);

        setTitle(R.string.refund_title);
        setupView();
    }

    /**
     * Binds the views, routes every button to this activity's onClick, writes the date and then
     * starts the wallet request.
     */
    private void setupView() {


        tvDate = (TextView) findViewById(R.id.refund_wallet_date);
        tvSales = (TextView) findViewById(R.id.refund_wallet_total_sales);
        tvRefunded = (TextView) findViewById(R.id.refund_wallet_total_refunded);
        tvApproved = (TextView) findViewById(R.id.refund_wallet_total_approved);
        tvProvisional = (TextView) findViewById(R.id.refund_wallet_total_provisional);
        btnTicket = (TextView) findViewById(R.id.refund_wallet_ticket_button);
        btnReceipts = (TextView) findViewById(R.id.refund_wallet_receipt_button);
        btnRefundStatements = (TextView) findViewById(R.id.refund_wallet_refund_statements_button);
        tooltipSale = (Button) findViewById(R.id.btn_tooltip_sale_amount);
        tooltipRefunded = (Button) findViewById(R.id.btn_tooltip_refunded_amount);
        tooltipApproved = (Button) findViewById(R.id.btn_tooltip_approved_amount);
        tooltipProvision = (Button) findViewById(R.id.btn_tooltip_provision_amount);

        tooltipSale.setOnClickListener(this);
        tooltipApproved.setOnClickListener(this);
        tooltipProvision.setOnClickListener(this);
        tooltipRefunded.setOnClickListener(this);
        btnTicket.setOnClickListener(this);
        btnReceipts.setOnClickListener(this);
        btnRefundStatements.setOnClickListener(this);

        final Calendar calendar = Calendar.getInstance();
        // The pattern puts spaced hyphens between a four-digit year, two-digit month and two-digit
        // day, using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd");
        String date = sdf.format(calendar.getTime());
        tvDate.setText(date);

        loadRefundWallet();
    }

    private void setData(RefundWalletResponseModel refundWalletResponseModel) {
        // A null model leaves the totals as they are.
        if (refundWalletResponseModel == null) return;
        tvSales.setText(refundWalletResponseModel.getTotalSaleString(this));
        tvRefunded.setText(refundWalletResponseModel.getTotalRefundedString(this));
        tvApproved.setText(refundWalletResponseModel.getTotalApprovedString(this));
        tvProvisional.setText(refundWalletResponseModel.getTotalProvisionalString(this));
    }

    /**
     * Sums over every local ticket and each of its group receipts. Example: a PROCESSED ticket
     * with refunded date 0 and two group receipts with sale GST 3.5 and 1.5 and sales 50 and 20
     * adds 5.0 to approved and 70.0 to sales, while refunded and provisional stay 0.0.
     */
    private void loadDataFromLocal() {
        double sales = 0.0;
        double refunded = 0.0;
        double approved = 0.0;
        double provisional = 0.0;

        ArrayList<EtrsTicketModel> etrsTicketModelArrayList = EtrsTicketHandler.getInstance(this).getAllTicketDateDesc();
        for (EtrsTicketModel aModel : etrsTicketModelArrayList) {
            ArrayList<GroupReceiptModel> groupReceiptModelArrayList = aModel.getAllGroupReceipts(this);
            EtrsTicketModel.STATE aState = aModel.getStatus();
            for (GroupReceiptModel eModel : groupReceiptModelArrayList) {

                // The two PROCESSED checks split on the refunded date: zero counts as approved, a
                // positive date as refunded, and a negative value counts as neither.
                if (aState == EtrsTicketModel.STATE.PROCESSED
                        && aModel.getRefundedDate() == 0) {
                    approved += eModel.getGSTAmountFromSale(this);
                }

                if (aState == EtrsTicketModel.STATE.PROCESSED
                        && aModel.getRefundedDate() > 0) {
                    refunded += eModel.getReceiptsTotalGSTRefund(this);
                }

                // Provisional tickets add their GST refund total, not the GST from sale used for
                // approved.
                if (aState == EtrsTicketModel.STATE.PROVISIONAL) {
                    provisional += eModel.getReceiptsTotalGSTRefund(this);
                }

                // Sales are added for every group receipt, whatever the ticket's state, so drafts
                // count too.
                sales += eModel.getReceiptsTotalSales(this);
            }
        }
        tvSales.setText(Util.format2Decimal(sales));
        tvRefunded.setText(Util.format2Decimal(refunded));
        tvApproved.setText(Util.format2Decimal(approved));
        tvProvisional.setText(Util.format2Decimal(provisional));

    }

    /**
     * Sends an empty parameter map with the user token header; the reply comes back through the
     * onNetwork callbacks below.
     */
    private void loadRefundWallet() {
        showLoading(getString(R.string.loading));

        HashMap<String, Object> params = new HashMap<String, Object>();
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET), params);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);

    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
        // The URL check makes sure only the wallet reply is parsed here; other responses pass
        // through after the base handling.
        if (APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET).equalsIgnoreCase(response.getRequest().getUrl())) {
            JSONObject jsonObject = response.getJsonObjectData();
            Type walletType =
                    new TypeToken<RefundWalletResponseModel>() {
                    }.getType();
            RefundWalletResponseModel refundWalletResponseModel = new GsonBuilder().serializeNulls().create()
                    .fromJson(jsonObject.toString(), walletType);
            Intent intent = new Intent();
            // The provisional total string is returned under "KEY_REFUND_WALLET_AMOUNT" with
            // RESULT_OK for the activity that started this one.
            intent.putExtra("KEY_REFUND_WALLET_AMOUNT", refundWalletResponseModel.getTotalProvisionalString(this));
            setResult(RESULT_OK, intent);
            setData(refundWalletResponseModel);

        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        // A server-reported error falls back to the totals computed from local tickets.
        super.onNetworkResponseError(response, error);
        loadDataFromLocal();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // A failed connection also falls back to local totals, after the loading message is
        // hidden.
        hideMessage();
        super.onNetworkConnectionError(error);
        loadDataFromLocal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.refund_wallet_ticket_button:
                openTicketList();
                break;

            case R.id.refund_wallet_receipt_button:
                openReceiptList(true);
                break;

            case R.id.refund_wallet_refund_statements_button:
                // The statements fragment is added over refund_wallet_layout_full_2 with slide
                // animations and put on the back stack, so the back key removes it instead of
                // closing the screen.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                        R.anim.slide_in_left, R.anim.slide_out_left,
                        R.anim.slide_in_right, R.anim.slide_out_right);

                NewRefundStatementsFragment refundStatementsFragment = NewRefundStatementsFragment.newInstance(this);
                transaction.add(R.id.refund_wallet_layout_full_2, refundStatementsFragment, refundStatementsFragment.getClass().getName());
                transaction.addToBackStack(getClass().getName());
                transaction.commit();
                break;

            case R.id.btn_tooltip_sale_amount:
                Util.showTooltip(this, getString(R.string.tooltip_sale_amount), tooltipSale);
                break;
            case R.id.btn_tooltip_approved_amount:
                Util.showTooltip(this, getString(R.string.tooltip_approved_amount), tooltipApproved);
                break;
            case R.id.btn_tooltip_provision_amount:
                Util.showTooltip(this, getString(R.string.tooltip_provisional_amount), tooltipProvision);
                break;
            case R.id.btn_tooltip_refunded_amount:
                Util.showTooltip(this, getString(R.string.tooltip_refunded_amount), tooltipRefunded);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // With exactly one entry left, popping returns to the wallet view, so the refund title is
        // set back first; with none, the activity closes as usual.
        int countFragment = fragmentManager.getBackStackEntryCount();
        if (countFragment > 0) {

            if (countFragment == 1) {
                setTitle(R.string.refund_title);
            }
            fragmentManager.popBackStack();

        } else {
            super.onBackPressed();

        }
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_refund_wallet_layout;
    }
}
