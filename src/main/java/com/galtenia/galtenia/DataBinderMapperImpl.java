/*
 * Maps layout resource ids and root view tags to the generated binding classes for five voucher
 * and coupon layouts. getDataBinder first turns the resource id into a private code from 1 to 5
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag and builds the matching
 * Impl class. getLayoutId does the reverse lookup, from tag to resource id. convertBrIdToString
 * and collectDependencies expose the variable-name table and the library mappers that the data
 * binding runtime also consults.
 */
package com.galtenia.galtenia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenia.galtenia.databinding.ActivityVoucherDetailBindingImpl;
import com.galtenia.galtenia.databinding.ActivityVoucherListBindingImpl;
import com.galtenia.galtenia.databinding.CouponItemBindingImpl;
import com.galtenia.galtenia.databinding.VoucherItemBindingImpl;
import com.galtenia.galtenia.databinding.VoucherItemNewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYVOUCHERDETAIL = 1;

  private static final int LAYOUT_ACTIVITYVOUCHERLIST = 2;

  private static final int LAYOUT_COUPONITEM = 3;

  private static final int LAYOUT_VOUCHERITEM = 4;

  private static final int LAYOUT_VOUCHERITEMNEW = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voucher_detail, LAYOUT_ACTIVITYVOUCHERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voucher_list, LAYOUT_ACTIVITYVOUCHERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coupon_item, LAYOUT_COUPONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voucher_item, LAYOUT_VOUCHERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.voucher_item_new, LAYOUT_VOUCHERITEMNEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.coupon_item gives 3 and selects the coupon_item case; any other resource
    // id gives 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A root without a tag cannot be matched to a layout variant, so it is rejected with an
        // exception rather than answered with null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYVOUCHERDETAIL: {
          // The tag must equal this exact string. A view of this layout with any other tag throws
          // instead of returning null, so one layout's view is never bound with another layout's
          // class.
          if ("layout/activity_voucher_detail_0".equals(tag)) {
            return new ActivityVoucherDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voucher_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVOUCHERLIST: {
          if ("layout/activity_voucher_list_0".equals(tag)) {
            return new ActivityVoucherListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_voucher_list is invalid. Received: " + tag);
        }
        case  LAYOUT_COUPONITEM: {
          if ("layout/coupon_item_0".equals(tag)) {
            return new CouponItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coupon_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VOUCHERITEM: {
          if ("layout/voucher_item_0".equals(tag)) {
            return new VoucherItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voucher_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VOUCHERITEMNEW: {
          if ("layout/voucher_item_new_0".equals(tag)) {
            return new VoucherItemNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for voucher_item_new is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no root view to inspect, so the method returns before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case here builds a binding from several root views, so after the tag check every path
    // returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/voucher_item_0" gives R.layout.voucher_item; a null or unknown tag gives 0,
    // the same absent value that INTERNAL_LAYOUT_ID_LOOKUP uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, which matches BR._all, has a name; SparseArray.get returns null for every other
    // id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the base-adapters mapper and the signature pad library's mapper so that layouts from
    // those libraries can also be resolved.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Nested holder class: Java initialises a nested class on first use, so this table is built on
     * the first convertBrIdToString call.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact root tags that getDataBinder accepts, and the values are their R.layout
     * ids, so the two tables must change together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_voucher_detail_0", R.layout.activity_voucher_detail);
      sKeys.put("layout/activity_voucher_list_0", R.layout.activity_voucher_list);
      sKeys.put("layout/coupon_item_0", R.layout.coupon_item);
      sKeys.put("layout/voucher_item_0", R.layout.voucher_item);
      sKeys.put("layout/voucher_item_new_0", R.layout.voucher_item_new);
    }
  }
}
