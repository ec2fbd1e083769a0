/*
 * Article queries built on AbstractHandler through a shared singleton. They filter by category,
 * type or server id, and the active lists keep only articles whose start and end window contains
 * the current time. Paged lists and searches go through getData with the newest UPDATED_DATE
 * first.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galtenia.database.fields.ArticleField;
import com.galtenia.model.ArticleItemModel;

import java.util.ArrayList;
import java.util.Calendar;

public class ArticleHandler extends AbstractHandler<ArticleItemModel> {

	private static ArticleHandler handler;

	private ArticleHandler() {
	}

	public static ArticleHandler getInstance(Context context) {
		if (handler == null) {
			handler = new ArticleHandler();
		}
		// The single instance keeps the context of the most recent caller, replacing any earlier
		// one.
		handler.context = context;

		return handler;
	}

	@Override
	public String getTableName() {
		return ArticleField.TABLE_NAME;
	}

	@Override
	public ArticleItemModel newModelInstance(Cursor cursor) {
		return new ArticleItemModel(cursor);
	}

	public ArrayList<ArticleItemModel> getArticleList(int catId) {

		String selection = String.format("%s=?", ArticleField.CATEGORY_ID);

		return getAllData(selection, new String[] { String.valueOf(catId) });
	}

	public ArrayList<ArticleItemModel> getActiveArticleList(int catId,
			int limit, int offset) {

		// The current time in whole seconds since the epoch. The startAt and endAt columns are
		// compared against this value, which is written into the SQL text rather than bound.
		long current = Calendar.getInstance().getTimeInMillis() / 1000;

		String selection = String.format(
				"%s=? and startAt <= %s and endAt >= %s",
				ArticleField.CATEGORY_ID, String.valueOf(current),
				String.valueOf(current));
		Log.i("article", "selection rule " + selection);

		return getData(selection, new String[] { String.valueOf(catId) },
				limit, offset, ArticleField.UPDATED_DATE + " DESC");
	}

	public ArrayList<ArticleItemModel> searchActiveArticleList(int catId,
			int limit, int offset, String keyword) {
		long current = Calendar.getInstance().getTimeInMillis() / 1000;

		// The same keyword, wrapped in % for a substring match, is bound three times in order, to
		// title, summary and HTML content. The category id is the first argument.
		String selection = String.format("%s = ? AND ((%s LIKE ?) OR (%s LIKE ?) OR (%s LIKE ?)) AND STARTAT <= %s AND ENDAT >=%s ",
				ArticleField.CATEGORY_ID, ArticleField.TITLE, ArticleField.SUMMARY,
				ArticleField.CONTENT_HTML, String.valueOf(current), String.valueOf(current));
		return getData(selection,
				new String[] { 
					String.valueOf(catId),
					"%"+keyword+"%",
					"%"+keyword+"%",
					"%"+keyword+"%"
				}, limit,
				offset, ArticleField.UPDATED_DATE + " DESC");
	}

	public ArticleItemModel getArticleByServerId(int serverId) {
		// Returns the matching row with the lowest _ID, or null when none match.
		String selection = String.format("%s=?", "serverId");

		return getData(selection, new String[] { String.valueOf(serverId) });
	}

	public ArrayList<ArticleItemModel> getArticleListByType(int type) {
		String selection = String.format("%s=?", ArticleField.TYPE);
		return getAllData(selection, new String[] { String.valueOf(type) });
	}

}
