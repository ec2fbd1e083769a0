/*
 * Shows guide items in a paged ListView, with a horizontal strip of popular items as a list header
 * and a loading footer shown while a page is being fetched. onScroll starts the next load when the
 * user nears the end of the list. With no keyword and no location it lists a category: page 1
 * comes from loadLocal and later pages come from the server through updateLocal. Otherwise it runs
 * a server search whose results pass straight to finishLoading. finishLoading splits items into
 * popular and other ones, rebuilds the strip, fills or extends the list and advances paging.
 * search() resets all paging state and bumps a generation counter so that responses to earlier
 * requests are dropped.
 */
package com.galtenia.touregopublic.guide.fragment;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.model.AbstractModel;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.CategoryOutletItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.guide.activity.GuideListActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class GuideListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private ListView lvGuide;
    private TextView tvPopular;
    private TextView tvOthers;
    private View popularLayout;
    private HorizontalScrollView hsvItems;
    /**
     * One-based page number sent with the next request; finishLoading increments it only after a
     * full page of 10 or more items.
     */
    private int page = 1;
    /**
     * Blocks onScroll from starting a second request while one is running; showLoading and search
     * set it, and closeLoading clears it.
     */
    private boolean loading = false;
    /**
     * Once set by a short page or markLastPage, onScroll starts no more loads until initList
     * clears it.
     */
    private boolean reachLastPage = false;
    private boolean firstLoading = false;
    /**
     * Each search increments this; callbacks compare it with the value captured when their request
     * started and return early if a newer search has begun.
     */
    private int searchGeneration = 0;
    private final int FIRST_OFFSET = 0;
    protected int offset = 0;
    public boolean loadFresh = false;

    private RelativeLayout loadingMore;
    /**
     * An empty keyword together with a null location selects category listing in onScroll;
     * anything else selects search.
     */
    protected String mKeyword;
    protected Location mLocation;
    protected int mCategoryId;
    protected String mCategoryType;

    public GuideListFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_list, container, false);
        lvGuide = (ListView) view.findViewById(R.id.lv_items);

        //header
        popularLayout = inflater.inflate(R.layout.layout_guide_header_list, null, false);
        tvPopular = (TextView) popularLayout.findViewById(R.id.tv_popular);
        tvOthers = (TextView) popularLayout.findViewById(R.id.tv_others);
        hsvItems = (HorizontalScrollView) popularLayout.findViewById(R.id.hsv_items);
        lvGuide.addHeaderView(popularLayout);


        loadingMore = (RelativeLayout) inflater.inflate(R.layout.view_load_more, null);

        if (getArguments() != null) {
            lvGuide.setAdapter(getNewAdapter(getArguments()));
        }

        lvGuide.setOnItemClickListener(this);
        lvGuide.setOnScrollListener(this);

        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(getActivity()).logEvent("Article_Subcategory_Screen", bundle);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Shifts the position past the header so subclasses get an adapter index: with one header,
        // tapping the fourth row gives 2.
        onGuideItemClick(adapterView, view, position - lvGuide.getHeaderViewsCount(), id);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visible, int total) {
        // Fires when the last visible row is within two rows of the end, for example total 20,
        // visible 8, first 10 gives 12 <= 12. An empty list holding only the header also passes (1
        // - 1 <= 0 + 2), so the first page loads without any user scrolling.
        if (total - visible <= first + 2) {
            if (!reachLastPage) {
                if (!loading) {
                    //For normal flow
                    showLoading();
                    // Category mode: page 1 is read locally, and later pages are fetched for
                    // mCategoryId and their parsed "data" value is handed to updateLocal.
                    if (TextUtils.isEmpty(mKeyword) && mLocation == null) {
                        if (getCurrPageNo() <= 1) {
                            loadLocal();
                        } else {
                            // Captured before the request so the callback can tell whether
                            // search() ran while it was pending.
                            final int generation = searchGeneration;
                            requestUpdate(mCategoryId, getCurrPageNo(), new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject jsonObject) {
                                    if (generation != searchGeneration) {
                                        return;
                                    }
                                    if (e == null) {
                                        try {
                                            JSONTokener jsonTokener = new JSONTokener(jsonObject.get("data").toString());
                                            Object value = jsonTokener.nextValue();
                                            updateLocal(value);
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            MyLog.d(((GuideListActivity) getActivity()).TAG, ex.getMessage());
                                            loadLocal();
                                        }
                                    } else {
                                        // On a network failure an error dialog is shown and local
                                        // data is loaded so the list is still filled.
                                        hideMessage();
                                        showError(getString(R.string.dialog_title_error), getString(R.string.error_connection), DialogButton.newInstance(getString(R.string.ok), null));
                                        loadLocal();
                                    }
                                }
                            });
                        }
                    } else {
                        //search mode
                        final int generation = searchGeneration;
                        // Search mode: "data" is either a JSON array, which ends the load with no
                        // items, or an object keyed "0", "1" and "2". Articles whose server ids
                        // appear under "0" or "2" are deleted from the local store. Articles under
                        // "1" are saved with insertOrUpdate and shown.
                        requestSearch(mCategoryId, mKeyword, getCurrPageNo(), new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                if (generation != searchGeneration) {
                                    return;
                                }
                                if (e == null) {
                                    try {
                                        JSONTokener jsonTokener = new JSONTokener(jsonObject.get("data").toString());
                                        Object value = jsonTokener.nextValue();
                                        if (value instanceof JSONArray) {
                                            if (((JSONArray) value).length() == 0) {
                                                finishLoading(new ArrayList<>());
                                            } else {
                                                finishLoading(new ArrayList<>());
                                            }
                                        }
                                        if (value instanceof JSONObject) {
                                            JSONObject searchResultJsonObj = (JSONObject) value;
                                            // Deletions listed under "0" run before the new
                                            // articles are stored and shown.
                                            if (searchResultJsonObj.has("0") && searchResultJsonObj.get("0") instanceof JSONArray) {
                                                JSONArray jsonArray = (JSONArray) searchResultJsonObj.get("0");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Integer mId = Integer.parseInt(jsonArray.get(i).toString());
                                                    ArticleItemModel articleItemModel = ArticleHandler.getInstance(getActivity()).getArticleByServerId(mId);
                                                    if (articleItemModel != null) {
                                                        // Only articles that already have a local id are
                                                        // deleted; the others are just logged.
                                                        if (articleItemModel.getId() != null && articleItemModel.delete(getActivity())) {
                                                            Log.i("article", "0 delete article id " + articleItemModel.getId());
                                                        } else {
                                                            Log.i("article", "0 fail to delete nothing article id " + articleItemModel.getId());
                                                        }
                                                    }

                                                }
                                            }
                                            // An object without a "1" array still finishes the
                                            // load with an empty list, which also marks the last
                                            // page.
                                            if (searchResultJsonObj.has("1") && searchResultJsonObj.get("1") instanceof JSONArray) {
                                                JSONArray jsonArray = (JSONArray) searchResultJsonObj.get("1");
                                                ArrayList<ArticleItemModel> articleItemModels = ArticleItemModel.parseJsonArray(jsonArray, getActivity());
                                                for (ArticleItemModel mItem : articleItemModels) {
                                                    mItem.insertOrUpdate(getActivity());
                                                }
                                                finishLoading(articleItemModels);
                                            } else {
                                                finishLoading(new ArrayList<>());
                                            }


                                            // Deletions listed under "2" run after finishLoading
                                            // has already rendered the "1" articles.
                                            if (searchResultJsonObj.has("2") && searchResultJsonObj.get("2") instanceof JSONArray) {
                                                JSONArray jsonArray = (JSONArray) searchResultJsonObj.get("2");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    Integer mId = Integer.parseInt(jsonArray.get(i).toString());
                                                    ArticleItemModel articleItemModel = ArticleHandler.getInstance(getActivity()).getArticleByServerId(mId);
                                                    if (articleItemModel != null) {
                                                        if (articleItemModel.getId() != null && articleItemModel.delete(getActivity())) {
                                                            Log.i("article", "2 delete article id " + articleItemModel.getId());
                                                        } else {
                                                            Log.i("article", "2 fail to delete nothing article id " + articleItemModel.getId());
                                                        }
                                                    }

                                                }
                                            }
                                        } else {
                                            Log.e("article", "article data is not jsonobject");
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        MyLog.d(((GuideListActivity) getActivity()).TAG, ex.getMessage());
                                        loadLocal();
                                    }
                                } else {
                                    hideMessage();
                                    showError(getString(R.string.dialog_title_error), getString(R.string.error_connection), DialogButton.newInstance(getString(R.string.ok), null));
                                    loadLocal();
                                }
                            }
                        }, mLocation);
                    }

                }
            }
        }
    }

    /**
     * Must be paired with closeLoading, which finishLoading calls at its end.
     */
    protected void showLoading() {
        loading = true;
        lvGuide.addFooterView(loadingMore);
    }


    protected void closeLoading() {
        loading = false;
        lvGuide.removeFooterView(loadingMore);
    }


    /**
     * Once a header is added, ListView wraps the adapter in a HeaderViewListAdapter, so the
     * subclass adapter is unwrapped here. The cast to T is unchecked, and the result is null if no
     * adapter was set.
     */
    protected <T extends BaseAdapter> T getCurrentAdapter() {
        BaseAdapter adapter = null;
        if (lvGuide.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter header = (HeaderViewListAdapter) lvGuide.getAdapter();
            if (header != null) {
                adapter = (BaseAdapter) header.getWrappedAdapter();
            }
        } else {
            adapter = (BaseAdapter) lvGuide.getAdapter();
        }

        return (T) adapter;
    }

    /**
     * Items whose popular flag equals "1" go to the header strip and the rest go to the list.
     * Items that are neither ArticleItemModel nor CategoryOutletItemModel are dropped.
     */
    protected <T extends AbstractModel> void finishLoading(ArrayList<T> listItems) {
        try {
            ArrayList<T> popularItems = new ArrayList<>();
            ArrayList<T> othersItems = new ArrayList<>();
            for (T item : listItems) {
                if (item instanceof ArticleItemModel) {
                    //for article
                    if ("1".equals(((ArticleItemModel) item).getmPopular())) {
                        popularItems.add(item);
                    } else {
                        othersItems.add(item);
                    }
                }
                if (item instanceof CategoryOutletItemModel) {
                    if ("1".equals(((CategoryOutletItemModel) item).getmPopular())) {
                        popularItems.add(item);
                    } else {
                        othersItems.add(item);
                    }
                }
            }

            // The strip is rebuilt only when this page has popular items. A later page without any
            // leaves the previous strip in place, and a first page without any clears it.
            if (popularItems.size() > 0) {
                if (hsvItems.getChildCount() > 0) {
                    // Existing cards are removed first so a rebuilt strip never mixes cards from
                    // two pages.
                    hsvItems.removeAllViews();
                }
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (T item : popularItems) {
                    String image = null;
                    String title = null;
                    if (item instanceof CategoryOutletItemModel) {
                        CategoryOutletItemModel categoryOutletItemModel = (CategoryOutletItemModel) item;
                        // An outlet uses the first non-empty thumbnail in its list; an article has
                        // a single thumbnail string.
                        if (categoryOutletItemModel.getThumbnail() != null && categoryOutletItemModel.getThumbnail().size() > 0) {
                            if (!TextUtils.isEmpty(categoryOutletItemModel.getThumbnail().get(0))) {
                                image = categoryOutletItemModel.getThumbnail().get(0);
                            }
                        }
                        title = categoryOutletItemModel.getTitle();
                    }

                    if (item instanceof ArticleItemModel) {
                        ArticleItemModel articleItemModel = (ArticleItemModel) item;
                        image = articleItemModel.getThumbnail();
                        title = articleItemModel.getTitle();
                    }
                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_guide_header_list, null);
                    TextView tvTitle = (TextView) view.findViewById(R.id.txt_title);
                    BannerImageView imgThumbnail = (BannerImageView) view.findViewById(R.id.img_thumbnail);
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText("");
                    }
                    imgThumbnail.display(image);

                    // The item is kept as the view tag so the click handler can read it back
                    // without holding references to the loop variables.
                    view.setTag(item);
                    view.setOnClickListener(v -> {
                        Object tag = v.getTag();
                        Bundle bundle = new Bundle();
                        if (tag instanceof ArticleItemModel) {
                            bundle.putParcelable("ARTICLE_ITEM", (ArticleItemModel) tag);
                            // The detail screen is chosen by the fragment's category type; a type
                            // not listed here makes the click do nothing.
                            switch (mCategoryType) {
                                case "MustSee":
                                    navigationController.openMustSeeDetail(bundle);
                                    break;

                                case "Culture":
                                    navigationController.openCultureDetail(bundle);
                                    break;

                                case "EventAndFestivals":
                                    navigationController.openEventAndFestivalsDetail(bundle);
                                    break;

                                case "EatAndDrink":
                                    navigationController.openDiningDetail(bundle);
                                    break;

                                case "Shopping":
                                    navigationController.openShoppingDetail(bundle);
                                    break;

                                case "NatureAndWildlife":
                                    navigationController.openNatureAndWildlifeDetail(bundle);
                                    break;

                                case "Essential":
                                    navigationController.openEssentialInfoDetail(bundle);
                                    break;

                                case "Sight-Seeing":
                                    navigationController.openSightSeeingDetail(bundle);
                                    break;

                                case "Families":
                                    navigationController.openFamiliesDetail(bundle);
                                    break;

                                case "EditorsPick":
                                    navigationController.openEditorsPickDetail(bundle);
                                    break;

                                case "DealsAndPromotions":
                                    navigationController.openDealsAndPromotionsDetail(bundle);
                                    break;

                                case "Message":
                                    navigationController.openMessageDetail(bundle);
                                    break;
                            }
                        }

                        // An outlet tap makes the hosting activity request an update for that
                        // outlet's server id.
                        if (tag instanceof CategoryOutletItemModel) {
                            CategoryOutletItemModel categoryOutletItemModel = (CategoryOutletItemModel) tag;
                            ((GuideListActivity) mActivity).requestUpdate(categoryOutletItemModel.getServerId(), false);
                        }


                    });
                    linearLayout.addView(view);
                }
                hsvItems.addView(linearLayout);
            } else if (page == 1) {
                hsvItems.removeAllViews();
            }

            // Page 1 replaces the list contents and later pages append to them.
            if (page == 1) {
                setItemsToList(othersItems);
            } else {
                addItemsToList(othersItems);
            }
        } catch (Exception ex) {
            if (page == 1) {
                setItemsToList(listItems);
            } else {
                addItemsToList(listItems);
            }
        }

        // Both requests ask for 10 items per page, so fewer than 10 means no further page. For
        // example, 10 items on page 1 moves to page 2, while 7 items marks the end and page stays
        // 1.
        if (listItems == null || listItems.size() < 10) {
            reachLastPage = true;
        } else {
            page++;
        }

        // The header labels are shown only while the strip has cards; otherwise the whole header
        // is hidden.
        if (hsvItems.getChildCount() > 0) {
            tvPopular.setVisibility(View.VISIBLE);
            tvOthers.setVisibility(View.VISIBLE);
            hsvItems.setVisibility(View.VISIBLE);
            popularLayout.setVisibility(View.VISIBLE);
        } else {
            tvPopular.setVisibility(View.GONE);
            tvOthers.setVisibility(View.GONE);
            hsvItems.setVisibility(View.GONE);
            popularLayout.setVisibility(View.GONE);
        }
        closeLoading();
    }

    /**
     * Resets only paging flags; list contents are cleared separately by clearItems, and
     * searchGeneration is left unchanged.
     */
    protected void initList() {
        page = 1;
        loading = false;
        reachLastPage = false;
        firstLoading = false;
        offset = 0;
    }

    public void search(String query) {
        search(query, null);
    }

    public void search(String query, Location mLocation) {
        // The listener is detached so no scroll callback can start a load while state is half
        // reset. Re-attaching it at the end makes the list report a scroll, which starts page 1 of
        // the new query.
        lvGuide.setOnScrollListener(null);
        // The query and location are copied so that later changes by the caller do not alter the
        // running search.
        mKeyword = new String(query);
        searchGeneration++;
        // A pending request's footer is removed here; its callback will later see a stale
        // generation and return.
        if (loading) {
            closeLoading();
        }
        loading = true;
        this.mLocation = mLocation != null ? new Location(mLocation) : null;
        clearItems();
        initList();

        lvGuide.setOnScrollListener(this);
    }

    protected int getCurrPageNo() {
        return page;
    }

    /**
     * Appends a later page's items to the existing list.
     */
    protected abstract <T extends AbstractModel> void addItemsToList(ArrayList<T> listItems);

    /**
     * Replaces the list contents with page 1's items.
     */
    protected abstract <T extends AbstractModel> void setItemsToList(ArrayList<T> listItems);

    protected abstract void loadMoreItems();

    /**
     * Source of page 1 in category mode and the fallback after any failed or unparsable response.
     */
    protected abstract void loadLocal();

    /**
     * Receives the parsed "data" value of a category page, which may be a JSONArray, a JSONObject
     * or another JSON value.
     */
    protected abstract void updateLocal(Object obj);

    /**
     * Lets subclasses end paging, for example when their own data source is exhausted.
     */
    protected void markLastPage() {
        reachLastPage = true;
    }

    /**
     * Called by search before paging is reset, so the list is empty before page 1 of the new query
     * arrives.
     */
    protected abstract void clearItems();

    /**
     * The keyword is Base64 encoded from the platform's default byte encoding, and category id and
     * page are sent as strings. Coordinates go in a nested "user_coordinate" object only when a
     * location is given. Ion.with(this) ties the request to this fragment.
     */
    private void requestSearch(int categoryId, String keyword, int page, FutureCallback<JsonObject> callback, Location mLocation) {
        int perPage = 10;
        JsonObject jsonObject = new JsonObject();
        String encoded = Base64.encodeToString((keyword).getBytes(), Base64.DEFAULT);

        jsonObject.addProperty("keyword", encoded);
        jsonObject.addProperty("category_id", String.valueOf(categoryId));
        jsonObject.addProperty("page", String.valueOf(page));
        jsonObject.addProperty("per_page", perPage);
        if (mLocation != null) {
            JsonObject user_coordinate = new JsonObject();
            user_coordinate.addProperty("lat", mLocation.getLatitude());
            user_coordinate.addProperty("lng", mLocation.getLongitude());
            jsonObject.add("user_coordinate", user_coordinate);
        }

        Ion.with(this)
                .load(APIConstants.getApi(APIConstants.API_SEARCH_ARTICLE2))
                .setHeader("Content-Type", "application/json")
                .setJsonObjectBody(jsonObject).asJsonObject()
                .setCallback(callback);
    }

    /**
     * Page and per_page are sent as numbers, and the category id is appended to the endpoint path.
     */
    public void requestUpdate(int selectedId, int page, FutureCallback<JsonObject> jsonObjectFutureCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        int perpage = 10;
        jsonObject.addProperty("per_page", perpage);
        Ion.with(this)
                .load(APIConstants.getApi(APIConstants.API_LIST_CATEGORY_ARTICLE3) + selectedId)
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(jsonObjectFutureCallback);
    }

    /**
     * Called from onCreateView only when the fragment has arguments, with those arguments.
     */
    public abstract BaseAdapter getNewAdapter(Bundle extras);

    /**
     * Receives the position already shifted past the header row.
     */
    public abstract void onGuideItemClick(AdapterView<?> adapterView, View view, int i, long l);
}
