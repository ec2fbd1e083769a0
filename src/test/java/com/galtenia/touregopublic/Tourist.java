/*
 * Test helpers that put app and server state in place before a screen is driven. storeConfig,
 * signIn and hadMobileCheckOutRefund talk to the server replacement through Drive.call and store
 * what they get in the app's preferences and models, using the Robolectric application as context.
 * standAt works only on Robolectric shadows: it grants permissions, simulates a GPS fix and hands
 * a created GPSTracker's binder to bindService. hadMobileCheckOutRefund reads the token that
 * signIn stores, so it needs a signed-in member first.
 */
package com.galtenia.touregopublic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galtenia.model.MallModel;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** What the jobs' tests set up around the app: the stored start data, a signed-in member, the device's location. */
public final class Tourist {
    private Tourist() {
    }

    /** Stores the categories and malls the start flow stores from the server's configuration. */
    public static void storeConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET with no token and no body; getJSONObject throws JSONException when the reply has no
        // "data" object, which fails the calling test.
        JSONObject config = Drive.call("GET", "system/configs", null, null).getJSONObject("data");
        // Each parsed entry is cast back to its model and saved through the application context,
        // in the same way for receipt categories, categories and malls.
        for (Object m : ReceiptCategoryModel.parseJsonArray(config.optJSONArray("receiptCategories"))) ((ReceiptCategoryModel) m).save(context);
        for (Object m : GalteniaCategoryModel.parseJsonArray(config.optJSONArray("galteniaCategories"))) ((GalteniaCategoryModel) m).save(context);
        for (Object m : MallModel.parseJsonArray(config.optJSONArray("malls"))) ((MallModel) m).save(context);
    }

    /** Registers a new member on the server and stores the session as LoginActivity does; returns the user id. */
    public static String signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A "T" followed by the first eight UUID characters in upper case, for example
        // "3f9a1c0e-..." gives "T3F9A1C0E". It is used as both username and passport number, so
        // each call registers a different member.
        String passport = "T" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        JSONObject body = new JSONObject().put("username", passport).put("password", "secret1").put("email", "t@example.com").put("device", "android")
                .put("first_name", "ANNA").put("last_name", "LEE").put("dob", "1985-02-03").put("passport_number", passport).put("passport_expiry", "2035-06-30")
                .put("nationality_iso3", "KOR");
        // Register is called with no token; its "data" object holds the profile and the user_token
        // read below.
        JSONObject user = Drive.call("POST", "member/register", null, body).getJSONObject("data");
        UserModel model = UserModel.parse(user);
        model.save(context);
        // Two separate ids are stored: setlUserId takes the profile's user_id, while setUserId
        // takes the parsed model's id, which is also what the method returns.
        PrefUtil.setlUserId(context, user.getJSONObject("profile").getString("user_id"));
        PrefUtil.setUserId(context, model.getId());
        // The stored token is what hadMobileCheckOutRefund later sends as USER-TOKEN.
        PrefUtil.setUserToken(context, user.getString("user_token"));
        PrefUtil.setIsLogIn(context, true);
        return model.getId();
    }

    /** The device stands at the given place with location on; the app's GPSTracker binds and reads it. */
    public static void standAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the shadow application, so the app's permission
        // checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The fix is delivered to the shadow LocationManager for the enabled GPS provider, stamped
        // with the current time.
        shadowOf(lm).simulateLocation(here);
        // The service is created through Robolectric first, so its onCreate has run before its
        // binder is taken.
        GPSTracker tracker = Robolectric.buildService(GPSTracker.class).create().get();
        // Any later bindService to GPSTracker's component receives this tracker's binder. That is
        // how the app reads the simulated fix.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPSTracker.class), tracker.onBind(null));
    }

    /** The page a WebView gets for the URL and headers it loads. */
    public static String page(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Each header in the map is set on the connection as is.
        headers.forEach(c::setRequestProperty);
        // HttpURLConnection's getInputStream throws IOException for an error status, so a failed
        // page load fails the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The signed-in member has had a Mobile Check-Out refund, as done on the member's other device: a receipt becomes an
     * issued eTRS ticket that is stamped for a cash refund.
     */
    public static void hadMobileCheckOutRefund() throws Exception {
        // Null when no one signed in; Drive.send then sends no USER-TOKEN header.
        String token = PrefUtil.getUserToken(RuntimeEnvironment.getApplication());
        // One ticket_info holding one merchant, cashier and package with a single receipt.
        // create_date is in seconds (milliseconds / 1000), and the receipt number is random so
        // repeated runs don't clash.
        JSONArray receipts = new JSONArray("[{\"ticket_info\":[{\"merchant\":{\"id\":11},\"cashier\":{\"id\":101},\"packages\":[{\"type\":1,\"receipts\":["
                + "{\"amount\":\"250\",\"create_date\":" + System.currentTimeMillis() / 1000 + ",\"receipt_number\":\"R-" + UUID.randomUUID() + "\",\"category\":{\"id\":1,\"name\":\"Fashion\"}}]}]}]}]");
        // The receipt list goes as a JSON string under "data", not as a nested array. The first
        // ticket's id is kept for the next calls.
        String ticket = Drive.call("POST", "receipt/addListReceipt", token, new JSONObject().put("data", receipts.toString()))
                .getJSONObject("data").getJSONArray("tickets").getJSONObject(0).getString("ticketId");
        // The ticket id is again sent as a stringified one-element array. This reply is not
        // checked.
        Drive.call("POST", "etrs/changeEtrsTicket", token, new JSONObject().put("data", new JSONArray().put(ticket).toString()));
        // The search returns the transactionIdsHash that the stamp request must echo back.
        String hash = Drive.call("POST", "etrs/searchEtrsTicketForMCO", token, new JSONObject()).getJSONObject("data").getJSONObject("message").getString("transactionIdsHash");
        // The stamp approves the one ticket for a cash refund under that hash.
        JSONObject stamp = new JSONObject().put("transactionIdsHash", hash).put("refundInfo", new JSONObject().put("refundMethod", "Cash"))
                .put("stampTransactions", new JSONArray().put(new JSONObject().put("transactionId", ticket).put("action", "selfServiceApprove")));
        JSONObject answer = Drive.call("POST", "etrs/stampForMCO", token, stamp);
        // Only the final stamp's code is checked; any non-zero code throws with the whole reply.
        if (answer.getInt("code") != 0) {
            throw new IllegalStateException(answer.toString());
        }
    }
}
