/*
 * Typed holder for the voucher_item_new layout: a BannerImageView thumbnail, a FrameLayout named
 * linearLayout, and text views for type, value and the unavailable message. The constructor stores
 * views that its subclass has already resolved. The inflate and bind overloads either inflate
 * R.layout.voucher_item_new or wrap an existing root. The overloads that take no component supply
 * DataBindingUtil's default component and delegate to the deprecated versions, which call
 * ViewDataBinding directly.
 */
package com.galtenia.galtenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtenia.commons.wg.BannerImageView;
import com.galtenia.galtenia.R;

public abstract class VoucherItemNewBinding extends ViewDataBinding {
  @NonNull
  public final BannerImageView imgThumbnail;

  @NonNull
  public final FrameLayout linearLayout;

  @NonNull
  public final TextView voucherType;

  @NonNull
  public final TextView voucherUnavailableText;

  @NonNull
  public final TextView voucherValue;

  /**
   * Parameter order matters: VoucherItemNewBindingImpl passes array slots in this order, so
   * reordering parameters needs a matching change there.
   */
  protected VoucherItemNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerImageView imgThumbnail, FrameLayout linearLayout, TextView voucherType,
      TextView voucherUnavailableText, TextView voucherValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgThumbnail = imgThumbnail;
    this.linearLayout = linearLayout;
    this.voucherType = voucherType;
    this.voucherUnavailableText = voucherUnavailableText;
    this.voucherValue = voucherValue;
  }

  @NonNull
  public static VoucherItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static VoucherItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only uses root to build its layout
    // params.
    return ViewDataBinding.<VoucherItemNewBinding>inflateInternal(inflater, R.layout.voucher_item_new, root, attachToRoot, component);
  }

  @NonNull
  public static VoucherItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static VoucherItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the three-argument form with no parent and attachToRoot false.
    return ViewDataBinding.<VoucherItemNewBinding>inflateInternal(inflater, R.layout.voucher_item_new, null, false, component);
  }

  public static VoucherItemNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static VoucherItemNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper accepts only a root tagged "layout/voucher_item_new_0" and throws for any other
    // tag on this layout id.
    return (VoucherItemNewBinding)bind(component, view, R.layout.voucher_item_new);
  }
}
