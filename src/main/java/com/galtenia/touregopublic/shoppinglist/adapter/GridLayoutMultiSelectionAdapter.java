/*
 * Tick state is kept apart from the labels in a position-keyed map, so positions, not labels,
 * identify entries. getSelectedPosition and getSelected read the map by walking 0 to
 * data.size()-1, and a position missing from the map counts as unticked. Binding shows a
 * position's label, tick and optional image, and sets a click handler that flips the map entry and
 * the checkbox in place without a rebind.
 */
package com.galtenia.touregopublic.shoppinglist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of labels with a tick box each; any number of entries can be ticked. isSelected maps a
 * position to its tick. type tells what the labels are (0 categories, 1 brands with images in
 * images, 2 recipients). Tapping a cell toggles its tick and tells the OnItemClickListener.
 */
public class GridLayoutMultiSelectionAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    protected Context context;
    protected List<String> data;
    protected List<String> images;
    protected int type;
    /**
     * Filled with false for every position by the constructor and clearSelectList; setSelected and
     * clicks only add or overwrite keys.
     */
    protected HashMap<Integer, Boolean> isSelected = new HashMap<>();
    protected OnItemClickListener onItemClickListener;

    public GridLayoutMultiSelectionAdapter(Context context, List<String> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
        // A null list leaves the map empty, and getItemCount then reports 0.
        for (int i = 0; data != null && i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /** images.get(i) is the image (URL or path) of data.get(i). */
    public GridLayoutMultiSelectionAdapter(Context context, List<String> data, ArrayList<String> images, int type) {
        this(context, data, type);
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Replaces the labels; call clearSelectList afterwards to size the ticks to them. */
    public void setData(ArrayList<String> data) {
        this.data = data;
        // Ticks stay with their positions: with ticks on 0 and 2, new labels at 0 and 2 show as
        // ticked until clearSelectList.
        notifyDataSetChanged();
    }

    /** Ticks every entry whose label is in selected (other ticks stay as they are). */
    public void setSelected(ArrayList<String> selected) {
        for (int i = 0; i < data.size(); i++) {
            // Matching uses equals on the label, so one entry in selected ticks every duplicate of
            // that label.
            if (selected.contains(data.get(i))) {
                isSelected.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    /** Labels of the ticked entries, in grid order. */
    public ArrayList<String> getSelected() {
        ArrayList<String> selected = new ArrayList<>();
        // Positions come in ascending order, so with ticks on 2 and 0 of [a, b, c] the result is
        // [a, c].
        for (int position : getSelectedPosition()) {
            selected.add(data.get(position));
        }
        return selected;
    }

    public ArrayList<Integer> getSelectedPosition() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // A missing entry counts as false, and keys beyond the end of data are never read.
            if (Boolean.TRUE.equals(isSelected.get(i))) {
                positions.add(i);
            }
        }
        return positions;
    }

    public void clearSelectList() {
        // Cleared first so keys from a longer earlier list do not linger.
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shopping_list_grid_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.name.setText(data.get(position));
        viewHolder.checkbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        // The image shows only when images has a non-empty entry for this position; otherwise it
        // is hidden so a recycled cell does not keep the previous entry's picture.
        if (images != null && images.size() > position && !TextUtils.isEmpty(images.get(position))) {
            viewHolder.image.setVisibility(View.VISIBLE);
            CustomImageLoader.display(images.get(position), viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        // Each bind sets a new listener, replacing the one from the holder's previous position.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored tick (missing counts as false) and mirrors it on the checkbox
                // directly, then tells the listener, which sees the new state.
                boolean ticked = !Boolean.TRUE.equals(isSelected.get(position));
                isSelected.put(position, ticked);
                viewHolder.checkbox.setChecked(ticked);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(viewHolder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CheckBox checkbox;
        View item;
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.grid_layout_item);
            name = (TextView) view.findViewById(R.id.grid_layout_item_name);
            checkbox = (CheckBox) view.findViewById(R.id.grid_layout_item_checkbox);
            image = (ImageView) view.findViewById(R.id.grid_layout_item_image);
        }
    }
}
