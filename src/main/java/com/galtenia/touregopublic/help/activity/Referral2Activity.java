/*
 * Shows the signed-in user's referral screen: referral code, friend sign-up and refund-claim
 * counts, a campaign value, and buttons to copy the code or share a referral link. onCreate fills
 * or hides the location header, binds views, shows loading and calls the profile and campaign
 * checks. Replies are routed by URL in onNetworkResponseSuccess. The campaign reply fills the
 * spend label; the profile reply fills the code and counts, then asks AppsFlyerHelper for a share
 * link, which is stored in sharelink. Sharing does nothing until that link arrives. Helpers can
 * also render the content layout to an image file, which onDestroy deletes.
 */
package com.galtenia.touregopublic.help.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AppsFlyerHelper;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Activity Name: Referral2Activity
 * Description: How it work referral program to friends
 */
public class Referral2Activity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * ll_content is the layout that generateShareImage renders to a bitmap.
     */
    private LinearLayout ll_content;
    private TextView tv_notice;
    private ImageView iv_qrShare;


    /**
     * Filled from the profile reply, except tv_spand, which comes from the first campaign.
     */
    private TextView tv_signin_count, tv_refund_count, tv_referral_code, tv_spand;
    private LinearLayout lly_copy;

    /**
     * Set from the profile reply; the link generator is called only when this is non-empty.
     */
    private String referralCode;
    private LinearLayout lly_share;
    /**
     * Empty until the link generator succeeds; while empty, the share button is a no-op.
     */
    private String sharelink;

    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_referral2;
    }


    @Override
    protected boolean hasLocationName() {
        return true;
    }


    @Override
    protected boolean hasFooterBar() {
        return true;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        setTitleV2(R.string.refer_friends2);

        currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        if (currentloc == null || currentloc.equals("")) {
            hideLocationName();
        } else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }


        tv_signin_count = (TextView) findViewById(R.id.tv_signin_count);
        tv_refund_count = (TextView) findViewById(R.id.tv_refund_count);
        tv_referral_code = (TextView) findViewById(R.id.tv_referral_code);
        tv_spand = (TextView) findViewById(R.id.tv_spand);
        lly_copy = (LinearLayout) findViewById(R.id.lly_copy);
        lly_share = (LinearLayout) findViewById(R.id.lly_share);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        iv_qrShare = (ImageView) findViewById(R.id.iv_qrShare);

        lly_copy.setOnClickListener(this);
        lly_share.setOnClickListener(this);


        // Loading stays visible until a reply arrives; onNetworkResponseSuccess hides it for every
        // successful response.
        showLoading();

        // Replies for the profile and tourist campaign-list URLs are matched in the network
        // callbacks below.
        checkProfileEmailVerify();
        checkCampaignsAvailable();
    }


    /**
     * imageFile is removed in onDestroy, so each visit renders the image afresh.
     */
    private File imageFile;
    private String imagePath;

    /**
     * Reuses the file when it already exists with content. Otherwise it renders ll_content and
     * writes it as PNG; the quality value 100 has no effect for PNG. Write errors are only
     * printed, and imagePath is set either way.
     */
    private void generateShareImage() {
        imageFile = FileUtil.getFile("referral.jpg", "/.profile/");
        // check if the file is already created.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            // Must run after layout, because Bitmap.createBitmap rejects a zero width or height.
            Bitmap b = getBitmapFromView((LinearLayout) findViewById(R.id.ll_content));
            if (b != null) {
                try {
                    OutputStream fOut = new FileOutputStream(imageFile);
                    b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("Share file", "exists");
        }
        imagePath = imageFile.getPath();
    }


    @Override
    public void onNetworkConnectionError(VolleyError error) {
        super.onNetworkConnectionError(error);

    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse data, RestClientException exception) {
        super.onNetworkResponseError(data, exception);

        // Only a campaign-list failure shows the server message here, with an OK button that
        // leaves the screen; other failures are left to the base class.
        if (data.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {
            String ms = data.getMessage();
            DialogButton bt = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            showError(ms, bt);
        }
    }


    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse data) {
        hideLoading();

        if (data.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {
            try {
                // optJSONArray yields null when "campaigns" is absent. Any exception while parsing
                // is swallowed, leaving the spend label as the layout set it.
                JSONArray arr = data.getJsonObjectData().optJSONArray("campaigns");
                List<CampaignModel> list = CampaignModel.parseJsonArray(arr);
                if (list != null && list.size() > 0) {
                    // Only the first campaign is shown; for example, a value of 5 displays as "SGD
                    // 5".
                    CampaignModel c = list.get(0);
                    tv_spand.setText("SGD " + c.getValue());
                }
            } catch (Exception e) {
            }
        } else if (data.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE))) {
            UserModel user = UserModel.parse(data.getJsonObjectData());
            referralCode = user.getRef_code();
            tv_referral_code.setText(user.getRef_code());
            // TextUtils.isEmpty treats null and "" alike, so a missing count shows "0".
            tv_signin_count.setText(TextUtils.isEmpty(user.getFriend_signup()) ? "0" : user.getFriend_signup());

            tv_refund_count.setText(TextUtils.isEmpty(user.getFriend_refund_claim()) ? "0" : user.getFriend_refund_claim());

            // Loading is shown again while the link is generated; each callback below hides it.
            if (!TextUtils.isEmpty(referralCode)) {
                showLoading();
                HashMap<String, String> userParams = new HashMap<>();
                // The referral code is sent both as the deep link value and as its own parameter,
                // so the generated link carries it.
                userParams.put("deep_link_value", referralCode);
                userParams.put("tou_referral_code", referralCode);
                userParams.put("af_force_deeplink", "true");
                userParams.put("af_dp", "galtenia://");

                AppsFlyerHelper.getLinkGenerated(getApplicationContext(), "galtenia_app_sharing", "tourist_app", userParams, new AppsFlyerHelper.LinkGeneratorListener() {
                    @Override
                    public void onResponse(final String response) {
                        // The callback may arrive off the UI thread, so sharelink is assigned
                        // inside runOnUiThread, where onClick reads it.
                        hideLoading();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sharelink = response;

                            }
                        });
                    }

                    @Override
                    public void onResponseError(final String responseError) {
                        hideLoading();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed link leaves sharelink empty; the error dialog's OK then
                                // leaves the screen, since sharing cannot work.
                                DialogButton bt = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                });
                                showError(responseError, bt);
                            }
                        });
                    }
                });
            }
        } else {
            // Replies from any other URL fall back to the base class handling.
            super.onNetworkResponseSuccess(data);
        }
    }


    private Bitmap getBitmapFromView(View view) {
        // Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            // has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            // does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        // return the bitmap
        return returnedBitmap;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. If no
     * row exists and the file exists, it inserts a new row and returns that URI. It returns null
     * when the file is absent. The cursor is closed on every path.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // For a row with _ID 42, this gives the external images content URI with "/42"
            // appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Until the link generator has set sharelink, tapping share does nothing.
        if (v.getId() == R.id.lly_share) {
            if (TextUtils.isEmpty(sharelink)) {
                return;
            }

            PrefUtil.getDeviceId(this);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // The share text is the share_link_text2 format string with the generated link
            // substituted in.
            String shareBody = String.format(getString(R.string.share_link_text2), sharelink);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");

            Intent intent = null;
            intent = Intent.createChooser(sharingIntent, "Share File");

            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            startActivity(intent);
        } else if (v.getId() == R.id.lly_copy) {
            // The code is copied only when the label holds non-blank text, which means the profile
            // reply has arrived.
            if (!TextUtils.isEmpty(tv_referral_code.getText().toString().trim())) {
                copyText(tv_referral_code.getText().toString().trim());
            }
        }
    }

    /**
     * Puts plain text on the clipboard under the invite_friend label; the confirmation toast
     * appears only when the clipboard service is available.
     */
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.invite_friend), text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the rendered image makes the next generateShareImage render a fresh one instead
        // of reusing this file.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }
}
