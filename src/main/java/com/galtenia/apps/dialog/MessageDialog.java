/*
 * Shows a full-width message dialog that the back key cannot close, with an optional title, a
 * message and a row of buttons built in code. Each show call clears the row and adds one bold
 * TextView per DialogButton, styled with the primary color and a selector background and tagged
 * with the button's tag. If no buttons are passed, a single Ok button is added instead. Every
 * button click first runs this dialog's onClick, which dismisses it, and then the caller's
 * listener when one is given. Exceptions thrown while showing are recorded in Crashlytics.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

/**
 * Generic message dialog with a title, a message and a row of buttons. When no
 * buttons are given it shows a single Ok button which closes the dialog.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private View.OnClickListener listener;
    private TextView title;
	private TextView message;
	/**
	 * This container is emptied and refilled on each show call.
	 */
	private LinearLayout listButton;	

	public MessageDialog(Context context) {
		super(context);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
		setCancelable(false);
		title = (TextView) findViewById(R.id.tv_title);
		message = (TextView) findViewById(R.id.tv_message);	
 		listButton = (LinearLayout) findViewById(R.id.ll_list_button);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(lp);
	}
	
	/**
	 * Show Message Dialog
	 */
	public void show(String titleMessage, String body, final DialogButton... buttons) {
		if (titleMessage == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(titleMessage);
		}
		message.setText(body);
		
		/* Clean up list button */
		final int itemCount = listButton.getChildCount();
		// Removing the old buttons keeps repeated show calls on the same instance from piling up
		// buttons in the row.
		listButton.removeAllViews();
		
		/* Margin setting */
		final int margins = (int) mContext.getResources().getDimension(R.dimen.size_x);
		final int pad = (int) mContext.getResources().getDimension(com.rml.ui.support.R.dimen.padding);
		
		// A null array and an empty varargs call such as show(title, body) both fall through to
		// the single Ok button.
		if (buttons != null && buttons.length > 0) {
			for (final DialogButton dialogButton : buttons) {
				TextView btn = new TextView(mContext);
				btn.setText(dialogButton.getLabel());

				if (dialogButton.getListener() != null) {
					btn.setOnClickListener(dialogButton.getListener());
					// The wrapper replaces the listener set just above. It dismisses the dialog
					// through onClick first and then calls the caller's listener.
					btn.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							MessageDialog.this.onClick(v);
							dialogButton.getListener().onClick(v);
						}
					});
				} else {
					btn.setOnClickListener(this);
				}
				btn.setTextColor(getContext().getResources().getColor(R.color.primary));
				btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				btn.setBackgroundResource(com.rml.ui.support.R.drawable.rml_button_selector);
				// The tag is copied onto the view so that a shared listener can tell buttons apart
				// through v.getTag().
				btn.setTag(dialogButton.getTag());

				// With three or more buttons, each gets zero width and weight 1, so they split the
				// row equally. For example, three buttons each take a third. Fewer buttons keep
				// their natural width plus padding.
				if (buttons.length >= 3) {
					btn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				} else {
					btn.setPadding(pad, pad, pad, pad);
				}
				// The margins are set after addView because a view added without params gets
				// default LinearLayout params, which support margins. Before addView,
				// getLayoutParams would be null in the padded branch.
				listButton.addView(btn);
				((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).setMargins(margins, margins, margins, margins);
			}
		} else {
			TextView btn = new TextView(mContext);
			btn.setText(mContext.getString(R.string.ok));
			btn.setOnClickListener(this);
			btn.setPadding(pad, pad, pad, pad);
			btn.setTextColor(getContext().getResources().getColor(R.color.primary));
			btn.setBackgroundResource(com.rml.ui.support.R.drawable.rml_button_selector);
			btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			listButton.addView(btn);
			((ViewGroup.MarginLayoutParams) btn.getLayoutParams()).setMargins(margins, margins, margins, margins);
		}
		
		try {
			show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

    /**
     * Every button click ends up here, so every button closes the dialog.
     */
    @Override
	public void onClick(View v) {
        dismiss();
    }
}
