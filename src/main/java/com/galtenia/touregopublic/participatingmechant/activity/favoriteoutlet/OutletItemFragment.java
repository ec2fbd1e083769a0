/*
 * Renders the card shown over the map for a single outlet. The card is built from either an
 * OutletModel or a FavoriteOutletModel, which is passed in the arguments together with the user's
 * position. The newInstance overloads record which model type was stored, and onCreateView reads
 * that tag to fill the views and set isOutlet; onClick then routes each tap to the matching
 * handler. Tapping the heart toggles the liked state both locally and through the current
 * UserModel. The close button removes the card and tells the host, and any other tap on the card
 * opens the outlet detail.
 */
package com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.FavoriteOutletModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

public class OutletItemFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * Argument keys. NAME holds the model's class name, which is how onCreateView tells the two
     * kinds of ITEM apart.
     */
    private static final String NAME = "name";
    private static final String ITEM = "item";
    private static final String LOCATION = "location";
    private ImageView imThumbnail;
    private TextView tvTitle, tvDistance, tvSummary;
    private ImageView btnClose, lvLike;
    /**
     * Set in onAttach only when the host activity implements OnCloseMapItem; otherwise it stays
     * null and the close notification is skipped.
     */
    OnCloseMapItem onCloseMapItem;
    /**
     * Chooses between itemOutlet and itemFavoriteOutlet; only the field matching this flag is
     * filled in onCreateView.
     */
    private boolean isOutlet = true;

    private LatLng currentLocation;
    private OutletModel itemOutlet;
    private FavoriteOutletModel itemFavoriteOutlet;

    public OutletItemFragment() {
    }

    /**
     * Both overloads store the item under the same ITEM key, so the NAME tag written here is the
     * only record of its type.
     */
    public static OutletItemFragment newInstance(Context context,
                                                 OutletModel item,
                                                 LatLng currentLocation) {
        Bundle bundle = new Bundle();
        bundle.putString(NAME, OutletModel.class.getName());
        bundle.putParcelable(ITEM, item);
        bundle.putParcelable(LOCATION, currentLocation);
        return (OutletItemFragment) Fragment.instantiate(
                context, OutletItemFragment.class.getName(), bundle);
    }

    public static OutletItemFragment newInstance(Context context,
                                                 FavoriteOutletModel item,
                                                 LatLng currentLocation) {
        Bundle bundle = new Bundle();
        bundle.putString(NAME, FavoriteOutletModel.class.getName());
        bundle.putParcelable(ITEM, item);
        bundle.putParcelable(LOCATION, currentLocation);
        return (OutletItemFragment) Fragment.instantiate(
                context, OutletItemFragment.class.getName(), bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCloseMapItem) {
            onCloseMapItem = (OnCloseMapItem) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The literal "location" equals the LOCATION key used by newInstance. The position is read
        // only when the item carries no positive distance.
        currentLocation = getArguments().getParcelable("location");
        View view = inflater.inflate(R.layout.fragment_pinpont_map, container, false);
        imThumbnail = view.findViewById(R.id.imThumbnail);
        btnClose = view.findViewById(R.id.btnClose);
        tvTitle = view.findViewById(R.id.tvTutorialTitle);
        tvDistance = view.findViewById(R.id.tvDistance);
        tvSummary = view.findViewById(R.id.tvSummary);
        lvLike = view.findViewById(R.id.lvLike);

        // Any NAME other than the OutletModel class name is treated as a favorite, and a null
        // favorite leaves the views unfilled.
        if (getArguments().getString(NAME).equals(OutletModel.class.getName())) {
            isOutlet = true;
            itemOutlet = getArguments().getParcelable(ITEM);
            initOutletView(itemOutlet);
        } else {
            isOutlet = false;
            itemFavoriteOutlet = getArguments().getParcelable(ITEM);
            if (itemFavoriteOutlet != null) {
                initFavoriteOutletView(itemFavoriteOutlet);
            }
        }
        // Clicks on the card body also reach onClick. They fall through to the open-detail branch
        // because their id matches neither button.
        view.setOnClickListener(this);
        return view;
    }

    private void initFavoriteOutletView(FavoriteOutletModel item) {
        tvTitle.setText(item.getShopName());
        tvSummary.setText(item.getSummary());
        btnClose.setOnClickListener(this);
        // A stored distance above zero is shown as kilometres. A zero or negative value triggers a
        // fresh computation from the two coordinate pairs.
        if (item.getDistance() > 0) {
            tvDistance.setText(Util.roundDouble(item.getDistance(), 2) + " " + getString(R.string.km));
        } else {
            Location currentLocationTmp = new Location("");
            currentLocationTmp.setLongitude(currentLocation.longitude);
            currentLocationTmp.setLatitude(currentLocation.latitude);
            Location outletLocation = new Location("");
            outletLocation.setLatitude(item.getLatitude());
            outletLocation.setLongitude(item.getLongitude());

            // The result is in metres, so dividing by 1000 gives kilometres: 1534 m becomes 1.534
            // before it goes through Util.roundDouble. Unlike the outlet view, this value is not
            // written back to the model.
            double disstance = getDistanceBetweenTwoPoints(outletLocation.getLatitude(),
                    outletLocation.getLongitude(),
                    currentLocationTmp.getLatitude(),
                    currentLocationTmp.getLongitude()) / 1000;
            disstance = Util.roundDouble(disstance, 2);
            tvDistance.setText(disstance + " " + getString(R.string.km));
        }
        setLikeItem(item);
        lvLike.setOnClickListener(this);
        if (!TextUtils.isEmpty(item.getThumnail())) {
            CustomImageLoader.display(item.getThumnail(), imThumbnail);
        }
    }

    public double getDistanceBetweenTwoPoints(double latA, double longA,
                                              double latB, double longB) {
        // Location.distanceBetween writes the distance in metres to element 0, and the initial
        // bearing to element 1 when the array has room; only element 0 is returned.
        float[] distance = new float[2];
        Location.distanceBetween(latA, longA, latB, longB, distance);
        return distance[0];
    }

    public void initOutletView(OutletModel item) {
        tvTitle.setText(item.getShopName());
        tvSummary.setText(item.getSummary());
        btnClose.setOnClickListener(this);
        if (item.getDistance() > 0) {
            tvDistance.setText(Util.roundDouble(item.getDistance(), 2) + " " + getString(R.string.km));
        } else {
            Location currentLocationTmp = new Location("");
            currentLocationTmp.setLongitude(currentLocation.longitude);
            currentLocationTmp.setLatitude(currentLocation.latitude);
            Location outletLocation = new Location("");
            outletLocation.setLatitude(item.getLatitude());
            outletLocation.setLongitude(item.getLongitude());
            double distance = getDistanceBetweenTwoPoints(outletLocation.getLatitude(),
                    outletLocation.getLongitude(),
                    currentLocationTmp.getLatitude(),
                    currentLocationTmp.getLongitude());
            distance = distance / 1000;
            distance = Util.roundDouble(distance, 2);
            // Caching the kilometres on the model means the next card for the same object takes
            // the stored-distance branch and skips this computation.
            item.setDistance(distance);
            tvDistance.setText(distance + " " + getString(R.string.km));
        }
        setLikeItem(item);
        lvLike.setOnClickListener(this);
        if (!TextUtils.isEmpty(item.getThumnail())) {
            CustomImageLoader.display(item.getThumnail(), imThumbnail);
        }
    }

    /**
     * Swaps the heart icon to match isLiked. The fragment must be attached, since the drawable is
     * read through getActivity.
     */
    private void setLikeItem(OutletModel item) {
        if (item.isLiked()) {
            lvLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_liked_outlet));
        } else {
            lvLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like_oulet));
        }
    }

    private void setLikeItem(FavoriteOutletModel item) {
        if (item.isLiked()) {
            lvLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_liked_outlet));
        } else {
            lvLike.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_like_oulet));
        }
    }

    @Override
    public void onClick(View v) {
        // The isOutlet flag set in onCreateView decides which model the click handlers act on.
        if (isOutlet) {
            onClickOutlet(v);
        } else {
            onClickFavorite(v);
        }
    }

    private void onClickOutlet(View v) {
        if (v.getId() == lvLike.getId()) {
            // A non-empty stored user id counts as signed in. Otherwise the login page opens and
            // the like state is left unchanged.
            if (!TextUtils.isEmpty(PrefUtil.getUserId(getActivity()))) {
                UserHandler userHandler = UserHandler.getInstance(getActivity());
                UserModel userModel = userHandler.getCurrentUser();
                // The local flag and icon change first, and then the UserModel call records the
                // change. Liking an outlet passes the whole model, while unliking passes its
                // server id as a string.
                if (itemOutlet.isLiked()) {
                    itemOutlet.setIsLiked(false);
                    setLikeItem(itemOutlet);
                    userModel.removeRelationFavotite(String.valueOf(itemOutlet.getServerID()), getActivity());
                } else {
                    itemOutlet.setIsLiked(true);
                    setLikeItem(itemOutlet);
                    userModel.likeStore(itemOutlet, getActivity());
                }
            } else {
                ((BaseFragmentActivity) mActivity).openLoginPage(true);
            }
        } else if (v.getId() == btnClose.getId()) {
            // The card removes itself before notifying the host, which receives the model object
            // that was displayed.
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            if (onCloseMapItem != null) {
                onCloseMapItem.closeMapItem(itemOutlet);
            }
        } else {
            // Opening the detail passes the displayed model under the key "outletItem".
            Bundle bundle = new Bundle();
            bundle.putParcelable("outletItem", itemOutlet);
            ((BaseFragmentActivity) mActivity).openOutletDetail(bundle);
        }
    }

    private void onClickFavorite(View v) {
        if (v.getId() == lvLike.getId()) {
            if (!TextUtils.isEmpty(PrefUtil.getUserId(getActivity()))) {
                UserHandler userHandler = UserHandler.getInstance(getActivity());
                UserModel userModel = userHandler.getCurrentUser();
                // Favorites are liked through likeNotStore with the server id rather than
                // likeStore with the model, but they follow the same toggle order as
                // onClickOutlet.
                if (itemFavoriteOutlet.isLiked()) {
                    itemFavoriteOutlet.setIsLiked(false);
                    setLikeItem(itemFavoriteOutlet);
                    userModel.removeRelationFavotite(String.valueOf(itemFavoriteOutlet.getServerID()), getActivity());
                } else {
                    itemFavoriteOutlet.setIsLiked(true);
                    setLikeItem(itemFavoriteOutlet);
                    userModel.likeNotStore(String.valueOf(itemFavoriteOutlet.getServerID()), getActivity());
                }
            } else {
                ((BaseFragmentActivity) mActivity).openLoginPage(true);
            }
        } else if (v.getId() == btnClose.getId()) {
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            if (onCloseMapItem != null) {
                onCloseMapItem.closeMapItem(itemFavoriteOutlet);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("outletItem", itemFavoriteOutlet);
            ((BaseFragmentActivity) mActivity).openOutletDetail(bundle);
        }
    }

    /**
     * Implemented by the host activity to learn which card was closed. The argument is an
     * OutletModel or a FavoriteOutletModel, depending on the card.
     */
    public interface OnCloseMapItem {
        void closeMapItem(Object item);
    }
}
