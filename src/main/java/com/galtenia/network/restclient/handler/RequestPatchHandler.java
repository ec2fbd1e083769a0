package com.galtenia.network.restclient.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.network.restclient.callback.OnFinishPatchRequest;
import com.galtenia.network.restclient.callback.OnFinishPatchRequestAsync;
import com.galtenia.network.restclient.callback.OnPatchRequestItemDelivery;
import com.galtenia.network.restclient.request.FormDataRequest;
import com.galtenia.network.restclient.request.JsonRequest;
import com.galtenia.network.restclient.request.RequestBuilder;
import com.galtenia.network.restclient.support.RMLExecutorDelivery;
import com.galtenia.network.restclient.support.RMLVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runs a batch ("patch") of requests keyed by URL. Each finished request is removed from the map,
 * and the completion callbacks fire when the map becomes empty.
 */
public class RequestPatchHandler extends RequestHandler implements OnPatchRequestItemDelivery<Response<?>> {
    
    /**
     * Only set by the getPatch*RequestQueue methods. start() uses builder.requestQueue, which
     * create() takes from getPatchRequestQueue.
     */
    private RequestQueue mRequestQueue;
    private boolean isResponseAsAsync;
    private Builder builder;
    private HashMap<Request<?>, VolleyError> errorList = new HashMap<Request<?>, VolleyError>();
    private HashMap<Request<?>, Response<?>> responseList = new HashMap<Request<?>, Response<?>>();

    public static final class Builder extends RequestBuilder {

        private RequestQueue requestQueue;
        private Context context;
		/**
		 * Keyed by URL, so two requests with the same URL keep only the last one added.
		 */
		private HashMap<String, Request<?>> patch = new HashMap<String, Request<?>>();
        private OnFinishPatchRequest onPatchCompleted;
        private OnFinishPatchRequestAsync onAllRequestCompleteAsync;
        private boolean isResponseAsAsync;
        /**
         * Tag used by cancelQueue when the constructor gets an empty tag.
         */
        private String TAG = "RML_QUEUE_STACK";

        /**
         * 
         * @param tag the Tag that use in Queue and user cancel Patch call
         *            cancelQueue()
         * @see #cancelQueue()
         */
        public Builder(Context context, String tag) {
            if (!TextUtils.isEmpty(tag)) {
                TAG = tag;
            }
            this.context = context;
        }
        
        /**
         * Add The Request To Current Patch
         * @param request
         * @return
         */
        public final Builder addToPatch(Request<?> request) {
            patch.put(request.getUrl(), request);
            return this;
        }
        
        /**
         * Add All Request To Current Patch by ArrayList
         * @param request a ArrayList Contain #Request
         * @return
         */
        public final Builder addAllToPatch(ArrayList<Request<?>> request) {
            for (Request<?> requestChild : request) {
                patch.put(requestChild.getUrl(), requestChild);
            }
            return this;
        }
        
        /**
         * Get Release when all patch completed,#onComplete
         * @param listener 
         * @return
         */
        public final Builder addOnFinishPatchRequestListener(OnFinishPatchRequest listener){
        	onPatchCompleted = listener;
        	return this;
        }
        
        public final Builder addOnAllRequestASyncComplete(OnFinishPatchRequestAsync listener){
        	onAllRequestCompleteAsync = listener;
        	return this;
        }
        
		public final Builder shouldReturnResponseAsync(boolean isAsync) {
			isResponseAsAsync = isAsync;
			return this;
		}

        /**
         * Cancel Some Request
         * @param url
         * @return true if cancel success,false if cannot cancel
         */
        public final boolean cancelRequest(String url) {
            Request<?> request = patch.get(url);
            if (request == null)
                return false;
            // The error reaches the request's own listener before it is cancelled and dropped, so
            // the patch stops waiting for it.
            request.markDelivered();
            request.deliverError(new VolleyError("Cancel by user"));
            request.cancel();
            patch.remove(url);
            return true;
        }

        /**
         * Cancel By Tags
         */
        public final boolean cancelQueue() {
            try {
                // requestQueue is set only by create(). Before that this throws, and the call
                // returns false.
                requestQueue.cancelAll(TAG);
                return true;

            } catch (Exception e) {
                return false;
            }
        }

        public final RequestPatchHandler create() {
            // patch is always initialised, so in practice this rejects only an empty patch.
            if (patch == null || patch.isEmpty()) {
                throw new IllegalArgumentException(
                        "Cannot create patch without request!");
            }
            RequestPatchHandler req = new RequestPatchHandler(this,isResponseAsAsync);
            // The patch getter picks the delivery for the chosen mode, and the keystore for https.
            // start() registers the finish listener.
            if (isHttps() && getKeystoreResId() > 0 && getKeystorePassId() > 0) {
                requestQueue =req.getPatchRequestQueueForHttps(context, getKeystoreResId(), getKeystorePassId());
            } else {
                requestQueue =req.getPatchRequestQueue(context);
            }
            return req;
        }

    }
    
    /**
     * Patch Volley Request
     * 
     * @param builder the Builder that holds the patch requests and listeners
     * @param isAsync true if responses are returned asynchronously
     */
    public RequestPatchHandler(Builder builder,boolean isAsync) {
        this.builder = builder;
        this.isResponseAsAsync = isAsync;
    }

    /**
     * Start Request Patch
     */
    public void start() {
        if (builder == null) {
            throw new IllegalArgumentException("Cannot start Patch request without Initialize Builder");
        }
        if (builder.patch == null || builder.patch.isEmpty()) {
            throw new IllegalArgumentException("Cannot start empty Patch request");
        }
        Set<Map.Entry<String, Request<?>>> entries = builder.patch
                .entrySet();
        Iterator<Map.Entry<String, Request<?>>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Request<?>> entry = iter.next();
            Request<?> req = entry.getValue();
            builder.requestQueue.add(req);
        }
        // Requests are added first and the queue is started after.
        builder.requestQueue.start();
		if (isResponseAsAsync) {
			// onRequestFinished then reports completion on the queue's finish-listener path
			// instead of through the per-item callbacks.
			builder.requestQueue.addRequestFinishedListener(this);
		}
    }
    
    
    /**
     * Get a Volley Request Queue
     * @param context 
     * @return
     */
    protected final RequestQueue getPatchRequestQueue(Context context) {
        if (mRequestQueue == null) {
        	// Async mode uses default delivery. Otherwise results are posted on the main looper
        	// through RMLExecutorDelivery, with this handler as its target.
        	if(isResponseAsAsync){
        		 mRequestQueue = RMLVolley.newRequestQueue(context);
        	}else{
        		mRequestQueue = RMLVolley.newRequestQueue(context,new RMLExecutorDelivery(new Handler(Looper.getMainLooper()),this));
        	}
            
        }
        return mRequestQueue;
    }
    
    /**
     * Get a volley request queue for https
     * @param context
     * @return
     */
    protected final RequestQueue getPatchRequestQueueForHttps(Context context,int keyStoreResId,int keyStorePasswordId) {
        if (mRequestQueue == null) {
        	if(isResponseAsAsync){
        		mRequestQueue = RMLVolley.newRequestQueueForHttps(context,keyStoreResId,keyStorePasswordId);
        	}else{
        		mRequestQueue = RMLVolley.newRequestQueueForHttps(context,new RMLExecutorDelivery(new Handler(Looper.getMainLooper()),this),keyStoreResId,keyStorePasswordId);
        	}
        }
        return mRequestQueue;
    }

	/**
	 * Get Ready To use #FormDataRequest
	 * 
	 * @param request that Executing add to #RequestQueue
	 * @see FormDataRequest
	 * @see RequestQueue
	 * @see Request
	 */
	public void onRequestStart(FormDataRequest request) {
	}

	/**
	 * Get Ready To use #JsonRequest
	 * 
	 * @param request that Executing add to #RequestQueue
	 * @see JsonRequest
	 * @see RequestQueue
	 * @see Request
	 */
	public void onRequestStart(JsonRequest request) {
	}
	
	@Override
	public void onRequestFinished(Request<JSONObject> request) {
		// Removes by URL only while this exact request is still mapped, so a replaced or cancelled
		// request cannot remove another.
		if (builder.patch.containsValue(request)) {
			builder.patch.remove(request.getUrl());
		}
		if(builder.patch.isEmpty()&&builder.onAllRequestCompleteAsync!=null){
			builder.onAllRequestCompleteAsync.onCompleteAllRequest();
		}
		if(builder.patch.isEmpty()){
			builder.requestQueue.stop();
		}
	}


    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onRequestItemError(Request<?> request, VolleyError error) {
    	//can catch error here if some error occurs
    	if(builder.patch.containsValue(request)){
    		// Results are keyed by Request. The URL map only tracks what is still pending.
    		errorList.put(request, error);
    		builder.patch.remove(request.getUrl());
    	}
    	// When the last item arrives, onError is always called, even with an empty map, and then
    	// onComplete. Example: with 3 requests and 1 failure, onError gets 1 entry and onComplete
    	// gets (false, 2 responses).
    	if(builder.patch!=null&&builder.patch.isEmpty()&&builder.onPatchCompleted!=null){
    		builder.onPatchCompleted.onError(errorList);
    		builder.onPatchCompleted.onComplete(errorList.isEmpty(),responseList);
    	}
    	if(builder.patch!=null&&builder.patch.isEmpty()){
    		builder.requestQueue.stop();
    	}
    }

	@Override
	public void onRequestItemResponseRequest(Request<?> request, Response<?> response) {
		if(builder.patch.containsValue(request)){
			responseList.put(request, response);
			builder.patch.remove(request.getUrl());
		}
		// Same completion rule as the error path, so whichever item arrives last fires both
		// callbacks.
		if(builder.patch!=null&&builder.patch.isEmpty()&&builder.onPatchCompleted!=null){
			builder.onPatchCompleted.onError(errorList);
			builder.onPatchCompleted.onComplete(errorList.isEmpty(),responseList);
		}
		if(builder.patch!=null&&builder.patch.isEmpty()){
			builder.requestQueue.stop();
		}
	}
}
