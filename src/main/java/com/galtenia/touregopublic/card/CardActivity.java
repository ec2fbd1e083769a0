/*
 * Shows the signed-in user's saved payment cards in a list and lets them remove one or go to the
 * add-card screen. Cards come either from a "cards" parcelable list in the launching intent or
 * from the get-credit-card API via loadSavedCreditCard. Both sources end in setupListView, which
 * refills the shared CardAdapter from cardList. Removal sends the delete API request for the last
 * card in cardList. Responses come back through onNetworkResponseSuccess, which tells the two
 * requests apart by their request URL, and both requests carry the stored user token in a
 * USER-TOKEN header.
 */
package com.galtenia.touregopublic.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.card.CardModel;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardActivity extends HasBackActivity implements View.OnClickListener{

    /**
     * Current cards. The intent extra, loadSavedCreditCard (which empties it before its request)
     * and each parsed get response replace it wholesale, and setupListView then pushes it into the
     * adapter.
     */
    private ArrayList<CardModel> cardList;
    private Boolean isEdit = false;
    private CardAdapter adapter;
    private TextView btnRemove;
    private ListView lvCards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleV2(R.string.add_card_v2);

        lvCards = (ListView) this.findViewById(R.id.lvCards);

        // Starts as an empty list so that setupListView gets a non-null list even when the intent
        // brings no cards.
        this.cardList = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is read again on assignment; a missing extra keeps the empty list from
            // above.
            ArrayList<CardModel> cards = extras.getParcelableArrayList("cards");
            if (cards != null)
                cardList = extras.getParcelableArrayList("cards");
        }

        // The remove button must be looked up before setupListView runs, because setupListView
        // hides it when there are no cards.
        btnRemove = (TextView)this.findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(this);
        findViewById(R.id.llAddCard).setOnClickListener(this);

        setupListView();

    }

    /**
     * API to remove credit card
     */
    public void removeCard(int payment_card_id) {
        // Builds a delete request whose only parameter is the card id. Success is handled in the
        // delete-URL branch of onNetworkResponseSuccess, and failure in onNetworkResponseError.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("payment_card_id", payment_card_id);

        NetworkJsonRequest creditCardRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_DELETE_CREDIT_CARD), params);
        creditCardRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

        makeNetworkRequest(creditCardRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The location label is set only when a locate-by setting exists and all three stored
        // values are non-null. When all three are empty strings it is set and then hidden again,
        // so the hide wins.
        String settingLocateBy = PrefUtil.getCurrentloc(getApplicationContext());
        if(settingLocateBy != null && !settingLocateBy.equals("")) {

            String gpsLocation = PrefUtil.getNearLocation(getApplicationContext());
            String gpsCountry = PrefUtil.getCountryName(getApplicationContext());
            String locationCountryCode = PrefUtil.getCountryCode(getApplicationContext());

            if(gpsLocation != null && gpsCountry != null && locationCountryCode != null) {
                setLocationName(gpsLocation, gpsCountry, locationCountryCode);
            }

            if("".equals(gpsLocation) && "".equals(gpsCountry) && "".equals(locationCountryCode)) {
                hideLocationName();
            }

        } else {
            hideLocationName();
        }

    }

    protected void setupListView() {
        // With cards, the add-card row and the empty-state block are hidden. Without cards, the
        // list and the remove button are hidden and the empty-state block is shown.
        if (this.cardList != null && this.cardList.size() > 0) {
            findViewById(R.id.llAddCard).setVisibility(View.GONE);
            findViewById(R.id.ll_no_card).setVisibility(View.GONE);
        } else {
            lvCards.setVisibility(View.GONE);
            findViewById(R.id.ll_no_card).setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.GONE);
        }

        // The adapter is created once and reused; later calls clear it and re-add the current
        // cardList, so a list replaced by a response shows without a new adapter. The constructor
        // adds no cards, so the addAll below fills the adapter in both cases.
        if (adapter != null) {
            adapter.clear();
        }
        else
            adapter = new CardAdapter(this, cardList);

        lvCards.setAdapter(adapter);

        adapter.addAll(cardList);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_remove) {

            // Confirmation dialog: "no" has no listener and only closes it, while "yes" removes
            // the card at the end of cardList.
            showMessage(getString(R.string.title_message), getString(R.string.confirm_remove_card),
                    DialogButton.newInstance(getString(R.string.no), null),
                    DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Guards an empty list; with three cards, the one at index 2 is
                            // removed.
                            if (cardList.size() > 0) {
                                removeCard(cardList.get(cardList.size() - 1).getPaymentCardId());
                            }
                        }
                    })
            );

        }

        if (v.getId() == R.id.llAddCard){

            Bundle bundle = new Bundle();
            // The add-card screen is opened with isFromProfile set to true in its bundle.
            bundle.putBoolean("isFromProfile", true);
            openAddCardScreen(bundle);

        }
    }

    public void loadSavedCreditCard(boolean isEdit) {
        // The loading indicator is shown only for the edit flow. cardList is emptied before the
        // request, but the adapter keeps showing the old items until a get response reaches
        // setupListView.
        if (isEdit) showLoading();
        this.isEdit = isEdit;
        this.cardList = new ArrayList<CardModel>();
        HashMap<String, Object> params = new HashMap<>();
        NetworkJsonRequest creditCardRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD), params);
        creditCardRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(creditCardRequest);
    }


    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {
        hideMessage();

        // Routes by request URL, compared case-insensitively with the URLs from APIConstants; any
        // other response goes to the base activity.
        if (APIConstants.getApi(APIConstants.API_DELETE_CREDIT_CARD).equalsIgnoreCase(networkJsonResponse.getRequest().getUrl())) {
            showMessage(getString(R.string.successful), getString(R.string.credit_card_removed),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK on the success dialog closes this screen and then opens the
                            // profile screen.
                            finish();
                            openMyProfileScreen();
                        }
                    }));

        } else if (networkJsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD))) {

            hideLoading();

            JSONObject reponse = networkJsonResponse.getJsonObjectData();
            try {
                // Expects the cards as a JSON array under "result". Gson maps each element to
                // CardModel through a TypeToken for List<CardModel>, since a generic list type
                // cannot be given as a class literal.
                JSONArray jsonResult = reponse.getJSONArray("result");

                Gson gson = new Gson();
                cardList = gson.fromJson(jsonResult.toString(), new TypeToken<List<CardModel>>() {
                }.getType());

                // Reached only when parsing succeeds. On any exception, such as a missing "result"
                // key, the list keeps its previous contents.
                setupListView();

            } catch (Exception exp) {

            }
        }
        else {
            super.onNetworkResponseSuccess(networkJsonResponse);
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException restClientException) {
        super.onNetworkResponseError(networkJsonResponse, restClientException);

        hideMessage();
        // Any failed request, whether a fetch or a removal, shows the same invalid-card-detail
        // warning, and its OK button only dismisses it.
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.invalid_credit_card_detail), -1,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }));
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_card_v2;
    }


    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    public class CardAdapter extends ArrayAdapter<CardModel> {

        protected Context context;
        private ArrayList<CardModel> cardList;

        public CardAdapter(Context context, ArrayList<CardModel> cardList) {

            // Passes 0 as the layout resource because getView inflates item_mco_card_v2 itself.
            // Items live in the ArrayAdapter's own storage, filled by setupListView's addAll.
            super(context, 0);

            this.context = context;
            this.cardList = cardList;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            View view = convertView;
            CardHolder holder = null;

            // A new row gets a CardHolder stored in its tag; a recycled row reuses that holder
            // instead of repeating the findViewById calls.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_mco_card_v2, null);
                holder = new CardHolder();

                holder.iv_card_icon = (ImageView) view.findViewById(R.id.iv_card_icon) ;
                holder.tvCardNumber = (TextView) view.findViewById(R.id.tvCardNumber);

                view.setTag(holder);
            } else {
                holder = (CardHolder) view.getTag();
            }

            final CardModel card = getItem(pos);

            // Upper-casing with Locale.ROOT lets "visa" or "Visa" match "VISA" whatever the device
            // locale; any issuer not listed gets the generic card icon.
            switch (card.getCardIssuer().toUpperCase(Locale.ROOT)) {

                case "VISA" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_visa_icon);
                    break;
                case "MASTERCARD" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_master_icon);
                    break;
                case "AMEX" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_amex_icon);
                    break;
                case "UNIONPAY" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_upi_icon);
                    break;
                case "JCB" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_jcb_icon);
                    break;
                case "DINERSCLUB" :
                    holder.iv_card_icon.setImageResource(R.drawable.add_card_dinersclub_icon);
                    break;
                default:
                    holder.iv_card_icon.setImageResource(R.drawable.add_credit_card_icon);
                    break;
            }


            String masked = card.getCardNumberMasked();
            StringBuilder temp = new StringBuilder();

            // Space out every character of the masked card number
            for (int i =0; i<masked.length(); i++){
                // For "****1234" this yields "* * * * 1 2 3 4 ", with a trailing space after the
                // last character.
                temp.append(masked.charAt(i)).append(" ");
            }


            holder.tvCardNumber.setText(temp.toString());

            return view;
        }

        /**
         * Keeps a row's icon and number views between getView calls.
         */
        public class CardHolder {
            private ImageView iv_card_icon ;
            private TextView tvCardNumber;
        }
    }
}
