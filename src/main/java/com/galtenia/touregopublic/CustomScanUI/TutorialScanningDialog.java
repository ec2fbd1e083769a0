/*
 * Shows a three-page scanning tutorial in a dialog, with a dot indicator below the pager. show
 * sets the title, attaches a fresh adapter, rebuilds one dot per page and wires the close text to
 * the caller's listener before displaying the dialog. The page-change listener moves the
 * highlighted dot, plays a looping video on the second page and pauses it on any other page.
 * Tapping the contact text jumps to the third page.
 */
package com.galtenia.touregopublic.CustomScanUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

public class TutorialScanningDialog extends Dialog implements View.OnClickListener,DialogInterface.OnDismissListener{


    private TextView title;
    private LinearLayout indicator;
    private int dotscount;
    private List<ImageView> dots;
    private FirstTimeLaunchAdapter adapter;
    private ViewPager pager;
    private Button button;
    private TextView tvClose,tvContact;
    private View.OnClickListener listener;
    Context context;

    /**
     * The title feature is requested before setContentView, as the window requires. The views are
     * looked up once here and reused by every show call.
     */
    public TutorialScanningDialog(Context context) {
        super(context,R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scanning_tutorial_dialog);
        setCancelable(true);
        setOnDismissListener(this);

        this.context = context;

        title = (TextView) findViewById(R.id.tvTutorialTitle);
        tvClose = (TextView) findViewById(R.id.tvClose);
        tvContact = (TextView) findViewById(R.id.tvContact);
        tvContact.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.tutorial_pager);

        indicator = (LinearLayout) findViewById(R.id.SliderDots);
    }




    /**
     * A null title hides the title view. dialogButton must be non-null, but only its listener is
     * used: it is set on tvClose when present, and a null listener leaves any earlier one in
     * place.
     */
    public void show(String titleValue, DialogButton dialogButton) {

        if(titleValue == null) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleValue);
        }



        adapter = new FirstTimeLaunchAdapter(this.context);
        pager.setAdapter(adapter);

        // Removing before adding keeps a single listener when show is called again on the same
        // dialog.
        pager.removeOnPageChangeListener(listenerPager);
        pager.addOnPageChangeListener(listenerPager);

        dots = new ArrayList<>();
        indicator.removeAllViews();

        if (adapter.getCount() > 0) {

            // With the fixed count of 3, three dots are added, each with 15-pixel side margins.
            // The first dot is highlighted because the pager starts on page 0.
            dotscount = adapter.getCount();


            for (int i = 0; i < dotscount; i++) {

                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_tutorial_default));
                dots.add(imageView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 2, 15, 2);
                indicator.addView(imageView, params);

            }

            dots.get(0).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_tutorial_pink));

            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }



        if(dialogButton.getListener() != null)
            tvClose.setOnClickListener(dialogButton.getListener());

        this.show();
    }


    ViewPager.OnPageChangeListener listenerPager = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // highlight the dot of the selected page
            for (int i = 0; i < dotscount; i++) {

                dots.get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_tutorial_default));
            }

            dots.get(position).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indicator_tutorial_pink));

            // Page 1 is the video page; selecting any other page pauses and hides the video.
            if(position == 1)
                adapter.playVideo();
            else
                adapter.stopVideo();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };




    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.tvContact)
        {
            // Index 2 is the third tutorial page, inflated from item_scanning_tutorial3.
            pager.setCurrentItem(2);
        }

        // The click is then passed on to listener when one has been set.
        if(this.listener != null)
            this.listener.onClick(view);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {



    }




    /**
     * Pages 0, 1 and 2 use item_scanning_tutorial, item_scanning_tutorial2 and
     * item_scanning_tutorial3. videoView holds the VideoView of the page-1 view created most
     * recently, and playVideo and stopVideo act on it.
     */
    public static class FirstTimeLaunchAdapter extends BaseAdapter {
        VideoView videoView;

        public FirstTimeLaunchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.item_scanning_tutorial, container, false);

            // The default layout is inflated first and replaced for positions 1 and 2, so only
            // position 0 keeps it.
            if(position == 1) {
                itemView = inflater.inflate(R.layout.item_scanning_tutorial2, container, false);
                videoView = itemView.findViewById(R.id.videoView);
            }
            else if(position == 2) {
                itemView = inflater.inflate(R.layout.item_scanning_tutorial3, container, false);
            }

            container.addView(itemView);

            return itemView;
        }

        public void playVideo() {
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
            // Looping is switched on in the prepared callback, so the clip restarts each time it
            // ends.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                }
            });


        }

        public void stopVideo() {
            videoView.pause();
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives every subclass a fixed count of three pages. Returning POSITION_NONE makes ViewPager
     * discard and recreate all pages when the adapter reports a data change. isViewFromObject
     * compares by identity because instantiateItem returns the page view itself as its key.
     */
    private abstract static class BaseAdapter extends PagerAdapter {
        protected Context context;

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
