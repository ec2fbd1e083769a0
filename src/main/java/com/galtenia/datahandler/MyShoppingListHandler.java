/*
 * Stores and reads a user's shopping list in a local database made of an Item table, a Person
 * table of recipients, a RelationItemPerson table that links the two with quantity, note and
 * status, and a category table. Most writes go through the content resolver as a look-up followed
 * by an update or an insert, while the list reads run raw joins on the database and fold the
 * joined rows into item-centred or recipient-centred models. saveMyShoppingList chains the writes
 * so that local ids are copied back into the model before the relation rows that use them are
 * saved.
 */
package com.galtenia.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.databasehelper.GalteniaDatabase;
import com.galtenia.fields.CategoryNormalField;
import com.galtenia.fields.ReceiptCategoryField;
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

public class MyShoppingListHandler {
    /**
     * Delimiter for the photo paths packed into the single listImages column. It is a regex
     * metacharacter, so every split quotes it with Pattern.quote.
     */
    private final String SEPARATE_STRING = "$";
    /**
     * Holds the id last produced by getCurrentUserUniqueId. The methods use that method's return
     * value, not this field.
     */
    private String userUniqueId;
    /**
     * Shared instance created lazily by getInstance. The constructor is public, so separate
     * instances can also exist.
     */
    private static MyShoppingListHandler instance;

    public MyShoppingListHandler() {
    }

    /**
     * Creates the shared instance on the first call and returns the same object on every later
     * call.
     */
    public static MyShoppingListHandler getInstance() {
        if (instance == null) {
            instance = new MyShoppingListHandler();
        }
        return instance;
    }

    /**
     * The order of these steps matters. saveItems and savePersons overwrite the model's item id
     * and recipient ids with the local ids they store. saveRelationItemPersons then links those
     * local ids, so running it earlier would link ids that were never written to the Item and
     * Person tables. The model's category must be non-null, because saveCategory reads it first.
     */
    public void saveMyShoppingList(Context context,
            MyShoppingListItemResponseModel myShoppingItem) {
        saveCategory(context, myShoppingItem);
        MyShoppingListItemResponseModel itemAfterSaveListItem = saveItems(context, myShoppingItem);
        MyShoppingListItemResponseModel itemAfterSaveListPerson = savePersons(context, itemAfterSaveListItem);
        saveRelationItemPersons(context, itemAfterSaveListPerson);
    }

    /**
     * Returns the shopping list items of the current user.
     */
    public ArrayList<MyShoppingListItemResponseModel> getMyShoppingListItem(Context context) {
        String userUniqueId = getCurrentUserUniqueId(context);
        // When no user is logged in, the id is an empty string, so only rows whose user column
        // equals "" can match.
        return getMyShoppingListItemForUser(context, userUniqueId);
    }

    public ArrayList<MyShoppingListItemResponseModel> getMyShoppingListItemForUser(Context context,
            String userUniqueId) {

        // The inner joins drop any item that has no relation row and no matching person. Each
        // remaining item appears once per recipient, and ordering by itemID keeps those rows next
        // to each other.
        String query = "SELECT Item.itemID, Item.itemName, Item.listImages, Item.categoryID, Item.serverId, Item.outletId, " +
                "RelationItemPerson.note, RelationItemPerson.quantity, RelationItemPerson.person, RelationItemPerson.status, Person.personName " +
                "FROM Item " +
                "INNER JOIN RelationItemPerson ON Item.itemID = RelationItemPerson.item " +
                "INNER JOIN Person ON RelationItemPerson.person = Person.personId " +
                "WHERE Item.user = ? ORDER BY Item.itemID;";

        Cursor cursor = GalteniaDatabase.getInstance().getReadableDatabase()
                .rawQuery(query, new String[]{String.valueOf(userUniqueId)});

        return getItemsFromCursor(cursor);
    }

    /**
     * Folds one-row-per-item-and-recipient results into one model per item, each holding its
     * recipients. It returns an empty list when the cursor is null or has no rows, and it closes
     * the cursor it is given.
     */
    private ArrayList<MyShoppingListItemResponseModel> getItemsFromCursor(Cursor cursor) {
        ArrayList<MyShoppingListItemResponseModel> result = new ArrayList<MyShoppingListItemResponseModel>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long itemId = cursor.getLong(cursor.getColumnIndex("itemID"));

                    MyShoppingListItemResponseModel item = null;
                    // Linear search of the items built so far. The loop has no break, so if the
                    // same id were present twice the last match would win. The cost grows with the
                    // list size for every row.
                    for (MyShoppingListItemResponseModel tmp : result) {
                        if (tmp.getItemId() == itemId) {
                            item = tmp;
                        }
                    }

                    // The first row seen for an item fills in the item-level fields and its
                    // category. Later rows for the same item only add a recipient.
                    if (item == null) {
                        item = new MyShoppingListItemResponseModel();
                        result.add(item);

                        item.setItemId(cursor.getLong(cursor
                                .getColumnIndex("itemID")));

                        item.setServerId(cursor.getString(cursor
                                .getColumnIndex("serverId")));

                        item.setItemName(cursor
                                .getString(cursor
                                        .getColumnIndex("itemName")));

                        item.setOutletId(cursor
                                .getString(cursor
                                        .getColumnIndex("outletId")));

                        String photoList = cursor.getString(cursor
                                .getColumnIndex("listImages"));
                        // A stored value of "a.jpg$b.jpg" becomes ["a.jpg", "b.jpg"], and "a.jpg"
                        // becomes a one-element list. When the column is null or empty, setPhotos
                        // is never called.
                        if (!TextUtils.isEmpty(photoList)) {
                            ArrayList<String> photos = new ArrayList<String>();
                            if (photoList.contains(SEPARATE_STRING)) {
                                String[] list = photoList.split(Pattern.quote(SEPARATE_STRING));
                                photos.addAll(Arrays.asList(list));
                            } else {
                                photos.add(photoList);
                            }
                            item.setPhotos(photos);
                        }
                        String catId = cursor.getString(cursor
                                .getColumnIndex("categoryID"));

                        // A null category id makes queryCategory return null, and then the item
                        // keeps no category. This opens a second cursor per new item, which is
                        // closed below.
                        Cursor c = queryCategory(catId);

                        if (c != null) {
                            if (c.moveToFirst()) {
                                CategoryResponseModel cat = new CategoryResponseModel();
                                cat.setCategoryId(catId);
                                cat.setCategoryName(c.getString(c
                                        .getColumnIndex(CategoryNormalField.CATEGORY_NAME)));
                                item.setCategory(cat);
                            }

                            c.close();
                        }
                        // done until an unfinished recipient is found
                        item.setState(1);
                    }

                    MyShoppingListRecipientResponseModel recipient = new MyShoppingListRecipientResponseModel();

                    recipient.setRecipientId(cursor
                            .getLong(cursor.getColumnIndex("person")));

                    recipient.setNotes(cursor
                            .getString(cursor.getColumnIndex("note")));

                    recipient.setQuantity(cursor.getInt(cursor
                            .getColumnIndex("quantity")));

                    recipient.setState(cursor.getInt(cursor
                                    .getColumnIndex("status"))
                    );

                    recipient.setRecipientName(cursor
                            .getString(cursor
                                    .getColumnIndex("personName")));

                    // The join selects only one serverId column, Item.serverId, so this reads that
                    // column.
                    recipient.setServerid(cursor.getString(cursor
                            .getColumnIndex("serverId"
                            )
                    ));
                    item.addRecipients(recipient);

                    if (!recipient.isFinish()) {
                        item.setState(0);
                    }

                    // Advancing the cursor is the loop's only exit path. isAfterLast becomes true
                    // after the last row.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the recipients of the current user together with their items.
     */
    public ArrayList<MyShoppingListRecipientLocalModel> getMyShoppingListRecipients2(Context context) {
        String userUniqueId = getCurrentUserUniqueId(context);
        // Same join as the item list, but grouped around recipients. Rows are filtered on
        // Person.user and ordered by personId so that each person's items are adjacent.
        String query = "SELECT Person.personName, Person.personId, RelationItemPerson.note, RelationItemPerson.quantity, RelationItemPerson.item, RelationItemPerson.status, Item.itemName, Item.listImages, " +
                "Item.categoryID, Item.outletId " +
                "FROM Person " +
                "INNER JOIN RelationItemPerson ON RelationItemPerson.person = Person.personId " +
                "INNER JOIN Item ON Item.itemID = RelationItemPerson.item " +
                "WHERE Person.user = ? ORDER BY Person.personId;";
        Cursor cursor = GalteniaDatabase.getInstance().getReadableDatabase()
                .rawQuery(query, new String[]{String.valueOf(userUniqueId)});

        return getRecipientsFromCursor(cursor);
    }


    /**
     * Folds one-row-per-recipient-and-item results into one model per recipient, each with its
     * items. It uses the same null and empty handling and the same photo and category decoding as
     * getItemsFromCursor, and it closes the cursor.
     */
    private ArrayList<MyShoppingListRecipientLocalModel> getRecipientsFromCursor(Cursor cursor) {
        ArrayList<MyShoppingListRecipientLocalModel> result = new ArrayList<MyShoppingListRecipientLocalModel>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long recipientId = cursor.getLong(cursor.getColumnIndex("personId"));


                    MyShoppingListRecipientLocalModel recipient = null;
                    // Linear search for a recipient already built from an earlier row. The first
                    // row for a person creates the model and sets its name.
                    for (MyShoppingListRecipientLocalModel tmp : result) {
                        if (tmp.getRecipientId() == recipientId) {
                            recipient = tmp;
                        }
                    }

                    if (recipient == null) {
                        recipient = new MyShoppingListRecipientLocalModel();
                        result.add(recipient);

                        recipient.setRecipientId(cursor.getLong(cursor
                                .getColumnIndex("personId")));

                        recipient.setRecipientName(cursor
                                .getString(cursor
                                        .getColumnIndex("personName")));
                    }

                    // Every row produces a new item under its recipient, so an item linked to two
                    // people appears under each of them with that person's quantity, note and
                    // status.
                    MyShoppingListItemLocalModel item = new MyShoppingListItemLocalModel();

                    item.setItemId(cursor
                            .getLong(cursor.getColumnIndex("item")));

                    item.setQuantity(cursor
                            .getInt(cursor.getColumnIndex("quantity")));

                    item.setNotes(cursor
                            .getString(cursor.getColumnIndex("note")));

                    item.setState(cursor
                                    .getInt(cursor.getColumnIndex("status"))
                    );

                    item.setItemName(cursor
                            .getString(cursor
                                    .getColumnIndex("itemName")));

                    item.setOutletId(cursor
                            .getString(cursor
                                    .getColumnIndex("outletId")));

                    String photoList = cursor.getString(cursor.getColumnIndex("listImages"));
                    if (!TextUtils.isEmpty(photoList)) {
                        ArrayList<String> photos = new ArrayList<String>();
                        if (photoList.contains(SEPARATE_STRING)) {
                            String[] list = photoList.split(Pattern.quote(SEPARATE_STRING));
                            photos.addAll(Arrays.asList(list));
                        } else {
                            photos.add(photoList);
                        }
                        item.setPhotos(photos);
                    }

                    // Category lookup per row. A null id skips it, and a category row that is not
                    // found leaves the item's category unset.
                    String catId = cursor.getString(cursor.getColumnIndex("categoryID"));
                    Cursor c = queryCategory(catId);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            CategoryResponseModel cat = new CategoryResponseModel();
                            cat.setCategoryId(catId);
                            cat.setCategoryName(c.getString(c.getColumnIndex(CategoryNormalField.CATEGORY_NAME)));
                            item.setCategory(cat);
                        }

                        c.close();
                    }
                    recipient.addItem(item);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Reloads one recipient's items in place. The list is cleared first so that repeated calls do
     * not pile up duplicates. It returns the same object filled with fresh items, or null when the
     * recipient has no linked items for the current user. Unlike the list queries, it does not
     * read outletId.
     */
    public MyShoppingListRecipientLocalModel getRecipient(Context context, MyShoppingListRecipientLocalModel recipient) {
        recipient.setItems(null);

        String userUniqueId = getCurrentUserUniqueId(context);
        // The user goes in as a bound argument, and the recipient id is written into the SQL text.
        String query = "SELECT Person.personName, Person.personId, RelationItemPerson.note, RelationItemPerson.quantity, RelationItemPerson.item, RelationItemPerson.status, Item.itemName, Item.listImages, Item.categoryID " +
                "FROM Person " +
                "INNER JOIN RelationItemPerson ON RelationItemPerson.person = Person.personId " +
                "INNER JOIN Item ON Item.itemID = RelationItemPerson.item " +
                "WHERE Person.user = ? AND Person.personId = '" + recipient.getRecipientId() + "' ORDER BY Person.personId;";
        Cursor cursor = GalteniaDatabase.getInstance().getReadableDatabase()
                .rawQuery(query, new String[]{String.valueOf(userUniqueId)});

        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                MyShoppingListItemLocalModel item = new MyShoppingListItemLocalModel();
                item.setItemId(cursor.getLong(cursor.getColumnIndex("item")));
                item.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                item.setNotes(cursor.getString(cursor.getColumnIndex("note")));
                item.setState(cursor.getInt(cursor.getColumnIndex("status")));

                item.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                String photoList = cursor.getString(cursor.getColumnIndex("listImages"));
                if (!TextUtils.isEmpty(photoList)) {
                    ArrayList<String> photos = new ArrayList<String>();
                    if (photoList.contains(SEPARATE_STRING)) {
                        String[] list = photoList.split(Pattern.quote(SEPARATE_STRING));
                        photos.addAll(Arrays.asList(list));
                    } else {
                        photos.add(photoList);
                    }
                    item.setPhotos(photos);
                }

                String catId = cursor.getString(cursor.getColumnIndex("categoryID"));
                Cursor c = queryCategory(catId);
                if (c != null) {
                    if (c.moveToFirst()) {
                        CategoryResponseModel cat = new CategoryResponseModel();
                        cat.setCategoryId(catId);
                        cat.setCategoryName(c.getString(c.getColumnIndex(CategoryNormalField.CATEGORY_NAME)));
                        item.setCategory(cat);
                    }

                    c.close();
                }
                recipient.addItem(item);
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            recipient = null;
        }

        return recipient;
    }

    /**
     * Returns the personId of the first Person row with this name, across all users. For an
     * unknown name it returns one more than the highest personId, or 0 when the table is empty.
     * For example, if the highest id is 7, an unknown name gets 8. The method only computes an id
     * and does not insert a row.
     */
    public long getRecipientId(Context context, String recipientName) {
        long result = -1;

        String selection = "personName = ?";
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Person"), null, selection, new String[]{recipientName},null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("personId"));
            }

            cursor.close();
        }

        // unknown name: next free id after the highest one
        if (result == -1) {
            // Sorting descending puts the highest personId in the first row, so moveToFirst reads
            // the maximum.
            String sort = "personId DESC";
            cursor = context.getContentResolver().query(AbstractProvider.getUri("Person"), new String[] {"personId"}, null, null, sort);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(cursor.getColumnIndex("personId")) + 1;
                }

                cursor.close();
            }
        }

        // Reached only when both queries found nothing or returned null cursors, which gives an
        // empty table 0 as its first id.
        if (result == -1) {
            result = 0;
        }

        return result;
    }

    /**
     * Returns the itemID of the first item with this name and category id, for any user. Otherwise
     * it returns the highest itemID plus 1, or 0 when the table is empty. For example, with a
     * highest itemID of 12, a new item gets 13. Nothing is written.
     */
    public long getItemId(Context context, String itemName, String catId) {
        long result = -1;

        String selection = "itemName = ? AND categoryID = ?";
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Item"), null, selection, new String[]{itemName, catId},null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("itemID"));
            }

            cursor.close();
        }

        // unknown item: next free id after the highest one
        if (result == -1) {
            String sort = "itemID DESC";
            cursor = context.getContentResolver().query(AbstractProvider.getUri("Item"), new String[] {"itemID"}, null, null, sort);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(cursor.getColumnIndex("itemID")) + 1;
                }

                cursor.close();
            }
        }

        if (result == -1) {
            result = 0;
        }

        return result;
    }

    /**
     * Copies each recipient's state in the model into the status of the matching relation row.
     * Recipients with no relation row for this item are skipped, because the query must find a row
     * before the update runs, and no row is ever inserted.
     */
    public void setItemStateAll(Context context, MyShoppingListItemResponseModel item) {
        String selection = "person = ? AND item = ?";

        for (MyShoppingListRecipientResponseModel recipient : item.getRecipients()) {
            Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"), null, selection,
                    new String[] {
                        ""+recipient.getRecipientId(),
                        ""+item.getItemId()
                    },
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    // Only the status column changes. Quantity, note and sync fields on the row
                    // are left as stored.
                    values.put("status", recipient.getState());

                    context.getContentResolver().update(AbstractProvider.getUri
                            ("RelationItemPerson"), values, selection,
                            new String[] {
                                ""+recipient.getRecipientId(),
                                ""+item.getItemId()
                            });
                }

                cursor.close();
            }
        }
    }

    /**
     * Single-recipient form of setItemStateAll. It writes the item model's state as the status of
     * the relation row for this recipient and item, and only if that row already exists.
     */
    public void setItemStateRecipient(Context context, MyShoppingListItemLocalModel item, long recipientId) {
        String selection = "person = ? AND item = ?";
        String[] selectionArgs = new String[] {
                ""+recipientId,
                ""+item.getItemId()
        };

        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"), null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("status", item.getState());

                context.getContentResolver().update(AbstractProvider.getUri("RelationItemPerson"), values, selection, selectionArgs);
            }

            cursor.close();
        }
    }

    /**
     * Saves the item's category under its own id and name. getCategory must not return null.
     */
    private void saveCategory(Context context, MyShoppingListItemResponseModel item) {
        saveCategory(context, item.getCategory().getCategoryId(), item.getCategory().getCategoryName());
    }

    /**
     * Upserts a category keyed by id. An existing row has only its name replaced, and a missing
     * row is inserted with both id and name. The cursor is closed on both paths, including when it
     * has no rows.
     */
    public void saveCategory(Context context, String catId, String catName) {
        ContentValues values = new ContentValues();
        values.put(CategoryNormalField.CATEGORY_NAME, catName);

        String selection = CategoryNormalField.CATEGORY_ID + " = ?";
        Cursor cursor = context.getContentResolver().query(
                AbstractProvider.getUri(CategoryNormalField.TABLE_NAME),
                null,
                selection,
                new String[] {
                    "" + catId
                },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            //Update
            context.getContentResolver().update(
                    AbstractProvider.getUri(CategoryNormalField.TABLE_NAME),
                    values,
                    selection,
                    new String[] {
                        "" + catId
                    });
        } else {
            //Create
            values.put(CategoryNormalField.CATEGORY_ID, catId);

            context.getContentResolver().insert(
                    AbstractProvider.getUri(CategoryNormalField.TABLE_NAME),
                    values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Stores the item with photos appended rather than replaced (isUpdate false). The returned
     * local id, which saveItem gives as text, is parsed back into the model's item id.
     */
    private MyShoppingListItemResponseModel saveItems(Context context, MyShoppingListItemResponseModel item) {
        String localId = saveItem(context, item.getItemId(), item.getItemName(), item.getCategory().getCategoryId(), item.getServerId(), item.getPhotos(), getCurrentUserUniqueId(context), item.getOutletId(), false);
        item.setItemId(Long.parseLong(localId));
        return item;
    }

    /**
     * Upserts an item keyed only by itemID, owned by the current user. A list of photos joined
     * with the delimiter is written. When the list is null or empty, listImages is left out of the
     * values, so an update keeps the stored photos.
     */
    public void updateItem(Context context, MyShoppingListItemResponseModel item) {
        ContentValues values = new ContentValues();
        values.put("itemID", item.getItemId());
        values.put("itemName", item.getItemName());
        values.put("categoryID", item.getCategory().getCategoryId());
        ArrayList<String> photos = item.getPhotos();
        if (photos != null && photos.size() > 0) {
            String list = "";
            // Joins without a trailing delimiter: ["a", "b", "c"] becomes "a$b$c".
            for (int i = 0; i < photos.size(); i++) {
                String s = photos.get(i);
                if (i == 0) {
                    list += s;
                } else {
                    list += SEPARATE_STRING + s;
                }
            }
            values.put("listImages", list);
        }
        values.put("user", getCurrentUserUniqueId(context));
        String selection = "itemID = ?";
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Item"),
                null,
                selection,
                new String[]{""+item.getItemId()},
                null);
        // When a row with this itemID exists, it is updated with the new values. Otherwise a new
        // row is inserted that carries the model's itemID.
        if (cursor != null && cursor.moveToFirst()) {
            if (values.containsKey("listImages")) {
                String photoList = values.getAsString("listImages");
                String storedPhotos = cursor.getString(cursor.getColumnIndex("listImages"));
                if (!TextUtils.isEmpty(storedPhotos)) {
                    storedPhotos = photoList;
                    values.remove("listImages");
                    values.put("listImages", storedPhotos);
                }
            }

            context.getContentResolver().update(AbstractProvider.getUri("Item"), values, selection, new String[] {
                    ""+item.getItemId()
            });
        } else {
            context.getContentResolver().insert(
                    AbstractProvider.getUri("Item"),
                    values);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Stores each recipient for the current user and replaces the recipient's id in the model with
     * the returned local id. Long.parseLong throws NumberFormatException if savePerson returns an
     * empty string.
     */
    private MyShoppingListItemResponseModel savePersons(Context context, MyShoppingListItemResponseModel item) {
        for (MyShoppingListRecipientResponseModel recipient : item.getRecipients()) {
            String localId = savePerson(context, recipient.getRecipientId(), recipient.getRecipientName(), getCurrentUserUniqueId(context), recipient.getServerid());
            recipient.setRecipientId(Long.parseLong(localId));
        }

        return item;
    }

    /**
     * Inserts or updates an item of the given user and returns its local id.
     * Without isUpdate, new photos are appended to the stored ones.
     */
    public String saveItem(Context context, long itemId, String itemName, String categoryId, String serverId, ArrayList<String> photos, String userUniqueId, String outletId, boolean isUpdate) {
        ContentValues values = new ContentValues();
        values.put("itemName", itemName);
        values.put("categoryID", categoryId);
        values.put("serverId", serverId);

        String categoryName = "";
        Cursor cateCusor = context.getContentResolver().query(AbstractProvider.getUri(ReceiptCategoryField.TABLE_NAME),
                null, "serverId = ?", new String[]{categoryId}, null);
        // If several receipt categories share the server id, the loop leaves the name of the last
        // one. With no match, the category is saved with an empty name.
        if (cateCusor.moveToFirst()) {
            while (cateCusor.isAfterLast() == false) {
                categoryName = cateCusor.getString(cateCusor.getColumnIndex(ReceiptCategoryField.NAME));

                cateCusor.moveToNext();
            }
        }
        cateCusor.close();
        saveCategory(context, categoryId, categoryName);

        if (photos != null && photos.size() > 0) {
            String list = "";
            for (int i = 0; i < photos.size(); i++) {
                String s = photos.get(i);
                if (i == 0) {
                    list += s;
                } else {
                    list += SEPARATE_STRING + s;
                }
            }
            values.put("listImages", list);
        }
        values.put("user", userUniqueId);
        values.put("outletId", outletId);

        // One query matches two ways: a row with this itemID for any user, or a row with the same
        // name and category for this user. Re-adding a known product therefore finds the existing
        // row even when the incoming id is new.
        String selection = "itemID = ? OR (itemName = ? AND categoryID = ? AND user = ? )";
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("Item"),
                null,
                selection,
                new String[] {
                        String.valueOf(itemId),
                        itemName,
                        categoryId,
                        userUniqueId
                },
                null);

        String localId;
        if (cursor != null && cursor.moveToFirst()) {
            // The key kept for the update and for the return value is the matched row's _id
            // column. Only the first matching row is used.
            long l = cursor.getInt(cursor.getColumnIndex("_id"));
            // With isUpdate false, the new paths are appended to the stored ones. For example,
            // stored "a$b" plus new "c" becomes "a$b$c". When nothing is stored, or when isUpdate
            // is true, the new list is written as it is.
            if (values.containsKey("listImages") && !isUpdate) {
                String photoList = values.getAsString("listImages");
                String storedPhotos = cursor.getString(cursor.getColumnIndex("listImages"));
                if (!TextUtils.isEmpty(storedPhotos)) {
                    storedPhotos += SEPARATE_STRING + photoList;
                    values.remove("listImages");
                    values.put("listImages", storedPhotos);
                }
            }
            // The update reuses the same selection with the _id in the itemID slot, so every row
            // that matches by name, category and user is also updated.
            context.getContentResolver().update(AbstractProvider.getUri("Item"), values, selection, new String[] {
                    ""+l,
                    itemName,
                    categoryId,
                    userUniqueId
            });
            localId = ""+l;
        } else {
            Cursor lastRecordCursor = context.getContentResolver().query(
                    AbstractProvider.getUri("Item"),
                    null,
                    null,
                    null,
                    null);
            // The new itemID is one more than the _id of the last row in the provider's default
            // order, or 1 for an empty table. For example, if the last _id is 9, the new itemID is
            // 10.
            int insertId = 1;
            if (lastRecordCursor.moveToLast()) {
                insertId = lastRecordCursor.getInt(cursor.getColumnIndex("_id")) + 1;
                lastRecordCursor.moveToNext();
            }
            lastRecordCursor.close();

            values.put("itemID", insertId);
            Uri insertUri = context.getContentResolver().insert(AbstractProvider.getUri("Item"), values);
            // The returned id is the text of the URI's last path segment, which is why callers
            // parse it with Long.parseLong.
            localId = insertUri.getLastPathSegment();
        }

        if (cursor != null) {
            cursor.close();
        }

        return localId;
    }

    /**
     * Inserts or updates the relation between an item and a recipient.
     * Without isUpdate, quantity and note are added to the stored ones.
     */
    public void saveItemPersonRelation(Context context, long itemId, long personId, String note,
                                       int quantityForPerson, int recipientStatus, String userUniqueId, boolean isUpdate, int sync_status) {
        ContentValues values = new ContentValues();
        values.put("item", itemId);
        values.put("person", personId);
        values.put("note", note);
        values.put("quantity", quantityForPerson);
        values.put("status", recipientStatus);
        values.put("userUniqueId", userUniqueId);
        values.put("sync_status", sync_status);

        String selection = "person = ? AND item = ? AND userUniqueId = ?";
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("RelationItemPerson"), null, selection,
                new String[] {
                        String.valueOf(personId),
                        String.valueOf(itemId),
                        userUniqueId
                },
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
            String note2 = cursor
                    .getString(cursor.getColumnIndex("note"));

            // The quantity and note placed in the values come from the raw arguments, so they are
            // removed and replaced with the merged values before the update.
            values.remove("quantity");

            if (isUpdate) {
                quantity = quantityForPerson;
                note2 = note;
            } else {
                quantity += quantityForPerson;
                note2 += "\n" + note;
            }

            values.put("quantity", quantity);
            values.remove("note");
            values.put("note", note2);
            context.getContentResolver().update(AbstractProvider.getUri("RelationItemPerson"), values, selection, new String[] {
                    String.valueOf(personId),
                    String.valueOf(itemId),
                    userUniqueId
            });
        } else {
            context.getContentResolver().insert(
                    AbstractProvider.getUri("RelationItemPerson"),
                    values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Inserts or updates a recipient of the given user and returns its local id.
     */
    public String savePerson(Context context, long recipientId, String name, String userUniqueId, String serverId) {
        ContentValues values = new ContentValues();
        values.put("personName", name);
        values.put("user", userUniqueId);
        values.put("serverId", serverId);

        // SQL gives AND higher precedence than OR, so this matches a row with this personId for
        // any user, or a row with this name owned by this user.
        String selection = "personId = ? OR personName = ? AND user = ?";

        String localId = "";
        Cursor cursor = context.getContentResolver().query(
                AbstractProvider.getUri("Person"),
                null,
                selection,
                new String[] {
                    String.valueOf(recipientId),
                    name,
                    userUniqueId
                },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int effectColumn = context.getContentResolver().update(AbstractProvider.getUri("Person"),
                    values, selection, new String[] {
                    String.valueOf(recipientId),
                    name,
                    userUniqueId
            });
            // The id is read only when the update changed at least one row. With several matches
            // it is the personId of the last one, and with zero changed rows the method returns an
            // empty string.
            if (effectColumn > 0 && cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    localId = String.valueOf(cursor.getInt(cursor.getColumnIndex("personId")));

                    cursor.moveToNext();
                }
            }
        } else {
            Cursor lastRecordCursor = context.getContentResolver().query(
                    AbstractProvider.getUri("Person"),
                    null,
                    null,
                    null,
                    null);
            int insertId = 1;
            if (lastRecordCursor.moveToLast()) {
                insertId = lastRecordCursor.getInt(cursor.getColumnIndex("_id")) + 1;
                lastRecordCursor.moveToNext();
            }
            lastRecordCursor.close();

            // The inserted row carries the computed personId. The method returns the URI's last
            // path segment rather than that computed value.
            values.put("personId", insertId);
            Uri insertUri = context.getContentResolver().insert(AbstractProvider.getUri("Person"),
                    values);
            localId = insertUri.getLastPathSegment();
        }

        if (cursor != null) {
            cursor.close();
        }

        return localId;
    }

    /**
     * Links the item to each of its recipients for the current user. isUpdate is false, so an
     * existing link accumulates quantity and note, and every link is written with sync_status 0.
     */
    private void saveRelationItemPersons(Context context, MyShoppingListItemResponseModel item) {
        String userUniqueId = getCurrentUserUniqueId(context);

        for (MyShoppingListRecipientResponseModel recipient : item.getRecipients()) {
            saveItemPersonRelation(context, item.getItemId(), recipient.getRecipientId(),
                    recipient.getNotes(), recipient.getQuantity(), recipient.getState(), userUniqueId, false, 0);
        }
    }

    /**
     * Builds one sync model per relation row of the given user. It returns an empty list when
     * there are no rows, and the cursor is closed before returning.
     */
    public ArrayList<SyncItemRecipientRelationShipModel> getAllItemPersonRelationForUSer(Context context, String userUniqueId) {
        ArrayList<SyncItemRecipientRelationShipModel> result = new ArrayList<SyncItemRecipientRelationShipModel>();

        String selection = "userUniqueId = ?";
        Cursor cursor = context.getContentResolver().query(
                AbstractProvider.getUri("RelationItemPerson"),
                null,
                selection,
                new String[] {
                        userUniqueId
                },
                null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                result.add(new SyncItemRecipientRelationShipModel(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Builds one sync model per Item row owned by the given user. An empty result gives an empty
     * list.
     */
    public ArrayList<SyncItemModel> getAllItemForUSer(Context context, String userUniquId) {
        ArrayList<SyncItemModel> result = new ArrayList<SyncItemModel>();

        String selection = "user = ?";
        Cursor cursor = context.getContentResolver().query(
                AbstractProvider.getUri("Item"),
                null,
                selection,
                new String[] {
                        userUniquId
                },
                null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                result.add(new SyncItemModel(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Builds one sync model per Person row owned by the given user. An empty result gives an empty
     * list.
     */
    public ArrayList<SyncRecipientModel> getAllPersonForUSer(Context context, String userUniqueId) {
        ArrayList<SyncRecipientModel> result = new ArrayList<SyncRecipientModel>();

        String selection = "user = ?";
        Cursor cursor = context.getContentResolver().query(
                AbstractProvider.getUri("Person"),
                null,
                selection,
                new String[] {
                        userUniqueId
                },
                null);

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                result.add(new SyncRecipientModel(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns a cursor over the category rows with this id, or null when the id is null. Every
     * caller must close the returned cursor.
     */
    private Cursor queryCategory(String catId) {
        if (catId == null) {
            return null;
        }
        String selectCate = "SELECT * FROM " + CategoryNormalField.TABLE_NAME
                + " WHERE " + CategoryNormalField.CATEGORY_ID + " = ?;";
        return GalteniaDatabase.getInstance().getReadableDatabase()
                .rawQuery(selectCate, new String[]{catId});
    }

    /**
     * Reads the logged-in user's unique id from the UserHandler and stores it in the field. It
     * returns an empty string, and leaves the field unchanged, when there is no current user.
     * getPassportProfile must not return null for a logged-in user.
     */
    private String getCurrentUserUniqueId(Context context) {
        PrefUtil.getUserId(context);
        UserModel currentUser = UserHandler.getInstance(context).getCurrentUser();

        if (currentUser == null) {
            return "";
        }
        userUniqueId = currentUser.getPassportProfile().getUniqueId();
        return userUniqueId;
    }
}
