/*
 * Runs the launcher activity under Robolectric, idling the main looper in 100 ms steps until it
 * asks for another activity, then builds HomeScreenActivity with that intent; each screen's
 * visible texts go to stdout and a PNG to target/start. Unlike on a device, Robolectric only
 * records a started intent, so nothing opens unless start builds it.
 */
package com.galtenia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.login.activity.OpenAppLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start as its host runs it: launcher, start flow, Home; each screen's texts printed and a screenshot written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(OpenAppLoadingActivity.class, launch).setup().get();
        Intent next = runUntilStarted(splash, 60);
        show(splash, "1-launcher");
        if (next == null) {
            throw new AssertionError("The start flow opened no screen");
        }
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
        runUntilStarted(home, 5);
        show(home, "2-home");
    }

    /** Lets the main looper and the app's network threads run until the activity starts another one. */
    public static Intent runUntilStarted(Activity activity, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        File dir = new File("target/start");
        dir.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + png.getPath() + ")");
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
