/*
 * Lets a user pick how a refund is paid out for the transactions passed in through the intent:
 * credit card, Alipay, cash or e-voucher. onCreate reads transactionList and transactionIdsHash
 * from the extras and wires the four option rows, and each click forwards those two values to the
 * next step. The card path asks the server for saved cards and opens either a card picker or an
 * add-card screen; the cash path confirms, checks Wi-Fi and location through
 * WifiLocationMCOHelper, stamps the transactions through StampHelper and opens the summary. Alipay
 * availability is kept in preferences, so a failed Alipay attempt greys out that row until a later
 * success.
 */
package com.galtenia.touregopublic.mco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOClaimSummaryModel;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryCRA;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryTransactionModel;
import com.galtenia.touregopublic.mco.card.CardModel;
import com.galtenia.touregopublic.mco.card.MCOAddCardActivity;
import com.galtenia.touregopublic.mco.card.MCOCardActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOTransactionModel;
import com.galtenia.touregopublic.mco.helper.StampHelper;
import com.galtenia.touregopublic.mco.helper.WifiLocationMCOHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundModeActivity extends MCOActivity implements View.OnClickListener {

    /**
     * The four option rows; a click on any of them reaches onClick, which tells them apart by view
     * id.
     */
    private RelativeLayout rvCreditCard, rvAlipay, rvCash, rveVoucher;
    /**
     * Starts empty in onCreate and is replaced only when the extras hold a non-empty list, so
     * later code can check its size without a null test.
     */
    private ArrayList<MCOTransactionModel> transactionList;
    /**
     * Stays null when the extras carry no transaction list.
     */
    private String transactionIdsHash;
    private WifiLocationMCOHelper wifiLocationMCOHelper;
    private StampHelper stampHelper;
    private ArrayList<CardModel> cardList;
    private TextView tvAlipayTitle;
    /**
     * Overlay shown over the Alipay row while Alipay is marked unavailable.
     */
    private View viewDisable;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the Alipay request code changes anything here; every other result
        // leaves the rows as they are.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Result of the Alipay flow
            if (requestCode == AppConstants.RequestCode.REQUEST_ALIPAY_CODE) {
                Bundle bundle = data.getExtras();
                // A missing bundle or a false isAlipayFail both take the success branch, which
                // stores Alipay as available and restores the row's colour, listener and enabled
                // state.
                if (bundle != null && bundle.getBoolean("isAlipayFail", false)) {
                    PrefUtil.setAliPayAvailable(this, false);
                    tvAlipayTitle.setTextColor(getResources().getColor(R.color.text_second));
                    viewDisable.setVisibility(View.VISIBLE);
                    rvAlipay.setOnClickListener(null);
                    rvAlipay.setEnabled(false);
                } else {
                    PrefUtil.setAliPayAvailable(this, true);
                    tvAlipayTitle.setTextColor(getResources().getColor(R.color.text_primary));
                    viewDisable.setVisibility(View.GONE);
                    rvAlipay.setOnClickListener(this);
                    rvAlipay.setEnabled(true);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_select_refund_mode));
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);
        stampHelper = new StampHelper(this);
        transactionList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // A missing, null or empty list ends in a warning whose OK button closes this screen and
        // opens the home page; the rest of onCreate still runs, so the rows are wired up behind
        // the dialog.
        if (bundle != null && bundle.<MCOTransactionModel>getParcelableArrayList("transactionList") != null && bundle.getParcelableArrayList("transactionList").size() > 0) {
            transactionList = bundle.getParcelableArrayList("transactionList");
            transactionIdsHash = bundle.getString("transactionIdsHash");
        } else {
            showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefundModeActivity.this.finish();
                    openHomePage();
                }
            }));
        }

        rvCreditCard = findViewById(R.id.rvCreditCard);
        rvAlipay = findViewById(R.id.rvAlipay);
        rvCash = findViewById(R.id.rvCash);
        rveVoucher = findViewById(R.id.rveVoucher);

        tvAlipayTitle = findViewById(R.id.tvAlipayTtitle);
        viewDisable = findViewById(R.id.viewDisable);

        rvCreditCard.setOnClickListener(this);
        // Set before the availability check below, which may clear it again, so the stored
        // preference decides whether the Alipay row responds.
        rvAlipay.setOnClickListener(this);
        rvCash.setOnClickListener(this);
        rveVoucher.setOnClickListener(this);


        // Reapplies the state saved by onActivityResult, so a recorded Alipay failure keeps the
        // row disabled when this screen is opened again.
        if (PrefUtil.getIsAliPayAvailable(this)) {
            tvAlipayTitle.setTextColor(getResources().getColor(R.color.text_primary));
            viewDisable.setVisibility(View.GONE);
            rvAlipay.setOnClickListener(this);
            rvAlipay.setEnabled(true);
        } else {
            tvAlipayTitle.setTextColor(getResources().getColor(R.color.text_second));
            viewDisable.setVisibility(View.VISIBLE);
            rvAlipay.setOnClickListener(null);
            rvAlipay.setEnabled(false);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_refund_mode;
    }


    /**
     * Sends a request with no parameters for the user's saved cards, with the stored user token as
     * a header; the answer arrives in onNetworkResponseSuccess, which hides the loading indicator.
     */
    public void loadSavedCreditCard() {
        showLoading(getString(R.string.loading));
        cardList = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();

        NetworkJsonRequest networkJsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD), params);
        networkJsonRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(RefundModeActivity.this));
        makeNetworkRequest(networkJsonRequest);
    }


    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {
        super.onNetworkResponseSuccess(networkJsonResponse);
        if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD))) {
            hideLoading();
            JSONObject object = networkJsonResponse.getJsonObjectData();
            try {
                JSONArray array = object.getJSONArray("result");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<CardModel> type at
                // runtime, which Gson needs to build CardModel elements instead of generic maps.
                Type type = new TypeToken<List<CardModel>>() {
                }.getType();
                cardList = gson.fromJson(array.toString(), type);
                if (cardList.size() > 0) {
                    Intent intent = new Intent(RefundModeActivity.this, MCOCardActivity.class);
                    intent.putExtra("cards", cardList);
                    intent.putExtra("transactionList", transactionList);
                    intent.putExtra("transactionIdsHash", transactionIdsHash);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RefundModeActivity.this, MCOAddCardActivity.class);
                    intent.putExtra("transactionList", transactionList);
                    intent.putExtra("transactionIdsHash", transactionIdsHash);
                    startActivity(intent);
                }
            } catch (Exception e) {
                showAlertWithIconDialog(getString(R.string.title_warning), e.toString(), -1, DialogButton.newInstance(getString(R.string.ok), null));
            }
        }
        hideMessage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rvCreditCard) {
            //Start Add Credit Card Flow
            loadSavedCreditCard();


        } else if (v.getId() == R.id.rvAlipay) {
            //Refund via alipay
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("transactionList", transactionList);
            bundle.putString("transactionIdsHash", transactionIdsHash);
            openMCOAlipay(bundle);

        } else if (v.getId() == R.id.rvCash) {
            //Refund via cash

            showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.confirm_process_refund), -1, DialogButton.newInstance(getString(R.string.btn_cancel), null), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (transactionList.size() > 0) {
                        checkWifiAndLocation();
                    }
                }
            }));

        } else if (v.getId() == R.id.rveVoucher) {
            //Refund via evoucher
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("transactionList", transactionList);
            bundle.putString("transactionIdsHash", transactionIdsHash);
            openMCOSummary(bundle, false);
        }
    }

    /**
     * Shows loading and asks the helper whether the device is inside the refund zone; inside,
     * stamping starts with the airside flag the helper reports, outside, the loading message is
     * hidden and the not-in-zone alert is shown.
     */
    public void checkWifiAndLocation() {
        showLoading();
        wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
            @Override
            public void insideRefundZone(boolean isAtAirSide){
                stampTransaction(isAtAirSide);
            }

            @Override
            public void outSideRefundZone() {
                hideMessage();
                promptAlertNotInZone();
            }
        });
    }

    /**
     * Sends the transactions and their hash to StampHelper with the payment method "Cash", and
     * each of the three callbacks hides the loading indicator first. Success opens the summary
     * with the claim summary, the cras list, the transaction map, the airside flag and refund
     * method "cash", passing true; a custom-inspection answer opens the summary with only the
     * airside flag, passing false; a failure shows the helper's message in a warning dialog.
     */
    public void stampTransaction(final boolean isAtAirSide) {
        showLoading();
        stampHelper.stampTransaction(transactionList, transactionIdsHash, "Cash", new StampHelper.StampSuccessCallBack() {
            @Override
            public void onStampSuccess(MCOClaimSummaryModel claimSummary, ArrayList<MCOSummaryCRA> cras, HashMap<String, ArrayList<MCOSummaryTransactionModel>> sumaryTransactionModel) {

                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putParcelable("claimSummary", claimSummary);
                bundle.putParcelableArrayList("cras", cras);
                // The map is stored as Serializable, which HashMap implements, since the bundle
                // has no Parcelable form for a map of lists.
                bundle.putSerializable("craTransaction", sumaryTransactionModel);
                bundle.putBoolean("isAtAirside", isAtAirSide);
                bundle.putString("refundMethod", "cash");
                openMCOSummary(bundle, true);
            }

            @Override
            public void onFail(String errorMessage) {
                hideLoading();

                // The OK button's listener is empty, so no navigation follows the failure.
                showAlertWithIconDialog(getString(R.string.title_warning), errorMessage, -1, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }));
            }

            @Override
            public void onCustomInspection() {
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAtAirside", isAtAirSide);
                // Unlike the success path, this bundle carries no claimSummary, cras,
                // craTransaction or refundMethod.
                openMCOSummary(bundle, false);
            }
        });
    }
}
