/*
 * Uploads locally recorded data to the server when the system sync framework calls onPerformSync.
 * It sends three batches in turn: the current user's shopping items changed since the last
 * successful sync, mall visits not yet sent, and finished beacon detections not yet sent. Each
 * upload builds a JSON array, records the models it used in a list field, and enqueues the request
 * without waiting. Responses with code 0 reach onNetworkResponseSuccess, which identifies the
 * upload by its request URL and marks, saves or deletes those same models. Any other code goes to
 * onNetworkResponseError.
 */
package com.galtenia.touregopublic.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.database.fields.MallVisitedField;
import com.galtenia.model.BeaconDetectModel;
import com.galtenia.model.MallVisitedModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter implements RestClientHandler {
    private final String TAG = "SyncAdapter";
    private ContentResolver mContentResolver;
    


	/**
	 * Filled by loadBeaconDetected before an upload and walked again by the beacon response
	 * handler. Both use this list as their lock.
	 */
	private ArrayList<BeaconDetectModel> beaconDetectModels= new ArrayList<BeaconDetectModel>();
	/**
	 * Filled by loadMallVisited before an upload and walked again by the mall response handler
	 * under the same lock.
	 */
	private ArrayList<MallVisitedModel> mallVisitedModels= new ArrayList<MallVisitedModel>();
	/**
	 * Holds the uploaded shopping items in the order their JSON objects were added. The response
	 * handler pairs entry i of the reply with entry i here.
	 */
	private ArrayList<ShoppingItemModel> allShoppingItemModels= new ArrayList<ShoppingItemModel>();
    
    
    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContentResolver = context.getContentResolver();
    }
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContentResolver = context.getContentResolver();
    }
    @Override 
    /* This is the method that the OS will call when the sync service is run */
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    	Log.i("onPerformSync", syncResult.toDebugString());
    	syncDataToServer();
    	syncMallVisitedToServer();
    	syncBeaconDetectedToServer();
    }
	/**
	 * Builds one multipart request that holds the item JSON and the local image files, enqueues
	 * it, and records the attempt time.
	 */
	public void syncDataToServer() {

		long lastSyncAttempt = PrefUtil.getLastShoppingListSycnTime(getContext());
    	// Throttle: skips the run if the last attempt was under 2 × 60 × 1000 = 120,000 ms ago.
    	// For example, a call 90 seconds after the previous attempt sends nothing.
    	if (System.currentTimeMillis() - lastSyncAttempt < (2 * 60 * 1000))
			return;
		NetworkJsonSyncRequest request = null;
		
		request = new NetworkJsonSyncRequest(APIConstants.getApi(APIConstants.API_SYNC_MY_SHOPPING_LIST_TO_SERVER));
		// Cleared so that response indices match only the items in this upload.
		allShoppingItemModels.clear();
		
		JSONArray jsonArray_Data = new JSONArray();
    	ArrayList<UserModel> allUsers = UserHandler.getInstance(GalteniaPublicApplication.getContext()).getAllData(null, null);
    	ArrayList<String> allImageNames = new ArrayList<String>();
    	UserModel currenUser = UserHandler.getInstance(getContext())
				.getCurrentUser();
    	long lastSyncUpdated = PrefUtil.getLastShoppingListSycnSuccessTime(getContext());
    	for(UserModel user : allUsers){
    		// Of all stored users, only those whose server id matches the current user's are
    		// uploaded.
    		if(user.getServerId() != currenUser.getServerId())
    			continue;
    		ArrayList<ShoppingItemModel> allItems = ShoppingItemHandler.getInstance(getContext()).getAllShoppingItemIncDeletedForUser(String.valueOf(user.getServerId()));
    		for(ShoppingItemModel item : allItems){
    			// Items last updated before the last successful sync are skipped. An item with
    			// exactly that timestamp is sent again.
    			if(item.getLastUpdate() < lastSyncUpdated)
    				continue;
    			// Added before its JSON is built, and the object is put in the array even if
    			// building it throws. This keeps list index and array index aligned.
    			allShoppingItemModels.add(item);
    			JSONObject itemObj = new JSONObject();
    			try {
    				
    				// Items without a server id are sent with an empty item_id.
    				if(item.getServerId() != null)
    					itemObj.put("item_id",item.getServerId());
    				else
    					itemObj.put("item_id","");
					
					// Millisecond timestamps are sent as whole seconds, e.g. 1,500,000,000,123 ms
					// becomes 1,500,000,000.
					itemObj.put("createdDate",item.getCreatedDate()/1000);
					itemObj.put("lastUpdatedDate",item.getLastUpdate() /1000L);
					
					itemObj.put("itemName",item.getItemName());
					// A brand id other than empty or "0" is sent with an empty brand name.
					// Otherwise the brand name is sent (JSON null when absent) with an empty id.
					if(item.getItemBrandId() != null && !TextUtils.isEmpty(item.getItemBrandId()) && !item.getItemBrandId().equals("0"))
					{
						itemObj.put("itemBrand","");
	    				itemObj.put("itemBrandId",item.getItemBrandId());
					}
					
					else
					{
						Object brand = item.getItemBrand();
	    				if(brand == null)
	    					brand = JSONObject.NULL;
	    				itemObj.put("itemBrand",brand);
	    				itemObj.put("itemBrandId","");
					}
					itemObj.put("itemCategory",item.getItemCategory());
					
					ArrayList<String> imageNameArray = item.getImageNameArray();
					JSONArray imageJson = new JSONArray(imageNameArray);

					// List fields are sent as JSON-encoded strings rather than nested arrays, e.g.
					// ["a.jpg"] is sent as the string "[\"a.jpg\"]".
					itemObj.put("itemImages",imageJson.toString());
					itemObj.put("notes",item.getNotes());
					itemObj.put("quantity",item.getQuantity());
					itemObj.put("recipientById",new JSONArray().toString());
					JSONArray RecipientText = new JSONArray(item.getRecipientArrayToUpload());
					itemObj.put("recipientByText",RecipientText.toString());
					JSONArray outletsArray = new JSONArray(item.getOutletIdArray());
					itemObj.put("recommendedOutletId",outletsArray.toString());
					itemObj.put("status",item.getStatus());
					itemObj.put("user_id",user.getServerId());
					itemObj.put("country","SGP");
					// Image names from every item are collected here for the file parts added
					// below.
					if(imageNameArray != null && !imageNameArray.isEmpty())
						allImageNames.addAll(imageNameArray);
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
    			jsonArray_Data.put(itemObj);
    		}
    	}

		request.addHeader("USER-TOKEN",  PrefUtil.getUserToken(getContext()));
		request.addParam("data", jsonArray_Data);

		for (int i = 0; i < allImageNames.size(); i++) {
			String b = allImageNames.get(i);
			// remote images are already on the server; only local files are uploaded
			if(b.contains("http://") || b.contains("https://"))
				continue;

			request.setFileToUpload(String.format("%s[%d]","images", i),
					FileUtil.getFile(b,AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER));
			

		}
		// Sent even when no item qualified, unlike the other two uploads, which only send when
		// their array is non-empty.
		makeNetworkRequest(request);
		// Records the attempt as soon as the request is enqueued, whatever its outcome. The
		// success time is set separately in the response handler.
		PrefUtil.setLastShoppingListSyncTime(getContext());
	}
	public void syncBeaconDetectedToServer() {

		NetworkJsonSyncRequest request = null;
		// The URL constant is used as it is, without getApi, and the response handler compares
		// against that same raw constant.
		request = new NetworkJsonSyncRequest(APIConstants.API_SYNC_BEACON_DETECT_TO_SERVER);
		JSONArray jsonArray_Data = new JSONArray();
		loadBeaconDetected();
		for (BeaconDetectModel model : beaconDetectModels) {
			// Only detections that have ended (end > 0) and are still unsent (status 0) are
			// uploaded. The response handler applies the same filter.
			if(model.getEnd() <= 0 || model.getStatus() != 0)
				continue;
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("mobile_id", model.getDeviceid());
				jsonObj.put("user_id", model.getUserid());
				jsonObj.put("uuid", model.getUuid());
				jsonObj.put("major", model.getMajor());
				jsonObj.put("minor", model.getMinor());
				jsonObj.put("start", model.getStart() / 1000L);
				jsonObj.put("end", model.getEnd() / 1000L);
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			jsonArray_Data.put(jsonObj);
		}
		// The request goes out only when at least one record qualifies.
		if(jsonArray_Data.length() > 0)
		{
			request.addParam("data", jsonArray_Data.toString());
			makeNetworkRequest(request);
		}
		
	}
	public void syncMallVisitedToServer() {
		NetworkJsonRequest request = null;
		// A plain NetworkJsonRequest, so this upload keeps that class's retry policy rather than
		// the 30-minute one.
		request = new NetworkJsonRequest(APIConstants.API_SYNC_MALL_VISITED_TO_SERVER);
		JSONArray jsonArray_Data = new JSONArray();
		loadMallVisited();
		for (MallVisitedModel model : mallVisitedModels) {
			// Status 0 marks a visit not yet sent; the success handler sets it to 1.
			if(model.getStatus() != 0)
				continue;
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("start",model.getStart()/1000);
				jsonObj.put("end", model.getEnd()/1000);
				jsonObj.put("mall_id", model.getMallid());
				// The device id comes from preferences here, while beacon records carry their own
				// device id.
				jsonObj.put("mobile_id", PrefUtil.getDeviceId(getContext()));
				jsonObj.put("user_id", model.getUserid());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			jsonArray_Data.put(jsonObj);
		}
		if(jsonArray_Data.length() > 0)
		{
			request.addParam("data", jsonArray_Data);
			makeNetworkRequest(request);
		}
	}
	private void loadMallVisited(){
		Cursor cursor = getContext().getContentResolver().query(AbstractProvider.getUri(MallVisitedField.TABLE_NAME), null, null, null, null);
		if (cursor != null) cursor.moveToFirst(); // the loop below reads from the current row on
		// A null cursor leaves the list empty. The cursor is closed once the loop ends.
		synchronized (mallVisitedModels) {
			// The lock is the one the response handler holds while it walks this list, so a reload
			// and a status update do not interleave.
			mallVisitedModels.clear();
			while (cursor != null && !cursor.isAfterLast()) {
				MallVisitedModel model = new MallVisitedModel(cursor);
				mallVisitedModels.add(model);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
	}
	/**
	 * Loads every row of the BeaconDetect table into beaconDetectModels, in the same way
	 * loadMallVisited does for visits.
	 */
	private void loadBeaconDetected(){
		Cursor cursor = getContext().getContentResolver().query(AbstractProvider.getUri("BeaconDetect"), null, null, null, null);
		if (cursor != null) cursor.moveToFirst(); // the loop below reads from the current row on
		synchronized (beaconDetectModels) {
			beaconDetectModels.clear();
			while (cursor != null && !cursor.isAfterLast()) {
				BeaconDetectModel model = new BeaconDetectModel(cursor);
				beaconDetectModels.add(model);
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
	}

	@Override
	public void onNetworkConnectionError(VolleyError error) {
		// Connection failures are only printed. The records keep status 0, so they qualify again
		// on the next sync.
		error.printStackTrace();
		
	}
	@Override
	public void onNetworkResponseError(NetworkJsonResponse response,
			RestClientException ex) {
		ex.printStackTrace();
		Log.e(TAG, response.getMessage());
	}
	/**
	 * Tells the three uploads apart by comparing the request URL, ignoring case, with the URL each
	 * upload used.
	 */
	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse response) {
		
		// Built with getApi, matching how syncDataToServer built its request URL.
		if(response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_SYNC_MY_SHOPPING_LIST_TO_SERVER))){
			try{
				// Stored before the reply is parsed, so on the next run items updated before this
				// moment are not re-sent, even if parsing below throws.
				PrefUtil.setLastShoppingListSyncSuccessTime(getContext());
				JSONObject jsonObject = response.getJsonObjectData();
				if(jsonObject != null)
				{
					JSONArray jsonArray = jsonObject.getJSONArray("shopping_list");
					if(jsonArray != null && jsonArray.length() > 0)
					{
						// response items come back in the same order as the uploaded items
						for(int i = 0;i<jsonArray.length();i++)
						{
							JSONObject jsonObject1 = jsonArray.getJSONObject(i).getJSONObject("item");
							// The reply must have no more entries than were uploaded. An extra
							// entry throws IndexOutOfBoundsException, which the catch below
							// absorbs.
							ShoppingItemModel shoppingItemModel = allShoppingItemModels.get(i);
							shoppingItemModel.setServerId(jsonObject1.getString("id"));
							JSONArray photos = new JSONArray();
							// A missing or "[]" photos value keeps the local image names. A
							// non-empty list replaces them with the returned names.
							String imageStr = jsonObject1.optString("photos");
							if(imageStr != null && !imageStr.equals("[]"))
								photos = new JSONArray(imageStr);
						
							if(photos.length() > 0)
							{
								shoppingItemModel.clearImage();
								for(int j = 0;j<photos.length();j++){
									shoppingItemModel.addImage(photos.optString(j));
									
								}
							}
							// Persists the server id, and any replaced images, so later syncs send
							// this item's server id instead of an empty one.
							shoppingItemModel.save(getContext());
						}
					}
				
				}
			}
			catch(Exception e)	{
				// Any exception stops the loop; items already saved stay saved.
				e.printStackTrace();
			}

		}
		else if(response.getRequest().getUrl().equalsIgnoreCase(APIConstants.API_SYNC_MALL_VISITED_TO_SERVER)){
			synchronized (mallVisitedModels) {
			for(MallVisitedModel model : mallVisitedModels){
				if(model.getStatus() != 0)
					continue;
				model.setStatus(1);
				// The start date is compared with today by year, month and day in the device's
				// default time zone. A visit from yesterday is deleted even if it ended minutes
				// ago.
				Calendar cal1 = Calendar.getInstance();
				cal1.setTimeInMillis(model.getStart());
				Calendar cal2 = Calendar.getInstance();

				// keep today's visits, drop older ones once synced
				if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))
				{
					model.save(this.getContext());
				}
				else
				{
					model.delete(this.getContext());
				}
			}	
			}
		}
		else if(response.getRequest().getUrl().equalsIgnoreCase(APIConstants.API_SYNC_BEACON_DETECT_TO_SERVER)){
			synchronized (beaconDetectModels) {
			for(BeaconDetectModel model : beaconDetectModels){
				if(model.getEnd() <= 0 || model.getStatus() != 0)
					continue;
				model.setStatus(1);
				// 24 × 3600 × 1000 = 86,400,000 ms. A detection last updated more than a day ago
				// is deleted; otherwise it is saved with status 1.
				if ((System.currentTimeMillis() - model.getLastUpdate()) > 24 * 3600 * 1000) {
					model.delete(this.getContext());
				} else {
					model.save(this.getContext());
				}
			}
			}

		}
		
	}
	@Override
	public void makeNetworkRequest(AbstractNetworkRequest request) {
		// Every upload routes its replies to the two listener fields of this instance, which feed
		// the handlers above.
		NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, volleyListener,
                volleyErrorListener);
	}
	/**
	 * Code 0 means success. Any other code is turned into a RestClientException that carries the
	 * server's code and message.
	 */
	protected void checkNetworkJsonResponse(NetworkJsonResponse networkJsonResponse) throws RestClientException {
		if (networkJsonResponse.getCode() != 0) {
        	throw new RestClientException(networkJsonResponse.getCode(), networkJsonResponse.getMessage());
        }
		
	}
	private final Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            
        	// Volley-level failures, where no parsed response exists, go straight to the
        	// connection-error handler.
        	onNetworkConnectionError(volleyError);
        }
    };

    
    
    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
        @Override
        public void onResponse(NetworkJsonResponse response) {
            
            try {
                // The code check must run first, so a reply with a non-zero code never reaches the
                // success handler.
                checkNetworkJsonResponse(response);
                
                onNetworkResponseSuccess(response);
            } catch (RestClientException ex) {
                onNetworkResponseError(response, ex);
            }
        }
    };
	

}
