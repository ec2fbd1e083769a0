/*
 * Shows a transparent progress dialog with a spinning ProgressWheel and a message, and the back
 * key cannot close it. The two constructors differ only in the bar color: one uses the default
 * progress-wheel color resource and the other uses a color resource id from the caller.
 * show(String) sets the message and shows the dialog only when it is not already showing. This
 * lets a caller call it again to change the text while the dialog stays up.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galtenia.galtenia.R;
import com.galtenia.widget.ProgressWheel;

/**
 * Progress dialog with a spinning wheel and a message.
 */

public class WheelProgressDialog extends Dialog {

    private TextView txtMessage;
    private ProgressWheel progressWheel;

    public WheelProgressDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_progress_wheel_dialog);
        setCancelable(false);

        txtMessage = (TextView) findViewById(R.id.tv_content_mess);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(context.getResources().getColor(R.color.progress_wheel));
    }

    /**
     * barColorId is a color resource id that is resolved through getColor, not a packed color
     * value.
     */
    public WheelProgressDialog(Context context, int barColorId) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_progress_wheel_dialog);
        setCancelable(false);

        txtMessage = (TextView) findViewById(R.id.tv_content_mess);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(context.getResources().getColor(barColorId));
    }

    public void show(String message) {
        // A null message falls back to the loading string resource.
        txtMessage.setText(message == null ? getContext().getString(R.string.loading) : message);
        try {
            // The isShowing check skips a second show, and an exception from show() is printed
            // instead of propagating.
            if (!isShowing()) show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
