/*
 * Groups a user's persons, items and item-person relations under the JSON keys "person", "item"
 * and "item_person_relation". SyncDataModel reads these lists when saving to the local store.
 * parseData builds an instance from JSON and only reads @Expose fields.
 */
package com.galtenia.touregopublic.sync.Model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SyncUserDataModel {

    /**
     * Stays null when its key is missing from the JSON, and the save methods in SyncDataModel
     * iterate the lists without null checks.
     */
    @Expose
    @SerializedName("person")
    private ArrayList<SyncRecipientModel> persons;

    @Expose
    @SerializedName("item")
    private ArrayList<SyncItemModel> items;

    @Expose
    @SerializedName("item_person_relation")
    private ArrayList<SyncItemRecipientRelationShipModel> itemPersonRelation;

    public ArrayList<SyncRecipientModel> getPersons() {
        return persons;
    }

    public void setPersons(ArrayList<SyncRecipientModel> persons) {
        this.persons = persons;
    }

    public ArrayList<SyncItemModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<SyncItemModel> items) {
        this.items = items;
    }

    public ArrayList<SyncItemRecipientRelationShipModel> getItemPersonRelation() {
        return itemPersonRelation;
    }

    public void setItemPersonRelation(ArrayList<SyncItemRecipientRelationShipModel> itemPersonRelation) {
        this.itemPersonRelation = itemPersonRelation;
    }

    public static void saveUserDataModel() {

    }

    public static SyncUserDataModel parseData(String data) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // The TypeToken captures the target type for Gson. A null or empty input string makes
        // fromJson return null rather than an empty model.
        Type type = new TypeToken<SyncUserDataModel>() {
        }.getType();

        return gson.fromJson(data, type);
    }
}
