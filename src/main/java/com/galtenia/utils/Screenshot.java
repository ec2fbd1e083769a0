package com.galtenia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.storage.constant.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Screenshot {
    private int lastOffset = 0;
    private boolean isTakeScreenShotStarted = false;

    public interface ScreenShotResult {
        void onScreenShotResult(String filePath);

        void onScreenShotError();
    }

    public void takeScreenShotFromRecyclerView(final RecyclerView recyclerView, final ScreenShotResult screenShotResult) {
        recyclerView.clearOnScrollListeners();
        isTakeScreenShotStarted = false;
        lastOffset = 0;

        // Add scroll listener so that we can get the scroll Y
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Remember a partial scroll, it is the visible part of the last page
                if (dy > 0 && dy < recyclerView.getMeasuredHeight())
                    lastOffset = dy;

                if (dy == 0 && !isTakeScreenShotStarted) {
                    String path = startTakeScreenShot(recyclerView);
                    if (path != null) screenShotResult.onScreenShotResult(path);
                    else screenShotResult.onScreenShotError();
                }

            }
        });

        // When can scroll up return true, false on the other side
        if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
            Log.i("scroll", "cannot scroll up");
            String path = startTakeScreenShot(recyclerView);
            if (path != null) screenShotResult.onScreenShotResult(path);
            else screenShotResult.onScreenShotError();
        } else {
            // We need to scroll to the top first so that we can take a correct screen shot
            Log.i("scroll", "can scroll up");
            recyclerView.scrollToPosition(0);
            // The screen shot is taken later in the OnScrollListener
        }
    }

    private String startTakeScreenShot(RecyclerView recyclerView) {
        // Set is started to make sure not take the same photo twice
        isTakeScreenShotStarted = true;
        List<Bitmap> bitmaps = new ArrayList<>();
        // Take screen shot for the first time
        bitmaps.add(takeScreenshot(recyclerView));
        // Scroll to end of the RecyclerView, once Recycler can scroll down return true, or will return false
        while (ViewCompat.canScrollVertically(recyclerView, 1)) {
            // Scroll by a full screen
            recyclerView.scrollBy(0, recyclerView.getMeasuredHeight());
            bitmaps.add(takeScreenshot(recyclerView));
        }

        Bitmap screenShot = mergeMultipleBitmaps(bitmaps);
        if (screenShot == null) return null;

        try {
            File file = FileUtil.getFile("My-shopping-list.jpg", AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
            if (file.exists()) {
                Log.d("SCREENSHOT", "Deleted is " + file.delete() + " Created is " + file.createNewFile());
            }
            OutputStream fOutputStream = new FileOutputStream(file);
            try {
                screenShot.compress(Bitmap.CompressFormat.JPEG, 85, fOutputStream);
                fOutputStream.flush();
            } finally {
                fOutputStream.close();
            }
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    private Bitmap mergeMultipleBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) return null;
        int height = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            height += bitmaps.get(i).getHeight();
        }

        // If the lastOffset is not equal 0 it means we scrolled y and have a part of view in recycler view, so we have
        //  to took away that residual part out
        if (lastOffset != 0)
            height -= bitmaps.get(0).getHeight() - lastOffset;

        Bitmap bitmap = Bitmap.createBitmap(bitmaps.get(0).getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int offset = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), 0f, offset, paint);
            // Use lastOffset instead of RecyclerView height if the residual part exists
            offset += (lastOffset != 0 && i == bitmaps.size() - 2) ?
                    lastOffset : bitmaps.get(i).getHeight();
        }
        return bitmap;
    }


    private Bitmap takeScreenshot(View v) {
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }
}
