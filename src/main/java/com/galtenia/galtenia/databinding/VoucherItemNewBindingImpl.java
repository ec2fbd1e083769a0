/*
 * Concrete binding for voucher_item_new that only exposes views, because the layout declares no
 * variables or expressions. On construction mapBindings fills five slots, the parent stores the
 * views, the root tag is set, and invalidateAll queues a rebind. The dirty-flag long is read and
 * written only inside synchronized blocks, so invalidateAll, hasPendingBindings and
 * executeBindings agree on whether work is pending.
 */
package com.galtenia.galtenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.galtenia.R;

public class VoucherItemNewBindingImpl extends VoucherItemNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 come from these ids, and slot 0 is the root.
        sViewsWithIds.put(R.id.img_thumbnail, 1);
        sViewsWithIds.put(R.id.voucher_type, 2);
        sViewsWithIds.put(R.id.voucher_value, 3);
        sViewsWithIds.put(R.id.voucher_unavailable_text, 4);
    }

    public VoucherItemNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 equals the four ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VoucherItemNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4 (unavailable text) goes before slot 3 (value) because the parent lists
        // voucherUnavailableText before voucherValue.
        super(bindingComponent, root, 0
            , (BannerImageView) bindings[1]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // linearLayout is slot 0, the root, so this clears the root's layout tag before setRootTag
        // stores this binding on it.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole binding dirty; requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Every variable id is reported as set, and nothing is kept.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
