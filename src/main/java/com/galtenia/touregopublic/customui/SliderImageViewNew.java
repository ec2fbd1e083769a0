/*
 * Shows a looping carousel of banner images that advances on its own, with dot indicators. Each
 * image comes from a BannerModel's getUrl. The adapter pads n banners with a copy of the last at
 * position 0 and of the first at n+1. The page listener moves the selected dot and arms a jump off
 * a padding page, made once scrolling is idle. updateView rebuilds adapter, dots and timer after
 * construction and after each add or remove. The timer's posts need the context to be an Activity.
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
import com.galtenia.model.BannerModel;
import com.galtenia.galtenia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SliderImageViewNew extends LinearLayout {


    /**
     * Pager position to snap to when scrolling stops, or -1 when none is pending.
     */
    private int jumpPosition = -1; //1 means you want to jump to first position
    /**
     * Kept in 1..n for real pages by onPageSelected; getCurrentItem turns it into a model index.
     */
    private int currentPage = 1; //current position at viewPager
    private ViewPager viewPager;
    private Context context;
    private LinearLayout indicator;
    private Timer timer;
    private List<BannerModel> imageURLlist;
    private SliderAdapter adapter;
    private List<ImageView> dots;
    private int dotscount;
    private boolean isUrl = true;


    public SliderImageViewNew(Context context, List<BannerModel> imageURLlist, boolean isUrl) {
        super(context);

        this.context = context;
        this.isUrl = isUrl;
        this.currentPage = 1;
        this.jumpPosition = -1;
        // The caller's banners are copied into a new list. The adapter shares this copy, so
        // addItem and removeItem change what it displays.
        this.imageURLlist = new LinkedList<>(imageURLlist);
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
     * Resets the carousel to the first banner from the current list. Example: 2 banners give 4
     * pages, 2 dots, a start at page 1 and a running timer. One banner gives 3 pages with hidden
     * dots and no timer. An empty list gives no pages.
     */
    private void updateView() {
        viewPager.setAdapter(null);
        adapter = new SliderAdapter(context, imageURLlist, isUrl);
        viewPager.setAdapter(adapter);
        this.currentPage = 1;
        this.jumpPosition = -1;
        // Stopping any previous timer keeps a single timer moving the pager.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        indicator.removeAllViews();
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

            // Page 1 holds the first real banner; page 0 is the padding copy of the last.
            viewPager.setCurrentItem(currentPage, false);

            if (imageURLlist.size() > 1) {
                timer = new Timer();
                // Ticks start after 3 seconds and repeat every 2 seconds on the Timer's own
                // thread.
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
     * Returns the model index of the selected banner, e.g. pager page 2 gives 1, and 0 right after
     * updateView.
     */
    public int getCurrentItem() {
        return this.currentPage - 1;
    }

    /**
     * position is a model index; an invalid one throws from List.remove, so no rebuild happens.
     */
    public void removeItem(int position) {
        imageURLlist.remove(position);
        updateView();
    }

    public void addItem(BannerModel url) {
        imageURLlist.add(url);
        updateView();
    }

    /**
     * Stops auto-advance and detaches the adapter; the list and dots are kept. Any later add or
     * remove brings everything back.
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

        // With 2 banners: page 0 selects the last dot and arms a jump to 2. Page 3 selects the
        // first dot and arms a jump to 1. Page 1 selects dot 0 with no jump.
        @Override
        public void onPageSelected(int position) {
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

        // The snap waits for idle so a swipe onto a padding page completes first. It then moves
        // without animation to the real page showing the same banner and clears jumpPosition.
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

    private class SliderTimer extends TimerTask {

        /**
         * The tick arrives off the main thread, so the pager change is posted to the UI thread.
         */
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Advances the stored value, then shows that page. onPageSelected resets
                    // it whenever the page changes.
                    int currentPos = ++currentPage;
                    // Example with 2 banners: currentPage 2 becomes 3, a padding page.
                    // onPageSelected resets it to 1 and arms a jump to 1.
                    viewPager.setCurrentItem(currentPos, false);
                }
            });
        }
    }

    /**
     * Creates banner pages lazily from the outer view's list, with one padding page on each side.
     */
    class SliderAdapter extends PagerAdapter {

        private Context context;
        private List<BannerModel> imageUrlList;
        private List<File> imageStorageList;
        private Boolean isUrl;

        public SliderAdapter(Context context, List<BannerModel> urls, boolean isUrl) {
            this.context = context;
            this.imageUrlList = urls;
            this.isUrl = isUrl;
        }

        @Override
        public int getCount() {
            // Example: 2 banners give 4 pages; an empty list gives 0, so no position is ever
            // mapped to index -1.
            return imageUrlList.size() == 0 ? 0 : imageUrlList.size() + 2;
        }

        public int getRealCount() {
            return imageUrlList.size();
        }

        /**
         * Fills the page from the mapped banner's URL. An empty or null value shows the
         * placeholder. A web URL is loaded through Glide when isUrl is set, and any other value is
         * loaded as a file path, both resized to 1440x960.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.item_slider, null);
            int modelPosition = mapPagerPositionToModelPosition(position);
            ImageView imageView = itemView.findViewById(R.id.slider_thumbnail);

            if (!TextUtils.isEmpty(imageUrlList.get(modelPosition).getUrl())){
                if (isUrl && Patterns.WEB_URL.matcher(imageUrlList.get(modelPosition).getUrl()).matches()){
                    try {
                        Glide.with(context)
                                .load(imageUrlList.get(modelPosition).getUrl())
                                .apply(new RequestOptions().override(1440, 960))
                                .into(imageView);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try {
                        File imgFile = new  File(imageUrlList.get(modelPosition).getUrl());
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
         * Maps padding pages onto the banners they copy. Example with 2 banners: 0→1, 1→0, 2→1,
         * 3→0.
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
