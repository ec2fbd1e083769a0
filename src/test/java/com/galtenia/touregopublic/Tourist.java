package com.galtenia.touregopublic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.TestSupport;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** What the jobs' tests set up around the app: the stored start data, a signed-in member, the device's location. */
public final class Tourist {
    private Tourist() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen from the intent as the system would, and keeps it to be closed after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return keep(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Closes the screens a test left open: a resumed screen keeps its local broadcast receivers (a static registry),
     * so a later test's broadcast would reach it.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or closed
            }
        }
        opened.clear();
    }

    /** Stores the categories and malls the start flow stores from the server's configuration. */
    public static void storeConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject config = call("GET", "system/configs", null, null).getJSONObject("data");
        for (Object m : ReceiptCategoryModel.parseJsonArray(config.optJSONArray("receiptCategories"))) ((ReceiptCategoryModel) m).save(context);
        for (Object m : GalteniaCategoryModel.parseJsonArray(config.optJSONArray("galteniaCategories"))) ((GalteniaCategoryModel) m).save(context);
        for (Object m : MallModel.parseJsonArray(config.optJSONArray("malls"))) ((MallModel) m).save(context);
    }

    /** Registers a new member on the server and stores the session as LoginActivity does; returns the user id. */
    public static String signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String passport = "T" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        JSONObject body = new JSONObject().put("username", passport).put("password", "secret1").put("email", "t@example.com").put("device", "android")
                .put("first_name", "ANNA").put("last_name", "LEE").put("dob", "1985-02-03").put("passport_number", passport).put("passport_expiry", "2035-06-30")
                .put("nationality_iso3", "KOR");
        JSONObject user = call("POST", "member/register", body, null).getJSONObject("data");
        UserModel model = UserModel.parse(user);
        model.save(context);
        PrefUtil.setlUserId(context, user.getJSONObject("profile").getString("user_id"));
        PrefUtil.setUserId(context, model.getId());
        PrefUtil.setUserToken(context, user.getString("user_token"));
        PrefUtil.setIsLogIn(context, true);
        return model.getId();
    }

    /** The device stands at the given place with location on; the app's GPSTracker binds and reads it. */
    public static void standAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        GPSTracker tracker = Robolectric.buildService(GPSTracker.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GPSTracker.class), tracker.onBind(null));
    }

    /** Idles the main looper (network replies arrive there) until the condition holds; false after the timeout. */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts of the dialog showing last (message, error or alert dialogs), or "" when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** The texts a view and its visible children show, one per line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        texts(view, b);
        return b.toString();
    }

    /** The first view of the given type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }

    /** The page a WebView gets for the URL and headers it loads. */
    public static String page(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The signed-in member has had a Mobile Check-Out refund, as done on the member's other device: a receipt becomes an
     * issued eTRS ticket that is stamped for a cash refund.
     */
    public static void hadMobileCheckOutRefund() throws Exception {
        String token = PrefUtil.getUserToken(RuntimeEnvironment.getApplication());
        JSONArray receipts = new JSONArray("[{\"ticket_info\":[{\"merchant\":{\"id\":11},\"cashier\":{\"id\":101},\"packages\":[{\"type\":1,\"receipts\":["
                + "{\"amount\":\"250\",\"create_date\":" + System.currentTimeMillis() / 1000 + ",\"receipt_number\":\"R-" + UUID.randomUUID() + "\",\"category\":{\"id\":1,\"name\":\"Fashion\"}}]}]}]}]");
        String ticket = call("POST", "receipt/addListReceipt", new JSONObject().put("data", receipts.toString()), token)
                .getJSONObject("data").getJSONArray("tickets").getJSONObject(0).getString("ticketId");
        call("POST", "etrs/changeEtrsTicket", new JSONObject().put("data", new JSONArray().put(ticket).toString()), token);
        String hash = call("POST", "etrs/searchEtrsTicketForMCO", new JSONObject(), token).getJSONObject("data").getJSONObject("message").getString("transactionIdsHash");
        JSONObject stamp = new JSONObject().put("transactionIdsHash", hash).put("refundInfo", new JSONObject().put("refundMethod", "Cash"))
                .put("stampTransactions", new JSONArray().put(new JSONObject().put("transactionId", ticket).put("action", "selfServiceApprove")));
        JSONObject answer = call("POST", "etrs/stampForMCO", stamp, token);
        if (answer.getInt("code") != 0) {
            throw new IllegalStateException(answer.toString());
        }
    }

    private static JSONObject call(String method, String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + "en/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("USER-TOKEN", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
