/*
 * Shows two voucher lists on one screen. The first is a paged campaign catalogue filtered by
 * category. The second is the user's own vouchers, sorted by sort_type or narrowed by a
 * redeemable_at filter. Both are filled by Volley POST requests whose JSON becomes BannerModel
 * rows, one per campaign file whose pivot zone_section is "voucher", and both write into the
 * shared bannerList, which api(), mineapi() and filter() clear before refilling. onCreate wires
 * views, popups and listeners but starts no list load; onResume picks the tab from the "type"
 * preference or the initType extra and starts the first request. Refund wallet callbacks fill four
 * totals from a server response or, on failure, from locally stored tickets.
 */
package com.galtenia.touregopublic.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.model.BannerModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.modelresponse.RefundWalletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.view.VoucherCategoryPopWindow;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Voucher screen: the campaign catalogue (with category filter and paging)
 * and the user's own vouchers (with location filter and sorting).
 */
public class Voucherlistnew extends HasBackActivity implements View.OnClickListener {

    /**
     * Filled in onCreate from the local category store, then read by popup position in the
     * category item click listener, so its order must match categoryNames.
     */
    ArrayList<GalteniaCategoryModel> categories;

    /**
     * recyclerView holds the catalogue and recyclerViewcoupon holds the Mine list; the tab
     * handlers and onResume keep one of the two visible and the other gone.
     */
    RecyclerView recyclerView;
    RecyclerView recyclerViewcoupon;
    /**
     * One list backs both tabs, so a load for one tab discards the rows of the other; getnext() is
     * the one loader here that appends instead of clearing.
     */
    List<BannerModel> bannerList;
    VoucherlistnewAdaptor adapter;
    VoucherlistcatalogAdaptor adaptercat;
    /**
     * Paging counters for the catalogue: prevoiustotal is the item count at which the current page
     * was armed, currentItems the rows laid out, totalitems the adapter count, and scrolloutitems
     * the first visible position, which onPause also saves as "lastpos".
     */
    int prevoiustotal, currentItems, totalitems, scrolloutitems;
    /**
     * The scroll listener reads its counts from this manager, so it must stay the layout manager
     * of recyclerView or the paging numbers describe the wrong list.
     */
    LinearLayoutManager catlayoutmanager;
    /**
     * File holding the "type" key; onResume opens the Mine tab when it reads "Mine", and onCreate
     * and each Mine branch write "test" so one "Mine" value opens that tab once.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    /**
     * Rows of the filter and sort popups; they are looked up again each time a popup is inflated,
     * so they point at the most recently shown popup.
     */
    TextView txt_filter_airport, txt_filter_downtown;
    private TextView txt_cat_fil, txt_fil_mine, tv_mine, tv_cataloge, txt_left_cat_fil;
    private TextView txt_filter_sticktop;
    private TextView txt_cat_az, txt_filter_atoz;
    private ImageView img_cat_fil, img_fil_mine, img_cat_az,img_left_cat_fil;
    LinearLayout ll_cat_filter, ll_mine, ll_cat_fil, ll_cat_az,ll_left_cat_filter;
    LinearLayout ll_mine_menu,ll_left_cat_fil;
    /**
     * minefilter is "", "airport" or "downtown" and is sent by filter() as redeemable_at; opening
     * the sort popup clears it, so the Mine list has either a location filter or a sort, not both.
     */
    String storedTab, userToken,minefilter = "";
    /**
     * Remembered highlight colours for the popup rows, so a reopened popup marks the last choice;
     * switching tabs resets them to dark gray.
     */
    int airportColor = R.color.text_color_dark_gray;
    int downtownColor = R.color.text_color_dark_gray;
    int atozColor = R.color.text_color_dark_gray;
    int sticktopColor = R.color.text_color_dark_gray;
    LinearLayout ll_mine_filter, ll_cataloge;
    /**
     * Current colours of the filter bar and sort bar: the bar whose popup is open gets
     * progress_wheel_bg and app_color, the other goes back to transparent and icon_gray.
     */
    int cat_filter_back = R.color.mb_transparent;
    int cat_filter_text = R.color.icon_gray;
    int az_filter_back = R.color.mb_transparent;
    int az_filter_text = R.color.icon_gray;
    /**
     * page is the next catalogue page number to request and perpage goes out as per_page, so page
     * 3 asks for rows 21 to 30 of the server order.
     */
    int page = 1, perpage = 10;
    private ImageView btn_sub_back;
    /**
     * Read from PrefUtil in onCreate to decide whether the header shows a location name.
     */
    String nearLocation = "", countryName = "", countryCode = "", currentloc = "";
    public static int TIMEOUT_MS = 10000;
    /**
     * Built once in onCreate from categoryNames, so categories added to the store later appear
     * only in a new instance of this screen.
     */
    private VoucherCategoryPopWindow voucherCategoryPopWindow;
    ArrayList<String> categoryNames;

    /**
     * Copied from the "initType" intent extra; "Mine" opens the Mine tab on the first onResume,
     * after which it is set back to "" so later resumes follow the preference alone.
     */
    private String initType = "";

    /**
     * Refund wallet totals written by setData from a server response and by loadDataFromLocal from
     * stored tickets.
     */
    private TextView tvDate, tvProvisional, tvRefunded, tvApproved, tvSales;
    ProgressDialog progressBar;

    private Button tooltipSale, tooltipRefunded, tooltipApproved, tooltipProvision;
    private TextView btnRefundStatements, btnTicket, btnReceipts;

    /**
     * These four overrides configure HasBackActivity for this screen: its layout resource, a
     * footer bar, no left button and a visible location name.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_voucherlistnew;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    /**
     * Stopping the Volley queue halts its dispatchers so queued catalogue or voucher requests are
     * not processed after the screen is gone; the queue is null when no request was ever queued.
     */
    @Override
    protected void onDestroy() {
        bannerList.clear();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * The first caller builds the queue on the application context; later calls return that same
     * instance.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Order matters: categories must be extended before categoryNames and the popup are built from
     * them, and no list request is sent here because onResume chooses the tab and loads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.app_color_light);
        setTitleV2(R.string.voucher);

        // The extra is copied only when it is non-empty, so initType keeps its "" default when the
        // caller sends none.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("initType"))) {
            initType = getIntent().getStringExtra("initType");
        }

        progressBar = new ProgressDialog(Voucherlistnew.this);

        // Read again in onResume, so a login that happens while this screen is paused is used by
        // the next request headers.
        userToken = PrefUtil.getUserToken(Voucherlistnew.this);
        bannerList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewcoupon = findViewById(R.id.recyclerViewcoupon);
        ll_mine = findViewById(R.id.mine);
        ll_cat_filter = findViewById(R.id.ll_cat_filter);
        ll_cat_fil = findViewById(R.id.ll_cat_fil);
        ll_mine_menu = findViewById(R.id.ll_mine_menu);
        ll_left_cat_fil = findViewById(R.id.ll_left_cat_fil);
        txt_left_cat_fil = findViewById(R.id.txt_left_cat_fil);
        img_left_cat_fil = findViewById(R.id.img_left_cat_fil);
        ll_left_cat_filter = findViewById(R.id.ll_left_cat_filter);
        ll_mine_filter = findViewById(R.id.ll_mine_filter);

        // The screen starts in catalogue layout: the right-hand filter bar is hidden and the
        // left-hand category bar is shown.
        ll_cat_fil.setVisibility(View.GONE);
        ll_left_cat_fil.setVisibility(View.VISIBLE);

        // The list returned by the category store is extended in place with the synthetic first
        // entry.
        categories = GalteniaCategoryHandler.getInstance(this).getAllList();
        GalteniaCategoryModel mode = new GalteniaCategoryModel();
        mode.setName(getString(R.string.all_category));
        mode.setServerId(-1);
        // Index 0 is a made-up "all categories" entry with server id -1, so popup positions match
        // list indexes. Position p in the popup is categories.get(p).
        categories.add(0, mode);

        categoryNames = new ArrayList<>();
        categoryNames.clear();
        for (GalteniaCategoryModel model : categories) {
            // Newlines are removed for the popup label only. categoryNames must stay in the same
            // order as categories, because both are read by the same position.
            categoryNames.add(model.getName().replace("\n", ""));
        }

        // The popup receives the cleaned names; the listeners below map a tapped position back to
        // categories by the same index.
        voucherCategoryPopWindow = new VoucherCategoryPopWindow(this, categoryNames);
        // Undoes the highlight set when the category bar was tapped; it also runs after an item
        // tap, because the item listener dismisses the popup.
        voucherCategoryPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cat_filter_back = R.color.mb_transparent;
                cat_filter_text = R.color.icon_gray;
                ll_left_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_left_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_left_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
            }
        });

        voucherCategoryPopWindow.setOnItemClickListener(new VoucherCategoryPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A real category sends its server id; position 0 sends an empty category_id,
                // which requests the catalogue without a category filter. Example: tapping
                // position 2 whose server id is 7 makes the URL end in "&category_id=7". Both
                // branches reset paging, show the chosen name on the bar and reload.
                if (position > 0) {
                    category_id = "" + categories.get(position).getServerId();
                    // pagi "1" marks a reset for requestCataloguePage; api() itself again resets
                    // page, prevoiustotal and the list.
                    pagi = "1";
                    prevoiustotal = 0;
                    page = 1;
                    bannerList.clear();
                    // Dropping cached row views keeps views bound to the old category out of the
                    // rebuilt list.
                    recyclerView.getRecycledViewPool().clear();
                    txt_left_cat_fil.setText(categoryNames.get(position));
                    api();
                } else {
                    category_id = "";
                    pagi = "1";
                    prevoiustotal = 0;
                    page = 1;
                    bannerList.clear();
                    recyclerView.getRecycledViewPool().clear();
                    txt_left_cat_fil.setText(categoryNames.get(position));
                    api();
                }
                // Dismissing here triggers the dismiss listener, which restores the bar's idle
                // colours.
                voucherCategoryPopWindow.dismiss();
            }
        });


        txt_cat_fil = findViewById(R.id.txt_cat_fil);
        img_cat_fil = findViewById(R.id.img_cat_fil);
        txt_fil_mine = findViewById(R.id.txt_fil_mine);
        img_fil_mine = findViewById(R.id.img_fil_mine);
        tv_cataloge = findViewById(R.id.catalogetext);
        tv_mine = findViewById(R.id.minetext);

        ll_cat_az = findViewById(R.id.ll_cat_az);
        txt_cat_az = findViewById(R.id.txt_cat_az);
        img_cat_az = findViewById(R.id.img_cat_az);
        btn_sub_back = findViewById(R.id.btn_sub_back);

        catlayoutmanager = new LinearLayoutManager(this);
        // Both bars start in their idle colours, taken from the colour fields' initial values.
        ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
        txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
        img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
        ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
        txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
        img_cat_az.setColorFilter(getResources().getColor(az_filter_text));
        //catalogue category popup
        ll_left_cat_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the category bar highlights it and opens the category popup below it;
                // the popup's dismiss listener undoes the highlight.
                cat_filter_back = R.color.progress_wheel_bg;
                cat_filter_text = R.color.app_color;
                ll_left_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_left_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_left_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
                voucherCategoryPopWindow.showAsDropDown(ll_left_cat_filter);
            }
        });

        //airport / downtown filter
        ll_cat_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each opening of the filter popup logs a "filter_clicks_on_voucher_catalogue"
                // analytics event with an empty bundle.
                Bundle bundle2 = new Bundle();
                FirebaseAnalytics firebaseAnalytics2 = FirebaseAnalytics.getInstance(getApplicationContext());
                firebaseAnalytics2.logEvent("filter_clicks_on_voucher_catalogue", bundle2);

                // The popup view is inflated anew on each click, so its rows and listeners are
                // fresh every time.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View popuplayout = inflater.inflate(R.layout.custom_spinner_layout, null);
                // Width is 950 pixels; -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so
                // the height follows the content.
                int popupWidth = 950;
                int popupHeight = -2;
                txt_filter_airport = (TextView) popuplayout.findViewById(R.id.txt_filter_airport);
                txt_filter_downtown = (TextView) popuplayout.findViewById(R.id.txt_filter_downtown);
                // Filter and sort are exclusive, so opening the filter highlights the filter bar
                // and returns the sort bar and the remembered sort choice to idle.
                cat_filter_back = R.color.progress_wheel_bg;
                cat_filter_text = R.color.app_color;
                az_filter_back = R.color.mb_transparent;
                az_filter_text = R.color.icon_gray;
                atozColor = R.color.text_color_dark_gray;
                sticktopColor = R.color.text_color_dark_gray;
                final PopupWindow popupWindow = new PopupWindow(popuplayout, popupWidth, popupHeight, true);
                popupWindow.showAsDropDown(view, 0, 0, Gravity.CENTER_HORIZONTAL);
                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));
                // Marks the location chosen last time, using the colours kept in the fields.
                txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));
                // Cleared as soon as the popup opens, even if no row is then chosen, so onResume
                // treats the Mine list as filtered or unsorted rather than sorted.
                sort_type = "";
                // Tapping the popup background outside the two rows closes it without a choice.
                popuplayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                //Airport filter
                txt_filter_airport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "airport" goes out as redeemable_at, so filter() requests
                        // "?redeemable_at=airport", with a device_token parameter added when the
                        // user is not logged in.
                        minefilter = "airport";
                        airportColor = R.color.app_color;
                        downtownColor = R.color.text_color_dark_gray;
                        // The filter bar shows the choice and the sort bar is set back to its
                        // default label.
                        txt_cat_fil.setText(getString(R.string.airport_filter));
                        txt_cat_az.setText(getString(R.string.Default_text));
                        txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                        txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));
                        // The popup closes before filter() clears the list and shows the loading
                        // indicator.
                        popupWindow.dismiss();
                        filter();
                    }
                });

                //Downtown filter
                txt_filter_downtown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        minefilter = "downtown";
                        airportColor = R.color.text_color_dark_gray;
                        // Same as the airport row with redeemable_at=downtown and the colours
                        // swapped.
                        downtownColor = R.color.app_color;
                        txt_cat_fil.setText(getString(R.string.downtown_filter));
                        txt_cat_az.setText(getString(R.string.Default_text));
                        txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                        txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));
                        popupWindow.dismiss();
                        filter();
                    }
                });

            }
        });

        //sort filter
        ll_cat_az.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sort popup, built the same way as the filter popup but from
                // custom_spinner_layout_atoz.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View popuplayout = inflater.inflate(R.layout.custom_spinner_layout_atoz, null);
                int popupWidth = 950;
                int popupHeight = -2;
                txt_filter_atoz = (TextView) popuplayout.findViewById(R.id.txt_filter_atoz);
                txt_filter_sticktop = (TextView) popuplayout.findViewById(R.id.txt_filter_sticktop);
                // Mirror of the filter popup: the sort bar is highlighted, the filter bar and the
                // remembered location choice go back to idle.
                cat_filter_back = R.color.mb_transparent;
                cat_filter_text = R.color.icon_gray;
                az_filter_back = R.color.progress_wheel_bg;
                az_filter_text = R.color.app_color;
                airportColor = R.color.text_color_dark_gray;
                downtownColor = R.color.text_color_dark_gray;
                final PopupWindow popupWindow = new PopupWindow(popuplayout, popupWidth, popupHeight, true);
                popupWindow.showAsDropDown(view, 0, 0, Gravity.CENTER_HORIZONTAL);
                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));
                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
                txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));
                // Cleared so onResume re-runs the sort and not the location filter.
                minefilter = "";
                popuplayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                //Atoz filter
                txt_filter_atoz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends "?sort_type=az"; mineapi() only queues the request, so the label
                        // and colour changes below still happen before its response is delivered.
                        sort_type = "az";
                        mineapi();
                        atozColor = R.color.app_color;
                        sticktopColor = R.color.text_color_dark_gray;
                        txt_cat_az.setText(getString(R.string.az_text));
                        txt_cat_fil.setText(getString(R.string.filter_text));
                        txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                        txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));
                        popupWindow.dismiss();

                    }
                });

                //sticktop filter
                txt_filter_sticktop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // "ontop" is the sort used by default on tab switches and in onResume, so
                        // the bar label goes back to Default_text rather than naming a sort.
                        sort_type = "ontop";
                        mineapi();
                        atozColor = R.color.text_color_dark_gray;
                        sticktopColor = R.color.app_color;
                        txt_cat_az.setText(getString(R.string.Default_text));
                        txt_cat_fil.setText(getString(R.string.filter_text));
                        txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                        txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));
                        popupWindow.dismiss();

                    }
                });
            }

        });


        //mine filter
        ll_mine_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows custom_spinner_mine_layout below the Mine filter bar and highlights that
                // bar; no row listeners are attached to this popup here.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View popuplayout = inflater.inflate(R.layout.custom_spinner_mine_layout, null);

                int popupWidth = 950;
                int popupHeight = -2;
                final PopupWindow popupWindow = new PopupWindow(popuplayout, popupWidth, popupHeight, true);
                popupWindow.showAsDropDown(view, 0, 0, Gravity.CENTER_HORIZONTAL);
                ll_mine_filter.setBackgroundColor(getResources().getColor(R.color.progress_wheel_bg));
                txt_fil_mine.setTextColor(getResources().getColor(R.color.app_color));
                img_fil_mine.setColorFilter(getResources().getColor(R.color.app_color));
            }
        });


        //mine tab changes
        ll_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching to Mine logs a "mine_button_clicks" analytics event, restyles the tab
                // labels, swaps the left category bar for the right filter and sort bars, and
                // resets both bars and their remembered choices.
                Bundle bundle3 = new Bundle();
                FirebaseAnalytics firebaseAnalytics3 = FirebaseAnalytics.getInstance(Voucherlistnew.this);
                firebaseAnalytics3.logEvent("mine_button_clicks", bundle3);


                tv_mine.setTextColor(getResources().getColor(R.color.app_color));
                tv_cataloge.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                ll_cat_fil.setVisibility(View.VISIBLE);
                ll_left_cat_fil.setVisibility(View.GONE);
                txt_cat_fil.setText(getString(R.string.filter_text));
                txt_cat_az.setText(getString(R.string.Default_text));
                cat_filter_back = R.color.mb_transparent;
                cat_filter_text = R.color.icon_gray;
                az_filter_back = R.color.mb_transparent;
                az_filter_text = R.color.icon_gray;

                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));

                airportColor = R.color.text_color_dark_gray;
                downtownColor = R.color.text_color_dark_gray;
                atozColor = R.color.text_color_dark_gray;
                sticktopColor = R.color.text_color_dark_gray;

                // A tab switch always starts the Mine list with no location filter and the "ontop"
                // sort.
                minefilter = "";
                sort_type = "ontop";
                mineapi();
                // mineapi() has already cleared the shared list, so the catalogue view hidden here
                // no longer has rows of its own.
                recyclerView.setVisibility(View.GONE);
                recyclerViewcoupon.setVisibility(View.VISIBLE);
            }
        });

        //cataloge tab changes
        ll_cataloge = findViewById(R.id.cataloge);
        ll_cataloge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads page 1 of the catalogue with the current category_id, which tab switches
                // keep, then resets the Mine bars so a later return to Mine starts from defaults.
                pagi = "1";
                prevoiustotal = 0;
                page = 1;
                bannerList.clear();
                recyclerView.getRecycledViewPool().clear();
                api();
                airportColor = R.color.text_color_dark_gray;
                downtownColor = R.color.text_color_dark_gray;
                atozColor = R.color.text_color_dark_gray;
                sticktopColor = R.color.text_color_dark_gray;
                txt_cat_az.setText(getString(R.string.Default_text));
                txt_cat_fil.setText(getString(R.string.filter_text));
                cat_filter_back = R.color.mb_transparent;
                cat_filter_text = R.color.icon_gray;
                az_filter_back = R.color.mb_transparent;
                az_filter_text = R.color.icon_gray;
                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));
                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));
                minefilter = "";
                sort_type = "ontop";
                // Restores catalogue styling: the Catalogue label in app colour and the left
                // category bar shown.
                tv_mine.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                tv_cataloge.setTextColor(getResources().getColor(R.color.app_color));
                ll_cat_fil.setVisibility(View.GONE);
                ll_left_cat_fil.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewcoupon.setVisibility(View.GONE);

            }
        });

        // The catalogue must use catlayoutmanager because the paging listener reads positions from
        // it; the Mine list gets its own manager.
        recyclerView.setLayoutManager(catlayoutmanager);
        recyclerView.setHasFixedSize(true);
        recyclerViewcoupon.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewcoupon.setHasFixedSize(true);

        // This runs before the first onResume, so on launch only the initType extra can open the
        // Mine tab; a "Mine" value written by another screen takes effect on a later resume.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("type", "test"); // Storing string
        editor.apply();

        // Clears every key in the default shared preferences, including "lastpos", so a new
        // instance of this screen starts the catalogue at the top.
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor1.clear();
        editor1.apply();

        // The custom back image delegates to the base class left-button handler.
        btn_sub_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == btn_sub_back.getId()) {
                    onLeftButtonClick(view);
                }
            }
        });


        // An empty saved current location hides the header location; otherwise the saved near
        // location, country name and code are shown when none is null.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if (currentloc.equals("") || currentloc == null) {
            hideLocationName();
        } else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            // Hidden again when all three saved parts are empty, even though a current location
            // exists.
            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }

        }

    }

    //shared pref. for open myvoucher page
    @Override
    public void onResume() {
        super.onResume();

        // A missing "type" key yields "No name defined", which is not "Mine", so the catalogue
        // branch runs.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        storedTab = prefs.getString("type", "No name defined");//"No name defined" is the default value.

        // Refreshed on each resume so the USER-TOKEN header matches the current login.
        userToken = PrefUtil.getUserToken(Voucherlistnew.this);

        // Mine branch: initType is consumed here so the extra opens the Mine tab once.
        if (storedTab.equals("Mine") || initType.equals("Mine")) {
            initType = "";
            // These checks compare string references; they hold because sort_type and minefilter
            // are only assigned string literals, and equal literals share one instance. Opening
            // either popup clears the other field, so at most one of the three blocks below runs.
            // Example: sort "ontop" with filter "" runs this block, sort "" with "airport" runs
            // the next, both "" runs the last.
            if (sort_type != "") {
                recyclerView.getRecycledViewPool().clear();
                tv_mine.setTextColor(getResources().getColor(R.color.app_color));
                tv_cataloge.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                // An IndexOutOfBoundsException while clearing or queuing is logged and the tab
                // switch still completes.
                try {
                    bannerList.clear();
                    mineapi();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                ll_cat_fil.setVisibility(View.VISIBLE);
                ll_left_cat_fil.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerViewcoupon.setVisibility(View.VISIBLE);
                // Writing "test" back means the next resume shows the catalogue unless another
                // screen writes "Mine" again.
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("type", "test"); // Storing string
                editor.apply();
            }
            if (minefilter != "") {
                recyclerView.getRecycledViewPool().clear();
                tv_mine.setTextColor(getResources().getColor(R.color.app_color));
                tv_cataloge.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                try {
                    bannerList.clear();
                    filter();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                ll_cat_fil.setVisibility(View.VISIBLE);
                ll_left_cat_fil.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerViewcoupon.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("type", "test"); // Storing string
                editor.apply();
            }
            // Neither a sort nor a filter is chosen, so the default "ontop" sort is set before
            // loading.
            if (minefilter == "" && sort_type == "") {
                recyclerView.getRecycledViewPool().clear();
                tv_mine.setTextColor(getResources().getColor(R.color.app_color));
                tv_cataloge.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
                try {
                    bannerList.clear();
                    sort_type = "ontop";
                    mineapi();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                ll_cat_fil.setVisibility(View.VISIBLE);
                ll_left_cat_fil.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerViewcoupon.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("type", "test"); // Storing string
                editor.apply();
            }
        } else {
            // Catalogue branch: "lastpos" is written by onPause and reads 0 when absent, as after
            // onCreate clears the default preferences.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            //here 0 is the defaut value
            scrolloutitems = defaultPrefs.getInt("lastpos", 0);
            recyclerView.scrollToPosition(scrolloutitems);
            tv_mine.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
            tv_cataloge.setTextColor(getResources().getColor(R.color.app_color));
            ll_cat_fil.setVisibility(View.GONE);
            ll_left_cat_fil.setVisibility(View.VISIBLE);
            airportColor = R.color.text_color_dark_gray;
            downtownColor = R.color.text_color_dark_gray;
            // The catalogue is reloaded from page 1 with the current category_id on every resume
            // that lands on this branch.
            api();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewcoupon.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards to the base class unchanged.
     */
    @Override
    public void startActivityForResult(Activity activity, Class<?> activityClass, int requestCode, boolean isFinish) {
        super.startActivityForResult(activity, activityClass, requestCode, isFinish);
    }


    /**
     * sort_type is "", "az" or "ontop" and goes to the voucher endpoint; category_id is "" for no
     * category filter or a category server id such as "7".
     */
    String sort_type = "", category_id = "";
    String stick_on_top = "";
    /**
     * true while no further page is armed. The scroll listener and a failed page load switch it.
     */
    boolean isscrolled = true;

    //premier api call
    public void api() {
        // Full catalogue reset: loading indicator, empty list, page 1, nothing armed, and a fresh
        // catalogue adapter over bannerList before page 1 is requested.
        showLoading(getString(R.string.loading));
        bannerList.clear();
        page = 1;
        prevoiustotal = 0;
        isscrolled = true;
        // A new adapter makes recyclerView drop rows bound to the previous list contents.
        adaptercat = new VoucherlistcatalogAdaptor(getApplicationContext(), bannerList);
        recyclerView.setAdapter(adaptercat);
        requestCataloguePage();
    }

    //Adaptor api call
    public void requestCataloguePage() {
        // Parameters travel in the query string of a POST with no body. Example:
        // "?per_page=10&page=1&category_id=" with an empty category_id for the unfiltered
        // catalogue.
        String url = APIConstants.getApi(APIConstants.API_GETCAMPAINLIST_TOURISTVER2) + "?per_page=" + perpage + "&page=" + page + "&category_id=" + category_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Parses data.campaigns; a campaign with two voucher files gives two rows
                        // and one with none gives no row. A missing key makes getString throw,
                        // which ends parsing, but rows already added stay in the list.
                        Log.d("RESULTAPI", response.toString());
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(String.valueOf(response.getJSONObject("data")));
                            JSONArray campaigns = json.getJSONArray("campaigns");
                            for (int i = 0; i < campaigns.length(); i++) {
                                final JSONObject campaign = campaigns.getJSONObject(i);

                                Log.e("coupon_infos", campaign.toString());
                                // An empty coupon_status is stored as "-1"; any other value is
                                // kept as sent, so "" becomes "-1" and "2" stays "2".
                                String coupon_info = campaign.getString("coupon_status");
                                String coupon_status = "";
                                if (coupon_info.equals("")) {
                                    coupon_status = "-1";
                                } else {
                                    coupon_status = campaign.getString("coupon_status");
                                }
                                Log.e("coupon_status", coupon_status);
                                String redeemable_at = campaign.getString("redeemable_at");
                                Log.e("redeemableat", redeemable_at);
                                String coupon_group_id = campaign.getString("coupon_group_id");
                                Log.e("coupon_group_id", coupon_group_id);
                                String externalLink = "";
                                // external_link stays "" unless the server sends a non-empty
                                // value.
                                if (!TextUtils.isEmpty(campaign.getString("external_link"))) {
                                    externalLink = campaign.getString("external_link");
                                }
                                Log.e("external_link", externalLink);

                                // Campaign-level fields are reread for each file, and only files
                                // whose pivot zone_section is "voucher" become rows.
                                JSONArray jsonArray = campaign.getJSONArray("files");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    Log.e("slider", jsonObject.getString("pivot"));
                                    String image = jsonObject.getString("raw_file_url");
                                    Log.e("slider", image);
                                    JSONObject imageObj = new JSONObject(String.valueOf(jsonObject));
                                    String zoneSection = imageObj.getJSONObject("pivot").getString("zone_section");
                                    String name = campaign.getString("name");
                                    String sticky = campaign.getString("sticky_on_top");
                                    String createdAt = campaign.getString("created_at");
                                    if (zoneSection.equals("voucher")) {
                                        // The catalogue uses the twelve-argument constructor, with
                                        // coupon_group_id and the external link in the slots the
                                        // Mine list fills with coupon type and amount, and null
                                        // for the last two.
                                        bannerList.add(new BannerModel(zoneSection, image, campaign.getString("id"), coupon_status, redeemable_at, name, sticky, createdAt, coupon_group_id, externalLink, null, null));
                                    }
                                }
                                // Runs inside the campaign loop, so the adapter is notified once
                                // per campaign.
                                adaptercat.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("vorel", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and prevoiustotal is 0, so no later scroll arms
                // a page; the catalogue is reloaded by the next resume, tab tap or category
                // choice.
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                Log.d("VVVVV", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", userToken);
                return params;
            }
        };
        // Every call shares one request queue, stopped in onDestroy. The USER-TOKEN header comes
        // from userToken as read in onResume.
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjectRequest);
        // pagination() runs after every requestCataloguePage() call. pagi is set back to "0" on the first call
        // after a reset.
        if (pagi.equals("1")) {
            pagi = "0";
            pagination();
        } else{
            pagination();
        }

    }

    //pagination
    public void pagination() {
        // Each scroll event recomputes paging. When the item count has grown past prevoiustotal,
        // that count is recorded, page is advanced and a load is armed. The load fires once the
        // last visible row reaches the end. Example: after page 1 yields 10 entries, totalitems 10
        // > 0 sets prevoiustotal 10 and page 2. With the first visible row at 4 and 6 rows on
        // screen, 4 + 6 >= 10 calls getnext() for page 2. The next load only arms after the count
        // passes 10, or again for page 2 when that load fails.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both checks run in the same scroll event. Example: page 1 gives 10 rows and all
                // 10 fit on screen, so the first check arms page 2 and the second sees 0 + 10 >=
                // 10 and calls getnext() at once.
                currentItems = catlayoutmanager.getChildCount();
                totalitems = catlayoutmanager.getItemCount();
                scrolloutitems = catlayoutmanager.findFirstVisibleItemPosition();
                if (isscrolled == true && totalitems > prevoiustotal) {
                    isscrolled = false;
                    prevoiustotal = totalitems;
                    page++;
                }
                if (isscrolled == false && (scrolloutitems + currentItems) >= totalitems) {
                    getnext();
                    // The indicator shown here is hidden by getnext()'s success or error callback.
                    showLoading(getString(R.string.loading));
                    isscrolled = true;
                }
            }
        });
    }

    //next api pagi call
    private void getnext() {
        // A fetch never repeats page 1, which requestCataloguePage() already loaded; rows of later
        // pages are appended to the list without clearing.
        if (page==1){
            page = 2;
        }
        String url = APIConstants.getApi(APIConstants.API_GETCAMPAINLIST_TOURISTVER2) + "?per_page=" + perpage + "&page=" + page + "&category_id=" + category_id;
        JsonObjectRequest jsonObjectRequests = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESULTAPI", response.toString());
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(String.valueOf(response.getJSONObject("data")));
                            JSONArray campaigns = json.getJSONArray("campaigns");
                            // Row count before this page is appended. Example: 20 rows, then page
                            // 3 brings 10 campaigns with no voucher files, so the size stays 20
                            // and page 4 is fetched. A page with an empty campaigns array ends the
                            // chain, as there is no further page to load.
                            int rows = bannerList.size();
                            for (int i = 0; i < campaigns.length(); i++) {
                                final JSONObject campaign = campaigns.getJSONObject(i);

                                String coupon_info = campaign.getString("coupon_status");
                                String coupon_status = "";
                                if (coupon_info.equals("")) {
                                    coupon_status = "-1";
                                } else {
                                    coupon_status = campaign.getString("coupon_status");
                                }
                                Log.e("coupon_status", coupon_status);
                                String redeemable_at = campaign.getString("redeemable_at");
                                Log.e("redeemableat", redeemable_at);
                                String coupon_group_id = campaign.getString("coupon_group_id");
                                Log.e("coupon_group_id", coupon_group_id);
                                String externalLink = "";
                                if (!TextUtils.isEmpty(campaign.getString("external_link"))) {
                                    externalLink = campaign.getString("external_link");
                                }
                                Log.e("external_link", externalLink);

                                JSONArray jsonArray = campaign.getJSONArray("files");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    Log.e("slider", jsonObject.getString("pivot"));
                                    String image = jsonObject.getString("raw_file_url");
                                    Log.e("slider", image);
                                    JSONObject imageObj = new JSONObject(String.valueOf(jsonObject));
                                    String zoneSection = imageObj.getJSONObject("pivot").getString("zone_section");
                                    String name = campaign.getString("name");
                                    String sticky = campaign.getString("sticky_on_top");
                                    String createdAt = campaign.getString("created_at");
                                    if (zoneSection.equals("voucher")) {
                                        bannerList.add(new BannerModel(zoneSection, image, campaign.getString("id"), coupon_status, redeemable_at, name, sticky, createdAt, coupon_group_id, externalLink, null, null));
                                    }
                                }
                                adaptercat.notifyDataSetChanged();
                            }
                            // A page whose campaigns add no rows leaves the item count as it was,
                            // which arms no further load, so the next page is asked for at once.
                            if (campaigns.length() > 0 && bannerList.size() == rows) {
                                page++;
                                getnext();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("vorel", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                Log.d("VVVVV", error.toString());
                // The item count did not grow, so this page is armed again for the next scroll to
                // the end.
                isscrolled = false;
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", userToken);
                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjectRequests);

    }


    //"1" after a list reset, set back to "0" by requestCataloguePage()
    String pagi = "0";

    @Override
    protected void onPause() {
        // Saves the first visible catalogue position so the next resume of this instance scrolls
        // back to it. Example: row 12 at the top is saved as lastpos 12 and restored by
        // scrollToPosition(12).
        super.onPause();
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor1.putInt("lastpos", scrolloutitems);
        editor1.apply();
    }


    public void mineapi() {
        // Loads the user's vouchers with the current sort_type; a logged-out user is identified by
        // a device_token query parameter, a logged-in one only by the USER-TOKEN header. Example:
        // "?sort_type=ontop&device_token=..." when logged out.
        showLoading(getString(R.string.loading));
        bannerList.clear();
        String deviceToken = "";
        if (!PrefUtil.isLogIn(Voucherlistnew.this)) {
            deviceToken = "&device_token=" + PrefUtil.getDeviceToken(Voucherlistnew.this);
        }

        String url = APIConstants.getApi(APIConstants.API_GET_VOUCHER) + "?sort_type=" + sort_type + deviceToken;
        // The logged URL omits the device token part; when logged in deviceToken is "" and the
        // replace leaves the URL unchanged.
        Log.i("url", url.replace(deviceToken, ""));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESULT", response.toString());
                        hideLoading();
                        try {

                            // Each data entry is a campaign carrying a "coupon" object; status,
                            // id, created_at, coupon_type and value are read from the coupon,
                            // while name, sticky_on_top and redeemable_at come from the campaign.
                            JSONObject json = new JSONObject(String.valueOf(response));
                            JSONArray campaigns = json.getJSONArray("data");

                            for (int j = 0; j < campaigns.length(); j++) {
                                final JSONObject campaign = campaigns.getJSONObject(j);
                                JSONArray jsonArray = campaign.getJSONArray("files");
                                JSONObject allObj = new JSONObject(String.valueOf(campaign));
                                JSONObject couponObj = allObj.getJSONObject("coupon");
                                String compaignId = couponObj.getString("campaign_id");
                                String coupon_id = couponObj.getString("id");
                                String coupon_status = "";
                                String coupon_ttsatus = couponObj.getString("status");
                                // An empty coupon status is stored as "-1", the same convention as
                                // the catalogue.
                                if (coupon_ttsatus.equals("")) {
                                    coupon_status = "-1";
                                } else {
                                    coupon_status = couponObj.getString("status");
                                }

                                Log.e("compainid", compaignId);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("slider", jsonObject.getString("pivot"));
                                    String image = jsonObject.getString("raw_file_url");
                                    Log.e("slider", image);
                                    JSONObject imageObj = new JSONObject(String.valueOf(jsonObject));
                                    String zoneSection = imageObj.getJSONObject("pivot").getString("zone_section");
                                    String redeemable = campaign.getString("redeemable_at");
                                    Log.d("redeemable", redeemable);
                                    String name = campaign.getString("name");
                                    String sticky = campaign.getString("sticky_on_top");
                                    String createdAt = couponObj.getString("created_at");
                                    JSONObject jsonObjects = campaign.getJSONObject("coupon");
                                    String couponType = jsonObjects.getString("coupon_type");
                                    String amount = jsonObjects.getString("value");

                                    if (zoneSection.equals("voucher")) {
                                        bannerList.add(new BannerModel(zoneSection, image, campaign.getString("id"), coupon_status, redeemable, name, sticky, createdAt, couponType, amount, coupon_id));
                                    }

                                }
                                // A new adapter is built and attached after each entry; when data
                                // is empty none is built in this call, so recyclerViewcoupon keeps
                                // its previous adapter, built over bannerList.
                                adapter = new VoucherlistnewAdaptor(getApplicationContext(), bannerList);
                                recyclerViewcoupon.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("vorel", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                // On failure the shared list is emptied. Both adapters are notified because they
                // read the same list.
                bannerList.clear();
                if (adaptercat != null) {
                    adaptercat.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Log.d("VVVVV", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", userToken);
                return params;
            }
        };
        // Voucher requests get a 20000 ms initial timeout with Volley's default retry count and
        // backoff; catalogue requests keep Volley's default policy.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjectRequest);

    }

    //mine filter
    public void filter() {
        showLoading(getString(R.string.loading));
        bannerList.clear();
        String deviceToken = "";
        if (!PrefUtil.isLogIn(Voucherlistnew.this)) {
            deviceToken = "&device_token=" + PrefUtil.getDeviceToken(Voucherlistnew.this);
        }

        // Example: minefilter "downtown" for a logged-in user gives "?redeemable_at=downtown" with
        // no device_token.
        String url = APIConstants.getApi(APIConstants.API_GET_VOUCHER) + "?redeemable_at=" + minefilter + deviceToken;

        Log.i("url", url.replace(deviceToken, ""));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("RESULT", response.toString());
                        hideLoading();

                        try {

                            JSONObject json = new JSONObject(String.valueOf(response));
                            JSONArray campaigns = json.getJSONArray("data");

                            for (int j = 0; j < campaigns.length(); j++) {
                                final JSONObject campaign = campaigns.getJSONObject(j);
                                JSONArray jsonArray = campaign.getJSONArray("files");
                                JSONObject allObj = new JSONObject(String.valueOf(campaign));
                                JSONObject couponObj = allObj.getJSONObject("coupon");
                                String compaignId = couponObj.getString("campaign_id");
                                String coupon_id = couponObj.getString("coupon_id");
                                String coupon_status = "";
                                String coupon_ttsatus = couponObj.getString("status");
                                if (coupon_ttsatus.equals("")) {
                                    coupon_status = "-1";
                                } else {
                                    coupon_status = couponObj.getString("status");
                                }

                                Log.e("compainid", compaignId);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("slider", jsonObject.getString("pivot"));
                                    String image = jsonObject.getString("raw_file_url");
                                    Log.e("slider", image);
                                    JSONObject imageObj = new JSONObject(String.valueOf(jsonObject));
                                    String zoneSection = imageObj.getJSONObject("pivot").getString("zone_section");
                                    String redeemable = campaign.getString("redeemable_at");
                                    Log.d("redeemable", redeemable);
                                    String name = campaign.getString("name");
                                    String sticky = campaign.getString("sticky_on_top");
                                    String createdAt = couponObj.getString("created_at");
                                    JSONObject jsonObjects = campaign.getJSONObject("coupon");
                                    String couponType = jsonObjects.getString("coupon_type");
                                    String amount = jsonObjects.getString("value");

                                    if (zoneSection.equals("voucher")) {
                                        bannerList.add(new BannerModel(zoneSection, image, campaign.getString("id"), coupon_status, redeemable, name, sticky, createdAt, couponType, amount, coupon_id));
                                    }

                                }
                                // As in mineapi(), the adapter is rebuilt per entry and is not
                                // replaced when data is empty.
                                adapter = new VoucherlistnewAdaptor(getApplicationContext(), bannerList);
                                recyclerViewcoupon.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("vorel", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("RESULT", "Error: " + error.getMessage());
                hideLoading();
                // On failure the shared list is emptied and any existing adapter is told, so the
                // Mine list shows no rows.
                bannerList.clear();
                if (adaptercat != null) {
                    adaptercat.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                Log.d("VVVVV", error.toString());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("USER-TOKEN", userToken);
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjectRequest);

    }

    private void setData(RefundWalletResponseModel responseModel) {

        // A null model leaves the four totals as they are.
        if (responseModel == null)
            return;

        // Each getter formats its amount with this activity as context.
        tvSales.setText(responseModel.getTotalSaleString(this));
        tvRefunded.setText(responseModel.getTotalRefundedString(this));
        tvApproved.setText(responseModel.getTotalApprovedString(this));
        tvProvisional.setText(responseModel.getTotalProvisionalString(this));

    }

    private void loadDataFromLocal() {

        final ArrayList<EtrsTicketModel> ticketModels = EtrsTicketHandler.getInstance(this).getAllTicketDateDesc();

        double totalSale = 0.0;
        double totalRefunded = 0.0;
        double totalApproved = 0.0;
        double totalProvisional = 0.0;

        for (EtrsTicketModel etrsTicketModel : ticketModels) {
            ArrayList<GroupReceiptModel> groupReceiptModels = etrsTicketModel.getAllGroupReceipts(this);

            final EtrsTicketModel.STATE status = etrsTicketModel.getStatus();
            for (GroupReceiptModel groupReceiptModel : groupReceiptModels) {

                // Ticket status and refunded date are per ticket, so all receipts of one ticket
                // fall into the same bucket.
                if (status == EtrsTicketModel.STATE.PROCESSED && etrsTicketModel.getRefundedDate() == 0) {
                    totalApproved += groupReceiptModel.getGSTAmountFromSale(this);
                }

                if (status == EtrsTicketModel.STATE.PROCESSED && etrsTicketModel.getRefundedDate() > 0) {
                    totalRefunded += groupReceiptModel.getReceiptsTotalGSTRefund(this);
                }

                if (status == EtrsTicketModel.STATE.PROVISIONAL) {
                    totalProvisional += groupReceiptModel.getReceiptsTotalGSTRefund(this);
                }

                totalSale += groupReceiptModel.getReceiptsTotalSales(this);

            }

        }

        // Each total is shown with two decimals by Util.format2Decimal.
        tvSales.setText(Util.format2Decimal(totalSale));
        tvRefunded.setText(Util.format2Decimal(totalRefunded));
        tvApproved.setText(Util.format2Decimal(totalApproved));
        tvProvisional.setText(Util.format2Decimal(totalProvisional));

    }


    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();

        if (APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET).equalsIgnoreCase(response.getRequest().getUrl())) {
            final JSONObject data = response.getJsonObjectData();
            // The wallet data is mapped to RefundWalletResponseModel with Gson, and its
            // provisional total is set as the activity result under KEY_REFUND_WALLET_AMOUNT
            // before the totals are shown.
            final Type token = new TypeToken<RefundWalletResponseModel>() {
            }.getType();
            RefundWalletResponseModel responseModel = new GsonBuilder().serializeNulls().create().fromJson(data.toString(), token);
            final Intent intent = new Intent();
            intent.putExtra("KEY_REFUND_WALLET_AMOUNT", responseModel.getTotalProvisionalString(this));
            // RESULT_OK and the intent reach the caller when this activity finishes.
            setResult(RESULT_OK, intent);

            setData(responseModel);

        } else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GETCAMPAINLIST_TOURISTVER2))) {
            hideMessage();
            // Only page 1 clears the list; other pages append, using the same parsing as
            // requestCataloguePage().
            if (page == 1) {
                bannerList.clear();
            }
            Log.d("RESULTAPI", response.toString());
            JSONObject jsonObject = response.getJsonObjectData();
            hideLoading();
            try {
                JSONObject json = new JSONObject(String.valueOf(jsonObject.getJSONObject("data")));
                JSONArray campaigns = json.getJSONArray("campaigns");
                for (int i = 0; i < campaigns.length(); i++) {
                    final JSONObject campaign = campaigns.getJSONObject(i);

                    String coupon_info = campaign.getString("coupon_status");
                    String coupon_status = "";
                    if (coupon_info.equals("")) {
                        coupon_status = "-1";
                    } else {
                        coupon_status = campaign.getString("coupon_status");
                    }
                    Log.e("coupon_status", coupon_status);
                    String redeemable_at = campaign.getString("redeemable_at");
                    Log.e("redeemableat", redeemable_at);
                    String coupon_group_id = campaign.getString("coupon_group_id");
                    Log.e("coupon_group_id", coupon_group_id);
                    String externalLink = "";
                    if (!TextUtils.isEmpty(campaign.getString("external_link"))) {
                        externalLink = campaign.getString("external_link");
                    }
                    Log.e("external_link", externalLink);
                    JSONArray jsonArray = campaign.getJSONArray("files");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        final JSONObject imageObject = jsonArray.getJSONObject(j);
                        Log.e("slider", imageObject.getString("pivot"));
                        String image = imageObject.getString("raw_file_url");
                        Log.e("slider", image);
                        JSONObject imageObj = new JSONObject(String.valueOf(imageObject));
                        String zoneSection = imageObj.getJSONObject("pivot").getString("zone_section");
                        String name = campaign.getString("name");
                        String sticky = campaign.getString("sticky_on_top");
                        String createdAt = campaign.getString("created_at");
                        if (zoneSection.equals("voucher")) {
                            bannerList.add(new BannerModel(zoneSection, image, campaign.getString("id"), coupon_status, redeemable_at, name, sticky, createdAt, coupon_group_id, externalLink, null, null));
                        }
                    }
                    // Relies on adaptercat set by api(), notified once per campaign as in the
                    // Volley handlers.
                    adaptercat.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("vorel", e.getMessage());
            }
        }

    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        // A server error falls back to totals computed from the local ticket store.
        super.onNetworkResponseError(response, exception);
        loadDataFromLocal();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // A connection failure falls back to the local totals in the same way, after the base
        // class has handled the error.
        hideMessage();
        super.onNetworkConnectionError(error);
        loadDataFromLocal();
    }

    @Override
    public void onClick(View v) {
        // Tooltip buttons anchor their text to the matching button; the ticket and receipt buttons
        // open lists through base class methods.
        switch (v.getId()) {
            case R.id.btn_tooltip_sale_amount:
                Util.showTooltip(this, getString(R.string.tooltip_sale_amount), tooltipSale);
                break;
            case R.id.btn_tooltip_refunded_amount:
                Util.showTooltip(this, getString(R.string.tooltip_refunded_amount), tooltipRefunded);
                break;
            case R.id.btn_tooltip_approved_amount:
                Util.showTooltip(this, getString(R.string.tooltip_approved_amount), tooltipApproved);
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
                // Adds the refund statements fragment into refund_wallet_layout_full_2 with slide
                // animations, tagged with the fragment's class name, and records a back stack
                // entry named after this activity so onBackPressed can pop it.
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

                final NewRefundStatementsFragment newRefundStatementsFragment = NewRefundStatementsFragment.newInstance(this);
                fragmentTransaction.add(R.id.refund_wallet_layout_full_2, newRefundStatementsFragment, newRefundStatementsFragment.getClass().getName());
                fragmentTransaction.addToBackStack(getClass().getName());
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are popped before the activity closes. Example: with one entry on the stack,
        // back restores the voucher title and pops it; the next back goes to the base class.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();
        if (entryCount > 0) {
            if (entryCount == 1) {
                setTitle(R.string.voucher);
            }
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
