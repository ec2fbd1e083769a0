/*
 * Runs the declaration step of the MCO flow. On creation it waits for the Jumio verification
 * result, or for a fixed 5-second delay in demo mode, and keeps the Next button disabled
 * meanwhile. Next sends the user's language first, and the reply to that request starts a
 * transaction search. onNetworkResponseSuccess tells the two replies apart by URL and passes the
 * parsed search result to checkValidity. checkValidity checks traveller rule hits, then calls
 * checkTransaction, which groups each transaction's purchase items by receipt and may rewrite that
 * transaction's reasons and selection in place. Only a result that passes every check is handed in
 * a Bundle to the transaction screen, and every failing path ends in an alert or another screen.
 */
package com.galtenia.touregopublic.mco;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.eTrs.MCOPurchaseItem;
import com.galtenia.touregopublic.mco.eTrs.MCOSamePurchaseItemGroup;
import com.galtenia.touregopublic.mco.eTrs.MCOSearchResponse;
import com.galtenia.touregopublic.mco.eTrs.MCOTransactionModel;
import com.galtenia.touregopublic.mco.helper.JumioHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the click listener itself, so onClick only has to match the Next button id.
 */
public class DeclarationClaimActivity extends MCOActivity implements View.OnClickListener{

    private boolean inProgress;
    private RelativeLayout rlVerification;
    private TextView btnNext;

    /**
     * Sits inside the verification panel; onCreate has Glide load the progress2 drawable into it.
     */
    private ImageView IVLoadingIndicador;

    /**
     * Created in onCreate and cancelled in onDestroy before the base teardown runs.
     */
    private JumioHelper jumioHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.title_declaration_claim));

        findViewById(R.id.btn_next).setOnClickListener(this);

        rlVerification = (RelativeLayout)findViewById(R.id.rlVerification);

        IVLoadingIndicador = (ImageView)findViewById(R.id.IVLoadingIndicador);

        btnNext = (TextView)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        Glide.with(this).load(R.drawable.progress2).into(IVLoadingIndicador);

        jumioHelper = new JumioHelper(this);

        // Demo mode makes no verification query. The panel stays up until a Timer fires after 5000
        // ms. The TimerTask runs on the Timer's own thread, which is why showVerificationProcess
        // posts its work through runOnUiThread.
        if(isDemoDev()) {
            showVerificationProcess(true);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hideMessage();
                    showVerificationProcess(false);

                }
            }, 5000);
        }else{
            requestIdentityVerificationResult();
        }
        // Runs after either branch. Because onCreate is already on the UI thread, runOnUiThread
        // applies this at once, so the screen starts with the panel shown and Next disabled until
        // a callback or the demo timer changes that.
        showVerificationProcess(true);
    }

    @Override
    protected void onDestroy() {
        jumioHelper.cancel();
        super.onDestroy();
    }

    /**
     * First request of the Next flow. Its success reply is matched by URL in
     * onNetworkResponseSuccess and starts searchTransaction, so the search always follows a locale
     * update.
     */
    public void setMCOLocale() {
        showLoading();

        HashMap<String, Object> requestParams = new HashMap<String, Object>();

        // Defaults to en-SG and maps only four stored values, ignoring case. For example, "ja_jp"
        // becomes "ja-JP" and "id_ID" becomes "ind", while an empty value or an unmapped one such
        // as "fr_FR" keeps en-SG.
        String lang = "en-SG";
        String currentLang = PrefUtil.getLocaleLanguage(GalteniaPublicApplication.getContext());
        if (!TextUtils.isEmpty(currentLang))
        {
            if (currentLang.equalsIgnoreCase("zh_CN")) lang = "zh-CN";
            else if (currentLang.equalsIgnoreCase("id_ID")) lang = "ind";
            else if (currentLang.equalsIgnoreCase("ja_JP")) lang = "ja-JP";
            else if (currentLang.equalsIgnoreCase("vi_VN")) lang = "vi-VN";
        }

        requestParams.put("language", lang);

        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkJson(APIConstants.getApi(APIConstants.API_PUT_LOCALES), requestParams);
        // Both requests sent from this screen carry the stored user token in the USER-TOKEN
        // header.
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }


    /**
     * Maps each verification outcome onto the panel and the Next button. Every callback hides the
     * loading message shown here.
     */
    public void requestIdentityVerificationResult(){
        showLoading(getString(R.string.loading));

        jumioHelper.getJumioResult(new JumioHelper.JumioResultCallback() {
            @Override
            public void onSuccess() {
                hideMessage();
                showVerificationProcess(false);
            }

            @Override
            public void onFail(String message) {
                // Next is re-enabled, but the alert's OK closes this screen and goes home, so the
                // user cannot continue from here.
                hideMessage();
                showVerificationProcess(false);

                showAlertWithIconDialog(getString(R.string.title_warning), message, R.drawable.alert,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick (View v){
                                finish();
                                openHomePage();

                            }
                        }));
            }


            @Override
            public void onPending() {
                // Pending keeps the panel visible and Next disabled, so the user waits on this
                // screen.
                hideMessage();
                showVerificationProcess(true);
            }

            @Override
            public void onNone() {
                // Unlike the other callbacks, this leaves the panel state untouched. OK closes the
                // screen and opens the refund location screen with false.
                hideMessage();
                showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.not_in_refund_zone), R.drawable.alert,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick (View v){
                                finish();
                                openMCOGSTRefundLocation(false);
                            }
                        }));
            }
        },true);
    }

    /**
     * Switches between the waiting state, with the panel shown and Next greyed and disabled, and
     * the ready state. Posting through runOnUiThread lets the Timer thread and the helper
     * callbacks call it from any thread.
     */
    public void showVerificationProcess(final boolean inProgress){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(inProgress){
                    rlVerification.setVisibility(View.VISIBLE);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));
                    btnNext.setEnabled(false);
                }else{
                    rlVerification.setVisibility(View.GONE);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                    btnNext.setEnabled(true);
                }
            }
        });
    }


    /**
     * Second request of the Next flow. It sends no parameters besides the user token header, and
     * its reply is parsed in onNetworkResponseSuccess.
     */
    public void searchTransaction() {
        showLoading();

        HashMap<String, Object> requestParams = new HashMap<String, Object>();

        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkJson(APIConstants.getApi(APIConstants.API_SEARCH_MCO), requestParams);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

        makeNetworkRequest(request);
    }

    @Override
    public void onClick(View v) {
        // Next only starts the locale update; the transaction search is chained from that reply.
        if(v.getId() == R.id.btn_next){
            setMCOLocale();
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse restAPIResponse) {
        super.onNetworkResponseSuccess(restAPIResponse);
        // Hides the loading message that setMCOLocale or searchTransaction showed, for either
        // reply.
        hideMessage();

        // Replies are matched by comparing the request URL with each API URL, ignoring case. Any
        // other URL is left to the base handler.
        if (APIConstants.getApi(APIConstants.API_SEARCH_MCO).equalsIgnoreCase(restAPIResponse.getRequest().getUrl())) {
            JSONObject data = restAPIResponse.getJsonObjectData();
            try {
                // getJSONObject throws when "message" is missing or is not an object, and that
                // failure lands in the catch below.
                JSONObject message = data.getJSONObject("message");
                if (message != null) {
                    Type responseType = new TypeToken<MCOSearchResponse>() {
                    }.getType();
                    // The message object is turned back into a string and read by Gson into
                    // MCOSearchResponse.
                    MCOSearchResponse  r = new GsonBuilder().serializeNulls().create().fromJson(message.toString(), responseType);
                    // checkValidity shows its own alerts and may finish the activity; only a true
                    // result moves on.
                    boolean valid = checkValidity(r);
                    if (valid)
                    {
                        ArrayList<MCOTransactionModel> transList = r.getTransactions();
                        Bundle mcoBundle = new Bundle();
                        // The parsed response is passed whole, under the key mcoSearchResponse, to
                        // the transaction screen.
                        mcoBundle.putParcelable("mcoSearchResponse", r);
                        openMCOEtrsTransaction(mcoBundle);
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception thrown while reading the JSON or inside checkValidity ends here.
                // The OK listener is empty, so the user stays on this screen and can press Next
                // again.
                showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }));

            }
        }
        else if (APIConstants.getApi(APIConstants.API_PUT_LOCALES).equalsIgnoreCase(restAPIResponse.getRequest().getUrl())) {
            // A successful locale update goes straight on to the transaction search.
            searchTransaction();
        }
    }

    /**
     * Checks in a fixed order: traveller rule hits, then transaction eligibility, then unknown
     * traveller rule hits. It returns true only when all three pass, and every false path has
     * already shown an alert or opened another screen.
     */
    public boolean checkValidity(MCOSearchResponse mcoResponse) {
        //check traveller rules

        String promptMsg = "";
        // Any traveller rule hit fails the check; the loop only chooses the message. If no reason
        // is recognised, promptMsg stays empty and promptAlert falls back to the kiosk text.
        if (mcoResponse.getMCOTraveler().getTravellerRuleHitReasons().size() > 0)
        {
            // The loop stops at the first recognised reason, so order matters. For
            // ["TravelerAgeAtApprovalRule", "CCH validation fails"], the age message is shown and
            // the summary screen is never opened.
            for (String ruleItem : mcoResponse.getMCOTraveler().getTravellerRuleHitReasons()) {
                if (ruleItem.equals("IcaPassHolderTouristCheckRule") || ruleItem.equals("IcaPrTouristCheckRule") ||
                        ruleItem.equals("MomPassHolderTouristCheckRule") || ruleItem.equals("TravelerNationalityRule")
                        || ruleItem.equals("MomPassHolderReceiptCheckRule") || ruleItem.equals("icaPassHolderReceiptCheckRule")) {
                    promptMsg = getString(R.string.rule_type_ica_pass_holder);
                    break;
                }
                else if (ruleItem.equals("TravelerAgeAtApprovalRule") || ruleItem.equals("TravelerAgeAtReceiptDateRule"))
                {
                    promptMsg = getString(R.string.rule_type_age_approval);
                    break;
                }
                else if (ruleItem.equals("CCH validation fails"))
                {
                    // This reason skips the prompt: the screen closes and the summary opens with
                    // an empty Bundle.
                    finish();
                    Bundle bundle = new Bundle();
                    openMCOSummary(bundle, false);
                    return false;
                }
            }
            //  show prompt msg then return false
            promptAlert(promptMsg);
            return false;
        }
        //check transaction & purchase item here
        if (mcoResponse.getTransactions().size() > 0)
        {
            // checkTransaction also updates each transaction object, setting its receipt groups,
            // possibly its reasons, and its select flag. It returns true if at least one
            // transaction is left without rule hit reasons.
            boolean transactionResult = checkTransaction(mcoResponse.getTransactions());
            if (transactionResult)
            {
                //check mco Traveller Unknown rules
                if (mcoResponse.getMCOTraveler().getUnknownRuleHitReasons().size() > 0)
                {
                    //prompt alert due to UnknownRuleHits
                    promptAlert(getString(R.string.rule_type_kiosk));
                    return false;
                }
                else
                {
                    // Reached only with at least one clean transaction and no traveller or unknown
                    // rule hits.
                    return true;
                }

            }
            else
            {
                //return false cannot get any of the transaction
                if (mcoResponse.getTransactions().size() == 1)
                {
                    // With a single transaction, its own reasons are explained. These may have
                    // been filled from its receipt reasons by checkTransaction.
                    if (mcoResponse.getTransactions().get(0).getTransactionRuleHitReasons().size() > 0)
                    {
                        // Unrecognised reasons give an empty string, which falls back to the
                        // generic not-eligible text.
                        promptMsg = getIneligibleTransactionReason(mcoResponse.getTransactions().get(0).getTransactionRuleHitReasons());
                        if (promptMsg.equals(""))
                        {
                            promptMsg = getString(R.string.not_eligible_tansaction);
                        }
                    }
                    else
                    {
                        promptMsg = getString(R.string.not_eligible_tansaction);
                    }
                }
                else
                {
                    // When there are several transactions and none is valid, only the generic
                    // message is shown.
                    promptMsg = getString(R.string.not_eligible_tansaction);
                }

                //show prompt here
                promptAlert(promptMsg);
                return false;
            }
        }
        else  //no transaction records
        {
            // The end-session button opens the home page without finishing this activity, unlike
            // promptAlert.
            showAlertWithIconDialog(getString(R.string.no_purchase_record_in_system), getString(R.string.no_purchase_record), R.drawable.alert,
                    DialogButton.newInstance(getString(R.string.end_session), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openHomePage();
                        }
                    }));
            return false;
        }
    }


    /**
     * Returns true if at least one transaction ends with no rule hit reasons; an empty list
     * returns false. For each transaction it stores the receipt groups on it and clears the select
     * flag when it has reasons.
     */
    public boolean checkTransaction(ArrayList<MCOTransactionModel> transactionList)
    {
        boolean gotValidTransaction = false;
        for (MCOTransactionModel transItem : transactionList)
        {
            ArrayList<MCOSamePurchaseItemGroup> purchaseItemGroupList = new ArrayList<MCOSamePurchaseItemGroup>();
            ArrayList<String> equalDateReceiptNumberReasons = new ArrayList<String>();
            ArrayList<String> groupReasons;

            // Filter to group same date receiptNumber tgt
            LinkedHashMap<String, ArrayList<MCOPurchaseItem>> lhmReceipt = new LinkedHashMap<String, ArrayList<MCOPurchaseItem>>();
            // Groups items by receipt date plus receipt number. The LinkedHashMap keeps groups in
            // first-seen order, so items keyed "d1 r1", "d2 r2", "d1 r1" form two groups, the
            // first holding the first and third items.
            for (MCOPurchaseItem purchaseinfo : transItem.getPurchaseItems()) {
                String key = purchaseinfo.getReceiptDateLocal() + " " + purchaseinfo.getReceiptNumber();
                if (lhmReceipt.get(key) == null) {
                    ArrayList<MCOPurchaseItem> list = new ArrayList<MCOPurchaseItem>();
                    list.add(purchaseinfo);
                    lhmReceipt.put(key, list);
                } else {
                    ArrayList<MCOPurchaseItem> list = lhmReceipt.get(key);
                    list.add(purchaseinfo);
                    lhmReceipt.put(key, list);
                }
            }

            //loop through the newly created hashmap (group same date receiptNumber tgt)
            boolean containEmptyPurchaseItemRuleHit = false;
            Iterator it = lhmReceipt.entrySet().iterator();

            // The totals are per group: they are summed over one group's items and reset to 0
            // after that group is stored. For example, items with gross 10.0 and 5.5 give a group
            // gross of 15.5.
            double purchaseItemGroupTotal = 0;
            double purchaseItemGroupExportGrossTotal = 0;

            while (it.hasNext())
            {
                Map.Entry pairs = (Map.Entry) it.next();
                String compoundKey = (String) pairs.getKey();
                ArrayList<MCOPurchaseItem> list = (ArrayList<MCOPurchaseItem>) pairs.getValue();

                //temp obj
                MCOSamePurchaseItemGroup purchaseItemGroupTemp = new MCOSamePurchaseItemGroup();
                purchaseItemGroupTemp.setPurchaseItemId(compoundKey); //date + number
                // Taken from the first item, since every item in the list produced the same key.
                purchaseItemGroupTemp.setReceiptNumber(list.get(0).getReceiptNumber());
                purchaseItemGroupTemp.setReceiptDateLocal(list.get(0).getReceiptDateLocal());

                // Holds each distinct receipt reason once for this group.
                groupReasons = new ArrayList<String>(); //temporary group (for same purchase-item under same receiptNumber and same date)
                for (int i=0;i<list.size();i++)
                {
                    if(list.get(i).getReceiptRuleHitReasons().size() > 0)
                    {
                        for (int j=0; j<list.get(i).getReceiptRuleHitReasons().size();j++) {
                            if (!groupReasons.contains(list.get(i).getReceiptRuleHitReasons().get(j))) {
                                groupReasons.add(list.get(i).getReceiptRuleHitReasons().get(j));
                            }

                            // Transaction-wide reasons are collected once each, and only until the
                            // first item without receipt reasons has been seen.
                            if (equalDateReceiptNumberReasons.contains(list.get(i).getReceiptRuleHitReasons().get(j))) {
                            }
                            else
                            {
                                if (!containEmptyPurchaseItemRuleHit)
                                {
                                    equalDateReceiptNumberReasons.add(list.get(i).getReceiptRuleHitReasons().get(j));
                                }
                            }
                        }
                    }
                    else
                    {
                        // A single item with no receipt reasons is enough to stop the collected
                        // reasons from replacing the transaction's reasons.
                        containEmptyPurchaseItemRuleHit = true;
                    }

                    purchaseItemGroupTotal += list.get(i).getGrossAmount();
                    purchaseItemGroupExportGrossTotal += list.get(i).getExportGrossAmount();
                }
                purchaseItemGroupTemp.setReceiptRuleHitReasons(groupReasons);
                purchaseItemGroupTemp.setExportGrossAmount(purchaseItemGroupExportGrossTotal);
                purchaseItemGroupTemp.setGrossAmount(purchaseItemGroupTotal);
                purchaseItemGroupTemp.setMcoPurchaseItems(list); //purchaseItems

                purchaseItemGroupList.add(purchaseItemGroupTemp);

                //reset
                purchaseItemGroupTotal = 0;
                purchaseItemGroupExportGrossTotal = 0;
            }

            //when every purchase item has rule hits, use the collected receipt reasons as the transaction reasons
            if (!containEmptyPurchaseItemRuleHit && transItem.getTransactionRuleHitReasons().size() == 0 && equalDateReceiptNumberReasons.size() > 0)
            {
                // For example, a transaction with no reasons of its own, whose items carry ["A"]
                // and ["A", "B"], ends with ["A", "B"] and so counts as invalid.
                transItem.setTransactionRuleHitReasons(equalDateReceiptNumberReasons);
            }

            //use to store purchase item group (include dateTotal & grossTotal)
            transItem.setMcoSamePurchaseItemGroupArrayList(purchaseItemGroupList);

            //check if this transItem is a good Transaction or not
            if (transItem.getTransactionRuleHitReasons().size() == 0)
            {
                // A transaction with no purchase items is judged only by its own reasons.
                gotValidTransaction = true;
            }
            else
            {
                //if bad transaction
                transItem.setSelect(false);
            }
        }

        return gotValidTransaction;
    }

    /**
     * Used for the rule failures in checkValidity. An empty message becomes the kiosk text, and OK
     * closes this screen and returns home.
     */
    public void promptAlert(String promptMsg)
    {
        if (promptMsg.equals(""))
        {
            promptMsg = getString(R.string.rule_type_kiosk);
        }

        showAlertWithIconDialog(getString(R.string.title_warning), promptMsg, R.drawable.alert,
                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        openHomePage();
                    }
                }));
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse restAPIResponse, RestClientException e) {
        // MCOActivity's handler also hides the message before passing the error on.
        super.onNetworkResponseError(restAPIResponse, e);
        // Any response code except CODE_EXPIRED_TOKEN hides the current message here as well.
        if (restAPIResponse.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
        }
    }

    /**
     * Only three reason codes produce text; any other code is skipped and does not advance the
     * numbering.
     */
    public String getIneligibleTransactionReason(ArrayList<String> reasons) {
        //builds the message from the transaction rule hit reasons
        StringBuilder errorMsg = new StringBuilder();
        int reasonNumber = 0;
        for (int i = 0; i < reasons.size(); i++) {
            String reason = reasons.get(i);
            // PurchaseAmountRule and MinimumAmountCheckRule map to the same text, so a list
            // holding both shows it twice, numbered 1 and 2.
            if (reason.equals("PurchaseAmountRule") || reason.equals("MinimumAmountCheckRule")) {
                reasonNumber++;
                // This tests the size of the whole list, not the count of recognised reasons. So
                // ["X", "MonthsSincePurchaseRule"] gives a numbered "1) " entry ending in a
                // newline, while a one-element list gives the bare text.
                if (reasons.size() == 1) {
                    errorMsg.append(getString(R.string.rule_type_minimum_amount));
                } else {
                    errorMsg.append(reasonNumber + ") " + getString(R.string.rule_type_minimum_amount) + "\n");
                }

            }

            if (reason.equals("MonthsSincePurchaseRule")) {
                reasonNumber++;
                if (reasons.size() == 1) {
                    errorMsg.append(getString(R.string.rule_type_month_since_purchase));
                } else {
                    errorMsg.append(reasonNumber + ") " + getString(R.string.rule_type_month_since_purchase) + "\n");
                }
            }
        }

        return errorMsg.toString();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_declaration;
    }
}
