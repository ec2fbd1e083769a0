/*
 * Builds a drop-down popup with a single radio list of state labels. The constructor stores the
 * list, inflates the layout and adds one button per label, then sets size, focus, animation and a
 * transparent background. showPopupWindow opens or closes the popup below an anchor. Each button's
 * own click handler reports the tapped view and its index to the listener set through
 * setOnItemClickListener.
 */
package com.galtenia.touregopublic.ticket.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtenia.galtenia.R;

import java.util.ArrayList;

public class EtrsLeftSinglePopWindow extends PopupWindow {

    private Context mContext;
    View mPopView;
    private RadioGroup radio_group_state_type;
    private OnItemClickListener mListener;
    /**
     * Labels for the buttons; must not be null, since initRadioData reads its size during
     * construction.
     */
    private ArrayList<String> mList;

    public EtrsLeftSinglePopWindow(Context context, ArrayList<String> stateList) {
        super(context);
        this.mContext = context;
        this.mList = stateList;
        initView(context);
        setPopupWindow();
    }

    private void initView(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.popwindow_etrs_ticket_state, null);  //获取视图
        radio_group_state_type = mPopView.findViewById(R.id.radio_group_state_type);
        initRadioData(mContext, radio_group_state_type, mList);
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
        // Opens the popup below the anchor when it is hidden and closes it when it is showing.
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.showAsDropDown(parent);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the label's index in the list, which is also the button's id.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Must be called before the user taps any button, because the click handlers call the listener
     * without checking for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Adds one full-width radio button per entry, with ids 0..n-1 and the first one checked; each
     * button captures its own index in finalI for the click callback. An empty list adds no
     * buttons.
     */
    public void initRadioData(final Context context, RadioGroup radioGroup, final ArrayList<String> stateList) {

        for (int i = 0; i < stateList.size(); i++) {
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
            radioButton.setText(stateList.get(i));
            final int finalI = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // view 为被点击的 RadioButton，finalI 为点击下标
                    mListener.onItemClick(view, finalI);
                }
            });
            radioGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * Uses the same rounding rule as the other popups: 10 dp at density 3.0 gives 30.5, which the
     * cast turns into 30 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
