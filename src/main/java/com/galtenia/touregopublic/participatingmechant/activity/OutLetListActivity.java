/*
 * Shows a paged list of outlets from the outlet search API, filtered by keyword, category and
 * mall, with the user's GPS coordinate sent when one is known. The first search starts when the
 * GPS service connects. The spinners, the search button, the keyboard search action, the
 * right-hand button and load-more all build the same request map and call makeNetworkRequest.
 * onNetworkResponseSuccess parses the rows, saves them locally and merges them into the nested
 * adapter through updateListAdapter. firstPageSearch and currentPageIndex drive paging,
 * firstTimeLoad gates the spinner resets, and after a connection error the rows cached for the
 * current locale are shown instead.
 */
package com.galtenia.touregopublic.participatingmechant.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.CategorySpinnerView;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.database.fields.OutletField;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.EdittextWithRightButton;
import com.galtenia.touregopublic.home.activity.Voucherlistnew;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.MapOutletActivity;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.galtenia.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OutLetListActivity extends HasBackActivity implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener, GPSServiceListener, EdittextWithRightButton.OnRightButtonClick {
    /**
     * Bundle keys for the map screen: OULET_KEY carries the outlet list, POSITION the tapped row
     * (-1 when the whole list is sent) and NAME this class's name.
     */
    public static final String OULET_KEY = "OutletData";
    public static final String POSITION = "position";
    public static final String NAME = "name";

    /**
     * Sent as per_page. A page that returns fewer rows than this is treated as the last page.
     */
    private static final int PAGE_CAP = 10;
    private static final int MAX_TIME_CACULATOR = 3 * 1000;
    /**
     * Analytics bundle from the last voucher layout tapped in a row; onActivityResult logs it
     * again for request code 1000 when the user is logged in.
     */
    private Bundle toVoucherBundle;
    protected LoadMoreListView lvParticipating;
    public static final String FAVORITE_STATUS = "favoriteStatus";
    public static final String SINGLE_FAVORITE_STATUS = "SinglefavoriteStatus";
    /**
     * The list behind the adapter, null until updateListAdapter first gets rows; a refresh
     * replaces it and later pages are appended to it.
     */
    private ArrayList<OutletModel> data;
    protected PartcipatingAdapter adapter;
    protected EditText edSearch;
    private ArrayList<String> dataCategory = new ArrayList<>();
    private ArrayList<String> dataMall = new ArrayList<>();
    private CategorySpinnerView spinerCategory;
    private CategorySpinnerView spinnerMall;
    /**
     * Page number the next search request asks for; reset to 1 whenever firstPageSearch is set,
     * and advanced after each non-empty search page.
     */
    private int currentPageIndex = 1;
    private LinearLayout btnOpenMap;
    private GPSTracker gpsTracker;
    /**
     * Parts of the header location name, read from preferences in onCreate.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    /**
     * Filter IDs sent as category_id and mall_id; null before any spinner choice, and "" after a
     * spinner returns to its hint row once the first load is done.
     */
    protected String catID,mallID;

    /**
     * First location obtained from the GPS tracker; it is sent as user_coordinate and used to work
     * out row distances the server did not supply.
     */
    private Location currentLcation;
    /**
     * True when the next request starts a new result set, so the page resets to 1 and the results
     * replace the list; the success handler clears it after a non-empty first page so that
     * load-more appends.
     */
    private boolean firstPageSearch = true;
    /**
     * True until the first search response arrives. While it is set, a GPS connect starts a search
     * and the spinner listeners ignore positions 0 and 1.
     */
    private boolean firstTimeLoad = true;
    public void setFirstTimeLoad(boolean firstTimeLoad){
        this.firstTimeLoad = firstTimeLoad;
    }
    public boolean isFirstTimeLoad(){
        return firstTimeLoad;
    }

    public Location getCurrentLocation(){
        return currentLcation;
    }

    /**
     * When true, rows show a selection checkbox in place of the like icon; selecting a row also
     * likes it.
     */
    private boolean fromRecommendedOutlet;
    /**
     * Set by a connection error and cleared by any successful response; onLoadMore sends nothing
     * while it is set.
     */
    private boolean isNetworkFailed = false;

    /**
     * Screen configuration hooks for the base activity: footer bar shown, left button hidden,
     * location name shown, list layout used.
     */
    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_participating_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.add_receipt_header);

        lvParticipating = findViewById(R.id.lvParticipating);
        spinerCategory = findViewById(R.id.spinnerCategory);
        spinnerMall = findViewById(R.id.spinnerMall);
        findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.btnMyLocation).setVisibility(View.VISIBLE);
        findViewById(R.id.search_participating_merchant).setVisibility(View.VISIBLE);
        edSearch = findViewById(R.id.ed_search);
        findViewById(R.id.btn_search).setOnClickListener(this);
        edSearch.setHint(R.string.hint_search_merchant);

        lvParticipating.setLoadMoreListener(this);
        btnOpenMap = (LinearLayout) findViewById(R.id.btnMyLocation);
        btnOpenMap.setOnClickListener(this);

        lvParticipating.setOnItemClickListener(this);
        // Shows the list's loading state until updateListAdapter clears it on the first result.
        lvParticipating.setLoading(true);


        spinerCategory.setDefaultItemText(R.string.category_spinner_hint);
        spinerCategory.setReceiptCategory();
        spinerCategory.setReceiptCategory(R.string.category_spinner_hint, R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);
        spinerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions 0 and 1 mean no category filter. Position p above 1 maps to
                // getCategoryId(p - 1), so position 3 reads getCategoryId(2). The reset branch
                // runs only after the first load, so the spinner's callback during setup does not
                // send a second request.
                if (position > 1) {
                    catID = String.valueOf(spinerCategory.getCategoryId(position - 1));

                    // Starts a fresh result set: page 1, and the results replace the current list.
                    firstPageSearch = true;
                    filterList(catID, mallID);

                } else if (!isFirstTimeLoad()) {
                    catID = "";
                    firstPageSearch = true;
                    filterList(catID, mallID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spinnerMall.setDefaultItemText(R.string.mall);
        spinnerMall.setMallCategory();
        spinnerMall.setMallCategory(R.string.mall, R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);
        spinnerMall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same rule as the category spinner: positions above 1 map to
                // getCategoryId(position - 1), and a return to 0 or 1 clears the mall filter once
                // the first load is done.
                if (position > 1) {
                    mallID = String.valueOf(spinnerMall.getCategoryId(position - 1));

                    firstPageSearch = true;
                    filterList(catID, mallID);

                } else if (!isFirstTimeLoad()) {
                    mallID = "";
                    firstPageSearch = true;
                    filterList(catID, mallID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty trimmed keyword shows an error and sends nothing. Returning true
                // consumes the search action either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    firstPageSearch = true;
                    if (TextUtils.isEmpty(edSearch.getText().toString().trim())) {
                        showError(getString(R.string.please_fill_search_key_world), null);
                    } else {
                        callSearchOutlet(
                        );
                    }
                    return true;
                }
                return false;
            }
        });

        // The header shows the saved place name only when a current location is stored. It is
        // hidden when all three parts are empty; if only some parts are empty, the name is still
        // set.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if (currentloc != null && !currentloc.equals("")) {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());
            if ((nearLocation != null) && (countryName != null) && (countryCode != null)) {
                setLocationName(nearLocation, countryName, countryCode);
            }
            if (("".equals(nearLocation)) && ("".equals(countryName)) && ("".equals(countryCode))) {
                hideLocationName();
            }
        } else {
            hideLocationName();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUEST_CODE_UPDATE_FAVORITE_STATUS the result carries the IDs of all liked outlets,
        // and every loaded outlet's flag is set from membership in that list. For
        // REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS it carries one outlet, whose flag is copied
        // to rows with the same server ID.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.RequestCode.REQUEST_CODE_UPDATE_FAVORITE_STATUS) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && adapter != null) {
                        ArrayList<Integer> list = bundle.getIntegerArrayList(FAVORITE_STATUS);
                        ArrayList<OutletModel> dataOutLet = adapter.getData();
                        for (OutletModel model : dataOutLet) {
                            // The flag is set from membership in the returned ID list. For
                            // example, with list [5, 9], the row with server ID 9 becomes liked
                            // and the row with ID 7 becomes not liked.
                            model.setIsLiked(false);
                            model.setIsLiked(list.contains(model.getServerID()));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == AppConstants.RequestCode.REQUEST_CODE_DETAIL_UPDATE_FAVORITE_STATUS) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && adapter != null) {
                        Object object = bundle.getParcelable(SINGLE_FAVORITE_STATUS);
                        if (object instanceof OutletModel) {
                            OutletModel model = (OutletModel)object;
                            if (model != null) {
                                ArrayList<OutletModel> dataOutLet = adapter.getData();
                                for (OutletModel o : dataOutLet) {
                                    if (o.getServerID() == model.getServerID()) {
                                        o.setIsLiked(model.isLiked());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
        // Handled whatever the result code: if the user has logged in by now, the stored voucher
        // analytics event is logged and the voucher list opens.
        if (requestCode == 1000) {
            if (PrefUtil.isLogIn(this)) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent("outlet_list_voucher_clicks_total_no", toVoucherBundle);
                Intent intent1 = new Intent(this, Voucherlistnew.class);
                startActivity(intent1);
            }
        }
    }

    /**
     * The GPS tracker is taken from the binder once per bind. Every connect re-reads the last
     * location, and the initial search waits for this connect so it can include the user's
     * coordinate.
     */
    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The tracker is picked up and the listener registered only when none is held; onPause
            // sets gpsTracker to null, so the next connect registers again.
            if (null == gpsTracker) {
                GPSTracker.MyBinder b = (GPSTracker.MyBinder) service;
                gpsTracker = b.getService();
                gpsTracker.addGPSServiceListener(OutLetListActivity.this);
                gpsTracker.startGettingLocation();
            }
            // The tracker may have no fix yet. In that case the search goes out without a
            // coordinate, and onLocationChange fills the location in later.
            currentLcation = gpsTracker.getLastLocation();
            // Only connects before the first search response start a search; later connects on
            // each resume just refresh the stored location.
            if (isFirstTimeLoad()){
                callSearchOutlet();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Searches with the current keyword, catID, mallID, page and coordinate. For example, the
     * first call sends per_page 10, page 1, an empty keyword, null filter IDs and user_coordinate
     * {lat, lng} as strings. The reply comes back through onNetworkResponseSuccess or one of the
     * error callbacks.
     */
    protected void callSearchOutlet() {
        String strKeySearch = edSearch.getText().toString().trim();
        showLoading(getString(R.string.loading));

        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("per_page", PAGE_CAP);
        // Without the reset, the request uses the page the previous success advanced to, which is
        // how load-more fetches the next page.
        if (firstPageSearch) {
            currentPageIndex = 1;
        }
        mapData.put("page", currentPageIndex);
        mapData.put("keyword", strKeySearch);
        mapData.put("category_id", catID);
        mapData.put("mall_id", mallID);
        if (null != currentLcation) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", String.valueOf(currentLcation.getLatitude()));
                jsonObject.put("lng", String.valueOf(currentLcation.getLongitude()));
                mapData.put("user_coordinate", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_SEARCH_OUTLET), mapData));

    }

    /**
     * Builds the same request as callSearchOutlet, but takes the filter IDs as arguments. The
     * spinner listeners pass the fields they have just set, so both methods send the same map.
     */
    protected void filterList(String catID,String mallID) {
        String strKeySearch = edSearch.getText().toString().trim();
        showLoading(getString(R.string.loading));

        HashMap<String, Object> mapData = new HashMap<>();
        mapData.put("per_page", PAGE_CAP);
        if (firstPageSearch) {
            currentPageIndex = 1;
        }
        mapData.put("page", currentPageIndex);
        mapData.put("keyword", strKeySearch);
        mapData.put("category_id",catID);
        mapData.put("mall_id",mallID);


        if (null != currentLcation) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", String.valueOf(currentLcation.getLatitude()));
                jsonObject.put("lng", String.valueOf(currentLcation.getLongitude()));
                mapData.put("user_coordinate", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_SEARCH_OUTLET), mapData));

    }

    @Override
    public void onLoadMore(int page) {
        if (!isNetworkFailed) {
            callSearchOutlet();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!adapter.data.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("outletItem", adapter.data.get(position));
            bundle.putString("merchantid", adapter.data.get(position).getMerchantId());
            bundle.putString("couponcount", adapter.data.get(position).getCouponCount());
            bundle.putStringArrayList("categoryname", (ArrayList<String>) adapter.data.get(position).getCategoryname());
            Log.i("categoryname",String.valueOf(adapter.data.get(position).getCategoryname()));
            openOutletDetail(bundle);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Same path as the keyboard search action and the right-hand button: a new result set,
            // and an error on an empty keyword.
            case R.id.btn_search:
                firstPageSearch = true;
                if (TextUtils.isEmpty(edSearch.getText().toString().trim())) {
                    showError(getString(R.string.please_fill_search_key_world), null);
                } else {
                    callSearchOutlet(
                    );
                }
                break;
            // Opens the map for the whole loaded list with position -1. If no adapter exists yet,
            // the bundle has no outlet list.
            case R.id.btnMyLocation:
                Bundle bundle = new Bundle();
                bundle.putInt(POSITION, -1);
                if (adapter != null) {
                    bundle.putParcelableArrayList(OULET_KEY, adapter.data);
                }
                bundle.putString(NAME, OutLetListActivity.class.getName());
                openMapOutLet(bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChange(Location location) {
        if (currentLcation == null) {
            this.currentLcation = location;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRightButtonClick() {
        firstPageSearch = true;
        if (TextUtils.isEmpty(edSearch.getText().toString().trim())) {
            showError(getString(R.string.please_fill_search_key_world), null);
        } else {
            callSearchOutlet();
        }

    }

    /**
     * Row adapter. getCount and getItem read its own data field instead of ArrayAdapter's internal
     * list, so setData changes the displayed rows. After updateListAdapter, this field is the same
     * list object as the activity's data.
     */
    public class PartcipatingAdapter extends ArrayAdapter<OutletModel> {
        ArrayList<OutletModel> data;
        Context context;
        /**
         * Selection flags keyed by row position, not by outlet. Positions with no entry count as
         * unselected, because every read goes through Boolean.TRUE.equals.
         */
        private HashMap<Integer, Boolean> isSelected;

        public PartcipatingAdapter(Context context, int resource, ArrayList<OutletModel> data) {
            super(context, resource, data);
            this.data = data;
            this.context = context;
            isSelected = new HashMap<>();
            clearSelectList();
        }

        /**
         * Sets positions 0 to size - 1 to unselected and redraws.
         */
        public void clearSelectList() {
            for (int i = 0; i < data.size(); i++) {
                isSelected.put(i, false);
            }
            notifyDataSetChanged();
        }

        /**
         * Marks every position whose server ID matches any of the given outlets, so duplicate IDs
         * in data are all marked.
         */
        public void setSelected(ArrayList<OutletModel> arrayList) {
            for (OutletModel item : arrayList) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getServerID() == item.getServerID())
                        isSelected.put(i, true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the selected outlets in list order.
         */
        public ArrayList<OutletModel> getSelectedOutlets() {
            ArrayList<OutletModel> arrayList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (Boolean.TRUE.equals(isSelected.get(i)))
                    arrayList.add(data.get(i));
            }
            return arrayList;
        }

        /**
         * Replaces the rows but leaves isSelected unchanged, so selection flags stay with
         * positions, not with outlets.
         */
        public void setData(ArrayList<OutletModel> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public ArrayList<OutletModel> getData(){
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public OutletModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            final OutletModel item = getItem(position);
            ParticipatingHolder holder;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.item_participating_list2, null);
                holder = new ParticipatingHolder();

                holder.ivLike = (ImageView) rowView.findViewById(R.id.ivLike);
                holder.btnSelect = (TextView) rowView.findViewById(R.id.btnSelect);
                holder.llPinPoint = (LinearLayout) rowView.findViewById(R.id.llPinPoint);
                holder.imThumbnail = (ImageView) rowView.findViewById(R.id.imThumbnail);
                holder.tvDistance = (TextView) rowView.findViewById(R.id.tvDistance);
                holder.tvSummary = (TextView) rowView.findViewById(R.id.tvSummary);
                holder.tvTitle = (TextView) rowView.findViewById(R.id.tvTutorialTitle);
                holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
                holder.vouchercount = (TextView) rowView.findViewById(R.id.vouchercount);
                holder.vouchername = (TextView) rowView.findViewById(R.id.vouchername);
                holder.vouchersname = (TextView) rowView.findViewById(R.id.vouchersname);
                holder.llvoucherlayout = (LinearLayout) rowView.findViewById(R.id.voucherlayout);

                Log.d("countdata",String.valueOf(getCount()));

                holder.llvoucherlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outlet details go only to analytics and to toVoucherBundle;
                        // Voucherlistnew is started without extras.
                        OutletModel outlet = getItem((Integer) v.getTag());
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", outlet.getMerchantId());
                        bundle.putString("item_name", outlet.getShopName());
                        bundle.putString("merchantId", outlet.getMerchantId());
                        bundle.putString("shopName", outlet.getShopName());
                        bundle.putString("mall_id", outlet.getMall());
                        bundle.putInt("serverID", outlet.getServerID());
                        toVoucherBundle = bundle;
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        mFirebaseAnalytics.logEvent("outlet_list_voucher_clicks_total_no", bundle);
                        Intent intent1 = new Intent(context, Voucherlistnew.class);
                        startActivity(intent1);
                    }
                });
                rowView.setTag(holder);
            } else {
                holder = (ParticipatingHolder) rowView.getTag();
            }
            holder.llvoucherlayout.setTag(position);
            // For a logged-in user, the like flag is recomputed from the user's stored likes on
            // every bind. This overrides flags set in onActivityResult. When logged out, the flag
            // is left as it is.
            boolean isLoggedIn = !TextUtils.isEmpty(PrefUtil.getUserId(context));
            if (isLoggedIn) {
                UserModel currentUser = UserHandler.getInstance(context).getCurrentUser();
                if (currentUser.checkLike(String.valueOf(item.getServerID()), context)) {
                    item.setIsLiked(true);
                } else {
                    item.setIsLiked(false);
                }
            }

            // A nonzero server distance is shown as given. Otherwise, with a known location, the
            // distance in metres is divided by 1000 and rounded to 2 places. For example, 1534.6 m
            // becomes 1.5346 before rounding. The result is saved to the model, so later binds
            // take the first branch. With no location, a progress bar shows in its place.
            if (item.getDistance() != 0) {
                double distance = Util.roundDouble(item.getDistance(), 2);
                holder.tvDistance.setText(distance + " " + getString(R.string.km));
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                if (currentLcation != null) {
                    Location shopLocation = new Location("");
                    shopLocation.setLatitude(item.getLatitude());
                    shopLocation.setLongitude(item.getLongitude());

                    double distance = getDistanceBetweenTwoPoints(shopLocation.getLatitude(), shopLocation.getLongitude(),
                            currentLcation.getLatitude(), currentLcation.getLongitude());
                    distance = distance / 1000;
                    double distanceInKm = Util.roundDouble(distance, 2);
                    holder.tvDistance.setText(distanceInKm + " " + getString(R.string.km));
                    item.setDistance(distanceInKm);
                    // Persists the computed distance for the model.
                    item.update(OutLetListActivity.this);
                    holder.tvDistance.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);

                } else {
                    // show loading
                    holder.tvDistance.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            }
           try {
               // A count of "0" hides the voucher layout. A count of "1" shows the vouchername
               // label, and any other count shows the vouchersname label.
               if (!item.getCouponCount().equals("0")) {
                   if (item.getCouponCount()!= null) {
                       holder.llvoucherlayout.setVisibility(View.VISIBLE);
                       if (item.getCouponCount().equals("1")) {
                           holder.vouchername.setVisibility(View.VISIBLE);
                           holder.vouchersname.setVisibility(View.GONE);
                       } else {
                           holder.vouchersname.setVisibility(View.VISIBLE);
                           holder.vouchername.setVisibility(View.GONE);
                       }
                   }
               } else {
                   holder.llvoucherlayout.setVisibility(View.GONE);
               }
           }catch (Exception e){
               e.printStackTrace();
               Log.e("Outlet",e.getMessage());
           }
            // The count text is set whether or not the voucher layout is visible.
            holder.vouchercount.setText(item.getCouponCount() + " ");

            holder.tvTitle.setText(item.getShopName());
            holder.tvSummary.setText(item.getAddress() + ", " + item.getPostalCode());
            if (!TextUtils.isEmpty(item.getThumnail())) {
                CustomImageLoader.display(item.getThumnail(), holder.imThumbnail);
            } else {
                holder.imThumbnail.setImageResource(R.drawable.placeholder);
            }
            if (item.isLiked()) {
                holder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.love_liked));
            } else {
                holder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.love_like));
            }
            // When logged out, a dialog offers the login page and nothing changes. When logged in,
            // the flag flips and the row redraws first, then the like is stored or removed through
            // the current user model.
            holder.ivLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isLoggedIn = !TextUtils.isEmpty(PrefUtil.getUserId(context));
                    if (!isLoggedIn) {
                        showMessage(getString(R.string.title_warning),
                                getString(R.string.outlet_alert_login_to_like),
                                DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                }), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        openLoginPage(true);
                                    }
                                })
                        );
                        return;
                    }
                    UserModel currentUser = UserHandler.getInstance(context).getCurrentUser();
                    if (item.isLiked()) {
                        item.setIsLiked(false);
                        notifyDataSetChanged();
                        currentUser.removeRelationFavotite(String.valueOf(item.getServerID()), context);
                    } else {
                        item.setIsLiked(true);
                        notifyDataSetChanged();
                        currentUser.likeStore(item, context);
                    }
                }
            });
            // Opens the map with only this outlet, passing its row position.
            holder.llPinPoint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapOutletActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<OutletModel> arrList = new ArrayList<>();
                    arrList.add(item);
                    bundle.putParcelableArrayList(OULET_KEY, arrList);
                    bundle.putInt(POSITION, position);
                    bundle.putString(NAME, OutLetListActivity.class.getName());
                    openMapOutLet(bundle);
                }
            });

            // Selection mode replaces the like icon with a checkbox. Selecting a row likes the
            // outlet and deselecting it removes the like, so the selection and the favourites stay
            // in step.
            if (fromRecommendedOutlet) {
                holder.btnSelect.setVisibility(View.VISIBLE);
                holder.ivLike.setVisibility(View.GONE);
                // The checkbox style is applied only once the selection map has entries.
                if (isSelected.size() > 0) {
                    if (Boolean.TRUE.equals(isSelected.get(position))) {
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                        holder.btnSelect.setTextColor(getResources().getColor(R.color.common_text_color_red));
                    } else {
                        holder.btnSelect.setTextColor(getResources().getColor(R.color.text_hint_color));
                        holder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox, 0, 0, 0);
                    }
                }
                holder.btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Boolean.TRUE.equals(isSelected.get(position))) { // select --> deselect
                            isSelected.put(position, false);

                            if (item.isLiked()) { // liked --->dislike
                                item.setIsLiked(false);
                                UserModel currentUser = UserHandler.getInstance(context).getCurrentUser();
                                currentUser.removeRelationFavotite(String.valueOf(item.getServerID()), context);
                            }
                        } else { // deselect ----> select
                            isSelected.put(position, true);

                            if (!item.isLiked()) { //dislike ----> like
                                item.setIsLiked(true);
                                UserModel currentUser = UserHandler.getInstance(context).getCurrentUser();
                                currentUser.likeStore(item, context);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.ivLike.setVisibility(View.VISIBLE);
            }

            return rowView;
        }

        /**
         * Location.distanceBetween writes the distance in metres to result[0]; only that value is
         * returned.
         */
        public double getDistanceBetweenTwoPoints(double lat1,
                                                  double lng1, double lat2, double lng2) {
            float[] result = new float[2];
            Location.distanceBetween(lat1, lng1, lat2, lng2, result);
            return result[0];
        }

        class ParticipatingHolder {
            ImageView imThumbnail;
            TextView tvTitle, tvDistance, tvSummary, vouchercount, vouchername, vouchersname;
            ProgressBar progressBar;
            ImageView ivLike;
            TextView btnSelect;
            LinearLayout llPinPoint, llvoucherlayout;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.checkLocation(this, myConnection);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != gpsTracker) {
            try {
                unbindService(myConnection);
            } catch (IllegalArgumentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            gpsTracker.removeGPSServiceListener(this);
            gpsTracker = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        isNetworkFailed = true;
        hideMessage();
        super.onNetworkConnectionError(error);
        getLocalData();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {

        hideMessage();
        super.onNetworkResponseError(response, error);
        if (!firstPageSearch && response.getCode() == 1000) {
            hideMessage();
        } else {
            if (adapter != null) {
                ArrayList<OutletModel> arrData = new ArrayList<>();
                adapter.setData(arrData);
            }
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        isNetworkFailed = false;
        super.onNetworkResponseSuccess(response);
        hideMessage();
        if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_OUTLET))) {
            if (currentPageIndex == 1) {
                OutletHandler outletHandler = OutletHandler.getInstance(this);
                outletHandler.deleteAll();
            }
            ArrayList<OutletModel> outlets = OutletModel.parseJsonArray(response.getJsonArrayData(), this, false);
            if (!outlets.isEmpty()) {
                for (OutletModel outletModel : outlets) {
                    outletModel.save(this);
                }
                OutletHandler outletHandler = OutletHandler.getInstance(this);
                ArrayList<OutletModel> resultList = outletHandler.getAllData(String.format("%s = ?", OutletField.LANGUAGE), new String[]{PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext())
                }, OutletField.DISTANCE + " ASC");

                updateListAdapter(resultList, true);
            }
        } else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_SEARCH_OUTLET))) {
            ArrayList<OutletModel> outlets = OutletModel.parseJsonArray(response.getJsonArrayData(), this, false);
            // Clearing this flag lets the spinners reset filters and stops GPS reconnects from
            // starting new searches.
            if (isFirstTimeLoad()) {
                setFirstTimeLoad(false);
            }

            // An empty first page shows a no-results dialog and clears the list. An empty later
            // page caps paging at the last page that had rows; for example, an empty page 4 sets
            // the max page to 3.
            if (outlets.isEmpty()) {

                if (firstPageSearch) {
                    showMessage(null, getString(R.string.error_search_outlet),
                            DialogButton.newInstance(getString(R.string.ok), null));
                    if (adapter != null) {
                        ArrayList<OutletModel> arrData = new ArrayList<>();
                        adapter.setData(arrData);
                    }

                } else {
                    lvParticipating.setMaxPage(currentPageIndex - 1);
                }

            } else {
                int addedCount = 0; // Number of unique merchants in the current locale on this page
                String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                ArrayList<OutletModel> merchantList = new ArrayList<>();
                ArrayList<Integer> currentServerId = new ArrayList<>();
                // Every row is saved locally, even one that is filtered out. Only rows in the
                // current locale with a server ID not yet seen on this page are kept. Duplicates
                // across pages are removed in updateListAdapter.
                for (OutletModel merchant : outlets) {
                    merchant.save(this);

                    if (locale.equals(merchant.getLocale())) {
                        int merchantServerId = merchant.getServerID();
                        if (!currentServerId.contains(merchantServerId)) {
                            merchantList.add(merchant);
                            currentServerId.add(merchantServerId); // Used to check duplicate record
                            addedCount++;
                        }
                    }
                }

                /* Update UI */
                updateListAdapter(merchantList, firstPageSearch);

                // For example, a first page of 10 rows sets the index to 2 and leaves paging open.
                // A later page 3 with 6 rows moves the index to 4, and the check below then sets
                // the max page to 3.
                if (firstPageSearch) {
                    currentPageIndex = 2;
                    firstPageSearch = false;
                } else {
                    currentPageIndex++;
                }
                // The raw row count, not the rows kept after the locale and duplicate checks,
                // decides whether paging ends. A short page sets the max page to the page just
                // loaded, which is currentPageIndex - 1 after the increment above.
                if (outlets.size() < PAGE_CAP) {
                    lvParticipating.setMaxPage(currentPageIndex - 1);
                }

            }
        }
    }

    /**
     * Shows every cached outlet stored for the current locale, with no sort order given, as a
     * refresh.
     */
    protected void getLocalData() {
        OutletHandler outletHandler = OutletHandler.getInstance(this);
        String cond = String.format("%s = ?", OutletField.LANGUAGE);
        String[] argVal = new String[]{PrefUtil.getLocaleCode(this)};
        updateListAdapter(outletHandler.getAllData(cond, argVal), true);
    }

    /**
     * The loading state is always cleared first. An empty input leaves the list as it was, so a
     * page whose rows all fail the locale check does not clear it. Otherwise a refresh replaces
     * the list and other calls append only outlets with new server IDs.
     */
    protected void updateListAdapter(ArrayList<OutletModel> newDatas, boolean isRefresh) {
        lvParticipating.setLoading(false);

        if (newDatas.isEmpty()) {
            return;
        }

        ArrayList<OutletModel> uniqueData = new ArrayList<>();
        if (isRefresh || this.data.isEmpty()) {
            // The list passed in becomes the activity's list itself, so later appends change it.
            this.data = newDatas;
        } else {
            // Merging checks each new row against all rows already in the list. For example,
            // existing IDs [1, 2, 3] and new rows [3, 4] append only 4.
            for (OutletModel outlet : newDatas) {
                boolean contain = false;
                for (OutletModel outletCheck : this.data) {
                    if (outlet.getServerID() == outletCheck.getServerID()) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    uniqueData.add(outlet);
                }
            }
            this.data.addAll(uniqueData);
        }
        // The adapter is read back from the list view. One is created on the first call, and after
        // that it is given the activity's list.
        adapter = (PartcipatingAdapter) lvParticipating.getAdapter();
        if (null == adapter) {
            adapter = new PartcipatingAdapter(this, R.layout.item_participating_list2, this.data);
            lvParticipating.setAdapter(adapter);
        } else {
            adapter.setData(this.data);
        }
    }

    /**
     * Switches rows to selection mode; the change shows on the next row bind.
     */
    public  void setFromRecommendedOutlet(boolean value) {
        fromRecommendedOutlet = value;
    }
}
