/*
 * Builds the upload JSON for a scanned ticket. The ticket overload sorts its receipt groups into
 * buckets by the retailer id of each group's first receipt. For each retailer it emits one object
 * holding that retailer's packages plus ticket-wide fields. Each package comes from the group
 * overload, which serializes every receipt with the receipt overload. Every overload catches
 * JSONException, prints it and returns whatever was built up to that point.
 */
package com.galtenia.model.operator;

import android.content.Context;

import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrinter implements IModelOperation {

    @Override
    public JSONObject execute(Context ctx, ReceiptModel receipt) {
        JSONObject result = new JSONObject();
        // A positive amount marks a receipt with its own number, issue time and amount; otherwise
        // the total amount, unit amount and quantity are sent, with the current time as create
        // date.
        if (receipt.getAmount() > 0) {
            try {
                result.putOpt("receipt_number", receipt.getReceiptNumber());
                result.putOpt("amount", receipt.getAmount());
                result.putOpt("create_date", receipt.getTimeOfIssued().getTimeInMillis());
                JSONObject cat = new JSONObject();
                cat.putOpt("id", receipt.getItemCategory(ctx).getServerId());
                cat.putOpt("name", receipt.getItemCategory(ctx).getName());
                result.putOpt("category", cat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.putOpt("amount", receipt.getTotalAmount());
                result.putOpt("create_date", System.currentTimeMillis());
                result.putOpt("unit_amount", receipt.getUnitAmount());
                result.putOpt("qty", receipt.getQty());
                // the current time stands in for the receipt number
                result.putOpt("receipt_number", System.currentTimeMillis());
                JSONObject cat = new JSONObject();
                cat.putOpt("id", receipt.getItemCategory(ctx).getServerId());
                cat.putOpt("name", receipt.getItemCategory(ctx).getName());
                result.putOpt("category", cat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    @Override
    public JSONObject execute(Context ctx, GroupReceiptModel groupReceiptModel) {
        JSONObject response = new JSONObject();
        try {
            // Type is 2 when the group holds more than one receipt, and 1 otherwise, including for
            // an empty group.
            if (groupReceiptModel.getListReceipt(ctx).size()>1){
                response.putOpt("type",2);
            }else{
                response.putOpt("type",1);
            }
            JSONArray packages = new JSONArray();
            for (ReceiptModel rec : groupReceiptModel.getListReceipt(ctx)) {
                packages.put(execute(ctx,rec));
            }
            response.put("receipts",packages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public JSONArray execute(Context ctx, EtrsTicketModel ticket) {

        ArrayList<GroupReceiptModel> groupList = ticket.getAllGroupReceipts(ctx);
        // Keyed by retailer id; the HashMap's iteration order decides the order of merchant
        // objects in the result.
        HashMap<Integer,ArrayList<GroupReceiptModel>> groupRetailer = new HashMap<>();
        for (GroupReceiptModel groupReceipt:groupList){
            // Groups with no receipts are dropped; a retailer id that does not parse as an integer
            // makes parseInt throw NumberFormatException out of this method.
            if (groupReceipt.getListReceipt(ctx).size()>0) {
                Integer r_id = Integer.parseInt(groupReceipt.getListReceipt(ctx).get(0).getRetailerId());
                if (!groupRetailer.containsKey(r_id)) {
                    groupRetailer.put(r_id, new ArrayList<GroupReceiptModel>());
                }
                groupRetailer.get(r_id).add(groupReceipt);
            }
        }

        JSONArray result = new JSONArray();
        String cashierId = ticket.getCashierId();
        try {
            // grouping them by merchant
            for (Integer retailerId:groupRetailer.keySet()){


                // Each merchant object repeats the same cashier, QR content, scan date and country
                // taken from the ticket.
                JSONObject group = new JSONObject();
                JSONArray packages = new JSONArray();
                for(GroupReceiptModel grec:groupRetailer.get(retailerId)){
                    packages.put(execute(ctx,grec));
                }
                group.put("packages",packages);
                JSONObject retailer = new JSONObject();
                retailer.put("id",String.valueOf(retailerId));
                group.put("merchant",retailer);
                JSONObject cashier = new JSONObject();
                cashier.put("id",cashierId);
                group.put("cashier",cashier);
                group.put("qr_content",ticket.getQrContent());
                // Integer division by 1000, so for example 1500000000999 is sent as 1500000000.
                group.put("qr_scan_date",ticket.getDateOfScan()/1000);
                group.put("country",ticket.getCountry());
                // Landing date, signature, purchase date and residence status are added only when
                // the purchase date is above zero, and putOpt skips any of them that is null.
                if (ticket.getDateOfPurchase()>0l) {
                    group.putOpt("date_of_landing", ticket.getDateOfLanding());
                    group.putOpt("signature_url", ticket.getSignatureString());
                    group.putOpt("date_of_purchase", ticket.getDateOfPurchase());
                    group.putOpt("resident_status", ticket.getStatusOfResidence());
                }
                result.put(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
