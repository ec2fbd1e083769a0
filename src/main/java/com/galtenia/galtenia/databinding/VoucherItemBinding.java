/*
 * Abstract binding for the voucher_item layout that exposes five views: a BannerImageView, the
 * root ConstraintLayout, a LinearLayout, and two TextViews. inflate builds the tree from
 * R.layout.voucher_item along with its binding, and bind wraps a view that is already inflated.
 * The short overloads supply DataBindingUtil's default component and forward to the deprecated
 * Object-typed overloads, which call ViewDataBinding.
 */
package com.galtenia.galtenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.galtenia.R;

/**
 * Holds the views of voucher_item; linearLayout is the root view (a ConstraintLayout).
 */
public abstract class VoucherItemBinding extends ViewDataBinding {
  @NonNull
  public final BannerImageView imgThumbnail;

  /**
   * Despite its name this field holds the ConstraintLayout root.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final LinearLayout redeemBg;

  @NonNull
  public final TextView redeemText;

  @NonNull
  public final TextView txtTitle;

  protected VoucherItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerImageView imgThumbnail, ConstraintLayout linearLayout, LinearLayout redeemBg, TextView redeemText, TextView txtTitle) {
    // The superclass must be constructed before the view fields are assigned; each field is set
    // once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgThumbnail = imgThumbnail;
    this.linearLayout = linearLayout;
    this.redeemBg = redeemBg;
    this.redeemText = redeemText;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static VoucherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new tree is added to root; root may be null only when not
    // attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static VoucherItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.voucher_item selects the binding class that ViewDataBinding creates for this
    // layout.
    return ViewDataBinding.<VoucherItemBinding>inflateInternal(inflater, R.layout.voucher_item, root, attachToRoot, component);
  }

  public static VoucherItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static VoucherItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from voucher_item, because the layout id decides
    // which binding is built.
    return (VoucherItemBinding)bind(component, view, R.layout.voucher_item);
  }
}
