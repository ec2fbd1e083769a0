package com.galtenia.touregopublic.mco;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.galtenia.R;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** What the MCO job tests share: a member with issued tickets on the server, the device's Wi-Fi and GPS, stepping. */
final class McoRun {
    static final String AIRSIDE_IP = "10.50.3.21", LANDSIDE_IP = "10.60.7.4";
    private static int serial;

    private McoRun() {
    }

    /**
     * Each test starts with no Wi-Fi and no GPS fix. FileProvider keeps its folders and LocalBroadcastManager the
     * receivers of the screens left open in static fields, which outlive Robolectric's per-test app.
     */
    static void reset() throws Exception {
        wifi = null;
        fix = null;
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        com.galtenia.TestSupport.freshFileProvider();
    }

    /** A new member registered and logged in through the server's endpoints as the app calls them. */
    static final class Member {
        final String passport, dob = "1988-03-14", token;
        final JSONObject login;

        /** amount: one receipt of this much becomes an issued eTRS ticket (0: none). */
        Member(String server, double amount) throws Exception {
            passport = "K" + (System.nanoTime() % 10000000) + (serial++);
            String[][] fields = {{"first_name", "MEI"}, {"last_name", "LIN"}, {"username", passport}, {"gender", "female"},
                    {"dob", dob}, {"passport_expiry", "2033-06-30"}, {"nationality_iso3", "AUS"}, {"nationality_icao", "AUS"},
                    {"passport_number", passport}, {"email", passport.toLowerCase() + "@example.com"}, {"password", "19880314"},
                    {"phone_number", "61400111222"}, {"country_code", "61"}, {"version", "1.0"}};
            multipart(server + "en/api/member/createProfile2", null, fields, null);
            JSONObject body = new JSONObject().put("username", passport).put("password", "19880314").put("device_token", "")
                    .put("device", "android").put("version", "1.0");
            login = Drive.ok("member/login2", Drive.call("member/login2", null, body)).getJSONObject("data");
            token = login.getString("user_token");
            if (amount > 0) issueTicket(server, amount);
        }

        /** A receipt upload (API_ADD_LIST_RECEIPT, multipart) and the request that issues its ticket (API_REQUEST_GENERATE_ETRS_TICKET). */
        private void issueTicket(String server, double amount) throws Exception {
            long now = System.currentTimeMillis() / 1000;
            String data = "[{\"ticket_info\":[{\"merchant\":{\"id\":11},\"cashier\":{\"id\":101},\"qr_content\":\"11|101\",\"qr_scan_date\":" + now
                    + ",\"country\":\"SGP\",\"packages\":[{\"type\":1,\"receipts\":[{\"amount\":" + amount + ",\"create_date\":" + now + ",\"unit_amount\":" + amount
                    + ",\"qty\":1,\"receipt_number\":\"R-" + passport + "\",\"category\":{\"id\":1,\"name\":\"Fashion\"}}]}]}]}]";
            JSONObject added = multipart(server + "en/api/receipt/addListReceipt", token, new String[][]{{"data", data}}, jpeg(Color.WHITE));
            JSONArray ids = new JSONArray().put(added.getJSONObject("data").getJSONArray("tickets").getJSONObject(0).get("id"));
            Drive.ok("etrs/changeEtrsTicket", Drive.call("etrs/changeEtrsTicket", token, new JSONObject().put("data", ids)));
        }

        /** What LoginActivity stores for a login. */
        void storeLogin() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            UserModel user = UserModel.parse(login);
            user.setPassportStatus(login.getString("status"));
            user.save(context);
            PrefUtil.setUserId(context, user.getId());
            PrefUtil.setUserToken(context, token);
            PrefUtil.setIsLogIn(context, true);
        }

        /** The identity check as SelfieActivity sends it (API_JUMIO_NETVERIFY, passport and selfie images). */
        void verifyIdentity(String server) throws Exception {
            multipart(server + "en/api/member/jumioPerformNetverify", token, new String[0][], jpeg(Color.GRAY), "frontsideImage", "faceImage");
        }

        /** A saved card as the profile's card screen adds it (API_PUT_CREDIT_CARD). */
        void saveCard(String server, String number) throws Exception {
            JSONObject body = new JSONObject().put("payment_card_number", number).put("payment_card_issuer", "VISA");
            Drive.ok("user/putCreditcard", Drive.call("user/putCreditcard", token, body));
        }
    }

    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static JSONObject multipart(String url, String token, String[][] fields, byte[] image, String... fileParts) throws Exception {
        String boundary = "mco" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] f : fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        String[] parts = fileParts.length > 0 ? fileParts : image != null ? new String[]{"images[0]"} : new String[0];
        for (String part : parts) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + part + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(image);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return Drive.ok(url, Drive.send("POST", url, token, "multipart/form-data; boundary=" + boundary, out.toByteArray()));
    }

    private static WifiInfo wifi;
    private static Location fix;

    /**
     * The device: connected to a Wi-Fi network with this address, and a GPS fix at this place. Robolectric keeps a
     * Wi-Fi and a location manager per context: each screen opened by open() (and the GPS service) reports this state.
     */
    static void device(String ssid, String ip, double latitude, double longitude, Activity... screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Robolectric runs no bound service by itself: the app's GPSTracker answers its bindService
        GPSTracker tracker = Robolectric.buildService(GPSTracker.class).get();
        report(tracker);
        tracker.onCreate();
        Intent bind = new Intent(app, GPSTracker.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, GPSTracker.class), tracker.onBind(bind));
        for (Activity screen : screens) report(screen);
    }

    private static void report(Context context) {
        if (wifi != null) shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        if (fix != null) {
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
    }

    /** At the airport (its Wi-Fi, a fix at T1); screens: those already open. */
    static void atChangi(String ip, Activity... screens) throws Exception {
        device("#WiFi@Changi", ip, 1.3615, 103.9895, screens);
    }

    /** The next screen the activity starts, of this class (others it starts on the way are passed over). */
    static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        Drive.until(screen.getSimpleName(), 20, () -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the screen (closed after the test) with the device's Wi-Fi and GPS state reported to it before it is created. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Drive.open(screen, intent, McoRun::report);
    }

    /**
     * The app started from its launcher (the start flow stores the departure points) up to Home's "Checkout". Call it
     * before the device is placed: Home would look up the fix's address, which Robolectric's geocoder doesn't know.
     */
    static MCOStartActivity checkout() throws Exception {
        Activity splash = open(com.galtenia.touregopublic.login.activity.OpenAppLoadingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Activity home = open(com.galtenia.touregopublic.home.activity.HomeScreenActivity.class, com.galtenia.host.StartRun.runUntilStarted(splash, 30));
        click(home, R.id.ll_checkout);
        return open(MCOStartActivity.class, started(home, MCOStartActivity.class));
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Waits for the app's alert dialog showing this message part and clicks its button with this label. */
    static String answer(String messagePart, String button) throws InterruptedException {
        String[] message = new String[1];
        Drive.until("a dialog saying " + messagePart, 20, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return false;
            TextView text = dialog.findViewById(R.id.tv_message);
            if (text == null || !text.getText().toString().contains(messagePart)) return false;
            message[0] = text.getText().toString();
            return true;
        });
        if (button != null) {
            ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_list_button);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                TextView b = (TextView) buttons.getChildAt(i);
                if (b.getText().toString().equals(button)) {
                    b.performClick();
                    return message[0];
                }
            }
            fail("no button " + button);
        }
        return message[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
