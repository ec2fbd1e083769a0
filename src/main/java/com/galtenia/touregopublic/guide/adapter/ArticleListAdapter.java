/*
 * Backs a ListView of article rows: it keeps a list of ArticleItemModel, inflates
 * item_guide_list_v2 rows and caches their child views in a ViewHolder stored as the row's tag. On
 * each bind it fills the title, summary and thumbnail and hangs the item on the share button. The
 * owning fragment drives the contents through setListData, append and clear, and each of these
 * calls notifyDataSetChanged so the list redraws.
 */
package com.galtenia.touregopublic.guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rml.ui.support.R;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount is 0 before any data arrives; the two-argument constructor replaces
     * it with the caller's own list object, so later append and clear calls change that list too.
     */
    private List<ArticleItemModel> data = new ArrayList<>();
    private int mImgWidth;

    public ArticleListAdapter(Context ctx) {
        this.mContext = ctx;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Screen width minus the large_padding offset in pixels, e.g. a 1080 px screen with a 32
        // px padding gives 1048.
        mImgWidth = PrefUtil.getScreenWidth(mContext) - ctx.getResources().getDimensionPixelOffset(R.dimen.large_padding);
    }

    public ArticleListAdapter(Context ctx, List<ArticleItemModel> data) {
        this(ctx);
        this.data = data;
    }

    public void setListData(List<ArticleItemModel> newData) {
        // Copies into a fresh ArrayList so later changes to the caller's list don't reach the
        // adapter and append can always add to it.
        data = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    public void append(List<ArticleItemModel> newData) {
        // Adds at the end, so existing rows keep their positions.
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
    public ArticleItemModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list is replaced or cleared.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Text size is set only when a row is first inflated; recycled rows keep the size they
        // were given then.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(com.galtenia.galtenia.R.layout.item_guide_list_v2, null);

            holder.txtDescription = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.txt_description);
            holder.btnShare = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.btn_share);
            holder.txtTitle = (TextView) convertView.findViewById(com.galtenia.galtenia.R.id.txt_title);
            holder.imgThumbnail = (BannerImageView) convertView.findViewById(com.galtenia.galtenia.R.id.img_thumbnail);

            // The adapter is the one listener for every row's share button; the tag set in
            // setupItemToView tells which item was tapped.
            holder.btnShare.setOnClickListener(this);
            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
            // A "zh" locale code in any case gets 14 sp titles; any other code, or null, gets 12
            // sp.
            if (locale!=null && locale.equalsIgnoreCase("zh"))
            {
                holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else {
                holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        } else {
            // Recycled rows carry the holder stored by setTag on an earlier call.
            holder = (ViewHolder) convertView.getTag();
        }

        ArticleItemModel item = null;
        // Binds only when the list has items; the position must still lie inside the list or get
        // throws.
        if (data != null && data.size() > 0) {
            item = data.get(position);
            setupItemToView(holder, item);
        }

        // Must run on every call so the recycled branch can read the holder back from the tag.
        convertView.setTag(holder);

        return convertView;
    }

    private void setupItemToView(ViewHolder holder, ArticleItemModel item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.txtTitle.setText(item.getTitle());
        } else {
            // Blanked rather than skipped, so a recycled row doesn't keep the previous item's
            // title.
            holder.txtTitle.setText("");
        }

        if (!TextUtils.isEmpty(item.getSummary())) {
            holder.txtDescription.setText(item.getSummary());
        } else {
            holder.txtDescription.setText("");
        }

        // The raw thumbnail value is handed to BannerImageView, which does the loading.
        holder.imgThumbnail.display(item.getThumbnail());

        // Replaced on every bind so a recycled share button points at the item now shown.
        holder.btnShare.setTag(item);
    }

    @Override
    public void onClick(View v) {

    }

    public static class ViewHolder {
        public BannerImageView imgThumbnail;
        public TextView txtDescription;
        public TextView txtTitle;
        public TextView btnShare;
    }

}
