/*
 * Reads a user's favorite outlets in two steps: it collects outlet ids from the
 * user-to-favorite-outlet relation table, then loads the rows with those serverIds from the
 * favorite-outlet table. The three list methods differ only in how that second step narrows the
 * rows: by the stored locale language, by category and mall checked in memory after loading, or by
 * a keyword plus language. One instance is shared, and getInstance replaces its context on every
 * call, so queries run with the context most recently passed in.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.fields.FavoriteOutletField;
import com.galtenia.database.fields.RelationUserFavoriteOutlet;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoriteHandler extends AbstractHandler<FavoriteOutletModel> {
	
	private static FavoriteHandler handler;

	public static FavoriteHandler getInstance(Context context) {
		if (handler == null) {
			handler = new FavoriteHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return FavoriteOutletField.TABLE_NAME;
	}

	@Override
	public FavoriteOutletModel newModelInstance(Cursor cursor) {
		return new FavoriteOutletModel(cursor);
	}
	
	/**
	 * The explicit %2$s takes the second argument while the plain %s takes the first, giving
	 * "serverId=? AND <language column> = ?" with both values bound as arguments; one matching row
	 * or several both yield true.
	 */
	public boolean checkIfFavoriteShopExisted(String outletId, String languageCode) {
		String whereClause = String.format(
				"%s=? AND %2$s = ?",
				"serverId",
				FavoriteOutletField.LANGUAGE);
		
		ArrayList<FavoriteOutletModel> favoriteList = getAllData(whereClause, new String[]{outletId, languageCode});
		return favoriteList.size() > 0;
	}

	public ArrayList<FavoriteOutletModel> getFavoriteStoreFromUser(
			String userId) {
		// get favorite outlet user following
		String language  =PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
		String[] projection = null;
		String whereClause = String.format(
				"%s=?",
				RelationUserFavoriteOutlet.USER);
		String[] whereArgs = new String[] { userId };
		String sortOrder = null;
		// First pass: one relation row per followed outlet, of which only the favorite-outlet
		// column is read into a list of id strings.
		Cursor cursor = context.getContentResolver().query(
				AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME),
				projection, whereClause, whereArgs, sortOrder);

		ArrayList<String> favorites = new ArrayList<String>();

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) { // while cursor is not yet past the
											// last element
			
			String outletId = cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET));
			favorites.add(outletId);			
			cursor.moveToNext();
		}

		cursor.close();

		// get favorite outlet from user (ids)
		ArrayList<FavoriteOutletModel> favoriteOutlets = new ArrayList<FavoriteOutletModel>();
		projection = null;
		// The ids are joined with commas straight into the SQL text rather than bound, so ids 12
		// and 40 with locale en give "serverId IN (12,40) AND <language column> = 'en'"; whereArgs
		// stays null because nothing is left to bind.
		whereClause = String.format("%s IN (%s) AND %s = '%s'",	"serverId", TextUtils.join(",",favorites), FavoriteOutletField.LANGUAGE, language);
		whereArgs = null;
		sortOrder = null;
		cursor = context
				.getContentResolver().query(
						AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME),
						projection, whereClause, whereArgs, sortOrder);

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) { // while cursor is not yet past the
											// last element
			FavoriteOutletModel outlet = new FavoriteOutletModel(cursor);
			favoriteOutlets.add(outlet);
			cursor.moveToNext();
		}

		cursor.close();
		return favoriteOutlets;
	}

	public ArrayList<FavoriteOutletModel> getFavoriteFilterFromUser(
			String userId, String category, String mall)  {
		// get favorite outlet user following
		String[] projection = null;
		String whereClause = String.format(
				"%s=?",
				RelationUserFavoriteOutlet.USER);
		String[] whereArgs = new String[] { userId };
		String sortOrder = null;
		Cursor cursor = context.getContentResolver().query(
				AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME),
				projection, whereClause, whereArgs, sortOrder);

		ArrayList<String> favorites = new ArrayList<String>();
		ArrayList<String> favoriteCategory = new ArrayList<String>();
		ArrayList<String> favoriteMall = new ArrayList<String>();

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) { // while cursor is not yet past the
											// last element
			
			String outletId = cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET));
			favorites.add(outletId);			
			cursor.moveToNext();
		}

		cursor.close();
		
		// get favorite outlet from user (ids)
				ArrayList<FavoriteOutletModel> favoriteOutlets = new ArrayList<FavoriteOutletModel>();
				// Unlike getFavoriteStoreFromUser, this second query has no language condition, so
				// favorites in every language are loaded before filtering.
				projection = null;
				whereClause = String.format("%s IN (%s)", "serverId",
						TextUtils.join(",", favorites));
				whereArgs = null;
				sortOrder = null;
				cursor = context
						.getContentResolver().query(
								AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME),
								projection, whereClause, whereArgs, sortOrder);

				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) { // while cursor is not yet past the
													// last element
					FavoriteOutletModel outlet = new FavoriteOutletModel(cursor);
					favoriteOutlets.add(outlet);
					cursor.moveToNext();
				}

				cursor.close();
		
		// The category column holds a JSON array of strings that Gson parses into an
		// ArrayList<String> for each model; text that is not such an array makes Gson throw and
		// ends the call.
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {
		}.getType();
		
		ArrayList<FavoriteOutletModel> resultList = new ArrayList<FavoriteOutletModel>();
		for(FavoriteOutletModel model: favoriteOutlets) {
			boolean isOk = true;
			// A non-empty category filter starts each model as rejected, and it passes only when
			// its parsed list contains the category exactly, so a model with no category is
			// dropped; filter "food" against column ["food","gift"] passes.
			if (!TextUtils.isEmpty(category)) {
				isOk = false;
				if (!TextUtils.isEmpty(model.getCategory())) {
					ArrayList<String> categories = gson.fromJson(model.getCategory(),type);
					isOk = categories.contains(category);
				}
			}
			
			if (!TextUtils.isEmpty(mall)) {
				// &= makes the mall an extra condition: with both filters set a model must match
				// both, and with neither set every loaded model is returned.
				isOk &= mall.equals(model.getMall());
			}
			
			if(isOk) {
				resultList.add(model);
			}
		}
				
		return resultList;
	}

	public ArrayList<FavoriteOutletModel> getFavoriteBySearch(String userId,String keySearch) {
		// get favorite outlet user following
		String language  =PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
		String[] projection = null;
		String whereClause = String.format(
				"%s=?",
				RelationUserFavoriteOutlet.USER);
		String[] whereArgs = new String[] { userId };
		String sortOrder = null;
		Cursor cursor = context.getContentResolver().query(
				AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME),
				projection, whereClause, whereArgs, sortOrder);

		ArrayList<String> favorites = new ArrayList<String>();
		ArrayList<String> favoriteCategory = new ArrayList<String>();
		ArrayList<String> favoriteMall = new ArrayList<String>();

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) { // while cursor is not yet past the
											// last element
			
			String outletId = cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET));
			favorites.add(outletId);
			cursor.moveToNext();
		}

		cursor.close();

		
		// get favorite outlet from user (ids)
		ArrayList<FavoriteOutletModel> favoriteOutlets = new ArrayList<FavoriteOutletModel>();

		projection = null;
		// Java numbers plain %s specifiers in order apart from explicit ones, so the five %s take
		// serverId, the ids, shop name, summary and content HTML, while each %6$s becomes "?",
		// giving "serverId IN (ids) AND ((name LIKE ?) OR (summary LIKE ?) OR (html LIKE ?)) AND
		// language = 'xx'".
		whereClause = String.format("%s IN (%s) AND ((%s LIKE %6$s) OR (%s LIKE %6$s) OR (%s LIKE %6$s)) AND %7$s = '%8$s'",
				"serverId",
				TextUtils.join(",", favorites),
				FavoriteOutletField.SHOP_NAME, 
				FavoriteOutletField.SUMMARY, 
				FavoriteOutletField.CONTENT_HTML, 
				"?",
				FavoriteOutletField.LANGUAGE,
				language);
		// the search pattern is bound once for each LIKE placeholder
		String keyPattern = "%" + keySearch + "%";
		// Wrapping the key in % makes a substring match, so "tea" matches any of the three columns
		// containing it; a % or _ typed in keySearch also acts as a wildcard.
		whereArgs = new String[] { keyPattern, keyPattern, keyPattern };
		sortOrder = null;
		cursor = context
				.getContentResolver().query(
						AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME),
						projection, whereClause, whereArgs, sortOrder);

		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) { // while cursor is not yet past the
											// last element
			FavoriteOutletModel outlet = new FavoriteOutletModel(cursor);
			favoriteOutlets.add(outlet);
			cursor.moveToNext();
		}

		cursor.close();
		
		
		return favoriteOutlets;
	}
}
