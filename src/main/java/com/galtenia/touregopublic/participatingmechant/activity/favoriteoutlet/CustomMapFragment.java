package com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
    Class extends SupportMapFragment purpose for managing marker click listener

    Included interface classes are used to handle the after click event action
     */
public class CustomMapFragment extends SupportMapFragment implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {


    private GoogleMap gMap;
    private LatLng myLocation;
    private Marker myLocationMaker;
    private BitmapDescriptor iconItem;
    /**
     * The camera zoom level used by zoomToLocation.
     */
    private final int MAX_ZOOM_CAMERA = 10;
    private HashMap<Marker, OutletModel> hashMap =new HashMap<Marker, OutletModel>();
    private HashMap<Marker, FavoriteOutletModel> favoriteHasMap =new  HashMap<Marker,FavoriteOutletModel>();
    private IOutletPointClick outletlistener;
    private IFavoriteOutletClick favoriteOutletlistener;
    private List<Marker> outletModelList;
    private List<OutletModel> list;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gMap stays null until onMapReady. Until then, the add methods do nothing and
        // zoomToLocation must not be called.
        getMapAsync(this);
    }

    /*
        Set current location by passing the latitude and longitude value

        @param myLocation the latitude and longitude value of current location
     */
    public void setCurrentLocation(LatLng myLocation) {
        this.myLocation = myLocation;
        // If the map is not ready yet, only the location is stored and no marker is drawn. Each
        // call adds another marker and keeps the earlier ones.
        addMyLocationMaker();
    }



    private void addMyLocationMaker() {
        if (gMap != null) {
            gMap.addMarker(new MarkerOptions().position(myLocation).title("myLocation"));
            zoomToLocation(myLocation);
        }
    }

    /*
        Interface to communicate with other class concerning of marker click event by passing
        selected outlet model.
     */
    public interface IOutletPointClick {
        public void outletPointClickListener(OutletModel outletModel);
    }

    /*
      Interface to communicate with other class concerning of marker click event by passing
      selected favorite outlet model.
   */
    public interface IFavoriteOutletClick {
        public void favoriteOuletPointClickListener(FavoriteOutletModel outletModel);
    }
    public void setOutletListener(IOutletPointClick listener) {
        this.outletlistener = listener;
    }
    public void setFavoriteOutlet(IFavoriteOutletClick favoriteListener){
        this.favoriteOutletlistener=favoriteListener;
    }

    /*
       Move the camera to latLng, with a zoom of MAX_ZOOM_CAMERA.
       @param latLng the latitude and longitude value to focus the camera center on particular location.
    */
    public void zoomToLocation(LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)      // Sets the center of the map
                .zoom(MAX_ZOOM_CAMERA)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /*
        Add a drawable marker for each outlet.
        @param outletModelList outlets including the group name and latitude longitude value
     */
    public void addOuletLocation(ArrayList<OutletModel> outletModelList) {
        if (gMap != null && outletModelList != null && outletModelList.size() > 0) {
            for (OutletModel outletModel : outletModelList) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng latLng = new LatLng(outletModel.getLatitude(),
                        outletModel.getLongitude());
                markerOptions.position(latLng);
                markerOptions.icon(iconItem);
                // String.valueOf turns a null group name into the text "null".
                markerOptions.snippet(String.valueOf(outletModel.getGrouppName()));
                Marker m = gMap.addMarker(markerOptions);
                // The marker map is never cleared, so repeated calls keep the entries of earlier
                // markers.
                hashMap.put(m, outletModel);
            }
            // A map has only one marker click listener. Whichever add method runs last decides
            // which model map and callback handle clicks.
            gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The my-location marker is recognised only by its position. An outlet at
                    // exactly the same coordinates is treated the same way. Returning false keeps
                    // the default marker behaviour.
                    if(marker.getPosition().equals(myLocation)) {
                        return false;
                    }
                    OutletModel model = hashMap.get(marker);
                    if (model != null) {
                        MyLog.d("1111", " " + model.getServerID());
                        // The outlet listener must be set before a mapped marker is clicked.
                        outletlistener.outletPointClickListener(model);
                    }
                    // Returning true consumes the click, so no default info window or camera move
                    // happens, even for unmapped markers.
                    return true;
                }

            });
        }
    }

    public void addFavoriteOuletLocation(ArrayList<FavoriteOutletModel> favoriteOutletModelList) {
        if (gMap != null && favoriteOutletModelList != null && favoriteOutletModelList.size() > 0) {
            for (FavoriteOutletModel outletModel : favoriteOutletModelList) {
                MarkerOptions markerOptions = new MarkerOptions();
                LatLng latLng = new LatLng(outletModel.getLatitude(),
                        outletModel.getLongitude());
                markerOptions.position(latLng);
                markerOptions.icon(iconItem);
                markerOptions.snippet(String.valueOf(outletModel.getGroupName()));
                Marker m = gMap.addMarker(markerOptions);
                favoriteHasMap.put(m, outletModel);
            }
            gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if(marker.getPosition().equals(myLocation)) {
                        return false;
                    }
                    FavoriteOutletModel model = favoriteHasMap.get(marker);
                    if (model != null) {
                        MyLog.d("1111", " " + model.getServerID());
                        // The favorite listener must be set before a mapped marker is clicked.
                        favoriteOutletlistener.favoriteOuletPointClickListener(model);
                    }
                    return true;
                }

            });
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.getUiSettings().setMapToolbarEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(false);
        gMap.getUiSettings().setCompassEnabled(false);
        // The icon is created only here. The add methods need a non-null gMap, so they never run
        // before it exists.
        iconItem = BitmapDescriptorFactory.fromResource(R.drawable.ic_flag_map);
        gMap.setOnMapLoadedCallback(this);

    }

    @Override
    public void onMapLoaded() {

    }
}
