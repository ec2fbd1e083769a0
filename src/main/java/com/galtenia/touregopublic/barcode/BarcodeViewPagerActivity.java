/*
 * Shows the barcodes received in the "barcodes" extra one per page, starting at the "position"
 * extra. setupViews builds every page up front. Each page has previous/next buttons, the doc ID,
 * the barcode image from its cached path or generated on the spot, and a container that can be
 * dragged within its frame. BarcodeViewPagerAdapter only attaches and detaches these prebuilt
 * views, and the header shows the page number out of the total, updated on each page change.
 */
package com.galtenia.touregopublic.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.BarcodeModel;
import com.galtenia.galtenia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BarcodeViewPagerActivity extends HasBackActivity {

    private ViewPager barcodeViewPager;
    private BarcodeViewPagerAdapter adapter;
    private ArrayList<BarcodeItem> barcodeItems;
    private ArrayList<View> views;
    private int currentPosition;

    private int frameWidth;
    private int frameHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        barcodeViewPager = (ViewPager) findViewById(R.id.barcode_view_pager);

        Intent intent = getIntent();
        // The launching intent must carry the list, or setupViews throws on a null list; the start
        // position defaults to 0.
        barcodeItems = intent.getParcelableArrayListExtra("barcodes");
        currentPosition = intent.getIntExtra("position", 0);

        setupViews();

        // A fresh activity has no adapter yet, so the first branch runs and jumps to the requested
        // page.
        if (adapter == null) {
            adapter = new BarcodeViewPagerAdapter(this, views);
            barcodeViewPager.setAdapter(adapter);
            barcodeViewPager.setCurrentItem(currentPosition);
        } else {
            adapter.setData(views);
        }
        // The header is 1-based: position 2 of 5 pages shows "3 / 5".
        txtHeaderTitle.setText((currentPosition + 1) + " / " + views.size());
        barcodeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                txtHeaderTitle.setText((position + 1) + " / " + views.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setupViews() {
        views = new ArrayList<>();

        LayoutInflater inflater = getLayoutInflater();

        // Builds one page per item eagerly, so the pager's page count equals the item count.
        for (int i = 0; i < barcodeItems.size(); i++) {
            final BarcodeModel barcodeModel = barcodeItems.get(i).barcodeModel;
            final int position = i;
            View view = inflater.inflate(R.layout.item_barcode, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_barcode);
            TextView documentID = (TextView) view.findViewById(R.id.item_barcode_doc_id);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.barcode_container);
            TextView pagerText = (TextView) view.findViewById(R.id.pager_text);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
            // For 3 items, page 0 hides previous and page 2 hides next. A single item takes the i
            // == 0 branch, so both buttons are hidden inside it.
            if (i == 0) {
                view.findViewById(R.id.btn_previous).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_previous).setEnabled(false);
                if (barcodeItems.size() == 1) {
                    view.findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.btn_next).setEnabled(false);
                }

            } else if (i == barcodeItems.size() - 1) {
                view.findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btn_next).setEnabled(false);
            }
            view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page captures its own index. The end buttons are disabled, so targets
                    // stay within 0 to size-1.
                    barcodeViewPager.setCurrentItem(position + 1);
                }
            });

            view.findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    barcodeViewPager.setCurrentItem(position - 1);
                }
            });
            documentID.setText(getResources().getString(R.string.doc_id) + ": " + barcodeModel.getDocId());
            documentID.setGravity(Gravity.CENTER);

            try {


                // Uses the path string rather than the File, because only the path survives
                // parcelling. If the file is gone, the image is regenerated from the doc ID
                // without dots.
                if (barcodeItems.get(i).barcodeCachePath != null && new File(barcodeItems.get(i).barcodeCachePath).exists()) {
                    Glide.with(this)
                            .load(barcodeItems.get(i).barcodeCachePath)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageView);

                } else {
                    imageView.setImageBitmap(BarcodeGenerator.generateBarcode(barcodeModel.getDocIdWithoutDot()));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The frame's size is known only after layout. Until this runs, frameWidth and
            // frameHeight are 0. Each page overwrites them with its own frame's size.
            frameLayout.post(new Runnable() {
                @Override
                public void run() {
                    frameWidth = frameLayout.getWidth();
                    frameHeight = frameLayout.getHeight();
                }
            });
            // Each page gets its own listener. dX and dY hold the offset between the view's
            // position and the finger, taken at ACTION_DOWN.
            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                float dX;
                float dY;
                int lastAction;


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();

                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Storing the offset rather than the touch point lets the view follow
                            // the finger without jumping to it.
                            dX = v.getX() - event.getRawX();
                            dY = v.getY() - event.getRawY();

                            lastAction = MotionEvent.ACTION_DOWN;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // drag only when the barcode does not fill the frame, keeping it inside the frame
                            if (viewWidth != frameWidth || viewHeight != frameHeight) {
                                // Moves first, then clamps each axis. Example: frameWidth 1000,
                                // viewWidth 800 and a requested x of 300 give 300+800 > 1000, so x
                                // is reset to 200.
                                v.animate()
                                        .x(event.getRawX() + dX)
                                        .y(event.getRawY() + dY)
                                        .setDuration(0)
                                        .start();

                                if (event.getRawX() + dX + viewWidth > frameWidth) {
                                    Log.i("drag", "1");
                                    v.animate().x(frameWidth - viewWidth).setDuration(0).start();
                                }
                                if (event.getRawX() + dX < 0) {
                                    Log.i("drag", "2");
                                    v.animate().x(0).setDuration(0).start();
                                }
                                if (event.getRawY() + dY + viewHeight > frameHeight) {
                                    Log.i("drag", "3");
                                    v.animate().y(frameHeight - viewHeight).setDuration(0).start();
                                }
                                if (event.getRawY() + dY < 0) {
                                    Log.i("drag", "4");
                                    v.animate().y(0).setDuration(0).start();
                                }


                            }
                            break;

                        // Other actions, including ACTION_UP, are not consumed.
                        default:
                            return false;
                    }
                    return true;
                }
            });
            // A per-page counter in "n/total" form, independent of the header title.
            pagerText.setText(String.valueOf(i + 1) + "/" + String.valueOf(barcodeItems.size()));
            views.add(view);
        }

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_barcode_view_pager;
    }

    /**
     * Pages are the prebuilt views, so each view is its own key. instantiateItem adds it and
     * returns it, isViewFromObject compares identity, and destroyItem removes it, so the same view
     * is reattached on revisit.
     */
    protected class BarcodeViewPagerAdapter extends PagerAdapter {

        private List<View> pageList;
        private Context context;

        public BarcodeViewPagerAdapter(Context context, ArrayList<View> data) {
            this.pageList = data;
            this.context = context;
        }

        /**
         * Replaces the page list and asks the pager to re-query the count.
         */
        public void setData(List<View> data) {
            pageList = data;
            notifyDataSetChanged();
        }

        public int getCount() {
            return pageList.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageList.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageList.get(position));
            return pageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
