/*
 * Shows a centered update prompt with a title, a message and update or cancel buttons in a window
 * 80% of the screen width. The one-argument constructor only sets up the window and leaves the
 * text views, the context field and the click handlers unset. The three-argument constructor fills
 * the text, picks the buttons from forceUpdated and wires each button to call the listener and
 * then dismiss. setOnDialogClickListener must be called before a button is clicked, because both
 * handlers call the listener without a null check.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenia.galtenia.R;

public class UpdateVersionDialog extends Dialog  {

    private OnDialogClickListener listener;
    /**
     * This is set only by the three-argument constructor and stays null with the one-argument one.
     */
    public Context mContext;
    public TextView tv_title, tv_content;
    public TextView tv_cancel, tv_update;

    public UpdateVersionDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.update_version_dialog);
        setCancelable(true);

        /* Set window size */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a 1080 px wide screen the window is 864 px wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);
    }


    public UpdateVersionDialog(Context context, String message, boolean forceUpdated) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        mContext = context;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.update_version_dialog);
        // With cancelable set to false, the back key and outside touches do not close it, so only
        // the buttons do.
        setCancelable(false);

        /* Set window size */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_update = (TextView) findViewById(R.id.tv_update);

        tv_title.setText(mContext.getString(R.string.update_title));
        tv_content.setText(message);

        // A forced update hides cancel and shows only the update button with the force label.
        // Otherwise both buttons are shown with their normal labels.
        if (forceUpdated) {
            tv_cancel.setVisibility(View.GONE);
            tv_update.setVisibility(View.VISIBLE);
            tv_update.setText(mContext.getString(R.string.update_btn_force));
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_update.setVisibility(View.VISIBLE);
            tv_cancel.setText(mContext.getString(R.string.update_btn_cancel));
            tv_update.setText(mContext.getString(R.string.update_btn_update));
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                listener.onCancelClicked();
                UpdateVersionDialog.this.dismiss();
            }
        });

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdateClicked();
                UpdateVersionDialog.this.dismiss();
            }
        });

    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onUpdateClicked();

        void onCancelClicked();
    }
}
