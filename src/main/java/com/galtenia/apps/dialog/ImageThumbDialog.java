/*
 * Shows a bitmap thumbnail with a caption and a close button in a transparent, untitled dialog
 * that the user can cancel. Both constructors size the window to 80% of the screen width and 70%
 * of the screen height. They then size the image view from the screen width. The boolean
 * constructor chooses between a square thumbnail and a wide one. Callers construct the dialog and
 * then call show(Bitmap, String), which fills the views before showing.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.galtenia.R;

public class ImageThumbDialog extends Dialog {
	public ImageThumbDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_thumb_dialog);
		setCancelable(true);

		/* Set window size */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = 0;

		/* Set the Dialog's size */
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// On a 1080x1920 screen the window becomes 864 px wide and 1344 px tall.
		lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
		lp.width = (int) (screenWidth * 0.8);
		getWindow().setAttributes(lp);
		
		/* Resize the image Thumb */
		ViewGroup.LayoutParams rlp = findViewById(R.id.imageView).getLayoutParams();
		// The square thumbnail side is 60% of the screen width, for example 648 px on a 1080 px
		// screen, so it fits inside the 864 px window.
		rlp.width = rlp.height = (int) (screenWidth * 0.6);
		
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}

	/**
	 * The image and title are looked up and set on every call, so one instance can be reused for
	 * different images.
	 */
	public void show(Bitmap image, String title) {
		((ImageView) findViewById(R.id.imageView)).setImageBitmap(image);
		((TextView) findViewById(R.id.textView4)).setText(title);
		
		show();
	}
	
	public ImageThumbDialog(Context context, boolean isSquare) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_thumb_dialog);
		setCancelable(true);

		/* Set window size */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = 0;

		/* Set the Dialog's size */
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
		lp.width = (int) (screenWidth * 0.8);
		getWindow().setAttributes(lp);
		
		/* Resize the image Thumb */
		if (isSquare) {
			ViewGroup.LayoutParams rlp = findViewById(R.id.imageView).getLayoutParams();
			rlp.width = rlp.height = (int) (screenWidth * 0.6);
		} else {
			ViewGroup.LayoutParams rlp = findViewById(R.id.imageView).getLayoutParams();
			// The wide variant takes the full window width, for example 864 px, and 70% of the
			// screen width as its height, which is 756 px on a 1080 px screen.
			rlp.width = lp.width;
			rlp.height = (int) (screenWidth * 0.7);
		}
		
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}
}
