/*
 * Keeps a shopping list in the local database: items, the people they are bought for, and one
 * relation row per item and person that holds the note, quantity and status. Writes go through the
 * content provider. Joined reads open the database directly and then group the rows either by item
 * or by person. saveMyShoppingList works in a fixed order: category, then item, then persons, then
 * relations. Each step writes the ids it gets back into the model, and the next step reads them
 * from there. Photo lists are stored as one "$"-joined string in the listImages column, and rows
 * are scoped by the current user's unique id.
 */
package com.galtenia.database.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.databasehelper.GalteniaDatabase;
import com.galtenia.database.fields.CategoryNormalField;
import com.galtenia.database.fields.ReceiptCategoryField;
import com.galtenia.model.CategoryResponseModel;
import com.galtenia.model.MyShoppingListItemLocalModel;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.model.MyShoppingListRecipientResponseModel;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.sync.Model.SyncItemModel;
import com.galtenia.touregopublic.sync.Model.SyncItemRecipientRelationShipModel;
import com.galtenia.touregopublic.sync.Model.SyncRecipientModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Methods can be reached through the shared instance from getInstance, but the public constructor
 * also allows separate instances. The only state held between calls is the cached user id.
 */
public class MyShoppingListHandler {
    /**
     * Created on the first getInstance call and reused on every later one.
     */
    private static MyShoppingListHandler instance;

    /**
     * Delimiter inside the listImages column. When splitting on it, it must be wrapped in
     * Pattern.quote, because a bare "$" in a regex is the end-of-input anchor and would not split
     * anything.
     */
    private final String SEPARATE_STRING = "$";

    public MyShoppingListHandler() {
    }

    public static MyShoppingListHandler getInstance() {
        if (instance == null) {
            instance = new MyShoppingListHandler();
        }

        return instance;
    }

    /**
     * The relations written last need both the item id and the person ids. saveItems and
     * saveRecipients set those ids on the model, so this order must hold.
     */
    public void saveMyShoppingList(Context context, MyShoppingListItemResponseModel model) {
        saveCategory(context, model);
        model = saveRecipients(context, saveItems(context, model));
        saveRelationItemPersons(context, model);
    }

    public ArrayList<MyShoppingListItemResponseModel> getMyShoppingListItem(Context context) {
        // The inner joins drop any item that has no relation row or whose person row is missing.
        // Ordering by itemID keeps all rows of one item next to each other.
        String items = "SELECT Item.itemID, Item.itemName, Item.listImages, Item.categoryID, Item.serverId, Item.outletId, RelationItemPerson.note, RelationItemPerson.quantity, RelationItemPerson.person, RelationItemPerson.status, Person.personName, Person.serverId AS personServerId FROM Item INNER JOIN RelationItemPerson ON Item.itemID = RelationItemPerson.item INNER JOIN Person ON RelationItemPerson.person = Person.personId WHERE Item.user = ? ORDER BY Item.itemID;";

        SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();
        // Takes the current user id from getCurrentUserUniqueId, which is "" when no user is
        // signed in. The query then matches only rows stored with an empty user.
        return getItemsFromCursor(sqLiteDatabase.rawQuery(items, new String[]{String.valueOf(getCurrentUserUniqueId(context))}));
    }

    /**
     * Same join as getMyShoppingListItem, but for an explicitly given user id instead of the
     * signed-in one.
     */
    public ArrayList<MyShoppingListItemResponseModel> getMyShoppingListItemForUser(Context context, String userUniqueId) {
        String items = "SELECT Item.itemID, Item.itemName, Item.listImages, Item.categoryID, Item.serverId, Item.outletId, RelationItemPerson.note, RelationItemPerson.quantity, RelationItemPerson.person, RelationItemPerson.status, Person.personName, Person.serverId AS personServerId FROM Item INNER JOIN RelationItemPerson ON Item.itemID = RelationItemPerson.item INNER JOIN Person ON RelationItemPerson.person = Person.personId WHERE Item.user = ? ORDER BY Item.itemID;";
        SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();
        return getItemsFromCursor(sqLiteDatabase.rawQuery(items, new String[]{String.valueOf(userUniqueId)}));
    }

    /**
     * Folds joined rows, one per item and person, into one model per item that carries all its
     * recipients. For example, rows (item 5, person 1), (item 5, person 2), (item 7, person 1)
     * give two items, and item 5 has two recipients. Always closes the cursor and returns an empty
     * list when there are no rows.
     */
    private ArrayList<MyShoppingListItemResponseModel> getItemsFromCursor(Cursor c) {
        ArrayList<MyShoppingListItemResponseModel> list = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long itemId = c.getLong(c.getColumnIndex("itemID"));
                    MyShoppingListItemResponseModel itemModel = null;
                    // A linear search over the items built so far, so each row costs time in
                    // proportion to the number of items already grouped.
                    for (MyShoppingListItemResponseModel item : list) {
                        if (item.getItemId() == itemId) {
                            itemModel = item;
                        }
                    }
                    // Item-level fields are read only on the first row of each item. Later rows
                    // for that item add only a recipient.
                    if (itemModel == null) {
                        itemModel = new MyShoppingListItemResponseModel();
                        list.add(itemModel);
                        itemModel.setItemId(c.getLong(c.getColumnIndex("itemID")));
                        itemModel.setServerId(c.getString(c.getColumnIndex("serverId")));
                        itemModel.setItemName(c.getString(c.getColumnIndex("itemName")));
                        itemModel.setOutletId(c.getString(c.getColumnIndex("outletId")));

                        String listImages = c.getString(c.getColumnIndex("listImages"));

                        if (!TextUtils.isEmpty(listImages)) {
                            ArrayList<String> photos = new ArrayList<>();
                            // "a.jpg$b.jpg" becomes ["a.jpg", "b.jpg"]. A value without the
                            // delimiter becomes a one-element list, and a null or empty value
                            // leaves the photos unset.
                            if (listImages.contains(SEPARATE_STRING)) {
                                photos.addAll(Arrays.asList(listImages.split(Pattern.quote(SEPARATE_STRING))));
                            } else {
                                photos.add(listImages);
                            }
                            itemModel.setPhotos(photos);
                        }

                        String categoryId = c.getString(c.getColumnIndex("categoryID"));
                        String categorySelectQuery = "SELECT * FROM " + CategoryNormalField.TABLE_NAME + " WHERE " + CategoryNormalField.CATEGORY_ID + " = ?;";
                        SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();

                        // A null categoryID skips the lookup. A category id with no matching row
                        // leaves the item without a category.
                        Cursor categoryCursor = categoryId == null ? null : sqLiteDatabase.rawQuery(categorySelectQuery, new String[]{categoryId});

                        if (categoryCursor != null) {
                            if (categoryCursor.moveToFirst()) {

                                CategoryResponseModel categoryResponseModel = new CategoryResponseModel();
                                categoryResponseModel.setCategoryId(categoryId);
                                categoryResponseModel.setCategoryName(categoryCursor.getString(categoryCursor.getColumnIndex(CategoryNormalField.CATEGORY_NAME)));

                                itemModel.setCategory(categoryResponseModel);
                            }
                            categoryCursor.close();
                        }
                        // Finished unless one of its recipients is still pending
                        itemModel.setState(1);
                    }

                    // Every row adds one recipient, so recipients follow the order the rows come
                    // back in for that item.
                    MyShoppingListRecipientResponseModel recipient = new MyShoppingListRecipientResponseModel();
                    recipient.setRecipientId(c.getLong(c.getColumnIndex("person")));
                    recipient.setNotes(c.getString(c.getColumnIndex("note")));
                    recipient.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                    recipient.setState(c.getInt(c.getColumnIndex("status")));
                    recipient.setRecipientName(c.getString(c.getColumnIndex("personName")));
                    recipient.setServerid(c.getString(c.getColumnIndex("personServerId")));

                    itemModel.addRecipients(recipient);

                    // One unfinished recipient resets the item's state to 0, and no later row sets
                    // it back to 1.
                    if (!recipient.isFinish()) {
                        itemModel.setState(0);
                    }

                    c.moveToNext();
                }
            }
            c.close();
        }

        return list;
    }

    public ArrayList<MyShoppingListRecipientLocalModel> getMyShoppingListRecipients(Context context) {
        // Mirrors the item query from the person side. Ordering by personId keeps each person's
        // rows together, and persons without relation rows are left out.
        String select = "SELECT Person.personName, Person.personId, RelationItemPerson.note, RelationItemPerson.quantity, " +
                "RelationItemPerson.item, RelationItemPerson.status, Item.itemName, Item.listImages, Item.categoryID, Item.outletId " +
                "FROM Person " +
                "INNER JOIN RelationItemPerson ON RelationItemPerson.person = Person.personId " +
                "INNER JOIN Item ON Item.itemID = RelationItemPerson.item " +
                "WHERE Person.user = ? " +
                "ORDER BY Person.personId;";
        SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();
        return getRecipientsFromCursor(sqLiteDatabase.rawQuery(select, new String[]{String.valueOf(getCurrentUserUniqueId(context))}));
    }

    /**
     * Groups joined rows by personId. Each row becomes one item under its person, with photos
     * split on "$" and a category looked up by categoryID. Closes the cursor and returns an empty
     * list when there are no rows.
     */
    private ArrayList<MyShoppingListRecipientLocalModel> getRecipientsFromCursor(Cursor c) {
        ArrayList<MyShoppingListRecipientLocalModel> list = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long recipientId = c.getLong(c.getColumnIndex("personId"));
                    MyShoppingListRecipientLocalModel recipient = null;
                    // Same linear lookup as in getItemsFromCursor, here keyed on the person id.
                    for (MyShoppingListRecipientLocalModel item : list) {
                        if (item.getRecipientId() == recipientId) {
                            recipient = item;
                        }
                    }
                    if (recipient == null) {
                        recipient = new MyShoppingListRecipientLocalModel();
                        list.add(recipient);
                        recipient.setRecipientId(c.getLong(c.getColumnIndex("personId")));
                        recipient.setRecipientName(c.getString(c.getColumnIndex("personName")));

                    }

                    // A new item model for every row. The same item bought for two people appears
                    // once under each of them.
                    MyShoppingListItemLocalModel item = new MyShoppingListItemLocalModel();

                    item.setItemId(c.getLong(c.getColumnIndex("item")));
                    item.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                    item.setNotes(c.getString(c.getColumnIndex("note")));
                    item.setState(c.getInt(c.getColumnIndex("status")));
                    item.setItemName(c.getString(c.getColumnIndex("itemName")));
                    item.setOutletId(c.getString(c.getColumnIndex("outletId")));

                    String listImages = c.getString(c.getColumnIndex("listImages"));

                    if (!TextUtils.isEmpty(listImages)) {
                        ArrayList<String> photos = new ArrayList<>();
                        if (listImages.contains(SEPARATE_STRING)) {
                            photos.addAll(Arrays.asList(listImages.split(Pattern.quote(SEPARATE_STRING))));
                        } else {
                            photos.add(listImages);
                        }
                        item.setPhotos(photos);
                    }

                    String categoryId = c.getString(c.getColumnIndex("categoryID"));
                    String categorySelectQuery = "SELECT * FROM " + CategoryNormalField.TABLE_NAME + " WHERE " + CategoryNormalField.CATEGORY_ID + " = ?;";
                    SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();

                    Cursor categoryCursor = categoryId == null ? null : sqLiteDatabase.rawQuery(categorySelectQuery, new String[]{categoryId});

                    if (categoryCursor != null) {
                        if (categoryCursor.moveToFirst()) {

                            CategoryResponseModel categoryResponseModel = new CategoryResponseModel();
                            categoryResponseModel.setCategoryId(categoryId);
                            categoryResponseModel.setCategoryName(categoryCursor.getString(categoryCursor.getColumnIndex(CategoryNormalField.CATEGORY_NAME)));

                            item.setCategory(categoryResponseModel);
                        }
                        categoryCursor.close();
                    }


                    recipient.addItem(item);

                    c.moveToNext();
                }
            }
            c.close();
        }
        return list;
    }

    /**
     * Refills the given model's items from the database and returns that same model. Returns null
     * when the person has no relation rows for the current user. Unlike
     * getMyShoppingListRecipients, this select reads no outletId, so outletId is not set on these
     * items.
     */
    public MyShoppingListRecipientLocalModel getRecipient(Context context, MyShoppingListRecipientLocalModel model) {
        // Clears the previous items first, so repeated calls rebuild the list instead of adding to
        // it.
        model.setItems(null);
        String select = "SELECT Person.personName, Person.personId, RelationItemPerson.note, RelationItemPerson.quantity, " +
                "RelationItemPerson.item, RelationItemPerson.status, Item.itemName, Item.listImages, Item.categoryID " +
                "FROM Person " +
                "INNER JOIN RelationItemPerson ON RelationItemPerson.person = Person.personId " +
                "INNER JOIN Item ON Item.itemID = RelationItemPerson.item " +
                "WHERE Person.user = ? AND Person.personId = '" + model.getRecipientId() + "' " +
                "ORDER BY Person.personId;";
        SQLiteDatabase sqLiteDatabase = GalteniaDatabase.getInstance().getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(select, new String[]{String.valueOf(getCurrentUserUniqueId(context))});
        // The else branch covers both a null cursor and an empty result, and both lead to a null
        // return.
        if (c != null && c.moveToFirst()) {

            while (!c.isAfterLast()) {

                MyShoppingListItemLocalModel item = new MyShoppingListItemLocalModel();

                item.setItemId(c.getLong(c.getColumnIndex("item")));
                item.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                item.setNotes(c.getString(c.getColumnIndex("note")));
                item.setState(c.getInt(c.getColumnIndex("status")));
                item.setItemName(c.getString(c.getColumnIndex("itemName")));

                String listImages = c.getString(c.getColumnIndex("listImages"));

                if (!TextUtils.isEmpty(listImages)) {
                    ArrayList<String> photos = new ArrayList<>();
                    if (listImages.contains(SEPARATE_STRING)) {
                        photos.addAll(Arrays.asList(listImages.split(Pattern.quote(SEPARATE_STRING))));
                    } else {
                        photos.add(listImages);
                    }
                    item.setPhotos(photos);
                }

                String categoryId = c.getString(c.getColumnIndex("categoryID"));
                String categorySelectQuery = "SELECT * FROM " + CategoryNormalField.TABLE_NAME + " WHERE " + CategoryNormalField.CATEGORY_ID + " = ?;";
                SQLiteDatabase sqLiteDatabase2 = GalteniaDatabase.getInstance().getReadableDatabase();

                Cursor categoryCursor = categoryId == null ? null : sqLiteDatabase2.rawQuery(categorySelectQuery, new String[]{categoryId});

                if (categoryCursor != null) {
                    if (categoryCursor.moveToFirst()) {

                        CategoryResponseModel categoryResponseModel = new CategoryResponseModel();
                        categoryResponseModel.setCategoryId(categoryId);
                        categoryResponseModel.setCategoryName(categoryCursor.getString(categoryCursor.getColumnIndex(CategoryNormalField.CATEGORY_NAME)));

                        item.setCategory(categoryResponseModel);
                    }
                    categoryCursor.close();
                }


                model.addItem(item);

                c.moveToNext();
            }
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            return null;
        }

        return model;
    }

    /**
     * Returns the personId of the first person found with this name. Otherwise it returns the
     * highest stored personId plus one: with 12 as the highest it returns 13. It returns 0 when
     * the table is empty or a cursor is null. The name selection does not filter by user.
     */
    public long getRecipientId(Context context, String recipientName) {
        long recipientId = -1;

        Cursor recipientCursor = context.getContentResolver().query(
                AbstractProvider.getUri("Person"),
                null,
                "personName = ?",
                new String[]{recipientName},
                null);

        if (recipientCursor != null) {
            if (recipientCursor.moveToFirst()) {
                recipientId = recipientCursor.getLong(recipientCursor.getColumnIndex("personId"));
            }
            recipientCursor.close();
        }

        // Unknown name: hand out the next free personId
        if (recipientId == -1) {
            Cursor newNum = context.getContentResolver().query(
                    AbstractProvider.getUri("Person"),
                    new String[]{"personId"},
                    null,
                    null,
                    "personId DESC");

            if (newNum != null) {
                if (newNum.moveToFirst()) {
                    recipientId = newNum.getLong(newNum.getColumnIndex("personId")) + 1;
                }
                newNum.close();
            }

        }

        // -1 marks "not found". It is mapped to 0 here, so callers never see a negative id.
        if (recipientId == -1) {
            return 0;
        } else {
            return recipientId;
        }
    }

    /**
     * Works like getRecipientId, keyed on item name and category id together. If an item with
     * highest itemID 40 exists and no name matches, the result is 41. It returns 0 when the Item
     * table yields nothing.
     */
    public long getItemId(Context context, String itemName, String categoryId) {
        long itemId = -1;

        Cursor itemCursor = context.getContentResolver().query(
                AbstractProvider.getUri("Item"),
                null,
                "itemName = ? AND categoryID = ?",
                new String[]{itemName, categoryId},
                null);

        if (itemCursor != null) {
            if (itemCursor.moveToFirst()) {
                itemId = itemCursor.getLong(itemCursor.getColumnIndex("itemID"));
            }
            itemCursor.close();
        }

        // Unknown item: hand out the next free itemID
        if (itemId == -1) {
            Cursor newNum = context.getContentResolver().query(
                    AbstractProvider.getUri("Item"),
                    new String[]{"itemID"},
                    null,
                    null,
                    "itemID DESC");

            if (newNum != null) {
                if (newNum.moveToFirst()) {
                    itemId = newNum.getLong(newNum.getColumnIndex("itemID")) + 1;
                }
                newNum.close();
            }

        }

        if (itemId == -1) {
            return 0;
        } else {
            return itemId;
        }
    }

    /**
     * Copies each recipient's state into the matching relation row's status. A pair of person and
     * item without a row is skipped, not inserted, so this only changes relations that already
     * exist.
     */
    public void setItemStateAll(Context context, MyShoppingListItemResponseModel model) {
        for (MyShoppingListRecipientResponseModel r : model.getRecipients()) {
            Cursor c = context.getContentResolver().query(
                    AbstractProvider.getUri("RelationItemPerson"),
                    null,
                    "person = ? AND item = ?",
                    new String[]{r.getRecipientId() + "", model.getItemId() + ""},
                    null);
            if (c != null) {
                if (c.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("status", r.getState());
                    context.getContentResolver().update(AbstractProvider.getUri("RelationItemPerson"), values, "person = ? AND item = ?", new String[]{r.getRecipientId() + "", model.getItemId() + ""});
                }

                c.close();
            }
        }
    }

    /**
     * Writes the item's state into the status of the single relation row for personID and this
     * item. If no such row exists, nothing happens.
     */
    public void setItemStateRecipient(Context context, MyShoppingListItemLocalModel model, long personID) {
        String[] selectionArg = {personID + "", model.getItemId() + ""};
        Cursor c = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"), null, "person = ? AND item = ?", selectionArg, null);
        if (c != null) {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("status", model.getState());
                context.getContentResolver().update(AbstractProvider.getUri("RelationItemPerson"), values, "person = ? AND item = ?", selectionArg);
            }

            c.close();
        }
    }

    /**
     * Takes the id and name from the model's category, which must not be null here.
     */
    private void saveCategory(Context context, MyShoppingListItemResponseModel shoplistItemResponseModel) {
        String categoryId = shoplistItemResponseModel.getCategory().getCategoryId();
        String categoryName = shoplistItemResponseModel.getCategory().getCategoryName();
        saveCategory(context, categoryId, categoryName);
    }

    /**
     * Upserts a category by id. An existing row gets only its name replaced, and a missing row is
     * inserted with both id and name. For example, saving ("12", "Dairy") twice leaves one row
     * named "Dairy".
     */
    public void saveCategory(Context context, String categoryId, String categoryName){
        ContentValues values = new ContentValues();
        values.put(CategoryNormalField.CATEGORY_NAME, categoryName);

        String where = (CategoryNormalField.CATEGORY_ID + " = ?");
        // A null categoryId is bound as the text "null", because the "" + concatenation turns null
        // into that word.
        Cursor c = context.getContentResolver().query(AbstractProvider.getUri(CategoryNormalField.TABLE_NAME), null, where, new String[]{"" + categoryId}, null);
        if (c != null && c.moveToFirst()) {
            context.getContentResolver().update(AbstractProvider.getUri(CategoryNormalField.TABLE_NAME), values, where, new String[]{"" + categoryId});
        } else {
            values.put(CategoryNormalField.CATEGORY_ID, categoryId);
            context.getContentResolver().insert(AbstractProvider.getUri(CategoryNormalField.TABLE_NAME), values);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Writes the item with replaceImages false, so new photos are appended to any stored ones. The
     * id that saveItem returns is then written back into the model for the later relation step.
     */
    private MyShoppingListItemResponseModel saveItems(Context context, MyShoppingListItemResponseModel shoplistItemResponseModel) {
        String savedId = saveItem(context,
                shoplistItemResponseModel.getItemId(),
                shoplistItemResponseModel.getItemName(),
                shoplistItemResponseModel.getCategory().getCategoryId(),
                shoplistItemResponseModel.getServerId(),
                shoplistItemResponseModel.getPhotos(),
                getCurrentUserUniqueId(context),
                shoplistItemResponseModel.getOutletId(), false

        );
        // saveItem returns text, so it is parsed back into a long here. The result is the row's
        // _id on update or the inserted row's id on insert.
        shoplistItemResponseModel.setItemId(Long.parseLong(savedId));

        return shoplistItemResponseModel;
    }

    /**
     * Upserts an Item row keyed only on itemID, with the itemID, name, category, joined photos and
     * current user. A matched row is updated in place, and otherwise a new row is inserted with
     * the given itemID.
     */
    public void updateItem(Context context, MyShoppingListItemResponseModel shoplistItemResponseModel) {
        ContentValues values = new ContentValues();
        values.put("itemID", shoplistItemResponseModel.getItemId());
        values.put("itemName", shoplistItemResponseModel.getItemName());

        values.put("categoryID", shoplistItemResponseModel.getCategory().getCategoryId());
        ArrayList<String> list = shoplistItemResponseModel.getPhotos();
        // Joins the photos with "$" in list order. ["a", "b", "c"] becomes "a$b$c". With no photos
        // the listImages column is left untouched.
        if (list != null && list.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                if (i == 0) {
                    builder.append(str);
                } else {
                    builder.append(SEPARATE_STRING);
                    builder.append(str);
                }
            }
            values.put("listImages", builder.toString());
        }
        values.put("user", getCurrentUserUniqueId(context));

        String where = ("itemID = ?");
        Cursor c = context.getContentResolver().query(AbstractProvider.getUri("Item"), null, where, new String[]{"" + shoplistItemResponseModel.getItemId()}, null);
        if (c != null && c.moveToFirst()) {
            if (values.containsKey("listImages")) {
                String images = values.getAsString("listImages");
                String currentImage = c.getString(c.getColumnIndex("listImages"));
                if (!TextUtils.isEmpty(currentImage)) {
                    values.remove("listImages");
                    values.put("listImages", images);
                }
            }
            context.getContentResolver().update(AbstractProvider.getUri("Item"), values, where, new String[]{"" + shoplistItemResponseModel.getItemId()});
        } else {

            context.getContentResolver().insert(AbstractProvider.getUri("Item"), values);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Saves each recipient through savePerson and replaces its id with the parsed result. The
     * relation step then uses ids that exist in the Person table.
     */
    private MyShoppingListItemResponseModel saveRecipients(Context context, MyShoppingListItemResponseModel shoplistItemResponseModel) {
        for (MyShoppingListRecipientResponseModel r : shoplistItemResponseModel.getRecipients()) {
            String savedId = savePerson(context,
                    r.getRecipientId(),
                    r.getRecipientName(),
                    getCurrentUserUniqueId(context),
                    r.getServerid()
            );
            r.setRecipientId(Long.parseLong(savedId));
        }

        return shoplistItemResponseModel;
    }

    /**
     * Upserts one Item row and returns its id as text. On update this is the matched row's _id. On
     * insert it is the last path segment of the URI the provider returns. The category row is
     * refreshed first, using the name of the last receipt category whose serverId equals
     * categoryId. Without such a name an existing category row is kept as it is.
     */
    public String saveItem(
            Context context,
            long itemId,
            String itemName,
            String categoryId,
            String serverId,
            ArrayList<String> photos,
            String userUniqueId,
            String outletId,
            boolean replaceImages) {
        // Only the name, category and serverId are set before the category work. Photos, user and
        // outlet are added after it.
        ContentValues values = new ContentValues();
        values.put("itemName", itemName);
        values.put("categoryID", categoryId);
        values.put("serverId", serverId);

        // Category name comes from the receipt category with this server id
        String catName = "";
        Cursor c1 = context.getContentResolver().query(
                AbstractProvider.getUri(ReceiptCategoryField.TABLE_NAME),
                null,
                "serverId = ?",
                new String[]{categoryId},
                null);

        // Walks every match and keeps the last name, so with several receipt categories sharing
        // this serverId the last row read wins.
        if (c1.moveToFirst()){

            while (!c1.isAfterLast()){
                catName = c1.getString(c1.getColumnIndex(ReceiptCategoryField.NAME));
                c1.moveToNext();
            }
        }

        c1.close();

        Cursor c2 = context.getContentResolver().query(AbstractProvider.getUri(CategoryNormalField.TABLE_NAME), null, CategoryNormalField.CATEGORY_ID + " = ?", new String[]{"" + categoryId}, null);
        boolean categoryExists = c2 != null && c2.moveToFirst();
        if (c2 != null) {
            c2.close();
        }
        // Writes the category when a receipt name was found, which refreshes its name. Also writes
        // it when no category row exists, so the item never points at a missing category. An
        // existing row is left alone when no name is found.
        if (!TextUtils.isEmpty(catName) || !categoryExists) {
            saveCategory(context, categoryId, catName);
        }

        if (photos != null && photos.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < photos.size(); i++) {
                String str = photos.get(i);
                if (i == 0) {
                    builder.append(str);
                } else {
                    builder.append(SEPARATE_STRING);
                    builder.append(str);
                }
            }
            values.put("listImages", builder.toString());
        }
        values.put("user", userUniqueId);
        values.put("outletId", outletId);

        // A row matches either on itemID or on the same name, category and user. Re-adding a known
        // item under id 0 therefore updates the existing row instead of creating a duplicate.
        String where = ("itemID = ? OR ("
                + "itemName = ? AND "
                + "categoryID = ? AND "
                + "user = ? )");

        // The arguments must stay in the same order as the four placeholders in the where clause
        // above.
        String[] whereArgs = new String[] {String.valueOf(itemId), itemName, categoryId, userUniqueId};

        Cursor cItem = context.getContentResolver().query(
                AbstractProvider.getUri("Item"),
                null,
                where,
                whereArgs,
                null);

        String savedId;
        if (cItem != null && cItem.moveToFirst()) {
            // The update below is keyed on this _id, so only the first matched row is changed even
            // if the where clause matches several.
            long id = cItem.getInt(cItem.getColumnIndex("_id"));

            // Unless replacing, new images are appended to the stored ones
            if (values.containsKey("listImages") && !replaceImages) {

                String images = values.getAsString("listImages");
                String currentImage = cItem.getString(cItem.getColumnIndex("listImages"));
                if (!TextUtils.isEmpty(currentImage)) {
                    // Stored "a$b" plus new "c" gives "a$b$c". When nothing is stored yet, the new
                    // string is written as it is.
                    String combineImage = currentImage + SEPARATE_STRING + images;
                    values.remove("listImages");
                    values.put("listImages", combineImage);
                }
            }
            context.getContentResolver().update(AbstractProvider.getUri("Item"), values, "_id = ?", new String[]{String.valueOf(id)});
            savedId = String.valueOf(id);
        } else {

            // New itemID follows the _id of the last stored item
            int num = 1;
            Cursor itemCursor = context.getContentResolver().query(
                    AbstractProvider.getUri("Item"),
                    null,
                    null,
                    null,
                    null);
            // With an empty Item table, num stays 1 and the first item gets itemID 1.
            if (itemCursor.moveToLast()) {
                num = itemCursor.getInt(cItem.getColumnIndex("_id")) + 1;
                itemCursor.moveToNext();
            }
            itemCursor.close();
            values.put("itemID", num);
            // The returned value is the last segment of the inserted row's URI, not the itemID put
            // into the values.
            savedId = context.getContentResolver().insert(AbstractProvider.getUri("Item"), values).getLastPathSegment();
        }
        if (cItem != null) {

            cItem.close();
        }

        return savedId;
    }

    /**
     * Upserts one relation row keyed on person, item and user. An existing row has status,
     * userUniqueId and sync_status overwritten. Quantity and note are either added to or replaced,
     * depending on replace.
     */
    public void saveItemPersonRelation(Context context, long itemId, long personId, String note, int quantity,
                                       int status, String userUniqueId,boolean replace, int isSynced) {
        ContentValues values = new ContentValues();
        values.put("item", itemId);
        values.put("person", personId);
        values.put("note", note);
        values.put("quantity", quantity);
        values.put("status", status);
        values.put("userUniqueId", userUniqueId);
        values.put("sync_status", isSynced);

        String where = ("person = ? AND "
                + "item = ? AND "
                + "userUniqueId = ?");

        String[] whereArgs = new String[] {String.valueOf(personId), String.valueOf(itemId), userUniqueId};

        Cursor c = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"), null, where, whereArgs, null);
        // The matched row's quantity and note are read before the values are rewritten, because
        // the merge below needs them.
        if (c != null && c.moveToFirst()) {

            int sqlQuantity = c.getInt(c.getColumnIndex("quantity"));

            String currentNote = c.getString(c.getColumnIndex("note"));

            values.remove("quantity");

            // Unless replacing, quantity and note are added to the stored ones
            if (!replace){
                // Stored quantity 2 plus a new 3 gives 5. Stored note "milk" plus "low fat" gives
                // "milk\nlow fat". A stored null note is replaced by the new one.
                quantity = sqlQuantity + quantity;

                note = currentNote == null ? note : currentNote + "\n" + note;
            }

            values.put("quantity", quantity);

            values.remove("note");

            values.put("note", note);

            context.getContentResolver().update(AbstractProvider.getUri("RelationItemPerson"), values, where, new String[]{String.valueOf(personId), String.valueOf(itemId), userUniqueId});
        } else {
            context.getContentResolver().insert(AbstractProvider.getUri("RelationItemPerson"), values);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Upserts a person and returns its id as text. On update it is the personId of the last
     * matching row. On insert it is the last segment of the new row's URI. It stays "" when the
     * update changes no rows.
     */
    public String savePerson(Context context, long recipientId, String recipientName, String userUniqueId, String serverId) {
        ContentValues values = new ContentValues();
        values.put("personName", recipientName);
        values.put("user", userUniqueId);
        values.put("serverId", serverId);

        // SQL binds AND tighter than OR, so this reads as personId = ? OR (personName = ? AND user
        // = ?). A matching id alone is enough.
        String where = ("personId = ? OR"
                + " " + "personName = ? AND "
                + "user = ?");

        String[] whereArgs = new String[] {String.valueOf(recipientId), recipientName, userUniqueId};

        String savedId = "";
        Cursor c = context.getContentResolver().query(AbstractProvider.getUri("Person"), null, where, whereArgs, null);
        if (c != null && c.moveToFirst()) {
            // The update uses the same where clause, so every matching row gets the new name, user
            // and serverId.
            if (context.getContentResolver().update(AbstractProvider.getUri("Person"), values, where, new String[]{String.valueOf(recipientId), recipientName, userUniqueId}) > 0) {
                if (c.moveToFirst()){

                    // When several rows match, the loop keeps the personId of the last one read.
                    while (!c.isAfterLast()){
                        savedId = String.valueOf(c.getInt(c.getColumnIndex("personId")));
                        c.moveToNext();
                    }

                }
            }
        } else {
            // New personId follows the _id of the last stored person
            int num = 1;
            Cursor PersonCursor = context.getContentResolver().query(AbstractProvider.getUri("Person"), null, null, null, null);
            // An empty Person table leaves num at 1, so the first person gets personId 1.
            if (PersonCursor.moveToLast()) {
                num = PersonCursor.getInt(c.getColumnIndex("_id")) + 1;
                PersonCursor.moveToNext();
            }
            PersonCursor.close();
            values.put("personId", num);

            savedId = context.getContentResolver().insert(AbstractProvider.getUri("Person"), values).getLastPathSegment();
        }
        if (c != null) {
            c.close();
        }
        return savedId;
    }

    /**
     * Each recipient is merged with replace false and sync flag 0. Saving an existing pair again
     * therefore adds to its quantity and appends to its note.
     */
    private void saveRelationItemPersons(Context context, MyShoppingListItemResponseModel shoplistItemResponseModel) {

        String userUniqueId = getCurrentUserUniqueId(context);
        for (MyShoppingListRecipientResponseModel r : shoplistItemResponseModel.getRecipients()) {
            saveItemPersonRelation(
                    context,
                    shoplistItemResponseModel.getItemId(),
                    r.getRecipientId(),
                    r.getNotes(),
                    r.getQuantity(),
                    r.getState(),
                    userUniqueId,
                    false,
                    0);
        }

    }

    /**
     * Builds one sync model per relation row of the given user. Each model is built from the
     * cursor at its current row, so the cursor must not move before the constructor returns.
     */
    public ArrayList<SyncItemRecipientRelationShipModel> getAllItemPersonRelationForUSer(Context context, String userUniqueId) {

        ArrayList<SyncItemRecipientRelationShipModel> relationshipModels = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"),
                null, "userUniqueId = ?", new String[]{userUniqueId}, null);

        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                relationshipModels.add(new SyncItemRecipientRelationShipModel(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return relationshipModels;
    }

    /**
     * Builds one sync model per Item row whose user column equals the given id, in the order the
     * provider returns them.
     */
    public ArrayList<SyncItemModel> getAllItemForUSer(Context context, String userUniqueId) {

        ArrayList<SyncItemModel> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Item"),
                null, "user = ?", new String[]{userUniqueId}, null);

        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                items.add(new SyncItemModel(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return items;
    }

    /**
     * Builds one sync model per Person row whose user column equals the given id.
     */
    public ArrayList<SyncRecipientModel> getAllPersonForUSer(Context context, String userUniqueId) {

        ArrayList<SyncRecipientModel> persons = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Person"),
                null, "user = ?", new String[]{userUniqueId}, null);

        if (cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                persons.add(new SyncRecipientModel(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();

        return persons;
    }

    /**
     * Holds the id from the last successful getCurrentUserUniqueId call. It is not cleared when no
     * user is found.
     */
    private String userUniqueId;

    /**
     * Reads the unique id from the current user's passport profile. Returns "" when there is no
     * current user, and the user-scoped queries then match only rows stored with an empty user.
     */
    private String getCurrentUserUniqueId(Context context) {
        PrefUtil.getUserId(context);
        UserModel userModel = UserHandler.getInstance(context).getCurrentUser();
        if (userModel == null) {
            return "";
        } else {
            userUniqueId = userModel.getPassportProfile().getUniqueId();
            return userUniqueId;
        }
    }
}
