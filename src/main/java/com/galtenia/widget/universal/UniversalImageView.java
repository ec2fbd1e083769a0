/*
 * Stacks a spinning progress wheel beneath an image view and loads images into that view through
 * the ImageLoader singleton. Each constructor creates both children and then calls setup(), which
 * colors and starts the wheel, adds the children and rebuilds the static imageOptions. The static
 * displayListener sets scale type and background at each load stage, recording URIs in
 * displayedImages so some steps run only for a URI not yet recorded.
 */
package com.galtenia.widget.universal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rml.ui.support.R;
import com.galtenia.widget.ProgressWheel;

/**
 * Image view implementation which support asynchronous embedded images
 * @see com.nostra13.universalimageloader
 */
public class UniversalImageView extends FrameLayout {

	/**
	 * Static, so each setup() call replaces the options that every instance's one-argument
	 * displayImage uses.
	 */
	public static DisplayImageOptions imageOptions;
	/**
	 * Both displayImage overloads pass this one listener, so its callbacks serve every instance.
	 */
	public static AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// First start for this URI: record it and keep the background transparent so whatever
			// lies behind the view shows through.
			if (!displayedImages.contains(imageUri)) {
				displayedImages.add(imageUri);
				imageView.setBackgroundResource(android.R.color.transparent);
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// An opaque white background hides the wheel beneath once an image arrives; it is set
			// before the inherited completion handling runs.
			view.setBackgroundResource(android.R.color.white);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ImageView imageView = (ImageView) view;
			// On failure the fallback image is centered whole instead of cropped, and it fades in
			// over 1000 ms only for an unrecorded URI.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(imageView, 1000);
				displayedImages.add(imageUri);
			}
		}
	};
	
	/**
	 * A color resource id, read by setup() during construction; setBarColor() also applies later
	 * changes to the wheel.
	 */
	protected int barColor = R.color.rml_wheel_bar; 
	protected ImageView imageView; 
	protected ProgressWheel progressWheel;

	public UniversalImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        progressWheel = new ProgressWheel(context);
        setup();
    }

    public UniversalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        progressWheel = new ProgressWheel(context, attrs);
        setup();
    }

    public UniversalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageView = new ImageView(context);
        progressWheel = new ProgressWheel(context, attrs);
        setup();
    }
    
    public UniversalImageView(Context context, AttributeSet attrs, int defStyleAttr,
    		int defStyleRes) {
   		super(context, attrs, defStyleAttr, defStyleRes);
   		imageView = new ImageView(context);
   		progressWheel = new ProgressWheel(context, attrs);
   		setup();
   	}
    
    /**
     * Set the progress wheel bar color.
     * @param resId color resource id
     */
    public void setBarColor(int resId) {
    	this.barColor = resId;
    	progressWheel.setBarColor(getResources().getColor(barColor));
    }
    
    private void setup() {
    	// In the layout editor nothing is set up, so no children are added and imageOptions stays
    	// unset.
    	if (isInEditMode())
    		return;
    	
    	progressWheel.setBarColor(getResources().getColor(barColor));
       	progressWheel.spin();
       	
       	imageView.setBackgroundResource(android.R.color.transparent);
       	
       	// Added first, the wheel is drawn beneath the image view and shows through while the
       	// loading placeholder is transparent.
       	addView(progressWheel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       	addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       	     
       	// Empty URIs show a light blue color and failures a bundled drawable; results are cached
       	// in memory and on disk, downsampled by an integer factor, and oriented by EXIF data.
       	imageOptions = new DisplayImageOptions.Builder()
       			.showImageOnLoading(android.R.color.transparent)
       			.showImageForEmptyUri(android.R.color.holo_blue_light)
       			.showImageOnFail(R.drawable.image_not_available)
       			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
       			.cacheInMemory(true)
       			.cacheOnDisk(true)
       			.considerExifParams(true).build();
    }
    
    public void setSize(int size) {
    	getLayoutParams().width = size; 
    	getLayoutParams().height = size;
    	// Needs layout params already present. Wheel padding is a quarter of the size, e.g. 200
    	// gives 50 per side; the image view's params stay unchanged.
    	int padding = size / 4; 
    	progressWheel.setPadding(padding, padding, padding, padding);
    }
    
    public void setSize(int width, int height) {
    	getLayoutParams().width = width; 
    	getLayoutParams().height = height;
    	
    	imageView.getLayoutParams().width = width;
    	imageView.getLayoutParams().height = height;
    	
    	// Padding follows the shorter side, e.g. 300x200 gives 50.
    	int padding = Math.min(width, height) / 4; 
    	progressWheel.setPadding(padding, padding, padding, padding);
    }
    
    public void displayImage(String imageUrl) {
    	ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions, displayListener);
    }
    
    /**
     * The given options apply to this call only, since the parameter shadows the static field.
     */
    public void displayImage(String imageUrl, DisplayImageOptions imageOptions) {
    	ImageLoader.getInstance().displayImage(imageUrl, imageView, imageOptions, displayListener);
    }
}
