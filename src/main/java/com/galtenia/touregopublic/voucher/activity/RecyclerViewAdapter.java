/*
 * Shows campaigns as a list of voucher rows, each bound through the voucher item data binding with
 * the campaign name, a thumbnail from its first image file and a redeemed overlay when the coupon
 * is used. The hosting context doubles as the click listener, and each tap hands the tapped
 * campaign back through Callback.
 */
package com.galtenia.touregopublic.voucher.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenia.galtenia.R;
import com.galtenia.galtenia.databinding.VoucherItemBinding;
import com.galtenia.touregopublic.voucher.model.Campaign;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private ArrayList<Campaign> campaignList;
    private Context context;
    private Callback callback;

    RecyclerViewAdapter(Context context, ArrayList<Campaign> campaignList) {
        this.context = context;
        // The context must implement Callback, otherwise this cast throws ClassCastException as
        // soon as the adapter is built.
        this.callback = (Callback) context;
        this.campaignList = campaignList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VoucherItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.voucher_item, parent, false);
        return new ViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Campaign campaign = campaignList.get(holder.getAdapterPosition());
        holder.binding.txtTitle.setText(campaign.name);
        // Only the first file's URL is used as the thumbnail; with no files or a null URL the
        // image is cleared so a recycled row does not keep the previous campaign's picture.
        if (campaign.files != null && campaign.files.length > 0 && campaign.files[0].rawFileUrl != null) {
            Glide.with(context).load(campaign.files[0].rawFileUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.binding.imgThumbnail);
        } else {
            Glide.with(context).clear(holder.binding.imgThumbnail);
        }
        // The listener is replaced on every bind so it always captures the campaign currently
        // shown in this row.
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onVoucherClick(campaign);
            }
        });

        // Both branches set visibility because rows are reused; the match ignores case, so "USED"
        // also shows the overlay, and coupon and status must be non-null here.
        if (campaign.coupon.status.equalsIgnoreCase("used")) {
            holder.binding.redeemText.setVisibility(View.VISIBLE);
            holder.binding.redeemBg.setVisibility(View.VISIBLE);
        } else {
            holder.binding.redeemText.setVisibility(View.GONE);
            holder.binding.redeemBg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return campaignList.size();
    }

    public interface Callback {
        void onVoucherClick(Campaign campaign);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        VoucherItemBinding binding;

        public ViewHolder(VoucherItemBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }
    }
}
