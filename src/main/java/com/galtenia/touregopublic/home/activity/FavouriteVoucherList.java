/*
 * Shows the signed-in user's favourite vouchers, read from the local FavouriteDb, in a
 * RecyclerView, with one popup that filters by location (airport or downtown) and another that
 * re-sorts (A-Z or stuck on top). onResume resets all filter and sort state and calls api(), which
 * reads every favourite row for the user and applies the location filter in memory; azapi() and
 * topapi() instead load the rows from other FavouriteDb queries and skip the location filter. Each
 * loader clears the shared bannerList, refills it and binds a new adapter, so the list on screen
 * always shows the last loader that ran. The class also handles refund-wallet network responses:
 * it fills the summary text views from the server result, or totals locally stored tickets when
 * the request fails.
 */
package com.galtenia.touregopublic.home.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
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

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.database.favouriteVoucherdatabase.FavouriteDb;
import com.galtenia.model.BannerModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.modelresponse.RefundWalletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.refund.fragment.NewRefundStatementsFragment;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavouriteVoucherList extends HasBackActivity implements View.OnClickListener {

    ProgressDialog progressBar;
    /**
     * Single list reused by every loader: it is cleared at the start of each load and then handed
     * to a freshly created adapter, so the adapter and the activity hold the same list instance.
     */
    List<BannerModel> bannerList;
    RecyclerView recyclerView, recyclerViewcoupon;
    String userToken;
    LinearLayout ll_cataloge, ll_mine, ll_cat_filter, ll_cat_fil, ll_mine_menu, ll_mine_filter, ll_cat_az;
    private TextView tv_cataloge, tv_mine, txt_cat_fil, txt_fil_mine;
    TextView txt_cat_az;
    /**
     * Preferences file whose "type" key decides, in onResume, whether the Mine or the catalogue
     * label is highlighted.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * These four hold colour resource ids, not colour values, so each use goes through
     * getResources().getColor(). They outlive a popup, so a reopened popup highlights the option
     * chosen last time.
     */
    int airportColor = R.color.text_color_dark_gray;
    int downtownColor = R.color.text_color_dark_gray;
    int atozColor = R.color.text_color_dark_gray;
    int sticktopColor = R.color.text_color_dark_gray;
    /**
     * Empty means no location filter. "airport" or "downtown" makes api() keep only rows whose
     * location column equals that exact string.
     */
    String filter = "";
    TextView txt_filter_airport, txt_filter_downtown;
    private TextView txt_filter_atoz, txt_filter_sticktop;
    String userid = "";
    private TextView tvSales, tvRefunded, tvApproved, tvDate, tvProvisional, btnReceipts, btnTicket, btnRefundStatements;
    private Button tooltipSale, tooltipRefunded, tooltipApproved, tooltipProvision;
    private ImageView img_cat_fil, img_fil_mine, img_cat_az;
    /**
     * Background and text colour resources for the two header buttons. Opening either popup sets
     * them, so the header of the open popup is highlighted and the other one is dimmed.
     */
    int cat_filter_back = R.color.mb_transparent;
    int cat_filter_text = R.color.icon_gray;
    int az_filter_back = R.color.mb_transparent;
    int az_filter_text = R.color.icon_gray;

    String storedTab;

    VoucherlistnewAdaptor adapter;
    VoucherlistcatalogAdaptor adaptercat;
    public static int TIMEOUT_MS = 10000;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.app_color_light);
        setTitle(getString(R.string.favourite_vouchers));

        progressBar = new ProgressDialog(this);
        userToken = PrefUtil.getUserToken(FavouriteVoucherList.this);

        bannerList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewcoupon = findViewById(R.id.recyclerViewcoupon);

        ll_mine = findViewById(R.id.mine);

        ll_cat_filter = findViewById(R.id.ll_cat_filter);
        ll_cat_fil = findViewById(R.id.ll_cat_fil);

        ll_mine_menu = findViewById(R.id.ll_mine_menu);
        ll_mine_filter = findViewById(R.id.ll_mine_filter);

        txt_cat_fil = findViewById(R.id.txt_cat_fil);
        img_cat_fil = findViewById(R.id.img_cat_fil);

        txt_fil_mine = findViewById(R.id.txt_fil_mine);
        img_fil_mine = findViewById(R.id.img_fil_mine);

        txt_cat_az = findViewById(R.id.txt_cat_az);
        img_cat_az = findViewById(R.id.img_cat_az);
        ll_cat_az = findViewById(R.id.ll_cat_az);

        tv_cataloge = findViewById(R.id.catalogetext);
        tv_mine = findViewById(R.id.minetext);

        // Falls back to "0" when no user id is stored, so the database queries always receive a
        // non-null id.
        userid = PrefUtil.getlUserId(getApplicationContext()) == null ? "0" : PrefUtil.getlUserId(getApplicationContext());

        ll_cat_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup layout is inflated with no parent because the PopupWindow, not the
                // activity hierarchy, hosts it.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.custom_spinner_layout, null);

                txt_filter_airport = popupView.findViewById(R.id.txt_filter_airport);
                txt_filter_downtown = popupView.findViewById(R.id.txt_filter_downtown);

                // Opening the filter popup highlights the filter header and dims the A-Z header.
                // It also clears both sort-option colours, so the sort popup shows no selection
                // after a location filter has been chosen.
                cat_filter_back = R.color.progress_wheel_bg;
                cat_filter_text = R.color.app_color;
                az_filter_back = R.color.mb_transparent;
                az_filter_text = R.color.icon_gray;
                atozColor = R.color.text_color_dark_gray;
                sticktopColor = R.color.text_color_dark_gray;
                // PopupWindow takes this width in pixels, so the popup is 950 px wide on every
                // screen density.
                int width = 950;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;

                // A focusable popup takes input focus, so the back key dismisses it before it
                // reaches the activity.
                boolean focusable = true;
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
                popupWindow.showAsDropDown(v, 0, 0, Gravity.CENTER_HORIZONTAL);

                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));

                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));

                // The option colours come from the fields, so the option picked on a previous
                // opening is shown highlighted again.
                txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));

                txt_filter_airport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Choosing airport stores the filter and resets the sort header to "A-Z".
                        // api() runs after the popup closes and reads the new filter value, so
                        // only rows whose location is "airport" remain.
                        filter = "airport";
                        airportColor = R.color.app_color;
                        downtownColor = R.color.text_color_dark_gray;

                        txt_cat_fil.setText("Airport");
                        txt_cat_az.setText("A-Z");

                        txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                        txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));

                        popupWindow.dismiss();
                        api();
                    }
                });

                txt_filter_downtown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the airport case with the roles swapped: only rows whose
                        // location equals "downtown" are kept by the api() reload.
                        filter = "downtown";
                        airportColor = R.color.text_color_dark_gray;
                        downtownColor = R.color.app_color;

                        txt_cat_fil.setText("Downtown");
                        txt_cat_az.setText("A-Z");

                        txt_filter_airport.setTextColor(getResources().getColor(airportColor));
                        txt_filter_downtown.setTextColor(getResources().getColor(downtownColor));

                        popupWindow.dismiss();
                        api();
                    }
                });
            }
        });

        ll_cat_az.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.custom_spinner_layout_atoz, null);
                // Opening the sort popup clears the location filter. The list is not reloaded
                // until a sort option is picked, and neither sort loader reads the filter.
                filter = "";

                txt_filter_atoz = popupView.findViewById(R.id.txt_filter_atoz);
                txt_filter_sticktop = popupView.findViewById(R.id.txt_filter_sticktop);

                // Mirror of the filter popup: this highlights the A-Z header, dims the filter
                // header and clears both location-option colours.
                cat_filter_back = R.color.mb_transparent;
                cat_filter_text = R.color.icon_gray;
                az_filter_back = R.color.progress_wheel_bg;
                az_filter_text = R.color.app_color;
                airportColor = R.color.text_color_dark_gray;
                downtownColor = R.color.text_color_dark_gray;
                int width = 950;
                int height = LinearLayout.LayoutParams.WRAP_CONTENT;

                boolean focusable = true;
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
                popupWindow.showAsDropDown(v, 0, 0, Gravity.CENTER_HORIZONTAL);

                ll_cat_az.setBackgroundColor(getResources().getColor(az_filter_back));
                txt_cat_az.setTextColor(getResources().getColor(az_filter_text));
                img_cat_az.setColorFilter(getResources().getColor(az_filter_text));

                ll_cat_filter.setBackgroundColor(getResources().getColor(cat_filter_back));
                txt_cat_fil.setTextColor(getResources().getColor(cat_filter_text));
                img_cat_fil.setColorFilter(getResources().getColor(cat_filter_text));

                txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));

                // Tapping the popup's own background, outside the two options, closes it without
                // changing the sort.
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                txt_filter_atoz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // azapi() ignores the location filter, so the filter header goes back to
                        // "FILTER" to match the unfiltered list it shows.
                        azapi();

                        atozColor = R.color.app_color;
                        sticktopColor = R.color.text_color_dark_gray;

                        txt_cat_az.setText("A-Z");
                        txt_cat_fil.setText("FILTER");

                        txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                        txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));

                        popupWindow.dismiss();
                    }
                });

                txt_filter_sticktop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // topapi() also ignores the location filter. The header shows "On-Top" so
                        // the user can see which ordering is active.
                        topapi();

                        atozColor = R.color.text_color_dark_gray;
                        sticktopColor = R.color.app_color;

                        txt_cat_az.setText("On-Top");
                        txt_cat_fil.setText("FILTER");

                        txt_filter_atoz.setTextColor(getResources().getColor(atozColor));
                        txt_filter_sticktop.setTextColor(getResources().getColor(sticktopColor));

                        popupWindow.dismiss();
                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(FavouriteVoucherList.this));
        // setHasFixedSize tells the RecyclerView that content changes do not alter its own size,
        // so it can skip a relayout of itself when items change.
        recyclerView.setHasFixedSize(true);

        recyclerViewcoupon.setLayoutManager(new LinearLayoutManager(FavouriteVoucherList.this));
        recyclerViewcoupon.setHasFixedSize(true);

        // Stores "test" at creation. Any value other than "Mine" makes onResume take the catalogue
        // branch, so a fresh screen starts on the catalogue label.
        SharedPreferences.Editor editors = FavouriteVoucherList.this.getSharedPreferences(MY_PREFS_NAME, 0).edit();
        editors.putString("type", "test");
        editors.apply();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing key yields "No name defined", which also falls through to the catalogue
        // branch.
        SharedPreferences prefs = FavouriteVoucherList.this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String storedTab = prefs.getString("type", "No name defined");
        this.storedTab = storedTab;

        // Every return to the screen clears the filter and all highlight colour fields, so api()
        // below loads the full unfiltered list. The header views keep their old colours until a
        // popup is opened again and repaints them from these fields.
        filter = "";
        airportColor = R.color.text_color_dark_gray;
        downtownColor = R.color.text_color_dark_gray;
        atozColor = R.color.text_color_dark_gray;
        sticktopColor = R.color.text_color_dark_gray;
        cat_filter_back = R.color.mb_transparent;
        cat_filter_text = R.color.icon_gray;
        az_filter_back = R.color.mb_transparent;
        az_filter_text = R.color.icon_gray;

        // In the Mine branch, "type" is written back to "test" after loading, so the Mine
        // highlight applies to this resume only and the next resume shows the catalogue label.
        if (storedTab.equals("Mine")) {

            tv_mine.setTextColor(getResources().getColor(R.color.app_color));
            tv_cataloge.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
            api();
            recyclerView.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editors = FavouriteVoucherList.this.getSharedPreferences(MY_PREFS_NAME, 0).edit();
            editors.putString("type", "test");
            editors.apply();

        } else {
            // Both branches load through api() into the same recyclerView. They differ only in
            // which tab label gets the app colour.
            api();
            tv_mine.setTextColor(getResources().getColor(com.rml.ui.support.R.color.black));
            tv_cataloge.setTextColor(getResources().getColor(R.color.app_color));
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void startActivityForResult(Activity activity, Class<?> cls, int requestCode, boolean isFinish) {
        super.startActivityForResult(activity, cls, requestCode, isFinish);
    }

    /**
     * Reads the user's favourites synchronously on the calling thread, which is the UI thread for
     * every caller here, and filters them by the filter field. The loading indicator wraps the
     * whole read.
     */
    public void api() {

        showLoading(getString(R.string.loading));
        bannerList.clear();

        FavouriteDb db = new FavouriteDb(getApplicationContext());
        Cursor res = db.getdata(userid);

        // An empty cursor skips the loop. The adapter is still rebuilt on the cleared list, so
        // rows from an earlier load disappear and an empty list is shown.
        if (res.getCount() > 0)
            if (res.moveToFirst()) {
                do {
                    // Columns 4 and 6 are not read. BannerModel takes brand and image before id, so
                    // the argument order differs from the column order.
                    String id = res.getString(0);
                    String brand = res.getString(1);
                    String image = res.getString(2);
                    String status = res.getString(3);
                    String location = res.getString(5);
                    String name = res.getString(7);
                    String stickTop = res.getString(8);
                    String createdAt = res.getString(9);

                    Log.d("redimd", location);
                    Log.e("image", image);

                    // With no filter every row is added. The location checks below cannot also
                    // match, because filter is then empty, so no row is added twice.
                    if (filter.equals("")) {
                        bannerList.add(
                                new BannerModel(
                                        brand,
                                        image,
                                        id,
                                        status,
                                        location,
                                        name,
                                        stickTop,
                                        createdAt
                                ));
                    }

                    // Matching uses String.equals, so it is exact and case-sensitive. For example,
                    // with filter "airport", a row whose location is "Airport" or "downtown" is
                    // skipped.
                    if (filter.equals("airport") && location.equals("airport")) {
                        bannerList.add(
                                new BannerModel(
                                        brand,
                                        image,
                                        id,
                                        status,
                                        location,
                                        name,
                                        stickTop,
                                        createdAt
                                ));
                    } else if (filter.equals("downtown") && location.equals("downtown")) {
                        bannerList.add(
                                new BannerModel(
                                        brand,
                                        image,
                                        id,
                                        status,
                                        location,
                                        name,
                                        stickTop,
                                        createdAt
                                ));
                    }

                } while (res.moveToNext());
            }

        // A new adapter is built on every load instead of updating the old one, so the old
        // adapter's view state is dropped along with it.
        adaptercat = new VoucherlistcatalogAdaptor(getApplicationContext(), bannerList);
        recyclerView.setAdapter(adaptercat);
        adaptercat.notifyDataSetChanged();
        hideLoading();
        // The cursor is closed before the database that produced it, and only after the adapter
        // has been built from the copied strings.
        res.close();
        db.close();
    }

    /**
     * Same column mapping as api(), with no location filter. The row order is whatever getdataaz
     * returns, and the list keeps that order.
     */
    public void azapi() {
        showLoading(getString(R.string.loading));
        bannerList.clear();

        FavouriteDb db = new FavouriteDb(getApplicationContext());
        Cursor res = db.getdataaz(userid);

        // The empty-cursor handling is the same as in api(): an empty result still replaces the
        // adapter with one on an empty list.
        if (res.getCount() > 0)
            if (res.moveToFirst()) {
                do {
                    String id = res.getString(0);
                    String brand = res.getString(1);
                    String image = res.getString(2);
                    String status = res.getString(3);
                    String location = res.getString(5);
                    String name = res.getString(7);
                    String stickTop = res.getString(8);
                    String createdAt = res.getString(9);

                    Log.d("redimd", location);
                    Log.e("image", image);

                    bannerList.add(new BannerModel(
                            brand,
                            image,
                            id,
                            status,
                            location,
                            name,
                            stickTop,
                            createdAt
                    ));

                } while (res.moveToNext());
            }

        adaptercat = new VoucherlistcatalogAdaptor(getApplicationContext(), bannerList);
        recyclerView.setAdapter(adaptercat);
        adaptercat.notifyDataSetChanged();
        hideLoading();
        res.close();
        db.close();
    }

    /**
     * Same as azapi() except that the cursor comes from getdatatop, so only the query, and
     * therefore the row order or selection, differs.
     */
    public void topapi() {
        showLoading(getString(R.string.loading));
        bannerList.clear();

        FavouriteDb db = new FavouriteDb(getApplicationContext());
        Cursor res = db.getdatatop(userid);

        if (res.getCount() > 0)
            if (res.moveToFirst()) {
                do {
                    String id = res.getString(0);
                    String brand = res.getString(1);
                    String image = res.getString(2);
                    String status = res.getString(3);
                    String location = res.getString(5);
                    String name = res.getString(7);
                    String stickTop = res.getString(8);
                    String createdAt = res.getString(9);

                    Log.d("redimd", location);
                    Log.e("image", image);

                    bannerList.add(new BannerModel(
                            brand,
                            image,
                            id,
                            status,
                            location,
                            name,
                            stickTop,
                            createdAt
                    ));

                } while (res.moveToNext());
            }

        adaptercat = new VoucherlistcatalogAdaptor(getApplicationContext(), bannerList);
        recyclerView.setAdapter(adaptercat);
        adaptercat.notifyDataSetChanged();
        hideLoading();
        res.close();
        db.close();
    }

    /**
     * A null model returns early and leaves the previous figures on screen.
     */
    private void setData(RefundWalletResponseModel refundWalletResponseModel) {
        if (refundWalletResponseModel == null) {
            return;
        }

        tvSales.setText(refundWalletResponseModel.getTotalSaleString(this));
        tvRefunded.setText(refundWalletResponseModel.getTotalRefundedString(this));
        tvApproved.setText(refundWalletResponseModel.getTotalApprovedString(this));
        tvProvisional.setText(refundWalletResponseModel.getTotalProvisionalString(this));
    }

    /**
     * Rebuilds the four wallet figures from locally stored tickets when the server cannot be used.
     * Sales count for every grouped receipt whatever its state. Approved, refunded and provisional
     * depend on the ticket state and refund date. For example, a PROVISIONAL ticket with two
     * groups of sales 100 and 50 and GST refunds 7 and 3.5 gives sale 150, provisional 10.5, and
     * approved and refunded 0.
     */
    private void loadDataFromLocal() {
        double receiptsTotalSale = 0;
        double receiptsTotalRefund = 0;
        double receiptsTotalApprove = 0;
        double receiptsTotalProvisional = 0;

        // Date order does not affect the sums. Only the set of tickets matters.
        List<EtrsTicketModel> tickets = EtrsTicketHandler.getInstance(this).getAllTicketDateDesc();

        for (EtrsTicketModel ticket : tickets) {
            ArrayList<GroupReceiptModel> allGroupedReceipts = ticket.getAllGroupReceipts(this);

            // The state is read once per ticket and then applied to each of its grouped receipts.
            EtrsTicketModel.STATE state = ticket.getStatus();
            for (GroupReceiptModel groupedReceipts : allGroupedReceipts) {
                // A processed ticket counts as approved while its refunded date is 0 and as
                // refunded once that date is positive. Each receipt group therefore adds to at
                // most one of the two totals.
                if (state == EtrsTicketModel.STATE.PROCESSED && ticket.getRefundedDate() == 0) {
                    receiptsTotalApprove += groupedReceipts.getGSTAmountFromSale(this);
                }

                if (state == EtrsTicketModel.STATE.PROCESSED && ticket.getRefundedDate() > 0) {
                    receiptsTotalRefund += groupedReceipts.getReceiptsTotalGSTRefund(this);
                }

                if (state == EtrsTicketModel.STATE.PROVISIONAL) {
                    receiptsTotalProvisional += groupedReceipts.getReceiptsTotalGSTRefund(this);
                }

                receiptsTotalSale += groupedReceipts.getReceiptsTotalSales(this);
            }
        }

        // Each total is rendered through Util.format2Decimal, so all four figures share one
        // two-decimal format.
        tvSales.setText(Util.format2Decimal(receiptsTotalSale));
        tvRefunded.setText(Util.format2Decimal(receiptsTotalRefund));
        tvApproved.setText(Util.format2Decimal(receiptsTotalApprove));
        tvProvisional.setText(Util.format2Decimal(receiptsTotalProvisional));
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);

        hideMessage();

        // Only the refund-wallet request is handled here. The response is matched by comparing the
        // full request URL without regard to case, and other responses only pass through the base
        // class.
        if (APIConstants.getApi(APIConstants.API_GET_REFUND_WALLET).equalsIgnoreCase(response.getRequest().getUrl())) {
            JSONObject jsonObjectData = response.getJsonObjectData();
            Type type = new TypeToken<RefundWalletResponseModel>() {
            }.getType();
            // Gson maps the response's "data" object, obtained through getJsonObjectData, onto
            // RefundWalletResponseModel using the type token.
            RefundWalletResponseModel refundWalletResponseModel = new GsonBuilder().serializeNulls().create().fromJson(jsonObjectData.toString(), type);

            // The provisional amount is set as this activity's result before the views are filled,
            // so a caller that started this screen for a result receives it under
            // KEY_REFUND_WALLET_AMOUNT when the activity finishes.
            Intent intent = new Intent();
            intent.putExtra("KEY_REFUND_WALLET_AMOUNT", refundWalletResponseModel.getTotalProvisionalString(this));
            FavouriteVoucherList.this.setResult(RESULT_OK, intent);

            setData(refundWalletResponseModel);
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException errorResponse) {
        super.onNetworkResponseError(networkJsonResponse, errorResponse);

        // A server error falls back to the locally computed totals instead of leaving the figures
        // unset.
        loadDataFromLocal();
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();
        // A connection failure takes the same local fallback as a server error.
        super.onNetworkConnectionError(error);

        loadDataFromLocal();
    }

    /**
     * Tooltip buttons show their text anchored to the matching button. The receipt and ticket
     * buttons open lists through the base class. The refund statements button stacks a fragment
     * over the screen.
     */
    @Override
    public void onClick(View v) {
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
            case R.id.refund_wallet_receipt_button:
                openReceiptList(true);
                break;

            case R.id.refund_wallet_ticket_button:
                openTicketList();
                break;

            case R.id.refund_wallet_refund_statements_button:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The four animations cover enter, exit, pop-enter and pop-exit, so popping the
                // fragment slides it back the other way.
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
                NewRefundStatementsFragment fragment = NewRefundStatementsFragment.newInstance(this);

                // add, not replace, keeps the underlying views in place beneath the fragment.
                // addToBackStack lets onBackPressed remove it again.
                transaction.add(R.id.refund_wallet_layout_full_2, fragment, fragment.getClass().getName());
                transaction.addToBackStack(getClass().getName());
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds any stacked fragments and leaves the activity only when none remain.
        // For example, with one entry the title is restored and that fragment is popped; with zero
        // entries the base class handles back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {
            if (count == 1) {
                // Only when the last fragment is popped is the activity title put back to the
                // favourites title, because the screen below is then the list itself again.
                setTitle(R.string.favourite_vouchers);
            }

            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_favourite_voucher_list;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }
}
