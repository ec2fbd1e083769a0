/*
 * Shows the signed-in user's favorite outlets in a list read from the local FavoriteHandler, with
 * category and mall spinners that refilter it and a keyword search that replaces it. Every load
 * ends in filterList's direct adapter update or in updateListAdapter, and both share the
 * activity's data list, which the adapter copies into its own list. onResume reloads the list and
 * hands the GPS service connection to Util.checkLocation; onPause unbinds once that service has
 * connected. The first location fix the service reports makes every row show its distance in
 * kilometres. From a row the user can unfavorite the outlet, open it on a map, open its details
 * or, when it has vouchers, open the voucher list.
 */
package com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet;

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

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.CategorySpinnerView;
import com.galtenia.database.datahandler.FavoriteHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.EdittextWithRightButton;
import com.galtenia.touregopublic.home.activity.Voucherlistnew;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own callback for load-more requests, row clicks, view clicks, GPS updates and the
 * search field's right button.
 */
public class FavoriteOutletActivity extends HasBackActivity implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener, GPSServiceListener, EdittextWithRightButton.OnRightButtonClick {
    /**
     * Bundle key for the outlet list sent to the map screen: the whole data list from the map
     * button, or a one-item list from a row's pin.
     */
    public static final String FAVORITE_OULET_KEY = "FavoriteOutletData";
    public static final String FAVORITE_STATUS = "favoriteStatus";

    private LoadMoreListView lvParticipating;
    private FavoriteAdepter adapter;
    private GPSTracker gpsTracker;
    private List<String> catnames;

    /**
     * Rows the activity knows about. filterList replaces it, updateListAdapter clears it or
     * appends to it, and unliking a row removes from it; the map bundle and onItemClick read it.
     */
    private ArrayList<FavoriteOutletModel> data = new ArrayList<FavoriteOutletModel>();

    /**
     * Never changed in this class, so onResume always asks callDataRequest for page 1, which
     * replaces the list instead of appending.
     */
    private int currentPageIndex = 1;

    /**
     * Set only by the first GPS fix; while it is null, rows show a progress bar in place of the
     * distance.
     */
    private Location currentLcation;

    private CategorySpinnerView spinerCategory;
    private CategorySpinnerView spinnerMall;

    private LinearLayout btnOpenMap;
    private EditText edSearch;
    /**
     * Both filter ids are null until a spinner fires, then hold either "" for the two leading
     * positions or the selected id as a string.
     */
    private String catId;
    private String mallID;

    private LinearLayout lyFilterBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        setTitle(R.string.menu_favourite_shops);

        lvParticipating = (LoadMoreListView) findViewById(R.id.lvParticipating);
        spinerCategory = (CategorySpinnerView) findViewById(R.id.spinnerCategory);
        spinnerMall = (CategorySpinnerView) findViewById(R.id.spinnerMall);

        lyFilterBar = (LinearLayout) findViewById(R.id.filter_bar);
        lyFilterBar.setVisibility(View.VISIBLE);

        edSearch = (EditText) findViewById(R.id.ed_search);
        lvParticipating.setMaxPage(5);
        lvParticipating.setLoadMoreListener(this);
        lvParticipating.setOnItemClickListener(this);

        btnOpenMap = (LinearLayout) findViewById(R.id.btnMyLocation);
        btnOpenMap.setOnClickListener(this);
        btnOpenMap.setVisibility(View.VISIBLE);

        // Runs before the spinners have fired, so both filter ids are still null; with no adapter
        // yet, a non-empty result goes through updateListAdapter, which installs the adapter.
        filterList(catId,mallID);

        spinerCategory.setDefaultItemText(R.string.category_spinner_hint);
        spinerCategory.setReceiptCategory();
        spinerCategory.setReceiptCategory(R.string.category_spinner_hint,
                R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);

        spinerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 clear the category filter. A higher position is shifted down
                // by one for the lookup, so position 3 uses getCategoryId(2).
                if (position > 1) {
                    catId = String.valueOf(spinerCategory.getCategoryId(position - 1));
                    filterList(catId,mallID);
                } else {
                    catId = "";
                    filterList(catId,mallID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerMall.setDefaultItemText(R.string.mall);
        spinnerMall.setMallCategory();
        spinnerMall.setMallCategory(R.string.mall,
                R.layout.spinner_category_row_nothing_selected, R.layout.spinner_item_category);

        spinnerMall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 1) {
                    // Same shift as the category spinner: position 2 takes the mall id from
                    // getCategoryId(1).
                    mallID = String.valueOf(spinnerMall.getCategoryId(position - 1));
                    filterList(catId,mallID);
                } else {
                    mallID = "";
                    filterList(catId,mallID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only the keyboard's search action is consumed; any other action returns false so the
        // system keeps its default handling.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFavorite();
                    handled = true;
                }
                return handled;
            }
        });
        // The search button is routed through onClick, which calls the same searchFavorite as the
        // keyboard action and the right button.
        findViewById(R.id.btn_search).setOnClickListener(this);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_participating_list;
    }

    /**
     * Load-more requests do nothing; the list always holds the full favorite set that the handler
     * returns in one call.
     */
    @Override
    public void onLoadMore(int page) {
    }

    /**
     * Does nothing when no user id is stored. The handler's filtered result becomes the data list
     * itself. An existing adapter gets it through setData, so an empty result empties the rows.
     * Without an adapter, a copy is passed, because updateListAdapter clears data before adding:
     * passing the same list would clear it and then add nothing.
     */
    private void filterList(String catid,String mallid)
    {
        if (!TextUtils.isEmpty(PrefUtil.getUserId(this))) {

            ArrayList<FavoriteOutletModel> data = FavoriteHandler.getInstance(getApplicationContext()).getFavoriteFilterFromUser(PrefUtil.getUserId(this),catid,mallid);
            this.data = data;
            if (adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                updateListAdapter(new ArrayList<FavoriteOutletModel>(data), true);
            }
        }
    }

    /**
     * Loads the unfiltered favorites for the stored user. The loading flag set here is cleared at
     * the start of updateListAdapter.
     */
    private void callDataRequest(int page) {
        lvParticipating.setLoading(true);
        if (!TextUtils.isEmpty(PrefUtil.getUserId(this))) {

            ArrayList<FavoriteOutletModel> data = FavoriteHandler.getInstance(this).getFavoriteStoreFromUser(PrefUtil.getUserId(this));
            // Page 1 clears the existing rows first, so repeated resumes do not duplicate
            // favorites.
            updateListAdapter(data, page == 1);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The map button sends position -1, unlike the pin click, which sends the row index.
            case R.id.btnMyLocation: {
                Bundle bundle = new Bundle();
                bundle.putInt("position", -1);
                bundle.putString("name", FavoriteOutletActivity.class.getName());
                // The list is attached only once an adapter exists, which takes at least one
                // non-empty load.
                if (adapter != null) {
                    bundle.putParcelableArrayList(FAVORITE_OULET_KEY, data);
                }
                openMapOutLet(bundle);
            }
            break;
            case R.id.btn_search: {
                searchFavorite();
            }
            break;
        }
    }

    @Override
    public void onLocationChange(Location location) {
        // Only the first fix is kept; later updates are ignored, so distances do not refresh while
        // the screen stays open. The redraw makes the visible rows swap their progress bars for
        // distances.
        if (currentLcation == null) {
            currentLcation = location;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * A blank keyword (after trimming) or a search with no matches shows an error and leaves the
     * current rows in place. A search with matches replaces the rows as a first page. Spinner
     * filters are not applied to search results.
     */
    public void searchFavorite() {
        String keyWord = edSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            showError(getString(R.string.please_fill_search_key_world), null);
        } else {
            ArrayList<FavoriteOutletModel> searchList = FavoriteHandler.getInstance(this).getFavoriteBySearch(PrefUtil.getUserId(this), keyWord);

            if (searchList.isEmpty()) {
                showError(getString(R.string.no_matching_shop_found), null);
            } else {
                updateListAdapter(searchList, true);
            }
        }
    }

    @Override
    public void onRightButtonClick() {
        searchFavorite();
    }

    public double getDistanceBetweenTwoPoints(double lat1, double lng1, double lat2, double lng2) {

        float[] results = new float[2];
        // distanceBetween writes the distance in metres into results[0] (and the initial bearing
        // into results[1]), so this returns metres.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);

        return results[0];

    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // callDataRequest first loads all favorites, then filterList reapplies the current spinner
        // filters, so the screen ends on the filtered set. With no previous selection both ids are
        // null.
        if (!isRequireLogin()) {
            callDataRequest(currentPageIndex);
            filterList(catId,mallID);
        }
        // gpsTracker is set only when myConnection reports a connected service, which is what
        // onPause checks before unbinding.
        Util.checkLocation(this, myConnection);
    }

    /**
     * Unbind service and remove listener
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding a connection that was never bound throws IllegalArgumentException, so it is
        // done only after onServiceConnected has set gpsTracker.
        if (gpsTracker != null) {
            unbindService(myConnection);
            gpsTracker.removeGPSServiceListener(this);
        }
    }

    /**
     * Clears the loading flag even when the input is empty. An empty input then returns at once,
     * leaving the current rows and adapter untouched. isFirstPage decides whether the rows are
     * replaced or appended.
     */
    protected void updateListAdapter(ArrayList<FavoriteOutletModel> arrParticipates, boolean isFirstPage) {
        lvParticipating.setLoading(false);
        if (arrParticipates.isEmpty()) {
            return;
        }

        if (isFirstPage)
            data.clear();
        data.addAll(arrParticipates);

        // Reads the adapter back from the list view, so a list without an adapter yet gets a new
        // one holding the data list's contents.
        adapter = (FavoriteAdepter) lvParticipating.getAdapter();

        if (adapter == null) {
            adapter = new FavoriteAdepter(this);
            adapter.setData(data);
            lvParticipating.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On connect, registers this activity for location updates and starts tracking. On disconnect,
     * unregisters and drops the reference, which also stops onPause from unbinding.
     */
    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            gpsTracker = ((GPSTracker.MyBinder) service).getService();
            gpsTracker.addGPSServiceListener(FavoriteOutletActivity.this);
            gpsTracker.startGettingLocation();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            gpsTracker.removeGPSServiceListener(FavoriteOutletActivity.this);
            gpsTracker = null;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The row index is used directly on data, whose order matches the adapter because setData
       // copies data in order.
       String catid=String.valueOf(data.get(position).getCategoryname());
       List<String> categoryNames=data.get(position).getCategoryname();
        ArrayList<String> strings = new ArrayList<String>();
        // Converts each category name to a String, so the bundle gets a plain ArrayList<String>
        // even if the model's list is typed more loosely.
        for(int i=0;i< categoryNames.size();i++){

            strings.add(String.valueOf(categoryNames.get(i)));
        }
       Log.i("catidjajshs",String.valueOf(strings));

        Bundle bundle = new Bundle();
        // The details screen gets the whole outlet plus its merchant id, coupon count and category
        // names as separate extras.
        bundle.putParcelable("outletItem",data.get(position));
        bundle.putString("merchantid",data.get(position).getMerchantid());
        bundle.putString("couponcount",data.get(position).getCouponCount());
        bundle.putStringArrayList("categoryname",strings);
        openOutletDetail(bundle);
    }

    /**
     * ArrayAdapter over its own internal list, filled from the activity's data by setData. Rows
     * are recycled, with a holder object kept in each row view's tag.
     */
    class FavoriteAdepter extends ArrayAdapter<FavoriteOutletModel> {

        public FavoriteAdepter(Context context) {
            super(context, R.layout.item_participating_list2);
        }

        /**
         * ArrayAdapter keeps its own list, so this copies the given rows. That is why unliking a
         * row must remove it from both this adapter and the activity's data.
         */
        public void setData(ArrayList<FavoriteOutletModel> data) {
            clear();
            addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Caches a row's child views, so a recycled row skips the findViewById calls.
         */
        class ParticipatingHolder {
            ImageView ivLike;
            LinearLayout llPinPoint;
            ImageView imThumbnail;
            TextView tvDistance;
            TextView tvSummary;
            TextView tvTitle;
            TextView vouchercount;
            TextView vouchername;
            TextView vouchersname;
            LinearLayout llvoucherlayout;
            ProgressBar progressBar;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FavoriteOutletModel item = getItem(position);

            ParticipatingHolder holder;

            // Inflates and wires a row only when there is none to recycle. The voucher click
            // listener uses no row data, so attaching it once per row view is enough.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_participating_list2, null);

                holder = new ParticipatingHolder();
                holder.ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
                holder.llPinPoint = (LinearLayout) convertView.findViewById(R.id.llPinPoint);
                holder.imThumbnail = (ImageView) convertView.findViewById(R.id.imThumbnail);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
                holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTutorialTitle);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.vouchercount=(TextView) convertView.findViewById(R.id.vouchercount);
                holder.vouchername=(TextView) convertView.findViewById(R.id.vouchername);
                holder.vouchersname=(TextView) convertView.findViewById(R.id.vouchersname);
                holder.llvoucherlayout=(LinearLayout)convertView.findViewById(R.id.voucherlayout);
                holder.llvoucherlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a login, opens the login screen and finishes this activity;
                        // otherwise opens the voucher list.
                        if (!PrefUtil.isLogIn(getApplicationContext())) {
                            Intent myIntent =new Intent(FavoriteAdepter.this.getContext(),LoginActivity.class);
                            startActivity(myIntent);
                            finish();
                        } else {
                            Intent voucherListIntent = new Intent(getApplicationContext(), Voucherlistnew.class);
                            startActivity(voucherListIntent);
                        }
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (ParticipatingHolder) convertView.getTag();
            }
            // The outlet's coordinates are copied into a Location to measure metres to the user's
            // fix, then converted to kilometres and rounded to two places. For example, 12345
            // metres becomes 12.345 before rounding. The rounded value is also stored on the item,
            // so it travels with the item into bundles.
            if (currentLcation != null) {
                double latitude, longitude;
                // The provider name is unused; only the coordinates set below feed the distance.
                Location locationA = new Location("");
                if (item != null) {
                    latitude = item.getLatitude();
                } else {
                    latitude = 0;
                }
                locationA.setLatitude(latitude);
                longitude = item.getLongitude();
                locationA.setLongitude(longitude);
                Location userLocation = currentLcation;
                double distance = getDistanceBetweenTwoPoints(locationA.getLatitude(), locationA.getLongitude(), userLocation.getLatitude(), userLocation.getLongitude());
                distance = Util.roundDouble(distance / 1000.0, 2);
                holder.tvDistance.setText(distance + " " + getString(R.string.km));
                item.setDistance(distance);
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.tvDistance.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // A missing coupon count hides the voucher block like an empty one. Any exception is
            // logged.
            try {
                // A missing count, "0" or "" hides the voucher block.
                if (TextUtils.isEmpty(item.getCouponCount())||item.getCouponCount().equals("0")) {

                    holder.llvoucherlayout.setVisibility(View.GONE);

                }
                else {

                    holder.llvoucherlayout.setVisibility(View.VISIBLE);
                    // A count of "1" shows the singular voucher label; any other count shows the
                    // plural one.
                    if(item.getCouponCount().equals("1")){
                        holder.vouchername.setVisibility(View.VISIBLE);
                        holder.vouchersname.setVisibility(View.GONE);
                    }
                    else {
                        holder.vouchersname.setVisibility(View.VISIBLE);
                        holder.vouchername.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Outlet", e.getMessage());
            }
            // The count text is set even when the voucher block is hidden, followed by a space
            // before the label.
            holder.vouchercount.setText(item != null && item.getCouponCount() != null ? item.getCouponCount()+" " : null);

            holder.tvTitle.setText(item != null ? item.getShopName() : null);
            // The summary line is the address, a comma and the postal code.
            holder.tvSummary.setText(item.getAddress()+", "+item.getPostalCode());

            // Without a thumbnail URL the placeholder is set explicitly, so a recycled row does
            // not keep the previous outlet's image.
            if (!TextUtils.isEmpty(item.getThumnail()))
                CustomImageLoader.display(item.getThumnail(), holder.imThumbnail);
            else {
                holder.imThumbnail.setImageResource(R.drawable.placeholder);
            }
            // Every row here is a favorite, so the heart always shows the liked state. The tag
            // holds the item, and the click handler reads the row's item from it.
            holder.ivLike.setVisibility(View.VISIBLE);
            holder.ivLike.setTag(item);
            holder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.love_liked));
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favorite relation is removed through the current user first. The row is
                    // then dropped from the adapter's own list and from the activity's data list.
                    UserHandler.getInstance(getContext()).getCurrentUser().removeRelationFavotite(String.valueOf(item.getServerID()),getContext());
                    final FavoriteOutletModel item = (FavoriteOutletModel) v.getTag();
                    FavoriteOutletActivity.this.adapter.remove(item);
                    FavoriteOutletActivity.this.data.remove(item);
                    FavoriteAdepter.this.notifyDataSetChanged();
                }
            });
            // Sends only this row's outlet, with its row position, to the map screen.
            holder.llPinPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FavoriteAdepter.this.getContext(), MapOutletActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<FavoriteOutletModel> ary = new ArrayList<>();
                    ary.add(item);
                    bundle.putParcelableArrayList(FAVORITE_OULET_KEY, ary);
                    bundle.putInt("position", position);
                    bundle.putString("name", FavoriteOutletActivity.class.getName());
                    openMapOutLet(bundle);
                }
            });

            // Logs the row's category names each time the row is drawn.
            Log.i("abcdefgh",item.getCategoryname().toString());

            return convertView;
        }

    }
}
