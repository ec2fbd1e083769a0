/*
 * Shows a live barcode scanner that decodes one code, displays its text, and returns it to the
 * caller as an extra with RESULT_OK before closing. The camera preview follows the activity
 * lifecycle: it resumes in onResume and pauses in onPause, and the decode callback also pauses it
 * before finishing.
 */
package com.galtenia.touregopublic.register.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;

import java.util.List;

public class ScanQRCodeActivity extends BaseFragmentActivity {
    private CompoundBarcodeView barcodeView;
    private TextView tvQrCode;
    public static String QRCODE;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_referral_qr_code);
        barcodeView = (CompoundBarcodeView)findViewById(R.id.barcode_scanner);
        tvQrCode = (TextView)findViewById(R.id.tv_qr_code);
        barcodeView.setStatusText("");
        // decodeSingle calls the callback only for the first decoded code, so one successful scan
        // ends this screen.
        barcodeView.decodeSingle(barcodeCallback);

    }

    /**
     * Field initializers run before onCreate, so this callback already exists when decodeSingle
     * registers it.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        public void barcodeResult(BarcodeResult result) {
            tvQrCode.setText(result.getText());
            barcodeView.pause();
            Intent intent = new Intent();
            intent.putExtra(QRCODE, result.getText());
            setResult(RESULT_OK, intent);
            Log.i("referral_code", "code: " + result.getText());
            finish();
        }

        // Candidate points are ignored, and nothing is drawn for them.
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.scan_user_qrcode_fragment;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }
}
