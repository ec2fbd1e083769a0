/*
 * Shows the help tutorial as swipeable pages with a row of dot indicators, using the pager adapter
 * from HelpTutorialFragment. onCreate builds one dot per adapter page, and the page-change
 * listener recolours them by position, so the dots list and dotscount must be filled before a page
 * is selected.
 */
package com.galtenia.touregopublic.tutorial;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.fragment.HelpTutorialFragment;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends HasBackActivity implements View.OnClickListener {
    private HelpTutorialFragment.SideMenuAdapter adapter;
    private LinearLayout indicator;
    private List<ImageView> dots;
    private int dotscount;
    private ViewPager pager;
    private ImageView ivLeftArrow;
    private ImageView ivRightArrow;
    /**
     * Only page selection is handled: every dot is reset to the default drawable, then the
     * selected one is made pink, so exactly one dot is highlighted. For example, selecting page 2
     * of 4 resets dots 0 to 3 and then colours dot 2.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotscount; i++) {
                dots.get(i).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_tutorial_default));
            }

            dots.get(position).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_tutorial_pink));


            Log.e("Update", "" + position);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tutorial);
        setFooterVisible(false);
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        adapter = new HelpTutorialFragment.SideMenuAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(listener);

        indicator = (LinearLayout) findViewById(R.id.SliderDots);

        dots = new ArrayList<ImageView>();

        // With no pages, no dots are built and dotscount stays 0, so the listener's reset loop
        // touches nothing.
        if (adapter.getCount() > 0) {

            dotscount = adapter.getCount();

            for (int i = 0; i < dotscount; i++) {

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_tutorial_default));

                dots.add(imageView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Margins are in pixels: 15 on the left and right and 2 on the top and bottom of
                // each dot.
                params.setMargins(15, 2, 15, 2);

                indicator.addView(imageView, params);
            }

            // The first dot starts highlighted, matching setCurrentItem(0) at the end of onCreate.
            dots.get(0).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_tutorial_pink));

            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        indicator.setVisibility(View.GONE);

        pager.setCurrentItem(0);
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar_white;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_help_tutorial;
    }

    /**
     * Empty handler; nothing in this class registers the activity as a click listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean hasFooterBar() {
        // The footer bar is declared present, though onCreate hides it with
        // setFooterVisible(false).
        return true;
    }

    @Override
    protected boolean isHomeFooterState() {
        return false;
    }

}
