/*
 * Holds one user's synced shopping data, which is a user id plus lists of items, persons and
 * item-person relations, parsed from JSON with Gson and written to the local store through
 * MyShoppingListHandler. saveData and saveLisData pass each model's data and user id to
 * saveUserData, which saves persons, then relations, then items, so that each item can take its
 * outlets from its relation. saveUserDataSyncFromServer instead saves items and persons first. It
 * records the local id returned for each server id, then rewrites each relation's server ids to
 * those local ids before saving it.
 */
package com.galtenia.touregopublic.sync.Model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.datahandler.MyShoppingListHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SyncDataModel {

    @Expose
    @SerializedName("user_id")
    private String userUniqueId;

    @Expose
    @SerializedName("user_data")
    private SyncUserDataModel userData;

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }

    public SyncUserDataModel getUserData() {
        return userData;
    }

    public void setUserData(SyncUserDataModel userData) {
        this.userData = userData;
    }

    public static void saveData(Context context, SyncDataModel syncDataModel) {

        SyncDataModel.saveUserData(context, syncDataModel.getUserData(), syncDataModel.getUserUniqueId());
    }

    public static void saveUserData(Context context, SyncUserDataModel syncUserDataModel, String uuid) {

        // All three lists must be non-null, because the loops below iterate them without checks.
        ArrayList<SyncItemModel> items = syncUserDataModel.getItems();
        ArrayList<SyncRecipientModel> recipientModels = syncUserDataModel.getPersons();
        ArrayList<SyncItemRecipientRelationShipModel> itemRecipientRelationShipModels = syncUserDataModel.getItemPersonRelation();

        // Maps a local item id to the relation's outlets string. The relation loop fills it and
        // the item loop reads it, so the relation loop must run first. If two relations share an
        // item id, the later one wins, and an item with no relation gets a null outlet.
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        for (SyncRecipientModel recipient : recipientModels) {
            // Long.parseLong throws NumberFormatException on a non-numeric id, which aborts the
            // rest of the save. An empty id arrives as "0" through getPersonId.
            MyShoppingListHandler.getInstance().savePerson(context, Long.parseLong(recipient.getPersonId()), recipient.getPersonName(), uuid, recipient.getServerId());
        }

        for (SyncItemRecipientRelationShipModel relation : itemRecipientRelationShipModels) {
            stringStringHashMap.put(relation.getItemId(), relation.getOutlets());
            // The status string is mapped case-insensitively, so "COMPLETE" stores 1 and a null or
            // unknown value stores 0.
            MyShoppingListHandler.getInstance().saveItemPersonRelation(context, Long.parseLong(relation.getItemId()), Long.parseLong(relation.getRecipientId()), relation.getNotes(), relation.getQuantity(), SyncItemRecipientRelationShipModel.MyShoppingListItemStatus.getStatusByString(relation.getStatus()).getIntValue(), uuid, true, 1);
        }

        for (SyncItemModel item : items) {
            item.setOutletId(stringStringHashMap.get(item.getItemId()));
            MyShoppingListHandler.getInstance().saveItem(context, Long.parseLong(item.getItemId()), item.getItemName(), String.valueOf(item.getCategoryId()), item.getServerId(), item.getPhotos(), uuid, item.getOutletId() == null ? null : String.valueOf(item.getOutletId()), true);
        }
    }

    public static void saveUserDataSyncFromServer(Context context, SyncUserDataModel syncUserDataModel, String uuid) {

        ArrayList<SyncItemModel> items = syncUserDataModel.getItems();
        ArrayList<SyncRecipientModel> recipientModels = syncUserDataModel.getPersons();
        ArrayList<SyncItemRecipientRelationShipModel> itemRecipientRelationShipModels = syncUserDataModel.getItemPersonRelation();

        HashMap<String, String> localItems = new HashMap<>();
        HashMap<String, String> localPersons = new HashMap<>();

        // Items are saved before relations so that localItems is complete when relations are
        // resolved.
        for (SyncItemModel item : items) {
            String localItemId = MyShoppingListHandler.getInstance().saveItem(context, Long.parseLong(item.getItemId()), item.getItemName(), String.valueOf(item.getCategoryId()), item.getServerId(), item.getPhotos(), uuid, item.getOutletId() == null ? null : String.valueOf(item.getOutletId()), true);
            // Keyed by server id. Items without a server id all share the null key, and only the
            // last one is kept.
            localItems.put(item.getServerId(), localItemId);
        }

        for (SyncRecipientModel recipient : recipientModels) {
            String localPersonId = MyShoppingListHandler.getInstance().savePerson(context, Long.parseLong(recipient.getPersonId()), recipient.getPersonName(), uuid, recipient.getServerId());
            localPersons.put(recipient.getServerId(), localPersonId);
        }

        for (SyncItemRecipientRelationShipModel relation : itemRecipientRelationShipModels) {
            String itemId = localItems.get(relation.getItemServerId());
            String personId;
            // A relation with no item server id keeps its own local item id. Otherwise the id is
            // looked up among this payload's items and is null when that server id was not among
            // them.
            if (TextUtils.isEmpty(relation.getItemServerId()))
                itemId = relation.getItemId();
            else
                itemId = localItems.get(relation.getItemServerId());

            if (TextUtils.isEmpty(relation.getPersonServerId()))
                personId = relation.getRecipientId();
            else
                personId = localPersons.get(relation.getPersonServerId());

            // Relations whose item or person could not be resolved are skipped. For example,
            // item_server_id "s7" with no item "s7" in the payload gives a null itemId.
            if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(personId))
                MyShoppingListHandler.getInstance().saveItemPersonRelation(context, Long.parseLong(itemId), Long.parseLong(personId), relation.getNotes(), relation.getQuantity(), SyncItemRecipientRelationShipModel.MyShoppingListItemStatus.getStatusByString(relation.getStatus()).getIntValue(), uuid, true, 1);
        }
    }

    /**
     * Models are saved one after another in list order.
     */
    public static void saveLisData(Context context, ArrayList<SyncDataModel> syncDataModels) {
        for (SyncDataModel model : syncDataModels) {
            SyncDataModel.saveData(context, model);
        }
    }

    public static ArrayList<SyncDataModel> parseListData(String data) {
        // Only @Expose fields take part, so fields without it, such as SyncItemModel.outletId, are
        // never filled from JSON.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SyncDataModel objects rather than maps.
        Type type = new TypeToken<ArrayList<SyncDataModel>>() {
        }.getType();

        return gson.fromJson(data, type);
    }

    public static SyncDataModel parseData(String data) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        Type type = new TypeToken<SyncDataModel>() {
        }.getType();

        return gson.fromJson(data, type);
    }

}
