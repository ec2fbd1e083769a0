/*
 * Shows a list of strings as rows in a RecyclerView. Each row inflates item_voucher_category and
 * puts its string into the tv_name text view. A tap on that text hands this adapter and the row's
 * position to the one listener given to setClickListener, so that listener has to be set before
 * rows can be tapped.
 */
package com.galtenia.touregopublic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;

import java.util.List;

public class VoucherCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied. getItemCount and onBindViewHolder read it each time, so edits
     * to the caller's list show up here once the adapter is notified.
     */
    private List<String> mDatas;

    private String date = "";
    private String[] statusArray = null;

    public VoucherCategoryAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_voucher_category, parent, false);
        return new VoucherCateoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        String item = mDatas.get(position);
        VoucherCateoryViewHolder vh = (VoucherCateoryViewHolder) holder;
        vh.tv_name.setText(item);
        vh.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound, so the value reported
                // is where the row sat at its last bind.
                clickListener.onItemClick(VoucherCategoryAdapter.this, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    OnRecyclerViewItemClickListener clickListener;

    public void setClickListener(OnRecyclerViewItemClickListener listener) {
        clickListener = listener;
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(VoucherCategoryAdapter adapter, int position);
    }

    class VoucherCateoryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public VoucherCateoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

}
