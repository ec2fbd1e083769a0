/*
 * Extends the first-display listener so that, once a bitmap loads, its image view is resized to
 * the parent's width, measured at screen width, while keeping the bitmap's aspect ratio.
 */
package com.galtenia.widget.universal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AutoScaleDisplayListener extends AnimateFirstDisplayListener {
	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (loadedImage != null) {
			//Scale image to fit screen width
			int width = view.getContext().getResources().getDisplayMetrics().widthPixels;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(
					width, View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					View.MeasureSpec.UNSPECIFIED);
			
			View parent = (View) view.getParent();
			parent.measure(widthSpec, heightSpec);
			
			// Scale factor from bitmap to parent width, e.g. parent 1080 px and bitmap 540x300
			// give ratio 2.0 and newHeight 600.
			double ratio = (float) parent.getMeasuredWidth() / loadedImage.getWidth();
			double height = (float) loadedImage.getHeight();
			int newHeight = (int) (height * ratio); 
			
			ImageView newImage = (ImageView) view;

			newImage.getLayoutParams().width = parent.getMeasuredWidth();
			newImage.getLayoutParams().height = newHeight; 
		}
	}
}
