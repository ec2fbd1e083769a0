/*
 * Lists the ticket record name and its field keys as final String constants. They cover country,
 * member, landing and issue dates, purchase place and retailer, amounts, refund, QR scan, user,
 * status and document keys.
 */
package com.galtenia.fields;

public class EtrsTicketField extends GeneralField {

    public static final String TABLE_NAME = "eTRS_Ticket";

    public static final String TICKET_REF = "ticketRef";

    public static final String COUNTRY = "country";

    public static final String MEMBER = "member";

    public static final String DATE_OF_LANDING = "dateOfLanding";

    public static final String STATUS_OF_RESIDENCE = "statusOfResidence";

    public static final String ISSUE_DATE = "issueDate";

    public static final String TAX_OFFICE_CONCERNED = "taxOfficeConcerned";

    public static final String BAR_CODE = "barCode";

    public static final String SELLING_PLACE = "sellingPlace";

    public static final String DATE_OF_PURCHASE = "dateOfPurchase";

    public static final String RETAILER_NAMES = "retailerNames";

    public static final String RETAILER_CASHIER = "retailerCashier";

    public static final String AMOUNT = "amount";

    /**
     * The amount keys mix styles: "amount" is plain while "gst_amount", "service_fee" and
     * "refund_amount" are snake_case. Keys match only as exact strings, so copy each one as
     * written.
     */
    public static final String GST_AMOUNT = "gst_amount";

    public static final String SERVICE_FEE = "service_fee";

    public static final String REFUND_AMOUNT = "refund_amount";

    public static final String PLACE_FOR_TAX_PAYMENT = "placeForTaxPayment";

    public static final String TICKET_REFUND_DATE = "ticketRefunedDate";
    public static final String TICKET_REFUND_TYPE = "ticketRefundType";
    public static final String TICKET_REFUND_TYPE_DISPLAY = "ticketRefundTypeDisplay";

    public static final String TICKET_PROCESSED_DATE = "ticketProcessedDate";

    public static final String QR_CONTENT = "qr_content";

    /**
     * The constant is named DATE_OF_SCAN but its key is "qr_scan_date", sharing the qr_ prefix
     * with QR_CONTENT.
     */
    public static final String DATE_OF_SCAN = "qr_scan_date";

    /**
     * Unlike every other key in this class, this value is upper-case and equals the constant name
     * itself.
     */
    public static final String TICKET_REFUND_TO_CREDIT_CARD_NUMBER = "TICKET_REFUND_TO_CREDIT_CARD_NUMBER";

    public static final String USER = "user";

    public static final String LAST_UPDATE = "lastUpdate";
    public static final String STATUS = "status";

    /**
     * Uses "doc_id", whereas BarcodeField keys its document field as "docId".
     */
    public static final String DOC_ID = "doc_id";
}
