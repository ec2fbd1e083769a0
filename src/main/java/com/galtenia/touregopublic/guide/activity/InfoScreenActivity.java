/*
 * Menu screen whose buttons open the guide lists, the MRT map and the FAQ, while showing the
 * stored near-location label in the header. The country code read from preferences decides which
 * MRT view a tap opens.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.fragment.HelpFaqFragment;
import com.galtenia.touregopublic.help.fragment.MRTSystemFragment;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.StringUtils;

public class InfoScreenActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The location parts keep their empty defaults unless a current location is stored. An empty
     * countryCode sends the MRT button to the in-app fragment.
     */
    String nearLocation="";
    String countryName="";
    String countryCode="";
    String currentloc ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        findViewById(R.id.btn_galtenia_pick).setOnClickListener(this);
        findViewById(R.id.btn_must_see).setOnClickListener(this);
        findViewById(R.id.btn_deals_and_promotions).setOnClickListener(this);
        findViewById(R.id.btn_events_and_festivals).setOnClickListener(this);
        findViewById(R.id.btn_eat_and_drink).setOnClickListener(this);
        findViewById(R.id.btn_shopping).setOnClickListener(this);
        findViewById(R.id.btn_families).setOnClickListener(this);
        findViewById(R.id.btn_nature_and_wildlife).setOnClickListener(this);
        findViewById(R.id.btn_mrt_system_map).setOnClickListener(this);
        findViewById(R.id.btn_faq).setOnClickListener(this);

        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        Log.d("currentloc",currentloc);
        // With no stored current location the label is hidden. Otherwise it is set from the three
        // parts and then hidden again only if all three are empty.
        if(currentloc.equals("")){

            hideLocationName();
        }else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_galtenia_pick:
                openEditorsPickList();
                break;
            case R.id.btn_must_see:
                openMustSeeList();
                break;
            case R.id.btn_deals_and_promotions:
                openDealsAndPromotionsList();
                break;
            case R.id.btn_events_and_festivals:
                openEventAndFestivalsList();
                break;
            case R.id.btn_eat_and_drink:
                openDiningList();
                break;
            case R.id.btn_shopping:
                openShoppingList();
                break;
            case R.id.btn_families:
                openFamiliesList();
                break;
            case R.id.btn_nature_and_wildlife:
                openNatureAndWildlifeList();
                break;
            case R.id.btn_mrt_system_map:
                // Any non-empty code other than "CN" opens the map; for example "SG" calls
                // openMRTMap. "CN" or an empty code adds MRTSystemFragment on this screen instead.
                if (!StringUtils.isEmpty(countryCode) && !countryCode.equals("CN")) {
                    openMRTMap();
                } else {
                    addSupportFragment(MRTSystemFragment.newInstance(InfoScreenActivity.this), true);
                }

                break;
            case R.id.btn_faq:
                // The FAQ opens as a fragment inside this activity rather than as a separate
                // screen.
                addSupportFragment(HelpFaqFragment.newInstance(InfoScreenActivity.this), true);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_info_screen;
    }

    /**
     * These overrides only return fixed flags for BaseFragmentActivity: no left button, a
     * location-name slot, a footer bar and the info footer state.
     */
    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isInfoFooterState() {
        return true;
    }

}
