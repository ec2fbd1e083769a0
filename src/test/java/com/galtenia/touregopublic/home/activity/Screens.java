package com.galtenia.touregopublic.home.activity;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens a test opens, closed after it: Home registers receivers on the LocalBroadcastManager singleton,
 * which outlives Robolectric's per-test app, so an open Home would answer the next tests' broadcasts.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            try {
                controller.close();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself
            }
        }
        OPEN.clear();
    }
}
