/*
 * Computes the tax share contained in a typed, tax-inclusive sales amount and shows it as an SGD
 * refund. setUpView binds the views, attaches PointLengthFilter to the amount field and fills the
 * description with the stored rate as a percentage. The calculate button and the keyboard's Done
 * action both lead to calculateRefundAmount, which reads the rate from PrefUtil on each call.
 */
package com.galtenia.touregopublic.home.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PointLengthFilter;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

public class TaxCalculatorActivity extends HasBackActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView txtRefundAmount, txtExample;
    private EditText edtSalesAmount;
    /**
     * Last computed refund, already rounded to whole cents.
     */
    private Double refuntAmount;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_tax_calculator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.app_color_light);
        setTitle(R.string.refund_calculator_title_top);
        setUpView();
    }

    private void setUpView() {
        txtRefundAmount = (TextView) findViewById(R.id.txt_refund_wallet);
        edtSalesAmount = (EditText) findViewById(R.id.edt_sales_amount);
        txtExample = (TextView) findViewById(R.id.tv_example);
        edtSalesAmount.setFilters(new InputFilter[]{new PointLengthFilter()});

        // The stored rate is scaled by 100 for display, so 0.07 would show as 7.
        double tax = PrefUtil.getTax(this) * 100;
        txtExample.setText(String.format(getString(R.string.tax_calculator_title_description), Util.format2Decimal(tax)));

        edtSalesAmount.setOnEditorActionListener(this);
        findViewById(R.id.btn_calculate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_calculate) {
            calculateRefundAmount();
        }
    }

    private void calculateRefundAmount() {
        String amount = edtSalesAmount.getText().toString().trim();
        // Blank input does nothing and leaves any earlier result shown.
        if (!TextUtils.isEmpty(amount)) {
            try {
                // The tax share of a tax-inclusive amount is amount × tax ÷ (tax + 1), taken in
                // cents and rounded; e.g. 107 at 0.07 gives 10700 × 0.07 ÷ 1.07 = 700, so 7.0.
                refuntAmount = (Math.round(Float.valueOf(amount) * 100 * PrefUtil.getTax(this) / (PrefUtil.getTax(this) + 1))) / 100d;
            } catch (NumberFormatException e) {
                // Text that is not a number also leaves the earlier result on screen.
                return;
            }
            txtRefundAmount.setText(String.format("SGD %s", Util.format2Decimal(refuntAmount)));
        }
    }

    @Override
    protected boolean hasFooterBar() {

        return true;

    }

    @Override
    protected boolean isHomeFooterState() {

        return true;

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other actions return false so the keyboard handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculateRefundAmount();
            return true;
        }
        return false;
    }
}
