/*
 * Shows a full-width dialog with an optional title, a message, two buttons and a close icon, and
 * the back key does not close it. The constructor inflates the layout and caches the views.
 * show(...) refills the text and rewires both buttons on each call, then shows the dialog and
 * records any exception in Crashlytics. A button click first runs the dialog's own onClick, which
 * is empty, and then the caller's listener. The dialog therefore stays open unless that listener
 * or the close icon dismisses it.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

/**
 * Dialog with a title, a message, two buttons and a close icon.
 */
public class ImageWithMessageDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private Button button1;
	private Button button2;
	private View.OnClickListener listener;
	private TextView title;	
	private TextView message;
		

	public ImageWithMessageDialog(Context context) {
		super(context);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_with_message_dialog);
		setCancelable(false);
		title = (TextView) findViewById(R.id.tv_title);
		message = (TextView) findViewById(R.id.tv_message);	
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
		
		// Copying the current attributes keeps the theme's other window settings and overrides
		// only the width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(lp);
	}
	
	/**
	 * buttonOne and buttonTwo must be non-null because their labels and listeners are read without
	 * checks. A null title hides the title view.
	 */
	public void show(String titleMessage, String body, final DialogButton buttonOne, final DialogButton buttonTwo) {
		if (titleMessage == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(titleMessage);
		}
		message.setText(body);
		
		button1.setText(buttonOne.getLabel());
		if (buttonOne.getListener() != null) {
			button1.setOnClickListener(buttonOne.getListener());
			// This wrapper replaces the listener set on the previous line, so a click runs this
			// dialog's onClick first and then the caller's listener.
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageWithMessageDialog.this.onClick(v);
					buttonOne.getListener().onClick(v);
				}
			});
		} else {
			button1.setOnClickListener(this);
		}
		
		if (buttonTwo.getListener() != null) {
			// The second button's label is set only when it has a listener; otherwise it keeps the
			// text from the layout.
			button2.setText(buttonTwo.getLabel());
			button2.setOnClickListener(buttonTwo.getListener());
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageWithMessageDialog.this.onClick(v);
					buttonTwo.getListener().onClick(v);
				}
			});
		} else {
			button2.setOnClickListener(this);
		}
		
		// An exception from show() is recorded in Crashlytics instead of propagating to the
		// caller.
		try {
			show();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * This is intentionally empty, so a button without its own listener does nothing and leaves
	 * the dialog open.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
