/*
 * Reads category rows arranged as a tree by parent id, where parent 0 marks the top level. Child
 * listings, paging and search all sort by title ignoring case. Lookups by name or server id return
 * the first match or null, and counts are taken per parent.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.CategoryField;
import com.galtenia.model.CategoryOutletItemModel;

import java.util.ArrayList;

public class CategoryOutletHandler extends AbstractHandler<CategoryOutletItemModel> {
    private static CategoryOutletHandler handler;
    /**
     * Passed as the ORDER BY clause, so titles sort alphabetically ignoring case, for example
     * "apple" before "Banana".
     */
    private final String CATEGORY_SORT_ALPHABET = CategoryField.TITLE + " COLLATE NOCASE";

    private CategoryOutletHandler() {
    }

    public static CategoryOutletHandler getInstance(Context context) {
        if (handler == null) {
            handler = new CategoryOutletHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return CategoryField.TABLE_NAME;
    }

    @Override
    public CategoryOutletItemModel newModelInstance(Cursor c) {
        return new CategoryOutletItemModel(c);
    }

    public CategoryOutletItemModel getCategoryByName(String name) {
        CategoryOutletItemModel category;

        // Matches the name ignoring case, and only among top-level categories whose parent is "0".
        // SQLite's lower() folds ASCII letters only.
        String params = String.format("lower(%s)=lower(?) AND %s=?", CategoryField.TITLE, CategoryField.PARENT_CATEGORY);
        String[] args = new String[]{name, "0"};

        category = getData(params, args);
        return category;
    }

    public CategoryOutletItemModel getCategoryByServerId(int serverId) {
        // Uses the literal serverId column and returns the first match in _id order, or null.
        String params = String.format("%s=?", "serverId");
        String[] args = new String[]{String.valueOf(serverId)};
        return getData(params, args);
    }

    public ArrayList<CategoryOutletItemModel> getCategoryChild(int parent) {
        // Direct children of one parent, in case-insensitive title order.
        ArrayList<CategoryOutletItemModel> allItems = getAllData(String.format("%s=?", CategoryField.PARENT_CATEGORY), new String[]{String.valueOf(parent)}, CATEGORY_SORT_ALPHABET);
        return allItems;
    }

    public ArrayList<CategoryOutletItemModel> getCategoryChild(int parent, int limit, int offset) {
        ArrayList<CategoryOutletItemModel> allItems = getData(String.format("%s=?", CategoryField.PARENT_CATEGORY),
                new String[]{String.valueOf(parent)}, limit, offset, CATEGORY_SORT_ALPHABET);
        return allItems;
    }

    public ArrayList<CategoryOutletItemModel> searchCategoryChild(int parent, int limit, int offset, String search) {
        // Children of the parent whose title contains the search text, paged in title order.
        // Wildcards typed into the search text also apply.
        ArrayList<CategoryOutletItemModel> allItems = getData(String.format("%s = ? AND %s LIKE ?", CategoryField.PARENT_CATEGORY, CategoryField.TITLE),
                new String[]{
                        String.valueOf(parent),
                        "%" + search + "%"
                }, limit, offset, CATEGORY_SORT_ALPHABET);
        return allItems;
    }

    public int getCategoryCount() {
        // A parent of 0 counts the top-level categories.
        return getCategoryCount(0);
    }

    public int getCategoryCount(int parent) {
        return getDataCount(String.format("%s=?", CategoryField.PARENT_CATEGORY), new String[]{String.valueOf(parent)});
    }

}
