/*
 * Builds a drop-down popup with a radio list of transaction types and, when a method list is
 * given, a second radio list of refund methods. The constructor stores both arrays, builds the
 * buttons in initView and then configures the window. showPopupWindow opens or closes it below an
 * anchor view. Every button uses the popup itself as click listener, and onClick passes the tapped
 * view on to the registered OnItemClickListener, if one is set.
 */
package com.galtenia.touregopublic.ticket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtenia.galtenia.R;

public class EtrsLeftPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    View mPopView;
    private RadioGroup radio_group_transaction_type;
    private RadioGroup radio_group_refund_method;
    LinearLayout lly_method;
    View v_line;
    private OnItemClickListener mListener;
    /**
     * Labels for the transaction-type buttons; must not be null, since initRadioData loops over
     * its length during construction.
     */
    private String[] mTransactionList;
    /**
     * Labels for refund methods; null hides the method section and its divider line.
     */
    private String[] mMethodList;

    public EtrsLeftPopWindow(Context context, String[] transactioList, String[] methodList) {
        super(context);
        this.mContext = context;
        this.mTransactionList = transactioList;
        this.mMethodList = methodList;
        initView(context);
        setPopupWindow();
    }


    private void initView(Context context) {

        mPopView = LayoutInflater.from(context).inflate(R.layout.popwindow_etrs_ticket, null);  //获取视图
        radio_group_transaction_type = mPopView.findViewById(R.id.radio_group_transaction_type);
        radio_group_refund_method = mPopView.findViewById(R.id.radio_group_refund_method);
        lly_method=mPopView.findViewById(R.id.lly_method);
        v_line=mPopView.findViewById(R.id.v_line);
        initRadioData(context, radio_group_transaction_type, mTransactionList);
        if(mMethodList==null){
            lly_method.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }else{
            lly_method.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
            initRadioData(context, radio_group_refund_method, mMethodList);
        }
    }

    private void setPopupWindow() {
        // 设置视图
        this.setContentView(this.mPopView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_animation);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    public void showPopupWindow(View parent) {
        // A call while the popup is showing closes it, so one anchor button can both open and
        // close it.
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.showAsDropDown(parent);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (mListener != null) {
            mListener.onItemClick(view);
        }
    }

    /**
     * Receives the tapped RadioButton, whose id is its index in its group's array.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Appends one full-width button per label, with ids 0..n-1 and the first one checked. An empty
     * array adds nothing, and calling this again on the same group adds more buttons. Both groups
     * number their ids from 0, so an id alone does not show which group a tap came from.
     */
    public void initRadioData(final Context context, RadioGroup radioGroup, final String[] typeItem) {
        for (int i = 0; i < typeItem.length; i++) {
            RadioButton radioButton = new RadioButton(context);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            radioButton.setTextColor(context.getResources().getColorStateList(com.rml.ui.support.R.color.black));
            radioButton.setPadding(dp2px(context, 5), dp2px(context, 10), dp2px(context, 10), dp2px(context, 10));
            radioButton.setTextSize(15);
            radioButton.setId(i);
            if (i == 0) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setText(typeItem[i]);
            radioButton.setOnClickListener(this);
            radioGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 before the int cast,
     * which rounds positive values to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 =
     * 8.0, so 8 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
