/*
 * Serves a user's favourite outlets in the current app language by combining two tables through
 * the content provider. Each user lookup first reads the relation table to collect the outlet ids
 * linked to the user. It then queries the favourite-outlet table for rows whose serverId is in
 * that list and whose language equals the locale code from PrefUtil. getFavoriteFilterFromUser
 * narrows that result in memory by category and mall, while getFavoriteBySearch adds LIKE
 * conditions on name, summary and HTML content.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.fields.FavoriteOutletField;
import com.galtenia.fields.RelationUserFavoriteOutlet;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoriteHandler extends AbstractHandler<FavoriteOutletModel>{

	private static FavoriteHandler handler;
	
	/**
	 * Lazily creates the shared handler and replaces its context with the one passed in on every
	 * call.
	 */
	public static FavoriteHandler getInstance(Context context){
		if(handler == null)
			handler = new FavoriteHandler();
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
	 * True when at least one favourite row has this serverId in the given language; the array
	 * named projection is actually the selection arguments, filling serverId then language.
	 */
	public boolean checkIfFavoriteShopExisted(String serverId, String langCode)
	{
		String selection = String.format("%s=? AND %2$s = ?", "serverId", FavoriteOutletField.LANGUAGE);
		String[] projection = new String[] {serverId, langCode};
		ArrayList<FavoriteOutletModel> data = getAllData(selection, projection);
		return data.size() > 0;
	}

    public ArrayList<FavoriteOutletModel> getFavoriteStoreFromUser(String userID) {

        String currentLanguage = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());

        // Step one: collect the FAVORITE_OUTLET ids linked to userID from the relation table.
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), null, String.format("%s=?", RelationUserFavoriteOutlet.USER), new String[]{userID}, null);
        ArrayList<String> listId = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            listId.add(cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET)));
            cursor.moveToNext();
        }
        cursor.close();

        ArrayList<FavoriteOutletModel> listModel = new ArrayList<FavoriteOutletModel>();
        // Step two: ids are comma-joined into the IN list, e.g. 12 and 15 give serverId IN
        // (12,15), and the language is written in as a quoted literal, so no selection arguments
        // are passed.
        cursor = context.getContentResolver().query(AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME), null, String.format("%s IN (%s) AND %s = '%s'", "serverId", TextUtils.join(",", listId), FavoriteOutletField.LANGUAGE, currentLanguage)  , null, null);
        while (!cursor.isAfterLast()) {
            listModel.add(new FavoriteOutletModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return listModel;
    }

    /**
     * Same two-step lookup, then keeps only outlets passing the optional category and mall
     * filters; an empty currentCatId or currentMallId disables that filter.
     */
    public ArrayList<FavoriteOutletModel> getFavoriteFilterFromUser(String userID, String currentCatId, String currentMallId) {

        String currentLanguage = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());

        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), null, String.format("%s=?", RelationUserFavoriteOutlet.USER), new String[]{userID}, null);
        ArrayList<String> listId = new ArrayList<String>();
        ArrayList<String> currentShopLangArray = new ArrayList<String>();
        ArrayList<String> normalLangArray = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            listId.add(cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET)));
            cursor.moveToNext();
        }
        cursor.close();

        ArrayList<FavoriteOutletModel> listModel = new ArrayList<FavoriteOutletModel>();
        cursor = context.getContentResolver().query(AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME), null, String.format("%s IN (%s) AND %s = '%s'", "serverId", TextUtils.join(",", listId), FavoriteOutletField.LANGUAGE, currentLanguage)  , null, null);
        while (!cursor.isAfterLast()) {
            listModel.add(new FavoriteOutletModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        // Each outlet's category column holds a JSON array of id strings, parsed by Gson into
        // ArrayList<String> through this TypeToken.
        Gson gson = new Gson();
        Type typeWatch = new TypeToken<ArrayList<String>>() {
        }.getType();


        ArrayList<FavoriteOutletModel> currentArray = new ArrayList<FavoriteOutletModel>();

        ArrayList<String> arrayCateId;
        boolean test;
        // test starts true and each active filter can only clear it; e.g. currentCatId "7" with
        // category ["3","7"] and no mall filter keeps the outlet, while an empty category drops it
        // whenever a category filter is set.
        for (FavoriteOutletModel outletModel : listModel) {
            test = true;

            if (!TextUtils.isEmpty(currentCatId)) {
                if(!TextUtils.isEmpty(outletModel.getCategory())) {
                    arrayCateId = gson.fromJson(outletModel.getCategory(), typeWatch);
                    test &= arrayCateId.contains(currentCatId);
                }
                else
                    test = false;

            }

            // The mall must equal getMall() exactly as a string.
            if (!TextUtils.isEmpty(currentMallId))
                test &= currentMallId.equals(outletModel.getMall());

            if (test)
                currentArray.add(outletModel);

        }
        return currentArray;
    }

    /**
     * Returns the user's favourites in the current language whose shop name, summary or HTML
     * content contains search anywhere.
     */
    public ArrayList<FavoriteOutletModel> getFavoriteBySearch(String userID, String search) {

        String currentLanguage = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());

        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(RelationUserFavoriteOutlet.TABLE_NAME), null, String.format("%s=?", RelationUserFavoriteOutlet.USER), new String[]{userID}, null);
        ArrayList<String> listId = new ArrayList<String>();
        ArrayList<String> currentShopLangArray = new ArrayList<String>();
        ArrayList<String> normalLangArray = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            listId.add(cursor.getString(cursor.getColumnIndex(RelationUserFavoriteOutlet.FAVORITE_OUTLET)));
            cursor.moveToNext();
        }
        cursor.close();


        ArrayList<FavoriteOutletModel> listModel = new ArrayList<FavoriteOutletModel>();
        String likeArg = "%" + search + "%";
        // %6$s and %7$s pick the language column and value after the five plain %s slots; the
        // three ? placeholders all take the same %search% pattern.
        cursor = context.getContentResolver().query(AbstractProvider.getUri(FavoriteOutletField.TABLE_NAME), null, String.format("%s IN (%s) AND ((%s LIKE ?) OR (%s LIKE ?) OR (%s LIKE ?)) AND %6$s = '%7$s'", "serverId", TextUtils.join(",", listId), FavoriteOutletField.SHOP_NAME, FavoriteOutletField.SUMMARY, FavoriteOutletField.CONTENT_HTML, FavoriteOutletField.LANGUAGE, currentLanguage)  , new String[]{likeArg, likeArg, likeArg}, null);
        while (!cursor.isAfterLast()) {
            listModel.add(new FavoriteOutletModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return listModel;
    }
	
}
