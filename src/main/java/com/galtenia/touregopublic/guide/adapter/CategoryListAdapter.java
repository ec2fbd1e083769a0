/*
 * Backs a ListView of category rows from item_guide_category_v2, with a title and an image from
 * the first thumbnail entry. getView inflates a row once, caches its views and the layout's
 * original image scale type in a ViewHolder, and setupItemToView rebinds that holder for each
 * position. When an item has no usable thumbnail, a placeholder image is shown with CENTER_INSIDE
 * scaling, and the saved scale type is put back once a row shows a real image again. setListData,
 * append and clear change the list and call notifyDataSetChanged.
 */
package com.galtenia.touregopublic.guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.model.CategoryOutletItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryOutletItemModel> data = new ArrayList<>();
    private int mImgWidth;

    /**
     * Leaves mContext and mInflater null; getView inflates through mInflater, so a Context
     * constructor is needed before the adapter is shown.
     */
    public CategoryListAdapter() {
    }

    public CategoryListAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Full screen width, with no padding taken off as the article adapter does.
        mImgWidth = PrefUtil.getScreenWidth(mContext);
    }

    public CategoryListAdapter(Context ctx, List<CategoryOutletItemModel> data) {
        this(ctx);
        // Keeps the caller's list object itself, so append and clear act on it.
        this.data = data;
    }

    public void setListData(ArrayList<CategoryOutletItemModel> newData) {
        // Copy so the adapter owns its list and append can add to it.
        data = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    public void append(ArrayList<CategoryOutletItemModel> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CategoryOutletItemModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Position is used as the id, so ids aren't stable across setListData or clear.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_guide_category_v2, null);
            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.imgThumbnail = (BannerImageView) convertView.findViewById(R.id.img_thumbnail);
            // Saved before any bind can change it, so a row recycled from the placeholder state
            // can return to the layout's own scaling.
            holder.defaultScaleType = holder.imgThumbnail.getScaleType();
            // "zh" in any case gives 14 sp titles, anything else or null gives 12 sp.
            if (locale!=null && locale.equalsIgnoreCase("zh"))
            {
                holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else {
                holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } else {
            // Recycled rows hold the holder set by setTag on an earlier call.
            holder = (ViewHolder) convertView.getTag();
        }

        CategoryOutletItemModel item = null;
        // Binds only for a non-empty list; a position past the end still throws in get.
        if (data != null && data.size() > 0) {
            item = data.get(position);
            setupItemToView(holder, item);
        }
        // Set on every call so the recycled branch can find the holder.
        convertView.setTag(holder);

        return convertView;
    }

    private void setupItemToView(ViewHolder holder, CategoryOutletItemModel item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.txtTitle.setText(item.getTitle());
        } else {
            holder.txtTitle.setText("");
        }

        // Only the first thumbnail is shown; a null list, an empty list or an empty first string
        // all fall to the placeholder.
        if (item.getThumbnail() != null && item.getThumbnail().size() > 0 && !TextUtils.isEmpty(item.getThumbnail().get(0))) {
            // Restores the saved scale type in case this recycled view last showed the
            // placeholder.
            holder.imgThumbnail.setScaleType(holder.defaultScaleType);
            holder.imgThumbnail.display(item.getThumbnail().get(0));
        } else {
            // CENTER_INSIDE keeps the placeholder inside the view, scaling it down if needed but
            // never up.
            holder.imgThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imgThumbnail.setImageResource(R.drawable.placeholder);
        }
    }

    public static class ViewHolder {
        public BannerImageView imgThumbnail;
        public TextView txtTitle;
        public ImageView.ScaleType defaultScaleType;
    }

}
