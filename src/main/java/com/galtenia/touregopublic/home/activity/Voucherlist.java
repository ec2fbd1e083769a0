/*
 * Activity that only inflates the voucher list layout when created; it attaches no adapter or data
 * itself.
 */
package com.galtenia.touregopublic.home.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenia.galtenia.R;

public class Voucherlist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherlist);
    }
}
