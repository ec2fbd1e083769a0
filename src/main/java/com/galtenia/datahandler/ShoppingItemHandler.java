/*
 * Queries a user's shopping items and narrows them by recipient or by outlet. Both narrowing
 * methods start from the active list, which leaves out rows with a negative status and is ordered
 * newest update first, then by item name. They then filter in memory using each item's own
 * recipient or outlet list. Other methods return a user's items including negative-status rows, or
 * find one item by server id.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.OutletModel;
import com.galtenia.model.ShoppingItemModel;

import java.util.ArrayList;

public class ShoppingItemHandler extends AbstractHandler<ShoppingItemModel> {

    private static ShoppingItemHandler handler;
    private final String ITEM_SORT_DATE = "lastUpdated DESC";

    private ShoppingItemHandler() {
    }

    public static ShoppingItemHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new ShoppingItemHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return "ShoppingItem";
    }

    @Override
    public ShoppingItemModel newModelInstance(Cursor cursor) {
        return new ShoppingItemModel(cursor);
    }

    public ArrayList<ShoppingItemModel> getAllShoppingItemIncDeletedForUser(String userID) {
        String selection = "user=?";
        ArrayList<ShoppingItemModel> allItems = getAllData(selection, new String[]{userID});
        return allItems;
    }


    public ArrayList<ShoppingItemModel> getAllShoppingItemForUser(String userID) {
        // status >=0 leaves out negative-status rows, which getAllShoppingItemIncDeletedForUser
        // still includes.
        String selection = "user=? AND status >=0";
        String ITEM_SORT = "lastUpdated DESC,itemName ASC";
        // Items with equal lastUpdated values are ordered alphabetically by itemName.
        ArrayList<ShoppingItemModel> allItems = getAllData(selection, new String[]{userID}, ITEM_SORT);
        return allItems;
    }

    public ArrayList<ShoppingItemModel> getShoppingItemForUserByRecipient(String serverUserId, String recipientId) {
        ArrayList<ShoppingItemModel> allShoppingItemsInfo = getAllShoppingItemForUser(serverUserId);
        ArrayList<ShoppingItemModel> shoppingItemsList = new ArrayList<>();
        for (ShoppingItemModel item : allShoppingItemsInfo) {
            // Tests membership with contains, so the recipient ID must match exactly. Results keep
            // the order of the active list.
            if (item.getRecipientArray(context).contains(recipientId)) {
                shoppingItemsList.add(item);
            }
        }
        return shoppingItemsList;
    }

    public ArrayList<ShoppingItemModel> getShoppingItemForUserByOutlet(String serverUserId, String outlet) {
        ArrayList<ShoppingItemModel> allShoppingItemsInfo = getAllShoppingItemForUser(serverUserId);
        ArrayList<ShoppingItemModel> shoppingItemsList = new ArrayList<>();
        for (ShoppingItemModel item : allShoppingItemsInfo) {
            ArrayList<OutletModel> outletModels = item.getOutletArray(context);
            boolean isOutletAdded = false;
            for (OutletModel o : outletModels) {
                // Matches outlets by shop name with case-sensitive equals, not by ID. One matching
                // outlet is enough to include the item.
                if (o.getShopName().equals(outlet)) {
                    isOutletAdded = true;
                    break;
                }
            }
            if (isOutletAdded) {
                shoppingItemsList.add(item);
            }
        }
        return shoppingItemsList;
    }

    public ShoppingItemModel getShoppingItem(String serverId) {
        String selection = "serverId=?";
        ArrayList<ShoppingItemModel> allItems = getAllData(selection, new String[]{serverId});
        // The first row wins if several share the server id, and an empty result gives null.
        return allItems.size() == 0 ? null : allItems.get(0);
    }

}
