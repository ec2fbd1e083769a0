/*
 * Collects a payment card number, either typed with four-digit grouping or scanned with card.io,
 * plus a card type from a spinner, and uses them to stamp the passed transactions for a
 * credit-card refund. Next strips the spaces and, for more than ten digits, asks the server to
 * validate the number and issuer. A successful validation shows a confirm dialog. Its OK runs the
 * Wi-Fi and location refund-zone check, then stamps the transactions through StampHelper. Stamp
 * success opens the claim summary with the results, and a custom-inspection outcome opens it with
 * an empty bundle.
 */
package com.galtenia.touregopublic.mco.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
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

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;

public class MCOAddCardActivity extends MCOActivity implements View.OnClickListener {

    private EditText etCard;
    private LinearLayout llScan;
    private RelativeLayout rvScan;
    private TextView btnNext;
    private Spinner spinnerCardType;
    /**
     * Set from cardTypeValue at the selected position. It stays null while the hint row is shown,
     * and validateCreditCard then receives null as the issuer.
     */
    private String cardType;
    private int count = 0;
    private ArrayList<MCOTransactionModel> transactionList;
    /**
     * Parallel to card_selection_display: spinner position i maps to cardTypeValue[i], so both
     * arrays need the same order.
     */
    private String[] cardTypeValue;
    private String transactionIdsHash;
    private StampHelper stampHelper;
    private WifiLocationMCOHelper wifiLocationMCOHelper;
    private TextView tvCardNo;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mco_add_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinnerCardType = (Spinner) findViewById(R.id.spinner_card_type);
        setTitle(getResources().getString(R.string.credit_card));

        stampHelper = new StampHelper(this);
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);



        rvScan = (RelativeLayout) findViewById(R.id.rvScan);
        etCard = (EditText) findViewById(R.id.edCard);
        tvCardNo = (TextView) findViewById(R.id.tv_cardNo);
        llScan = (LinearLayout) findViewById(R.id.llScan);
        btnNext = (TextView) findViewById(R.id.btn_next);
        rvScan.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        cardTypeValue = getResources().getStringArray(R.array.card_selection_value);

        //Retrieve passed data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The list and hash are taken only when the list is present; otherwise both stay null.
            ArrayList<MCOTransactionModel> transactionListBundle = extras.getParcelableArrayList("transactionList");
            if (transactionListBundle != null) {
                transactionList = extras.getParcelableArrayList("transactionList");
                transactionIdsHash = extras.getString("transactionIdsHash");
            }
        }

        HintAdapter adapter = new HintAdapter(this, getResources().getStringArray(R.array.card_selection_display), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCardType.setAdapter(adapter);
        // Position getCount() is one past the last visible row, so the spinner shows the entry
        // that HintAdapter hides from the dropdown as a hint. For example, with seven display
        // strings getCount is 6, and selection 6 shows the seventh string.
        spinnerCardType.setSelection(adapter.getCount());

        spinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond getCount are the hint row and leave cardType unchanged.
                if (position < adapter.getCount()) {
                    cardType = cardTypeValue[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        etCard.addTextChangedListener(new FourDigitCardFormatWatcher());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // SCAN_CREDIT_CARD is the request code used when starting the scanner.
        if (requestCode == AppConstants.RequestCode.SCAN_CREDIT_CARD) {
            // card.io returns the card under "io.card.payment.scanResult". A result without it,
            // such as a cancel, leaves the field as it was.
            if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
                if (intent != null && intent.hasExtra("io.card.payment.scanResult")) {
                    CreditCard scanResult = intent.getParcelableExtra("io.card.payment.scanResult");
                    // Numbers of 20 or more digits are ignored without any message.
                    if (scanResult.cardNumber.length() < 20) {
                        StringBuilder stringBuilder = new StringBuilder(scanResult.cardNumber);
                        // Spaces go at indexes 4, 9, 14 and so on. The step is 5 because each
                        // insert lengthens the string by one. For example, "4111111111111111"
                        // becomes "4111 1111 1111 1111".
                        int index = 4;
                        while (index < stringBuilder.length()) {
                            stringBuilder.insert(index, " ");
                            index += 5;
                        }
                        // setText also runs the four-digit watcher, which mirrors the text into
                        // tvCardNo.
                        etCard.setText(stringBuilder.toString());
                        // The index from getCardType is used directly as the spinner position, so
                        // its order must match card_selection_value.
                        spinnerCardType.setSelection(getCardType(scanResult.cardNumber));
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rvScan:
                // No expiry or CVV is asked for, and the logo is hidden. The later suppressManual
                // true replaces the earlier false, because putExtra keeps the last value for a
                // key.
                Intent scanIntent = new Intent(MCOAddCardActivity.this, CardIOActivity.class);

                scanIntent.putExtra("io.card.payment.requireExpiry", false);
                scanIntent.putExtra("io.card.payment.requireCVV", false);
                scanIntent.putExtra("io.card.payment.suppressManual", false);
                scanIntent.putExtra("io.card.payment.suppressScan", false);
                scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
                scanIntent.putExtra("io.card.payment.hideLogo", true);
                scanIntent.putExtra("io.card.payment.suppressManual", true);

                String scan_instruction = getString(R.string.scan_credit_card_instruction);
                scanIntent.putExtra("io.card.payment.scanInstructions", scan_instruction);

                // The result returns to onActivityResult under SCAN_CREDIT_CARD.
                startActivityForResult(scanIntent, AppConstants.RequestCode.SCAN_CREDIT_CARD);
                break;
            case R.id.btn_next:
                // The grouping spaces are removed before the length check and before sending.
                String card = etCard.getText().toString().replace(" ", "");



                // For example, "1234 5678 90" is 10 digits, so it shows the warning and no request
                // is sent.
                if(card.length() > 10){
                    validateCreditCard(card, cardType);
                }else {
                    showAlertWithIconDialog(
                            getString(R.string.title_warning),
                            getString(R.string.invalid_credit_card_detail),
                            -1,
                            DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                    );
                }
                break;
        }
    }

    /**
     * The number and spinner issuer are sent without a user token. Success and error come back
     * through the network callbacks below.
     */
    public void validateCreditCard(String card_number, String card_issuer) {
        showLoading(getString(R.string.loading));

        HashMap<String, Object> body = new HashMap<>();
        body.put("payment_card_number", card_number);
        body.put("payment_card_issuer", card_issuer);

        NetworkJsonRequest req = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_VALIDATE_PAYMENT_CARD_NUMBER), body);

        makeNetworkRequest(req);
    }

    public void addCreditCard(String card_number, String card_issuer) {

        HashMap<String, Object> body = new HashMap<>();
        body.put("payment_card_number", card_number);
        body.put("payment_card_issuer", card_issuer);

        NetworkJsonRequest req = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_PUT_CREDIT_CARD), body);
        req.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

        makeNetworkRequest(req);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // The base handler runs first for every success. Validation replies then open the confirm
        // dialog, and other URLs only hide the loading indicator.
        super.onNetworkResponseSuccess(response);

        if (APIConstants.getApi(APIConstants.API_VALIDATE_PAYMENT_CARD_NUMBER).equalsIgnoreCase(response.getRequest().getUrl())) {
            showAlertWithIconDialog(
                    getString(R.string.title_info),
                    getString(R.string.confirm_process_refund),
                    -1,
                    DialogButton.newInstance(getString(R.string.btn_cancel), null),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Stamping starts only when the list is non-empty. The number is
                            // re-read from the field at tap time rather than taken from the
                            // validated string.
                            if (transactionList.size() > 0) {
                                String creditCard  = etCard.getText().toString().replace(" ", "");
                                checkWifiAndLocation(creditCard);
                            }

                        }
                    })
            );
        } else {
            hideLoading();
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        // Every error, from any endpoint and with any code, ends in the same invalid-card warning
        // after the base handling.
        super.onNetworkResponseError(response, e);
        hideMessage();
        showAlertWithIconDialog(
                getString(R.string.title_warning),
                getString(R.string.invalid_credit_card_detail),
                -1,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
        );
    }

    /**
     * The zone check is asynchronous. Loading stays visible until the stamp callback or the
     * out-of-zone branch hides it.
     */
    public void checkWifiAndLocation(final String creditCard) {
        showLoading();
        wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
            @Override
            public void insideRefundZone(boolean isAtAirside) {
                stampTransaction(creditCard, isAtAirside);

            }

            @Override
            public void outSideRefundZone() {
                hideMessage();
                promptAlertNotInZone();
            }
        });
    }


    public void stampTransaction(final String creditCard, final boolean isAtAirside) {
        // Stamps the transactions with refund method "creditCard" and the card number. The
        // callback has three outcomes: success, failure with a server message, or custom
        // inspection.
        stampHelper.stampTransactionCreditCard(transactionList, transactionIdsHash, "creditCard", creditCard, -1, new StampHelper.StampSuccessCallBack() {
            @Override
            public void onStampSuccess(MCOClaimSummaryModel mcoclaimSummaryModel, ArrayList<MCOSummaryCRA> mcoSummaryCRA, HashMap<String, ArrayList<MCOSummaryTransactionModel>> mcoSummaryTransactionByCRA) {
                hideLoading();
                Bundle bundle = new Bundle();
                // The per-CRA transaction map goes in as Serializable, and isAtAirside from the
                // zone check is carried into the summary.
                bundle.putParcelable("claimSummary", mcoclaimSummaryModel);
                bundle.putParcelableArrayList("cras", mcoSummaryCRA);
                bundle.putSerializable("craTransaction", mcoSummaryTransactionByCRA);
                bundle.putBoolean("isAtAirside", isAtAirside);
                bundle.putString("refundMethod", "creditcard");
                openMCOSummary(bundle, true);

            }

            @Override
            public void onFail(String errorMsg) {

                hideLoading();
                showAlertWithIconDialog(
                        getString(R.string.title_warning),
                        errorMsg,
                        -1,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                );

            }

            @Override
            public void onCustomInspection() {
                hideLoading();

                Bundle bundle = new Bundle();
                // A custom inspection opens the summary with an empty bundle and the flag false
                // instead of the claim data.
                openMCOSummary(bundle, false);
            }
        });

    }

    @Override
    public void promptAlertNotInZone() {
        showAlertWithIconDialog(
                getString(R.string.title_warning),
                getString(R.string.not_in_refund_zone),
                R.drawable.alert,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })

        );
    }

    /*
     * Pass in a credit card number and get the index of its card type
     */
    public static int getCardType(String cardNumber) {
        // The first matching pattern wins, and matches() requires the whole string to match, so
        // every alternative in the second pattern is effectively anchored. For example,
        // "4111111111111111" gives 0, "5500000000000004" gives 1, "378282246310005" gives 2,
        // "30569309025904" gives 3, and "6011111111111117" matches none and gives 5.
        if (cardNumber.matches("^4[0-9]{6,}$")) {
            return 0;
        } else if (cardNumber.matches("^5[1-5][0-9]{5,}|222[1-9][0-9]{3,}|22[3-9][0-9]{4,}|2[3-6][0-9]{5,}|27[01][0-9]{4,}|2720[0-9]{3,}$")) {
            return 1;
        } else if (cardNumber.matches("^3[47][0-9]{5,}$")) {
            return 2;
        } else if (cardNumber.matches("^3(?:0[0-5]|[68][0-9])[0-9]{4,}$")) {
            return 3;
        } else if (cardNumber.matches("^(?:2131|1800|35[0-9]{3})[0-9]{3,}$")) {
            return 4;
        }
        return 5;
    }

    public class HintAdapter extends ArrayAdapter<String> {


        public HintAdapter(Context context, String[] objects, int textViewResourceId) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            // Reports one item fewer than the array, which hides the last entry, the hint, from
            // the dropdown. An empty array reports 0 rather than -1.
            int count = super.getCount();
            return count > 0 ? count - 1 : count;
        }
    }

    public class FourDigitCardFormatWatcher implements TextWatcher {

        private static final char space = ' ';

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (space == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            // Insert char where needed.
            if (s.length() > 0 && (s.length() % 5) == 0) {
                char c = s.charAt(s.length() - 1);
                // Only if its a digit where there should be a space we insert a space

                if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(space)).length <= 4) {
                    s.insert(s.length() - 1, String.valueOf(space));
                }
            }

            // Runs on every change, including the re-entrant call after an insert or delete, so
            // the label always shows the formatted text.
            tvCardNo.setText(s.toString());
        }
    }

}
