package com.galtenia.commons.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

/**
 * Fragment twin of AbstractNetworkFragmentActivity: executes network requests and dispatches their
 * responses to the RestClientHandler callbacks. mActivity is the host, set in onAttach.
 */
public abstract class AbstractNetworkFragment extends Fragment implements RestClientHandler {

    protected FragmentActivity mActivity;

    private final Response.ErrorListener volleyError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onNetworkConnectionError(error);
        }
    };

    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
        @Override
        public void onResponse(NetworkJsonResponse response) {
            try {
                checkNetworkJsonResponse(response);
                onNetworkResponseSuccess(response);
            } catch (RestClientException e) {
                onNetworkResponseError(response, e);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void makeNetworkRequest(AbstractNetworkRequest request) {
        NetworkRequestExecutor.getInstance().execute(mActivity.getApplication(), request, volleyListener, volleyError);
    }

    /**
     * Any code other than 0 is an error and carries the server's code and message.
     *
     * @throws RestClientException the network response contains an error
     */
    protected void checkNetworkJsonResponse(NetworkJsonResponse response) throws RestClientException {
        if (response.getCode() != 0) {
            throw new RestClientException(response.getCode(), response.getMessage());
        }
    }
}
