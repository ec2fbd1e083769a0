/*
 * Reads category rows through the base handler's getAllData and returns them either in a fixed id
 * order for the "ja" locale or in the models' natural sort order for every other locale. Lookups
 * by name and by server id load the whole table on each call and scan it in memory. A single
 * shared instance is kept, and each getInstance call replaces its context, which the locale check
 * reads.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.GalteniaCategoryField;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GalteniaCategoryHandler extends AbstractHandler<GalteniaCategoryModel> {

    private static GalteniaCategoryHandler handler;


    private GalteniaCategoryHandler(){}

    /**
     * The context is overwritten on every call, so the shared handler always works with whichever
     * context was passed last.
     */
    public static GalteniaCategoryHandler getInstance(Context c){
        if(handler == null)
            handler = new GalteniaCategoryHandler();
        handler.context = c;
        return handler;
    }

    @Override
    public String getTableName() {
        return GalteniaCategoryField.TABLE_NAME;
    }

    @Override
    public GalteniaCategoryModel newModelInstance(Cursor c) {
        return  new GalteniaCategoryModel(c);
    }

    public ArrayList<GalteniaCategoryModel> getAllList() {

        ArrayList<GalteniaCategoryModel> galteniaCategoryList = getAllData(null,null);

        // An empty table skips this branch and is returned unchanged by the sort branch below.
        if(PrefUtil.getLocaleCode(handler.context).equals("ja") && galteniaCategoryList.size() > 0) {
            // fixed category order for the Japanese locale
            int categoryIdList[] = {1, 3, 23, 51, 11, 16, 13, 18, 12, 5, 15, 52, 20, 2, 48, 17, 14, 50, 47, 26, 25, 24, 29, 10, 28, 6, 9, 8, 4, 53, 7, 19, 27};

            // Keyed by server id, so if two rows share an id the later one replaces the earlier,
            // and only one of them reaches the result.
            HashMap<Integer, GalteniaCategoryModel> categoriesById = new HashMap<>();
            ArrayList<GalteniaCategoryModel> sortedList = new ArrayList<>();

            GalteniaCategoryModel c = new GalteniaCategoryModel();

            for (GalteniaCategoryModel tc : galteniaCategoryList) {
                categoriesById.put(tc.getServerId(), tc);
            }

            // Skips listed ids that have no row, so the other listed ids still keep their fixed
            // position ahead of the unordered remainder.
            for (int i = 0; i < categoryIdList.length; i++) {
                if (categoriesById.get(categoryIdList[i]) != null) {
                    sortedList.add(categoriesById.get(categoryIdList[i]));
                    // Removing each placed entry leaves only the unlisted ids in the map for the
                    // remainder loop.
                    categoriesById.remove(categoryIdList[i]);
                } else {
                    continue;
                }
            }

            // The unlisted ids follow in HashMap iteration order, not sorted. For example, rows
            // with ids 3, 1 and 99 come out as 1, 3, then 99.
            for (Map.Entry<Integer,GalteniaCategoryModel> m : categoriesById.entrySet()) {
                sortedList.add(m.getValue());
            }

            return sortedList;
        }else{
            // Sorts the fetched list in place using the model's compareTo and returns that same
            // list.
            Collections.sort(galteniaCategoryList);
            return galteniaCategoryList;
        }

    }

    /**
     * Returns the first row whose name equals categoryName exactly, or null when none matches or
     * the table is empty.
     */
    public GalteniaCategoryModel getCategoryByName(String categoryName){
        GalteniaCategoryModel category = null;

        ArrayList<GalteniaCategoryModel> tempArray = getAllData(null,null);

        for(GalteniaCategoryModel model:tempArray){
            if(model.getName().equals(categoryName)){
                category = model;
                break;
            }
        }

        return category;
    }

    /**
     * Same full scan as the name lookup, matching on server id; returns null when no row has that
     * id.
     */
    public GalteniaCategoryModel getCategoryById(int categoryId){
        GalteniaCategoryModel category = null;

        ArrayList<GalteniaCategoryModel> tempArray = getAllData(null,null);

        for(GalteniaCategoryModel model:tempArray){
            if(model.getServerId() == categoryId){
                category = model;
                break;
            }
        }

        return category;
    }
}
