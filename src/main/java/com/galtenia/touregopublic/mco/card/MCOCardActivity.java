/*
 * Lists the payment cards handed over in the intent extras and lets the user either add a card or
 * confirm the refund with the cards shown. The card list, transaction list and transactionIdsHash
 * are read once in onCreate and shared by every later step. Confirming runs a chain of calls: the
 * OK button starts checkWifiAndLocation, which checks the refund zone through
 * WifiLocationMCOHelper. Inside the zone, stampTransaction sends the transactions to StampHelper
 * with the first card's payment id. Its callbacks then open the summary screen or show a warning.
 */
package com.galtenia.touregopublic.mco.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.network.restclient.v2.exception.RestClientException;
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

import java.util.ArrayList;
import java.util.HashMap;

public class MCOCardActivity extends MCOActivity implements View.OnClickListener {

    private TextView btnUse;
    private ListView lvCards;
    /**
     * Value received with the transactions in the extras and passed on unchanged, both to
     * MCOAddCardActivity and to the stamp request.
     */
    private String transactionIdsHash;
    private ArrayList<CardModel> cardList;
    private CardAdapter adapter;
    private TextView btnNext;

    private ArrayList<MCOTransactionModel> transactionList;

    private StampHelper stampHelper;
    private WifiLocationMCOHelper wifiLocationMCOHelper;


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mco_card;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stampHelper = new StampHelper(this);
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);

        setTitle(getResources().getString(R.string.credit_card));

        lvCards = (ListView) findViewById(R.id.lvCards);
        cardList = new ArrayList<>();

        btnNext = (TextView) findViewById(R.id.btn_next);
        btnUse = findViewById(R.id.btn_use);
        btnNext.setOnClickListener(this);
        btnUse.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        // Extras are read only when a "cards" list is present. Otherwise cardList stays the empty
        // list created above and transactionList stays null, so the OK button in the confirm
        // dialog later does nothing.
        if (bundle != null && bundle.getParcelableArrayList("cards") != null) {
            cardList = bundle.getParcelableArrayList("cards");
            transactionList = bundle.getParcelableArrayList("transactionList");
            transactionIdsHash = bundle.getString("transactionIdsHash");

        }

        setupListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Safe to call more than once: the first call creates the adapter, and later calls clear it
     * before refilling it from cardList.
     */
    protected void setupListView() {

        if (adapter != null) {
            adapter.clear();
        } else {
            adapter = new CardAdapter(this, cardList);
        }
        lvCards.setAdapter(adapter);
        // Rows come from ArrayAdapter's own storage, filled here by addAll, because the adapter is
        // built with super(c, 0) and getView reads through getItem. Without this call the list
        // would show no cards.
        adapter.addAll(cardList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Adding a card opens MCOAddCardActivity with the same transactions and hash, so that
        // screen can carry on the refund without coming back here.
        if (v.getId() == R.id.btn_use) {
            Intent intent = new Intent(this, MCOAddCardActivity.class);
            intent.putExtra("transactionList", transactionList);
            intent.putExtra("transactionIdsHash", transactionIdsHash);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_next) {

            // The refund starts only after the user confirms. Cancel has no listener, so it just
            // closes the dialog.
            showAlertWithIconDialog(getString(R.string.title_info),
                    getString(R.string.confirm_process_refund),
                    -1,
                    DialogButton.newInstance(getString(R.string.btn_cancel), null),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no transactions, whether the extras were missing or the list is
                            // empty, pressing OK neither checks the zone nor stamps.
                            if (transactionList != null && transactionList.size() > 0) {
                                checkWifiAndLocation();
                            }
                        }
                    })
            );


        }
    }


    /**
     * Requires cardList to hold at least one card, because the first card's payment id is the one
     * the refund is stamped to. isAtAirSide comes from the zone check and is passed through to the
     * summary bundle as "isAtAirside".
     */
    public void stampTransaction(final boolean isAtAirSide) {

        stampHelper.stampTransactionCreditCard(transactionList, transactionIdsHash,
                "creditCard", null,
                cardList.get(0).getPaymentCardId(),
                new StampHelper.StampSuccessCallBack() {
                    @Override
                    public void onStampSuccess(MCOClaimSummaryModel claimSummaryModel,
                            ArrayList<MCOSummaryCRA> cras,
                            HashMap<String, ArrayList<MCOSummaryTransactionModel>> craTransaction) {
                        // The summary screen gets the claim summary, the CRA list and the
                        // transactions grouped per CRA, and the refund method is recorded as
                        // "creditcard".
                        hideLoading();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("claimSummary", claimSummaryModel);
                        bundle.putParcelableArrayList("cras", cras);
                        bundle.putSerializable("craTransaction", craTransaction);
                        bundle.putBoolean("isAtAirside", isAtAirSide);
                        bundle.putString("refundMethod", "creditcard");
                        openMCOSummary(bundle, true);
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the message from StampHelper is shown as it is, and the user
                        // stays on this screen to try again.
                        hideLoading();
                        showAlertWithIconDialog(getString(R.string.title_warning),
                                message,
                                -1,
                                DialogButton
                                        .newInstance(getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                        );
                    }

                    // The custom-inspection result opens the summary with an empty bundle and
                    // false as the second argument, unlike the success path.
                    @Override
                    public void onCustomInspection() {
                        hideLoading();
                        Bundle bundle = new Bundle();
                        openMCOSummary(bundle, false);
                    }
                });
    }

    public void checkWifiAndLocation() {
        // Loading is shown before the zone check starts, because the check completes later through
        // the callback. Inside the zone, the stamp callbacks hide the loading again.
        showLoading();
        wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
            @Override
            public void insideRefundZone(boolean isAtAirside) {
                stampTransaction(isAtAirside);
            }

            @Override
            public void outSideRefundZone() {
                hideMessage();
                promptAlertNotInZone();
            }
        });
    }

    @Override
    public void promptAlertNotInZone() {
        showAlertWithIconDialog(getString(R.string.title_warning),
                getString(R.string.not_in_refund_zone),
                R.drawable.alert,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
        );
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
    }

    /**
     * Every network error that reaches this screen is shown as an invalid-card-detail warning,
     * whatever the response code or exception.
     */
    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        super.onNetworkResponseError(response, exception);

        hideMessage();

        showAlertWithIconDialog(getString(R.string.title_warning),
                getString(R.string.invalid_credit_card_detail),
                -1,
                DialogButton
                        .newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
        );
    }

    /**
     * Shows one row per card with its issuer and masked number. The list passed to the constructor
     * is kept in the cards field, while the rows themselves come from getItem.
     */
    public class CardAdapter extends ArrayAdapter<CardModel> {

        private ArrayList<CardModel> cards;
        protected Context context;

        public CardAdapter(Context c, ArrayList<CardModel> list) {
            super(c, 0);
            context = c;
            cards = list;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CardHolder cardHolder;
            // A row is inflated only when no recycled view is given. Its TextViews are cached in a
            // CardHolder stored as the view tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                //no recycle view, note: return type is view
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_mco_card, null);

                cardHolder = new CardHolder();
                cardHolder.tvCardType = convertView.findViewById(R.id.tvCardType);
                cardHolder.tvCardNumber = convertView.findViewById(R.id.tvCardNumber);
                convertView.setTag(cardHolder);
            } else {
                //return recycle view
                cardHolder = (CardHolder) convertView.getTag();
            }

            final CardModel card = getItem(position);

            //fill the view
            cardHolder.tvCardType.setText(card.getCardIssuer());
            cardHolder.tvCardNumber.setText(card.getCardNumberMasked());

            return convertView;
        }

        public class CardHolder {
            private TextView tvCardType;
            private TextView tvCardNumber;
        }
    }
}
