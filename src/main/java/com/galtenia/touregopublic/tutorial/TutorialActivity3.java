/*
 * Shows a four-page swipeable tutorial with a row of dot indicators, plus login, sign-up,
 * promo-code and back actions. onCreate builds WelcomeFragment pages into a list that the inner
 * pager adapter reads, then adds one gray dot per page and paints the first one black. The
 * page-change listener repaints the dots on each page selection, so the dots list and dotscount
 * must be filled before any swipe. Login and sign-up taps log an analytics event and open a dialog
 * whose close icon starts the chosen screen, and a successful login result closes this activity.
 * onResume hides the button row while a user id is stored.
 */
package com.galtenia.touregopublic.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.model.BannerModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.register.register.activity.RegisterActivity;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity3 extends BaseFragmentActivity implements View.OnClickListener {
    private LinearLayout indicator;
    private List<ImageView> dots;
    /**
     * Number of indicator dots. It equals the page count once onCreate has run, and stays 0 when
     * the adapter is empty, so the loop in onPageSelected then does nothing.
     */
    private int dotscount;
    private LinearLayout lly_action_bar;


    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * The list handed to the adapter, which keeps and reads this same list object, so the pager
     * shows whatever this list holds.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout lly_btn;
    private TextView tv_login, tv_signup;
    private LinearLayout lly_got_code;
    private ImageView iv_back;
    private boolean isNewUser = false;
    private ArrayList<BannerModel> mAdList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial3);
        setTitle(getResources().getString(R.string.tutorial));
        // Emptied first so that the list holds only the four pages added next.
        fragments.clear();

        // Each page pairs a notice string with an image, and the order here is both the swipe
        // order and the dot order.
        fragments.add(WelcomeFragment.newInstance(R.string.welcome_notice1, R.drawable.p2));
        fragments.add(WelcomeFragment.newInstance(R.string.welcome_notice2, R.drawable.p3));
        fragments.add(WelcomeFragment.newInstance(R.string.welcome_notice3, R.drawable.p4));
        fragments.add(WelcomeFragment.newInstance(R.string.welcome_notice4, R.drawable.p5));

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = findViewById(R.id.viewpager_tutorial);
        viewPager.setAdapter(mAdapter);
        // The listener is a field set up with the instance, so it already exists here. It reads
        // dots and dotscount, which are filled just below.
        viewPager.addOnPageChangeListener(listener);

        indicator = (LinearLayout)findViewById(R.id.slider_dots);
        dots  = new ArrayList<ImageView>();
        // With the four pages above, dotscount becomes 4 and four gray dots are added. With no
        // pages the indicator is hidden and dots stays empty.
        if(mAdapter.getCount() > 0) {
            dotscount = mAdapter.getCount();

            for (int i = 0; i < dotscount; i++) {
                ImageView dot = new ImageView(this);
                dot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_tutorial_gray));
                dots.add(dot);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, 15 on each side and 2 above and below, not
                // density-independent units.
                params.setMargins(15, 2, 15, 2);
                indicator.addView(dot, params);
            }
            // Page 0 starts selected, so its dot is painted black to match it before any swipe
            // happens.
            dots.get(0).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.indicator_tutorial_black));
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        viewPager.setCurrentItem(0);




        lly_btn = findViewById(R.id.lly_btn);
        tv_login = findViewById(R.id.tv_login);
        tv_signup = findViewById(R.id.tv_signup);
        lly_got_code = findViewById(R.id.lly_got_code);
        iv_back = findViewById(R.id.iv_back);

        if (getIntent().getBooleanExtra("isNewUser", false)){
            iv_back.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
        }

        // Logs TutorialLogin and then shows the tip dialog with type 1. LoginActivity opens only
        // when the dialog's close icon is tapped.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutorialActivity3.this);
                mFirebaseAnalytics.logEvent("TutorialLogin", bundle);
                showTipDialog(1);
            }
        });

        // Same flow as login, but type 2 leads to RegisterActivity after the dialog is closed.
        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutorialActivity3.this);
                mFirebaseAnalytics.logEvent("TutorialSignUp", bundle);
                showTipDialog(2);

            }
        });

        // The promo-code row skips the dialog and opens RegisterActivity directly.
        lly_got_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TutorialActivity3.this);
                mFirebaseAnalytics.logEvent("TutorialPromoCode", bundle);
                startActivity(new Intent(TutorialActivity3.this, RegisterActivity.class));
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().getExtras() != null){
            getIntent().getBooleanExtra("isNewUser", false);
        }

        // TutorialShow is logged on every onCreate, so it fires again each time the activity is
        // recreated.
        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("TutorialShow", bundle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-null user id counts as logged in. The check runs in onResume, so the row updates
        // when the user comes back from login or registration.
        boolean isLogin = PrefUtil.getUserId(this) != null;

        if (isLogin){
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            lly_btn.setVisibility(View.INVISIBLE);
        } else {
            lly_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset to gray and then only the selected one is turned black. position
            // stays between 0 and dotscount-1 because pages and dots are created from the same
            // count.
            for (int i = 0; i < dotscount; i++) {
                dots.get(i).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_tutorial_gray));
            }
            dots.get(position).setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_tutorial_black));
            Log.e("Update", ""+position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves pages straight from the list given at construction. A null list yields zero pages and
     * a null item.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount, so mList.get stays in range.
            return mList == null ? null : mList.get(position);
        }

        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

    }


    /**
     * typeLogin 1 opens LoginActivity for a result with request code 1001 and passes this class's
     * name as fromClass. Type 2 opens RegisterActivity, and any other value only closes the
     * dialog. Navigation happens only through the close icon, so closing the dialog another way,
     * such as with the back key, starts nothing.
     */
    public void showTipDialog(int typeLogin) {
        // SHOW INFO_BOARD
        final View infoBoardView = LayoutInflater.from(this).inflate(R.layout.dialog_notification_white_bg_close_icon, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final AlertDialog d = alertDialog.create();
        // A transparent window background lets the inflated layout's own background show in place
        // of the default dialog frame.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        d.setView(infoBoardView);

        final ImageView iv_close = infoBoardView.findViewById(R.id.iv_close);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (typeLogin) {
                    case 1:
                        Intent intent = new Intent(TutorialActivity3.this, LoginActivity.class);
                        intent.putExtra("fromClass", TutorialActivity3.this.getClass().getName());
                        // Request code 1001 is the one matched in onActivityResult.
                        startActivityForResult(intent, 1001);
                        break;
                    case 2:
                        startActivity(new Intent(TutorialActivity3.this, RegisterActivity.class));
                        break;
                }
                d.dismiss();
            }
        });

        d.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login (request 1001 with RESULT_OK) finishes the tutorial. A cancel or
        // any other result leaves it open.
        if (requestCode == 1001 && resultCode == RESULT_OK){
            finish();
        }
    }
}
