/*
 * Takes a card number, typed or filled from the card.io scanner, and a card type from a spinner
 * whose last entry is a hint. On Next, the spaces are stripped and the length is checked, and then
 * a JSON body with the number and the issuer is sent along with the user token. A success reply is
 * matched by its url and answered with a dialog whose OK calls moveOn. Any error shows the
 * invalid-card alert. isFromProfile and fromMCO, read from the extras once in onCreate, decide
 * where moveOn and Back lead.
 */
package com.galtenia.touregopublic.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.card.MCOAddCardActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;

/**
 * Adds a payment card to the user's account (API_PUT_CREDIT_CARD); the number is typed or scanned
 * as on the MCO card screen. From the card list ("isFromProfile") it returns to the profile. At the
 * end of sign-up it goes on to the MCO start ("fromMCO") or the home page, and Back skips the card.
 */
public class AddCardActivity extends HasBackActivity implements View.OnClickListener {

    private EditText etCard;
    private Spinner spinnerCardType;
    private String cardType;
    /**
     * Both flags stay false when the intent has no extras, which leads to the home page.
     */
    private boolean isFromProfile;
    private boolean fromMCO;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mco_add_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_card);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromProfile = extras.getBoolean("isFromProfile");
            fromMCO = extras.getBoolean("fromMCO");
        }

        etCard = (EditText) findViewById(R.id.edCard);
        spinnerCardType = (Spinner) findViewById(R.id.spinner_card_type);
        // The value array is indexed by spinner position, so it must line up with the display
        // array.
        final String[] cardTypeValue = getResources().getStringArray(R.array.card_selection_value);
        // The last display entry is the hint: selected at the start, not offered in the list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.card_selection_display)) {
            @Override
            public int getCount() {
                // With five display entries the count is 4, so positions 0 to 3 are offered and
                // the hint at index 4 is hidden. An empty array gives 0, not -1.
                return Math.max(super.getCount() - 1, 0);
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCardType.setAdapter(adapter);
        // Position getCount() is the hidden hint, so it shows first without being offered.
        spinnerCardType.setSelection(adapter.getCount());
        spinnerCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint position is skipped, so cardType stays null until an offered type is
                // selected.
                if (position < adapter.getCount()) {
                    cardType = cardTypeValue[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.rvScan).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rvScan) {
            Intent scanIntent = new Intent(this, CardIOActivity.class);
            // The scan screen needs no expiry date and allows no manual entry, so it only reads
            // the number.
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, getString(R.string.scan_credit_card_instruction));
            startActivityForResult(scanIntent, AppConstants.RequestCode.SCAN_CREDIT_CARD);
        } else if (v.getId() == R.id.btn_next) {
            // Scanned numbers are formatted with spaces. For example, "4111 1111 1111 1111"
            // becomes 16 digits and passes the check that the length exceeds 10.
            String card = etCard.getText().toString().replace(" ", "");
            if (card.length() > 10) {
                putCreditCard(card);
            } else {
                promptInvalidCard();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan can return a null intent or no result, and both are ignored here.
        if (requestCode == AppConstants.RequestCode.SCAN_CREDIT_CARD && intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            etCard.setText(scanResult.getFormattedCardNumber());
            // Selecting the returned position fires onItemSelected, which sets cardType when the
            // position is an offered one.
            spinnerCardType.setSelection(MCOAddCardActivity.getCardType(scanResult.cardNumber));
        }
    }

    private void putCreditCard(String cardNumber) {
        showLoading();
        HashMap<String, Object> body = new HashMap<>();
        body.put("payment_card_number", cardNumber);
        // cardType is null when no type has been selected.
        body.put("payment_card_issuer", cardType);

        NetworkJsonRequest req = GalteniaNetworkRequest.getInstance().requestNetworkJson(
                APIConstants.getApi(APIConstants.API_PUT_CREDIT_CARD), body);
        req.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        // The replies are handled by the onNetworkResponseSuccess and onNetworkResponseError
        // overrides below.
        makeNetworkRequest(req);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        // Success callbacks can belong to other requests, so only the reply whose bare url matches
        // the credit-card api is handled.
        if (APIConstants.getApi(APIConstants.API_PUT_CREDIT_CARD).equalsIgnoreCase(response.getRequest().getUrl())) {
            hideLoading();
            showMessage(getString(R.string.successful), getString(R.string.credit_card_added),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveOn();
                        }
                    }));
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        super.onNetworkResponseError(response, e);
        hideMessage();
        // Every failure, whatever its cause, is shown to the user as an invalid card.
        promptInvalidCard();
    }

    private void promptInvalidCard() {
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.invalid_credit_card_detail), -1,
                DialogButton.newInstance(getString(R.string.ok), null));
    }

    /**
     * In the sign-up flow the card is optional: Back goes on without one.
     */
    @Override
    public void onBackPressed() {
        // From the profile, or with the menu open, Back behaves normally.
        if (isFromProfile || isMenuOpen()) {
            super.onBackPressed();
        } else {
            moveOn();
        }
    }

    private void moveOn() {
        // isFromProfile is checked before fromMCO, so it wins when both are set.
        if (isFromProfile) {
            openMyProfileScreen();
        } else if (fromMCO) {
            openStartMco(true);
        } else {
            openHomePage();
        }
    }
}
