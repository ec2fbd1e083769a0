package com.galtenia.touregopublic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.galtenia.R;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives screens by their views: waits on the main looper and the app's network threads, finds views by text. */
public final class Drive {
    private Drive() {
    }

    /** Idles the main looper (real network threads keep running) until the condition holds. */
    public static void until(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app's requests are answered: the request queue is the app's static singleton, so a reply still
     * in flight would otherwise be delivered into the next test's app.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Method queue = NetworkRequestExecutor.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        java.util.Set<?> requests = (java.util.Set<?>) current.get(queue.invoke(NetworkRequestExecutor.getInstance()));
        until("the app's requests answered", 10, () -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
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
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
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

    /** Clicks the row (the ancestor with this id) that shows the text. */
    public static void clickRow(View root, String text, int rowId) {
        View view = text(root, text);
        assertNotNull("no view shows " + text, view);
        while (view.getId() != rowId) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the button with this text on the dialog shown last. */
    public static void clickDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView button = text(dialog.getWindow().getDecorView(), text);
        assertNotNull("the dialog has no " + text, button);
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
}
