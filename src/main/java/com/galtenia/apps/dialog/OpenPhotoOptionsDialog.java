/*
 * Shows a full-width sheet at the bottom of the screen with take-photo, open-gallery and cancel
 * buttons, and the user can cancel it. show(Action) stores the callback and then shows the dialog.
 * The take-photo and gallery clicks forward to the callback without dismissing. Any other click,
 * such as cancel, dismisses. The dialog should be opened with show(Action) rather than plain
 * show(), because a photo or gallery click calls the stored action without a null check.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtenia.galtenia.R;

public class OpenPhotoOptionsDialog extends Dialog implements android.view.View.OnClickListener {

    private Action action;

	public OpenPhotoOptionsDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.opon_photo_options_dialog);
		setCancelable(true);

		/* Set window size */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Bottom gravity together with the full screen width makes the dialog sit along the bottom
        // edge.
        lp.gravity = Gravity.BOTTOM;

        /* Set the Dialog's size */
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        
    	getWindow().setAttributes(lp);
    	
    	findViewById(R.id.btn_take_photo).setOnClickListener(this);
    	findViewById(R.id.btn_open_gallery).setOnClickListener(this);
    	findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
        // The dialog is not dismissed here, so the Action implementation decides whether to close
        // it.
        case R.id.btn_open_gallery:
            action.onOpenGallery();
            break;

        case R.id.btn_take_photo:
            action.onTakePhoto();
            break;
        default:
            dismiss();
            break;
        }
    }

	public void show(Action action) {
		this.action = action;
		show();
	}
	
	public interface Action {
		public void onTakePhoto();
		
		public void onOpenGallery();
	}
}
