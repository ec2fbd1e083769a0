/*
 * Feeds a ListView with mixed search results, drawing article rows and outlet rows from one list
 * of SearchResultModel and picking the layout by each item's type. getView inflates or reuses a
 * row and then binds it with setupItemToView for articles or setOutletData for outlets, passing
 * outlets in as a fresh OutletModel. An outlet row shows a stored distance, or one worked out from
 * currentLcation, or a progress bar while no location is known. Rows left waiting are queued in
 * updateLocationList and filled in later by onLocationChange. The like and pin buttons call the
 * current user's favourites and the host context, which is cast to BaseFragmentActivity.
 */
package com.galtenia.touregopublic.search.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rml.ui.support.R;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.commons.in.IOnUpdateLocation;
import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.SearchResultModel;
import com.galtenia.model.UserModel;
import com.galtenia.touregopublic.participatingmechant.activity.favoriteoutlet.MapOutletActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener,IOnUpdateLocation {

    private Context mContext;
    private LayoutInflater mInflater;
    private int mImgWidth;
    private List<SearchResultModel> data = new ArrayList<SearchResultModel>();
    /**
     * Outlet holders bound while no location was known. onLocationChange walks this list and reads
     * each row's current outlet from its tvDistance tag. A holder is added again each time it is
     * bound without a location.
     */
    ArrayList<OutletViewHolder> updateLocationList = new ArrayList<>();
    private Location currentLcation;

    public SearchResultAdapter(Context context) {
        super();
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImgWidth = PrefUtil.getScreenWidth(mContext) - this.mContext.getResources().getDimensionPixelOffset(R.dimen.large_padding);
    }

    /**
     * The list is kept as given, not copied, so append and clear also change the caller's list.
     */
    public SearchResultAdapter(Context context, List<SearchResultModel> data) {
        this(context);
        this.data = data;
    }

    /**
     * Unlike append and clear, this takes a copy and does not call notifyDataSetChanged, so the
     * caller must refresh the view.
     */
    public void setListData(List<SearchResultModel> data) {
        this.data = new ArrayList<SearchResultModel>(data);
    }

    public void append(List<SearchResultModel> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public Location getCurrentLcation() {
        return currentLcation;
    }

    public void setCurrentLcation(Location currentLcation) {
        this.currentLcation = currentLcation;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchResultModel getItem(int position) {
        return data.get(position);
    }

    /**
     * The id is the position itself, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView recycles views per type, and the type ints from the model must fall in 0..1 for it
     * to do so.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    /**
     * Only the ARTICLE and OUTLET types are handled. Because ListView hands back a recycled view
     * of the same type, the tag cast in the else branch matches the holder made on inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        OutletViewHolder outLetHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.ARTICLE.getIntValue()) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(com.galtenia.galtenia.R.layout.item_guide_list_v2, null);

                holder.txtDescription = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.txt_description);
                holder.btnShare = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.btn_share);
                holder.txtTitle = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.txt_title);
                holder.imgThumbnail = (BannerImageView) convertView.findViewById(com.galtenia.galtenia.R.id.img_thumbnail);

                holder.btnShare.setOnClickListener(this);
                convertView.setTag(holder);

            } else if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.OUTLET.getIntValue()){
                outLetHolder = new OutletViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(com.galtenia.galtenia.R.layout.item_participating_list2, null);

                outLetHolder.ivLike = (ImageView) convertView.findViewById(com.galtenia.galtenia.R.id.ivLike);
                outLetHolder.llPinPoint = (LinearLayout) convertView.findViewById(com.galtenia.galtenia.R.id.llPinPoint);
                outLetHolder.imThumbnail = (ImageView) convertView.findViewById(com.galtenia.galtenia.R.id.imThumbnail);
                outLetHolder.tvDistance = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.tvDistance);
                outLetHolder.tvSummary = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.tvSummary);
                outLetHolder.tvTitle = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.tvTutorialTitle);
                outLetHolder.progressBar = (ProgressBar) convertView.findViewById(com.galtenia.galtenia.R.id.progressBar);

                convertView.setTag(outLetHolder);

            }
        } else {
            if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.ARTICLE.getIntValue()) {
                holder = (ViewHolder) convertView.getTag();

            } else if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.OUTLET.getIntValue()) {
                outLetHolder = (OutletViewHolder) convertView.getTag();

            }
        }
        if (data != null && data.size() > 0) {
            if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.ARTICLE.getIntValue()) {

                setupItemToView(holder, data.get(position));

            } else if (getItemViewType(position) == ArticleItemModel.HOME_SEARCH_RESULT_TYPE.OUTLET.getIntValue()) {

                // A new OutletModel is built on each bind, so its like state and distance are set
                // again in setOutletData every time.
                setOutletData(outLetHolder, mContext, new OutletModel(getItem(position)), position);
            }

        }

        return convertView;
    }

    /**
     * For a logged-in user, the like flag is reset from checkLike on each bind. With no user id,
     * the model's own flag is kept.
     */
    private void setOutletData(final OutletViewHolder holder, final Context context, final OutletModel item, final int position) {
        if (!TextUtils.isEmpty(PrefUtil.getUserId(context))) {
            UserModel user = UserHandler.getInstance(context).getCurrentUser();
            boolean islike = user.checkLike(String.valueOf(item.getServerID()), context);
            if (islike) {
                item.setIsLiked(true);
            } else {
                item.setIsLiked(false);
            }
        }

        // A recycled row may still carry the tag of an outlet that waited on a location. Clearing
        // the tag here makes onLocationChange skip the row unless the else branch below queues it
        // again.
        holder.tvDistance.setTag(null);
        // A stored distance of exactly 0 counts as unknown and falls through to the location
        // cases.
        if (item.getDistance() != 0) {
            double rountDistance = Util.roundDouble(item.getDistance(), 2);
            holder.tvDistance.setText(rountDistance + " " + context.getString(com.galtenia.galtenia.R.string.km));
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else if(currentLcation != null){
            // The Location object only holds the outlet's coordinates for the distance call. The
            // empty provider name plays no part.
            Location outLetLocation = new Location("");
            outLetLocation.setLatitude(item.getLatitude());
            outLetLocation.setLongitude(item.getLongitude());

            double tmpDistance = getDistanceBetweenTwoPoints(outLetLocation.getLatitude(), outLetLocation.getLongitude(),
                    currentLcation.getLatitude(), currentLcation.getLongitude());
            // distanceBetween gives metres, so for example 2345 m becomes 2.345 km, which is then
            // passed to Util.roundDouble with 2.
            double distance_km = tmpDistance / 1000;
            double distance = Util.roundDouble(distance_km, 2);

            holder.tvDistance.setText(distance + " " + context.getString(com.galtenia.galtenia.R.string.km));
            // The result is stored on this bind's OutletModel, so later redraws of the same model
            // take the first branch.
            item.setDistance(distance);
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // No location yet: show progress and update once onLocationChange arrives
            holder.tvDistance.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The tag records which outlet this row shows now, so a late location update fills in
            // the right row even after recycling.
            holder.tvDistance.setTag(item);
            updateLocationList.add(holder);
        }

        holder.tvTitle.setText(item.getShopName());
        holder.tvSummary.setText(item.getAddress() + ", " + item.getPostalCode());

        // Setting the placeholder when there is no thumbnail stops a recycled row from keeping the
        // previous outlet's image.
        if (!TextUtils.isEmpty(item.getThumnail()))
            CustomImageLoader.display(item.getThumnail(), holder.imThumbnail);
        else
            holder.imThumbnail.setImageResource(com.galtenia.galtenia.R.drawable.placeholder);

        if (item.isLiked()) {
            holder.ivLike.setImageDrawable(context.getResources().getDrawable(com.galtenia.galtenia.R.drawable.ic_liked_outlet));
        } else {
            holder.ivLike.setImageDrawable(context.getResources().getDrawable(com.galtenia.galtenia.R.drawable.ic_like_oulet));
        }

        // The listener is replaced on each bind and captures this bind's item.
        // notifyDataSetChanged redraws every row, and that redraw reads the like flag again
        // through checkLike.
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(PrefUtil.getUserId(context))) {
                    UserModel user = UserHandler.getInstance(context).getCurrentUser();

                    if (item.isLiked()) {
                        item.setIsLiked(false);

                        notifyDataSetChanged();

                        user.removeRelationFavotite(item.getServerID() + "", context);

                    } else {
                        item.setIsLiked(true);
                        notifyDataSetChanged();

                        user.likeStore(item, context);
                    }
                } else {
                    ((BaseFragmentActivity) mContext).showMessage(mContext.getString(com.galtenia.galtenia.R.string.title_warning),
                            mContext.getString(com.galtenia.galtenia.R.string.outlet_alert_login_to_like),
                            DialogButton.newInstance(mContext.getString(com.galtenia.galtenia.R.string.cancel), new View.OnClickListener() {
                                // Cancel only closes the dialog, while OK opens the login page
                                // through the host activity.
                                public void onClick(View view) {
                                }
                            }),
                            DialogButton.newInstance(mContext.getString(com.galtenia.galtenia.R.string.ok), new View.OnClickListener() {
                                public void onClick(View view) {
                                    ((BaseFragmentActivity) mContext).openLoginPage(true);
                                }
                            }));
                }
            }
        });

        // The map screen gets a one-item list holding this outlet under "OutletData", the row
        // position, and the name of SearchResultActivity under "name".
        holder.llPinPoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, MapOutletActivity.class);

                Bundle b = new Bundle();
                ArrayList<OutletModel> list = new ArrayList<>();
                list.add(item);
                b.putParcelableArrayList("OutletData", list);
                b.putInt("position", position);
                b.putString("name", SearchResultActivity.class.getName());

                ((BaseFragmentActivity) mContext).openMapOutLet(b);

            }
        });
    }


    /**
     * Views of an article row. btnShare carries the bound article as its tag.
     */
    public static class ViewHolder extends SearchHolder {
        public TextView btnShare;
        public TextView txtDescription;
        public TextView txtTitle;
        public BannerImageView imgThumbnail;
    }

    /**
     * Views of an outlet row. The tag on tvDistance also marks the outlet whose distance is still
     * waiting for a location.
     */
    public static class OutletViewHolder extends SearchHolder{
        TextView tvTitle;
        TextView tvSummary;
        TextView tvDistance;
        ImageView imThumbnail;
        ImageView ivLike;
        LinearLayout llPinPoint;
        ProgressBar progressBar;

    }

    /**
     * Location.distanceBetween writes the distance in metres to results[0], and only that slot is
     * read.
     */
    public double getDistanceBetweenTwoPoints(double lat1, double long1, double lat2, double long2) {
        float[] distance = new float[2];
        Location.distanceBetween(lat1, long1, lat2, long2, distance);
        return distance[0];
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * SearchResultModel items are passed in as ArticleItemModel here. Null or empty text is
     * replaced by an empty string, so a recycled row never shows the previous article's title or
     * summary.
     */
    private void setupItemToView(final ViewHolder holder, final ArticleItemModel item) {

        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.txtTitle.setText(item.getTitle());
        } else {
            holder.txtTitle.setText("");
        }

        if (!TextUtils.isEmpty(item.getSummary())) {
            holder.txtDescription.setText(item.getSummary());
        } else {
            holder.txtDescription.setText("");
        }

        // The share button's tag keeps the article for whatever handles its click.
        holder.imgThumbnail.display(item.getThumbnail());
        holder.btnShare.setTag(item);
    }

    @Override
    public void onLocationChange(Location location) {
        // Storing the location lets later binds compute the distance directly instead of queueing
        // the row.
        currentLcation = location;

        for (OutletViewHolder outletViewHolder : updateLocationList) {
            // The tag is the outlet the row shows now; a row rebound to an outlet with a known
            // distance has no tag and is skipped.
            OutletModel item = (OutletModel) outletViewHolder.tvDistance.getTag();
            if (item == null) {
                continue;
            }

            // This repeats the metre-to-km calculation in setOutletData, but writes straight to
            // the row's views without notifyDataSetChanged.
            Location outLetLocation = new Location("");
            outLetLocation.setLatitude(item.getLatitude());
            outLetLocation.setLongitude(item.getLongitude());

            double tmpDistance = getDistanceBetweenTwoPoints(outLetLocation.getLatitude(), outLetLocation.getLongitude(),
                    currentLcation.getLatitude(), currentLcation.getLongitude());
            double distance_km = tmpDistance / 1000;
            double distance = Util.roundDouble(distance_km, 2);

            // Holders stay in updateLocationList after this, so each later location update
            // recomputes every queued row that still has a tag.
            outletViewHolder.tvDistance.setText(distance + " " + mContext.getString(com.galtenia.galtenia.R.string.km));
            item.setDistance(distance);
            outletViewHolder.tvDistance.setVisibility(View.VISIBLE);
            outletViewHolder.progressBar.setVisibility(View.GONE);

        }

    }

    /**
     * Empty common base type of both row holders.
     */
    public static class SearchHolder {
    }
}
