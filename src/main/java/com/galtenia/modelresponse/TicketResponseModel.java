/*
 * Turns a server ticket response, filled in by Gson from the keys named on each field, into a
 * local EtrsTicketModel with its receipt groups, retailers and members, and saves them. Both save
 * methods follow one path: they copy the scalar fields, map the numeric status and the refund-type
 * text to enums, derive a display status, then walk ticket_info → packages → receipts. Along the
 * way they build receipt models, save one RetailerModel per receipt and one member per ticket-info
 * entry, and save the ticket last. Both read the current user from UserHandler, so a user must be
 * signed in before either is called.
 */
package com.galtenia.modelresponse;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.RetailerModel;
import com.galtenia.model.UserMemberModel;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.touregopublic.refund.fragment.RefundStatementsFragment;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * JSON keys and field names differ in places, so renaming a field is safe only while its
 * SerializedName stays the same; for example created_at fills issueDate and refund_fee fills
 * serviceFee.
 */
public class TicketResponseModel {

    private final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    /**
     * Stored on the ticket as text through string concatenation, so 42 becomes "42".
     */
    @SerializedName("ticketId")
    private long ticketId;
    @SerializedName("member_id")
    private long memberId;
    @SerializedName("DOC_ID")
    private String docId;
    @SerializedName("status")
    private int status;
    @SerializedName("lastUpdate")
    private long lastUpdate;


    /**
     * Passed unchanged to setIssueDate; the value is a long, and no unit conversion happens here.
     */
    @SerializedName("created_at")
    private long issueDate;
    @SerializedName("amount")
    private double amount;
    @SerializedName("refund_amount")
    private double refundAmount;
    @SerializedName("gst_amount")
    private double gstAmount;

    @SerializedName("date_of_purchase")
    private long dateOfPurchase;
    @SerializedName("date_of_landing")
    private long dateOfLanding;
    @SerializedName("resident_status")
    private String statusOfResidence;
    /**
     * The refund_fee key lands here and is handed to setServiceFee.
     */
    @SerializedName("refund_fee")
    private double serviceFee;
    private EtrsTicketModel.REFUND_TYPE refundType = EtrsTicketModel.REFUND_TYPE.CASH;
    /**
     * Copied to the ticket's processed date; the initializer supplies 0 when the object is built
     * without this key being set.
     */
    @SerializedName("processed_ticket_time")
    private long processTicketTime = 0;
    /**
     * Matched case-insensitively against "cash", "credit_card" and "alipay", so "Credit_Card"
     * gives CREDIT_CARD. Null or any other text gives a null refund type.
     */
    @SerializedName("type_of_refund")
    private String typeOfRefund;
    @SerializedName("barcode")
    private String barCode;
    /**
     * Starts as an empty string rather than null, so setCreditCardNumber gets "" when the key is
     * absent.
     */
    @SerializedName("credit_card_number")
    private String creditCardNumnber="";
    /**
     * Copied to the ticket's refunded date. For a processed credit-card ticket, a value above 0
     * selects CREDIT_PROCESSED; 0 selects CREDIT_PROCESSED_START_TRANSACTION.
     */
    @SerializedName("refunded_ticket_time")
    private long refundTicketTime=0;

    /**
     * Both save methods iterate this list without a null check, so the response must carry
     * ticket_info; an empty list gives a ticket with no receipt groups and no saved members.
     */
    @SerializedName("ticket_info")
    private ArrayList<TicketInfoResponseModel> ticketInfo;

    public ArrayList<TicketInfoResponseModel> getTicketInfo() {
        return ticketInfo;
    }


    /**
     * Builds, saves and returns the ticket. A non-empty id becomes the local id; otherwise the id
     * is left as EtrsTicketModel sets it by default.
     */
    public EtrsTicketModel saveTicketModel(Context context, String id) {
        EtrsTicketModel ticketModel = new EtrsTicketModel();
        // TextUtils.isEmpty is true for both null and "", so the one-argument overload never sets
        // an id.
        if(!TextUtils.isEmpty(id))
        {
            ticketModel.setId(id);
        }
        ticketModel.setServerId(ticketId + "");
        ticketModel.setMemberId(memberId);
        ticketModel.setDocID(docId);
        // Takes the first STATE whose int value equals status. If none matches, setStatus is never
        // called and the model keeps its default status.
        for (EtrsTicketModel.STATE state : EtrsTicketModel.STATE.values()) {
            if (state.getIntValue() == status) {
                ticketModel.setStatus(state);
                break;
            }
        }
        ticketModel.setLastUpdate(lastUpdate);
        ticketModel.setIssueDate(issueDate);
        ticketModel.setSalesAmount(amount);
        ticketModel.setRefundAmount(refundAmount);
        ticketModel.setGstAmount(gstAmount);
        ticketModel.setServiceFee(serviceFee);
        ticketModel.setDateOfPurchase(dateOfPurchase);
        ticketModel.setDateOfLanding(dateOfLanding);
        ticketModel.setStatusOfResidence(statusOfResidence);
        ticketModel.setBarCode(barCode);
        ticketModel.setUser(UserHandler.getInstance(context).getCurrentUser());
        // Reset to "" here and overwritten for every receipt below, so the last receipt's retailer
        // name is kept; it stays "" when there are no receipts.
        ticketModel.setRetailerNames("");
        ticketModel.setCreditCardNumber(creditCardNumnber);
        ticketModel.setProcessedDate(processTicketTime);
        ticketModel.setRefundedDate(refundTicketTime);



        // Reads typeOfRefund, not the refundType field. The display logic below depends on the
        // enum chosen here.
        if ("cash".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.CASH);
        } else if ("credit_card".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.CREDIT_CARD);
        } else if ("alipay".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.ALIPAY);
        } else {
            ticketModel.setRefundType(null);
        }

        // Starts at CASH_PROCESSING, and the branches compare the raw status int. Worked cases:
        // issued or provisional with any refund type stays CASH_PROCESSING; processed with cash
        // gives CASH_PROCESSED; processed with alipay or a null type stays CASH_PROCESSING; any
        // other status also stays CASH_PROCESSING.
        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;

        if (this.status == EtrsTicketModel.STATE.ISSUED.getIntValue() || this.status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) {
            if (ticketModel.getRefundType() ==  EtrsTicketModel.REFUND_TYPE.CASH) {
                refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
            }
        } else if (this.status == EtrsTicketModel.STATE.PROCESSED.getIntValue()) {
            if(ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH){
                refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            }else if(ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CREDIT_CARD){

                // Reads the refunded date back from the model, so setRefundedDate must run before
                // this check. For example, refundTicketTime 0 gives
                // CREDIT_PROCESSED_START_TRANSACTION.
                if(ticketModel.getRefundedDate() > 0)
                {
                    refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED;
                }else
                {
                    refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
                }
            }
        }

        ticketModel.setRefundTypeDisplay(refundTypeDisplay);




        // Each package becomes one GroupReceiptModel keyed by its groupId, and each of its
        // receipts becomes one ReceiptModel. The packages, receipts, images, merchant and member
        // must all be non-null for the loop to finish.
        for (TicketInfoResponseModel ticketInfoModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoModel.packages) {
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);

                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId() + "");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    ArrayList<ImageResponseModel> images = receiptResponseModel.getListimages();
                    StringBuilder rawURLBuilder = new StringBuilder();
                    // Joins the raw image URLs with ";" and no trailing separator: three images a,
                    // b, c give "a;b;c", one gives "a", and none gives "".
                    for (int i =0 ; i < images.size() ; i ++)
                    {
                        ImageResponseModel imageResponseModel = images.get(i);
                        if(i == 0)
                        {
                            rawURLBuilder.append(imageResponseModel.getRawURL());
                        }else {
                            rawURLBuilder.append(";");
                            rawURLBuilder.append(imageResponseModel.getRawURL());
                        }
                    }

                    receiptModel.setListImages(rawURLBuilder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    // The receipt keeps the merchant id as text, while the RetailerModel below
                    // keeps the numeric id.
                    receiptModel.setRetailerId(ticketInfoModel.merchant.merchantId + "");

                    receiptModel.setItemCategory(receiptResponseModel.getCategory());

                    // A new RetailerModel is built and saved for every receipt, so a merchant with
                    // five receipts is saved five times with the same values.
                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);

                    receiptModel.setRetailerModel(retailerModel);
                    ticketModel.setRetailerNames(retailerModel.getRetailerName());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));

                    // Calendar.getInstance uses the default time zone and locale, and
                    // setTimeInMillis then fixes the instant from the receipt's issue time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(calendar);


                    // The receipt's user id comes from PrefUtil, while the ticket's user comes
                    // from UserHandler above.
                    receiptModel.setUserId(PrefUtil.getUserId(context));

                    groupReceiptModel.addReceipt(receiptModel);
                }

                ticketModel.addGroupReceipt(groupReceiptModel);
            }

            // Runs once per ticket-info entry after its packages are processed, even when that
            // entry has no packages.
            saveMember(context, ticketInfoModel);

        }
        // Called only once the fields, display status and every group receipt have been set on the
        // model.
        ticketModel.save(context);
        return ticketModel;
    }

    /**
     * Copies the response member into a new UserMemberModel and saves it. The encrypted password
     * is taken from the current user, so getCurrentUser must return a user, and the entry's member
     * object must be non-null.
     */
    private void saveMember(Context context, TicketInfoResponseModel ticketInfoModel) {
        UserMemberModel memberModel = new UserMemberModel();
        memberModel.setEncryptPassword(UserHandler.getInstance(context).getCurrentUser().getEncryptPassword());
        memberModel.setServerId(ticketInfoModel.member.serverId);
        memberModel.setUserId(ticketInfoModel.member.user);
        memberModel.setFirstName(ticketInfoModel.member.firstName);
        memberModel.setLastName(ticketInfoModel.member.lastName);
        memberModel.setGender(ticketInfoModel.member.gender);
        memberModel.setDateOfBirth(ticketInfoModel.member.dateOfBirth);
        memberModel.setPassportNumber(ticketInfoModel.member.passportNumber);
        memberModel.setNationality(ticketInfoModel.member.nationality);
        memberModel.setPassportExpiry(ticketInfoModel.member.expiryDate);
        memberModel.setCountryCode(ticketInfoModel.member.countryCode);
        memberModel.setParentId(ticketInfoModel.member.parentId);
        memberModel.save(context);
    }

    /**
     * Variant used when adding a ticket. It records cashierId and saves through saveForAddTicket,
     * with the member and the amounts the server computed, which the ticket detail shows. It
     * shares the same null preconditions on ticketInfo and its nested lists.
     */
    public EtrsTicketModel saveTicketModelForAddTicket(Context context, String id, String cashierId) {
        // Uses the same field copying, enum mapping, display derivation and receipt walk as
        // saveTicketModel; the differences are the cashier id and the saveForAddTicket call.
        EtrsTicketModel ticketModel = new EtrsTicketModel();
        if(!TextUtils.isEmpty(id))
        {
            ticketModel.setId(id);
        }
        ticketModel.setServerId(ticketId + "");
        ticketModel.setMemberId(memberId);
        ticketModel.setDocID(docId);
        for (EtrsTicketModel.STATE state : EtrsTicketModel.STATE.values()) {
            if (state.getIntValue() == status) {
                ticketModel.setStatus(state);
                break;
            }
        }
        ticketModel.setLastUpdate(lastUpdate);
        ticketModel.setIssueDate(issueDate);
        ticketModel.setSalesAmount(amount);
        ticketModel.setRefundAmount(refundAmount);
        ticketModel.setGstAmount(gstAmount);
        ticketModel.setServiceFee(serviceFee);
        ticketModel.setBarCode(barCode);
        ticketModel.setDateOfPurchase(dateOfPurchase);
        ticketModel.setDateOfLanding(dateOfLanding);
        ticketModel.setStatusOfResidence(statusOfResidence);
        ticketModel.setUser(UserHandler.getInstance(context).getCurrentUser());
        ticketModel.setRetailerNames("");
        // Only this method sets the cashier id; the value is stored as passed, with no empty
        // check.
        ticketModel.setCashierId(cashierId);
        ticketModel.setCreditCardNumber(creditCardNumnber);
        ticketModel.setProcessedDate(processTicketTime);
        ticketModel.setRefundedDate(refundTicketTime);

        // "cash", "credit_card" and "alipay" are recognised here. Any other value stores a null
        // refund type, and the display then stays CASH_PROCESSING.
        if ("cash".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.CASH);
        } else if ("credit_card".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.CREDIT_CARD);
        } else if ("alipay".equalsIgnoreCase(typeOfRefund)) {
            ticketModel.setRefundType(EtrsTicketModel.REFUND_TYPE.ALIPAY);
        } else {
            ticketModel.setRefundType(null);
        }

        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;

        // Same display rules as in saveTicketModel: for example, a processed credit-card ticket
        // with refundTicketTime above 0 gives CREDIT_PROCESSED.
        if (this.status == EtrsTicketModel.STATE.ISSUED.getIntValue() || this.status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) {
            if (ticketModel.getRefundType() ==  EtrsTicketModel.REFUND_TYPE.CASH) {
                refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
            }
        } else if (this.status == EtrsTicketModel.STATE.PROCESSED.getIntValue()) {
            if(ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH){
                refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            }else if(ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CREDIT_CARD){

                if(ticketModel.getRefundedDate() > 0)
                {
                    refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED;
                }else
                {
                    refundTypeDisplay = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
                }
            }
        }

        ticketModel.setRefundTypeDisplay(refundTypeDisplay);

        // Builds the same receipt groups, retailers and members as saveTicketModel, so any change
        // to that walk must be made in both methods.
        for (TicketInfoResponseModel ticketInfoModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoModel.packages) {
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);

                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId() + "");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    ArrayList<ImageResponseModel> images = receiptResponseModel.getListimages();
                    StringBuilder rawURLBuilder = new StringBuilder();
                    for (int i =0 ; i < images.size() ; i ++)
                    {
                        ImageResponseModel imageResponseModel = images.get(i);
                        if(i == 0)
                        {
                            rawURLBuilder.append(imageResponseModel.getRawURL());
                        }else {
                            rawURLBuilder.append(";");
                            rawURLBuilder.append(imageResponseModel.getRawURL());
                        }
                    }

                    receiptModel.setListImages(rawURLBuilder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    receiptModel.setRetailerId(ticketInfoModel.merchant.merchantId + "");

                    receiptModel.setItemCategory(receiptResponseModel.getCategory());

                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);

                    receiptModel.setRetailerModel(retailerModel);
                    ticketModel.setRetailerNames(retailerModel.getRetailerName());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(calendar);

                    receiptModel.setUserId(PrefUtil.getUserId(context));

                    groupReceiptModel.addReceipt(receiptModel);
                }

                ticketModel.addGroupReceipt(groupReceiptModel);
            }
            saveMember(context, ticketInfoModel);
        }

        // Saves through saveForAddTicket instead of save; like save, it is called only after all
        // group receipts are attached.
        ticketModel.saveForAddTicket(context);
        return ticketModel;
    }


    /**
     * Passes a null id, which the empty check turns into "leave the id unset".
     */
    public EtrsTicketModel saveTicketModel(Context context) {
        return saveTicketModel(context,null);
    }

    /**
     * The merchant id becomes the retailer's server id and, as text, the receipt's retailer id;
     * the name and GST number go to the saved RetailerModel.
     */
    public class MerchantModel {
        @SerializedName("id")
        private long merchantId;
        @SerializedName("name")
        private String merchantName;
        @SerializedName("gstRegisterNumber")
        private String gstRegisterNumber;
    }

    /**
     * groupId becomes the server id of the GroupReceiptModel built for this package.
     */
    public class PackageModel {
        @SerializedName("groupId")
        private long packageId;
        @SerializedName("type")
        private int type;
        @SerializedName("receipts")
        private ArrayList<ReceiptResponseModel> receipts;

        public ArrayList<ReceiptResponseModel> getReceipts() {
            return receipts;
        }
    }

    /**
     * One entry pairs a merchant with its receipt packages and one member; each entry yields one
     * saved member and one group per package.
     */
    public class TicketInfoResponseModel {
        @SerializedName("merchant")
        private MerchantModel merchant;
        @SerializedName("packages")
        private ArrayList<PackageModel> packages;
        @SerializedName("member")
        private MemberModel member;



        public ArrayList<PackageModel> getPackages() {
            return packages;
        }



    }

    /**
     * saveMember copies these values one for one into a UserMemberModel; dob and passport_expiry
     * are kept as the strings received, without date parsing.
     */
    public class MemberModel {
        @SerializedName("id")
        private long serverId;
        @SerializedName("user_id")
        private long user;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("gender")
        private String gender;
        @SerializedName("dob")
        private String dateOfBirth;
        @SerializedName("passport_number")
        private String passportNumber;
        @SerializedName("nationality_iso3")
        private String nationality;
        @SerializedName("passport_expiry")
        private String expiryDate;
        @SerializedName("parent_id")
        private long parentId;

        @SerializedName("country_code")
        private String countryCode;


    }


}
