/*
 * Looks up an Alipay account from the id the user types and forwards the result to the Alipay
 * confirm screen. The transaction list and its hash arrive in the launching intent and are passed
 * on unchanged. The next button is enabled only while the field has text. Tapping it posts the id,
 * and the reply comes back through the network callbacks, which are routed by URL. A success
 * builds an AlipayModel from the reply's result.message object. Error code 1001 counts as a failed
 * lookup, and the third one sends the user back with a failure flag.
 */
package com.galtenia.touregopublic.mco.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.eTrs.MCOTransactionModel;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayMainActivity extends MCOActivity implements View.OnClickListener {

    private TextView btnNext;
    private EditText eTAlipay;
    /**
     * Counts code-1001 replies for this activity instance. It is zeroed only in onCreate, so
     * failures from separate taps add up.
     */
    private int tryCount = 0;
    /**
     * The list and hash are read from the launching intent and placed unchanged into the confirm
     * bundle. Both stay null when the intent has no extras.
     */
    private ArrayList<MCOTransactionModel> transactionList;
    private String transactionIDHash;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_alipay_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.alipay));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transactionList = extras.getParcelableArrayList("transactionList");
            transactionIDHash = extras.getString("transactionIdsHash");
        }

        eTAlipay = (EditText) findViewById(R.id.eTAlipay);
        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tryCount = 0;

        eTAlipay.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("deprecation")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even a single space, enables the button and switches it to
                // the active background. Clearing the field disables it, so an empty id cannot be
                // submitted.
                if (s.length() != 0) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    /**
     * Posts the id as "logon_id" with the stored user token in the USER-TOKEN header. The reply
     * arrives in onNetworkResponseSuccess or onNetworkResponseError.
     */
    public void checkAlipayAccount(String logonId) {
        showLoading();

        HashMap<String, Object> body = new HashMap<>();
        body.put("logon_id", logonId);

        NetworkJsonRequest req = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_ALIPAY_ACCOUNT), body);

        req.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

        makeNetworkRequest(req);
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        hideMessage();
        // Only code 1001 is handled here; every other error goes to the base class.
        if (response.getCode() == 1001) {
            tryCount++;
            // For example, the first and second 1001 replies show the verify-failure error and
            // keep the screen open. The third shows a dialog whose OK returns RESULT_OK with
            // isAlipayFail true to the caller and finishes this activity.
            if (tryCount == 3) {
                showAlertWithIconDialog(getString(R.string.dialog_title_error), getString(R.string.select_another_mode), -1,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("isAlipayFail", true);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        }));

            } else {
                showError(getString(R.string.dialog_title_error), getString(R.string.verify_alipay_fail), null);
            }
        } else {
            super.onNetworkResponseError(response, e);
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        // Only the account-check reply is parsed here, matched case-insensitively against the
        // configured endpoint. Other replies go to the base class.
        if (APIConstants.getApi(APIConstants.API_ALIPAY_ACCOUNT).equalsIgnoreCase(response.getRequest().getUrl())) {
            try {
                // A missing "result" or "message" object throws JSONException, which is only
                // printed, so the user stays on this screen.
                JSONObject obj = response.getJsonObjectData().getJSONObject("result").getJSONObject("message");
                Log.e("Alipay", obj.toString());
                AlipayModel alipayModel = new AlipayModel();
                // Gson turns JSON numbers into Double when the target is Object, so a numeric
                // 12345 would become "12345.0" after toString.
                Map<String, Object> retMap = new Gson().fromJson(
                        obj.toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType()
                );
                // All four keys must be present. An absent key gives null, and toString on it
                // throws NullPointerException, which the JSONException handler does not catch.
                alipayModel.setOutOrderNo(retMap.get("outOrderNo").toString());
                alipayModel.setAlipayUserId(retMap.get("alipayUserId").toString());
                alipayModel.setAlipayUserIdName(retMap.get("alipayUserIdName").toString());
                alipayModel.setAlipayUserLoginId(retMap.get("alipayUserLoginId").toString());

                Bundle bundle = new Bundle();
                bundle.putParcelable("alipayModel", alipayModel);
                bundle.putParcelableArrayList("transactionList", transactionList);
                bundle.putString("transactionIdsHash", transactionIDHash);
                openMCOAlipayConfirm(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            super.onNetworkResponseSuccess(response);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button registers this listener.
        switch (v.getId()) {
            case R.id.btn_next:
                checkAlipayAccount(eTAlipay.getText().toString());
                break;
        }
    }
}
