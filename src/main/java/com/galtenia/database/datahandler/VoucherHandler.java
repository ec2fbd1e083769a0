/*
 * Loads campaigns from the voucher table, where each row holds a campaign as JSON text that Gson
 * turns back into an object. The instance is created by initialize or getInstance(Context); the
 * no-argument getInstance only returns that instance and throws a NullPointerException with a
 * message if neither has run yet.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.galtenia.database.fields.VoucherField;
import com.galtenia.touregopublic.voucher.model.Campaign;

import java.util.ArrayList;
import java.util.Objects;

public class VoucherHandler extends AbstractHandler<Campaign> {
    private static VoucherHandler handler;

    private VoucherHandler() { }

    public static void initialize(Context context) {
        if (handler == null) {
            handler = new VoucherHandler();
        }
        handler.context = context;
    }

    public static VoucherHandler getInstance() {
        VoucherHandler voucherHandler = handler;
        // Fails here, with a clear message, instead of later at the first query.
        Objects.requireNonNull(voucherHandler, "voucher handler is null");
        return voucherHandler;
    }

    public static VoucherHandler getInstance(Context context){
        if(handler == null) {
            handler = new VoucherHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return VoucherField.TABLE_NAME;
    }

    @Override
    public Campaign newModelInstance(Cursor c) {
        // Only the data-object column is read; the other columns of the row are not used to build
        // the campaign.
        String data_object = c.getString(c.getColumnIndex(VoucherField.DATA_OBJECT));
        try {
            return new Gson().fromJson(data_object, Campaign.class);
        }catch (Exception e) {
            e.printStackTrace();
            return new Campaign();
        }
    }

    public ArrayList<Campaign> getVoucherList(){
        // A null selection returns every row of the table.
        return getAllData(null,new String[]{});
    }
}
