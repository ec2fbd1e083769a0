/*
 * Declares one operation over ticket, receipt and receipt-group models, each given an Android
 * Context; implementations choose their own return type for each model.
 */
package com.galtenia.model.operator;

import android.content.Context;

import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;

public interface IModelOperation {
    public Object execute(Context ctx, EtrsTicketModel ticket);

    public Object execute(Context ctx, ReceiptModel receipt);
    public Object execute(Context ctx,GroupReceiptModel groupReceiptModel);
}
