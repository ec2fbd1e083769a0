/*
 * Shows kiosk maps for four terminals as swipeable tabs. onCreate reads an isAtAirside flag from
 * the launching intent, picks a message and, for each terminal, either the airside or the landside
 * map URL, and hands each URL to an MCOMapFragment through its arguments. TabAdapter holds the
 * fragments and titles in matching lists that the ViewPager and TabLayout read by position; the
 * end button leaves for the home page.
 */
package com.galtenia.touregopublic.mco;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.List;

public class MCOMapActivity extends MCOActivity implements View.OnClickListener {

    /**
     * Landside entries point to GIF files and airside entries to JPG files; onCreate picks one of
     * the pair per terminal.
     */
    String t1LsKiosk = "https://maps-staging.example/public/maps/T1LandsideKiosk.gif";
    String url = "https://maps.example/public/maps/CIPKiosk.jpg";
    String t1Askiosk = "https://maps.example/public/maps/T1ASKiosk.jpg";

    String t2LsKiosk = "https://maps-staging.example/public/maps/T2LandsideKiosk.gif";
    String t2Askiosk = "https://maps.example/public/maps/T2AirsideKiosk.jpg";

    String t3LsKiosk = "https://maps-staging.example/public/maps/T3LandsideKiosk.gif";
    String t3Askiosk = "https://maps.example/public/maps/T3AirsideKiosk.jpg";

    String t4LsKiosk = "https://maps-staging.example/public/maps/T4LandsideKiosk.gif";
    String t4Askiosk = "https://maps.example/public/maps/T4AirsideKiosk.jpg";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;

    /**
     * Keeps fragments and titles in two parallel lists; only addFragment adds to them and it
     * appends to both, so index i of each belongs to the same tab and getCount matches the title
     * count.
     */
    class TabAdapter extends FragmentStatePagerAdapter {
        // used for fragments in list
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so each tab shows the fragment
            // built in onCreate with its map URL argument.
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

    private TextView tvMessage;
    private Boolean isAtAirside = false;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mcomap;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getString(R.string.title_map));

        viewPager = findViewById(R.id.viewPager);
        tvMessage = findViewById(R.id.tvMessage);

        tabLayout = findViewById(R.id.tabLayout);

        adapter = new TabAdapter(getSupportFragmentManager());
        // Without extras the flag stays false and landside maps are shown; a missing isAtAirside
        // key also reads as false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isAtAirside = getIntent().getExtras().getBoolean("isAtAirside");
        }
        if (isAtAirside) {
            tvMessage.setText(getString(R.string.direction_gst_crc));
        } else {
            tvMessage.setText(getString(R.string.hand_carry_baggage_detail));
        }

        MCOMapFragment t1LsKioskfragment = new MCOMapFragment();
        Bundle t1LsKiosk_b = new Bundle();
        // Every fragment gets its URL under the key mapUrl, which MCOMapFragment reads to build
        // its page; with isAtAirside true, tab T1 loads the T1 airside JPG.
        if (isAtAirside) {
            t1LsKiosk_b.putString("mapUrl", t1Askiosk);
        } else {
            t1LsKiosk_b.putString("mapUrl", t1LsKiosk);
        }
        t1LsKioskfragment.setArguments(t1LsKiosk_b);

        MCOMapFragment t2LsKioskfragment = new MCOMapFragment();
        Bundle t2LsKiosk_b = new Bundle();
        if (isAtAirside) {
            t2LsKiosk_b.putString("mapUrl", t2Askiosk);
        } else {
            t2LsKiosk_b.putString("mapUrl", t2LsKiosk);
        }
        t2LsKioskfragment.setArguments(t2LsKiosk_b);

        MCOMapFragment t3LsKioskfragment = new MCOMapFragment();
        Bundle t3LsKiosk_b = new Bundle();
        if (isAtAirside) {
            t3LsKiosk_b.putString("mapUrl", t3Askiosk);
        } else {
            t3LsKiosk_b.putString("mapUrl", t3LsKiosk);
        }
        t3LsKioskfragment.setArguments(t3LsKiosk_b);

        MCOMapFragment t4LsKioskfragment = new MCOMapFragment();
        Bundle t4LsKiosk_b = new Bundle();
        if (isAtAirside) {
            t4LsKiosk_b.putString("mapUrl", t4Askiosk);
        } else {
            t4LsKiosk_b.putString("mapUrl", t4LsKiosk);
        }
        t4LsKioskfragment.setArguments(t4LsKiosk_b);

        // ViewPager raises values below 1 to its default of 1, so the page on each side of the
        // current one is still created ahead of time.
        viewPager.setOffscreenPageLimit(0);

        // The order of adding sets tab order: position 0 is T1 through position 3 for T4.
        adapter.addFragment(t1LsKioskfragment, getString(R.string.t1));
        adapter.addFragment(t2LsKioskfragment, getString(R.string.t2));
        adapter.addFragment(t3LsKioskfragment, getString(R.string.t3));
        adapter.addFragment(t4LsKioskfragment, getString(R.string.t4));

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from getPageTitle, so it runs after the adapter is
        // set and holds all four entries.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.btn_end).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_end) {
            // finish removes this map screen from the back stack before openHomePage runs.
            finish();
            openHomePage();
        }
    }
}
