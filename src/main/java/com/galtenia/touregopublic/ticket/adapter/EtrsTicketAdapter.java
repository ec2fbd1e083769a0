/*
 * A RecyclerView adapter that shows each string of a fixed array as the label of a radio button
 * row. When a row or its button is tapped, it reports the tapped position to a single registered
 * listener. It also carries a static helper that turns a millisecond timestamp string into
 * formatted date text.
 */
package com.galtenia.touregopublic.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EtrsTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds a row's radio button. The row view and the button both use this holder as their click
     * listener, so either one reports the same position.
     */
    class EtrsTicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // ui manipulation
        private RadioButton radio_btn;

        public EtrsTicketViewHolder(View view) {
            super(view);

            radio_btn = (RadioButton) view.findViewById(R.id.radio_btn);
            view.setOnClickListener(this);
            radio_btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // A click on the item or its radio button reaches the listener, when one is set,
            // which gets the holder's current adapter position.
            if (clickListener != null) {
                clickListener.onItemClicked(EtrsTicketAdapter.this, getAdapterPosition());
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(EtrsTicketAdapter etrsTypeAdapter, int position);
    }

    private Context mContext;
    private String[] mDatas;

    /**
     * Set through setOnRecyclerViewItemClickListener; while it is null, clicks are ignored.
     */
    OnRecyclerViewItemClickListener clickListener;

    public EtrsTicketAdapter(Context mContext, String[] mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_etrs_type, parent, false);
        return new EtrsTicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes mDatas directly, because getItemCount reports its length and the
        // adapter adds no other rows.
        String etrsTypeModel = mDatas[position];
        EtrsTicketViewHolder viewHolder = (EtrsTicketViewHolder) holder;

        viewHolder.radio_btn.setText("" + etrsTypeModel);
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    /**
     * Formats an epoch-milliseconds string with the given SimpleDateFormat pattern, using the
     * device's default time zone and locale.
     */
    public static String timeStamp2Date(String timeStampString, String format) {
        // Null, empty or the literal text "null" give an empty string instead of an exception.
        if (timeStampString == null || timeStampString.isEmpty() || timeStampString.equals("null")) return "";
        // A null or empty pattern falls back to the full date and time pattern.
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Any other non-numeric text, such as "12a", throws NumberFormatException here.
        long timeStamp = Long.valueOf(timeStampString);
        Date date = new Date(timeStamp);
        return sdf.format(date);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
