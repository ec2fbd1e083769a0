/*
 * Shows four terminal maps as swipeable tabs, each an MCOMapFragment given one image address under
 * the "mapUrl" argument. The "isAtAirside" intent extra picks the airside or landside address for
 * every tab and the matching message text. TabAdapter holds the prebuilt fragments and titles in
 * insertion order, which sets the tab order. The end button closes this screen and opens the home
 * page.
 */
package com.galtenia.touregopublic.mco.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.MCOMapFragment;

import java.util.ArrayList;
import java.util.List;

public class MCOMapActivity extends MCOActivity implements View.OnClickListener {

    /**
     * Each terminal has one landside and one airside address, and onCreate takes exactly one of
     * each pair per tab based on isAtAirside.
     */
    String t1LsKiosk = "https://staging-maps.example/public/maps/T1LandsideKiosk.gif";
    String url = "https://assets-maps.example/public/maps/CIPKiosk.jpg";
    String t1Askiosk = "https://assets-maps.example/public/maps/T1ASKiosk.jpg";

    String t2LsKiosk = "https://staging-maps.example/public/maps/T2LandsideKiosk.gif";
    String t2Askiosk = "https://assets-maps.example/public/maps/T2AirsideKiosk.jpg";

    String t3LsKiosk = "https://staging-maps.example/public/maps/T3LandsideKiosk.gif";
    String t3Askiosk = "https://assets-maps.example/public/maps/T3AirsideKiosk.jpg";

    String t4LsKiosk = "https://staging-maps.example/public/maps/T4LandsideKiosk.gif";
    String t4Askiosk = "https://assets-maps.example/public/maps/T4AirsideKiosk.jpg";

    private ViewPager viewPager;
    private TextView tvMessage;
    private TabLayout tabLayout;
    private TabAdapter adapter;
    /**
     * Defaults to false, so a launch without the extra shows the landside maps and the baggage
     * message.
     */
    private Boolean isAtAirside = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.map));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        adapter = new TabAdapter(getSupportFragmentManager());

        // getExtras returns null when the intent carries no extras, hence the second check;
        // getBoolean yields false when the key is absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isAtAirside = getIntent().getExtras().getBoolean("isAtAirside");
        }

        if (isAtAirside) {
            tvMessage.setText(getString(R.string.direction_gst_crc));
        } else {
            tvMessage.setText(getString(R.string.hand_carry_baggage_detail));
        }

        // With isAtAirside true, the first tab gets the terminal 1 airside address; otherwise it
        // gets the terminal 1 landside one, and the same rule repeats for tabs 2 to 4.
        MCOMapFragment fragment1 = new MCOMapFragment();
        Bundle bundle1 = new Bundle();
        if (isAtAirside) {
            bundle1.putString("mapUrl", t1Askiosk);
        } else {
            bundle1.putString("mapUrl", t1LsKiosk);
        }

        // Arguments are attached here, before the adapter hands the fragment to the fragment
        // manager, while the framework still accepts them.
        fragment1.setArguments(bundle1);

        MCOMapFragment fragment2 = new MCOMapFragment();
        Bundle bundle2 = new Bundle();
        if (isAtAirside) {
            bundle2.putString("mapUrl", t2Askiosk);
        } else {
            bundle2.putString("mapUrl", t2LsKiosk);
        }
        fragment2.setArguments(bundle2);

        MCOMapFragment fragment3 = new MCOMapFragment();
        Bundle bundle3 = new Bundle();
        if (isAtAirside) {
            bundle3.putString("mapUrl", t3Askiosk);
        } else {
            bundle3.putString("mapUrl", t3LsKiosk);
        }
        fragment3.setArguments(bundle3);

        MCOMapFragment fragment4 = new MCOMapFragment();
        Bundle bundle4 = new Bundle();
        if (isAtAirside) {
            bundle4.putString("mapUrl", t4Askiosk);
        } else {
            bundle4.putString("mapUrl", t4LsKiosk);
        }
        fragment4.setArguments(bundle4);

        viewPager.setOffscreenPageLimit(0);

        // Call order fixes the tab order, with position 0 for T1 through position 3 for T4. Each
        // call adds to both adapter lists, keeping each title aligned with its fragment by index.
        adapter.addFragment(fragment1, getString(R.string.t1));
        adapter.addFragment(fragment2, getString(R.string.t2));
        adapter.addFragment(fragment3, getString(R.string.t3));
        adapter.addFragment(fragment4, getString(R.string.t4));

        viewPager.setAdapter(adapter);
        // Builds one tab per adapter page, labelled by getPageTitle, and keeps tab selection and
        // swiping in step.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.btn_end).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_end:{
                // finish removes this screen before the home page starts, so it is not left under
                // it.
                finish();
                openHomePage();
            }
            break;
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mcomap;
    }

    /**
     * getItem returns the same prebuilt instances rather than creating new ones, and getCount
     * equals the number of addFragment calls. Positions outside 0 to count minus 1 would throw
     * from the list lookups.
     */
    class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

}
