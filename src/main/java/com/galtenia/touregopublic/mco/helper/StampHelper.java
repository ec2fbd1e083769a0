/*
 * Builds and sends a stamp request for a set of refund transactions, then turns the server's claim
 * summary into model objects for a caller-supplied callback. The three public stamp methods store
 * the callback in a shared field and pass into one private builder. The builder converts each
 * transaction and its purchase item groups into maps, adds refund info, and submits them through
 * the network executor with the user token header. The Volley listener checks the response code
 * and routes errors to onFail. On success it parses stampResults: any "attempted" status yields
 * onCustomInspection, otherwise claimsSummary becomes a summary model, a CRA list, and a map from
 * CRA id to transactions with per-CRA totals. A separate method runs the same parsing on a fixed
 * response and delivers success after three seconds; the collection fields are replaced at the
 * start of every parse.
 */
package com.galtenia.touregopublic.mco.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOClaimSummaryModel;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryCRA;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryTransactionModel;
import com.galtenia.touregopublic.mco.eTrs.MCOPurchaseItem;
import com.galtenia.touregopublic.mco.eTrs.MCOSamePurchaseItemGroup;
import com.galtenia.touregopublic.mco.eTrs.MCOTransactionModel;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own RestClientHandler: the request it builds is executed with this instance's
 * listeners, so every response or transport error comes back to methods of this class, which then
 * report through the stored StampSuccessCallBack.
 */
public class StampHelper implements RestClientHandler {

    private MCOClaimSummaryModel mcoClaimSummaryModel;
    /**
     * Filled with one entry per key of CrasConsolidated during parsing and handed to
     * onStampSuccess; it is replaced with a new list at the start of every parse, so a list
     * already given to an earlier callback is not cleared later.
     */
    private ArrayList<MCOSummaryCRA> mcoSummaryCRAArrayList;
    /**
     * Maps each CRA id key of TransactionsConsolidated to its parsed transactions; like the CRA
     * list it is replaced with a new map before each parse rather than cleared.
     */
    private HashMap<String, ArrayList<MCOSummaryTransactionModel>> mcoSummaryTransactionModelHashMap;
    /**
     * Used to read the stored user id and token and the token-expired string; it is held for the
     * life of this helper.
     */
    private Context context;
    /**
     * Rounds to two decimals with DecimalFormat's default HALF_EVEN mode; its symbols are set to a
     * '.' separator before use so that Double.valueOf can parse the text even in locales that use
     * a comma.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    public StampHelper(Context context) {
        this.context = context;

        mcoClaimSummaryModel = null;
        mcoSummaryCRAArrayList = new ArrayList<>();
        mcoSummaryTransactionModelHashMap = new HashMap<>();
    }

    /**
     * Credit card variant: forwards the card number and payment card id, with no Alipay reference.
     */
    public void stampTransactionCreditCard(ArrayList<MCOTransactionModel> transactionList,
                                           String hashTrxList,
                                           String refundMethod,
                                           String creditCardNumber,
                                           int payment_card_id,
                                           StampSuccessCallBack stampSuccessCallBack) {
        // Must be assigned before stampTransactionRequest runs, because that method calls the
        // field synchronously when no user id is stored or when building the request throws.
        this.stampSuccessCallBack = stampSuccessCallBack;
        stampTransactionRequest(transactionList, hashTrxList, refundMethod, creditCardNumber, payment_card_id, null);
    }

    /**
     * Plain variant: payment_card_id -1 and a null card number and reference make the builder
     * leave those keys out of refundInfo.
     */
    public void stampTransaction(ArrayList<MCOTransactionModel> transactionList,
                                 String hashTrxList,
                                 String refundMethod,
                                 StampSuccessCallBack stampSuccessCallBack) {
        this.stampSuccessCallBack = stampSuccessCallBack;
        stampTransactionRequest(transactionList, hashTrxList, refundMethod, null, -1, null);
    }

    /**
     * Alipay variant: only alipayReferenceId is added beyond the refund method, and -1 keeps
     * payment_card_id out of refundInfo.
     */
    public void stampTransactionAlipay(ArrayList<MCOTransactionModel> transactionList,
                                 String hashTrxList,
                                 String refundMethod,
                                 String alipayReferenceId,
                                 StampSuccessCallBack stampSuccessCallBack) {
        this.stampSuccessCallBack = stampSuccessCallBack;
        stampTransactionRequest(transactionList, hashTrxList, refundMethod, null, -1, alipayReferenceId);
    }

    //For Mock data
    public void stampDummyTransactionRequest(boolean isCreditCard, StampSuccessCallBack stampSuccessCallBack) {
        // Runs the full response parsing on a fixed, hardcoded response instead of calling the
        // server. The callback parameter shadows the field and is not stored, so later network
        // responses still go to the callback stored before. Fresh collections are created rather
        // than cleared, so results already handed to an earlier callback keep their contents.
        this.mcoSummaryTransactionModelHashMap = new HashMap<>();
        this.mcoSummaryCRAArrayList = new ArrayList<>();

        try {
            JSONObject eTRS;
            // isCreditCard picks one of two bodies that differ in refund amount, payment type
            // content, masked card number and StaticText, which is an array in the second body.
            if (isCreditCard) {
                eTRS = new JSONObject("{\"code\":0,\"message\":\"\",\"paging\":{},\"errors\":{},\"data\":{\"status\":\"true\",\"result\":{\"stampResults\":[{\"transactionId\":\"26446585\",\"success\":true,\"transactionStatus\":\"approved\",\"lastUpdatedAt\":\"2020-03-05T01:29:30.2476543+00:00\"}],\"paymentResponse\":{\"responseCode\":4,\"responseDescription\":\"Transactions updated successfully.\"},\"claimsSummary\":{\"Culture\":\"en-SG\",\"CustomsStatus\":{\"DisplayText_En\":\"Approved\",\"DisplayText\":\"Approved\"},\"RefundDetailsHeader\":\"Refund Details\",\"RefundDetailsHeader_En\":\"Refund Details\",\"RefundAmount\":{\"DisplayText_En\":\"Refund Amount\",\"DisplayText\":\"Refund Amount\",\"Content\":\"SGD13.00\"},\"DownTownRefund\":{\"HeaderText\":\"Downtown Refund\",\"HeaderText_En\":\"Downtown Refund\",\"StaticText\":\"SGD5.00 has been received by you at the Downtown Refund Counter.\",\"StaticText_En\":\"SGD5.00 has been received by you at the Downtown Refund Counter.\"},\"DTRORefundAmount\":{\"DisplayText_En\":\"Downtown Refund\",\"DisplayText\":\"Downtown Refund\",\"Content\":\"SGD.00\"},\"GstToRecover\":{\"DisplayText_En\":\"\",\"DisplayText\":\"\",\"Content\":\".00\"},\"PaymentType\":{\"DisplayText_En\":\"Credit Card\",\"DisplayText\":\"Credit Card\",\"Content\":\"1\"},\"MaskedCreditCardNumber\":{\"DisplayText_En\":\" \",\"DisplayText\":\" \",\"Content\":\"4111****1111\"},\"TouristName\":{\"DisplayText_En\":\"Name:\",\"DisplayText\":\"Name:\",\"Content\":\"DEMO TOURIST\"},\"PassportNumber\":{\"DisplayText_En\":\"Passport number:\",\"DisplayText\":\"Passport number:\",\"Content\":\"XXXXXX00\"},\"NationalityCode\":\"IDN\",\"IsDowntownInitiated\":{\"DisplayText_En\":\"Downtown Refund\",\"DisplayText\":\"Downtown Refund\",\"Content\":\"true\"},\"StaticText\":\"SGD13.00 will be paid to your credit card within 10 days, subject to the processing time of the Credit Card company.\",\"StaticText_En\":\"SGD13.00 will be paid to your credit card within 10 days, subject to the processing time of the Credit Card company.\",\"Transactions\":{\"DeclartionText\":\"I confirm that:\",\"DeclartionText_En\":\"I confirm that:\",\"DeclartionLine1\":\"I meet all the conditions for the Tourist Refund Scheme as set out in the GST (General) Regulations; and\",\"DeclartionLine1_En\":\"I meet all the conditions for the Tourist Refund Scheme as set out in the GST (General) Regulations; and\",\"DeclartionLine2\":\"The information I have provided for this refund claim is true and correct.\",\"DeclartionLine2_En\":\"The information I have provided for this refund claim is true and correct.\",\"Transaction\":{\"Date\":{\"DisplayText_En\":\"TRANSACTION DATE\",\"DisplayText\":\"TRANSACTION DATE\",\"Content\":\"16 Mar 2020\"},\"Retailer\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"RETAILER\",\"Content\":\"SAMPLE RETAILER LTD.\"},\"PurchaseAmount\":{\"DisplayText_En\":\"PURCHASE AMOUNT (SGD)\",\"DisplayText\":\"PURCHASE AMOUNT (SGD)\",\"Content\":\"288.00\"},\"GstRefundedAmount\":{\"DisplayText_En\":\"GST REFUNDED (SGD)\",\"DisplayText\":\"GST REFUNDED (SGD)\",\"Content\":\"13.00\"},\"CraIr\":{\"DisplayText_En\":\"CRA/IR*\",\"DisplayText\":\"CRA/IR*\",\"Content\":\"6\"},\"RefNo\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"REF. NO.\",\"Content\":\"00000-0000-53052\"},\"RefundAgency\":\"Crc\"}},\"Cras\":{\"StaticText\":\"*For any enquiries, please contact the Central Refund Agencies (CRAs) or Independent Retailers (IRs).\",\"StaticText_En\":\"*For any enquiries, please contact the Central Refund Agencies (CRAs) or Independent Retailers (IRs).\",\"Cra\":{\"Id\":{\"DisplayText_En\":\"CRA/IR\",\"DisplayText\":\"CRA/IR\",\"Content\":\"6\"},\"ContactDetails\":{\"DisplayText_En\":\"CONTACT DETAILS\",\"DisplayText\":\"CONTACT DETAILS\",\"Content\":\"Tel: +65 5550 0100 / Email: contact@refund-agency.example\"}}},\"ValidationDate\":{\"DisplayText_En\":\"Validated on:\",\"DisplayText\":\"Validated on:\",\"Content\":\"05.03.2020\"},\"ExitPoint\":{\"DisplayText_En\":\"Exit Point:\",\"DisplayText\":\"Exit Point:\",\"Content\":\"MA LS AP 1\"},\"Terminal\":{\"DisplayText_En\":\"\",\"DisplayText\":\"\"},\"CrasConsolidated\":{\"6\":{\"ContactDetails\":{\"DisplayText_En\":\"CONTACT DETAILS\",\"DisplayText\":\"CONTACT DETAILS\",\"Content\":\"Tel: +65 5550 0100 / Email: contact@refund-agency.example\"},\"CraName\":\"Sample Refund Agency Pte Ltd\"}},\"TransactionsConsolidated\":{\"6\":[{\"Date\":{\"DisplayText_En\":\"TRANSACTION DATE\",\"DisplayText\":\"TRANSACTION DATE\",\"Content\":\"16 Mar 2020\"},\"Retailer\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"RETAILER\",\"Content\":\"SAMPLE RETAILER LTD.\"},\"PurchaseAmount\":{\"DisplayText_En\":\"PURCHASE AMOUNT (SGD)\",\"DisplayText\":\"PURCHASE AMOUNT (SGD)\",\"Content\":\"288.00\"},\"GstRefundedAmount\":{\"DisplayText_En\":\"GST REFUNDED (SGD)\",\"DisplayText\":\"GST REFUNDED (SGD)\",\"Content\":\"13.00\"},\"CraIr\":{\"DisplayText_En\":\"CRA/IR*\",\"DisplayText\":\"CRA/IR*\",\"Content\":\"6\"},\"RefNo\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"REF. NO.\",\"Content\":\"00000-0000-53052\"},\"RefundAgency\":\"Crc\"}]}}}},\"error\":false}");
            } else {
                eTRS = new JSONObject("{\"code\":0,\"message\":\"\",\"paging\":{},\"errors\":{},\"data\":{\"status\":\"true\",\"result\":{\"stampResults\":[{\"transactionId\":\"26446585\",\"success\":true,\"transactionStatus\":\"approved\",\"lastUpdatedAt\":\"2020-03-05T01:29:30.2476543+00:00\"}],\"paymentResponse\":{\"responseCode\":4,\"responseDescription\":\"Transactions updated successfully.\"},\"claimsSummary\":{\"Culture\":\"en-SG\",\"CustomsStatus\":{\"DisplayText_En\":\"Approved\",\"DisplayText\":\"Approved\"},\"RefundDetailsHeader\":\"Refund Details\",\"RefundDetailsHeader_En\":\"Refund Details\",\"RefundAmount\":{\"DisplayText_En\":\"Refund Amount\",\"DisplayText\":\"Refund Amount\",\"Content\":\"SGD0.00\"},\"DownTownRefund\":{\"HeaderText\":\"Downtown Refund\",\"HeaderText_En\":\"Downtown Refund\",\"StaticText\":\"SGD5.00 has been received by you at the Downtown Refund Counter.\",\"StaticText_En\":\"SGD5.00 has been received by you at the Downtown Refund Counter.\"},\"DTRORefundAmount\":{\"DisplayText_En\":\"Downtown Refund\",\"DisplayText\":\"Downtown Refund\",\"Content\":\"SGD.00\"},\"GstToRecover\":{\"DisplayText_En\":\"\",\"DisplayText\":\"\",\"Content\":\".00\"},\"PaymentType\":{\"DisplayText_En\":\"\",\"DisplayText\":\"\",\"Content\":\"5\"},\"MaskedCreditCardNumber\":{\"DisplayText_En\":\" \",\"DisplayText\":\" \",\"Content\":\"\"},\"TouristName\":{\"DisplayText_En\":\"Name:\",\"DisplayText\":\"Name:\",\"Content\":\"DEMO TOURIST\"},\"PassportNumber\":{\"DisplayText_En\":\"Passport number:\",\"DisplayText\":\"Passport number:\",\"Content\":\"XXXXXX00\"},\"NationalityCode\":\"IDN\",\"IsDowntownInitiated\":{\"DisplayText_En\":\"Downtown Refund\",\"DisplayText\":\"Downtown Refund\",\"Content\":\"true\"},\"StaticText\":[],\"StaticText_En\":\"\",\"Transactions\":{\"DeclartionText\":\"I confirm that:\",\"DeclartionText_En\":\"I confirm that:\",\"DeclartionLine1\":\"I meet all the conditions for the Tourist Refund Scheme as set out in the GST (General) Regulations; and\",\"DeclartionLine1_En\":\"I meet all the conditions for the Tourist Refund Scheme as set out in the GST (General) Regulations; and\",\"DeclartionLine2\":\"The information I have provided for this refund claim is true and correct.\",\"DeclartionLine2_En\":\"The information I have provided for this refund claim is true and correct.\",\"Transaction\":{\"Date\":{\"DisplayText_En\":\"TRANSACTION DATE\",\"DisplayText\":\"TRANSACTION DATE\",\"Content\":\"16 Mar 2020\"},\"Retailer\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"RETAILER\",\"Content\":\"SAMPLE RETAILER LTD.\"},\"PurchaseAmount\":{\"DisplayText_En\":\"PURCHASE AMOUNT (SGD)\",\"DisplayText\":\"PURCHASE AMOUNT (SGD)\",\"Content\":\"288.00\"},\"GstRefundedAmount\":{\"DisplayText_En\":\"GST REFUNDED (SGD)\",\"DisplayText\":\"GST REFUNDED (SGD)\",\"Content\":\"13.00\"},\"CraIr\":{\"DisplayText_En\":\"CRA/IR*\",\"DisplayText\":\"CRA/IR*\",\"Content\":\"6\"},\"RefNo\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"REF. NO.\",\"Content\":\"00000-0000-53052\"},\"RefundAgency\":\"Crc\"}},\"Cras\":{\"StaticText\":\"*For any enquiries, please contact the Central Refund Agencies (CRAs) or Independent Retailers (IRs).\",\"StaticText_En\":\"*For any enquiries, please contact the Central Refund Agencies (CRAs) or Independent Retailers (IRs).\",\"Cra\":{\"Id\":{\"DisplayText_En\":\"CRA/IR\",\"DisplayText\":\"CRA/IR\",\"Content\":\"6\"},\"ContactDetails\":{\"DisplayText_En\":\"CONTACT DETAILS\",\"DisplayText\":\"CONTACT DETAILS\",\"Content\":\"Tel: +65 5550 0100 / Email: contact@refund-agency.example\"}}},\"ValidationDate\":{\"DisplayText_En\":\"Validated on:\",\"DisplayText\":\"Validated on:\",\"Content\":\"05.03.2020\"},\"ExitPoint\":{\"DisplayText_En\":\"Exit Point:\",\"DisplayText\":\"Exit Point:\",\"Content\":\"MA LS AP 1\"},\"Terminal\":{\"DisplayText_En\":\"\",\"DisplayText\":\"\"},\"CrasConsolidated\":{\"6\":{\"ContactDetails\":{\"DisplayText_En\":\"CONTACT DETAILS\",\"DisplayText\":\"CONTACT DETAILS\",\"Content\":\"Tel: +65 5550 0100 / Email: contact@refund-agency.example\"},\"CraName\":\"Sample Refund Agency Pte Ltd\"}},\"TransactionsConsolidated\":{\"6\":[{\"Date\":{\"DisplayText_En\":\"TRANSACTION DATE\",\"DisplayText\":\"TRANSACTION DATE\",\"Content\":\"16 Mar 2020\"},\"Retailer\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"RETAILER\",\"Content\":\"SAMPLE RETAILER LTD.\"},\"PurchaseAmount\":{\"DisplayText_En\":\"PURCHASE AMOUNT (SGD)\",\"DisplayText\":\"PURCHASE AMOUNT (SGD)\",\"Content\":\"288.00\"},\"GstRefundedAmount\":{\"DisplayText_En\":\"GST REFUNDED (SGD)\",\"DisplayText\":\"GST REFUNDED (SGD)\",\"Content\":\"13.00\"},\"CraIr\":{\"DisplayText_En\":\"CRA/IR*\",\"DisplayText\":\"CRA/IR*\",\"Content\":\"6\"},\"RefNo\":{\"DisplayText_En\":\"REF. NO.\",\"DisplayText\":\"REF. NO.\",\"Content\":\"00000-0000-53052\"},\"RefundAgency\":\"Crc\"}]}}}},\"error\":false}");
            }

            // Both bodies wrap the result in a "data" envelope, so it is reached through data
            // here, while the network path gets the data object directly; a missing key throws
            // JSONException, which the catch at the end only prints, and no callback runs.
            JSONObject result = eTRS.getJSONObject("data").getJSONObject("result");
            //Used to determine if it is a customs inspection
            boolean isCustomInspection = false;
            JSONArray stampResults = result.getJSONArray("stampResults");
            // Scans the stamp results in order; the first one with transactionStatus "attempted"
            // ends the scan and switches the whole claim to the customs inspection outcome,
            // whatever the other entries say. With both bodies here the only status is "approved",
            // so parsing continues.
            for (int i = 0; i < stampResults.length(); i++) {
                JSONObject temp = stampResults.getJSONObject(i);
                // Gson turns each result into a map whose values are strings, Double numbers or
                // booleans; a missing transactionStatus makes the toString below throw
                // NullPointerException, which this method's JSONException catch does not handle.
                HashMap<String, Object> jsonMap = new Gson().fromJson(temp.toString(), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (jsonMap.get("transactionStatus").toString().equals("attempted")) {
                    isCustomInspection = true;
                    break;
                } else {
                    continue;
                }
            }

            // Inspection is reported at once on the calling thread, while success below is
            // delayed; no summary is built in this case.
            if (isCustomInspection) {
                stampSuccessCallBack.onCustomInspection();
            } else {
                JSONObject claimsSummaryObject = result.getJSONObject("claimsSummary");
                //For no data Return
                if (claimsSummaryObject != null) {
                    // Gson returns nested JSON objects as maps and arrays as ArrayList, which is
                    // what the casts below rely on; a required key missing from the summary makes
                    // get return null, and the chained get then throws NullPointerException.
                    HashMap<String, Object> eTRS_json = new Gson().fromJson(claimsSummaryObject.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());

                    // This local shadows the field of the same name, and it is this local that the
                    // TimerTask below passes on.
                    MCOClaimSummaryModel mcoClaimSummaryModel = new MCOClaimSummaryModel();
                    mcoClaimSummaryModel.setCulture(eTRS_json.get("Culture").toString());
                    mcoClaimSummaryModel.setCustomsStatus(((Map<String, String>) eTRS_json.get("CustomsStatus")).get("DisplayText"));
                    mcoClaimSummaryModel.setRefundDetailsHeader(eTRS_json.get("RefundDetailsHeader").toString());
                    mcoClaimSummaryModel.setRefundAmountText(((Map<String, String>) eTRS_json.get("RefundAmount")).get("DisplayText"));
                    mcoClaimSummaryModel.setRefundAmount(((Map<String, String>) eTRS_json.get("RefundAmount")).get("Content"));
                    mcoClaimSummaryModel.setPaymentType(((Map<String, String>) eTRS_json.get("PaymentType")).get("DisplayText"));
                    // MaskedCreditCardNumber and IsDowntownInitiated are optional; when they are
                    // absent the model keeps its default for them.
                    if (eTRS_json.get("MaskedCreditCardNumber") != null) {
                        mcoClaimSummaryModel.setMaskedCreditCardNumber(((Map<String, String>) eTRS_json.get("MaskedCreditCardNumber")).get("Content"));
                    }
                    if (eTRS_json.get("IsDowntownInitiated") != null) {
                        // Only the exact string "true" counts as true; any other content, such as
                        // "True" or "1", gives false.
                        mcoClaimSummaryModel.setIsDowntownInitiated(((Map<String, String>) eTRS_json.get("IsDowntownInitiated")).get("Content").equals("true"));
                    }
                    mcoClaimSummaryModel.setTouristNameText(((Map<String, String>) eTRS_json.get("TouristName")).get("DisplayText"));
                    mcoClaimSummaryModel.setTouristName(((Map<String, String>) eTRS_json.get("TouristName")).get("Content"));
                    mcoClaimSummaryModel.setPassportNumberText(((Map<String, String>) eTRS_json.get("PassportNumber")).get("DisplayText"));
                    mcoClaimSummaryModel.setPassportNumber(((Map<String, String>) eTRS_json.get("PassportNumber")).get("Content"));
                    mcoClaimSummaryModel.setNationalityCode(eTRS_json.get("NationalityCode").toString());
                    // StaticText may be a string or an array; the array form, as in the second
                    // body, prints as a list starting with "[" and is stored as an empty string,
                    // as is a missing value.
                    if (eTRS_json.get("StaticText") != null && !eTRS_json.get("StaticText").toString().startsWith("[")) {
                        mcoClaimSummaryModel.setStaticText(eTRS_json.get("StaticText").toString());
                    } else {
                        mcoClaimSummaryModel.setStaticText("");
                    }
                    mcoClaimSummaryModel.setDeclarationText(((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionText")
                            + "\n*" + ((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionLine1")
                            + "\n*" + ((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionLine2"));
                    mcoClaimSummaryModel.setCraContactText(((Map<String, String>) eTRS_json.get("Cras")).get("StaticText"));
                    mcoClaimSummaryModel.setValidatedOnText(((Map<String, String>) eTRS_json.get("ValidationDate")).get("DisplayText"));
                    mcoClaimSummaryModel.setValidatedOn(((Map<String, String>) eTRS_json.get("ValidationDate")).get("Content"));
                    mcoClaimSummaryModel.setExitPointText(((Map<String, String>) eTRS_json.get("ExitPoint")).get("DisplayText"));
                    mcoClaimSummaryModel.setExitPoint(((Map<String, String>) eTRS_json.get("ExitPoint")).get("Content"));

                    // DownTownRefund is optional; its header and message are set together, only
                    // when the object is present.
                    if (eTRS_json.get("DownTownRefund") != null) {
                        mcoClaimSummaryModel.setDowntownHeaderText(((Map<String, String>) eTRS_json.get("DownTownRefund")).get("HeaderText"));
                        mcoClaimSummaryModel.setDowntownMessage(((Map<String, String>) eTRS_json.get("DownTownRefund")).get("StaticText"));
                    }

                    //CRA
                    HashMap<String, Object> craHashMap = new Gson().fromJson(
                            result.getJSONObject("claimsSummary").getJSONObject("CrasConsolidated").toString(),
                            new TypeToken<HashMap<String, Object>>() {
                            }.getType());

                    // The top-level map is a HashMap, so CRAs are added to the list in hash order,
                    // not in the order they appear in the JSON; each key becomes the CRA id used
                    // to match transactions later.
                    Set set = craHashMap.entrySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        MCOSummaryCRA mcoSummaryCRA = new MCOSummaryCRA();
                        Map.Entry mentry = (Map.Entry) iterator.next();
                        String id = mentry.getKey().toString();
                        // Each value is a map holding ContactDetails and CraName; a missing
                        // ContactDetails makes the get below throw NullPointerException.
                        Map<String, Object> json = (Map<String, Object>) mentry.getValue();

                        Map<String, String> contactDetails = (Map<String, String>) json.get("ContactDetails");

                        String contactDetailString = contactDetails.get("Content");
                        // Splits the contact text at its last '/': the part before it, trimmed,
                        // becomes the contact number, and the part after it, untrimmed, becomes
                        // the email, so "Tel: 1 / Email: a" gives "Tel: 1" and " Email: a". Text
                        // with no '/' makes lastIndexOf return -1, and substring(0, -1) then
                        // throws StringIndexOutOfBoundsException.
                        int indexOfForwardSlash = contactDetailString.lastIndexOf("/");
                        String countactNo = contactDetailString.substring(0, indexOfForwardSlash).trim();
                        String email = contactDetailString.substring(indexOfForwardSlash + 1, contactDetailString.length());

                        mcoSummaryCRA.setContact(countactNo);
                        mcoSummaryCRA.setEmail(email);
                        mcoSummaryCRA.setContactText(contactDetails.get("DisplayText"));
                        mcoSummaryCRA.setId(id);
                        // CraName is required; a missing name throws NullPointerException from
                        // toString.
                        mcoSummaryCRA.setName(json.get("CraName").toString());
                        mcoSummaryCRAArrayList.add(mcoSummaryCRA);
                    }

                    //Transactions
                    HashMap<String, Object> craTransactionsConsolidatedHashMap = new Gson().fromJson(
                            result.getJSONObject("claimsSummary").getJSONObject("TransactionsConsolidated").toString(),
                            new TypeToken<HashMap<String, Object>>() {
                            }.getType());

                    // Each key of TransactionsConsolidated is a CRA id, and its value is that
                    // CRA's list of transactions; a JSON null value leaves the list empty with
                    // zero totals.
                    set = craTransactionsConsolidatedHashMap.entrySet();
                    iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry mentry = (Map.Entry) iterator.next();
                        String id = mentry.getKey().toString();
                        ArrayList<MCOSummaryTransactionModel> arrayList = new ArrayList<>();
                        ArrayList<Map<String, Object>> jsonArrayList = (ArrayList<Map<String, Object>>) mentry.getValue();

                        // Counters are local to each CRA key and start again at zero for the next
                        // one.
                        int trxCount = 0;
                        double totalGST = 0;
                        double totalAmount = 0;
                        if (jsonArrayList != null) {
                            for (int j = 0; j < jsonArrayList.size(); j++) {
                                MCOSummaryTransactionModel mcoSummaryTransactionModel = new MCOSummaryTransactionModel();
                                //Pattern match the keys and value in the attribute
                                Map<String, String> dateHashMap = (Map<String, String>) jsonArrayList.get(j).get("Date");
                                mcoSummaryTransactionModel.setDate(dateHashMap.get("Content"));
                                mcoSummaryTransactionModel.setDateText(dateHashMap.get("DisplayText"));

                                Map<String, String> retailerHashMap = (Map<String, String>) jsonArrayList.get(j).get("Retailer");
                                mcoSummaryTransactionModel.setRetailer(retailerHashMap.get("Content"));
                                mcoSummaryTransactionModel.setRetailerText(retailerHashMap.get("DisplayText"));

                                Map<String, String> purchaseAmountHashMap = (Map<String, String>) jsonArrayList.get(j).get("PurchaseAmount");
                                // Amounts are parsed from the Content strings, so "288.00" becomes
                                // 288.0; a currency prefix or empty content throws
                                // NumberFormatException.
                                mcoSummaryTransactionModel.setPurchaseAmount(Double.parseDouble(purchaseAmountHashMap.get("Content")));
                                mcoSummaryTransactionModel.setPurchaseAmountText(purchaseAmountHashMap.get("DisplayText"));

                                //Calculate total no for each Total purchase amount and total gst
                                totalAmount += mcoSummaryTransactionModel.getPurchaseAmount();

                                Map<String, String> gstRefundedAmountHashMap = (Map<String, String>) jsonArrayList.get(j).get("GstRefundedAmount");
                                // The GST figure is parsed the same way and added to the running
                                // GST total of this CRA.
                                mcoSummaryTransactionModel.setGstRefundedAmount(Double.parseDouble(gstRefundedAmountHashMap.get("Content")));
                                mcoSummaryTransactionModel.setGstRefundedAmountText(gstRefundedAmountHashMap.get("DisplayText"));

                                //Calculate total no for each Total purchase amount and total gst
                                totalGST += mcoSummaryTransactionModel.getGstRefundedAmount();

                                Map<String, String> craIrHashMap = (Map<String, String>) jsonArrayList.get(j).get("CraIr");
                                mcoSummaryTransactionModel.setCraIr(craIrHashMap.get("Content"));
                                mcoSummaryTransactionModel.setCraIrText(craIrHashMap.get("DisplayText"));

                                Map<String, String> refNoHashMap = (Map<String, String>) jsonArrayList.get(j).get("RefNo");
                                mcoSummaryTransactionModel.setRefNo(refNoHashMap.get("Content"));
                                mcoSummaryTransactionModel.setRefNoText(refNoHashMap.get("DisplayText"));

                                // RefundAgency is a plain string, not a DisplayText/Content pair,
                                // so it is read directly; if it is missing, toString throws.
                                mcoSummaryTransactionModel.setRefundAgency(jsonArrayList.get(j).get("RefundAgency").toString());

                                arrayList.add(mcoSummaryTransactionModel);
                                // After the loop trxCount always equals arrayList.size(). Example:
                                // two transactions with purchase amounts 288.00 and 100.00 and GST
                                // 13.00 and 5.00 give trxCount 2, totalAmount 388.0 and totalGST
                                // 18.0; the sums are plain doubles, so many terms can pick up
                                // binary rounding error.
                                trxCount++;
                            }
                        }

                        //Add No Of transaction and total purchase amount and refund to the same CRA
                        for (int j = 0; j < mcoSummaryCRAArrayList.size(); j++) {
                            // Totals go to the first CRA whose id equals this key; a transaction
                            // group with no matching CRA entry still goes into the map, but no CRA
                            // carries its totals.
                            if (mcoSummaryCRAArrayList.get(j).getId().equals(id)) {
                                mcoSummaryCRAArrayList.get(j).setNoOfTransaction(trxCount);
                                mcoSummaryCRAArrayList.get(j).setTotalGstRefund(totalGST);
                                mcoSummaryCRAArrayList.get(j).setTotalPurchaseAmount(totalAmount);
                                break;
                            }
                        }

                        System.out.println(id + "->" + arrayList.size() + "GST:" + totalGST + " No: " + trxCount );
                        // Stores the list under the CRA id; callers look up a CRA's transactions
                        // by the same id string the CRA entry holds.
                        mcoSummaryTransactionModelHashMap.put(id, arrayList);
                    }

                    // Success is delivered on a Timer background thread after 3000 ms, not on the
                    // calling thread, so a caller updating UI has to post back to the main thread.
                    // cancel in finally stops the timer thread after its single run, even if the
                    // callback throws.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                stampSuccessCallBack.onStampSuccess(mcoClaimSummaryModel, mcoSummaryCRAArrayList, mcoSummaryTransactionModelHashMap);
                            } finally {
                                timer.cancel();
                            }
                        }

                    }, 3000);
                } else {
                    stampSuccessCallBack.onCustomInspection();
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime exceptions from the parsing
            // propagate to the caller of this method.
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body: one map per transaction with its id, an approve or skip action and
     * a list of purchase item overrides carrying exportGrossAmount. It then adds the id hash and
     * refund info and sends the body. An empty transactionList yields an empty stampTransactions
     * array, which is still sent.
     */
    private void stampTransactionRequest(ArrayList<MCOTransactionModel> transactionList,
                                         String hashTrxList,
                                         String refundMethod,
                                         String creditCardNumber,
                                         int payment_card_id,
                                         String alipayReferenceId) {
        HashMap<String, Object> eTRS = new HashMap<>();
        ArrayList<HashMap<String, Object>> transactionArrayList = new ArrayList<>();

        // Starts from the default locale's symbols and overrides only the decimal separator to
        // '.'.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        // Sent as the exportGrossAmount of every item in an unselected group, so skipped groups
        // report 0; nothing in this method changes it.
        Integer exportGrossAmount = 0;
        // Every transaction is included whether or not it is selected; selection only decides
        // between the approve and skip actions.
        for (int i = 0; i < transactionList.size(); i++) {
            HashMap<String, Object> transactionMap = new HashMap<>();
            MCOTransactionModel mcoTransactionModel = transactionList.get(i);
            transactionMap.put("transactionId", transactionList.get(i).getTransactionId());
            if (mcoTransactionModel.isSelect()) {
                transactionMap.put("action", "selfServiceApprove");
            } else {
                transactionMap.put("action", "selfServiceSkip");
            }

            HashMap<String, Object> purchaseItemMap = new HashMap<>();
            ArrayList<HashMap<String, Object>> purchaseItemOverrides = new ArrayList<>();
            // The shared df gets the '.' symbols on each pass, so the text it produces can always
            // be parsed back by Double.valueOf.
            for (int j = 0; j < mcoTransactionModel.getMcoSamePurchaseItemGroupArrayList().size(); j++) {
                MCOSamePurchaseItemGroup mcoSamePurchaseItemGroup = mcoTransactionModel.getMcoSamePurchaseItemGroupArrayList().get(j);
                df.setDecimalFormatSymbols(symbols);

                // Both amounts are rounded to two decimals through text, so the inequality below
                // compares cent values: 99.999 and 100.0 both become 100.0 and count as unchanged.
                double finalGross_d = Double.valueOf(df.format(mcoSamePurchaseItemGroup.getFinalExportGrossAmount()));
                double XgrossAmount = Double.valueOf(df.format(mcoSamePurchaseItemGroup.getExportGrossAmount()));
                double userInputExportGrossAmount = 0;
                // The proportional split runs only when the group is selected, has more than one
                // item, and its final amount differs from its original amount after rounding;
                // every other case uses the simpler branch below.
                if (mcoSamePurchaseItemGroup.isSelect() && (finalGross_d != XgrossAmount) && mcoSamePurchaseItemGroup.getMcoPurchaseItems().size() > 1) {
                    System.out.println("DO CHANGES FOR " + mcoTransactionModel.getTransactionId() + " " + mcoSamePurchaseItemGroup.getReceiptNumber());
                    double exportGrossAmount_temp = 0;
                    double sum = 0;
                    int count = 0;
                    // Every item but the last gets a share of finalGross_d in proportion to its
                    // own original amount, rounded; the last item gets whatever remains, so the
                    // group's amounts add up to finalGross_d. Example: items of 30 and 70 with an
                    // original total of 100 and a final of 80 give 24.0, then 80 - 24.0 = 56.0.
                    // With three items of 10 and a final of 20, the first two get 6.67 each and
                    // the last gets 20 - 13.34, about 6.66.
                    for (int k = 0; k < mcoSamePurchaseItemGroup.getMcoPurchaseItems().size(); k++) {

                        MCOPurchaseItem mcoPurchaseItem = mcoSamePurchaseItemGroup.getMcoPurchaseItems().get(k);
                        purchaseItemMap = new HashMap<>();
                        purchaseItemMap.put("purchaseItemId", mcoPurchaseItem.getPurchaseItemId());
                        purchaseItemMap.put("receiptDateLocal", mcoPurchaseItem.getReceiptDateLocal());
                        purchaseItemMap.put("receiptNumber", mcoPurchaseItem.getReceiptNumber());
                        //Update exportGrossAmount by %
                        //(mcoPurchaseItem.exportGrossAmount / Xgross) * finalGross
                        if (count < mcoSamePurchaseItemGroup.getMcoPurchaseItems().size() - 1) {
                            count++;
                            // Divides by the group's original amount; if that is zero the result
                            // is Infinity or NaN, new BigDecimal then throws
                            // NumberFormatException, and that exception propagates out of the
                            // public stamp method.
                            userInputExportGrossAmount = (mcoPurchaseItem.getExportGrossAmount() / XgrossAmount) * finalGross_d;

                            // Rounds in two steps, first to three decimals and then to two, both
                            // HALF_EVEN, each starting from the exact binary value of the double;
                            // 6.6666… becomes 6.667 and then 6.67.
                            BigDecimal bd = new BigDecimal(userInputExportGrossAmount);
                            bd = bd.setScale(3, RoundingMode.HALF_EVEN);
                            userInputExportGrossAmount = bd.doubleValue();

                            bd = new BigDecimal(userInputExportGrossAmount);
                            bd = bd.setScale(2, RoundingMode.HALF_EVEN);
                            userInputExportGrossAmount = bd.doubleValue();

                            //Sum for last item in list not to exceed finalAmount
                            sum += userInputExportGrossAmount;
                            // The rounded share is both the value sent and the value added to sum,
                            // so the remainder for the last item accounts for the rounding.
                            purchaseItemMap.put("exportGrossAmount", userInputExportGrossAmount);
                            purchaseItemOverrides.add(purchaseItemMap);
                            System.out.println("ExportGrossAmount A" + (mcoPurchaseItem.getExportGrossAmount() / XgrossAmount) * finalGross_d + " -> " + userInputExportGrossAmount);
                        } else {

                            // The remainder is not rounded, so binary subtraction can leave
                            // trailing digits in the value sent for the last item.
                            exportGrossAmount_temp = finalGross_d - sum;
                            System.out.println("ExportGrossAmount R" + exportGrossAmount_temp);
                            purchaseItemMap.put("exportGrossAmount", exportGrossAmount_temp);
                            purchaseItemOverrides.add(purchaseItemMap);
                            // Ends the loop once the last item has its remainder.
                            break;
                        }
                    }
                } else {
                    // This branch handles unselected groups, single-item groups and selected
                    // multi-item groups whose total did not change.
                    for (int k = 0; k < mcoSamePurchaseItemGroup.getMcoPurchaseItems().size(); k++) {
                        MCOPurchaseItem mcoPurchaseItem = mcoSamePurchaseItemGroup.getMcoPurchaseItems().get(k);
                        purchaseItemMap = new HashMap<>();
                        purchaseItemMap.put("purchaseItemId", mcoPurchaseItem.getPurchaseItemId());
                        purchaseItemMap.put("receiptDateLocal", mcoPurchaseItem.getReceiptDateLocal());
                        purchaseItemMap.put("receiptNumber", mcoPurchaseItem.getReceiptNumber());
                        // A selected multi-item group here has an unchanged total, so each item
                        // sends its own final gross amount; a selected single item sends the
                        // group's rounded final amount; unselected groups send 0.
                        if (mcoSamePurchaseItemGroup.getMcoPurchaseItems().size() > 1) {
                            if (mcoSamePurchaseItemGroup.isSelect()) {
                                purchaseItemMap.put("exportGrossAmount", mcoPurchaseItem.getFinalGrossAmount());
                            } else {
                                purchaseItemMap.put("exportGrossAmount", exportGrossAmount);
                            }
                        } else {
                            if (mcoSamePurchaseItemGroup.isSelect()) {
                                purchaseItemMap.put("exportGrossAmount", finalGross_d);
                            } else {
                                purchaseItemMap.put("exportGrossAmount", exportGrossAmount);
                            }
                        }
                        purchaseItemOverrides.add(purchaseItemMap);
                    }
                }
            }

            // The overrides list holds every item of every group of this transaction, each with an
            // exportGrossAmount.
            transactionMap.put("purchaseItemOverrides", purchaseItemOverrides);
            transactionArrayList.add(transactionMap);
        }
        // Without a stored user id no request is made; the caller gets onFail with the
        // token-expired string instead, synchronously on the calling thread.
        if (!TextUtils.isEmpty(PrefUtil.getUserId(context))) {
            NetworkJsonRequest request;
            eTRS.put("stampTransactions", transactionArrayList);
            eTRS.put("transactionIdsHash", hashTrxList);
            try {
                HashMap<String, Object> refundInfo = new HashMap<>();
                // "DTRO" sends no refundInfo at all, and any other method sends at least
                // refundMethod. A null refundMethod throws NullPointerException here; the catch
                // prints it and the request goes out without refundInfo.
                if (!refundMethod.equals("DTRO")) {
                    refundInfo.put("refundMethod", refundMethod);
                    // -1 marks that no card id was given, which is what stampTransaction and
                    // stampTransactionAlipay pass.
                    if (payment_card_id != -1) {
                        refundInfo.put("payment_card_id", payment_card_id);
                    }
                    if (creditCardNumber != null) {
                        refundInfo.put("creditCardNumber", creditCardNumber);
                    }
                    // For "creditCard" these three keys are present with null values, next to the
                    // card number or card id when given.
                    if (refundMethod.equals("creditCard")) {
                        refundInfo.put("maskedCreditCardNumber", null);
                        refundInfo.put("creditCardKeyId", null);
                        refundInfo.put("ksn", null);
                    }
                    if (alipayReferenceId != null) {
                        refundInfo.put("alipayReferenceId", alipayReferenceId);
                    }
                    eTRS.put("refundInfo", refundInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The eTRS map is the request body and the user token goes in the USER-TOKEN
                // header; any exception while building or sending is reported as
                // onCustomInspection, not as onFail.
                request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_STAMP_MCO), eTRS);
                request.addHeader("USER-TOKEN", PrefUtil.getUserToken(context));
                // Results come back later through volleyListener or volleyError, which call the
                // handler methods below.
                makeNetworkRequest(request);
            } catch (Exception e) {
                stampSuccessCallBack.onCustomInspection();
            }
        } else {
            stampSuccessCallBack.onFail(context.getString(R.string.token_expired));
        }
    }

    /**
     * Shared by all stamp calls on this instance; each public stamp method except the
     * fixed-response one overwrites it, so a response to an earlier call is delivered to the most
     * recently stored callback. It is null until the first such call, which is why the error
     * handlers check it.
     */
    private StampSuccessCallBack stampSuccessCallBack;

    //API Callback area Start
    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        // Passes the Volley error's message, which can be null.
        if (stampSuccessCallBack != null) {
            stampSuccessCallBack.onFail(volleyError.getMessage());
        }
    }

    @Override
    public void onNetworkResponseError(final NetworkJsonResponse networkJsonResponse, RestClientException exception) {
        if (stampSuccessCallBack != null) {
            // Passes the server's message from a response whose code was not zero.
            stampSuccessCallBack.onFail(networkJsonResponse.getMessage());
        }
    }

    @Override
    public void onNetworkResponseSuccess(final NetworkJsonResponse networkJsonResponse) {
        // Only responses whose request URL equals the stamp endpoint, ignoring case, are handled;
        // any other response is dropped without a callback.
        if (APIConstants.getApi(APIConstants.API_STAMP_MCO).equalsIgnoreCase(networkJsonResponse.getRequest().getUrl())) {

            try {
                // Fresh collections for each response, as in the fixed-response path, so earlier
                // results keep their contents.
                mcoSummaryTransactionModelHashMap = new HashMap<>();
                mcoSummaryCRAArrayList = new ArrayList<>();
                //Used to determine if it is a customs inspection
                boolean isCustomInspection = false;
                JSONObject responseData = networkJsonResponse.getJsonObjectData();
                // The response data is already unwrapped here, so result is read from it directly,
                // with no "data" level.
                JSONObject result = responseData.getJSONObject("result");

                JSONArray stampResults = result.getJSONArray("stampResults");
                // Same rule as the fixed-response path: a single "attempted" status sends the
                // whole claim to onCustomInspection.
                for (int i = 0; i < stampResults.length(); i++) {
                    JSONObject temp = stampResults.getJSONObject(i);
                    HashMap<String, Object> jsonMap = new Gson().fromJson(temp.toString(), new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    if (jsonMap.get("transactionStatus").toString().equals("attempted")) {
                        isCustomInspection = true;
                        break;
                    } else {
                        continue;
                    }
                }
                if (isCustomInspection) {
                    stampSuccessCallBack.onCustomInspection();
                } else {
                    JSONObject claimsSummaryObject = result.getJSONObject("claimsSummary");
                    //For no data Return
                    if (claimsSummaryObject != null) {
                        // Parsing mirrors the fixed-response path field for field, so a change to
                        // the summary format has to be made in both places to keep them
                        // consistent.
                        HashMap<String, Object> eTRS_json = new Gson().fromJson(claimsSummaryObject.toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());

                        MCOClaimSummaryModel mcoClaimSummaryModel = new MCOClaimSummaryModel();
                        mcoClaimSummaryModel.setCulture(eTRS_json.get("Culture").toString());
                        mcoClaimSummaryModel.setCustomsStatus(((Map<String, String>) eTRS_json.get("CustomsStatus")).get("DisplayText"));
                        mcoClaimSummaryModel.setRefundDetailsHeader(eTRS_json.get("RefundDetailsHeader").toString());
                        mcoClaimSummaryModel.setRefundAmountText(((Map<String, String>) eTRS_json.get("RefundAmount")).get("DisplayText"));
                        mcoClaimSummaryModel.setRefundAmount(((Map<String, String>) eTRS_json.get("RefundAmount")).get("Content"));
                        mcoClaimSummaryModel.setPaymentType(((Map<String, String>) eTRS_json.get("PaymentType")).get("DisplayText"));
                        if (eTRS_json.get("MaskedCreditCardNumber") != null) {
                            mcoClaimSummaryModel.setMaskedCreditCardNumber(((Map<String, String>) eTRS_json.get("MaskedCreditCardNumber")).get("Content"));
                        }
                        if (eTRS_json.get("IsDowntownInitiated") != null) {
                            mcoClaimSummaryModel.setIsDowntownInitiated(((Map<String, String>) eTRS_json.get("IsDowntownInitiated")).get("Content").equals("true"));
                        }
                        mcoClaimSummaryModel.setTouristNameText(((Map<String, String>) eTRS_json.get("TouristName")).get("DisplayText"));
                        mcoClaimSummaryModel.setTouristName(((Map<String, String>) eTRS_json.get("TouristName")).get("Content"));
                        mcoClaimSummaryModel.setPassportNumberText(((Map<String, String>) eTRS_json.get("PassportNumber")).get("DisplayText"));
                        mcoClaimSummaryModel.setPassportNumber(((Map<String, String>) eTRS_json.get("PassportNumber")).get("Content"));
                        mcoClaimSummaryModel.setNationalityCode(eTRS_json.get("NationalityCode").toString());
                        if (eTRS_json.get("StaticText") != null && !eTRS_json.get("StaticText").toString().startsWith("[")) {
                            mcoClaimSummaryModel.setStaticText(eTRS_json.get("StaticText").toString());
                        } else {
                            mcoClaimSummaryModel.setStaticText("");
                        }
                        mcoClaimSummaryModel.setDeclarationText(((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionText")
                                + "\n*" + ((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionLine1")
                                + "\n*" + ((Map<String, String>) eTRS_json.get("Transactions")).get("DeclartionLine2"));
                        mcoClaimSummaryModel.setCraContactText(((Map<String, String>) eTRS_json.get("Cras")).get("StaticText"));
                        mcoClaimSummaryModel.setValidatedOnText(((Map<String, String>) eTRS_json.get("ValidationDate")).get("DisplayText"));
                        mcoClaimSummaryModel.setValidatedOn(((Map<String, String>) eTRS_json.get("ValidationDate")).get("Content"));
                        mcoClaimSummaryModel.setExitPointText(((Map<String, String>) eTRS_json.get("ExitPoint")).get("DisplayText"));
                        mcoClaimSummaryModel.setExitPoint(((Map<String, String>) eTRS_json.get("ExitPoint")).get("Content"));

                        if (eTRS_json.get("DownTownRefund") != null) {
                            mcoClaimSummaryModel.setDowntownHeaderText(((Map<String, String>) eTRS_json.get("DownTownRefund")).get("HeaderText"));
                            mcoClaimSummaryModel.setDowntownMessage(((Map<String, String>) eTRS_json.get("DownTownRefund")).get("StaticText"));
                        }

                        //CRA
                        HashMap<String, Object> craHashMap = new Gson().fromJson(
                                result.getJSONObject("claimsSummary").getJSONObject("CrasConsolidated").toString(),
                                new TypeToken<HashMap<String, Object>>() {
                                }.getType());

                        // As in the fixed-response path, CRAs come out in HashMap order, and each
                        // key is the id later matched against transaction keys.
                        Set set = craHashMap.entrySet();
                        Iterator iterator = set.iterator();
                        while (iterator.hasNext()) {
                            MCOSummaryCRA mcoSummaryCRA = new MCOSummaryCRA();
                            Map.Entry mentry = (Map.Entry) iterator.next();
                            String id = mentry.getKey().toString();
                            Map<String, Object> json = (Map<String, Object>) mentry.getValue();

                            Map<String, String> contactDetails = (Map<String, String>) json.get("ContactDetails");

                            String contactDetailString = contactDetails.get("Content");
                            // Same last-'/' split as the fixed-response path; a missing '/'
                            // throws, and the catch below turns that into onCustomInspection.
                            int indexOfForwardSlash = contactDetailString.lastIndexOf("/");
                            String countactNo = contactDetailString.substring(0, indexOfForwardSlash).trim();
                            String email = contactDetailString.substring(indexOfForwardSlash + 1, contactDetailString.length());

                            mcoSummaryCRA.setContact(countactNo);
                            mcoSummaryCRA.setEmail(email);
                            mcoSummaryCRA.setContactText(contactDetails.get("DisplayText"));
                            mcoSummaryCRA.setId(id);
                            mcoSummaryCRA.setName(json.get("CraName").toString());
                            mcoSummaryCRAArrayList.add(mcoSummaryCRA);
                        }

                        //Transactions
                        HashMap<String, Object> craTransactionsConsolidatedHashMap = new Gson().fromJson(
                                result.getJSONObject("claimsSummary").getJSONObject("TransactionsConsolidated").toString(),
                                new TypeToken<HashMap<String, Object>>() {
                                }.getType());

                        set = craTransactionsConsolidatedHashMap.entrySet();
                        iterator = set.iterator();
                        while (iterator.hasNext()) {
                            Map.Entry mentry = (Map.Entry) iterator.next();
                            String id = mentry.getKey().toString();
                            ArrayList<MCOSummaryTransactionModel> arrayList = new ArrayList<>();
                            ArrayList<Map<String, Object>> jsonArrayList = (ArrayList<Map<String, Object>>) mentry.getValue();

                            int trxCount = 0;
                            double totalGST = 0;
                            double totalAmount = 0;
                            if (jsonArrayList != null) {
                                for (int j = 0; j < jsonArrayList.size(); j++) {
                                    MCOSummaryTransactionModel mcoSummaryTransactionModel = new MCOSummaryTransactionModel();
                                    //Pattern match the keys and value in the attribute
                                    Map<String, String> dateHashMap = (Map<String, String>) jsonArrayList.get(j).get("Date");
                                    mcoSummaryTransactionModel.setDate(dateHashMap.get("Content"));
                                    mcoSummaryTransactionModel.setDateText(dateHashMap.get("DisplayText"));

                                    Map<String, String> retailerHashMap = (Map<String, String>) jsonArrayList.get(j).get("Retailer");
                                    mcoSummaryTransactionModel.setRetailer(retailerHashMap.get("Content"));
                                    mcoSummaryTransactionModel.setRetailerText(retailerHashMap.get("DisplayText"));

                                    Map<String, String> purchaseAmountHashMap = (Map<String, String>) jsonArrayList.get(j).get("PurchaseAmount");
                                    // A non-numeric amount throws NumberFormatException here,
                                    // which the catch below also turns into onCustomInspection.
                                    mcoSummaryTransactionModel.setPurchaseAmount(Double.parseDouble(purchaseAmountHashMap.get("Content")));
                                    mcoSummaryTransactionModel.setPurchaseAmountText(purchaseAmountHashMap.get("DisplayText"));

                                    //Calculate total no for each Total purchase amount and total gst
                                    totalAmount += mcoSummaryTransactionModel.getPurchaseAmount();

                                    Map<String, String> gstRefundedAmountHashMap = (Map<String, String>) jsonArrayList.get(j).get("GstRefundedAmount");
                                    mcoSummaryTransactionModel.setGstRefundedAmount(Double.parseDouble(gstRefundedAmountHashMap.get("Content")));
                                    mcoSummaryTransactionModel.setGstRefundedAmountText(gstRefundedAmountHashMap.get("DisplayText"));

                                    //Calculate total no for each Total purchase amount and total gst
                                    totalGST += mcoSummaryTransactionModel.getGstRefundedAmount();

                                    Map<String, String> craIrHashMap = (Map<String, String>) jsonArrayList.get(j).get("CraIr");
                                    mcoSummaryTransactionModel.setCraIr(craIrHashMap.get("Content"));
                                    mcoSummaryTransactionModel.setCraIrText(craIrHashMap.get("DisplayText"));

                                    Map<String, String> refNoHashMap = (Map<String, String>) jsonArrayList.get(j).get("RefNo");
                                    mcoSummaryTransactionModel.setRefNo(refNoHashMap.get("Content"));
                                    mcoSummaryTransactionModel.setRefNoText(refNoHashMap.get("DisplayText"));

                                    mcoSummaryTransactionModel.setRefundAgency(jsonArrayList.get(j).get("RefundAgency").toString());

                                    arrayList.add(mcoSummaryTransactionModel);
                                    trxCount++;
                                }
                            }

                            //Add No Of transaction and total purchase amount and refund to the same CRA
                            for (int j = 0; j < mcoSummaryCRAArrayList.size(); j++) {
                                // Totals attach to the first CRA with the same id; keys without a
                                // CRA entry keep their transactions in the map only.
                                if (mcoSummaryCRAArrayList.get(j).getId().equals(id)) {
                                    mcoSummaryCRAArrayList.get(j).setNoOfTransaction(trxCount);
                                    mcoSummaryCRAArrayList.get(j).setTotalGstRefund(totalGST);
                                    mcoSummaryCRAArrayList.get(j).setTotalPurchaseAmount(totalAmount);
                                    break;
                                }
                            }

                            System.out.println(id + "->" + arrayList.size() + "GST:" + totalGST + " No: " + trxCount );
                            mcoSummaryTransactionModelHashMap.put(id, arrayList);
                        }
                        // Unlike the fixed-response path, success is delivered at once on the
                        // thread running this handler, with no delay.
                        stampSuccessCallBack.onStampSuccess(mcoClaimSummaryModel, mcoSummaryCRAArrayList, mcoSummaryTransactionModelHashMap);
                    } else {
                        stampSuccessCallBack.onCustomInspection();
                    }
                }
            } catch (Exception e) {
                // Any parsing failure, including a missing key or a bad number, is reported as a
                // customs inspection rather than a failure, and the message is printed.
                stampSuccessCallBack.onCustomInspection();
                System.out.println(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Sends transport errors to onNetworkConnectionError; field initializers run at construction,
     * so this listener and volleyListener are set before makeNetworkRequest can use them.
     */
    private final Response.ErrorListener volleyError = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onNetworkConnectionError(volleyError);
        }

    };

    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
        @Override
        public void onResponse(NetworkJsonResponse networkJsonResponse) {
            // A non-zero code goes to onNetworkResponseError, and only a zero code reaches the
            // success parser.
            try {
                checkNetworkJsonResponse(networkJsonResponse);
                onNetworkResponseSuccess(networkJsonResponse);
            } catch (RestClientException e) {
                onNetworkResponseError(networkJsonResponse, e);
            }
        }

    };

    @Override
    public void makeNetworkRequest(AbstractNetworkRequest abstractNetworkRequest) {
        // Runs the request with the application instance from the application class, not with the
        // context stored in this helper, and passes this helper's two listeners.
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), abstractNetworkRequest, volleyListener, volleyError);
    }

    protected void checkNetworkJsonResponse(NetworkJsonResponse networkJsonResponse)
            throws RestClientException {
        // Code 0 is the only success value; any other code becomes a RestClientException that
        // carries the server's code and message.
        if (networkJsonResponse.getCode() != 0) {
            throw new RestClientException(networkJsonResponse.getCode(), networkJsonResponse.getMessage());
        }
    }
    //API Callback area End

    //Callback for Stamp Success
    public interface StampSuccessCallBack {
        /**
         * Receives the summary, the CRA list and the map from CRA id to transactions; the list and
         * the map are new objects for each parse.
         */
        void onStampSuccess(MCOClaimSummaryModel mcoClaimSummaryModel, ArrayList<MCOSummaryCRA> mcoSummaryCRAArrayList, HashMap<String, ArrayList<MCOSummaryTransactionModel>> mcoSummaryTransactionModelHashMap);

        /**
         * Called with no data when a stamp result is "attempted", when building or sending the
         * request throws, or when parsing a network response fails.
         */
        void onCustomInspection();

        /**
         * Called with the token-expired string when no user id is stored, with the server message
         * for a non-zero code, and with the Volley message on transport errors.
         */
        void onFail(String message);
    }
}
