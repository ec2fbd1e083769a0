/*
 * Shows outlets on a map page loaded into a WebView and lets the page toggle likes through a
 * JavaScript bridge. onCreate fills ids and likeStatus from either OutletData or
 * FavoriteOutletData in the intent. When the GPS service connects with a last location,
 * loadMapData sends those ids with their like flags, the locale and the coordinates as request
 * headers. The page calls onClickLike, which records the new flag and updates the matching model
 * through the current user. On back, the liked ids are returned as the activity result.
 */
package com.galtenia.touregopublic.participatingmechant.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.service.GPSServiceListener;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapOuletWebviewActivity extends HasBackActivity implements GPSServiceListener {
    /**
     * Header names that loadMapData attaches to the map request.
     */
    private static final String HEADER_LNG = "long-current-user";
    private static final String HEADER_LAT = "lat-current-user";
    private static final String HEADER_OUTLET_IDS = "outlets";
    private static final String HEADER_LANGUAGE = "language";
    private GPSTracker gpsTracker;
    /**
     * Stay 0.0 until the GPS service supplies a location, and are sent as string headers.
     */
    double lat, lng ;
    WebView wvMapLoad;
    /**
     * Outlet server IDs in intent order, so positions match outletData or favoriteOutletData;
     * onLikeClick relies on this through indexOf.
     */
    ArrayList<Integer> ids;
    /**
     * Set only while onClickLike runs, and reset to -1 afterwards.
     */
    Integer clickedId ;
    boolean clickedStatus ;
    /**
     * Current like flag for each outlet server ID; it is serialized into the map request and read
     * on back to build the result.
     */
    HashMap<Integer, Boolean>likeStatus;
    private ArrayList<OutletModel> outletData;
    private ArrayList<FavoriteOutletModel> favoriteOutletData;
    private ArrayList<Integer> removeFavoriteIds = new ArrayList<>();

    /**
     * Makes only the first onPageFinished clear the loading indicator, so later in-page loads do
     * not call hideMessage again.
     */
    private boolean isFirstLoad = true;

    private boolean isOutletActivity = false;
    /**
     * Starts with no clicked outlet (-1) and empty collections, which onCreate then fills.
     */
    public MapOuletWebviewActivity() {
        ids = new ArrayList<>();
        clickedId = -1;
        clickedStatus = false;
        likeStatus = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.map));
        wvMapLoad = findViewById(R.id.wvMap);
        wvMapLoad.setWebViewClient(new CustomWebClient());
        wvMapLoad.getSettings().setJavaScriptEnabled(true); // enable javascript
        // The page reaches onClickLike through the name AndroidInterface.
        wvMapLoad.addJavascriptInterface(new WebAppInterface(this), "AndroidInterface");
        // The indicator stays up until the first page load finishes.
        showLoading();
        Bundle args = getIntent().getExtras();
            // The name extra picks the source. The outlet list path passes OutletData, where each
            // outlet keeps its own like flag. Any other caller passes FavoriteOutletData, where
            // every outlet starts liked.
            if(args.getString("name")!=null && args.getString("name").equals(OutLetListActivity.class.getName())){
                isOutletActivity = true;
                outletData = args.getParcelableArrayList("OutletData");
            if(outletData != null)
                for (OutletModel data:outletData
                     ) {
                    ids.add(data.getServerID());
                    likeStatus.put(data.getServerID(),data.isLiked());
                }
        }else{
                favoriteOutletData = args.getParcelableArrayList("FavoriteOutletData");
                if(favoriteOutletData != null)
                for (FavoriteOutletModel data:favoriteOutletData
                     ) {
                    ids.add(data.getServerID());
                    likeStatus.put(data.getServerID(),true);
                }
            }

        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(this).logEvent("Outlet_Map_Screen", params);
    }

    /**
     * Builds one entry for each id, in ids order. For example, ids [5, 9] with only 9 liked gives
     * [{"id":5,"liked":0},{"id":9,"liked":1}]. That JSON goes in the outlets header, not in the
     * URL.
     */
    private void loadMapData() {

        Gson gson = new Gson();
        // TypeToken keeps the generic list type so Gson serializes the entries as RequestMapModel.
        Type mapType = new TypeToken<ArrayList<RequestMapModel>>() {
        }.getType();
        ArrayList<RequestMapModel> listRequest = new ArrayList<>();
        try {
            for (Integer id : ids) {
                RequestMapModel model = new RequestMapModel();
                model.setId(id);
                // Turns the Boolean flag into the 1 or 0 that the liked field carries.
                model.setIsLiked(likeStatus.get(id) ? 1:0);
                listRequest.add(model);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        String outletsJson = gson.toJson(listRequest, mapType);

        Map<String, String> myHeaders = new HashMap<>();
        // The locale stored in preferences is sent in the language header.
        String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        myHeaders.put("Content-Type", "application/json");
        myHeaders.put(HEADER_LANGUAGE, locale);
        myHeaders.put(HEADER_LAT, String.valueOf(lat));
        myHeaders.put(HEADER_LNG, String.valueOf(lng));
        myHeaders.put(HEADER_OUTLET_IDS, outletsJson);
        // The extra headers go with this initial load request.
        wvMapLoad.loadUrl(APIConstants.getApi(APIConstants.API_LOAD_WEB_MAP_OUTLET),myHeaders);

    }

    private class CustomWebClient extends WebViewClient {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            if(isFirstLoad){
                 isFirstLoad = false;
                 hideMessage();
            }

        }

    }

    /* An instance of this class will be registered as a JavaScript interface */
    private class WebAppInterface {
        Context mContext;

        /* Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from page JavaScript with the outlet id as a string and its current flag. If the
         * user is not logged in, it offers a dialog whose OK button opens login, and returns false
         * with nothing changed. Otherwise it inverts the flag, so ("12", true) stores 12 -> false,
         * then lets onLikeClick update the model.
         */
        @JavascriptInterface
        public boolean onClickLike(String outletId, boolean isLiked) {
            if(!PrefUtil.isLogIn(MapOuletWebviewActivity.this)){
                showMessage(
                        getString(R.string.title_warning),
                        getString(R.string.outlet_alert_login_to_like),
                        DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //DO NOTHING
                            }
                        }),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Open login page
                                openLoginPage(true);
                            }
                        }) );
                return false;
            }
             // Integer.parseInt throws NumberFormatException if the page sends a non-numeric id.
             clickedId = Integer.parseInt(outletId);

            clickedStatus = !isLiked;
            likeStatus.put(clickedId, clickedStatus);
            onLikeClick(clickedId);
            clickedId = -1;
            return true;

        }

    }

    @Override
    public void onLocationChange(Location loc) {
        Location location = gpsTracker.getLastLocation();
        lat =  location.getLatitude();
        lng = location.getLongitude();
    }

    /**
     * Finds the model at the same index as id in ids and flips its own isLiked. Unliking calls
     * removeRelationFavotite. Liking calls likeStore with the OutletModel, or likeNotStore with
     * the id string. Returns without change when there is no current user.
     */
    private void onLikeClick(int id) {

        UserModel currentUser = UserHandler.getInstance(this).getCurrentUser();
        if (currentUser == null)
            return;
        // A non-empty outletData means the outlet list source; otherwise favoriteOutletData is
        // used.
        if(outletData!=null && outletData.size()>0) {
            int indexData = ids.indexOf(id);
            OutletModel data = outletData.get(indexData);
            if (data.isLiked()) {
                data.setIsLiked(false);
                currentUser.removeRelationFavotite(String.valueOf(data.getServerID()), this);
            } else {
                data.setIsLiked(true);
                currentUser.likeStore(data, this);
            }

        }else{
            int indexData = ids.indexOf(id);
            FavoriteOutletModel data = favoriteOutletData.get(indexData);
            if (data.isLiked()) {
                data.setIsLiked(false);
                currentUser.removeRelationFavotite(String.valueOf(data.getServerID()), this);
            } else {
                data.setIsLiked(true);
                currentUser.likeNotStore(String.valueOf(data.getServerID()), this);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gpsTracker != null) {
            unbindService(myConnection);
            gpsTracker.removeGPSServiceListener(this);
            gpsTracker = null;
        }
    }

    /**
     * Puts the ids whose flag is true under favoriteStatus. For example, {3:true, 7:false} yields
     * [3]. Because likeStatus is a HashMap, the list order need not match the intent order.
     */
    protected void activitySetResult() {
        Intent returnIntent = new Intent();

        Bundle b = new Bundle();
        ArrayList<Integer> favorite = new ArrayList<>();
        for (Integer id : likeStatus.keySet()) {
            if(likeStatus.get(id)){
                favorite.add(id);
            }
        }
        b.putIntegerArrayList("favoriteStatus", favorite);
        returnIntent.putExtras(b);
        setResult(RESULT_OK, returnIntent);

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        activitySetResult();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands myConnection to Util.checkLocation on every resume, which pairs with the unbind in
        // onPause.
        Util.checkLocation(this, myConnection);
    }

    @Override
    protected int getActivityLayout() {
        return  R.layout.activity_map_outlet_webview;
    }


    /**
     * On connect, takes the tracker from the binder only when none is held, registers this
     * activity as listener and starts location updates. It then loads the map only if a last
     * location is already available.
     */
    public ServiceConnection myConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (gpsTracker == null) {
                gpsTracker = ((GPSTracker.MyBinder) service).getService();
                gpsTracker.addGPSServiceListener(MapOuletWebviewActivity.this);
                gpsTracker.startGettingLocation();
            }
            Location location = gpsTracker.getLastLocation();
            if (location != null) {
                lat =  location.getLatitude();
                lng = location.getLongitude();
                loadMapData();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection with the service disconnect unexpectedly
        }
    };
    /**
     * One entry of the outlets header JSON: the id, and liked as 0 or 1.
     */
    private class RequestMapModel {

        @SerializedName("id")
        private int id;
        @SerializedName("liked")
        private int isLiked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }



        public int getIsLiked() {
            return isLiked;
        }

        public void setIsLiked(int isLiked) {
            this.isLiked = isLiked;
        }

    }
}
