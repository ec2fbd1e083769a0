/*
 * Turns a ticket that Gson has parsed from a server response into local EtrsTicketModel records
 * and saves them. Top-level fields hold the ticket itself, and the nested classes hold its
 * merchants, receipt packages and member. Both save methods copy the scalar fields, map the
 * numeric status and the refund type string onto enums, and derive a display status. They then
 * walk ticket_info, then packages, then receipts to build group receipts, saving each merchant as
 * a RetailerModel on the way. saveTicketModel also copies the refund figures and member id, saves
 * the member and ends with save; saveTicketModelForAddTicket adds a cashier id and ends with
 * saveForAddTicket.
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
 * Gson fills the fields from the JSON keys in the SerializedName annotations. Fields without an
 * annotation, such as refundType, use the Java field name as the key.
 */
public class TicketResponseModel2 {

    private final String DATE_FORMAT = "yyyy-MM-dd hh:mm:ss";

    /**
     * Each element pairs one merchant with that merchant's receipt packages. Both save methods
     * iterate this list directly, so it must be non-null when they are called.
     */
    @SerializedName("ticket_info")
    private ArrayList<TicketInfoResponseModel> ticketInfo;

    @SerializedName("lastUpdate")
    private long lastUpdate;

    @SerializedName("ticketId")
    private long ticketId;

    /**
     * The JSON key is created_at, but the value is stored as the ticket's issue date.
     */
    @SerializedName("created_at")
    private long issueDate;

    @SerializedName("amount")
    private double amount;

    @SerializedName("date_of_purchase")
    private long dateOfPurchase;

    @SerializedName("date_of_landing")
    private long dateOfLanding;

    /**
     * Raw numeric state. The save methods compare it with each EtrsTicketModel.STATE int value,
     * both to pick the enum and to choose the display status.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("resident_status")
    private String statusOfResidence;

    @SerializedName("barcode")
    private String barCode;

    @SerializedName("member")
    private MemberModel member;

    @SerializedName("member_id")
    private long memberId;

    @SerializedName("DOC_ID")
    private String docId;

    @SerializedName("refund_amount")
    private double refundAmount;

    @SerializedName("gst_amount")
    private double gstAmount;

    /**
     * The JSON key is refund_fee, but the value is stored as the service fee.
     */
    @SerializedName("refund_fee")
    private double serviceFee;

    /**
     * Free-text refund method. It becomes a REFUND_TYPE only through the case-insensitive matching
     * in the save methods.
     */
    @SerializedName("type_of_refund")
    private String typeOfRefund;

    private EtrsTicketModel.REFUND_TYPE refundType = EtrsTicketModel.REFUND_TYPE.CASH;

    @SerializedName("processed_ticket_time")
    private long processTicketTime = 0;

    @SerializedName("credit_card_number")
    private String creditCardNumnber = "";

    /**
     * A value above 0 marks a processed credit card ticket as CREDIT_PROCESSED rather than
     * CREDIT_PROCESSED_START_TRANSACTION.
     */
    @SerializedName("refunded_ticket_time")
    private long refundTicketTime = 0;

    public ArrayList<TicketInfoResponseModel> getTicketInfo() {
        return ticketInfo;
    }

    /**
     * Builds a full EtrsTicketModel, including refund amount, GST, service fee and member id, and
     * saves it. An empty or null id leaves the model's id unset; otherwise the given id is
     * applied. The merchants, the member and the ticket are each saved to local storage, and the
     * same model is returned. UserHandler's current user must be non-null, because its encrypted
     * password is read when a member is present.
     */
    public EtrsTicketModel saveTicketModel(Context context, String id) {
        EtrsTicketModel ticketModel = new EtrsTicketModel();
        if (!TextUtils.isEmpty(id))
            ticketModel.setId(id);
        ticketModel.setServerId(ticketId + "");
        ticketModel.setMemberId(memberId);
        ticketModel.setDocID(docId);
        // The first STATE whose int value equals status wins. If none matches, setStatus is not
        // called at all.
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
        // The ticket is tied to whoever is signed in locally, not to the member in the response.
        ticketModel.setUser(UserHandler.getInstance(context).getCurrentUser());
        ticketModel.setRetailerNames("");
        ticketModel.setCreditCardNumber(creditCardNumnber);
        ticketModel.setProcessedDate(processTicketTime);
        ticketModel.setRefundedDate(refundTicketTime);
        // Matching is case-insensitive, and the literal is the receiver, so a null typeOfRefund
        // does not throw. Any value other than "cash", "credit_card" or "alipay", including null,
        // stores a null refund type.
        ticketModel.setRefundType("cash".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.CASH : "credit_card".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.CREDIT_CARD : "alipay".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.ALIPAY : null);
        // Starts at CASH_PROCESSING, and only a PROCESSED ticket with a CASH or CREDIT_CARD refund
        // type moves it away. For example, status PROCESSED with type "credit_card" and
        // refunded_ticket_time 0 yields CREDIT_PROCESSED_START_TRANSACTION. ALIPAY, a null type
        // and any other status all stay at CASH_PROCESSING.
        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        if (status == EtrsTicketModel.STATE.ISSUED.getIntValue() || status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) {
            if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH)
                display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        } else if (status == EtrsTicketModel.STATE.PROCESSED.getIntValue()) {
            if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH) {
                display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            } else if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CREDIT_CARD) {
                display_ticket_group_status = ticketModel.getRefundedDate() > 0 ? RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED : RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
            }
        }
        ticketModel.setRefundTypeDisplay(display_ticket_group_status);
        // Each package becomes one GroupReceiptModel carrying the package's groupId. Each receipt
        // inside it becomes a ReceiptModel linked to the enclosing merchant.
        for (TicketInfoResponseModel ticketInfoResponseModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoResponseModel.packages) {
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);
                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId() + "");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    // The image list must be non-null. Raw URLs are joined with ";" and nothing
                    // trails, so a, b, c gives "a;b;c", one image gives just its URL, and no
                    // images gives "".
                    ArrayList<ImageResponseModel> listimages = receiptResponseModel.getListimages();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < listimages.size(); i++) {
                        ImageResponseModel imageResponseModel = listimages.get(i);
                        if (i == 0) {
                            builder.append(imageResponseModel.getRawURL());
                        } else {
                            builder.append(";");
                            builder.append(imageResponseModel.getRawURL());
                        }
                    }
                    receiptModel.setListImages(builder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    // The retailer id is the merchant's numeric id turned into a string. Every
                    // receipt under the same ticket_info entry shares it.
                    receiptModel.setRetailerId(ticketInfoResponseModel.merchant.merchantId + "");
                    receiptModel.setItemCategory(receiptResponseModel.getCategory());

                    // A RetailerModel is built and saved once per receipt, not once per merchant.
                    // A merchant with three receipts is therefore saved three times with the same
                    // values.
                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoResponseModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoResponseModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoResponseModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);
                    receiptModel.setRetailerModel(retailerModel);
                    // A "$$$" prefix is added before every name, and the name is added once per
                    // receipt. Merchant A with two receipts plus merchant B with one gives
                    // "$$$A$$$A$$$B".
                    String retailerNames = ticketModel.getRetailerNames();
                    retailerNames += "$$$" + retailerModel.getRetailerName();
                    ticketModel.setRetailerNames(retailerNames);

                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));

                    // The server time is taken as epoch milliseconds and placed in a Calendar in
                    // the device's default time zone.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(cal);
                    // The receipt owner comes from the stored preference user id, separately from
                    // the ticket user set through UserHandler.
                    receiptModel.setUserId(PrefUtil.getUserId(context));

                    groupReceiptModel.addReceipt(receiptModel);
                }

                ticketModel.addGroupReceipt(groupReceiptModel);
            }
        }
        // The member is saved as its own UserMemberModel before the ticket. Nothing links it to
        // ticketModel here beyond the memberId copied earlier.
        if (member != null) {
            UserMemberModel memberModel = new UserMemberModel();
            // The member record reuses the signed-in user's encrypted password; the response does
            // not carry one.
            memberModel.setEncryptPassword(UserHandler.getInstance(context).getCurrentUser().getEncryptPassword());
            memberModel.setServerId(member.serverId);
            memberModel.setUserId(member.user);
            memberModel.setFirstName(member.firstName);
            memberModel.setLastName(member.lastName);
            memberModel.setGender(member.gender);
            memberModel.setDateOfBirth(member.dateOfBirth);
            memberModel.setPassportNumber(member.passportNumber);
            memberModel.setNationality(member.nationality);
            memberModel.setPassportExpiry(member.expiryDate);
            memberModel.setCountryCode(member.countryCode);
            memberModel.setParentId(member.parentId);
            memberModel.save(context);
        }
        // Saving happens last, so the stored ticket already holds every group receipt added in the
        // loops above.
        ticketModel.save(context);
        return ticketModel;
    }

    /**
     * Same conversion as saveTicketModel, but it records the given cashier id and persists through
     * saveForAddTicket. It does not copy memberId, refund amount, GST amount or service fee, and
     * it ignores the member object. Merchants are still saved once per receipt along the way.
     */
    public EtrsTicketModel saveTicketModelForAddTicket(Context context, String id, String cashierid) {
        EtrsTicketModel ticketModel = new EtrsTicketModel();
        if (!TextUtils.isEmpty(id))
            ticketModel.setId(id);
        ticketModel.setServerId(ticketId + "");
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
        ticketModel.setBarCode(barCode);
        ticketModel.setDateOfPurchase(dateOfPurchase);
        ticketModel.setDateOfLanding(dateOfLanding);
        ticketModel.setStatusOfResidence(statusOfResidence);
        ticketModel.setUser(UserHandler.getInstance(context).getCurrentUser());
        ticketModel.setRetailerNames("");
        ticketModel.setCashierId(cashierid);
        ticketModel.setCreditCardNumber(creditCardNumnber);
        ticketModel.setProcessedDate(processTicketTime);
        ticketModel.setRefundedDate(refundTicketTime);
        // Same refund type rule as above: only "cash", "credit_card" or "alipay", ignoring case,
        // and null otherwise.
        ticketModel.setRefundType("cash".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.CASH : "credit_card".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.CREDIT_CARD : "alipay".equalsIgnoreCase(typeOfRefund) ? EtrsTicketModel.REFUND_TYPE.ALIPAY : null);
        RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        if (status == EtrsTicketModel.STATE.ISSUED.getIntValue() || status == EtrsTicketModel.STATE.PROVISIONAL.getIntValue()) {
            if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH)
                display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSING;
        } else if (status == EtrsTicketModel.STATE.PROCESSED.getIntValue()) {
            if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CASH) {
                display_ticket_group_status = RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CASH_PROCESSED;
            } else if (ticketModel.getRefundType() == EtrsTicketModel.REFUND_TYPE.CREDIT_CARD) {
                display_ticket_group_status = ticketModel.getRefundedDate() > 0 ? RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED : RefundStatementsFragment.DISPLAY_TICKET_GROUP_STATUS.CREDIT_PROCESSED_START_TRANSACTION;
            }
        }
        ticketModel.setRefundTypeDisplay(display_ticket_group_status);
        // Same traversal as in saveTicketModel: ticket_info, packages, receipts and image lists
        // must all be non-null, and retailer names build up with a "$$$" prefix per receipt.
        for (TicketInfoResponseModel ticketInfoResponseModel : ticketInfo) {
            for (PackageModel packageModel : ticketInfoResponseModel.packages) {
                GroupReceiptModel groupReceiptModel = new GroupReceiptModel();
                groupReceiptModel.setServerId(packageModel.packageId);
                for (ReceiptResponseModel receiptResponseModel : packageModel.receipts) {
                    ReceiptModel receiptModel = new ReceiptModel();
                    receiptModel.setServerId(receiptResponseModel.getReceiptId() + "");
                    receiptModel.setAmount(receiptResponseModel.getAmount());
                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));
                    ArrayList<ImageResponseModel> listimages = receiptResponseModel.getListimages();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < listimages.size(); i++) {
                        ImageResponseModel imageResponseModel = listimages.get(i);
                        if (i == 0) {
                            builder.append(imageResponseModel.getRawURL());
                        } else {
                            builder.append(";");
                            builder.append(imageResponseModel.getRawURL());
                        }
                    }
                    receiptModel.setListImages(builder.toString());
                    receiptModel.setReceiptNumber(receiptResponseModel.getReceiptNumber());
                    receiptModel.setRetailerId(ticketInfoResponseModel.merchant.merchantId + "");
                    receiptModel.setItemCategory(receiptResponseModel.getCategory());

                    RetailerModel retailerModel = new RetailerModel();
                    retailerModel.setServerId(ticketInfoResponseModel.merchant.merchantId);
                    retailerModel.setRetailerName(ticketInfoResponseModel.merchant.merchantName);
                    retailerModel.setGSTRegNo(ticketInfoResponseModel.merchant.gstRegisterNumber);
                    retailerModel.save(context);
                    receiptModel.setRetailerModel(retailerModel);
                    String retailerNames = ticketModel.getRetailerNames();
                    retailerNames += "$$$" + retailerModel.getRetailerName();
                    ticketModel.setRetailerNames(retailerNames);

                    receiptModel.setStatus(ReceiptStatus.getEnumFromInteger(receiptResponseModel.getStatus()));

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(receiptResponseModel.getTimeOfIssued());
                    receiptModel.setTimeOfIssued(cal);
                    receiptModel.setUserId(PrefUtil.getUserId(context));

                    groupReceiptModel.addReceipt(receiptModel);
                }

                ticketModel.addGroupReceipt(groupReceiptModel);
            }
        }
        // Only the ticket is saved here with saveForAddTicket. No UserMemberModel is written, even
        // when the response has a member.
        ticketModel.saveForAddTicket(context);
        return ticketModel;
    }

    /**
     * Passes a null id, so TextUtils.isEmpty is true and the new model's id is left unset.
     */
    public EtrsTicketModel saveTicketModel(Context context) {
        return saveTicketModel(context, null);
    }

    /**
     * Inner class that Gson populates. Its private merchant field is read directly by the outer
     * save methods, which Java allows between nested and enclosing classes.
     */
    public class TicketInfoResponseModel {
        @SerializedName("merchant")
        private MerchantModel merchant;

        @SerializedName("packages")
        private ArrayList<PackageModel> packages;

        public ArrayList<PackageModel> getPackages() {
            return packages;
        }
    }

    /**
     * The merchant id is used both as the receipt's retailer id string and as the RetailerModel
     * server id. The name and GST number are copied into each RetailerModel as they are.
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
     * The JSON key groupId becomes the GroupReceiptModel server id. The receipts list must be
     * non-null for the save loops.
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
     * Member details copied field by field into UserMemberModel by saveTicketModel. Dates of birth
     * and passport expiry stay as the strings the server sent, with no parsing here.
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

        @SerializedName("country_code")
        private String countryCode;

        @SerializedName("parent_id")
        private long parentId;


    }
}
