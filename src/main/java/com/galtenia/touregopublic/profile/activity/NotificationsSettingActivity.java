/*
 * Lets a signed-in user switch two notification kinds on or off: alerts about nearby shops, and
 * alerts about promotions and vouchers. Each switch toggle posts an update to the server. Each
 * update that succeeds triggers a profile reload, and the reload's response writes both flags into
 * PrefUtil. onResume copies the stored flags back onto the switches, so the preferences are the
 * shared state between the network replies and the screen.
 */
package com.galtenia.touregopublic.profile.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsSettingActivity extends HasBackActivity {

    /**
     * Bound in onCreate, so they are null until then. onResume reads both, so they must be set
     * before it runs.
     */
    private SwitchCompat switch_nearby_shops, switch_promotions_and_vouchers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleV2(R.string.notifications);

        switch_nearby_shops = findViewById(R.id.switch_nearby_shops);
        switch_promotions_and_vouchers = findViewById(R.id.switch_promotions_and_vouchers);

        // The lambda passes the switch's new checked state straight through as the on/off value
        // for the request.
        switch_nearby_shops.setOnCheckedChangeListener((compoundButton, b) -> updnotinearbyshop(b));

        switch_promotions_and_vouchers.setOnCheckedChangeListener((compoundButton, b) -> updnotipromoandvoucher(b));

        // Fetches the server's current flags. If there is no user token, nothing is sent and the
        // screen shows whatever PrefUtil already holds.
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        // The location name is shown only when a current location is stored. An empty or null
        // value takes the else branch and hides it.
        if (currentloc != null && !currentloc.equals("")) {
            String nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            String countryName = PrefUtil.getCountryName(getApplicationContext());
            String countryCode = PrefUtil.getCountryCode(getApplicationContext());
            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            // This runs after the show step rather than instead of it. If all three values are
            // empty strings, the name is first set and then hidden.
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }

        } else {
            hideLocationName();
        }

        //settings
        switch_nearby_shops.setChecked(PrefUtil.getEnableGetnotiNearByShop(this));
        // Both switches take their state from preferences, which the profile response keeps in
        // step with the server.
        switch_promotions_and_vouchers.setChecked(PrefUtil.getEnableGetnotiPromoandVoucher(this));

    }

    /**
     * Sends the nearby-shop flag as "onoff" "1" for checked and "0" for unchecked, along with the
     * app's version name. With no token it returns before showing the loading indicator, so
     * nothing is left spinning.
     */
    private void updnotinearbyshop(boolean b) {
        String token = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(token)) return;

        // The indicator stays up through the follow-up profile load. Only the profile response
        // hides it.
        showLoading(getString(R.string.loading));
        HashMap<String, Object> postParams = new HashMap<>();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        postParams.put("version", pInfo.versionName);
        postParams.put("onoff", (b) ? "1" : "0");

        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_UPDNOTINEARBYSHOP), postParams);
        // The token goes in a header, not in the body parameters.
        jsonRequest.addHeader("USER-TOKEN", token);
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Same steps as the nearby-shop update, but sent to the promotions-and-vouchers endpoint.
     */
    private void updnotipromoandvoucher(boolean b) {
        String token = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(token)) return;

        showLoading(getString(R.string.loading));
        HashMap<String, Object> postParams = new HashMap<>();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        postParams.put("version", pInfo.versionName);
        postParams.put("onoff", (b) ? "1" : "0");

        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_UPDNOTIPROMOANDVOUCHER), postParams);
        jsonRequest.addHeader("USER-TOKEN", token);
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Shows no loading indicator itself. On first open the profile loads silently, while after a
     * toggle it rides on the indicator the update already showed.
     */
    private void loadProfile() {
        String token = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(token)) return;

        HashMap<String, Object> postParams = new HashMap<>();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        postParams.put("version", pInfo.versionName);
        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE), postParams);
        jsonRequest.addHeader("USER-TOKEN", token);
        makeNetworkRequest(jsonRequest);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse jsonResponse) {
        // Responses are routed by comparing the request URL, ignoring case, with each endpoint.
        // Both update replies only trigger a fresh profile load, so the stored flags always come
        // from the server's reply.
        if (jsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDNOTINEARBYSHOP))) {
            Log.i("loadProfile", "onNetworkResponseSuccess");
            Log.d("logloglog", String.valueOf(jsonResponse.getJsonObjectData()));
            loadProfile();
        } else if (jsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDNOTIPROMOANDVOUCHER))) {
            Log.i("loadProfile", "onNetworkResponseSuccess");
            Log.d("logloglog", String.valueOf(jsonResponse.getJsonObjectData()));
            loadProfile();
        } else if (jsonResponse.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE))) {
            hideLoading();
            Log.i("loadProfile", "onNetworkResponseSuccess");
            JSONObject dataObj = jsonResponse.getJsonObjectData();

            Log.d("logloglog", String.valueOf(dataObj));
            try {
                // Only the string "1" turns a flag on. For example, "0" or "true" stores false. A
                // missing key throws, and the catch skips any flag not yet written.
                if ("1".equals(dataObj.getString("getnoti_nearbyshop"))) {
                    PrefUtil.setEnableGetnotiNearByShop(this, true);
                } else {
                    PrefUtil.setEnableGetnotiNearByShop(this, false);
                }
                if ("1".equals(dataObj.getString("getnoti_promoandvoucher"))) {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, true);
                } else {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, false);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // URLs not matched here are left to the base activity.
            super.onNetworkResponseSuccess(jsonResponse);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_notifications_setting;
    }


    /**
     * These hooks give the base activity fixed answers: location name, message footer state and
     * footer bar on, left button off.
     */
    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected boolean isMessageFooterState() {
        return true;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

}
