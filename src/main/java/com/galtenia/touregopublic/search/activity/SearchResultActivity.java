/*
 * Shows a paged list of search results for a keyword, with the keyword, the page state and the
 * first results passed in the launching intent. Further pages are fetched as the user scrolls near
 * the end. Each page is requested through Ion as a JSON POST. The callback either hands the parsed
 * items to finishLoading, which advances the page and appends them, or marks the load as failed. A
 * loading footer and the loading flag keep requests from overlapping. Meanwhile a bound GPS
 * service supplies a location, which is pushed into the adapter before the list is redrawn.
 */
package com.galtenia.touregopublic.search.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.in.IOnUpdateLocation;
import com.galtenia.model.AbstractModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.SearchResultModel;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResultActivity extends HasBackActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, GPSServiceListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Next page to request. It is seeded from the intent and increased by one after each full
     * page.
     */
    private int page = AppConstants.Paging.FIRST_PAGE;
    private boolean loading = false;
    /**
     * Set once a page returns fewer than NUMBER_ITEM items, or when the intent says the last page
     * was already reached. After that, scrolling loads nothing more.
     */
    private boolean reachLastPage = false;
    private boolean firstLoading = false;
    private String mKeyword;

    private ListView lvGuide;
    private RelativeLayout loadingMore;

    private GPSTracker gpsTracker;
    private IOnUpdateLocation onUpdateLocation;
    /**
     * Location handed to the adapter. It is set from the tracker's last location when the service
     * connects, and set from onLocationChange only while it is still null.
     */
    private Location currentLcation;
    /**
     * Set when a page request fails. It is cleared only when the user starts a touch scroll.
     */
    private boolean loadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_result_list_title);
        setUpView();
    }

    private void setUpView() {
        lvGuide = (ListView) findViewById(R.id.lv_items);
        // The footer row is inflated once and reused: showLoadingListView adds it and
        // closeLoadingListView removes it.
        loadingMore = (RelativeLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_load_more, null);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            reachLastPage = bundle.getBoolean("PAGE_LAST_PAGE", false);
            // Without a PAGE_CURRENT extra, getInt returns 0, and that becomes the page requested
            // on the first scroll load.
            page = bundle.getInt("PAGE_CURRENT");
            mKeyword = bundle.getString("KEYWORD");
            ArrayList<SearchResultModel> models = bundle.getParcelableArrayList("ARTICLE_LIST");

            SearchResultAdapter adapter = new SearchResultAdapter(this);
            // If the adapter also implements IOnUpdateLocation, it receives location callbacks
            // through processOnLocationUpdated.
            if (adapter instanceof IOnUpdateLocation) {
                onUpdateLocation = (IOnUpdateLocation) adapter;
            }
            adapter.setListData(models);
            lvGuide.setAdapter(adapter);
        }

        lvGuide.setOnItemClickListener(this);
        lvGuide.setOnScrollListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // The row's view holder type decides the target. Article rows open the article detail with
        // the model as it is, and outlet rows open the outlet detail with the model converted to
        // OutletModel. Other rows, such as the loading footer, do nothing.
        if (v.getTag() instanceof SearchResultAdapter.ViewHolder) {
            SearchResultModel article = ((SearchResultAdapter) getCurrentAdapter())
                    .getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ARTICLE_ITEM", article);
            openArticleDetail(bundle);
        } else if (v.getTag() instanceof SearchResultAdapter.OutletViewHolder) {
            SearchResultModel outlet = ((SearchResultAdapter) getCurrentAdapter())
                    .getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("outletItem", new OutletModel(outlet));
            openOutletDetail(bundle);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // check if we reached the end of the list

        // load more data
        if (totalItemCount - visibleItemCount <= firstVisibleItem + AppConstants.Paging.VISIBLE_THRESHOLD) {
            //if we reached last page, do nothing
            if (reachLastPage) {
                return;
            }

            // The loading flag allows only one request at a time. It is set in showLoadingListView
            // and cleared in closeLoadingListView. After a failed page only the user's next scroll
            // retries, not the relayout that removing the footer causes.
            if (!loading && !loadFailed) {
                showLoadingListView();
                loadMoreItems();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll clears the failure flag, so flings and layout passes after a
        // failure do not retry on their own.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            loadFailed = false;
        }
    }

    protected void showLoadingListView() {
        loading = true;
        lvGuide.addFooterView(loadingMore);
    }

    protected void closeLoadingListView() {
        loading = false;
        lvGuide.removeFooterView(loadingMore);
    }

    protected void loadMoreItems() {
        requestSearch(mKeyword, AppConstants.Paging.NUMBER_ITEM, page);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseAdapter> T getCurrentAdapter() {
        // After addFooterView the list holds a HeaderViewListAdapter wrapping the real adapter, so
        // the wrapper is unwrapped. If the list holds the plain adapter, the cast fails and that
        // adapter is returned directly. A list with no adapter yields null.
        BaseAdapter adapter = null;
        try {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) lvGuide.getAdapter();
            if (headerViewListAdapter != null) {
                adapter = (BaseAdapter) headerViewListAdapter.getWrappedAdapter();
            }
        } catch (ClassCastException ex) {
            adapter = (BaseAdapter) lvGuide.getAdapter();
        }
        return (T) adapter;
    }

    protected <T extends AbstractModel> void finishLoading(ArrayList<T> array) {
        // A page shorter than NUMBER_ITEM marks the end, and a full page moves the counter on. For
        // example, from page p a full page makes p+1 and the items are appended. If the page still
        // equals FIRST_PAGE, the items replace the list instead.
        if (array.size() < AppConstants.Paging.NUMBER_ITEM) {
            reachLastPage = true;
        } else {
            page++;
        }

        if (page == AppConstants.Paging.FIRST_PAGE) {
            setItemsToList(array);
        } else {
            addItemsToList(array);
        }

        closeLoadingListView();
    }

    protected <T extends AbstractModel> void addItemsToList(ArrayList<T> array) {
        // Any exception from the adapter, including a null adapter, is caught and ignored, so
        // finishLoading still removes the footer afterwards.
        try {
            SearchResultAdapter adapter = getCurrentAdapter();
            processOnLocationUpdated(currentLcation);
            adapter.append((List) array);
        } catch (Exception e) {
        }
    }

    protected <T extends AbstractModel> void setItemsToList(ArrayList<T> array) {
        SearchResultAdapter adapter = getCurrentAdapter();
        // The current location is pushed to the adapter before its data is replaced.
        processOnLocationUpdated(currentLcation);
        adapter.setListData((List) array);
    }

    //API request
    private void requestSearch(String keyword, final int perPage, final int pageNumber) {
        // The body is a JSON object with keyword, per_page and page, posted as application/json to
        // the search endpoint.
        JsonObject postData = new JsonObject();
        postData.addProperty("keyword", keyword);
        postData.addProperty("per_page", perPage);
        postData.addProperty("page", pageNumber);

        Ion.with(this)
                .load(APIConstants.getApi(APIConstants.API_SEARCH_HOME))
                .setHeader("Content-Type", "application/json")
                .setJsonObjectBody(postData)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null) {
                            try {
                                // A response without a data member is treated like malformed JSON,
                                // so it takes the same failure path as a parse error.
                                if (!result.has("data")) {
                                    throw new JSONException("No data in response");
                                }
                                JSONArray data = new JSONArray(result.get("data").toString());
                                ArrayList resultList = SearchResultModel.parseSearchJsonArray(data, SearchResultActivity.this, false);
                                finishLoading(resultList);
                            } catch (JSONException e1) {
                                // A parse failure only logs and removes the footer. loadFailed
                                // then stops scroll-driven retries until the next touch scroll.
                                loadFailed = true;
                                closeLoadingListView();
                                e1.printStackTrace();
                                MyLog.d(TAG, e1.getMessage());
                            }
                        } else {
                            // A transport error takes the same failure path, and it also shows a
                            // dialog whose OK button has no listener.
                            loadFailed = true;
                            closeLoadingListView();
                            showError(getString(R.string.dialog_title_error),
                                    getString(R.string.error_connection),
                                    DialogButton.newInstance(
                                            getString(R.string.ok), (View.OnClickListener) null));
                        }
                    }
                });

    }

    @Override
    public void onLocationChange(Location location) {
        // A location is only stored while none is held. Once one is set, later GPS updates are
        // ignored here.
        if (currentLcation == null) {
            currentLcation = location;
            processOnLocationUpdated(location);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection object is passed to Util.checkLocation each time the activity resumes.
        Util.checkLocation(this, myConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding and listener removal happen only once the service has connected and set
        // gpsTracker.
        if (gpsTracker != null) {
            unbindService(myConnection);
            gpsTracker.removeGPSServiceListener(this);
        }
    }

    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // An existing tracker reference is reused. Either way, this activity is registered as
            // a listener, location updates start, and the tracker's last location is pushed to the
            // adapter at once.
            if (gpsTracker == null) {
                gpsTracker = ((GPSTracker.MyBinder) service).getService();
            }
            gpsTracker.addGPSServiceListener(SearchResultActivity.this);
            gpsTracker.startGettingLocation();
            currentLcation = gpsTracker.getLastLocation();
            processOnLocationUpdated(currentLcation);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    private void processOnLocationUpdated(Location location) {
        SearchResultAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            // The adapter always receives the field currentLcation, not the argument. The
            // IOnUpdateLocation callback receives the argument, and only when it is non-null.
            adapter.setCurrentLcation(currentLcation);
            adapter.notifyDataSetChanged();
        }

        if (onUpdateLocation != null && location != null) {
            onUpdateLocation.onLocationChange(location);
        }
    }
}
