/*
 * Shows a list of images as an endlessly looping, auto-advancing pager with one indicator dot per
 * image, and loads each image with rounded corners from a web URL or a local file path. The
 * adapter reports two extra pages, a copy of the last image at position 0 and a copy of the first
 * at position size+1. When a copy is selected, the page listener records the matching real
 * position, and the pager jumps there without animation once scrolling goes idle. updateView
 * rebuilds the adapter, dots and timer from imageURLlist after every change to the list. A Timer
 * advances currentPage every two seconds, posting each step to the UI thread.
 */
package com.galtenia.touregopublic.customui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CornerTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SliderImageViewRoundCorner extends LinearLayout {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private SliderAdapter adapter;
    private List<ImageView> dots;
    /**
     * Equals the number of real images when the last rebuild ran, and bounds every loop over dots.
     */
    private int dotscount;
    private Timer timer;

    /**
     * Pager position to jump to once scrolling settles; -1 means no jump is pending.
     */
    private int jumpPosition = -1;
    /**
     * Pager position of the page on screen, so 1 is the first real image because position 0 holds
     * the copy of the last one.
     */
    private int currentPage = 1;
    private List<String> imageURLlist;
    private boolean isUrl = true;

    /**
     * fileList is copied into a new ArrayList, so addItem and removeItem do not change the
     * caller's list.
     */
    public SliderImageViewRoundCorner(Context context, List<String> fileList, boolean isUrl) {
        super(context);
        this.context = context;
        this.isUrl = isUrl;
        currentPage = 1;
        jumpPosition = -1;

        imageURLlist = new ArrayList<>(fileList);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_image_slider, this, true);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.SliderDots);
        // The listener field is initialised before this constructor body runs, so it is not null
        // when it is registered here.
        viewPager.addOnPageChangeListener(listener);

        updateView();
    }

    private void updateView() {
        // Detaching the old adapter first makes the pager drop its old pages before the rebuilt
        // adapter is attached.
        viewPager.setAdapter(null);
        adapter = new SliderAdapter(context, imageURLlist, isUrl);
        viewPager.setAdapter(adapter);
        currentPage = 1;
        jumpPosition = -1;
        // A timer left over from an earlier rebuild is stopped, so only one timer advances the
        // pages at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        indicator.removeAllViews();
        dots = new ArrayList<>();

        if (imageURLlist.size() > 0) {
            dotscount = adapter.getRealCount();
            for (int i = 0; i < dotscount; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_default));
                dots.add(imageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 2, 4, 2);
                indicator.addView(dots.get(i), params);
            }

            // The first dot starts selected because the pager is moved to position 1, the first
            // real image, just below.
            dots.get(0).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));
            viewPager.setCurrentItem(currentPage, false);

            // With a single image the timer and dots are left off and the indicator is hidden.
            if (imageURLlist.size() > 1){
                //auto slide feature
                timer = new Timer();
                // First auto-advance after 3000 ms, then one every 2000 ms.
                timer.scheduleAtFixedRate(new SliderTimer(), 3000, 2000);
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the pager position into a list index, for example pager page 2 is image 1.
     */
    public int getCurrentItem(){
        return currentPage - 1;
    }

    /**
     * removePos is a list index, and List.remove throws if it is out of range; the whole slider is
     * then rebuilt and returns to the first image.
     */
    public void removeItem(int removePos) {
        imageURLlist.remove(removePos);
        updateView();
    }

    public void addItem(String imageUrl) {
        imageURLlist.add(imageUrl);
        updateView();
    }

    /**
     * Detaches the adapter and stops the timer but keeps imageURLlist, so a later addItem or
     * removeItem rebuilds the view.
     */
    public void clearAllView() {
        viewPager.setAdapter(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            // Position 0 shows the copy of the last image, so the last dot is selected and a jump
            // to the real last page is queued; with 3 images that is page 3.
            if (position == 0) {
                for (int i = 0; i < dotscount; i++) {
                    dots.get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_default));
                }
                currentPage = adapter.getRealCount();
                jumpPosition = adapter.getRealCount();
                dots.get(adapter.getRealCount() - 1).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));
            } else if (position == adapter.getRealCount() + 1) {
                for (int i = 0; i < dotscount; i++) {
                    dots.get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_default));
                }

                currentPage = 1;
                jumpPosition = 1;
                dots.get(0).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));

            } else {
                for (int i = 0; i < dotscount; i++) {
                    dots.get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_default));
                }

                currentPage = position;
                // A real page p is image p-1, so its dot is dots[p-1].
                dots.get(position - 1).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The jump waits until scrolling is idle so that it does not interrupt a swipe or a
            // scroll still in progress.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if(jumpPosition >= 0){
                    Log.e("POS", "Jump to "+ jumpPosition);
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        }
    };

    /**
     * The adapter reads the outer list by reference, so its counts follow that list until
     * updateView replaces the adapter.
     */
    class SliderAdapter extends PagerAdapter {

        private Context context;
        private List<String> imageUrlList;
        private List<File> imageStorageList;
        private Boolean isUrl;


        public SliderAdapter(Context context, List<String> imageUrlList, boolean isUrl){
            this.context = context;
            this.imageUrlList = imageUrlList;
            this.isUrl = isUrl;
        }

        @Override
        public int getCount() {
            // An empty list reports 0 pages rather than 2, so no copy pages exist with nothing to
            // copy.
            if(imageUrlList.size() == 0)
                return 0;
            else
                return imageUrlList.size() + 2;
        }

        public int getRealCount(){
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_slider,null);

            // Copy pages load the same image as the real page they mirror.
            int modelPosition = mapPagerPositionToModelPosition(position);

            // Load the image from a URL or a local file using Glide.
            ImageView imageView = view.findViewById(R.id.slider_thumbnail);
            imageView.setBackgroundColor(Color.parseColor("#F6F6F6"));

            if(!TextUtils.isEmpty(imageUrlList.get(modelPosition))){
                // Only strings that match the web URL pattern, and only when isUrl is set, load
                // from the network; all other non-empty strings are opened as file paths.
                if(isUrl && Patterns.WEB_URL.matcher(imageUrlList.get(modelPosition)).matches()){
                    try {
                        CornerTransform transformation = new CornerTransform(context, 40);
                        transformation.setExceptCorner(false, false, true, true);

                        // Images are sized to 1280 by 800 before the corner transform of radius 40
                        // is applied.
                        Glide.with(context)
                                .load(imageUrlList.get(modelPosition))
                                .apply(new RequestOptions().override(1280, 800).transform(transformation))
                                .into(imageView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        CornerTransform transformation = new CornerTransform(context, 40);
                        transformation.setExceptCorner(false, false, true, true);

                        File imgFile = new  File(imageUrlList.get(modelPosition));
                        Glide.with(context)
                                .load(imgFile)
                                .apply(new RequestOptions().override(1280, 800).transform(transformation))
                                .into(imageView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty string shows the placeholder drawable instead of loading anything.
                imageView.setImageResource(R.drawable.placeholder);
            }
            container.addView(view, 0);
            return view;
        }

        /**
         * With 3 images: 0 maps to 2, 4 maps to 0, and 1 to 3 map to 0 to 2.
         */
        private int mapPagerPositionToModelPosition(int position) {
            if (position == 0) {
                // return last position
                return getRealCount()-1;
            }

            if (position == getRealCount()+1) {
                // return first item
                return 0;
            }

            return position-1;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Moving past size onto the copy page triggers onPageSelected, which queues
                    // the jump back to the real page.
                    int pos = ++currentPage;
                    viewPager.setCurrentItem(pos, false);
                }
            });
        }
    }
}
