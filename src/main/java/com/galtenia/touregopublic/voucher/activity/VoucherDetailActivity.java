/*
 * Shows one campaign passed in the intent: an image slider of its files, its name, either a
 * barcode for an unused coupon or a redeemed notice, and its HTML content in a WebView. All the
 * screen is filled once in onCreate, and onDestroy tears down the slider built there.
 */
package com.galtenia.touregopublic.voucher.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.barcode.BarcodeGenerator;
import com.galtenia.touregopublic.customui.SliderImageView;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.touregopublic.voucher.model.ImageFile;
import com.galtenia.utils.Util;

import java.util.ArrayList;

public class VoucherDetailActivity extends HasBackActivity {

    private LinearLayout slider;
    private SliderImageView sliderImageView;
    private TextView title;
    private WebView wvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every capital S is stripped from the voucher title before it is inserted into the detail
        // title format.
        setTitle(String.format(getString(R.string.home_title_guide_detail), getString(R.string.voucher_title).replace("S","")));
        Campaign campaign = getIntent().getParcelableExtra(VoucherListActivity.CAMPAIGN);
        // Without a campaign an error is shown and the rest of the screen is left unfilled, so
        // sliderImageView stays null for onDestroy.
        if(campaign == null){
            showError(getString(R.string.dialog_title_error), null);
            return;
        }

        slider = findViewById(R.id.slider);
        // Each file's URL is added in order, null ones included; when files is null no slider is
        // added at all.
        if(campaign.files != null){
            ArrayList<String> arrImages = new ArrayList<>();
            for (ImageFile file : campaign.files) {
                arrImages.add(file.rawFileUrl);
            }
            sliderImageView = new SliderImageView(this, arrImages, true);
            slider.addView(sliderImageView);
        }

        title = findViewById(R.id.txt_title);
        title.setText(campaign.name);

        // This uses the same case-insensitive "used" test as the list rows, so the list overlay
        // and this screen agree on which coupons are redeemed.
        if (!campaign.coupon.status.equalsIgnoreCase("used")) {
            findViewById(R.id.barcode_container).setVisibility(View.VISIBLE);
            findViewById(R.id.redeem_text).setVisibility(View.GONE);

            TextView mBarcodeTxt = findViewById(R.id.barcode_text);
            ImageView mBarcodeImg = findViewById(R.id.barcode_image);
            try {
                mBarcodeTxt.setText(campaign.coupon.code);
                // The barcode symbology comes from the campaign's codeType; any exception from
                // mapping or generating lands in the catch below.
                mBarcodeImg.setImageBitmap(BarcodeGenerator.generateBarcode(campaign.coupon.code, BarcodeGenerator.mapBarcodeFormat(campaign.codeType)));
                // On success the code text sits under the barcode image and the text label is
                // hidden; the catch block reverses both.
                findViewById(R.id.barcode_text_label).setVisibility(View.GONE);
            } catch (Exception e) {
                // Fall back to showing the code as large text when the barcode can't be drawn
                findViewById(R.id.barcode_image).setVisibility(View.GONE);
                // Unit 0 is pixels, matching the value returned by getDimensionPixelSize.
                mBarcodeTxt.setTextSize(0,getResources().getDimensionPixelSize(R.dimen.text_size_30));
                findViewById(R.id.barcode_text_label).setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.barcode_container).setVisibility(View.GONE);
            findViewById(R.id.redeem_text).setVisibility(View.VISIBLE);
        }

        wvContent = findViewById(R.id.wv_content);
        // The content is wrapped in HTML using the article text and background colours, and
        // relative links resolve against the base URL.
        wvContent.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA,
                Util.createHtmlContent(campaign.content, getResources().getColor(R.color.article_webview_txt), getResources().getColor(R.color.article_webview_bg)),
                "text/html", "UTF-8", "");
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        Util.allowMixContent(wvContent);
    }

    @Override
    protected void onDestroy() {
        // This is null when the campaign had no files or was missing, so the guard is required.
        if(sliderImageView != null){
            sliderImageView.clearAllView();
            sliderImageView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_voucher_detail;
    }

    @Override
    protected boolean hasLeftButton() {
        return true;
    }

    @Override
    protected boolean isHomeFooterState() {
        return false;
    }

    @Override
    protected boolean isMessageFooterState() {
        return false;
    }
}
