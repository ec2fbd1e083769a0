/*
 * Gives models that hold a sale amount a way to turn it into four display strings: total sale,
 * GST, service fee and refund. Each string starts with the sgd string resource and shows its
 * number to two decimals. The GST, refund and service fee figures come from Util helpers.
 */
package com.galtenia.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.galtenia.galtenia.R;
import com.galtenia.utils.Util;

public abstract class CalculatableModel extends AbstractModel {

    /**
     * A non-static inner class, so each instance belongs to an enclosing model. The String fields
     * are for display, while gstAmountDouble keeps the unrounded GST figure for further
     * arithmetic.
     */
    public class CalculatedValue
    {
        public String totalSale;
        public String gstAmount;
        public String serviceFee;
        public String refund;
        public double gstAmountDouble;

        /**
         * Fills the text_refund_from resource with shareName, then appends one space and the
         * formatted refund string.
         */
        public String shareValue(Context context, String shareName){
            return context.getString(R.string.text_refund_from, shareName) + " " + this.refund;
        }
    }
    /**
     * The service fee is derived from the GST and refund figures, so those two are computed first.
     * Each value is rounded to two places before formatting, and the "%s %s" pattern joins the
     * currency text and the number with one space.
     */
    public CalculatedValue calculatedValue(Context context, double saleAmount)
    {
        final double gstAmount = Util.getGSTAmountFromSale(saleAmount);
        final double refundValue = Util.getRefundAmountFromSaleAmount(saleAmount);
        final double serviceFee = Util.getServiceFee(gstAmount, refundValue);
        CalculatedValue result = new CalculatedValue();
        result.totalSale = String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(Double.valueOf(Util.roundDouble(saleAmount, 2))));
        result.gstAmount = String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(Double.valueOf(Util.roundDouble(gstAmount, 2))));
        result.serviceFee = String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(Double.valueOf(Util.roundDouble(serviceFee, 2))));
        result.refund = String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(Double.valueOf(Util.roundDouble(refundValue, 2))));
        result.gstAmountDouble = gstAmount;
        return result;
    }

    public CalculatableModel() {

    }

    public CalculatableModel(Parcel in) {
        super(in);
    }

    public CalculatableModel(Cursor cursor) {
        super(cursor);
    }
}
