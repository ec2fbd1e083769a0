/*
 * Queries the "ShoppingItem" table through the base handler's getAllData, filtering by user and,
 * for the main list, by a non-negative status. Recipient and outlet lookups start from that
 * filtered, sorted list and narrow it in memory. A single instance is kept, and each getInstance
 * call replaces its context, which the recipient and outlet lookups pass to the model.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.OutletModel;
import com.galtenia.model.ShoppingItemModel;

import java.util.ArrayList;

public class ShoppingItemHandler extends AbstractHandler<ShoppingItemModel> {
    private static ShoppingItemHandler handler;
    /**
     * Newest lastUpdated first; used as the first key of the list order.
     */
    private final String ITEM_SORT_DATE = "lastUpdated DESC";

    private ShoppingItemHandler(){
    }

    public static ShoppingItemHandler getInstance(Context c){
        if(handler==null)
            handler = new ShoppingItemHandler();
        handler.context = c;
        return handler;
    }

    @Override
    public String getTableName() {
        return "ShoppingItem";
    }

    @Override
    public ShoppingItemModel newModelInstance(Cursor c) {
        return new ShoppingItemModel(c);
    }

    /**
     * Returns rows of every status for the user, including negative ones that
     * getAllShoppingItemForUser leaves out.
     */
    public ArrayList<ShoppingItemModel> getAllShoppingItemIncDeletedForUser(String userId){
        String condition = "user=?";

        return getAllData(condition,new String[]{userId});
    }

    public ArrayList<ShoppingItemModel> getAllShoppingItemForUser(String userId){
        // Rows with a negative status are excluded, and items sharing a lastUpdated value are
        // ordered by itemName ascending.
        return getAllData("user=? AND status >=0",new String[]{userId},ITEM_SORT_DATE+",itemName ASC");

    }

    /**
     * The result keeps the date-then-name order of getAllShoppingItemForUser.
     */
    public ArrayList<ShoppingItemModel> getShoppingItemForUserByRecipient(String userId, String recipient){
        ArrayList<ShoppingItemModel> shoppingList = getAllShoppingItemForUser(userId);
        ArrayList<ShoppingItemModel> result = new ArrayList<>();
        for(ShoppingItemModel item : shoppingList){
            if(item.getRecipientArray(context).contains(recipient)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * An item is kept when any one of its outlets has a shop name exactly equal to outletShopName;
     * the inner loop stops at the first match.
     */
    public ArrayList<ShoppingItemModel> getShoppingItemForUserByOutlet(String userId, String outletShopName){
        ArrayList<ShoppingItemModel> shoppingList = getAllShoppingItemForUser(userId);
        ArrayList<ShoppingItemModel> result = new ArrayList<>();
        for(ShoppingItemModel item : shoppingList){
            ArrayList<OutletModel> outletModels = item.getOutletArray(context);
            boolean found = false;
            for(OutletModel outletModel : outletModels){
                if(outletModel.getShopName().equals(outletShopName)){
                    found = true;
                    break;
                }
            }
            if(found){
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Returns the first row with this serverId, or null when none exists.
     */
    public ShoppingItemModel getShoppingItem(String serverId){
        String condition = "serverId=?";

        ArrayList<ShoppingItemModel> itemList = getAllData(condition,new String[]{serverId});
        if(itemList.size()==0)
            return null;

        return (itemList.get(0));
    }
}
