/*
 * Splits the transactions of a search response passed in the intent extras into early-refund
 * (downtown) and airport groups, and shows each group in its own tab of a ViewPager with a running
 * total for downtown refunds. The next button reads the selection flags on the full transaction
 * list. Downtown-only selections go through a confirmation, a wifi/location zone check and
 * stamping via StampHelper before the claim summary opens. Any selection that includes an airport
 * transaction hands the whole list and its ids hash to the refund-method screen. The tab-selection
 * listener and onClick share the hasOpenDTRefund flag, so when both groups exist the downtown tab
 * must be shown once before the user can continue.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOClaimSummaryModel;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryCRA;
import com.galtenia.touregopublic.mco.ClaimSummary.MCOSummaryTransactionModel;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.helper.StampHelper;
import com.galtenia.touregopublic.mco.helper.WifiLocationMCOHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MCOeTRSDowntownRefundActivity extends MCOActivity
        implements
        View.OnClickListener {

    private StampHelper stampHelper;
    private WifiLocationMCOHelper wifiLocationMCOHelper;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabAdapter adapter;
    private LinearLayout llDtTotal;
    private ImageView ivInfoTop;
    private LinearLayout llinfoBottom;
    private TextView tvDtTotal;
    /**
     * The full list from the search response. The two group lists below hold the same model
     * objects, so a selection changed through either one is visible here when onClick scans it.
     */
    private ArrayList<MCOTransactionModel> transactionList;
    private MCOSearchResponse mcoSearchResponse;
    private ArrayList<MCOTransactionModel> downTownTransactionList;
    private ArrayList<MCOTransactionModel> airportTransactionList;
    private AirportDowntownFragment airportFragment;
    private AirportDowntownFragment downtownFragment;
    /**
     * Set when tab position 1 is selected and never reset. With both groups present, that position
     * is the downtown tab.
     */
    private boolean hasOpenDTRefund = false;
    /**
     * Sum of getRefundAmount over early-refund transactions, built once in onCreate.
     */
    private double refundAmount = 0.0;


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mco_etrs_downtown_refund;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_review_claims));
        stampHelper = new StampHelper(this);
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);
        // Starts empty so that when the extras are missing, the splitting loop below sees no
        // transactions.
        transactionList = new ArrayList<>();

        viewPager = findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        llDtTotal = findViewById(R.id.llDtTotal);
        ivInfoTop = findViewById(R.id.ivInfoTop);
        llinfoBottom = findViewById(R.id.llinfoBottom);
        tvDtTotal = findViewById(R.id.tvDtTotal);

        findViewById(R.id.btn_next).setOnClickListener(this);
        adapter = new TabAdapter(getSupportFragmentManager());

        Bundle bundle = getIntent().getExtras();
        // With no extras or no parcelable response, the warning dialog's OK finishes and returns
        // home. The rest of onCreate still runs on empty groups, and mcoSearchResponse stays null.
        if (bundle != null && bundle.getParcelable("mcoSearchResponse") != null) {
            mcoSearchResponse = (MCOSearchResponse) bundle.getParcelable("mcoSearchResponse");
            transactionList = mcoSearchResponse.getTransactions();
            // A response without transactions shows the same warning as missing extras.
            if (transactionList == null) {
                showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                                openHomePage();
                            }
                        }));
            }
        } else {
            showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.rule_type_kiosk), R.drawable.alert,
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            openHomePage();
                        }
                    }));
        }

        downTownTransactionList = new ArrayList<>();
        airportTransactionList = new ArrayList<>();
        // Example: amounts 10.5 (early), 20 (airport) and 4.25 (early) give two downtown entries,
        // one airport entry and refundAmount 14.75.
        if (transactionList != null && transactionList.size()>0) {
            for(int i=0;i<transactionList.size();i++){
                if(transactionList.get(i).isEarlyRefund()){
                    downTownTransactionList.add(transactionList.get(i));
                    refundAmount += transactionList.get(i).getRefundAmount();
                } else {
                    airportTransactionList.add(transactionList.get(i));
                }
            }
        }

        // A fragment is made only for a non-empty group, so the pager ends up with zero, one or
        // two tabs.
        if(airportTransactionList.size()>0){
            airportFragment = AirportDowntownFragment.newInstance(this, airportTransactionList);
        }

        if(downTownTransactionList.size()>0) {
            llDtTotal.setVisibility(View.VISIBLE);
            // The total is rounded to two places before formatting and prefixed with the currency
            // label, so 14.75 shows as that label followed by 14.75.
            tvDtTotal.setText(String.format("%s %s", getString(R.string.sgd),  Util.format2Decimal(Util.roundDouble(refundAmount, 2))));
            downtownFragment = AirportDowntownFragment.newInstance(this, downTownTransactionList);
        } else {
            llDtTotal.setVisibility(View.GONE);
        }

        // The bottom info layout is used only when both groups are present. Otherwise the top info
        // icon is shown.
        if(airportTransactionList.size()!= 0 && downTownTransactionList.size()!=0){
            ivInfoTop.setVisibility(View.GONE);
            llinfoBottom.setVisibility(View.VISIBLE);
        } else {
            ivInfoTop.setVisibility(View.VISIBLE);
            llinfoBottom.setVisibility(View.GONE);
        }

        ivInfoTop.setOnClickListener(this);
        llinfoBottom.setOnClickListener(this);
        // Runs onClick for the info icon, so the eTRS info dialog opens as soon as the screen
        // starts, whichever info view is visible.
        ivInfoTop.performClick();

        // Replaces the adapter created earlier; only this instance is attached to the pager.
        adapter = new TabAdapter(getSupportFragmentManager());
        // ViewPager raises values below 1 to its default of one offscreen page, so the
        // neighbouring tab is still kept.
        viewPager.setOffscreenPageLimit(0);
        if(airportFragment != null) {
            // Airport is added first, so downtown is at position 1 only when both groups exist.
            // When only downtown exists, it sits at position 0 and never sets hasOpenDTRefund.
            adapter.addFragment(airportFragment, String.format(getString(R.string.mco_airport_refund_with_counts), "" + airportTransactionList.size()));
        }
        if(downtownFragment != null) {
            adapter.addFragment(downtownFragment, String.format(getString(R.string.mco_downtown_refund_with_counts), "" + downTownTransactionList.size()));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Checks the current position rather than the tab argument. Position 1 is
                        // reachable only with two tabs.
                        if(tabLayout.getSelectedTabPosition() == 1){
                            hasOpenDTRefund = true;
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
    }

    /**
     * Clears transactionList, shows a loading message and posts the ticket-list request with
     * per_page and page both 0 and the stored user token as a header. The reply only ends the
     * loading message in the callbacks below.
     */
    private void downloadTicket(int page) {
        transactionList = new ArrayList<>();
        showLoading(getString(R.string.loading));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("per_page", 0);
        map.put("page", 0);
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_LIST_TICKET), map);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }


    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
        // The URL comparison ignores case. The loading message was already hidden on the line
        // above for every successful response.
        if (APIConstants.getApi(APIConstants.API_GET_LIST_TICKET).equalsIgnoreCase(response.getRequest().getUrl())) {
            hideMessage();
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        super.onNetworkResponseError(response, error);
        // For CODE_EXPIRED_TOKEN the loading message is left showing. Any other code hides it.
        if (response.getCode() != AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
            hideMessage();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i of one always matches index i
     * of the other.
     */
    class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added earlier rather than building a new fragment.
            return mFragmentList.get(position);
        }

        /**
         * The order of addFragment calls sets the tab order.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            boolean hasSelectDTRefund = false;
            boolean hasSelectAirportRefund = false;

            // Show the downtown tab once before continuing when both kinds are present
            if(!hasOpenDTRefund  && (downTownTransactionList.size()>0 && airportTransactionList.size()>0)){
                // Selecting the tab fires onTabSelected, which sets hasOpenDTRefund. The next
                // press then goes on to the selection check; this press does nothing more.
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else {
                // The whole list is scanned, so a selection in either tab counts.
                for (int i = 0; i < transactionList.size(); i++) {
                    if (transactionList.get(i).isSelect()) {
                        if (transactionList.get(i).isEarlyRefund()) {
                            hasSelectDTRefund = true;
                        } else {
                            hasSelectAirportRefund = true;
                        }
                    }
                }
                if (hasSelectDTRefund || hasSelectAirportRefund) {
                    // Downtown-only selections need confirmation. OK starts the zone check only
                    // when the list is non-empty, and Cancel just closes the dialog.
                    if(hasSelectDTRefund && !hasSelectAirportRefund){
                        showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.confirm_process_refund), -1,
                                DialogButton.newInstance(getString(R.string.btn_cancel), null),
                                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(transactionList.size()>0){
                                            checkWifiAndLocation();
                                        }
                                    }
                                }));
                    } else {
                        // Any airport selection, alone or mixed, sends the full list rather than
                        // only the selected entries, along with the response's ids hash.
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("transactionList", transactionList);
                        bundle.putString("transactionIdsHash", mcoSearchResponse.getTransactionIdsHash());
                        openMCORefundMethod(bundle);
                    }
                } else {
                    // With nothing selected, a warning shows and its OK does nothing else.
                    showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.no_transaction), R.drawable.alert,
                            DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }));
                }
            }
        } else if (view.getId() == R.id.ivInfoTop || view.getId()== R.id.llinfoBottom) {
            // Both info views open the same eTRS message.
            showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.etrs_message), -1, null);
        }
    }

    /**
     * Shows loading, then asks the helper whether the device is in a refund zone. Inside the zone,
     * stamping starts with the airside flag and the loading message is left up. Outside, the
     * loading message is hidden and the not-in-zone prompt is shown.
     */
    public void checkWifiAndLocation() {
        showLoading();
        wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
            @Override
            public void insideRefundZone(boolean isAtAirside) {
                stampTransaction(isAtAirside);
            }

            @Override
            public void outSideRefundZone() {
                hideMessage();
                promptAlertNotInZone();
            }
        });
    }

    /**
     * Stamps the full transaction list with the response's ids hash and the "DTRO" code. Each of
     * the three callbacks hides loading first, then either opens the summary or shows the error.
     */
    public void stampTransaction(final boolean isAtAirSide) {
        showLoading();
        stampHelper.stampTransaction(transactionList, mcoSearchResponse.getTransactionIdsHash(), "DTRO", new StampHelper.StampSuccessCallBack() {
            @Override
            public void onStampSuccess(MCOClaimSummaryModel mcoClaimSummary, ArrayList<MCOSummaryCRA> cras, HashMap<String, ArrayList<MCOSummaryTransactionModel>> hashMap) {
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putParcelable("claimSummary", mcoClaimSummary);
                bundle.putParcelableArrayList("cras", cras);
                // The per-CRA map goes in as a Serializable, which HashMap is.
                bundle.putSerializable("craTransaction", hashMap);
                bundle.putBoolean("isAtAirside", isAtAirSide);
                // The refund method is fixed to cash for this path, and the summary is opened with
                // true.
                bundle.putString("refundMethod", "cash");
                openMCOSummary(bundle, true);
            }

            @Override
            public void onFail(String errMsg) {
                hideLoading();
                showAlertWithIconDialog(getString(R.string.title_warning), errMsg, -1,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }));
            }

            @Override
            public void onCustomInspection() {
                // For custom inspection, the summary opens with false and only the airside flag,
                // without a claim summary or CRA data.
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAtAirside", isAtAirSide);
                openMCOSummary(bundle, false);
            }
        });
    }
}
