/*
 * Binds each string of a fixed array to a grid cell and forwards taps to an optional listener with
 * the tapped position. The array is held as given, so its length is the item count and its order
 * the display order.
 */
package com.galtenia.touregopublic.mco.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;

/**
 * Grid of language names of the MCO flow; a tap reports the position to the ItemClickListener.
 */
public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final String[] languages;
    /**
     * Optional and set after construction; taps made while it is null are ignored.
     */
    private ItemClickListener clickListener;

    public LanguageSelectionAdapter(Context context, String[] languages) {
        this.inflater = LayoutInflater.from(context);
        this.languages = languages;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_language_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the array directly, so cell order follows the array.
        holder.name.setText(languages[position]);
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt_language);
            // The row layout may contain a radio button; it is hidden here because this grid only
            // lists names.
            View radio = view.findViewById(R.id.rb_language);
            if (radio != null) {
                radio.setVisibility(View.GONE);
            }
            // The whole cell is the tap target, not only the text.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, so the listener must check it before indexing.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
