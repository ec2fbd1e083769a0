/*
 * Receives the location list when a background load has finished.
 */
package com.galtenia.touregopublic.home.activity;

import com.galtenia.model.LocationModel;

import java.util.ArrayList;

public interface LocationCallback {
    void onLocationLoaded(ArrayList<LocationModel> locationList);
}
