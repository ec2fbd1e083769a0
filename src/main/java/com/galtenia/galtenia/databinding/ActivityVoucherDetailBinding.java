/*
 * Typed holder for the views of the activity_voucher_detail layout. A subclass looks up each view
 * and passes it to the constructor, which stores it in a final field. The static inflate methods
 * create an instance by inflating the layout, and the bind methods wrap a view that already
 * exists. The overloads that are not deprecated fill in DataBindingUtil's default component and
 * forward to the deprecated ones. Those pass R.layout.activity_voucher_detail to ViewDataBinding,
 * whose mapper picks the concrete class.
 */
package com.galtenia.galtenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galtenia.galtenia.R;

public abstract class ActivityVoucherDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout barcodeContainer;

  @NonNull
  public final ImageView barcodeImage;

  @NonNull
  public final TextView barcodeText;

  @NonNull
  public final TextView barcodeTextLabel;

  @NonNull
  public final TextView redeemText;

  @NonNull
  public final LinearLayout slider;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final WebView wvContent;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; it goes straight to
   * ViewDataBinding, and every view argument is kept as given.
   */
  protected ActivityVoucherDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout barcodeContainer, ImageView barcodeImage, TextView barcodeText,
      TextView barcodeTextLabel, TextView redeemText, LinearLayout slider, TextView txtTitle,
      WebView wvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeContainer = barcodeContainer;
    this.barcodeImage = barcodeImage;
    this.barcodeText = barcodeText;
    this.barcodeTextLabel = barcodeTextLabel;
    this.redeemText = redeemText;
    this.slider = slider;
    this.txtTitle = txtTitle;
    this.wvContent = wvContent;
  }

  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and goes through the mapper, so the result is the Impl
    // subclass chosen by the root's tag.
    return ViewDataBinding.<ActivityVoucherDetailBinding>inflateInternal(inflater, R.layout.activity_voucher_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityVoucherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the view unattached, and LayoutInflater
    // ignores the root's layout params because there is no parent to build them for.
    return ViewDataBinding.<ActivityVoucherDetailBinding>inflateInternal(inflater, R.layout.activity_voucher_detail, null, false, component);
  }

  public static ActivityVoucherDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityVoucherDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The bind call reaches DataBinderMapperImpl.getDataBinder, which throws if the view's tag is
    // not "layout/activity_voucher_detail_0", so only a view inflated from this layout can be
    // bound.
    return (ActivityVoucherDetailBinding)bind(component, view, R.layout.activity_voucher_detail);
  }
}
