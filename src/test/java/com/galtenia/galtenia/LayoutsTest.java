/*
 * Reads the expected lookups into a map keyed by layout name, then inflates each layout of
 * R.layout that appears in the map. Every missing or wrongly typed view goes into one failure
 * list, so a single run reports all the problems together. viewClass turns a short type name into
 * a class by trying the framework's widget, webkit and view packages in turn.
 */
package com.galtenia.galtenia;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates every layout of the app and checks that each view its screen looks up by id is there,
 * of the type the code casts it to. layout_lookups.txt: "layout id[:Type] ..." per line, read
 * from the findViewById calls and bindings of the classes that inflate each layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutHoldsTheViewsItsScreenLooksUp() throws Exception {
        Map<String, String[]> lookups = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/layout_lookups.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // The first token is the layout name and the rest are id or id:Type specs. A
                // layout listed with no ids is still checked for inflating.
                String[] parts = line.trim().split(" ");
                lookups.put(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
        }
        // A created AppCompatActivity gives the inflater an AppCompat theme, which AppCompat
        // widgets in the layouts need.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            String[] ids = lookups.get(field.getName());
            if (ids == null) continue; // a library's layout
            View root;
            try {
                // Inflating against a throwaway FrameLayout parent, without attaching, lets the
                // root's layout params resolve as they would on a real screen.
                root = inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
                inflated++;
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(field.getName() + ": " + cause);
                continue;
            }
            for (String spec : ids) {
                String[] idType = spec.split(":");
                // An id named in the file but missing from R.id throws NoSuchFieldException and
                // ends the test at once.
                View view = root.findViewById(R.id.class.getField(idType[0]).getInt(null));
                if (view == null) {
                    failures.add(field.getName() + ": no view " + idType[0]);
                } else if (idType.length > 1 && !viewClass(idType[1]).isInstance(view)) {
                    failures.add(field.getName() + ": " + idType[0] + " is " + view.getClass().getName() + ", not " + idType[1]);
                }
            }
        }
        // The count check also fails when a listed layout no longer exists in R.layout, because
        // such a layout is never inflated.
        assertTrue(String.join("\n", failures), failures.isEmpty() && inflated == lookups.size());
    }

    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        // A dotted name is taken as fully qualified, for example
        // androidx.recyclerview.widget.RecyclerView.
        if (name.contains(".")) return Class.forName(name);
        // The first package that has the simple name wins, so the order only matters for names
        // found in more than one package.
        for (String pkg : new String[] {"android.widget.", "android.webkit.", "android.view."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }
}
