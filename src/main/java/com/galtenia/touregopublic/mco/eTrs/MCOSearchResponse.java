/*
 * Holds a search result: a list of transactions, one consolidated traveller, a validation result
 * with its rule hits, and a hash of the transaction ids, all filled from JSON through Gson names.
 * Only the transactions, traveller and hash go into the parcel. The validation result is not
 * written, so an instance rebuilt from a parcel has a fresh validationResponse with both flags
 * false and no rule hits.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MCOSearchResponse implements Parcelable {

    /**
     * Starts as an empty list, so the getter returns null only if a setter or the JSON replaces it
     * with null.
     */
    @SerializedName("transactions")
    private ArrayList<MCOTransactionModel> transactions  = new ArrayList<>();

    @SerializedName("consolidatedTraveler")
    private MCOTraveller consolidatedTraveler = new MCOTraveller();

    /**
     * Validity and legality flags plus the rules that were hit. As a non-static inner class, each
     * instance is tied to an enclosing MCOSearchResponse.
     */
    public class validationResponse{

        @SerializedName("isValid")
        private boolean isValid;
        @SerializedName("isLegal")
        private boolean isLegal;
        @SerializedName("ruleHitReasons")
        private ArrayList<ruleHitReasons> ruleHitReasons = new ArrayList<>();

        /**
         * One rule that was hit: its type, coordinates as strings, a rejection message and its own
         * legality flag.
         */
        public class ruleHitReasons{

            @SerializedName("ruleType")
            private String ruleType;
            @SerializedName("coordinates")
            private ArrayList<String> coordinates = new ArrayList<>();
            @SerializedName("rejectionMessage")
            private String rejectionMessage;
            @SerializedName("isLegal")
            private boolean isLegal;

            public String getRuleType() {
                return ruleType;
            }

            public void setRuleType(String ruleType) {
                this.ruleType = ruleType;
            }

            public String getRejectionMessage() {
                return rejectionMessage;
            }

            public void setRejectionMessage(String rejectionMessage) {
                this.rejectionMessage = rejectionMessage;
            }

            public boolean isLegal() {
                return isLegal;
            }

            public void setLegal(boolean legal) {
                isLegal = legal;
            }

            public ArrayList<String> getCoordinates() {
                return coordinates;
            }

            public void setCoordinates(ArrayList<String> coordinates) {
                this.coordinates = coordinates;
            }
        }
        public boolean isValid() {
            return isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public boolean isLegal() {
            return isLegal;
        }

        public void setLegal(boolean legal) {
            isLegal = legal;
        }

        public ArrayList<ruleHitReasons> getRuleHitReasons() {
            return ruleHitReasons;
        }

        public void setRuleHitReasons(ArrayList<ruleHitReasons> ruleHitReasons) {
            this.ruleHitReasons = ruleHitReasons;
        }
    }

    @SerializedName("validationResponse")
    private validationResponse validationResponse = new validationResponse();
    @SerializedName("transactionIdsHash")
    private String transactionIdsHash;

    public String getTransactionIdsHash() {
        return transactionIdsHash;
    }

    public void setTransactionIdsHash(String transactionIdsHash) {
        this.transactionIdsHash = transactionIdsHash;
    }

    public MCOSearchResponse() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.transactions);
        dest.writeParcelable(this.consolidatedTraveler, 0);
        dest.writeString(transactionIdsHash);
    }

    protected MCOSearchResponse(Parcel in) {
        // Fills the list created by the field initialiser in place. The traveller is read with
        // this class's loader, and writeParcelable requires MCOTraveller to be Parcelable.
        in.readList(this.transactions, getClass().getClassLoader());
        this.consolidatedTraveler = in.readParcelable(getClass().getClassLoader());
        this.transactionIdsHash = in.readString();
    }

    public static final Parcelable.Creator<MCOSearchResponse> CREATOR = new Parcelable.Creator<MCOSearchResponse>() {
        @Override
        public MCOSearchResponse createFromParcel(Parcel source) {
            return new MCOSearchResponse(source);
        }

        @Override
        public MCOSearchResponse[] newArray(int size) {
            return new MCOSearchResponse[size];
        }
    };

    public ArrayList<MCOTransactionModel> getTransactions() {
        return transactions;
    }

    public void setTransactions(ArrayList<MCOTransactionModel> transactions) {
        this.transactions = transactions;
    }

    /**
     * The getter and setter names differ from the field and the JSON key consolidatedTraveler.
     */
    public MCOTraveller getMCOTraveler() {
        return consolidatedTraveler;
    }

    public void setMCOTraveler(MCOTraveller consolidatedTraveler) {
        this.consolidatedTraveler = consolidatedTraveler;
    }

    public validationResponse getValidationResponse() {
        return validationResponse;
    }

    public void setValidationResponse(validationResponse validationResponse) {
        this.validationResponse = validationResponse;
    }

}
