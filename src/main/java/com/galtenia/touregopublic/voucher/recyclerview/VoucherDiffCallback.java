/*
 * Tells DiffUtil how to compare voucher lists: items match when their ids are equal, and contents
 * match only when both references point to the same Voucher object.
 */
package com.galtenia.touregopublic.voucher.recyclerview;

import androidx.recyclerview.widget.DiffUtil;

import com.galtenia.touregopublic.voucher.model.Voucher;

import java.util.Objects;

public class VoucherDiffCallback extends DiffUtil.ItemCallback<Voucher> {

    @Override
    public boolean areItemsTheSame(Voucher oldItem, Voucher newItem) {
        return Objects.equals(oldItem.id, newItem.id);
    }

    @Override
    public boolean areContentsTheSame(Voucher oldItem, Voucher newItem) {
        return oldItem == newItem;
    }
}
