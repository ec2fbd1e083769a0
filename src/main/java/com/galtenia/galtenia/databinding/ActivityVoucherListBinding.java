/*
 * Abstract binding for the activity_voucher_list layout that exposes its only named view, the
 * RecyclerView, to callers. inflate creates the view tree from R.layout.activity_voucher_list
 * together with its binding, while bind wraps a view that has already been inflated. Each short
 * overload passes DataBindingUtil's default component to the deprecated overload that takes the
 * component as Object, which then delegates to ViewDataBinding.
 */
package com.galtenia.galtenia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;

/**
 * Holds the views of activity_voucher_list.
 */
public abstract class ActivityVoucherListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected ActivityVoucherListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once by the subclass constructor from slot 1 of the mapped view array; never reassigned.
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityVoucherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root, as with LayoutInflater; root may
    // be null when not attaching.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityVoucherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding class ViewDataBinding builds; the result is typed to
    // this class.
    return ViewDataBinding.<ActivityVoucherListBinding>inflateInternal(inflater, R.layout.activity_voucher_list, root, attachToRoot, component);
  }

  public static ActivityVoucherListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityVoucherListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from activity_voucher_list, since the layout
    // id passed here chooses the binding type.
    return (ActivityVoucherListBinding)bind(component, view, R.layout.activity_voucher_list);
  }
}
