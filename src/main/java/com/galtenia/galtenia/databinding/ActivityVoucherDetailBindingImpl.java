/*
 * Binds the views of the activity_voucher_detail layout, which has no binding expressions. The
 * static table gives each of eight view ids a slot from 1 to 8 in a nine-slot array that
 * mapBindings fills by walking the root. The private constructor casts each slot to its widget
 * type and hands them to the superclass in that order. Slot 0 is the root itself. The dirty flags
 * start all-set, invalidateAll narrows them to one bit and requests a rebind, and executeBindings
 * only clears them, because there are no variables or observed fields to apply.
 */
package com.galtenia.galtenia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenia.galtenia.R;

/**
 * Binding of activity_voucher_detail (root tag "layout/activity_voucher_detail_0"); no expressions, views only.
 */
public class ActivityVoucherDetailBindingImpl extends ActivityVoucherDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the slot index in the bindings array; it must agree with the cast order in
        // the private constructor, e.g. R.id.wv_content maps to 8, which is cast to WebView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barcode_container, 1);
        sViewsWithIds.put(R.id.barcode_image, 2);
        sViewsWithIds.put(R.id.barcode_text, 3);
        sViewsWithIds.put(R.id.barcode_text_label, 4);
        sViewsWithIds.put(R.id.redeem_text, 5);
        sViewsWithIds.put(R.id.slider, 6);
        sViewsWithIds.put(R.id.txt_title, 7);
        sViewsWithIds.put(R.id.wv_content, 8);
    }
    // views
    @NonNull
    private final View mboundView0;

    public ActivityVoucherDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: slot 0 for the root plus one slot per id in sViewsWithIds; adding
        // an id means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityVoucherDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (WebView) bindings[8]
            );
        this.mboundView0 = (View) bindings[0];
        // The layout's tag on the root is cleared before setRootTag attaches this binding to the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first rebind is requested right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes to the flags happen only under this object's lock, which
                // hasPendingBindings and executeBindings also take.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The layout declares no variables, so nothing is stored and true is returned for
            // every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound; clearing the flags is all that makes hasPendingBindings return
            // false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
