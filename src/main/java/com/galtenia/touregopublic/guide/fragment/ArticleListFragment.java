/*
 * Shows a pageable list of articles inside the guide screen on top of GuideListFragment. The
 * static factories pack a preloaded list, a category id, a type, a keyword or a location into the
 * arguments Bundle, and getNewAdapter copies them into inherited fields and creates an
 * ArticleListAdapter. loadLocal then picks the data source: the activity's fresh articles, a
 * database page of 10 for a category, or the preloaded list once. updateLocal parses a server
 * response, stores each article and passes the list on to finishLoading. A row tap opens the
 * detail screen chosen by the category type.
 */
package com.galtenia.touregopublic.guide.fragment;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.model.AbstractModel;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.touregopublic.guide.activity.GuideListActivity;
import com.galtenia.touregopublic.guide.adapter.ArticleListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListFragment extends GuideListFragment {

    /**
     * Filled only when no category id was given, from the ARTICLE_LIST argument.
     */
    ArrayList<ArticleItemModel> mArticleList;

    /**
     * Preloaded-list mode: no CATEGORY_ID is stored, so getNewAdapter sees -1 and takes the list
     * from ARTICLE_LIST.
     */
    public static ArticleListFragment newInstance(ArrayList<ArticleItemModel> articles) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("ARTICLE_LIST", articles);
        fragment.setArguments(b);
        return fragment;
    }

    public static ArticleListFragment newInstance(ArrayList<ArticleItemModel> articles, String type) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("ARTICLE_LIST", articles);
        b.putString("CATEGORY_TYPE", type);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Category mode: the articles are read page by page from the local database through
     * getNextList.
     */
    public static ArticleListFragment newInstance(int catId) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY_ID", catId);
        fragment.setArguments(b);
        return fragment;
    }

    public static ArticleListFragment newInstance(int catId, String type) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY_ID", catId);
        b.putString("CATEGORY_TYPE", type);
        fragment.setArguments(b);
        return fragment;
    }

    public static ArticleListFragment newInstance(int catId, String type, String keyword) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY_ID", catId);
        b.putString("CATEGORY_TYPE", type);
        b.putString("KEYWORD", keyword);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The location is stored as a Parcelable under LOCATION and read back into mLocation by
     * getNewAdapter.
     */
    public static ArticleListFragment newInstance(int catId, String type, String keyword, Location mLocation) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle b = new Bundle();
        b.putInt("CATEGORY_ID", catId);
        b.putString("CATEGORY_TYPE", type);
        b.putString("KEYWORD", keyword);
        b.putParcelable("LOCATION", mLocation);
        fragment.setArguments(b);
        return fragment;
    }


    public BaseAdapter getNewAdapter(Bundle b) {
        if (b != null) {
            mCategoryType = b.getString("CATEGORY_TYPE");
            // -1 is the marker for "no category id" and selects the preloaded-list mode, so a real
            // category id of -1 can't be listed from the database.
            mCategoryId = b.getInt("CATEGORY_ID", -1);
            // No keyword means getNextList runs the plain query instead of the search.
            mKeyword = b.getString("KEYWORD", null);
            mLocation = b.getParcelable("LOCATION");
            if (mCategoryId == -1) {
                mArticleList = b.getParcelableArrayList("ARTICLE_LIST");
            }
            // Any non-null Bundle gets a fresh, empty adapter; rows arrive later through
            // setItemsToList and addItemsToList.
            return new ArticleListAdapter(getActivity());
        }
        return null;
    }

    @Override
    public void onGuideItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes straight into the adapter's list.
        ArticleItemModel item = ((ArticleListAdapter) getCurrentAdapter()).getItem(position);
        Bundle b = new Bundle();
        b.putParcelable("ARTICLE_ITEM", item);


        // mCategoryType must be non-null, since switching on a null String throws
        // NullPointerException; only the factories taking a type set it, and a type not listed
        // here opens nothing.
        switch (mCategoryType) {
            case "Message":
                navigationController.openMessageDetail(b);
                break;
            case "Essential":
                navigationController.openEssentialInfoDetail(b);
                break;
            case "EditorsPick":
                navigationController.openEditorsPickDetail(b);
                break;
            case "Families":
                navigationController.openFamiliesDetail(b);
                break;
            case "EatAndDrink":
                navigationController.openDiningDetail(b);
                break;
            case "Sight-Seeing":
                navigationController.openSightSeeingDetail(b);
                break;
            case "Shopping":
                navigationController.openShoppingDetail(b);
                break;
            case "Culture":
                navigationController.openCultureDetail(b);
                break;
            case "MustSee":
                navigationController.openMustSeeDetail(b);
                break;
            case "NatureAndWildlife":
                navigationController.openNatureAndWildlifeDetail(b);
                break;
            case "DealsAndPromotions":
                navigationController.openDealsAndPromotionsDetail(b);
                break;
            case "EventAndFestivals":
                navigationController.openEventAndFestivalsDetail(b);
                break;
        }

    }

    @Override
    protected void loadLocal() {
        ArrayList<ArticleItemModel> data = null;
        // Sources in order: fresh articles from the activity when loadFresh is set, otherwise the
        // next database page when a category id exists, otherwise the preloaded list.
        if (loadFresh) {
            data = ((GuideListActivity) getActivity()).getFreshArticle();
        } else if (mCategoryId != -1) {
            data = getNextList(mCategoryId, mKeyword);
        } else {
            data = mArticleList;
            // Without a preloaded list it returns before finishLoading, so nothing is delivered.
            if (data == null) {
                return;
            }
            // The preloaded list is complete in one go, so it is marked as the last page.
            markLastPage();
        }

        finishLoading(data);
    }

    @Override
    protected void loadMoreItems() {

    }

    @Override
    protected void updateLocal(Object response) {
        try {
            JSONObject jsonObject = (JSONObject) response;
            // Only a JSONArray under key "1" is used; any other response delivers nothing to
            // finishLoading.
            if (jsonObject.has("1") && jsonObject.get("1") instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("1");
                ArrayList<ArticleItemModel> dataList = ArticleItemModel.parseJsonArray(jsonArray, getActivity());
                Iterator<ArticleItemModel> it = dataList.iterator();

                for (; it.hasNext(); ) {
                    ArticleItemModel item = it.next();
                    // Each article is saved locally, so later database pages from getNextList can
                    // include it.
                    item.insertOrUpdate(getActivity());
                }

                finishLoading(dataList);
            }
        } catch (Exception ex) {
            // Any failure while casting, parsing or saving still ends the load, with an empty
            // list.
            ex.printStackTrace();
            finishLoading(new ArrayList<ArticleItemModel>());
        }

    }

    @Override
    protected <T extends AbstractModel> void addItemsToList(ArrayList<T> newItems) {
        ArticleListAdapter adapter = (ArticleListAdapter) getCurrentAdapter();
        if (adapter != null) {
            // Unchecked cast: newItems must hold ArticleItemModel objects.
            adapter.append((List<ArticleItemModel>) newItems);
        }
    }

    @Override
    protected <T extends AbstractModel> void setItemsToList(ArrayList<T> newItems) {
        ArticleListAdapter adapter = (ArticleListAdapter) getCurrentAdapter();
        if (adapter != null) {
            adapter.setListData((List<ArticleItemModel>) newItems);
        }
    }

    @Override
    protected void clearItems() {
        ArticleListAdapter adapter = (ArticleListAdapter) getCurrentAdapter();
        // Clears the rows shown by the current adapter.
        adapter.clear();
    }


    protected ArrayList<ArticleItemModel> getNextList(int categoryId, String keyword) {
        ArrayList<ArticleItemModel> tmpList = null;
        if (TextUtils.isEmpty(keyword)) {
            // Pages hold 10 rows; with offset 0 the query reads up to rows 0 to 9 and leaves
            // offset at 10.
            tmpList = ArticleHandler.getInstance(mActivity).getActiveArticleList(categoryId, 10, offset);
        } else {
            tmpList = ArticleHandler.getInstance(mActivity).searchActiveArticleList(categoryId, 10, offset, keyword);
        }
        // The offset grows by 10 even when fewer rows came back.
        offset += 10;
        return tmpList;
    }

}
