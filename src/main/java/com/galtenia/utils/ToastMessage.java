/*
 * Shows short toasts through one shared static Toast, falling back to the application context when
 * the given Context is null. Each overload replaces the shared toast only when there is none or
 * its view is no longer on screen, so rapid repeated calls do not stack messages. One overload can
 * cancel the previous toast first; the other can place the new toast using a ToastOffset.
 */
package com.galtenia.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galtenia.GalteniaPublicApplication;

public class ToastMessage {
    /**
     * Last toast shown by either overload; both read and replace it.
     */
    static Toast toast;

    public static void toastMessage(Context ctx, String msg, boolean cancelPrevious) {
        if (ctx == null) ctx = GalteniaPublicApplication.getContext();
        if (cancelPrevious && toast != null) {
            toast.cancel();
        }

        // A null view counts as not showing, so a toast without a view is always replaced.
        if (toast == null || toast.getView() == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void toastMessage(Context ctx, String msg, ToastOffset toastOffset) {
        if (ctx == null) ctx = GalteniaPublicApplication.getContext();

        if (toast == null || toast.getView() == null || toast.getView().getWindowVisibility() != View.VISIBLE) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
            if (toastOffset != null) {
                // A null toastOffset keeps the default toast position.
                toast.setGravity(toastOffset.getGravity(), toastOffset.getxOffset(), toastOffset.getyOffset());
            }
            toast.show();
        }
    }

    public static class ToastOffset {
        private int xOffset;
        private int yOffset;
        private int gravity;

        public ToastOffset(int xOffset, int yOffset, int gravity) {
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }

        public int getxOffset() {
            return xOffset;
        }

        public int getyOffset() {
            return yOffset;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setxOffset(int xOffset) {
            this.xOffset = xOffset;
        }

        public void setyOffset(int yOffset) {
            this.yOffset = yOffset;
        }
    }
}
