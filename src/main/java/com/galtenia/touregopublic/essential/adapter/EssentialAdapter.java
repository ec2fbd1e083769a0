package com.galtenia.touregopublic.essential.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.galtenia.R;
import com.galtenia.model.ArticleItemModel;

import java.util.ArrayList;

/**
 * Rows of the essential-info and sightseeing article lists: thumbnail, title and summary, in the
 * guide list's row layout (item_guide_list_v2). The list is shared with the caller, who adds
 * pages to it and calls notifyDataSetChanged.
 */
public class EssentialAdapter extends ArrayAdapter<ArticleItemModel> {

    public EssentialAdapter(Context context, int resource, ArrayList<ArticleItemModel> data) {
        super(context, resource, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_guide_list_v2, parent, false);
        }
        ArticleItemModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.txt_description)).setText(item.getSummary());
        ((BannerImageView) convertView.findViewById(R.id.img_thumbnail)).display(item.getThumbnail());
        View share = convertView.findViewById(R.id.btn_share);
        if (share != null) {
            share.setVisibility(View.GONE);
        }
        return convertView;
    }
}
