/*
 * Alipay refund screen that sends both buttons through one click handler. The refund-mode button
 * asks for confirmation before switching modes, and the next button moves on to the summary marked
 * as a successful refund.
 */
package com.galtenia.touregopublic.mco;

import android.os.Bundle;
import android.view.View;

import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class AlipayActivity extends MCOActivity implements View.OnClickListener {

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_alipay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getResources().getString(R.string.title_alipay));

        findViewById(R.id.btn_refund_mode).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_refund_mode) {
            // Only the OK button carries a listener, so Cancel just closes the dialog and
            // openRefundMode runs only after the user confirms.
            showAlertWithIconDialog(
                    getString(R.string.title_warning),
                    getString(R.string.change_another_refund_mode),
                    -1,
                    DialogButton.newInstance(getString(R.string.btn_cancel), null),
                    DialogButton.newInstance(getString(R.string.btn_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRefundMode();
                        }
                    })
            );
        } else if (v.getId() == R.id.btn_next) {
            Bundle bundle = new Bundle();
            // This path always sets the success flag to true; no failure value is sent from this
            // screen.
            bundle.putBoolean("KEY_REFUND_SUCCESS", true);
            openMCOSummary(bundle, true);
        }
    }
}
