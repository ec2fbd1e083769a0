/*
 * Turns a ticket from the server, filled in by Gson from the annotated JSON keys, into a locally
 * saved EtrsTicketModel with its whole receipt tree. Both save methods copy the top-level fields,
 * map the status number and refund-type text onto enums, and pick a display status from the two.
 * They then walk ticket_info, then each entry's packages, then each package's receipts. Along the
 * way they build one GroupReceiptModel per package and one ReceiptModel per receipt, and save a
 * RetailerModel for every receipt. The finished ticket is saved last. The inner classes mirror the
 * nested JSON objects, and the outer class reads their private fields directly.
 */
package com.galtenia.modelresponse;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.EtrsTicketModel.REFUND_TYPE;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.touregopublic.refund.fragment.RefundStatementsFragment;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class TicketResponseModel3 {

    /**
     * Filled from the JSON key refund_fee, which differs from the field name; only saveTicketModel
     * copies it onto the ticket.
     */
    @SerializedName("refund_fee") private double serviceFee;
    @SerializedName("lastUpdate") private long lastUpdate;
    @SerializedName("status") private int status;
    /**
     * Filled from created_at and passed on unchanged as the ticket's issue date.
     */
    @SerializedName("created_at") private long issueDate;
    @SerializedName("refund_amount") private double refundAmount;
    @SerializedName("amount") private double amount;
    @SerializedName("gst_amount") private double gstAmount;
    @SerializedName("date_of_purchase") private long dateOfPurchase;
    @SerializedName("date_of_landing") private long dateOfLanding;
    @SerializedName("resident_status") private String statusOfResidence;
    @SerializedName("barcode") private String barCode;
    @SerializedName("member_id") private long memberId;
    @SerializedName("ticketId") private long ticketId;
    /**
     * Both save methods loop over this list without a null check, so the response must include
     * ticket_info. An empty list saves a ticket with no group receipts.
     */
    @SerializedName("ticket_info") private ArrayList<TicketInfoResponseModel> ticketInfo;
    @SerializedName("DOC_ID") private String docId;
    @SerializedName("type_of_refund") private String typeOfRefund;
    @SerializedName("processed_ticket_time") private long processTicketTime;
    @SerializedName("refunded_ticket_time") private long refundTicketTime;
    @SerializedName("credit_card_number") private String creditCardNumnber;
    private final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    private EtrsTicketModel.REFUND_TYPE refundType = REFUND_TYPE.CASH;

    /**
     * Gson runs this no-arg constructor before setting the keys that are present. A response
     * without the credit card number or the processed/refunded times therefore keeps "" and 0
     * rather than null and 0.
     */
    public TicketResponseModel3(){
        processTicketTime = 0;
        creditCardNumnber = "";
        refundTicketTime = 0;
    }

    public ArrayList<TicketInfoResponseModel> getTicketInfo() {
        return ticketInfo;
    }

    /**
     * When oldModelId is non-empty, the new model takes that local id. A null or empty id leaves
     * the id as EtrsTicketModel sets it. The ticket is saved only after every group receipt has
     * been attached.
     */
    public EtrsTicketModel saveTicketModel(Context context, String oldModelId) {
        EtrsTicketModel model = new EtrsTicketModel();
        if (!TextUtils.isEmpty(oldModelId)) {
            model.setId(oldModelId);
        }
        model.setServerId(ticketId+"");
        model.setMemberId(memberId);
        model.setDocID(docId);
        // Takes the first STATE whose int value equals status. If none matches, setStatus is never
        // called and the model keeps its default status.
        for (EtrsTicketModel.STATE state : EtrsTicketModel.STATE.values()) {
            if (state.getIntValue() == status) {
                model.setStatus(state);
                break;
            }
        }
        model.setLastUpdate(lastUpdate);
        model.setIssueDate(issueDate);
        model.setSalesAmount(amount);
        model.setRefundAmount(refundAmount);
        model.setGstAmount(gstAmount);
        model.setServiceFee(serviceFee);
        model.setDateOfPurchase(dateOfPurchase);
        model.setDateOfLanding(dateOfLanding);
        model.setStatusOfResidence(statusOfResidence);
        model.setBarCode(this.barCode);
        model.setUser(UserHandler.getInstance(context).getCurrentUser());
        // Starts empty, and each receipt later appends "$$$" plus its retailer name. The result
        // therefore begins with the separator and repeats a name once per receipt: two receipts
        // from merchant A give "$$$A$$$A".
        model.setRetailerNames("");
        model.setCreditCardNumber(this.creditCardNumnber);
        model.setProcessedDate(this.processTicketTime);
        model.setRefundedDate(this.refundTicketTime);
        // The match ignores case, so "CASH" and "cash" both give CASH and "Credit_Card" gives
        // CREDIT_CARD. Any other text, or a missing key (null), gives a null refund type, because
        // equalsIgnoreCase is called on the literal.
        model.setRefundType(("cash".equalsIgnoreCase(this.typeOfRefund) ? REFUND_TYPE.CASH : ("credit_card".equalsIgnoreCase(this.typeOfRefund) ? REFUND_TYPE.CREDIT_CARD : null)));

        // CASH_PROCESSING is the fallback for every case not matched below, for example
        // PROVISIONAL with a credit card refund, or PROCESSED with a null refund type.
        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        // && binds tighter than ||, so this reads as ISSUED, or PROVISIONAL with a CASH refund. An
        // ISSUED ticket gets CASH_PROCESSING whatever its refund type.
        if(this.status == EtrsTicketModel.STATE.ISSUED.getIntValue()||this.status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue() && (model.getRefundType() == REFUND_TYPE.CASH) ){
            displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        }else if(this.status == EtrsTicketModel.STATE.PROCESSED.getIntValue() ){
            if( (model.getRefundType() == REFUND_TYPE.CASH) ){
                displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            }else if( (model.getRefundType() == REFUND_TYPE.CREDIT_CARD) ){
                // refundedDate comes from refunded_ticket_time, which is 0 when absent. A credit
                // card refund with no refund time shows as CREDIT_PROCESSED_START_TRANSACTION; any
                // positive time shows CREDIT_PROCESSED.
                displayStatus = model.getRefundedDate() > 0 ? RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED : RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
            }
        }
        model.setRefundTypeDisplay(displayStatus);

        // Each ticket_info entry carries one merchant and its packages. Every receipt under that
        // entry is tied to that merchant.
        for (TicketInfoResponseModel ticketInfoResponseModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoResponseModel.packages) {
                // One group receipt per package, identified on the server by the package's
                // groupId.
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);
                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId()+"");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    ArrayList<ImageResponseModel> listimages = receiptResponseModel.getListimages();
                    // Joins the image URLs with ";" and no leading or trailing separator. Images
                    // a, b and c give "a;b;c", and an empty list gives "". getListimages must not
                    // return null.
                    StringBuilder builder = new StringBuilder();
                    for (int i=0;i<listimages.size();i++) {
                        ImageResponseModel imageResponseModel = listimages.get(i);
                        if(i==0)
                        {
                            builder.append(imageResponseModel.getRawURL());
                        }else{
                            builder.append(";");
                            builder.append(imageResponseModel.getRawURL());
                        }
                    }
                    receiptModel.setListImages(builder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    receiptModel.setRetailerId(ticketInfoResponseModel.merchant.merchantId+"");
                    receiptModel.setItemCategory(receiptResponseModel.getCategory());
                    // A fresh RetailerModel is built and saved for every receipt, even when
                    // several receipts share the same merchant.
                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoResponseModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoResponseModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoResponseModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);
                    receiptModel.setRetailerModel(retailerModel);
                    model.setRetailerNames(model.getRetailerNames()+ ("$$$") + retailerModel.getRetailerName());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    // Calendar.getInstance uses the device's default time zone; the millisecond
                    // instant is kept exactly.
                    Calendar issuedTime = Calendar.getInstance();
                    issuedTime.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(issuedTime);
                    // The receipt's user id comes from stored preferences, while the ticket's user
                    // comes from UserHandler.
                    receiptModel.setUserId(PrefUtil.getUserId(context));
                    groupReceiptModel.addReceipt(receiptModel);
                }
                model.addGroupReceipt(groupReceiptModel);
            }
        }
        model.save(context);
        return model;
    }

    /**
     * Builds the same tree as saveTicketModel, with these differences: it sets a cashier id from
     * cashierCode, and it does not copy memberId, refund amount, GST amount or service fee. It
     * finishes with saveForAddTicket instead of save.
     */
    public EtrsTicketModel saveTicketModelForAddTicket(Context context, String oldModelId, String cashierCode) {
        EtrsTicketModel model = new EtrsTicketModel();
        if (!TextUtils.isEmpty(oldModelId)) {
            model.setId(oldModelId);
        }
        model.setServerId(ticketId+"");
        model.setDocID(docId);
        for (EtrsTicketModel.STATE state : EtrsTicketModel.STATE.values()) {
            if (state.getIntValue() == status) {
                model.setStatus(state);
                break;
            }
        }
        model.setLastUpdate(lastUpdate);
        model.setIssueDate(issueDate);
        model.setSalesAmount(amount);
        model.setBarCode(this.barCode);
        model.setDateOfPurchase(dateOfPurchase);
        model.setDateOfLanding(dateOfLanding);
        model.setStatusOfResidence(statusOfResidence);
        model.setUser(UserHandler.getInstance(context).getCurrentUser());
        model.setRetailerNames("");
        model.setCashierId(cashierCode);
        model.setCreditCardNumber(this.creditCardNumnber);
        model.setProcessedDate(this.processTicketTime);
        model.setRefundedDate(this.refundTicketTime);
        // The same refund-type rule as in saveTicketModel: case-insensitive "cash" or
        // "credit_card", otherwise null.
        model.setRefundType(("cash".equalsIgnoreCase(this.typeOfRefund) ? REFUND_TYPE.CASH : ("credit_card".equalsIgnoreCase(this.typeOfRefund) ? REFUND_TYPE.CREDIT_CARD : null)));

        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        // The same precedence as the matching check in saveTicketModel: ISSUED, or PROVISIONAL
        // with CASH, shows CASH_PROCESSING.
        if(this.status == EtrsTicketModel.STATE.ISSUED.getIntValue()||this.status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue() && (model.getRefundType() == REFUND_TYPE.CASH) ){
            displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        }else if(this.status == EtrsTicketModel.STATE.PROCESSED.getIntValue() ){
            if( (model.getRefundType() == REFUND_TYPE.CASH) ){
                displayStatus = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            }else if( (model.getRefundType() == REFUND_TYPE.CREDIT_CARD) ){
                displayStatus = model.getRefundedDate() > 0 ? RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED : RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
            }
        }
        model.setRefundTypeDisplay(displayStatus);

        // Repeats the receipt traversal from saveTicketModel line for line. Any change to how
        // receipts, images or retailers are mapped has to be made in both methods to keep them
        // consistent.
        for (TicketInfoResponseModel ticketInfoResponseModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoResponseModel.packages) {
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);
                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId()+"");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    ArrayList<ImageResponseModel> listimages = receiptResponseModel.getListimages();
                    StringBuilder builder = new StringBuilder();
                    for (int i=0;i<listimages.size();i++) {
                        ImageResponseModel imageResponseModel = listimages.get(i);
                        if(i==0)
                        {
                            builder.append(imageResponseModel.getRawURL());
                        }else{
                            builder.append(";");
                            builder.append(imageResponseModel.getRawURL());
                        }
                    }
                    receiptModel.setListImages(builder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    receiptModel.setRetailerId(ticketInfoResponseModel.merchant.merchantId+"");
                    receiptModel.setItemCategory(receiptResponseModel.getCategory());
                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoResponseModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoResponseModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoResponseModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);
                    receiptModel.setRetailerModel(retailerModel);
                    // The retailer name string grows the same way here: a "$$$" separator plus the
                    // name for each receipt.
                    model.setRetailerNames(model.getRetailerNames()+("$$$") + retailerModel.getRetailerName());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    Calendar issuedTime = Calendar.getInstance();
                    issuedTime.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(issuedTime);
                    receiptModel.setUserId(PrefUtil.getUserId(context));
                    groupReceiptModel.addReceipt(receiptModel);
                }
                model.addGroupReceipt(groupReceiptModel);
            }
        }
        // Runs only after all group receipts have been added, so the receipt tree is attached when
        // saveForAddTicket is called.
        model.saveForAddTicket(context);
        return model;
    }

    /**
     * Passes a null old id, so the saved ticket keeps whatever id EtrsTicketModel gives it rather
     * than replacing a stored one.
     */
    public EtrsTicketModel saveTicketModel(Context context){
        return saveTicketModel(context, null);
    }

    /**
     * One entry of ticket_info: a merchant and the packages of receipts bought from it. It is
     * non-static, so each instance belongs to an enclosing TicketResponseModel3.
     */
    public class TicketInfoResponseModel {

        @SerializedName("merchant") private MerchantModel merchant;

        @SerializedName("packages") private ArrayList<PackageModel> packages;

        public ArrayList<PackageModel> getPackages() {
            return packages;
        }
    }

    /**
     * Merchant data copied onto each receipt's RetailerModel. Its id also becomes the receipt's
     * retailer id, as text.
     */
    public class MerchantModel {

        @SerializedName("id") private long merchantId;

        @SerializedName("name") private String merchantName;

        @SerializedName("gstRegisterNumber") private String gstRegisterNumber;


    }

    /**
     * A group of receipts. groupId becomes the GroupReceiptModel's server id, and every entry in
     * receipts becomes a ReceiptModel in that group.
     */
    public class PackageModel {

        @SerializedName("groupId") private long packageId;

        @SerializedName("type") private int type;

        @SerializedName("receipts") private ArrayList<ReceiptResponseModel> receipts;

        public ArrayList<ReceiptResponseModel> getReceipts() {
            return receipts;
        }
    }

    /**
     * Member profile from the JSON. Date of birth and passport expiry are kept as raw strings with
     * no parsing.
     */
    public class MemberModel {

        @SerializedName("id") private long serverId;

        @SerializedName("user_id") private long user;

        @SerializedName("parent_id") private long parentId;

        @SerializedName("gender") private String gender;

        @SerializedName("passport_number") private String passportNumber;

        @SerializedName("first_name") private String firstName;

        @SerializedName("last_name") private String lastName;

        @SerializedName("nationality_iso3") private String nationality;

        @SerializedName("dob") private String dateOfBirth;

        @SerializedName("country_code") private String countryCode;

        @SerializedName("passport_expiry") private String expiryDate;
    }
}
