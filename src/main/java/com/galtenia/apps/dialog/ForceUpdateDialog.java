/*
 * Shows a non-cancelable, full-width update prompt with an optional title, a message and one
 * action whose label comes from a DialogButton. When that button has a listener, a tap runs this
 * class's onClick and then that listener. Otherwise the tap reaches onClick alone, which does
 * nothing. Either way the dialog stays open and can only be closed from code.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class ForceUpdateDialog extends Dialog implements View.OnClickListener {
    private TextView message;
    private TextView title;
    private TextView tvOk;
    private View.OnClickListener listener;
    private Context mContext;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ForceUpdateDialog(Context context) {
        super(context);

        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog_layout);
        setCancelable(false);
        this.title = findViewById(R.id.tv_title);
        this.message = findViewById(R.id.tv_message);
        tvOk = findViewById(R.id.tv_ok);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

    }

    /**
     * dialogButton is read for its label and listener without a null check. A null title hides the
     * title view.
     */
    public void show(String title, String message, final DialogButton dialogButton) {
        if(title==null) {
            this.title.setVisibility(View.GONE);
        }else {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
        this.message.setText(message);
        this.tvOk.setText(dialogButton.getLabel());

        if(dialogButton.getListener()!=null) {
            tvOk.setOnClickListener(dialogButton.getListener());
            // The wrapper runs onClick and then the caller's listener on each tap, and neither
            // step dismisses the dialog.
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForceUpdateDialog.this.onClick(v);
                    dialogButton.getListener().onClick(v);
                }
            });
        }else{
            tvOk.setOnClickListener(this);
        }


        // Exceptions from showing are recorded to Crashlytics and swallowed, so the caller is not
        // told whether the prompt appeared.
        try {
            show();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
