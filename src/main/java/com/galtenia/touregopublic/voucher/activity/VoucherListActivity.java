/*
 * Lists the user's voucher campaigns by observing the view model's campaign list, filling a
 * RecyclerView with a fresh adapter on each non-empty update and opening the detail screen when a
 * row is tapped. Loading starts only when a user token is stored, so without one no request is
 * made and no loading indicator is shown.
 */
package com.galtenia.touregopublic.voucher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.voucher.VoucherViewModel;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

public class VoucherListActivity extends HasBackActivity implements RecyclerViewAdapter.Callback {

    /**
     * Bundle key for the tapped campaign; VoucherDetailActivity reads its extra back with the same
     * key.
     */
    public static String CAMPAIGN;

    private VoucherViewModel voucherViewModel;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.voucher_title));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        voucherViewModel = ViewModelProviders.of(this).get(VoucherViewModel.class);
        // The observer is registered before loading starts, and each update, empty or not, hides
        // the loading indicator shown below.
        voucherViewModel.getCampaignList().observe(this, new Observer<ArrayList<Campaign>>() {
            @Override
            public void onChanged(ArrayList<Campaign> campaigns) {
                hideLoading();
                // An empty list hides the RecyclerView and leaves any earlier adapter in place.
                if (campaigns.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    fillAdapter(campaigns);
                }
            }
        });

        String authToken = PrefUtil.getUserToken(this);
        if (!TextUtils.isEmpty(authToken)) {
            showLoading(getString(R.string.loading));
            voucherViewModel.loadCampaign(authToken);
        }
    }

    private void fillAdapter(ArrayList<Campaign> campaigns) {
        // The adapter keeps the list passed in, and this activity serves as its Callback.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, campaigns);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_voucher_list;
    }

    @Override
    protected boolean isHomeFooterState() {
        return false;
    }

    @Override
    protected boolean isMessageFooterState() {
        return false;
    }

    @Override
    public void onVoucherClick(Campaign campaign) {
        Log.i("voucher", "on voucher click " + campaign.name);
        Bundle bundle = new Bundle();
        bundle.putParcelable(CAMPAIGN, campaign);
        openVoucherDetail(bundle);
    }

    @Override
    protected boolean hasLeftButton() {
        return true;
    }
}
