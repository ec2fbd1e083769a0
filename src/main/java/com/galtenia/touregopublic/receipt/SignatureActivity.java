/*
 * Captures a hand-drawn signature in landscape and returns it to the caller as Base64 text of a
 * PNG. The pad's listener enables Confirm and Clear once something is drawn and disables them when
 * the pad is cleared. Confirm encodes the bitmap, puts it under "signatureString" and finishes
 * with RESULT_OK; leaving by Back returns RESULT_CANCELED with no data.
 */
package com.galtenia.touregopublic.receipt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.galtenia.galtenia.R;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends Activity {
    private SignaturePad signaturePad;
    private Button confirmButton;
    private Button clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate; the check avoids asking again once the
        // activity already runs in landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // The listener is attached before the buttons are looked up, but its callbacks only run on
        // user input, after onCreate has filled both fields.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                confirmButton.setEnabled(true);
                clearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                confirmButton.setEnabled(false);
                clearButton.setEnabled(false);
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm_button);
        clearButton = (Button) findViewById(R.id.clear_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signaturePad.getSignatureBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
                byte[]byteArray=byteArrayOutputStream.toByteArray();
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines.
                byte[] encoded= Base64.encode(byteArray,0);
                String signatureString=new String(encoded);
                Intent intent=new Intent();
                intent.putExtra("signatureString",signatureString);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
