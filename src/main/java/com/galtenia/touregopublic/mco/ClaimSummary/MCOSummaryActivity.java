/*
 * Shows the claim summary that ends the claim flow. onCreate reads the claim model, the CRA list,
 * the per-CRA transaction map, the airside flag and the refund method from the launching intent's
 * extras. It fills the fixed text views and inflates one row per CRA into llCra. Each row's
 * details link opens MCOSummaryTransactionActivity with that CRA and its transactions, looked up
 * by id in the shared map. Back press, the next button and the right toolbar button show the same
 * quit confirmation. Confirming calls checkSurvey, and the network callbacks then finish this
 * screen and open either the survey page returned by the server or the home page.
 */
package com.galtenia.touregopublic.mco.ClaimSummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MCOSummaryActivity extends MCOActivity implements View.OnClickListener {

    private TextView btn_direction;
    private TextView tv_status;
    private TextView tv_refund;
    private ImageView iv_status;
    private TextView tv_refund_title;
    private TextView tv_refund_details;
    private TextView tv_refund_header;
    private TextView tv_refund_message;
    private TextView tv_declaration;
    private TextView tv_transaction_detail;
    private TextView tv_enquiries;
    private TextView tv_validationDate;
    private TextView tv_exitPoint;
    private TextView tvName,tvPassport,tv_dt_refund_header,tv_dt_refund_message;

    private MCOClaimSummaryModel mcoClaimSummaryModel;
    private ArrayList<MCOSummaryCRA> mcoSummaryCRAArrayList;
    /**
     * Transactions grouped by CRA id. The map is only read when a row's details link is tapped, so
     * an id with no entry sends a null transactionList extra.
     */
    private HashMap<String, ArrayList<MCOSummaryTransactionModel>> mcoSummaryTransactionModelHashMap;
    private Boolean isAtAirside = false;

    /**
     * Starts empty rather than null, so without intent extras the "cash" test below still runs.
     * Bundle.getString returns null when the refundMethod extra is absent.
     */
    private String refundMethod = "";


    /**
     * Back does not close the screen directly. Only the Yes button leads anywhere, through
     * checkSurvey, whose response decides where the user goes.
     */
    @Override
    public void onBackPressed() {
        showAlertWithIconDialog(
                getString(R.string.title_warning),
                getString(R.string.quit_mco),
                -1,
                DialogButton.newInstance(
                        getString(R.string.btn_no),
                        null
                ),
                DialogButton.newInstance(
                        getString(R.string.btn_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkSurvey();
                            }
                        }
                )
        );

    }


        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_claim_summary));

        // The next button is routed to this activity's onClick. The directions button gets the
        // same listener at the end of onCreate.
        findViewById(R.id.btn_next).setOnClickListener(this);
        btn_direction = (TextView) findViewById(R.id.btn_direction);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_refund_title = (TextView) findViewById(R.id.tv_refund_title);


        tv_refund_details = (TextView) findViewById(R.id.tv_refundDetails);
        tv_refund_header = (TextView) findViewById(R.id.tv_refund_header);
        tv_refund_message = (TextView) findViewById(R.id.tv_refund_message);
        tv_declaration = (TextView) findViewById(R.id.tv_declaration);
        tv_transaction_detail = (TextView) findViewById(R.id.tv_transaction_detail);
        tv_enquiries = (TextView) findViewById(R.id.tv_enquiries);
        tv_validationDate = (TextView) findViewById(R.id.tv_validationDate);
        tv_exitPoint = (TextView) findViewById(R.id.tv_exitPoint);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPassport = (TextView) findViewById(R.id.tvPassport);
        tv_dt_refund_header = (TextView) findViewById(R.id.tv_dt_refund_header);
        tv_dt_refund_message = (TextView) findViewById(R.id.tv_dt_refund_message);


        // Every text and row below depends on these extras. Without them the views keep their
        // layout defaults, and only the directions button visibility further down is set.
        if (getIntent() != null  && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            mcoClaimSummaryModel = extras.getParcelable("claimSummary");
            mcoSummaryCRAArrayList = extras.getParcelableArrayList("cras");
            // The unchecked cast relies on the sender having put a HashMap of String to
            // transaction lists under "craTransaction".
            mcoSummaryTransactionModelHashMap = (HashMap<String, ArrayList<MCOSummaryTransactionModel>>) extras.getSerializable("craTransaction");
            isAtAirside = extras.getBoolean("isAtAirside");
            refundMethod = extras.getString("refundMethod");


            if (mcoClaimSummaryModel != null) {

                // The string is built before the payment-type check. For example, payment type
                // "Card", label "Refund" and amount "12.50" give "Card | Refund: 12.50". It is
                // only shown when the payment type is non-null and non-empty.
                String finalRefundAmount = mcoClaimSummaryModel.getPaymentType() + " | " +  mcoClaimSummaryModel.getRefundAmountText() + ": " +  mcoClaimSummaryModel.getRefundAmount();

                if (mcoClaimSummaryModel.getPaymentType() != null && !mcoClaimSummaryModel.getPaymentType().equals("")) {
                    tv_refund.setVisibility(View.VISIBLE);
                    tv_refund.setText(finalRefundAmount);

                } else {
                    tv_refund.setVisibility(View.GONE);
                }


                tv_refund_details.setText(mcoClaimSummaryModel.getRefundDetailsHeader());


                // An empty static text hides the message view instead of leaving a blank line.
                if (mcoClaimSummaryModel.getStaticText().equals("")) {
                    tv_refund_message.setVisibility(View.GONE);
                } else {
                    tv_refund_message.setVisibility(View.VISIBLE);
                    tv_refund_message.setText(mcoClaimSummaryModel.getStaticText());
                }


                // Name, passport, validation date and exit point all use the same pattern: label
                // text, one space, then the value.
                String finalName= mcoClaimSummaryModel.getTouristNameText() + " " + mcoClaimSummaryModel.getTouristName();

                tvName.setText(finalName);


                String finalPassport= mcoClaimSummaryModel.getPassportNumberText() + " " + mcoClaimSummaryModel.getPassportNumber();

                tvPassport.setText(finalPassport);


                tv_declaration.setText(mcoClaimSummaryModel.getDeclarationText());
                tv_enquiries.setText(mcoClaimSummaryModel.getCraContactText());


                String finalValidationDate= mcoClaimSummaryModel.getValidatedOnText() + " " + mcoClaimSummaryModel.getValidatedOn();

                tv_validationDate.setText(finalValidationDate);

                String finalExitPoint= mcoClaimSummaryModel.getExitPointText() + " " + mcoClaimSummaryModel.getExitPoint();


                tv_exitPoint.setText(finalExitPoint);


                // The header appears only when a masked card number exists. It joins the payment
                // type and the number with five spaces.
                if(mcoClaimSummaryModel.getMaskedCreditCardNumber() != null && !mcoClaimSummaryModel.getMaskedCreditCardNumber().equals("")) {
                    tv_refund_header.setVisibility(View.VISIBLE);
                    tv_refund_header.setText(mcoClaimSummaryModel.getPaymentType() + "     " + mcoClaimSummaryModel.getMaskedCreditCardNumber());

                } else {
                    tv_refund_header.setVisibility(View.GONE);
                }

                // The downtown header and message are always shown or hidden together, based on
                // the single downtown flag.
                if (mcoClaimSummaryModel.getIsDowntownInitiated()){
                    tv_dt_refund_header.setVisibility(View.VISIBLE);
                    tv_dt_refund_message.setVisibility(View.VISIBLE);
                    tv_dt_refund_header.setText(mcoClaimSummaryModel.getDowntownHeaderText());
                    tv_dt_refund_message.setText(mcoClaimSummaryModel.getDowntownMessage());
                } else {
                    tv_dt_refund_header.setVisibility(View.GONE);
                    tv_dt_refund_message.setVisibility(View.GONE);
                }

            }


            // Null entries in the CRA list are skipped, so the number of rows can be lower than
            // the list size.
            if (mcoSummaryCRAArrayList != null) {

                for (int i = 0; i < mcoSummaryCRAArrayList.size(); i++) {

                    // Declared final so that this row's click listener captures this iteration's
                    // CRA. Each row goes in at index 0 of llCra, so the rows end up in reverse
                    // list order: CRAs A, B, C display as C, B, A.
                    final MCOSummaryCRA mcoSummaryCRA = mcoSummaryCRAArrayList.get(i);

                    if (mcoSummaryCRA != null) {


                        ViewGroup craGroup = (ViewGroup) findViewById(R.id.llCra);


                        // The row is inflated without a parent, so its layout parameters are
                        // supplied explicitly when it is added to the container.
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View convertView = inflater.inflate(R.layout.item_mco_cra, null);


                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // setMargins takes pixels, so the 15-pixel gap below each row is not
                        // scaled for screen density.
                        params.setMargins(0, 0, 0, 15);

                        // each new CRA row is inserted at the top
                        craGroup.addView(convertView, 0, params);


                        TextView tvCraName = (TextView) convertView.findViewById(R.id.tvCraName);

                        TextView tvCraTotalRefund = (TextView) convertView.findViewById(R.id.tvCraTotalRefund);
                        TextView tvCraTotalPurchaseAmount = (TextView) convertView.findViewById(R.id.tvCraTotalPurchaseAmount);
                        TextView tvNoOfTransaction = (TextView) convertView.findViewById(R.id.tvNoOfTransaction);
                        TextView tvShowDetails = (TextView) convertView.findViewById(R.id.tvShowDetails);


                        tvCraName.setText(mcoSummaryCRA.getName());
                        tvCraTotalPurchaseAmount.setText(Util.format2Decimal(Double.valueOf(mcoSummaryCRA.getTotalPurchaseAmount())));
                        tvCraTotalRefund.setText(Util.format2Decimal(Double.valueOf(mcoSummaryCRA.getTotalGstRefund())));
                        tvNoOfTransaction.setText(String.valueOf(mcoSummaryCRA.getNoOfTransaction()));



                        tvShowDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(MCOSummaryActivity.this, MCOSummaryTransactionActivity.class);
                                // The transaction list is looked up when the link is tapped, not
                                // when the row is built, using the CRA's id as the map key.
                                intent.putExtra("transactionList", mcoSummaryTransactionModelHashMap.get(mcoSummaryCRA.getId()));
                                intent.putExtra("cras", mcoSummaryCRA);
                                startActivity(intent);
                            }
                        });



                    }
                }
            }

        }



        // Only the "cash" method, or a null refund method, shows the directions button. With no
        // extras refundMethod stays "", which is not "cash", so the button is hidden.
        if (refundMethod != null && !refundMethod.equals("cash")) {
            btn_direction.setVisibility(View.GONE);
        } else {
            btn_direction.setVisibility(View.VISIBLE);
        }

        btn_direction.setOnClickListener(this);
        // LinkMovementMethod lets links inside tvRefund's text respond to taps.
        final TextView tvRefundMsg = (TextView) findViewById(R.id.tvRefund);
        tvRefundMsg.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Does nothing. The CRA rows are built directly in onCreate.
     */
    protected void setupListView() {}
        /**
         * Shows the loading indicator and sends a GET to the survey endpoint, with the stored user
         * token in the USER-TOKEN header. Each of the three network callbacks below hides the
         * indicator again.
         */
        public void checkSurvey () {
            showLoading();

            NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkGet(APIConstants.getApi(APIConstants.API_SURVERY));
            request.addHeader("USER-TOKEN",PrefUtil.getUserToken(this));
            makeNetworkRequest(request);
        }

        @Override
        public void onNetworkResponseSuccess (NetworkJsonResponse response){
            hideLoading();
            super.onNetworkResponseSuccess(response);

            // Responses are matched to the survey call by comparing URLs without regard to case.
            // Responses to any other request only hide the loading indicator and reach the
            // superclass.
            if (APIConstants.getApi(APIConstants.API_SURVERY).equalsIgnoreCase(response.getRequest().getUrl())) {
                JSONObject jsonObjectData = response.getJsonObjectData();

                try {

                    // getString throws JSONException when the "url" key is missing, and the catch
                    // block below then sends the user home.
                    String url = jsonObjectData.getString("url");

                    if (url != null && !url.equals("")) {

                        // The screen is finished before the next page opens, so back navigation
                        // does not return to the summary. An empty URL falls through to the home
                        // page.
                        finish();
                        openMCOWebPage(url);
                        return;
                    }

                    finish();
                    openHomePage();

                } catch (JSONException e) {

                    finish();
                    openHomePage();

                }

            }
        }

        /**
         * Any connection failure goes home, without checking which request failed.
         */
        @Override
        public void onNetworkConnectionError (VolleyError error){

            hideLoading();
            finish();
            openHomePage();
        }

        @Override
        public void onNetworkResponseError (NetworkJsonResponse response, RestClientException error){
            hideLoading();

            // Server errors navigate home only for the survey request. Errors from other requests
            // just hide the loading indicator.
            if (APIConstants.getApi(APIConstants.API_SURVERY).equalsIgnoreCase(response.getRequest().getUrl())) {

                finish();
                openHomePage();

            }


        }

        @Override
        protected boolean hasLeftButton () {
            return false;
        }

        @Override
        public void onClick (View view){

            if (view.getId() == R.id.btn_next) {


                showAlertWithIconDialog(
                        getString(R.string.title_warning),
                        getString(R.string.quit_mco),
                        -1,
                        DialogButton.newInstance(
                                getString(R.string.btn_no),
                                null
                        ),
                        DialogButton.newInstance(
                                getString(R.string.btn_yes),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkSurvey();
                                    }
                                }
                        )
                );


        } else if (view.getId() == R.id.btn_direction) {

            // The directions button opens the map screen through the base class, with the argument
            // true.
            openMCOMap(true);


        }

    }

    /**
     * The right toolbar button asks the same quit question as back and next, so all three exits
     * pass through checkSurvey.
     */
    @Override
    protected void onRightButtonClick ( View view){
        showAlertWithIconDialog(
                getString(R.string.title_warning),
                getString(R.string.quit_mco),
                -1,
                DialogButton.newInstance(
                        getString(R.string.btn_no),
                        null
                ),
                DialogButton.newInstance(
                        getString(R.string.btn_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkSurvey();
                            }
                        }
                )
        );
    }


    /**
     * Supplies the content layout to the base class. Its view ids, such as llCra, btn_next and
     * tvRefund, are looked up in onCreate.
     */
    @Override
    protected int getActivityLayout () { return R.layout.activity_mcosummary; }

    /**
     * A list adapter that binds the same CRA row layout and details link as the loop in onCreate.
     * It reads transactions from the activity's shared map.
     */
    public class CraAdapter extends BaseAdapter {

        protected Context context;

        private ArrayList<MCOSummaryCRA> mcoSummaryCRAArrayList;



        public CraAdapter(Context context, ArrayList<MCOSummaryCRA> mcoSummaryCRAArrayList) {

            this.context = context;

            this.mcoSummaryCRAArrayList = mcoSummaryCRAArrayList;
        }

        @Override
        public int getCount() {
            return mcoSummaryCRAArrayList.size();
        }

        @Override
        public MCOSummaryCRA getItem(int position) {
            return mcoSummaryCRAArrayList.get(position);
        }



        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {


            // A recycled row is reused as it is, and only a missing view is inflated, this time
            // attached to the parent's layout parameters.
            if(v==null){
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mco_cra,parent, false);
            }

            TextView tvCraName = (TextView) v.findViewById(R.id.tvCraName);

            TextView tvCraTotalRefund = (TextView) v.findViewById(R.id.tvCraTotalRefund);
            TextView tvCraTotalPurchaseAmount = (TextView) v.findViewById(R.id.tvCraTotalPurchaseAmount);
            TextView tvNoOfTransaction = (TextView) v.findViewById(R.id.tvNoOfTransaction);
            TextView tvShowDetails = (TextView) v.findViewById(R.id.tvShowDetails);


            tvCraName.setText(getItem(position).getName());
            tvCraTotalPurchaseAmount.setText(Util.format2Decimal(Double.valueOf(getItem(position).getTotalPurchaseAmount())));
            tvCraTotalRefund.setText(Util.format2Decimal(Double.valueOf(getItem(position).getTotalGstRefund())));
            tvNoOfTransaction.setText(String.valueOf(getItem(position).getNoOfTransaction()));



            // The listener is replaced on every bind, so a recycled row always opens the CRA at
            // its current position.
            tvShowDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MCOSummaryActivity.this, MCOSummaryTransactionActivity.class);
                    intent.putExtra("transactionList", mcoSummaryTransactionModelHashMap.get(getItem(position).getId()));
                    intent.putExtra("cras", getItem(position));
                    startActivity(intent);
                }
            });


            return v;
        }
    }



}
