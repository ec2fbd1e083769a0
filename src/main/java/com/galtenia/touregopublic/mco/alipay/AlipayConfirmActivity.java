/*
 * Lets the user confirm the Alipay account passed in the intent before the chosen transactions are
 * stamped for refund. The Next button starts a chain: a Wi-Fi and location check through
 * WifiLocationMCOHelper, then a confirmation request whose response supplies an Alipay reference
 * id, then StampHelper stamping with that id, and finally the summary screen. The location check
 * sets isAtAirSide, which is carried through to the summary bundle. alipayReferenceID holds the id
 * between the response and stamping. The other button offers a switch to another refund mode after
 * a warning dialog.
 */
package com.galtenia.touregopublic.mco.alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOClaimSummaryModel;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryCRA;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryTransactionModel;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOTransactionModel;
import com.galtenia.touregopublic.mco.helper.StampHelper;
import com.galtenia.touregopublic.mco.helper.WifiLocationMCOHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AlipayConfirmActivity extends MCOActivity implements View.OnClickListener{
    private static final String DATE_FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private AlipayModel alipayModel;
    /**
     * Transactions to stamp; their doc codes form the docID list of the confirmation request, and
     * the list itself goes to StampHelper.
     */
    private ArrayList<MCOTransactionModel> transactionList;
    /**
     * Passed to StampHelper unchanged.
     */
    private String transactionIdsHash;
    private TextView tv_alipay_user_id;
    private TextView tv_alipay_login_id;
    private StampHelper stampHelper;
    private WifiLocationMCOHelper wifiLocationMCOHelper;
    private String alipayReferenceID;
    /**
     * Defaults to true but is overwritten by the location callback before confirmation runs.
     */
    private boolean isAtAirSide = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stampHelper = new StampHelper(this);
        setTitle(getResources().getString(R.string.alipay));
        tv_alipay_user_id = (TextView) findViewById(R.id.tv_alipay_user_id);
        tv_alipay_login_id = (TextView) findViewById(R.id.tv_alipay_login_id);
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);

        // A missing extra leaves its field null. A null alipayModel leaves both TextViews as laid
        // out and makes confirmAlipayAccount do nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alipayModel = extras.getParcelable("alipayModel");
            transactionList = extras.getParcelableArrayList("transactionList");
            transactionIdsHash = extras.getString("transactionIdsHash");
        }

        if(alipayModel!=null){
            tv_alipay_login_id.setText(alipayModel.getAlipayUserLoginId());
            tv_alipay_user_id.setText(alipayModel.getAlipayUserIdName());
        }

        findViewById(R.id.btn_refund_mode).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_alipay;
    }

    @Override
    public void onClick(final View view) {
        if(view.getId() == R.id.btn_refund_mode){
            // Cancel has a null listener, so only OK leads to openRefundMode.
            showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.change_another_refund_mode), -1, DialogButton.newInstance(
                    getString(R.string.btn_cancel),
                    null
                    ), DialogButton.newInstance(
                            getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openRefundMode();
                                }
                            }
                ));
        } else if(view.getId() == R.id.btn_next){
            checkWifiAndLocation();
        }
    }

    public void checkWifiAndLocation(){
        // Loading is shown before the asynchronous check. The outside-zone branch hides it, while
        // the inside branch leaves it up through confirmation and stamping.
        showLoading();
    wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
        @Override
        public void insideRefundZone(boolean isAtAirSideFlag) {
            // Stored on the field because the response handler calls stampTransaction with this
            // value after the confirmation reply arrives.
            isAtAirSide = isAtAirSideFlag;
            confirmAlipayAccount();
        }

        @Override
        public void outSideRefundZone() {
            hideMessage();
            promptAlertNotInZone();
        }
    });
    }

    /**
     * Sends the account confirmation; the reply comes back through onNetworkResponseSuccess, which
     * starts stamping.
     */
    public void confirmAlipayAccount(){
        if(alipayModel!=null){
            Date date = new Date();
            HashMap<String, Object> params = new HashMap<>();
            params.put("outOrderNo", alipayModel.getOutOrderNo());
            // Formats the current moment as year-month-day hour:minute:second, using the device's
            // default time zone and locale.
            params.put("confirmDate", new SimpleDateFormat(DATE_FULL_FORMAT).format(date));
            params.put("alipayUserId", alipayModel.getAlipayUserId());
            params.put("alipayUserIdName", alipayModel.getAlipayUserIdName());
            params.put("alipayUserLoginId", alipayModel.getAlipayUserLoginId());
            ArrayList<Map<String, Object>> docIDList = new ArrayList<>();
            // Each transaction becomes a one-entry map, so two transactions give docID = [{docId:
            // code1}, {docId: code2}]. transactionList must be non-null at this point.
            for(MCOTransactionModel transactionModel : transactionList){
                Map<String, Object> docIDMap = new HashMap<>();
                docIDMap.put("docId", transactionModel.getDocIdentifierNumericCode());
                docIDList.add(docIDMap);
            }

            params.put("docID", docIDList);
            NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_ALIPAY_ACCOUNT_CONFIRMATION), params);
            // The token is read from preferences each time a request is built.
            request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
            makeNetworkRequest(request);
        }
    }

    @Override
    public void promptAlertNotInZone() {
        // OK only closes the dialog, and the user stays on this screen.
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.not_in_refund_zone), R.drawable.alert, DialogButton.newInstance(
                getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }
        ));
    }

    /**
     * The isAtAirSide parameter shadows the field, so the callbacks below use the value passed in.
     */
    public void stampTransaction(final boolean isAtAirSide, final String alipayReferenceId){
        // "alipay" is sent as the stamping method, and the same string goes into the summary
        // bundle as refundMethod.
        stampHelper.stampTransactionAlipay(transactionList, transactionIdsHash, "alipay", alipayReferenceId, new StampHelper.StampSuccessCallBack() {
            @Override
            public void onStampSuccess(MCOClaimSummaryModel mcoClaimSummaryModel, ArrayList<MCOSummaryCRA> mcoSummaryCRAS, HashMap<String, ArrayList<MCOSummaryTransactionModel>> groupStampCraTransMap) {
                hideLoading();

                Bundle bundle = new Bundle();
                bundle.putParcelable("claimSummary", mcoClaimSummaryModel);
                bundle.putParcelableArrayList("cras", mcoSummaryCRAS);
                // The HashMap travels as a Serializable. The "isAtAirside" key is spelled with a
                // different case from the field, and the receiving screen must use this exact
                // spelling.
                bundle.putSerializable("craTransaction", groupStampCraTransMap);
                bundle.putBoolean("isAtAirside", isAtAirSide);
                bundle.putString("refundMethod", "alipay");
                // The success path passes true along with the full claim data, while
                // onCustomInspection passes false with only the airside flag.
                openMCOSummary(bundle, true);
            }

            @Override
            public void onFail(String message) {
                hideLoading();
                showAlertWithIconDialog(getString(R.string.title_warning), message, -1, DialogButton.newInstance(
                        getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }
                ));
            }

            @Override
            public void onCustomInspection() {
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAtAirside", isAtAirSide);
                openMCOSummary(bundle, false);
            }
        });
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException e) {
        // Hides the message before the base class handles the error.
        hideMessage();
        super.onNetworkResponseError(networkJsonResponse, e);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // Only a response whose URL matches the confirmation API, compared without regard to case,
        // goes on to stamping. Any other response hides the message and is handed to the base
        // class.
        if(APIConstants.getApi(APIConstants.API_ALIPAY_ACCOUNT_CONFIRMATION).equalsIgnoreCase(response.getRequest().getUrl())){
            try {
                // The id is read at result.message.alipayReferenceId. A missing key throws
                // JSONException, which is only printed, so stamping does not start.
                alipayReferenceID = response.getJsonObjectData().getJSONObject("result").getJSONObject("message").get("alipayReferenceId").toString();
                stampTransaction(isAtAirSide, alipayReferenceID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideMessage();
            super.onNetworkResponseSuccess(response);
        }
    }

}
