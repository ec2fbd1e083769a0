/*
 * Holds four wallet totals and formats each as the R.string.sgd text followed by
 * Util.format2Decimal of the value.
 */
package com.galtenia.modelresponse;

import android.content.Context;

import com.galtenia.galtenia.R;
import com.galtenia.utils.Util;

public class RefundWalletResponseModel {
    /**
     * With no SerializedName annotations, Gson would map JSON keys that match these field names.
     */
    private double totalSale;
    private double totalRefunded;
    private double totalProvisional;
    private double totalApproved;

    public double getTotalSale() {
        return totalSale;
    }

    public double getTotalRefunded() {
        return totalRefunded;
    }

    public double getTotalApproved() {
        return totalApproved;
    }

    public double getTotalProvisional() {
        return totalProvisional;
    }
    public String getTotalSaleString(Context context) {
        return String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(totalSale));
    }

    public String getTotalRefundedString(Context context) {
        return String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(totalRefunded));
    }

    public String getTotalApprovedString(Context context) {
        return String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(totalApproved));
    }

    public String getTotalProvisionalString(Context context) {
        // Adds approved to provisional before formatting, so 10.5 provisional and 4.5 approved
        // formats 15.0, and this string differs from getTotalProvisional.
        return String.format("%s %s", context.getString(R.string.sgd), Util.format2Decimal(totalProvisional+totalApproved));
    }
}
