/*
 * Shows the details of one outlet passed in the launching intent: its title, a collapsible
 * description, an address with map and navigation actions, phone dialing, a like toggle, a web
 * link, an image slider, a category row, and an auto-scrolling voucher banner pager filled by a
 * campaign request. onCreate binds the views and reads the extras, then calls setupView to fill in
 * the outlet's fields. It then sets the location name and a locale-dependent refund logo, starts
 * loadVoucherBanners, and builds the category row. The outlet object is shared state: the like
 * handler and onActivityResult change its liked flag, and activitySetResult hands it back to the
 * caller on back press.
 */
package com.galtenia.touregopublic.participatingmechant.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.BannerModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.Adaptor.ImageSliderPagerAdapter;
import com.galtenia.touregopublic.customui.SliderImageView;
import com.galtenia.touregopublic.customui.SliderImageViewNew;
import com.galtenia.touregopublic.participatingmechant.activity.category.CategoryAdapter;
import com.galtenia.touregopublic.participatingmechant.activity.category.Modelclass;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutletDetailActivity extends HasBackActivity implements View.OnClickListener{

    private OutletModel outlet;
    private String filePath;
    private TextView txtTitle, txtAddress, txtPhoneNumber;
    private ImageView iv_web;
    RelativeLayout rl_web;
    private TextView btn_more;
    /**
     * Bundle keys for the map screen opened from the address; POSITION selects the entry in the
     * one-item outlet list.
     */
    public static final String POSITION = "position";
    public static final String NAME = "name";
    private SliderImageView sliderImageView;
    private SliderImageViewNew sliderImageViewNew;
    private LinearLayout slider,ll_slider, slider1, refundlogo_text_1;
    private LinearLayout refundlogo_text_2;
    DotsIndicator dotsIndicator;
    int width;
    LinearLayoutManager layoutManager;
    CategoryAdapter adapter;
    RecyclerView recyclerView;
    int l;
    GridLayoutManager gridLayoutManager;
    String categoryid;
    List<Modelclass> categorylist;
    ArrayList<String> categoryname;
    String[] catid;
    private TextView txt_data,tv_back,txt_web;
    View view_slider;
    private String merchant_id;
    private AutoScrollViewPager viewPager;
    List<BannerModel> bannerList;
    private RequestQueue rq;
    /**
     * Index of the banner page on screen, kept current by the pager's onPageSelected listener.
     */
    int count=0;
    private WebView wvContent;
    private String  firstPhoto = null;
    /**
     * Location texts read from preferences in onCreate and passed to setLocationName; each starts
     * as an empty string.
     */
    String nearLocation ="";
    String countryName="";
    String countryCode="";
    String currentloc="";
    boolean more = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view lookups below need the layout from getActivityLayout to be set during
        // super.onCreate; otherwise every findViewById here returns null.
        super.onCreate(savedInstanceState);
        wvContent = findViewById(R.id.wv_content);
        btn_more = findViewById(R.id.btn_more);
        txt_data = findViewById(R.id.txt_data);
        txtTitle = findViewById(R.id.txt_title);
        txtAddress = findViewById(R.id.txt_address);
        txtPhoneNumber = findViewById(R.id.txt_phone_number);
        slider= findViewById(R.id.slider);
        viewPager= (AutoScrollViewPager) findViewById(R.id.viewPager);
        view_slider = findViewById(R.id.view_slider);
        bannerList=new LinkedList<>();
        ll_slider= findViewById(R.id.ll_slider);
        iv_web=findViewById(R.id.iv_web_n);
        rl_web=findViewById(R.id.rl_web);
        tv_back=findViewById(R.id.tv_back);
        txt_web=findViewById(R.id.txt_web);
        refundlogo_text_1=findViewById(R.id.refundlogo_text_1);
        refundlogo_text_2=findViewById(R.id.refundlogo_text_2);

        categorylist=new ArrayList<>();
        categoryname=new ArrayList<>();

        dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);

        if(getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            outlet = bundle.getParcelable("outletItem");
            // When the extra is missing, the literal key name is used as the merchant id, and
            // loadVoucherBanners later appends it to the campaign URL.
            merchant_id= bundle.getString("merchantid","merchantid");
            Log.e("merchant_iddd", bundle.getString("merchantid","merchantid"));
            String couponcount = bundle.getString("couponcount","");
            outlet.setMerchantId(merchant_id);

            outlet.setCouponCount(couponcount);
            Log.d("CATEGORYNAME",String.valueOf(bundle.getStringArrayList("categoryname")));
            // The extra list replaces the empty list created above. Without extras, categoryname
            // stays empty and initRecyclerView leaves the category row's visibility as the layout
            // defines it.
            categoryname=bundle.getStringArrayList("categoryname");
            if(outlet != null) {
                setupView(outlet);
            }
        }

        Bundle screenbundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Outlet_Detail_Screen", screenbundle);
        // Asks for storage read and write permissions under OUTLET_PERMISSION_REQUEST. The result
        // is handled by the inherited permission callback.
        requestPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, OUTLET_PERMISSION_REQUEST);

        recyclerView =  findViewById(R.id.recyclerView);
         layoutManager = new LinearLayoutManager(OutletDetailActivity.this);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == tv_back.getId()) {
                    onLeftButtonClick(v);

                }
            }
        });

        // The location label is shown only when a current location is stored. It is hidden when
        // that preference is empty, or when all three location strings are empty. For example,
        // near="" with a non-empty country name still shows the label, with a blank place part.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if(currentloc !=null && !currentloc.equals("")) {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode= PrefUtil.getCountryCode(getApplicationContext());
            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }else {
            hideLocationName();
        }

        more=false;

        // The locale code is compared without case, so "VI" or "ID" also pick the second refund
        // logo layout; every other code shows the first.
        String code = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        Log.d("Tax_refund",code);
        if(code.equalsIgnoreCase("vi")||code.equalsIgnoreCase("id")){
            refundlogo_text_1.setVisibility(View.GONE);
            refundlogo_text_2.setVisibility(View.VISIBLE);
        }
        else{
            refundlogo_text_1.setVisibility(View.VISIBLE);
            refundlogo_text_2.setVisibility(View.GONE);
        }
        // The banner request starts after setupView has run, so the outlet field is already set
        // when the response hands it to the slider adapter.
        loadVoucherBanners();
        initRecyclerView();
    }

    public  void loadVoucherBanners()
    {
                // The request is a POST with a null body, so the merchant id is sent only as the
                // merchant_id query parameter.
                String url = APIConstants.getApi(APIConstants.API_GETCAMPAINLIST_TOURISTVER2)+"?merchant_id="+merchant_id;
                Log.d("url",url);
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                    Log.d("RESULT", response.toString());

                                try {
                                    // The expected response shape is data.campaigns[], where each
                                    // campaign has id, name, redeemable_at, sticky_on_top,
                                    // created_at and files[]. Each file has raw_file_url and
                                    // pivot.zone_section. A missing key throws JSONException,
                                    // which ends parsing at once and skips the pager setup below.
                                    JSONObject data=new JSONObject(String.valueOf(response.getJSONObject("data")));
                                    JSONArray array=data.getJSONArray("campaigns");
                                    for(int i=0;i<array.length();i++){
                                        JSONObject camp_obj = array.getJSONObject(i);
                                        String redeemable_at=camp_obj.getString("redeemable_at");
                                        Log.i("redeemableat",redeemable_at);
                                        JSONArray files_array=camp_obj.getJSONArray("files");
                                        for (int j=0;j<files_array.length(); j++){
                                            JSONObject obj = files_array.getJSONObject(j);
                                                Log.e("slider", obj.getString("pivot"));
                                                 String image = obj.getString("raw_file_url");
                                                Log.e("slider", image);
                                            // The slider is shown once a voucher file with an image
                                            // is seen, and hidden only while no banner is collected.
                                            if (!"".equals(image) && "voucher".equals(obj.getJSONObject("pivot").getString("zone_section"))) {
                                                ll_slider.setVisibility(View.VISIBLE);
                                                view_slider.setVisibility(View.VISIBLE);
                                            } else if (bannerList.isEmpty()) {
                                                ll_slider.setVisibility(View.GONE);
                                                view_slider.setVisibility(View.GONE);
                                            }

                                            // The file object is copied through its string form
                                            // before the pivot is read again. The zone read here
                                            // is the same value tested for visibility above.
                                            JSONObject object2 = new JSONObject(String.valueOf(obj));
                                            JSONObject jobject1 = object2.getJSONObject("pivot");
                                            String zone  = jobject1.getString("zone_section");

                                            // Campaign fields are read once per file, so a
                                            // campaign with two voucher files yields two banners
                                            // with the same campaign id and name.
                                            String campaignname=camp_obj.getString("name");
                                            String stickyontop=camp_obj.getString("sticky_on_top");
                                            String createdat=camp_obj.getString("created_at");

                                            // Only files whose zone is exactly "voucher" become
                                            // banners; files in other zones affect slider
                                            // visibility only.
                                            if(zone.equals("voucher"))
                                              {
                                                  bannerList.add(new BannerModel(zone, image,camp_obj.getString("id"),
                                                  "-1",redeemable_at,campaignname,stickyontop,createdat));
                                              }
                                            Log.e("Alex Error", new Gson().toJson(bannerList));
                                        }
                                    }
                                    // The adapter is built once, after all campaigns are parsed,
                                    // from the whole banner list. An empty list still gets an
                                    // adapter, with no pages.
                                    try {
                                        ImageSliderPagerAdapter imageSliderPagerAdapter = new ImageSliderPagerAdapter(getApplicationContext(),bannerList);
                                        imageSliderPagerAdapter.setOutletModel(outlet);
                                        viewPager.setAdapter(imageSliderPagerAdapter);
                                        // Auto-scroll is started with 2000 as its interval. The
                                        // dots indicator is bound after the adapter is set, so it
                                        // sees the pager's pages.
                                        viewPager.startAutoScroll(2000);
                                        dotsIndicator.setViewPager(viewPager);
                                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                            @Override
                                            public void onPageScrollStateChanged(int arg0) {


                                            }

                                            @Override
                                            public void onPageScrolled(int position,
                                                                       float positionOffset,
                                                                       int positionOffsetPixels) {

                                            }

                                            @Override
                                            public void onPageSelected(int position) {
                                                count=position;

                                            }
                                        });

                                    }catch (Exception e){
                                        // Any failure while wiring the pager is only logged;
                                        // banners already collected stay in bannerList.
                                        Log.e("alex",e.getMessage());
                                    }




                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("alex",e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged. The slider keeps whatever visibility
                        // the layout gave it, and no adapter is set.
                        VolleyLog.d("RESULT", "Error: " + error.getMessage());
                        Log.d("VVVVV",error.toString());
                    }
                });
        // The request queue is created on the first call and stopped at destroy. loadVoucherBanners runs once per onCreate.
        if (rq == null) {
            rq= Volley.newRequestQueue(this);
        }
        rq.add(req);

    }

    /**
     * Called once from onCreate, after the extras are read, so the adapter receives the category
     * names passed by the caller.
     */
    private void initRecyclerView() {
        recyclerView=findViewById(R.id.recyclerView);
        // The row is made visible only when there are names; an empty list leaves the layout's
        // visibility unchanged.
        if(categoryname.size()!=0)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
        layoutManager = new LinearLayoutManager(OutletDetailActivity.this);

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter(categoryname);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only for REQUEST_CODE_UPDATE_FAVORITE_STATUS with RESULT_OK and extras: the like state is
        // read back from the current user and the heart icon redrawn. Nothing changes without a
        // stored user id.
        if(resultCode == RESULT_OK) {
            if(requestCode == AppConstants.RequestCode.REQUEST_CODE_UPDATE_FAVORITE_STATUS) {
                if ((intent != null) && (intent.getExtras() != null)) {

                    if(outlet != null && !TextUtils.isEmpty(PrefUtil.getUserId(getApplicationContext()))) {
                        UserHandler userHandler = UserHandler.getInstance(getApplicationContext());
                        UserModel currentUser = userHandler.getCurrentUser();
                        // The like state is looked up by the outlet's server id as a string,
                        // matching the key used by the like toggle in setupView.
                        if (currentUser.checkLike(String.valueOf(outlet.getServerID()), getApplicationContext())) {
                            outlet.setIsLiked(true);
                            ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_liked);
                        } else {
                            outlet.setIsLiked(false);
                            ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_like);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills every outlet-dependent view and attaches its listeners. It is called once from
     * onCreate, only when the parcel holds an outlet.
     */
    private void setupView(final OutletModel outlet){

        findViewById(R.id.iv_share).setOnClickListener(this);

        txtTitle.setText(outlet.getShopName());
        // Two fixed image paragraphs are removed by exact string match before the HTML is turned
        // into plain text. Any change in their markup, such as attribute order or spacing, leaves
        // them in place.
        String contentHtml=outlet.getContentHTML().replace("<p><img src=\"https://assets.example/public/20201015165825-njun-final-ch.png\" style=\"width:100%\" /></p>", "");
        String cleanedHtml=contentHtml.replace("<p><img src=\"https://assets.example/public/20201019132153-qd4g-inapp-logo-en.png\" style=\"width:100%\" /></p>", "").trim();
        // Html.fromHtml drops the markup, so the description is shown as plain text. That text is
        // reused unchanged in every state of the more/less toggle below.
        String contentText = String.valueOf(Html.fromHtml(cleanedHtml));
        txt_data.setText(contentText.trim());

        Log.d("abcd",String.valueOf(outlet.getContentHTML().replace("&nbsp;","")));
        // The check is posted so that it runs after layout; before layout, getLineCount reports 0
        // and the button would never appear.
        txt_data.post(new Runnable() {
            @Override
            public void run() {
                Log.d("lines", String.valueOf(txt_data.getLineCount()));

                int lines = txt_data.getLineCount();
                // Text of one or two lines hides the button. Three or more lines are clamped to
                // three with an ellipsis at the end, and the button is shown.
                if (lines > 2){
                    txt_data.setEllipsize(TextUtils.TruncateAt.END);
                   txt_data.setMaxLines(3);
                    txt_data.setText(contentText.trim());
                   btn_more.setVisibility(View.VISIBLE);
                   btn_more.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The toggle state is read from the button's text, so the layout's
                           // initial button text must equal more_text for the first tap to expand
                           // the description.
                           if (btn_more.getText().equals(getString(R.string.more_text))) {
                               // Integer.MAX_VALUE removes the line limit so the full description
                               // is shown; the other branch restores the three-line limit and the
                               // ellipsis.
                               txt_data.setMaxLines(Integer.MAX_VALUE);
                               txt_data.setText(contentText.trim());
                               btn_more.setText(getString(R.string.showless_text));

                           }
                           else {
                               txt_data.setEllipsize(TextUtils.TruncateAt.END);
                               txt_data.setMaxLines(3);
                               txt_data.setText(contentText.trim());
                               btn_more.setText(getString(R.string.more_text));
                           }

                       }
                   });
                }else {
                   btn_more.setVisibility(View.GONE);
                }
            }
        });
        Log.d("abcd",String.valueOf(Html.fromHtml(outlet.getContentHTML())));
        if(outlet.getAddress() != null) {
            // The postal code follows the address after a comma, for example "12 Main St" and
            // "123456" give "12 Main St, 123456".
            txtAddress.setText(outlet.getAddress() + ", " + outlet.getPostalCode());
            txtAddress.setVisibility(View.VISIBLE);
            // The map screen gets a one-item outlet list, position 0, and the outlet list
            // activity's class name under NAME.
            txtAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    ArrayList<OutletModel> outMerchants = new ArrayList<>();
                    outMerchants.add(outlet);
                    bundle.putParcelableArrayList("OutletData", outMerchants);
                    bundle.putInt(POSITION, 0);
                    bundle.putString(NAME, OutLetListActivity.class.getName());
                    openMapOutLet(bundle);
                }
            });


            // The navigation button is wired only when an address exists; without one, tapping it
            // does nothing.
            findViewById(R.id.iv_navigate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The geo URI centres on 0,0 and searches for "lat,lng(name)", so a maps app
                    // can place a labelled pin at the outlet.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + outlet.getLatitude() + "," + outlet.getLongitude() + "(" + outlet.getShopName() + ")"));
                    try

                    {startActivity(intent); }
                    catch (ActivityNotFoundException ex)
                    {
                        try
                        {
                            // Fallback for devices with no app for geo URIs: a web maps URL.
                            // Locale.ENGLISH keeps the decimal separator a dot whatever the device
                            // locale, and %f gives six decimals, e.g. 1.5 becomes 1.500000.
                            Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "https://www.google.com/maps?q=%f,%f (%s)", outlet.getLatitude(), outlet.getLongitude(), outlet.getShopName()));
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            startActivity(mapIntent);
                        }
                        catch (Exception e)
                        {
                            // Shown only when neither the geo intent nor the web URL can be
                            // opened.
                            showError(getString(R.string.no_navigation_supported_app), null);
                        }
                    }
                }
            });
        }
        // The phone text and the phone icon both dial the same number, and both are wired only
        // when a number exists.
        if(outlet.getPhoneNumber() != null){
            txtPhoneNumber.setText(outlet.getPhoneNumber());
            txtPhoneNumber.setVisibility(View.VISIBLE);
            txtPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.dial(OutletDetailActivity.this, outlet.getPhoneNumber());
                }
            });
            findViewById(R.id.iv_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.dial(OutletDetailActivity.this, outlet.getPhoneNumber());
                }
            });
        }

        // The initial heart icon comes from the liked flag carried in the parcel.
        if(outlet.isLiked()) {
            ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_liked);
        }
        else {
            ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_like);
        }
        findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Being logged in is judged only by a non-empty stored user id. The flag, the icon
                // and the stored favourite are then changed together, so all three stay in step.
                if(!TextUtils.isEmpty(PrefUtil.getUserId(getApplicationContext()))) {
                    UserHandler userHandler = UserHandler.getInstance(getApplicationContext());
                    UserModel currentUser = userHandler.getCurrentUser();

                    if (outlet.isLiked()) {
                        outlet.setIsLiked(false);
                        ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_like);
                        currentUser.removeRelationFavotite(String.valueOf(outlet.getServerID()), getApplicationContext());
                    } else {
                        ((ImageView)findViewById(R.id.iv_like)).setImageResource(R.drawable.love_liked);
                        outlet.setIsLiked(true);
                        currentUser.likeStore(outlet, getApplicationContext());
                    }
                } else {
                    // Alert user to login
                    showMessage(
                            getString(R.string.title_warning),
                            getString(R.string.outlet_alert_login_to_like),
                            DialogButton.newInstance(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }),
                            DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // OK opens the login page. The like is not applied afterwards;
                                    // the user must tap again.
                                    openLoginPage(true);
                                }
                            })
                    );
                }
            }
        });
        Log.d("abcdefs",String.valueOf(outlet.getMerchantShareLink()));
        // The web row is shown only for a non-null, non-empty share link; tapping it opens the
        // link in the in-app web page, titled with the shop name.
        if (outlet.getMerchantShareLink()!=null && !outlet.getMerchantShareLink().equals(""))
        {
            rl_web.setVisibility(View.VISIBLE);
            txt_web.setText(outlet.getMerchantShareLink());
            rl_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebPage(outlet.getMerchantShareLink(), outlet.getShopName(),true);
                }
            });
        }
        else {
            rl_web.setVisibility(View.GONE);
        }

        // Drop the first image when there are several
       if(outlet.getListImages().size()>1) {
          outlet.getListImages().remove(0);
       }
        // The slider view is added to the slider container and released in onDestroy.
        sliderImageView=new SliderImageView(OutletDetailActivity.this,outlet.getListImages(),true);
        slider.addView(sliderImageView);
    }

    @Override
    protected void onDestroy() {
        // The slider's own views are cleared before its children are removed from it, and the
        // request queue is stopped so that no queued request is dispatched after the activity is
        // gone.
        if (null!=sliderImageView)
        {
            sliderImageView.clearAllView();
            sliderImageView.removeAllViews();
        }
        if (rq != null) {
            rq.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so it is in place
        // when the result is delivered.
        activitySetResult();
        super.onBackPressed();
    }

    /**
     * Returns the outlet, with its possibly changed like state, under "SinglefavoriteStatus". When
     * the outlet is null, an empty bundle is still returned with RESULT_OK.
     */
    protected void activitySetResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (outlet!=null)
        {
            bundle.putParcelable("SinglefavoriteStatus", outlet);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_participant_detail2;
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
    protected boolean hasLocationName() {
        return true;
    }

    /**
     * The base class's left button is disabled; the tv_back listener in onCreate calls
     * onLeftButtonClick instead.
     */
    @Override
    protected boolean hasLeftButton() {
        return false;
    }
}
