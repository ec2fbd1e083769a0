package com.galtenia.touregopublic.receipt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.util.UUID;

/** A fresh member registered on the server and stored as LoginActivity stores a login; the config's receipt categories. */
public final class Member {
    private Member() {
    }

    /** Registers a new member and stores the login; returns the user token. */
    public static String login(Context context) throws Exception {
        String passport = "K" + UUID.randomUUID().toString().substring(0, 7).toUpperCase();
        JSONObject body = new JSONObject().put("username", passport).put("password", "19900501").put("email", passport + "@example.com")
                .put("country_code", "65").put("mobile", "91234567").put("first_name", "TEST").put("last_name", "MEMBER").put("gender", "F")
                .put("dob", "1990-05-01").put("passport_number", passport).put("passport_expiry", "2033-01-01")
                .put("nationality_iso3", "AUS").put("nationality_icao", "AUS");
        JSONObject data = Drive.call("member/register", null, body).getJSONObject("data");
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
        return Drive.call("receipt/addListReceipt", token, new JSONObject().put("data", data.toString()))
                .getJSONObject("data").getJSONArray("tickets").getJSONObject(0);
    }

    public static void categories(Context context) throws Exception {
        for (ReceiptCategoryModel m : (java.util.List<ReceiptCategoryModel>) ReceiptCategoryModel.parseJsonArray(new org.json.JSONArray(
                "[{id:1,name:'Fashion'},{id:2,name:'Electronics'},{id:3,name:'Watches & Jewellery'},{id:4,name:'Beauty'}]"))) {
            m.save(context);
        }
    }

    /** A camera app the device has: the app's capture intent resolves to it. */
    public static void camera(Context context) throws Exception {
        com.galtenia.TestSupport.freshFileProvider();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Takes the photo the app asked the camera for: a JPEG made for the run, written where the app said, through the
     * content URI the app shares (a file URI would throw FileUriExposedException on leaving the app).
     */
    public static void shoot(android.app.Activity activity) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        android.net.Uri out = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        org.junit.Assert.assertEquals("content", out.getScheme());
        try (java.io.OutputStream o = activity.getContentResolver().openOutputStream(out)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", o);
        }
        shadowOf(activity).receiveResult(capture.intent, android.app.Activity.RESULT_OK, null);
    }

    /** Opens the date-time picker of a field and picks the day so many days from today. */
    public static void pickDay(android.view.View field, int days) {
        field.performClick();
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, days);
        android.widget.DatePicker date = Drive.find(picker.getWindow().getDecorView(), android.widget.DatePicker.class);
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Lets the main looper run its due tasks and a layout pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
