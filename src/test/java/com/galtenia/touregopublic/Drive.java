package com.galtenia.touregopublic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.TestSupport;
import com.galtenia.galtenia.R;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.utils.PrefUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives screens by their views: waits on the main looper and the app's network threads, finds views by text or type,
 * reads their texts, opens screens and closes them after the test, calls the server replacement.
 */
public final class Drive {
    private Drive() {
    }

    /**
     * Idles the main looper (real network threads keep running; network replies arrive there) until the condition
     * holds; false when it still doesn't after the timeout.
     */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** As await, and the test fails when the condition doesn't hold in time. */
    public static void until(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        if (!await(condition, seconds)) {
            fail("Timed out waiting for " + what + " (" + seconds + " s)");
        }
    }

    /**
     * Waits until the app's requests are answered: the request queue is the app's static singleton, so a reply still
     * in flight would otherwise be delivered into the next test's app.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        java.util.Set<?> requests = (java.util.Set<?>) current.get(requestQueue());
        until("the app's requests answered", 10, () -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** The app's request queue (NetworkRequestExecutor's). */
    public static com.android.volley.RequestQueue requestQueue() throws Exception {
        java.lang.reflect.Method queue = NetworkRequestExecutor.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        return (com.android.volley.RequestQueue) queue.invoke(NetworkRequestExecutor.getInstance());
    }

    /** Logs in through LoginActivity's views, as the member would. */
    public static void login(String username, String password) throws InterruptedException {
        until("the device token", 5, () -> PrefUtil.getDeviceToken(RuntimeEnvironment.getApplication()) != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.ed_login_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        until("the login", 15, () -> PrefUtil.isLogIn(login) && login.isFinishing());
    }

    /** The visible view showing exactly this text, or null. */
    public static TextView text(View view, String text) {
        return text(view, text, true);
    }

    /** The view showing exactly this text (hidden ones too unless visibleOnly), or null. */
    public static TextView text(View view, String text, boolean visibleOnly) {
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text, visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The first view of the given type in the tree, or null. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a view and its visible children show, one per line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        texts(view, b);
        return b.toString();
    }

    /** Every text the screen shows, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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

    /** The texts of the dialog showing last (message, error or alert dialogs), or "" when none shows. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Clicks the row (the ancestor with this id) that shows the text. */
    public static void clickRow(View root, String text, int rowId) {
        View view = text(root, text);
        assertNotNull("no view shows " + text, view);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the view with this text on the dialog shown last: a shown one, else a hidden one. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView button = text(dialog.getWindow().getDecorView(), text, true);
        if (button == null) {
            button = text(dialog.getWindow().getDecorView(), text, false);
        }
        if (button == null) {
            fail("no '" + text + "' in dialog: " + dialogText());
        }
        button.performClick();
    }

    /** The activity the given one started last, of the given class. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return intent;
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the screen from the intent as the system would, and keeps it to be closed after the test (closeAll). */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return keep(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    /** As open, and the screen is handed to prepare (device state and the like) before it is created. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent, Consumer<? super T> prepare) {
        ActivityController<T> controller = keep(Robolectric.buildActivity(screen, intent));
        prepare.accept(controller.get());
        return controller.setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    public static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /**
     * Closes the screens a test left open: a resumed screen keeps its local broadcast receivers (LocalBroadcastManager is
     * a singleton that outlives Robolectric's per-test app), so a later test's broadcast would reach it.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.close();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished or was closed already
            }
        }
        OPENED.clear();
    }

    /** A POST with a JSON body to the server replacement's API (path below en/api/), with the member's USER-TOKEN; the whole reply. */
    public static JSONObject call(String path, String token, JSONObject body) throws Exception {
        return call("POST", path, token, body);
    }

    /** A request to the server replacement's API (path below en/api/), with a JSON body when one is given; the whole reply. */
    public static JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        return send(method, TestSupport.server() + "en/api/" + path, token, "application/json",
                body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A request to the server replacement with this body (none: null) of this type, with the USER-TOKEN when given; the JSON reply. */
    public static JSONObject send(String method, String url, String token, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("USER-TOKEN", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The reply, after checking the server accepted the request (code 0). */
    public static JSONObject ok(String what, JSONObject reply) throws Exception {
        if (reply.getInt("code") != 0) {
            throw new AssertionError(what + ": " + reply);
        }
        return reply;
    }
}
