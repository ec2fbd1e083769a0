/*
 * Holds one payment card's id, masked number, an unmasked number and issuer. Gson fills it from
 * JSON through the serialized names, and Android passes it between components as a Parcelable. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them: the int id,
 * then the masked, decrypted and issuer strings.
 */
package com.galtenia.touregopublic.mco.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardModel implements Parcelable {

    @SerializedName("payment_card_id")
    private int paymentCardId;
    @SerializedName("card_number_masked")
    private String cardNumberMasked;
    @SerializedName("card_number_decrypted")
    private String cardMumberDecrypted;
    @SerializedName("card_issuer")
    private String cardIssuer;


    public int getPaymentCardId() {
        return paymentCardId;
    }

    public void setPaymentCardId(int paymentCardId) {
        this.paymentCardId = paymentCardId;
    }

    public String getCardNumberMasked() {
        return cardNumberMasked;
    }

    public void setCardNumberMasked(String cardNumberMasked) {
        this.cardNumberMasked = cardNumberMasked;
    }

    public String getCardMumberDecrypted() {
        return cardMumberDecrypted;
    }

    public void setCardMumberDecrypted(String cardMumberDecrypted) {
        this.cardMumberDecrypted = cardMumberDecrypted;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor, so there are no special content flags to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order in CardModel(Parcel). Reordering only one side
        // would shift the strings into the wrong fields.
        parcel.writeInt(paymentCardId);
        parcel.writeString(cardNumberMasked);
        parcel.writeString(cardMumberDecrypted);
        parcel.writeString(cardIssuer);
    }

    public CardModel() {
    }

    protected CardModel(Parcel in) {
        paymentCardId = in.readInt();
        cardNumberMasked = in.readString();
        cardMumberDecrypted = in.readString();
        cardIssuer = in.readString();
    }

    /**
     * Android calls this to rebuild single instances and typed arrays from a Parcel. It delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<CardModel> CREATOR = new Creator<CardModel>() {
        @Override
        public CardModel createFromParcel(Parcel in) {
            return new CardModel(in);
        }

        @Override
        public CardModel[] newArray(int size) {
            return new CardModel[size];
        }
    };
}
