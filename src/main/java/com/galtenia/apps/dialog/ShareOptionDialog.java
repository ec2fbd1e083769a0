/*
 * Shows a full-width sharing sheet at the bottom of the screen with Facebook, Weibo, WeChat and
 * cancel buttons. show(ShareAction) stores the callback and shows the dialog. Each share button
 * reports its integer code to the callback and leaves the dialog open. Cancel reports CANCEL and
 * then dismisses. The callback must be supplied through show(ShareAction) before any click,
 * because onClick uses it without a null check.
 */
package com.galtenia.apps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtenia.galtenia.R;

public class ShareOptionDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * These codes are the values passed to ShareAction.shareVia.
	 */
	public static final int CANCEL = 0;
	public static final int FACEBOOK = 1;
	public static final int WEIBO = 2;
	public static final int WECHAT = 3;

	private ShareAction shareAction;

	public ShareOptionDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_options_dialog);
		setCancelable(true);

		/* Set window size */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;

		/* Set the Dialog's size */
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		getWindow().setAttributes(lp);

		findViewById(R.id.btn_facebook).setOnClickListener(this);
		findViewById(R.id.btn_weibo).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_facebook:
				shareAction.shareVia(FACEBOOK);
				break;
			case R.id.btn_weibo:
				shareAction.shareVia(WEIBO);
				break;
			case R.id.btn_weixin:
				shareAction.shareVia(WECHAT);
				break;
			// Cancel notifies the callback before dismissing, so the callback also learns when the
			// user backs out.
			case R.id.btn_cancel:
				shareAction.shareVia(CANCEL);
				dismiss();
				break;
			default:
				dismiss();
				break;
		}
	}

	public void show(ShareAction shareAction) {
		this.shareAction = shareAction;
		show();
	}
	
	public interface ShareAction {
		public void shareVia(int code);
	}
}
