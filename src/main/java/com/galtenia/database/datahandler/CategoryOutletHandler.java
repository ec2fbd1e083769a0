/*
 * Category table access through a shared singleton. The children of a parent can be listed whole
 * or paged, searched by title, or counted, and the lists are ordered by title ignoring case.
 * Top-level categories are those whose parent category column holds 0; getCategoryByName and the
 * no-argument getCategoryCount rely on this.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.CategoryField;
import com.galtenia.model.CategoryOutletItemModel;

import java.util.ArrayList;

public class CategoryOutletHandler extends AbstractHandler<CategoryOutletItemModel>{

	private static CategoryOutletHandler handler;
	/**
	 * SQLite's NOCASE collation, so titles sort regardless of ASCII letter case.
	 */
	private final String CATEGORY_SORT_ALPHABET = CategoryField.TITLE + " COLLATE NOCASE";
	
	private CategoryOutletHandler(){}
	
	public static CategoryOutletHandler getInstance(Context context){
		if(handler == null){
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
	public CategoryOutletItemModel newModelInstance(Cursor cursor) {
		return new CategoryOutletItemModel(cursor);
	}
	
	public CategoryOutletItemModel getCategoryByName(String name){
		// Both sides are lowered so the name matches regardless of case. The search is limited to
		// parent 0, so a child category with the same title is not found.
		String selection = String.format("lower(%s)=lower(?) AND %s=?", 
				CategoryField.TITLE, 
				CategoryField.PARENT_CATEGORY);
		
		return getData(selection, new String[]{ name, "0" });
	}
	
	public CategoryOutletItemModel getCategoryByServerId(int serverId){
		String selection = String.format("%s=?", "serverId");
		
		return getData(selection, new String[]{ String.valueOf( serverId ) });
	}
	
	public ArrayList<CategoryOutletItemModel> getCategoryChild(int parentId){
		String selection = String.format("%s=?", 
				CategoryField.PARENT_CATEGORY );
		
		return  getAllData(selection, 
				new String[]{ String.valueOf(parentId)}, CATEGORY_SORT_ALPHABET);
	}
	
	public ArrayList<CategoryOutletItemModel> getCategoryChild(int parentId,
			int limit,
			int offset){
		String selection = String.format("%s=?", 
				CategoryField.PARENT_CATEGORY );

		return getData(selection,
				new String[]{ String.valueOf(parentId)}, limit, offset, CATEGORY_SORT_ALPHABET);
	}
	
	
	public ArrayList<CategoryOutletItemModel> searchCategoryChild(int parentId, int limit, int offset, String keyword){
		String selection = String.format("%s = ? AND %s LIKE ?", CategoryField.PARENT_CATEGORY, 
				CategoryField.TITLE);
		// The keyword is wrapped in % so it matches anywhere in the title. The arguments follow
		// the placeholders, with the parent id first.
		return getData(selection, new String[]{ String.valueOf(parentId), "%"+keyword+"%"}, limit, offset, CATEGORY_SORT_ALPHABET);
	}
	
	public int getCategoryCount(){
		// Counts the categories whose parent is 0.
		return getCategoryCount(0);
	}
	
	public int getCategoryCount(int parentId){
		String selection = String.format("%s=?", 
				CategoryField.PARENT_CATEGORY);
		return getDataCount(selection, new String[]{ String.valueOf(parentId) });
	}
	
}
