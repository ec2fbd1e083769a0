/*
 * Shows the recommended outlets handed in by the previous screen in the inherited outlet list,
 * with the filter bar and search box hidden and the location button shown. filterList narrows the
 * list by category and mall, and sortOutletByDistance computes each outlet's distance to the
 * current location and sorts by it. callSearchOutlet then keeps the outlets whose text contains
 * the search keyword. Outlets passed as "selected" are ticked after the first search, and pressing
 * back returns the adapter's selected outlets as the result.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Purpose - Show Recommended outlet list
 */

public class ShoppingListRecommendedOutletActivity extends OutLetListActivity {
    /**
     * outlets is the full list from the intent; filteredOutlets and searchedOutlets are rebuilt
     * from it on each filter or search.
     */
    ArrayList<OutletModel> selected, filteredOutlets, searchedOutlets, outlets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.filter_bar).setVisibility(View.GONE);
        findViewById(R.id.btnMyLocation).setVisibility(View.VISIBLE);
        findViewById(R.id.search_participating_merchant).setVisibility(View.GONE);

        // The location button becomes a square of the dimension's pixel size, with margins given
        // in raw pixels.
        int width = (int) getResources().getDimension(R.dimen.dimen_margin_huge_xxx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(8, 10, 0, 0);
        findViewById(R.id.btnMyLocation).setLayoutParams(lp);

        Intent prevIntent = getIntent();
        outlets = prevIntent.getParcelableArrayListExtra("recommendedOutlets");
        selected = prevIntent.getParcelableArrayListExtra("selected");
        this.setFromRecommendedOutlet(true);
        // Reuses an adapter already attached to the list view; otherwise a new one is created over
        // the intent's outlets.
        adapter = (PartcipatingAdapter) lvParticipating.getAdapter();
        lvParticipating.setMaxPage(1);
        if (adapter == null) {
            adapter = new PartcipatingAdapter(this, R.layout.item_participating_list2, outlets);
            lvParticipating.setAdapter(adapter);
        } else
            adapter.clearSelectList();
    }


    /**
     * Reads filteredOutlets, so filterList must run first. With no current location, distances and
     * order are left unchanged. Example: 1234.5 m becomes 1.2345 km before being rounded to two
     * places.
     */
    protected void sortOutletByDistance() {
        Location currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            //Compute the distance of each outlet in km and sort by distance
            for (OutletModel ol : filteredOutlets) {
                Location loc = new Location("");
                loc.setLatitude(ol.getLatitude());
                loc.setLongitude(ol.getLongitude());
                double distanceM = getDistanceBetweenTwoPoints(loc.getLatitude(), loc.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude());
                double kilometers = distanceM / 1000;
                double rounded = Util.roundDouble(kilometers, 2);
                ol.setDistance(rounded);

            }
            // Sorts nearest first; equal distances compare as 0.
            Collections.sort(filteredOutlets, new Comparator<OutletModel>() {
                public int compare(OutletModel o1, OutletModel o2) {
                    Double x1 = o1.getDistance();
                    Double x2 = o2.getDistance();
                    int sComp = x1.compareTo(x2);

                    if (sComp < 0) {
                        return -1;
                    } else if (sComp > 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

        }
    }

    public double getDistanceBetweenTwoPoints(double latitude1, double longitude1, double latitude2, double longitude2) {
        float distanceInMeters[] = new float[2];
        // distanceBetween writes metres into element 0 and, because the array has length 2, the
        // initial bearing into element 1, which is not read.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distanceInMeters);
        return distanceInMeters[0];
    }

    @Override
    protected void filterList(String cateID, String mallID) {
        // A null or empty id skips that test, and when both ids are set an outlet must match both.
        // Example: cateID "C1" with mallID "" keeps the outlets in category C1 from any mall.
        filteredOutlets = new ArrayList<>();
        boolean include = true;

        for (OutletModel ol : outlets) {
            include = true;
            // Filter cateID
            if (cateID != null && !cateID.equals(""))
                include = ol.getCategory().equals(cateID);

            if (mallID != null && !mallID.equals(""))
                include = include && ol.getMall().equals(mallID);

            if (include)
                filteredOutlets.add(ol);
        }

        updateListAdapter(filteredOutlets, true );
    }

    @Override
    protected void callSearchOutlet() {
        // Runs only while the first-load flag is set, and the flag is cleared at the end, so later
        // calls return at once.
        if (!isFirstTimeLoad())
            return;
        searchedOutlets = new ArrayList<>();
        String keyword = edSearch.getText().toString().trim();
        filterList(catID, mallID);
        sortOutletByDistance();

        // contains is case-sensitive, and an empty keyword matches every outlet.
        for (OutletModel ol : filteredOutlets) {
            if (ol.getShopName().contains(keyword)
                    || ol.getSummary().contains(keyword)
                    || ol.getContentHTML().contains(keyword))
                searchedOutlets.add(ol);
        }
        updateListAdapter(searchedOutlets, true);
        this.setFirstTimeLoad(false);
        // The selection is restored only after the searched list is in the adapter, so the ticks
        // apply to the rows shown.
        if (selected != null)
            adapter.setSelected(selected);
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the current selection, so the caller gets the picks
        // rather than a cancel.
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("selected", adapter.getSelectedOutlets());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
