/*
 * Shows a looping image carousel that advances on its own, with a row of dot indicators. The
 * adapter pads n images with one extra page at each end: a copy of the last image at position 0
 * and of the first at n+1. When a padding page is reached, the page listener arms a jump that is
 * made without animation once scrolling goes idle. updateView rebuilds the adapter, dots and timer
 * after construction and after every add or remove. The timer posts each advance through the
 * context, which must therefore be an Activity.
 */
package com.galtenia.touregopublic.customui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtenia.galtenia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SliderImageView extends LinearLayout {


    /**
     * Holds the pager position to snap to once scrolling is idle, or -1 when no jump is pending.
     */
    private int jumpPosition = -1; //1 means you want to jump to first position
    /**
     * Real images sit at pager positions 1..n, so the model index is currentPage - 1.
     */
    private int currentPage = 1; //current position at viewPager
    private ViewPager viewPager;
    private Context context;
    private LinearLayout indicator;
    private Timer timer;
    private List<String> imageURLlist;
    private SliderAdapter adapter;
    private List<ImageView> dots;
    private int dotscount;
    private boolean isUrl = true;


    public SliderImageView(Context context, List<String> imageURL, boolean isUrl) {
        super(context);

        this.context = context;
        this.isUrl = isUrl;
        this.currentPage = 1;
        this.jumpPosition = -1;
        // The copy keeps the caller's list from changing the carousel. The adapter holds this same
        // copy, so addItem and removeItem change what it shows.
        this.imageURLlist = new ArrayList<>(imageURL);
        setUpView();
    }

    private void setUpView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_image_slider, this, true);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.SliderDots);
        viewPager.addOnPageChangeListener(listener);
        updateView();
    }

    /**
     * Rebuilds everything from imageURLlist and returns to the first image. Example: 3 images give
     * 5 pages and 3 dots, start at page 1 and run the timer. 1 image gives 3 pages, no timer and
     * hidden dots. No images give no pages and hidden dots.
     */
    private void updateView() {

        viewPager.setAdapter(null);
        adapter = new SliderAdapter(context, imageURLlist, isUrl);
        viewPager.setAdapter(adapter);
        this.currentPage = 1;
        this.jumpPosition = -1;
        // The old timer is cancelled first, so only one timer ever drives the pager after a
        // rebuild.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        indicator.removeAllViews(); //make sure it empty
        dots = new ArrayList<>();


        if (imageURLlist.size() > 0) {
            dotscount = adapter.getRealCount();
            for (int i = 0; i < dotscount; i++) {
                ImageView dot = new ImageView(context);
                dot.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_default));
                dots.add(dot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 2, 4, 2);
                indicator.addView(dot, params);
            }

            dots.get(0).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));

            // Position 1 is the first real image; position 0 is the padding copy of the last one.
            viewPager.setCurrentItem(currentPage, false);

            if (imageURLlist.size() > 1) {
                timer = new Timer();
                // The first advance comes after 3 seconds, then one every 2 seconds, on the
                // Timer's background thread.
                timer.scheduleAtFixedRate(new SliderTimer(), 3000, 2000);
                indicator.setVisibility(VISIBLE);
            } else {
                indicator.setVisibility(GONE);
            }

        } else {
            indicator.setVisibility(GONE);
        }
    }

    /**
     * Maps the pager position to a model index. Example with 3 images: position 4 (padding) gives
     * 0 and position 2 gives 1. With no images it returns currentPage - 1, which is 0 after
     * updateView.
     */
    public int getCurrentItem() {
        if (adapter.getRealCount() == 0) {
            return this.currentPage - 1;
        }
        return adapter.mapPagerPositionToModelPosition(viewPager.getCurrentItem());
    }

    /**
     * position is a model index; a value out of range makes List.remove throw before the rebuild
     * happens.
     */
    public void removeItem(int position) {
        imageURLlist.remove(position);
        updateView();
    }

    public void addItem(String url) {
        imageURLlist.add(url);
        updateView();
    }

    /**
     * Detaches the adapter and stops auto-advance but keeps the list and dots. A later addItem or
     * removeItem rebuilds everything and starts the timer again.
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
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Moves the selected dot and currentPage to the new page, and arms a jump when the page is
        // padding. Example with 3 images: position 0 selects the last dot and arms a jump to 3.
        // Position 4 selects the first dot and arms a jump to 1. Position 2 selects dot 1.
        @Override
        public void onPageSelected(int position) {
            /// perform Jump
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
                dots.get(position - 1).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_selected));
            }
        }

        // Waiting for idle lets the swipe onto a padding page finish before the pager snaps to the
        // real page with the same image. Clearing jumpPosition makes the snap happen once.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // jump when in idle state
                if (jumpPosition >= 0) {
                    Log.e("POS", "Jump to " + jumpPosition);
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        }
    };

    //Inner Class
    private class SliderTimer extends TimerTask {

        /**
         * Timer callbacks run off the main thread, so the page change is posted to the UI thread.
         */
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances the stored value, then shows that page. onPageSelected
                    // overwrites currentPage whenever the page actually changes.
                    int currentPos = ++currentPage;
                    // Example with 3 images: currentPage 3 becomes 4, a padding page.
                    // onPageSelected then sets currentPage to 1 and arms a jump to 1.
                    viewPager.setCurrentItem(currentPos, false);
                }
            });
        }
    }

    /**
     * Builds pages on demand from the list the outer view owns, adding a padding page at each end
     * for looping.
     */
    class SliderAdapter extends PagerAdapter {

        private Context context;
        private List<String> imageUrlList;
        private List<File> imageStorageList;
        private Boolean isUrl;

        public SliderAdapter(Context context, List<String> urls, boolean isUrl) {
            this.context = context;
            this.imageUrlList = urls;
            this.isUrl = isUrl;
        }

        @Override
        public int getCount() {
            return imageUrlList.size() == 0 ? 0 : imageUrlList.size() + 2; //Prevent size=0 => array index out of bound
        }

        public int getRealCount() {
            return imageUrlList.size();
        }

        /**
         * Fills the page from the mapped model item. An empty or null string shows the
         * placeholder. A web URL is loaded by Glide when isUrl is set, and anything else is loaded
         * as a file path. Both loads are resized to 1440x960.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.item_slider, null);
            int modelPosition = mapPagerPositionToModelPosition(position);
            ImageView imageView = itemView.findViewById(R.id.slider_thumbnail);

            if (!TextUtils.isEmpty(imageUrlList.get(modelPosition))){
                if (isUrl && Patterns.WEB_URL.matcher(imageUrlList.get(modelPosition)).matches()){ //if image url
                    try {
                        Glide.with(context)
                                .load(imageUrlList.get(modelPosition))
                                .apply(new RequestOptions().override(1440, 960))
                                .into(imageView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else { //if it is storage
                    try {
                        File imgFile = new  File(imageUrlList.get(modelPosition));
                        Glide.with(context)
                                .load(imgFile)
                                .apply(new RequestOptions().override(1440, 960))
                                .into(imageView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.placeholder);
            }

            container.addView(itemView,0);
            return itemView;
        }

        /**
         * Maps padding pages onto the images they copy. Example with 3 images: 0→2, 1→0, 2→1, 3→2,
         * 4→0.
         */
        private int mapPagerPositionToModelPosition(int viewPagerPosition) {
            if(viewPagerPosition == 0) {
                return getRealCount() - 1;
            } else if (viewPagerPosition == getRealCount() + 1) {
                return 0;
            } else {
                return viewPagerPosition - 1;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
