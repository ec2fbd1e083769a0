/*
 * Shows a full-width drop-down popup that lists strings in a RecyclerView backed by
 * VoucherCategoryAdapter. The constructor stores the context and list, builds the content view and
 * its list, then applies the window settings. A row tap travels from the adapter's listener to the
 * OnItemClickListener set here, carrying only the position. showPopupWindow opens or closes the
 * popup under a given anchor view.
 */
package com.galtenia.touregopublic.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.adapter.VoucherCategoryAdapter;

import java.util.ArrayList;

public class VoucherCategoryPopWindow extends PopupWindow {

    private Context mContext;
    private ArrayList<String> mList;
    View mPopView;
    private RecyclerView recyclerView;

    public VoucherCategoryPopWindow(final Context context, ArrayList<String> list) {
        super(context);
        mContext = context;
        mList = list;
        // initView must run before setPopupWindow, which installs mPopView as the content view. It
        // must also run after mContext and mList are set, since initRecycleView reads them.
        initView(context);
        setPopupWindow();
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root size attributes in the layout are not applied.
        // Width and height come from setPopupWindow instead.
        mPopView = LayoutInflater.from(context).inflate(R.layout.popwindow_voucher_category, null);
        recyclerView = mPopView.findViewById(R.id.rcv_list);
        initRecycleView(mContext, recyclerView, mList);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_animation);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A second call while the popup is shown dismisses it, so the same anchor can both open and
     * close it.
     */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(parent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void initRecycleView(Context context, RecyclerView recyclerView, ArrayList<String> list) {
        final VoucherCategoryAdapter adapter = new VoucherCategoryAdapter(context, list);
        adapter.setClickListener(new VoucherCategoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(VoucherCategoryAdapter adapter, int position) {
                // mListener must be set through setOnItemClickListener before any row is tapped.
                mListener.onItemClick(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

}
