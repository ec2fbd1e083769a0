/*
 * Shows the child categories of one category, paged from the local database or taken fresh from
 * GuideListActivity, in a CategoryListAdapter. A row tap asks the activity to request an update
 * for that category's server id and then tells the optional OnCategotyClick listener. updateLocal
 * only parses the response's sub_category array and saves each entry; it hands nothing to the
 * adapter. getNextList reads 10 rows per page and moves the category with server id 9 to the front
 * of its page.
 */
package com.galtenia.touregopublic.guide.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtenia.database.datahandler.CategoryOutletHandler;
import com.galtenia.model.AbstractModel;
import com.galtenia.model.CategoryOutletItemModel;
import com.galtenia.touregopublic.guide.activity.GuideListActivity;
import com.galtenia.touregopublic.guide.adapter.CategoryListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListFragment extends GuideListFragment implements AdapterView.OnItemClickListener {
    /**
     * Optional; when null a tap only triggers the activity's update request.
     */
    private OnCategotyClick onCategotyClick;

    public void setOnCategotyClick(OnCategotyClick onCategotyClick) {
        this.onCategotyClick = onCategotyClick;
    }

    public static CategoryListFragment newInstance(ArrayList<CategoryOutletItemModel> categories) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("CATEGORY_LIST", categories);
        fragment.setArguments(b);
        return fragment;
    }

    public static CategoryListFragment newInstance(int catId) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY_ID", catId);
        fragment.setArguments(b);
        return fragment;
    }

    public BaseAdapter getNewAdapter(Bundle b) {
        if (b != null) {
            // Bundle.getInt returns 0 when CATEGORY_ID is absent.
            mCategoryId = b.getInt("CATEGORY_ID");
            // Each non-null Bundle gets a fresh, empty adapter; a null Bundle yields null, which
            // the set and add methods check for.
            return new CategoryListAdapter(mActivity);
        }
        return null;
    }

    @Override
    public void onGuideItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryOutletItemModel item = ((CategoryListAdapter) getCurrentAdapter()).getItem(position);
        ((GuideListActivity) mActivity).requestUpdate(item.getServerId(), false);
        if (onCategotyClick != null)
            onCategotyClick.onCategoryClick(item.getServerId());
    }

    @Override
    protected void loadLocal() {
        ArrayList<CategoryOutletItemModel> data = null;
        if (loadFresh) {
            data = ((GuideListActivity) getActivity()).getFreshCategory();
        } else {
            // Anything other than a fresh load reads the next page of child categories from the
            // database.
            data = getNextList(mCategoryId, mKeyword);
        }
        finishLoading(data);
    }

    @Override
    protected void loadMoreItems() {

    }

    @Override
    protected void updateLocal(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        // optJSONArray returns null when the key is missing or isn't an array.
        JSONArray jsonArray = jsonObject.optJSONArray("sub_category");
        ArrayList<CategoryOutletItemModel> dataList = CategoryOutletItemModel.parseJsonArray(jsonArray, mActivity);
        Iterator<CategoryOutletItemModel> it = dataList.iterator();

        for (; it.hasNext(); ) {
            CategoryOutletItemModel item = it.next();
            // Each category is saved locally so later getNextList pages can return it;
            // finishLoading isn't called here.
            item.insertOrUpdate(mActivity);
        }
    }

    @Override
    protected <T extends AbstractModel> void addItemsToList(ArrayList<T> newItems) {
        CategoryListAdapter adapter = (CategoryListAdapter) getCurrentAdapter();
        if (adapter != null) {
            // Unchecked cast: newItems must hold CategoryOutletItemModel objects.
            adapter.append((ArrayList<CategoryOutletItemModel>) newItems);
        }
    }

    @Override
    protected <T extends AbstractModel> void setItemsToList(ArrayList<T> newItems) {
        CategoryListAdapter adapter = (CategoryListAdapter) getCurrentAdapter();
        if (adapter != null) {
            adapter.setListData((ArrayList<CategoryOutletItemModel>) newItems);
        }
    }

    @Override
    protected void clearItems() {
        CategoryListAdapter adapter = (CategoryListAdapter) getCurrentAdapter();
        adapter.clear();
    }


    protected ArrayList<CategoryOutletItemModel> getNextList(int categoryId, String keyword) {
        ArrayList<CategoryOutletItemModel> tmpList = null;
        if (TextUtils.isEmpty(keyword)) {
            // 10 children per page starting at the inherited offset; a keyword switches to the
            // search query.
            tmpList = CategoryOutletHandler.getInstance(mActivity).getCategoryChild(categoryId, 10, offset);
        } else {
            tmpList = CategoryOutletHandler.getInstance(mActivity).searchCategoryChild(categoryId, 10, offset, keyword);
        }
        // The offset moves forward by 10 whatever the page returned, e.g. from 0 to 10.
        offset += 10;
        // Category with server id 9 is moved to the front of the list
        for (CategoryOutletItemModel categ : tmpList) {
            categ.getServerId();
            // Only the first id-9 entry is moved: [3, 9, 5] becomes [9, 3, 5], any further id-9
            // entries are left out, and an id-9 entry on a later page stays where it is.
            if (categ.getServerId() == 9) {
                ArrayList<CategoryOutletItemModel> tmpList2 = new ArrayList<CategoryOutletItemModel>();
                tmpList2.add(categ);
                for (CategoryOutletItemModel categ2 : tmpList) {
                    if (categ2.getServerId() != 9)
                        tmpList2.add(categ2);
                }
                return tmpList2;
            }
        }
        return tmpList;
    }


    public interface OnCategotyClick {
        /**
         * Receives the server id of the tapped category.
         */
        public void onCategoryClick(int id);
    }

}
