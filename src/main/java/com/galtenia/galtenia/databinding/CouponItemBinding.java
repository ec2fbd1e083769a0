/*
 * Typed holder for the coupon_item layout's views: a banner image plus text views for name,
 * content, coupon, description, dates and one more label. Instances come from either the static
 * inflate methods, which inflate R.layout.coupon_item, or the bind methods, which wrap an existing
 * root. Each path that is not deprecated adds DataBindingUtil's default component before
 * delegating, and every path ends in ViewDataBinding, which uses the mapper to choose the concrete
 * subclass.
 */
package com.galtenia.galtenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtenia.galtenia.R;

public abstract class CouponItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView campaignBanner;

  @NonNull
  public final TextView campaignName;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView coupon;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView textView11;

  /**
   * The subclass supplies every view, already cast, in this parameter order; ViewDataBinding
   * receives the component, the root and the count of observed fields.
   */
  protected CouponItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView campaignBanner, TextView campaignName, TextView content, TextView coupon,
      TextView description, TextView endDate, TextView startDate, TextView textView11) {
    super(_bindingComponent, _root, _localFieldCount);
    this.campaignBanner = campaignBanner;
    this.campaignName = campaignName;
    this.content = content;
    this.coupon = coupon;
    this.description = description;
    this.endDate = endDate;
    this.startDate = startDate;
    this.textView11 = textView11;
  }

  @NonNull
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so callers without a custom DataBindingComponent can
    // use this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CouponItemBinding>inflateInternal(inflater, R.layout.coupon_item, root, attachToRoot, component);
  }

  @NonNull
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static CouponItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root keeps no parent layout params and is not attached, leaving
    // it to the caller to add.
    return ViewDataBinding.<CouponItemBinding>inflateInternal(inflater, R.layout.coupon_item, null, false, component);
  }

  public static CouponItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static CouponItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning a CouponItemBinding for a root tagged
    // "layout/coupon_item_0"; any other tag on this layout makes the mapper throw.
    return (CouponItemBinding)bind(component, view, R.layout.coupon_item);
  }
}
