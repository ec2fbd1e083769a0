package com.galtenia.apps.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's live activities: each registers in onCreate and leaves in onDestroy.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        if (!activity.isFinishing())
            activity.finish();
    }
}
