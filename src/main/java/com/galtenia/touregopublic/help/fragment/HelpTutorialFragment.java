/*
 * Tutorial screen with a three-page swipeable pager, where each page is inflated from the same
 * item_tutorial layout. getContentView inflates the fragment layout and gives its pager a new
 * SideMenuAdapter. Both adapter classes extend a private base that fixes the count at three and
 * removes page views when they are destroyed. A page-change listener recolours indicator dots so
 * that the current page's dot is pink.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;

import java.util.List;

public class HelpTutorialFragment extends CustomViewFragment {

    private ViewPager pager;
    /**
     * Indicator dot images indexed by page; the listener reads the first dotscount entries and the
     * one at the selected position.
     */
    private List<ImageView> dots;
    private FirstTimeLaunchAdapter adapter;
    private ImageView ivLeftArrow;
    private ImageView ivRightArrow;
    /**
     * The number of dots the listener resets. It must not exceed the size of dots, or dots.get
     * throws.
     */
    private int dotscount;
    private LinearLayout indicator;

    public static HelpTutorialFragment newInstance(Context context) {
        return (HelpTutorialFragment) Fragment.instantiate(context, HelpTutorialFragment.class.getName());
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_tutorial, container, false);
        ((ViewPager) view.findViewById(R.id.tutorial_pager)).setAdapter(new SideMenuAdapter(mActivity));
        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.tutorial);
    }

    @Override
    protected int getLayoutHeaderResId() {
        // Uses the white action-bar header layout, and hasRightButton hides the right button.
        return R.layout.common_custom_action_bar_fragment_white;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    public static class SideMenuAdapter extends BaseAdapter {

        /**
         * Holds only the most recently instantiated page, because each call to instantiateItem
         * overwrites it.
         */
        private View view;
        private ImageView ivLeftArrow;
        private ImageView ivRightArrow;

        public SideMenuAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position is ignored, so all three pages use the same layout. The page view is added
            // to the container and returned as its own key.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_tutorial, container, false);
            container.addView(view);
            return view;

        }
    }

    public static class FirstTimeLaunchAdapter extends BaseAdapter {

        ImageView ivLeftArrow;
        ImageView ivRightArrow;

        public FirstTimeLaunchAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Same inflation as SideMenuAdapter, but the page is kept in a local variable rather
            // than a field.
            View view = inflater.inflate(R.layout.item_tutorial, container, false);
            container.addView(view);
            return view;
        }
    }

    /**
     * Shared pager base. Subclasses must set context before instantiateItem runs, and both
     * constructors do.
     */
    private static abstract class BaseAdapter extends PagerAdapter {
        protected Context context;

        @Override
        public int getCount() {
            // Fixed at three pages for both subclasses.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This holds because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page instead of
            // keeping the existing views.
            return POSITION_NONE;
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {


            // Every dot is first reset to the default image, then the selected one is set to pink.
            // For example, selecting position 2 with dotscount 3 resets dots 0 to 2 and then turns
            // dot 2 pink.
            for (int i = 0; i < dotscount; i++) {
                dots.get(i).setImageDrawable(
                        ContextCompat.getDrawable(getActivity(), R.drawable.indicator_tutorial_default));
            }
            dots.get(position).setImageDrawable(
                    ContextCompat.getDrawable(getActivity(),R.drawable.indicator_tutorial_pink));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };
}
