/*
 * Mirrors the ticket JSON as nested Gson models: a ticket carries amounts, timestamps, status and
 * ticket_info entries, each pairing a merchant with its receipt packages, and each package holds
 * ReceiptResponseModel receipts. Gson fills the private fields directly and only getters are
 * exposed, so instances are read-only after parsing. Several Java names differ from their JSON
 * keys, so renaming a field is harmless but the SerializedName values must keep matching the
 * server. A missing numeric key leaves 0, and a missing list key leaves the empty list from its
 * initialiser.
 */
package com.galtenia.touregopublic.mco.eTrs;

import com.galtenia.modelresponse.ReceiptResponseModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One ticket of the ticket-list API (data.tickets[]), read by Gson; same JSON names as
 * modelresponse.TicketResponseModel. Times are epoch milliseconds.
 */
public class TicketModel {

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
     * The JSON key is created_at; the code exposes it as the issue date.
     */
    @SerializedName("created_at")
    private long issueDate;
    @SerializedName("amount")
    private double amount;
    @SerializedName("refund_amount")
    private double refundAmount;
    @SerializedName("gst_amount")
    private double gstAmount;
    /**
     * The JSON refund_fee is exposed as the service fee.
     */
    @SerializedName("refund_fee")
    private double serviceFee;
    @SerializedName("processed_ticket_time")
    private long processTicketTime;
    @SerializedName("type_of_refund")
    private String typeOfRefund;
    @SerializedName("barcode")
    private String barCode;
    /**
     * Defaults to an empty string, so a ticket without this key gives "" rather than null.
     */
    @SerializedName("credit_card_number")
    private String creditCardNumnber = "";
    @SerializedName("refunded_ticket_time")
    private long refundTicketTime;
    /**
     * Starts empty so a ticket without ticket_info can still be iterated; an explicit JSON null
     * would still replace it with null.
     */
    @SerializedName("ticket_info")
    private ArrayList<TicketInfoResponseModel> ticketInfo = new ArrayList<>();

    public long getTicketId() {
        return ticketId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getDocId() {
        return docId;
    }

    public int getStatus() {
        return status;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public double getAmount() {
        return amount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public double getGstAmount() {
        return gstAmount;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public long getProcessTicketTime() {
        return processTicketTime;
    }

    public String getTypeOfRefund() {
        return typeOfRefund;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getCreditCardNumnber() {
        return creditCardNumnber;
    }

    public long getRefundTicketTime() {
        return refundTicketTime;
    }

    public ArrayList<TicketInfoResponseModel> getTicketInfo() {
        return ticketInfo;
    }

    /** Merchant of one ticket_info entry. */
    public static class MerchantModel {
        @SerializedName("id")
        private long merchantId;
        @SerializedName("name")
        private String merchantName;
        @SerializedName("gstRegisterNumber")
        private String gstRegisterNumber;

        public long getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getGstRegisterNumber() {
            return gstRegisterNumber;
        }
    }

    /** One receipt group; groupId becomes the GroupReceiptModel server id. */
    public static class PackageModel {
        /**
         * The JSON groupId is exposed as the package id.
         */
        @SerializedName("groupId")
        private long packageId;
        /**
         * Starts empty, so a package without receipts iterates as zero receipts.
         */
        @SerializedName("receipts")
        private ArrayList<ReceiptResponseModel> receipts = new ArrayList<>();

        public long getPackageId() {
            return packageId;
        }

        public ArrayList<ReceiptResponseModel> getReceipts() {
            return receipts;
        }
    }

    /** One merchant's part of the ticket. */
    public static class TicketInfoResponseModel {
        @SerializedName("merchant")
        private MerchantModel merchant;
        /**
         * Starts empty for the same reason as the receipts list of a package.
         */
        @SerializedName("packages")
        private ArrayList<PackageModel> packages = new ArrayList<>();

        public MerchantModel getMerchant() {
            return merchant;
        }

        public ArrayList<PackageModel> getPackages() {
            return packages;
        }
    }
}
