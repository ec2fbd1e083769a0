package com.galtenia.touregopublic.receipt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtenia.TestSupport;
import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.UserModel;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** A fresh member registered on the server and stored as LoginActivity stores a login; the config's receipt categories. */
public final class Member {
    private Member() {
    }

    public static JSONObject call(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + "en/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("USER-TOKEN", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Registers a new member and stores the login; returns the user token. */
    public static String login(Context context) throws Exception {
        String passport = "K" + UUID.randomUUID().toString().substring(0, 7).toUpperCase();
        JSONObject body = new JSONObject().put("username", passport).put("password", "19900501").put("email", passport + "@example.com")
                .put("country_code", "65").put("mobile", "91234567").put("first_name", "TEST").put("last_name", "MEMBER").put("gender", "F")
                .put("dob", "1990-05-01").put("passport_number", passport).put("passport_expiry", "2033-01-01")
                .put("nationality_iso3", "AUS").put("nationality_icao", "AUS");
        JSONObject data = call("member/register", null, body).getJSONObject("data");
        UserModel user = UserModel.parse(data);
        user.setPassportStatus(data.getString("status"));
        user.save(context);
        PrefUtil.setUserId(context, user.getId());
        PrefUtil.setUserToken(context, data.getString("user_token"));
        PrefUtil.setIsLogIn(context, true);
        return data.getString("user_token");
    }

    /** A purchase at a merchant's cashier, as the app uploads it; returns the server's ticket. */
    public static JSONObject purchase(String token, int merchant, int cashier, double amount) throws Exception {
        JSONObject receipt = new JSONObject().put("receipt_number", "T-" + System.nanoTime()).put("amount", amount)
                .put("create_date", System.currentTimeMillis()).put("category", new JSONObject().put("id", 1).put("name", "Fashion"));
        JSONObject info = new JSONObject().put("merchant", new JSONObject().put("id", String.valueOf(merchant)))
                .put("cashier", new JSONObject().put("id", String.valueOf(cashier)))
                .put("packages", new JSONArray().put(new JSONObject().put("type", 1).put("receipts", new JSONArray().put(receipt))));
        JSONArray data = new JSONArray().put(new JSONObject().put("ticket_info", new JSONArray().put(info)));
        return call("receipt/addListReceipt", token, new JSONObject().put("data", data.toString()))
                .getJSONObject("data").getJSONArray("tickets").getJSONObject(0);
    }

    public static void categories(Context context) throws Exception {
        for (ReceiptCategoryModel m : (java.util.List<ReceiptCategoryModel>) ReceiptCategoryModel.parseJsonArray(new org.json.JSONArray(
                "[{id:1,name:'Fashion'},{id:2,name:'Electronics'},{id:3,name:'Watches & Jewellery'},{id:4,name:'Beauty'}]"))) {
            m.save(context);
        }
    }

    /** A camera app the device has: the app's capture intent resolves to it. */
    public static void camera(Context context) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Takes the photo the app asked the camera for: a JPEG made for the run, written where the app said. */
    public static void shoot(android.app.Activity activity) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        android.net.Uri out = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new java.io.File(out.getPath()));
        shadowOf(activity).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
    }

    /** Opens the date-time picker of a field and picks the day so many days from today. */
    public static void pickDay(android.view.View field, int days) {
        field.performClick();
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        android.widget.DatePicker date = find(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The texts of the dialog showing, or "". */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    public static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The view showing exactly this text. */
    public static android.view.View withText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts a view shows, one a line (visible views only). */
    public static String texts(android.view.View view) {
        StringBuilder b = new StringBuilder();
        texts(view, b);
        return b.toString();
    }

    private static void texts(android.view.View view, StringBuilder b) {
        if (view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0)
            b.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), b);
    }

    /** Lets the main looper run its due tasks and a layout pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper with real network threads until the condition holds (bounded). */
    public static boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
