/*
 * Restricts the multi-selection grid it extends to at most one checked cell, reusing the parent's
 * data, isSelected map, images, type and listener. Clicking an unchecked cell clears every flag,
 * checks that cell and notifies the listener; clicking the checked cell unchecks it without
 * notifying. Type 0 shows category icons looked up by name, and type 1 loads image URLs.
 */
package com.galtenia.touregopublic.shoppinglist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutSingleSelectionAdapter extends GridLayoutMultiSelectionAdapter {


	public GridLayoutSingleSelectionAdapter(Context context, List<String> data, int type) {
		super(context, data, type);
	}

	public GridLayoutSingleSelectionAdapter(Context context, List<String> data, ArrayList<String> images,
			int type) {
		super(context, data, images, type);
	}

	/**
	 * Sets every index to false, so the next put of true leaves exactly one selected cell.
	 */
	@Override
	public void clearSelectList() {
		for (int i = 0; i < data.size(); i++){
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.name.setText(data.get(position));
		// While isSelected is empty, the checkbox keeps whatever state the recycled view last had.
		if (isSelected.size() > 0)
			viewHolder.checkbox.setChecked(isSelected.get(position));


		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, clicks change nothing, not even the selection.
				if (onItemClickListener != null) {
					if (viewHolder.checkbox.isChecked()) {
						viewHolder.checkbox.setChecked(false);
						isSelected.put(position, false);
					} else {
						clearSelectList();
						viewHolder.checkbox.setChecked(true);
						isSelected.put(position, true);
						onItemClickListener.onClick(viewHolder, position);
					}
					notifyDataSetChanged();
				}
			}
		});

		// Type 0 treats the displayed text as a category name and maps that category's server id
		// to a drawable.
		if (type == 0) {
			int resId = Util.getCategoryResourceId(GalteniaCategoryHandler.getInstance(context)
					.getCategoryByName(data.get(position)).getServerId());
			viewHolder.image.setImageResource(resId);
		} else if (type == 1) {
			// For type 1, an empty URL shows the placeholder, while a position past the end of
			// images leaves the view's previous image in place.
			if (images != null && images.size() > position) {
				if (!TextUtils.isEmpty(images.get(position))) {
					CustomImageLoader.display(images.get(position), viewHolder.image);
				} else {
					viewHolder.image.setImageResource(R.drawable.placeholder);
				}

			}
		}
	}
}
