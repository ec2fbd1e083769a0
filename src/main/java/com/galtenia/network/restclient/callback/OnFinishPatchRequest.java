package com.galtenia.network.restclient.callback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Class Used To know When Patch Request Complete
 * 
 */
public interface OnFinishPatchRequest {
    
    /**
     * When Patch Request complete do something on Main Thread here.
     * 
     * @param isSuccess true if no request in the patch failed
     * @param response the responses of the patch requests
     */
    public void onComplete(boolean isSuccess,HashMap<Request<?>, Response<?>> response);
    
    
    /**
     * When Patch Error and some or all Request Error you can handle Patch Here
     * 
     * @param errorList the errors of the failed patch requests
     */
    public void onError(HashMap<Request<?>, VolleyError> errorList);

}
