// Stand-in for com.microblink.activity.DocumentVerificationActivity of the BlinkID SDK (outside code no registry
// serves). The app only names it as the target of DocumentVerificationUISettings and never starts it; without a
// licence it could not scan, so it closes at once.
package com.microblink.activity;

import android.app.Activity;
import android.os.Bundle;

public class DocumentVerificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
