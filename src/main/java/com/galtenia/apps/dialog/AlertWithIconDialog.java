/*
 * Builds a non-cancelable, full-width alert with an optional top icon, an optional title, a
 * message and a row of buttons rebuilt on each show call. The constructor fixes the icon resource
 * and the layout. show fills in the text, recreates the button row from the supplied DialogButton
 * entries and then displays the dialog. Every button dismisses the dialog when tapped, either
 * through this class's onClick or through a wrapper that dismisses and then calls the entry's own
 * listener.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class AlertWithIconDialog extends Dialog implements View.OnClickListener {
    private TextView message;
    private TextView title;
    private View.OnClickListener listener;
    private ImageView ivTop;
    private LinearLayout listButton;
    /**
     * Context used to create buttons and to read dimensions and strings. setmContext can replace
     * it after construction, while the icon and the colors are read from getContext().
     */
    private Context mContext;
    /**
     * A value of -1 means no top icon; any other value is used as a drawable resource id in show.
     */
    private int drawableId;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public AlertWithIconDialog(Context context, int drawableId) {
        super(context);
        this.mContext = context;
        this.drawableId = drawableId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_icon);
        setCancelable(false);
        this.title = findViewById(R.id.tv_title);
        this.message = findViewById(R.id.tv_message);
        ivTop = findViewById(R.id.ivTop);
        listButton = findViewById(R.id.ll_list_button);
        // Copies the window's current attributes and changes only the width to MATCH_PARENT, so
        // the dialog spans the screen width and keeps its other settings.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

    }

    /**
     * A null title hides the title view. A null or empty button array adds a single OK button that
     * only dismisses. A single entry falls back to OK when the entry or its label is null. With
     * two or more entries, each entry is read without a null check.
     */
    public void show(String title, String message, final DialogButton... dialogButton) {
        if(title==null) {
            this.title.setVisibility(View.GONE);
        }else {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
        this.message.setText(message);

        listButton.getChildCount();
        // Clears the buttons from any earlier call so repeated shows do not stack rows.
        listButton.removeAllViews();

        if (drawableId != -1) {
            ivTop.setVisibility(View.VISIBLE);
            ivTop.setImageDrawable(getContext().getResources().getDrawable(drawableId));
        } else {
            ivTop.setVisibility(View.GONE);
        }

        // Resource dimensions come back in pixels and are truncated to int. Both margins read the
        // tiny dimension, while vertical padding uses the small one.
        int margin_w = (int) mContext.getResources().getDimension(R.dimen.dimen_margin_tiny);
        int margin_h = (int) mContext.getResources().getDimension(R.dimen.dimen_margin_tiny);
        int padding_v = (int) mContext.getResources().getDimension(R.dimen.dimen_margin_small);
        int padding_h = (int) mContext.getResources().getDimension(R.dimen.dimen_margin_tiny);


        if (dialogButton != null && dialogButton.length > 0) {
            // A single entry becomes a Button, and this is the one path that sets no explicit text
            // size.
            if (dialogButton.length == 1) {
                final DialogButton button = dialogButton[0];
                Button textView = new Button(mContext);


                if (button != null && button.getLabel() != null) {
                    textView.setText(button.getLabel());
                } else {
                    textView.setText(mContext.getString(R.string.ok));
                }
                if (button != null && button.getListener() != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is already dismissed by the time the entry's own listener
                            // runs.
                            AlertWithIconDialog.this.dismiss();
                            AlertWithIconDialog.this.onClick(v);
                            button.getListener().onClick(v);
                        }
                    });
                } else {
                    textView.setOnClickListener(this);
                }

                textView.setTextColor(getContext().getResources().getColor(R.color.progress_wheel_bg));
                textView.setBackgroundResource(R.drawable.common_text_field_round_mco);
                textView.setGravity(Gravity.CENTER);
                textView.setAllCaps(false);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(margin_w, margin_h, margin_w, margin_h);
                textView.setLayoutParams(params);
                textView.setPadding(padding_h, padding_v, padding_h, padding_v);
                listButton.addView(textView);
            } else {
                // Two or more entries become plain TextViews, each tagged with its entry's tag,
                // which a listener can read from the clicked view.
                for (int i = 0; i < dialogButton.length; i++) {
                    final DialogButton button = dialogButton[i];
                    TextView textView = new TextView(mContext);
                    textView.setText(button.getLabel());
                    if (button.getListener() != null) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertWithIconDialog.this.dismiss();
                                AlertWithIconDialog.this.onClick(v);
                                button.getListener().onClick(v);
                            }
                        });
                    } else {
                        textView.setOnClickListener(this);
                    }
                    // Only the first button gets black text and the alternate background. All
                    // later buttons share the other style, and size, margins and padding are the
                    // same for all of them.
                    if (i == 0) {
                        textView.setTextColor(getContext().getResources().getColor(R.color.mco_button_text_black));
                        textView.setTextSize(16);
                        textView.setBackgroundResource(R.drawable.common_text_field_round_mco3);
                        textView.setTag(button.getTag());
                        textView.setGravity(Gravity.CENTER);
                        textView.setAllCaps(false);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        params.setMargins(margin_w, margin_h, margin_w, margin_h);
                        textView.setLayoutParams(params);
                        textView.setPadding(0, padding_v, 0, padding_v);
                    } else {
                        textView.setTextColor(getContext().getResources().getColor(R.color.progress_wheel_bg));
                        textView.setTextSize(16);
                        textView.setBackgroundResource(R.drawable.common_text_field_round_mco);
                        textView.setTag(button.getTag());
                        textView.setGravity(Gravity.CENTER);
                        textView.setAllCaps(false);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        params.setMargins(margin_w, margin_h, margin_w, margin_h);
                        textView.setLayoutParams(params);
                        textView.setPadding(0, padding_v, 0, padding_v);
                    }

                    listButton.addView(textView);
                }
            }
        } else {
            // With no entries this button is still added, so the non-cancelable dialog can be
            // closed.
            Button textView = new Button(mContext);


            textView.setText(mContext.getString(R.string.ok));
            textView.setOnClickListener(this);
            textView.setTextColor(getContext().getResources().getColor(R.color.progress_wheel_bg));
            textView.setTextSize(16);
            textView.setBackgroundResource(R.drawable.common_text_field_round_mco);
            textView.setGravity(Gravity.CENTER);
            textView.setAllCaps(false);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin_w, margin_h, margin_w, margin_h);
            textView.setLayoutParams(params);
            textView.setPadding(0, padding_v, 0, padding_v);
            listButton.addView(textView);
        }

        // Any exception from showing the window is recorded to Crashlytics and swallowed, so the
        // caller gets no sign of whether the dialog appeared.
        try {
            show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles buttons without their own listener and is the shared first step in the wrapped
     * listeners; it only dismisses.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
