/*
 * Shows one voucher's details and lets the user favourite it, claim it, or confirm a tourist
 * redemption. onCreate reads the launch extras, loads the saved favourite state from the local
 * favourites table, wires the expand and collapse toggles and the web views, then calls api().
 * When the coupon-detail response arrives, api() fills the content and expiry and decides which of
 * the claim, claimed and tourist-redeem controls appear. The claim button goes to mineapi(). The
 * tourist button goes through showRedeemConfirmDialog() into redeemapi(), which sends the
 * encrypted code that api() stored. All three requests share one lazily built Volley queue that
 * onDestroy stops. A second group of members computes refund-wallet totals from either a network
 * model or local tickets, and handles the wallet tooltip and navigation taps.
 */
package com.galtenia.touregopublic.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.favouriteVoucherdatabase.FavouriteDb;
import com.galtenia.model.BannerModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.modelresponse.RefundWalletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the refund-wallet tooltip and navigation ids handled in
 * onClick. The voucher controls use their own anonymous listeners set up in onCreate.
 */
public class VoucherListdetailed extends HasBackActivity implements View.OnClickListener {
    /**
     * Name of the private SharedPreferences file. The claimed-voucher button and the "mine" branch
     * of api() write the "type" key here as "Mine".
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    Context context;
    TextView tv_brandname, tv_description, tv_validatedate, tv_term, tv_redemdata, tv_catalogetext, tv_termdata, tv_barcode,
            tv_airport, tv_downtown, tv_textred, tv_airporttwo, tv_downtowntwo, tv_voucher_back;
    ImageView iv_brandimage, iv_uparrowredeem, iv_downarrowredem, iv_downarrowterm, iv_uparrowterm, iv_airport, iv_downtown,
            iv_user_circle, iv_airporttwo, iv_downtowntwo;
    LinearLayout ll_cataloge, ll_termcondition, ll_redemdatalayout, ll_termdatalayout, ll_main, ll_redeemable,
            ll_redeemone, ll_redeemtwo;
    RelativeLayout rly_voucher_status;
    WebView tv_content, wvRedemdata, wvTermdata, wvContent;
    Button bt_voucherclick, btn_touristredeem, bt_voucherredbutton;
    public static int TIMEOUT_MS = 10000;
    /**
     * coupon_status from the latest detail response. The status switch near the end of api() reads
     * it to choose the used or expired label.
     */
    String v_status = "";
    /**
     * Favourite flag as a string. "true" means the like area is highlighted, so the next tap
     * removes the favourite row; any other value means the next tap inserts one.
     */
    String like = "false";
    /**
     * brand is filled from the "id" extra and saved with the favourite row. coupon_id goes into
     * the detail URL, or as an empty value when it is null or empty.
     */
    String coupon_id, brand = "";
    TextView voucher_status;
    LinearLayout ll_like, ll_mine;
    private TextView tvSales, tvRefunded, tvApproved, tvProvisional, tvDate, btnReceipts, btnTicket, btnRefundStatements;
    private Button tooltipSale, tooltipApproved, tooltipRefunded, tooltipProvision;
    String campaignId;
    String type;
    String url = "";
    String status = "";
    /**
     * Raw favourite value read in onCreate. It is "true" when no row is found or the user is
     * logged out. The response handlers turn "false" into a highlighted like area with like =
     * "true", and any other value into a gray one with like = "false".
     */
    String likesatus = "false";
    /**
     * Encrypted coupon code taken from the detail response. redeemapi() sends it, so it stays
     * empty until api() has parsed a response.
     */
    public String redeemcode = "";
    /**
     * check is "0" or "1" and tracks the confirm radio in the redeem dialog; the dialog resets it
     * to "0" each time it opens. redeemable keeps the "redeemableat" extra for the favourite row,
     * while redeemableat holds the server's redeemable_at value.
     */
    String userToken, redeemableat = "", redeemable = "", name = "", sticktop = "", createddate = "", check = "0", redem = "0",userid = "";
    /**
     * Set from merchant_id in the detail response and placed into the claim URL by mineapi().
     */
    String merchantid;
    ProgressBar progressBar;
    List<BannerModel> bannerList;
    /**
     * Time in milliseconds when onCreate started. onDestroy subtracts it to report how long the
     * screen was open.
     */
    private long startTime;
    /**
     * From the "direct_goback" extra. Bundle.getBoolean returns false when the key is absent, so
     * this is never null after onCreate.
     */
    private Boolean direct_goback;
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";
    private TextView tv_mine;
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_voucher_listdetailed;
    }

    /**
     * Base-class flags: this screen asks for the footer bar and no left button. The back action
     * comes from tv_voucher_back instead, which calls onLeftButtonClick.
     */
    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the time reported in onDestroy includes layout inflation
        // and setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.app_color_light);
        context = getApplicationContext();
        userToken = PrefUtil.getUserToken(this);
        // The activity must be started with extras, because every field below is read from them. A
        // missing string key leaves its field null.
        final Bundle bundle = getIntent().getExtras();
        campaignId = bundle.getString("campainid");
        coupon_id = bundle.getString("coupon_id");
        type = bundle.getString("type");
        brand = bundle.getString("id");
        url = bundle.getString("url");
        status = bundle.getString("status");
        status = bundle.getString("status");
        // The "redeemableat" extra is stored in redeemable, which is only saved with the favourite
        // row. The location layout is driven by the server's redeemable_at value in api().
        redeemable = bundle.getString("redeemableat");
        name = bundle.getString("name");
        sticktop = bundle.getString("sticktop");
        createddate = bundle.getString("createddate");
        direct_goback = bundle.getBoolean("direct_goback");
        userid = PrefUtil.getlUserId(getApplicationContext());
        // Falls back to "0" when no user id is stored, so the favourites query and delete always
        // get a non-null bind value. SQLite bind arguments reject null.
        if(userid==null){
            userid= "0";
        }else {
            userid = PrefUtil.getlUserId(getApplicationContext());
        }

        Log.d("userid",userid);

        // campainid is required. Log.e throws on a null message, and campaignId also keys the
        // favourite rows and every request.
        Log.e("campainid", campaignId);

        ll_cataloge = findViewById(R.id.cataloge);
        ll_termcondition = findViewById(R.id.termcondition);
        ll_main = findViewById(R.id.main_rl);
        ll_redemdatalayout = findViewById(R.id.redeemdatalayout);
        ll_termdatalayout = findViewById(R.id.termdatalayout);
        btn_touristredeem = findViewById(R.id.btn_touristredeem);
        tv_textred = findViewById(R.id.textred);
        tv_barcode = findViewById(R.id.barcode);
        iv_downarrowterm = findViewById(R.id.downarrowterm);
        iv_uparrowterm = findViewById(R.id.uparrowterm);
        tv_catalogetext = findViewById(R.id.catalogetext);
        tv_term = findViewById(R.id.term);
        bt_voucherredbutton = findViewById(R.id.voucherredbutton);
        ll_like = findViewById(R.id.ll_like);
        voucher_status = findViewById(R.id.voucher_status);
        rly_voucher_status = findViewById(R.id.rly_voucher_status);

        tv_airport = findViewById(R.id.tv_airport);
        tv_downtown = findViewById(R.id.tv_downtown);
        iv_airport = findViewById(R.id.iv_airport);
        iv_downtown = findViewById(R.id.iv_downtown);
        ll_redeemable = findViewById(R.id.ll_redeemable);
        ll_redeemone = findViewById(R.id.ll_redeemone);
        ll_redeemtwo = findViewById(R.id.ll_redeemtwo);
        tv_airporttwo = findViewById(R.id.tv_airporttwo);
        tv_downtowntwo = findViewById(R.id.tv_downtowntwo);
        iv_airporttwo = findViewById(R.id.iv_airporttwo);
        iv_downtowntwo = findViewById(R.id.iv_downtowntwo);
        iv_user_circle = findViewById(R.id.iv_user_circle);
        tv_voucher_back = findViewById(R.id.tv_voucher_back);

        // A user who is not logged in gets a warning dialog whose OK opens the login page, and
        // nothing changes locally. For a logged-in user each tap flips between deleting and
        // inserting the favourite row for this campaign and user.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PrefUtil.isLogIn(context)) {
                    showMessage(getString(R.string.title_warning), getString(R.string.voucher_alert_login_to_like),
                            DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }),
                            DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openLoginPage(true);
                                }
                            }));
                } else {
                    // Removal path: the area turns gray, both flags become "false", and the row
                    // keyed by campaignId and userid is deleted.
                    if (like.equals("true")) {
                        ll_like.setBackgroundColor(getResources().getColor(R.color.text_color_dark_gray));
                        like = "false";
                        likesatus = "false";
                        FavouriteDb favouriteDb = new FavouriteDb(context);
                        favouriteDb.deletedata(campaignId, userid);
                        favouriteDb.close();
                    } else {
                        ll_like.setBackgroundColor(getResources().getColor(R.color.app_color));
                        FavouriteDb favouriteDb = new FavouriteDb(context);
                        // like is passed before it is flipped below, so the inserted row carries
                        // the value it held at tap time, normally "false".
                        favouriteDb.insertdata(campaignId, brand, url, status, like, redeemable,userid,name,sticktop,createddate);
                        favouriteDb.close();
                        like = "true";
                        likesatus = "true";
                        // An analytics event is logged only when a voucher is favourited, not when
                        // it is removed.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, campaignId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, campaignId);
                        bundle.putString("voucherName",name);
                        bundle.putString("voucherId",campaignId);
                        FirebaseAnalytics.getInstance(context).logEvent("favourite_voucher_button_clicked", bundle);

                    }
                }
            }
        });
        // Restores the favourite state saved for this campaign and user. Column index 4 of the
        // first matching row becomes both likesatus and like.
        if (PrefUtil.isLogIn(context)) {
            FavouriteDb fdb = new FavouriteDb(context);
            SQLiteDatabase db1 = fdb.getWritableDatabase();
            Cursor cursor = db1.rawQuery("select * from favouritevoucherdata where id=? and  userid=?", new String[]{campaignId, userid});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                likesatus = cursor.getString(4);
                like = likesatus;
                Log.d("likesatus", likesatus);
            } else {
                // When no row matches, and also when logged out, the flags become "true". After
                // api() runs they show as a gray, not-favourited like area.
                likesatus = "true";
                like = "true";
            }
            cursor.close();
            fdb.close();
        }else {
            like = "true";
            likesatus = "true";
        }
        // The terms section and the redemption section below each use two arrows. Each arrow hides
        // itself, shows the other one, and sets the section's visibility, border and title colour
        // to match.
        iv_downarrowterm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_downarrowterm.setVisibility(View.GONE);
                iv_uparrowterm.setVisibility(View.VISIBLE);
                ll_termdatalayout.setVisibility(View.VISIBLE);
                tv_term.setTextColor(getResources().getColor(R.color.app_color));
                ll_termcondition.setBackgroundResource(R.drawable.rounded_appcolor);
            }
        });
        iv_uparrowterm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_uparrowterm.setVisibility(View.GONE);
                iv_downarrowterm.setVisibility(View.VISIBLE);
                ll_termdatalayout.setVisibility(View.GONE);
                ll_termcondition.setBackgroundResource(R.drawable.rectabngle_box);
                tv_term.setTextColor(getResources().getColor(R.color.icon_gray));
            }
        });

        tv_brandname = findViewById(R.id.brandname);
        tv_description = findViewById(R.id.description);
        tv_content = findViewById(com.facebook.R.id.content);
        // Link taps inside the content HTML open through openWebPage. Returning true stops the
        // WebView from navigating itself. The two web views below use the same rule.
        tv_content.setWebViewClient(new WebViewClient() {
                                       @Override
                                       public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                           // noinspection deprecation
                                           openWebPage(url, getString(com.tencent.bugly.R.string.app_name),true);
                                           return true;
                                       }
                                   }
        );
        tv_validatedate = findViewById(R.id.validatedate);
        iv_brandimage = findViewById(R.id.voucherimage);
        iv_uparrowredeem = findViewById(R.id.uparrowredeem);
        tv_termdata = findViewById(R.id.termdata);
        wvContent = findViewById(R.id.wv_content);
        wvRedemdata = (WebView) findViewById(R.id.wv_redemdata);

        wvRedemdata.setWebViewClient(new WebViewClient() {
                                          @Override
                                          public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                              // noinspection deprecation
                                              openWebPage(url, getString(com.tencent.bugly.R.string.app_name),true);
                                              return true;
                                          }
                                      }
        );

        wvTermdata = (WebView) findViewById(R.id.wv_termdata);

        wvTermdata.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         // noinspection deprecation
                                         openWebPage(url, getString(com.tencent.bugly.R.string.app_name),true);
                                         return true;
                                     }
                                 }
        );
        wvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "hsadkja", Toast.LENGTH_LONG).show();
            }
        });

        iv_downarrowredem = findViewById(R.id.downarrowreddem);
        iv_downarrowredem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    iv_downarrowredem.setVisibility(View.GONE);
                    iv_uparrowredeem.setVisibility(View.VISIBLE);
                    ll_redemdatalayout.setVisibility(View.VISIBLE);
                    ll_cataloge.setBackgroundResource(R.drawable.rounded_appcolor);
                    tv_catalogetext.setTextColor(getResources().getColor(R.color.app_color));
            }
        });

        iv_uparrowredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_uparrowredeem.setVisibility(View.GONE);
                iv_downarrowredem.setVisibility(View.VISIBLE);
                ll_redemdatalayout.setVisibility(View.GONE);
                ll_cataloge.setBackgroundResource(R.drawable.rectabngle_box);
                tv_catalogetext.setTextColor(getResources().getColor(R.color.icon_gray));
            }
        });
        tv_redemdata = findViewById(R.id.redemdata);

        // api() only enqueues the request. Volley delivers its response on the main thread after
        // onCreate returns, so the views bound below, such as bt_voucherclick, are set by the time
        // the listener reads them.
        api();
        bt_voucherclick = (Button) findViewById(R.id.voucherclick);
        bt_voucherclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mineapi();
                // The button is disabled at once so repeated taps don't send several claim
                // requests. It is made clickable again only when the claim request fails; on
                // success the button is hidden instead.
                bt_voucherclick.setClickable(false);
            }
        });

        // The claimed-voucher button reopens this activity for the same campaign with type "mine"
        // and then finishes this one. No coupon_id, url or status extras are passed, so the new
        // instance sends an empty coupon_id. FLAG_ACTIVITY_NEW_TASK is added because the start
        // goes through the application context, not an activity.
        bt_voucherredbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoucherListdetailed.class);
                intent.putExtra("campainid", campaignId);
                intent.putExtra("direct_goback",direct_goback);
                intent.putExtra("name",name);
                intent.putExtra("type","mine");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // "Mine" is written to the shared prefs only when the screen was not opened with
                // direct_goback.
                if(!direct_goback){
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("type", "Mine");
                    editor.apply();
                }
                context.startActivity(intent);
                finish();

            }

        });

        // A tourist redemption is never sent straight away; it always goes through the
        // confirmation dialog first.
        btn_touristredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showRedeemConfirmDialog();
            }
        });

        tv_voucher_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==tv_voucher_back.getId()){
                    onLeftButtonClick(v);
                }
            }
        });

        // Location header. It is hidden when the stored current location is empty. Otherwise it is
        // filled from the near location, country name and country code when all three are
        // non-null, and hidden again when all three are empty strings.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if (currentloc.equals("") && currentloc != null) {

            hideLocationName();
        }else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName !=null && countryCode !=null){
                setLocationName(nearLocation,countryName,countryCode);
            }
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }

        hideMessage();

    }


    /**
     * Fetches the coupon detail and builds the screen from it: content HTML, redeemable location,
     * end date, claimed or redeemed state, and images. The loading indicator is hidden after a
     * parse, successful or not, and on a network error.
     */
    public void api() {
        // The loading indicator stays up until hideLoading in the success or error listener below.
        showLoading(getString(R.string.loading));

        // A logged-out user is identified by the device_token query parameter. A logged-in user is
        // identified only by the USER-TOKEN header added in getHeaders.
        String parameter = PrefUtil.isLogIn(context) ? "" : "&device_token=" + PrefUtil.getDeviceToken(this);
        // Values are appended without URL encoding. Example: campaign "12", logged in and
        // coupon_id null gives "<detail api>?campaign_id=12&coupon_id=".
        String url = APIConstants.getApi(APIConstants.API_GET_COUPON_DETAIL) + "?campaign_id="+campaignId + parameter + "&coupon_id="+(!TextUtils.isEmpty(coupon_id) ? coupon_id : "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("RESULT", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    // Each element of data rewrites the same views, so when the array holds more
                    // than one coupon the last one decides what is shown.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing. The catch at the
                        // end then hides the loading indicator, and the rest of the screen stays
                        // as already set.
                        String redemptionInstruction = !TextUtils.isEmpty(jsonObject.getString("redemption_instruction"))? jsonObject.getString("redemption_instruction"):"";
                        String how_to_use = jsonObject.getString("coupon_how_to_use");
                        // BASE_GALTENIA is the base, so relative links and assets in the server
                        // HTML resolve against it. Tapped links then go through the WebViewClient
                        // set in onCreate.
                        wvRedemdata.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA, Util.createHtmlContentPoppins(how_to_use, getResources().getColor(R.color.article_webview_txt), getResources().getColor(R.color.article_webview_bg)), "text/html", "UTF-8", "");
                        Log.d("how_to_use", how_to_use.trim());

                        String message_replacep_nbsp;
                        message_replacep_nbsp = how_to_use.replaceAll("<p>&nbsp;</p>", "");
                        String arrForSubstraction[] = message_replacep_nbsp.split("</p>");
                        message_replacep_nbsp = "";
                        for (int i1 = 0; i1 <= arrForSubstraction.length - 1; i1++) {
                            message_replacep_nbsp += " " + arrForSubstraction[i1].trim();
                        }

                        Html.fromHtml(message_replacep_nbsp.replaceAll(" <br>&nbsp; <br>&nbsp; <br>&nbsp; ", "<br>&nbsp;").trim()).toString();
                        Log.d("termdata",message_replacep_nbsp);

                        String coupon_terms_conditionP = jsonObject.getString("coupon_terms_and_conditions");
                        wvTermdata.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA, Util.createHtmlContentPoppins(coupon_terms_conditionP, getResources().getColor(R.color.article_webview_txt), getResources().getColor(R.color.article_webview_bg)), "text/html", "UTF-8", "");
                        Log.d("coupon_terms",coupon_terms_conditionP);

                        String coupon_terms = coupon_terms_conditionP.replaceAll("<p>&nbsp;</p>", "").replaceAll("</strong>", "</strong><br/>").replaceAll("<br />", "");
                        Html.fromHtml(coupon_terms).toString();
                        Log.d("termdata",coupon_terms);

                        // redeemable_at picks the location layout: "airport" or "downtown" shows
                        // only that row, and any other value shows both. With the "ja" locale the
                        // labels are replaced by localized strings.
                        redeemableat = jsonObject.getString("redeemable_at");
                        Log.d("redeemableat",redeemableat);

                        if (redeemableat.equals("airport")) {
                            tv_airport.setVisibility(View.VISIBLE);
                            iv_airport.setVisibility(View.VISIBLE);
                            tv_downtown.setVisibility(View.GONE);
                            iv_downtown.setVisibility(View.GONE);
                            ll_redeemone.setVisibility(View.VISIBLE);
                            ll_redeemtwo.setVisibility(View.GONE);
                            ll_redeemable.setVisibility(View.VISIBLE);
                            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                                if (locale.equals("ja")) {
                                    TextView text = (TextView) findViewById(R.id.tv_redeemable);
                                    text.setText(R.string.ariport_redeem);
                                    text.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                                    tv_airport.setText(R.string.Redeemable_at);
                                    tv_airport.setTextColor(getResources().getColor(R.color.app_color));
                                }
                        } else if (redeemableat.equals("downtown")) {
                            tv_downtown.setVisibility(View.VISIBLE);
                            iv_downtown.setVisibility(View.VISIBLE);
                            tv_airport.setVisibility(View.GONE);
                            iv_airport.setVisibility(View.GONE);
                            ll_redeemone.setVisibility(View.VISIBLE);
                            ll_redeemtwo.setVisibility(View.GONE);
                            ll_redeemable.setVisibility(View.VISIBLE);
                            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                            if (locale.equals("ja")) {
                                TextView text = (TextView) findViewById(R.id.tv_redeemable);
                                text.setText(R.string.downtown_redeem);
                                text.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                                tv_downtown.setText(R.string.Redeemable_at);
                                tv_downtown.setTextColor(getResources().getColor(R.color.app_color));
                            }

                        } else {
                            // For the both-locations case, the downtown label's current text
                            // length picks the layout. A label of 12 characters uses the two-row
                            // layout, while one of 8 keeps both icons in the single row.
                            if (tv_downtown.getText().length() > 10) {
                                tv_airporttwo.setVisibility(View.VISIBLE);
                                iv_airporttwo.setVisibility(View.VISIBLE);
                                tv_downtowntwo.setVisibility(View.VISIBLE);
                                iv_downtowntwo.setVisibility(View.VISIBLE);
                                ll_redeemone.setVisibility(View.GONE);
                                ll_redeemtwo.setVisibility(View.VISIBLE);
                                ll_redeemable.setVisibility(View.VISIBLE);
                            } else {
                                tv_airport.setVisibility(View.VISIBLE);
                                iv_airport.setVisibility(View.VISIBLE);
                                tv_downtown.setVisibility(View.VISIBLE);
                                iv_downtown.setVisibility(View.VISIBLE);
                                ll_redeemone.setVisibility(View.VISIBLE);
                                ll_redeemable.setVisibility(View.VISIBLE);
                            }
                            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                                if (locale.equals("ja")) {
                                    TextView text = (TextView) findViewById(R.id.tv_redeemable);
                                    text.setVisibility(View.GONE);
                                    TextView text_ja = (TextView) findViewById(R.id.tv_ja);
                                    text_ja.setVisibility(View.VISIBLE);
                                }

                        }

                        // The barcode markup from the server is wrapped in a centred HTML page. It
                        // is loaded without a base URL, unlike the other web views.
                        String coupon_barcode = jsonObject.getString("coupon_barcode").toString();
                        Log.e("coupon_redeemed",jsonObject.getString("coupon_barcode"));
                        String html = "<html><head></head><body><center>"+coupon_barcode+"</center></body></html>";

                        wvContent.loadData(html, "text/html", "utf8");

                        String raw_coupon_code = jsonObject.getString("raw_coupon_code");
                        tv_barcode.setText(raw_coupon_code);
                        String redeem_type = jsonObject.getString("redeem_type");
                        Log.d("redeem_type",jsonObject.getString("redeem_type"));
                        // Stored for redeemapi(), which puts it into its redeem URL.
                        redeemcode = jsonObject.getString("encryted_coupon_code");
                        v_status = jsonObject.getString("coupon_status");
                        // coupon_end_at must be a numeric string of Unix seconds. Only the dynamic
                        // end date below falls back when parsing fails.
                        long coupon_end_at = Long.parseLong(jsonObject.getString("coupon_end_at"));
                        long coupon_dynamic_end_at = 0;
                        // A non-numeric coupon_dynamic_end_at leaves the value at 0, which selects
                        // coupon_end_at below.
                        try {
                            coupon_dynamic_end_at = Long.parseLong(jsonObject.getString("coupon_dynamic_end_at"));
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                        Date date;
                        // A non-zero dynamic end date replaces the fixed one. Seconds are
                        // multiplied by 1000 for Date, so 1,700,000,000 s becomes
                        // 1,700,000,000,000 ms.
                        if (coupon_dynamic_end_at == 0) {
                            date= new Date(coupon_end_at*1000);
                        }
                        else
                        {
                            date= new Date(coupon_dynamic_end_at*1000);
                        }
                        // The expiry is printed at a fixed GMT-4 offset, whatever the device time
                        // zone, with month names in the default locale.
                        SimpleDateFormat sfd = new SimpleDateFormat("dd MMMM yyyy");
                        sfd.setTimeZone(TimeZone.getTimeZone("GMT-4"));
                        String validTillText = sfd.format(date);
                        SimpleDateFormat sfd1 = new SimpleDateFormat("dd MMMM yyyy");
                        sfd1.setTimeZone(TimeZone.getTimeZone("GMT-4"));
                        Log.d("unix",validTillText);
                        Log.d("unix2","");
                        // coupon_redeemed "0" means not yet claimed: the claim button and the like
                        // area are shown, with the like colour taken from likesatus. "1" means
                        // claimed, and the layout then depends on whether the screen was opened as
                        // "mine".
                        if (jsonObject.getString("coupon_redeemed").equals("0")) {
                            bt_voucherredbutton.setVisibility(View.GONE);
                            bt_voucherclick.setVisibility(View.VISIBLE);
                            ll_like.setVisibility(View.VISIBLE);
                            if(likesatus.equals("false")){
                                ll_like.setBackgroundColor(getResources().getColor(R.color.app_color));
                                like = "true";
                            }
                            else {
                                like = "false";
                                ll_like.setBackgroundColor(getResources().getColor(R.color.text_color_dark_gray));
                            }
                        } else if (jsonObject.getString("coupon_redeemed").equals("1")) {
                            bt_voucherredbutton.setVisibility(View.GONE);
                            bt_voucherclick.setVisibility(View.GONE);
                            ll_like.setVisibility(View.GONE);
                            // Opened from the user's own vouchers: the claim and claimed buttons
                            // and the like area are hidden, and the barcode and instruction rules
                            // follow redeem_type.
                            if (!TextUtils.isEmpty(type) && type.equals("mine")) {
                                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                                if(!direct_goback){
                                    editor.putString("type", "Mine");
                                }
                                editor.apply();
                                if (redeem_type.equals("tourist")) {
                                    // A used or expired tourist voucher shows its barcode and no
                                    // redeem button. An active one hides the barcode until the
                                    // tourist confirms through showRedeemConfirmDialog().
                                    if (jsonObject.getString("coupon_status").equals("used") || jsonObject.getString("coupon_status").equals("expired")) {
                                        wvContent.setVisibility(View.VISIBLE);
                                        iv_user_circle.setVisibility(View.VISIBLE);
                                        tv_textred.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(redemptionInstruction)) {
                                            tv_textred.setVisibility(View.GONE);
                                        }else {
                                            tv_textred.setVisibility(View.VISIBLE);
                                            tv_textred.setText(redemptionInstruction);
                                        }
                                        rly_voucher_status.setVisibility(View.VISIBLE);
                                        tv_barcode.setVisibility(View.VISIBLE);
                                        btn_touristredeem.setVisibility(View.GONE);
                                    } else {
                                        tv_textred.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(redemptionInstruction)) {
                                            tv_textred.setVisibility(View.GONE);
                                        }else {
                                            tv_textred.setVisibility(View.VISIBLE);
                                            tv_textred.setText(redemptionInstruction);
                                        }
                                        rly_voucher_status.setVisibility(View.VISIBLE);
                                        btn_touristredeem.setVisibility(View.VISIBLE);
                                        wvContent.setVisibility(View.GONE);
                                        tv_barcode.setVisibility(View.GONE);
                                    }
                                } else {
                                    wvContent.setVisibility(View.VISIBLE);
                                    tv_textred.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(redemptionInstruction)) {
                                        tv_textred.setVisibility(View.GONE);
                                    }else {
                                        tv_textred.setVisibility(View.VISIBLE);
                                        tv_textred.setText(redemptionInstruction);
                                    }
                                    rly_voucher_status.setVisibility(View.VISIBLE);
                                    tv_barcode.setVisibility(View.VISIBLE);
                                    btn_touristredeem.setVisibility(View.GONE);
                                }
                                // Applied after the tourist block: "retailer" always shows the
                                // barcode, "offer vouchers" always hides it, and the tourist
                                // choice above otherwise stands.
                                if (redeem_type.equals("retailer")) {
                                    wvContent.setVisibility(View.VISIBLE);
                                    tv_barcode.setVisibility(View.VISIBLE);

                                } else {
                                    if (redeem_type.equals("offer vouchers")) {
                                        wvContent.setVisibility(View.GONE);
                                        tv_barcode.setVisibility(View.GONE);

                                    }
                                }

                            } else {
                                // A claimed voucher not opened as "mine" shows the claimed button,
                                // which reopens this screen in "mine" mode, and keeps the like
                                // area.
                                bt_voucherredbutton.setVisibility(View.VISIBLE);
                                ll_like.setVisibility(View.VISIBLE);
                                if(likesatus.equals("false")){
                                    ll_like.setBackgroundColor(getResources().getColor(R.color.app_color));
                                    like = "true";
                                }
                                else {
                                    like = "false";
                                    ll_like.setBackgroundColor(getResources().getColor(R.color.text_color_dark_gray));
                                }

                            }
                        }


                        // mineapi() puts this id into its claim URL next to campaignId.
                        merchantid = jsonObject.getString("merchant_id");
                        String content = jsonObject.getString("content");
                        // The main description HTML is styled with the article text and background
                        // colours and resolves relative links against the same base as the other
                        // web views.
                        tv_content.loadDataWithBaseURL(AppConstants.Url.BASE_GALTENIA, Util.createHtmlContentPoppins(content, getResources().getColor(R.color.article_webview_txt), getResources().getColor(R.color.article_webview_bg)), "text/html", "UTF-8", "");

                        // An empty title or description hides its view. A non-empty one sets the
                        // text and leaves the visibility as it is in the layout.
                        if (jsonObject.getString("coupon_title").isEmpty()) {
                            tv_brandname.setVisibility(View.GONE);
                        } else {
                            tv_brandname.setText(jsonObject.getString("coupon_title"));
                        }
                        if (jsonObject.getString("coupon_description").isEmpty()) {
                            tv_description.setVisibility(View.GONE);
                        } else {
                            tv_description.setText(jsonObject.getString("coupon_description"));
                        }
                        JSONArray jsonArraytranslation = jsonObject.getJSONArray("translations");
                        for (int jj = 0; jj < jsonArraytranslation.length(); jj++) {
                            JSONObject jsonObjectsubarry = jsonArraytranslation.getJSONObject(jj);
                            String text = jsonObjectsubarry.getString("coupon_title");
                            Log.e("slider1", text);

                        }
                        // The status row shows a label only for "used" or "expired". Any other
                        // non-empty status hides the row, and an empty status leaves it as the
                        // branches above set it.
                        if (!v_status.equals("")) {
                            switch (v_status) {
                                case "used":
                                    voucher_status.setText(R.string.used_text);
                                    break;
                                case "expired":
                                    voucher_status.setText(R.string.receipt_status_expired);
                                    break;
                                default:
                                    rly_voucher_status.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        // Only files whose pivot zone_section is empty are loaded into the main
                        // image, and a later match replaces an earlier one. ll_main is made
                        // visible only when at least one file matches.
                        JSONArray jsonArrayslider = jsonObject.getJSONArray("files");
                        for (int j = 0; j < jsonArrayslider.length(); j++) {
                            JSONObject jsonObjectsubarry = jsonArrayslider.getJSONObject(j);
                            JSONObject fileObj = new JSONObject(String.valueOf(jsonObjectsubarry));
                            JSONObject pivot = fileObj.getJSONObject("pivot");

                            String zone_section = pivot.getString("zone_section");
                            if (zone_section.equals("")) {

                                Picasso.with(context).load(jsonObjectsubarry.getString("raw_file_url"))
                                        .fit().into(iv_brandimage);

                                ll_main.setVisibility(View.VISIBLE);

                            }
                            Log.e("slider", zone_section);
                        }
                        String valid = getResources().getString(R.string.valid_till);
                        tv_validatedate.setText(valid+" "+validTillText);

                    }

                    // Reached after every coupon in data is processed. The catch path also hides
                    // the indicator, so it is not left spinning on a parse failure.
                    hideLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    Log.e("morgan", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                Log.d("VVVVV", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read when Volley builds the request, not when the URL is built. A
                // login that happens in between is picked up.
                params.put("USER-TOKEN", PrefUtil.getUserToken(context));
                return params;
            }
        };
        // This request keeps Volley's default retry policy, while the claim and redeem requests
        // set a 20-second timeout.
        RequestQueue queue = getRequestQueue();
        queue.add(request);
    }

    private RequestQueue requestQueue;

    /**
     * Builds the queue on first use from the application context. api(), mineapi() and redeemapi()
     * share it, and onDestroy stops it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Claims the voucher for this campaign and merchant. The loading indicator is hidden as soon
     * as any response arrives, before the message is parsed.
     */
    public void mineapi() {
        showLoading(getString(R.string.loading));
        String parameter = PrefUtil.isLogIn(context) ? "" : "&device_token=" + PrefUtil.getDeviceToken(this);
        String url = APIConstants.getApi(APIConstants.API_GET_RETAILER_COUPON_DETAIL) + "?campaign_id=" + campaignId + "&merchant_id=" + merchantid + parameter;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("RESULT", response.toString());
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    String message = jsonObject.getString("message");
                    // Matches the server's exact English message. On success the claimed button
                    // replaces the claim button and the like colour is restored from likesatus. On
                    // "fully redeemed" only a toast appears, and the claim button stays
                    // unclickable, because only the error listener re-enables it. Any other
                    // message changes nothing on screen.
                    if (message.equals("Voucher Redemption Successful.")) {
                        bt_voucherredbutton.setVisibility(View.VISIBLE);
                        bt_voucherredbutton.setText(R.string.claimed_voucher_text);
                        ll_like.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.dialog_redeem_success), Toast.LENGTH_LONG).show();
                        if(likesatus.equals("false")){
                            ll_like.setBackgroundColor(getResources().getColor(R.color.app_color));
                            like = "true";
                        }
                        else {
                            like = "false";
                            ll_like.setBackgroundColor(getResources().getColor(R.color.text_color_dark_gray));
                        }
                        bt_voucherclick.setVisibility(View.GONE);
                    } else if (message.equals("Voucher is fully redeemed.")) {
                        Toast.makeText(context, getString(R.string.dialog_voucher_fullyredeemed), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("morgan", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                // Undoes the setClickable(false) from the claim tap, so the user can retry after a
                // failed request.
                bt_voucherclick.setClickable(true);
                Log.d("VVVVV", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", PrefUtil.getUserToken(context));
                return params;
            }
        };
        RequestQueue queue = getRequestQueue();
        // The timeout grows by the backoff multiplier on each retry: with the default of one retry
        // and a multiplier of 1, the first attempt waits 20,000 ms and the retry 40,000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Confirmation dialog for tourist redemption. Redeem shows an error until the radio is ticked;
     * once it is ticked, Redeem calls redeemapi() and closes the dialog.
     */
    public void showRedeemConfirmDialog() {
        final View view = LayoutInflater.from(VoucherListdetailed.this).inflate(R.layout.dialog_redeem,null);
        final AlertDialog dialog = new AlertDialog.Builder(VoucherListdetailed.this).create();
        dialog.setView(view);
        final RadioButton rb_check = (RadioButton) view.findViewById(R.id.rb_check);
        final Button btn_redeemno = (Button) view.findViewById(R.id.btn_redeemno);
        final Button btn_redeem = (Button) view.findViewById(R.id.btn_redeem);

        // check is a field that outlives each dialog, so it is reset here so that every opening
        // starts unconfirmed.
        check = "0";
        if (check.equals("0")) {
            btn_redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showError(getString(R.string.dialog_empty_error),
                            getString(R.string.dialog_redeem_erorr),
                            DialogButton.newInstance(getString(R.string.ok), null));

                }
            });
        }

        // The radio is toggled by hand through check, because a RadioButton cannot be unticked by
        // a tap alone. Each tap also swaps Redeem's listener and colour: the first tap gives "1"
        // with the app colour and a live Redeem, and the second gives "0" with the shadow colour
        // and the error again.
        rb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check.equals("0")) {
                    rb_check.setChecked(true);
                    check = "1";
                    btn_redeem.setTextColor(getResources().getColor(R.color.app_color));
                } else {
                    rb_check.setChecked(false);
                    check = "0";
                    btn_redeem.setTextColor(getResources().getColor(R.color.shadow));
                }
                if (check.equals("1")) {
                    btn_redeem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reset before sending, so a later dialog does not start in the
                            // confirmed state.
                            check = "0";
                            redeemapi();
                            dialog.dismiss();

                        }
                    });
                } else {
                    if (check.equals("0")) {
                        btn_redeem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showError(getString(R.string.dialog_empty_error),
                                        getString(R.string.dialog_redeem_erorr),
                                        DialogButton.newInstance(getString(R.string.ok), null));
                            }
                        });
                    }
                }
            }
        });


        btn_redeemno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Sends the encrypted code stored by api() as a GET, with a device token added when logged
     * out. The code is empty if the detail response has not been parsed yet.
     */
    public void redeemapi() {
        showLoading(getString(R.string.loading));
        String parameter = PrefUtil.isLogIn(context) ? "" : "&device_token=" + PrefUtil.getDeviceToken(this);
        String url = APIConstants.getApi(APIConstants.API_REDEEM_VOUCHER) + "?encrypted_coupon_code=" + redeemcode + parameter;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    Log.d("response", String.valueOf(response));
                    String message = jsonObject.getString("message");
                    Log.d("message", message);
                    // Success reveals the barcode, instruction and status row and removes the
                    // tourist button. Any other message is shown as the expired-voucher error.
                    if (message.equals("Voucher Redemption Successful.")) {
                        showError(
                                getString(R.string.dialog_success),
                                getString(R.string.dialog_redeem_success),
                                DialogButton.newInstance(getString(R.string.ok), null));
                        wvContent.setVisibility(View.VISIBLE);
                        tv_textred.setVisibility(View.VISIBLE);
                        rly_voucher_status.setVisibility(View.VISIBLE);
                        tv_barcode.setVisibility(View.VISIBLE);
                        btn_touristredeem.setVisibility(View.GONE);

                    } else {
                        showError(
                                getString(R.string.dialog_title_error),
                                getString(R.string.dialog_voucher_expired),
                                DialogButton.newInstance(getString(R.string.ok), null));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("redeem", e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                // A failed request only hides the indicator and logs; the tourist button stays
                // visible, so the user can try again.
                hideLoading();
                Log.d("redeem", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", PrefUtil.getUserToken(context));
                return params;
            }
        };
        // Same 20-second timeout and default retry settings as the claim request.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = getRequestQueue();
        queue.add(request);
    }

    /**
     * Fills the four wallet totals from the model's formatted strings. A null model leaves them
     * unchanged.
     */
    private void setData(RefundWalletResponseModel data) {
        if (data == null) {
            return;
        }

        tvSales.setText(data.getTotalSaleString(this));
        tvRefunded.setText(data.getTotalRefundedString(this));
        tvApproved.setText(data.getTotalApprovedString(this));
        tvProvisional.setText(data.getTotalProvisionalString(this));
    }

    /**
     * Computes the wallet totals from locally stored tickets; it is used when the refund-wallet
     * request fails. Each receipt's sales count toward sales. A processed ticket with no refunded
     * date adds the sale's GST to approved, one with a refunded date above 0 adds the GST refund
     * to refunded, and a provisional ticket adds the GST refund to provisional.
     */
    private void loadDataFromLocal() {
        double sales = 0;
        double refunded = 0;
        double approved = 0;
        double provisional = 0;

        List<EtrsTicketModel> tickets = EtrsTicketHandler.getInstance(this).getAllTicketDateDesc();

        for (EtrsTicketModel ticket : tickets) {
            ArrayList<GroupReceiptModel> receipts = ticket.getAllGroupReceipts(this);
            EtrsTicketModel.STATE status = ticket.getStatus();

            for (GroupReceiptModel receipt : receipts) {
                // Example: a processed ticket with refunded date 0 and two receipts whose GST from
                // sale is 5 and 3 adds 8 to approved, which is shown as 8.00.
                if (status == EtrsTicketModel.STATE.PROCESSED && ticket.getRefundedDate() == 0) {
                    approved += receipt.getGSTAmountFromSale(this);
                }

                if (status == EtrsTicketModel.STATE.PROCESSED && ticket.getRefundedDate() > 0) {
                    refunded += receipt.getReceiptsTotalGSTRefund(this);
                }

                if (status == EtrsTicketModel.STATE.PROVISIONAL) {
                    provisional += receipt.getReceiptsTotalGSTRefund(this);
                }

                sales += receipt.getReceiptsTotalSales(this);
            }
        }

        tvSales.setText(Util.format2Decimal(sales));
        tvRefunded.setText(Util.format2Decimal(refunded));
        tvApproved.setText(Util.format2Decimal(approved));
        tvProvisional.setText(Util.format2Decimal(provisional));
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();

        // Only the refund-wallet response is handled here; the URL is compared with the API
        // address, ignoring case.
        boolean isRefundWallet = APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET).equalsIgnoreCase(response.getRequest().getUrl());

        if (isRefundWallet) {
            JSONObject jsonObject = response.getJsonObjectData();
            Type type = new TypeToken<RefundWalletResponseModel>() {}.getType();
            GsonBuilder builder = new GsonBuilder();
            // serializeNulls affects output only; when parsing, JSON fields map onto the model's
            // fields by Gson's usual rules.
            RefundWalletResponseModel data = builder.serializeNulls().create().fromJson(jsonObject.toString(), type);
            Intent intent = new Intent();
            // The provisional total is returned to the caller as the activity result before the
            // totals are shown here.
            intent.putExtra("KEY_REFUND_WALLET_AMOUNT", data.getTotalProvisionalString(this));
            setResult(Activity.RESULT_OK, intent);
            setData(data);
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        super.onNetworkResponseError(response, e);

        // Both the server-error path and the connection-error path below fall back to the locally
        // computed totals.
        loadDataFromLocal();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // The message is hidden before the base class handles the connection error, and the local
        // totals are loaded after it.
        hideMessage();

        super.onNetworkConnectionError(error);

        loadDataFromLocal();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tooltip_sale_amount:
                Util.showTooltip(this, getString(R.string.tooltip_sale_amount), tooltipSale);
                break;

            case R.id.btn_tooltip_approved_amount:
                Util.showTooltip(this, getString(R.string.tooltip_approved_amount), tooltipApproved);
                break;

            case R.id.btn_tooltip_refunded_amount:
                Util.showTooltip(this, getString(R.string.tooltip_refunded_amount), tooltipRefunded);
                break;

            case R.id.btn_tooltip_provision_amount:
                Util.showTooltip(this, getString(R.string.tooltip_provisional_amount), tooltipProvision);
                break;
            case R.id.refund_wallet_ticket_button:
                openTicketList();
                break;
            case R.id.refund_wallet_receipt_button:
                openReceiptList(true);
                break;
            case R.id.refund_wallet_refund_statements_button:
                // The refund statements fragment slides in over refund_wallet_layout_full_2 and is
                // added to the back stack under this class's name, so Back removes it before
                // leaving the activity.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                        R.anim.slide_out_right);
                NewRefundStatementsFragment fragment = NewRefundStatementsFragment.newInstance(this);
                ft.add(R.id.refund_wallet_layout_full_2, fragment, fragment.getClass().getName());
                ft.addToBackStack(getClass().getName());
                // Commit the transaction
                ft.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Back pops fragments first. When the last one is being popped, the title is reset to the
        // voucher title. With an empty stack the default back handling runs.
        if (fm.getBackStackEntryCount() > 0) {
            if (fm.getBackStackEntryCount() == 1) {
                setTitle(R.string.voucher);
            }
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Turns on the location-name area that onCreate fills or hides.
     */
    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Logs one analytics event per visit, named after the campaign. Campaign "42" gives
        // "voucher_detail_load_ID_42". The time is in whole seconds by integer division, so 7,900
        // ms is reported as "7".
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, campaignId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString("voucherName",name);
        bundle.putString("voucherId",campaignId);
        bundle.putString("timeInterval" , String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        String eventId = "voucher_detail_load_ID_"+campaignId;
        FirebaseAnalytics.getInstance(this).logEvent(eventId, bundle);
        // Stops the shared queue so it sends no more queued requests. The queue is null when none
        // of the three requests ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
