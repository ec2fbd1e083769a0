/*
 * Loads the user's voucher campaigns and exposes them as LiveData. It falls back to the locally
 * stored voucher list when the device is offline or the request fails. loadCampaign either posts
 * the cached list at once or sends a JSON request carrying the user token. The Volley listeners
 * route the reply through checkNetworkJsonResponse, which turns any non-zero response code into an
 * error. On success the parsed campaigns replace the stored ones and are posted, while a failure
 * in parsing or saving posts an empty list.
 */
package com.galtenia.touregopublic.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.VoucherHandler;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.utils.NetworkUtil;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;

public class VoucherViewModel extends ViewModel implements RestClientHandler {

    /**
     * Observers get every outcome through this one stream: the cached list, the fresh list, or an
     * empty list.
     */
    private MutableLiveData<ArrayList<Campaign>> campaignList;
    private MutableLiveData<Exception> error;

    public VoucherViewModel() {
        campaignList = new MutableLiveData<>();
        error = new MutableLiveData<>();
    }

    public void loadCampaign(String userToken) {
        // When offline, no request is made and observers receive whatever VoucherHandler currently
        // holds.
        if (!NetworkUtil.hasNetwork(GalteniaPublicApplication.getContext())) {
            ArrayList<Campaign> voucherList = VoucherHandler.getInstance().getVoucherList();
            // postValue can be called from any thread and delivers the value on the main thread.
            campaignList.postValue(voucherList);
        } else {
            NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_GET_VOUCHER));
            // The token travels as the USER-TOKEN header, and the reply comes back through
            // volleyListener or volleyError.
            request.addHeader("USER-TOKEN", userToken);
            makeNetworkRequest(request);
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public LiveData<ArrayList<Campaign>> getCampaignList() {
        return campaignList;
    }

    public LiveData<Exception> getError() {
        return error;
    }



    /**
     * Volley Error Listener
     */
    private final Response.ErrorListener volleyError = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            VoucherViewModel.this.onNetworkConnectionError(error);
        }
    };

    /**
     * Volley Success Listener
     */
    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {

        @Override
        public void onResponse(NetworkJsonResponse response) {
            try {
                // A reply that arrives but carries a non-zero code is handled as an error, not a
                // success. For example, code 0 goes on to parsing, while code 3 goes to
                // onNetworkResponseError.
                VoucherViewModel.this.checkNetworkJsonResponse(response);
                VoucherViewModel.this.onNetworkResponseSuccess(response);
            } catch (RestClientException error) {
                VoucherViewModel.this.onNetworkResponseError(response, error);
            }
        }
    };

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // Connection failures and server error codes both fall back to the cached list, so
        // observers still get the last saved campaigns.
        ArrayList<Campaign> voucherList = VoucherHandler.getInstance().getVoucherList();
        campaignList.postValue(voucherList);
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        ArrayList<Campaign> voucherList = VoucherHandler.getInstance().getVoucherList();
        campaignList.postValue(voucherList);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        try {
            // A null result and an empty list both post an empty list. The stored vouchers are
            // deleted whenever items is non-null, so an empty reply also clears the cache.
            ArrayList<Campaign> items = Campaign.parseJsonArray(response.getJsonArrayData());

            if (items != null)
                VoucherHandler.getInstance(GalteniaPublicApplication.getContext()).deleteAll();

            if (items == null || items.size() <= 0) {
                campaignList.postValue(new ArrayList<Campaign>());
            } else {
                VoucherHandler.getInstance(GalteniaPublicApplication.getContext()).deleteAll();

                // Campaigns are saved one by one after the wipe, so the cache is rebuilt from this
                // reply.
                for (Campaign item : items)
                    item.save(GalteniaPublicApplication.getContext());

                campaignList.postValue(items);
            }


        } catch (Exception e) {
            // Any exception here posts an empty list, not the cached one. A save that fails
            // mid-loop can leave the cache only partly rebuilt.
            campaignList.postValue(new ArrayList<>());
            e.printStackTrace();
        }
    }

    @Override
    public void makeNetworkRequest(AbstractNetworkRequest request) {
        // Success and failure come back to volleyListener and volleyError, which forward to the
        // RestClientHandler methods above.
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, volleyListener, volleyError);
    }

    protected void checkNetworkJsonResponse(NetworkJsonResponse response) throws RestClientException {
        // Code 0 is the only success value. Any other code becomes a RestClientException carrying
        // the server's code and message.
        if (response.getCode() != 0)
            throw new RestClientException(response.getCode(), response.getMessage());
    }
}
