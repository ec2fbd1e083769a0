/*
 * Reads article rows by category, type or server id, with paged and text-search variants sorted
 * newest first by updated date. All reads go through the AbstractHandler query helpers.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.ArticleField;
import com.galtenia.model.ArticleItemModel;

import java.util.ArrayList;

public class ArticleHandler extends AbstractHandler<ArticleItemModel> {
    private static ArticleHandler handler;

    private ArticleHandler() {
    }

    /**
     * One shared instance. Its context is replaced on every call, so all holders use the latest
     * caller's context.
     */
    public static ArticleHandler getInstance(Context context) {
        if (handler == null) {
            handler = new ArticleHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return ArticleField.TABLE_NAME;
    }

    @Override
    public ArticleItemModel newModelInstance(Cursor c) {
        return new ArticleItemModel(c);
    }

    public ArrayList<ArticleItemModel> getArticleList(int category) {
        // Exact category match in ascending _id order.
        ArrayList<ArticleItemModel> allItems = getAllData(String.format("%s=?", ArticleField.CATEGORY_ID), new String[]{String.valueOf(category)});
        return allItems;
    }

    public ArrayList<ArticleItemModel> getArticleList(int category, int limit, int offset) {
        String params = String.format("%s=?", ArticleField.CATEGORY_ID);
        String[] args = new String[]{String.valueOf(category)};
        // Paged, with the most recently updated articles first.
        return getData(params, args, limit, offset, ArticleField.UPDATED_DATE + " DESC");
    }

    public ArrayList<ArticleItemModel> searchArticleList(int category, int limit, int offset, String query) {
        // The category must match, and any one of title, summary or HTML content must contain the
        // query. For example, "sale" becomes "%sale%". A % or _ inside the query also acts as a
        // LIKE wildcard.
        String params = String.format("%s = ? AND ((%s LIKE ?) OR (%s LIKE ?) OR (%s LIKE ?))", ArticleField.CATEGORY_ID, ArticleField.TITLE, ArticleField.SUMMARY, ArticleField.CONTENT_HTML);
        String[] args = new String[]{String.valueOf(category), "%" + query + "%", "%" + query + "%", "%" + query + "%"};
        return getData(params, args, limit, offset, ArticleField.UPDATED_DATE + " DESC");
    }

    public ArticleItemModel getArticleByServerId(int serverId) {
        // Uses the literal column name serverId and returns the first match in _id order, or null.
        String params = String.format("%s=?", "serverId");
        String[] args = new String[]{String.valueOf(serverId)};
        return getData(params, args);
    }

    public ArrayList<ArticleItemModel> getArticleListByType(int type) {
        ArrayList<ArticleItemModel> allItems = getAllData(String.format("%s=?", ArticleField.TYPE), new String[]{String.valueOf(type)});
        return allItems;
    }

}
