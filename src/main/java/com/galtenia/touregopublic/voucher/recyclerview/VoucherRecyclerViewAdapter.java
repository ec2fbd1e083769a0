/*
 * Shows vouchers in a RecyclerView, one row per item built from an inflated item binding. The diff
 * callback passed in decides which rows change when a new list is submitted. onCreateViewHolder
 * inflates a binding for each holder, and onBindViewHolder passes the voucher at that position to
 * the holder's bind. Rows whose status is use or active send clicks to the caller's Callback. Any
 * other row shows its status text and ignores clicks.
 */
package com.galtenia.touregopublic.voucher.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galtenia.galtenia.databinding.VoucherItemNewBinding;
import com.galtenia.touregopublic.voucher.model.Voucher;

public class VoucherRecyclerViewAdapter extends ListAdapter<Voucher, VoucherRecyclerViewAdapter.ViewHolder> {
    private final Callback callback;

    /**
     * ListAdapter uses diffCallback to compare old and new lists; callback receives clicks from
     * active rows.
     */
    public VoucherRecyclerViewAdapter(DiffUtil.ItemCallback<Voucher> diffCallback, Callback callback) {
        super(diffCallback);
        this.callback = callback;
    }

    @NonNull
    @Override
    public VoucherRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView adds the row itself, and attaching here
        // would add it twice.
        VoucherItemNewBinding itemBinding = VoucherItemNewBinding.inflate(inflater, parent, false);
        return new VoucherRecyclerViewAdapter.ViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherRecyclerViewAdapter.ViewHolder holder, int position) {
        Voucher item = getItem(position);
        // If the list holds null at this position, the row is not bound and keeps whatever a
        // recycled holder last showed.
        if (item != null) {
            holder.bind(item);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private final VoucherItemNewBinding binding;

        public ViewHolder(VoucherItemNewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind(Voucher voucher) {
            // For example, currency "EUR" and value 25 give "EUR 25".
            String voucherValue = voucher.currency + " " + voucher.value;
            binding.voucherValue.setText(voucherValue);
            binding.voucherType.setText(voucher.type);

            Glide.with(binding.getRoot())
                    .load(voucher.rawFileUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.imgThumbnail);

            String status = voucher.status;
            // The status check ignores case, so "Active" and "USE" also count as usable. Both
            // branches set the click listener and the label's visibility because holders are
            // recycled and would otherwise keep the previous voucher's state.
            if (status.equalsIgnoreCase("use") || status.equalsIgnoreCase("active")) {
                binding.voucherUnavailableText.setVisibility(View.GONE);

                binding.getRoot().setOnClickListener(v -> {
                    callback.onVoucherClick(voucher);
                });
            } else {
                binding.getRoot().setOnClickListener(null);

                binding.voucherUnavailableText.setText(voucher.status);
                binding.voucherUnavailableText.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface Callback {
        void onVoucherClick(Voucher voucher);
    }
}
