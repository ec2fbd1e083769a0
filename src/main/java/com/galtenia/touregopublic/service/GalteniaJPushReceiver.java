/*
 * Handles JPush broadcasts by branching on the intent action. Registration saves the push ID,
 * posts it to the server for a logged-in user and announces completion over a local broadcast. A
 * received notification prefetches the article or ticket it names, rebroadcasts its bundle locally
 * and records its alert details in the "MyDialogShPref" preferences. An opened notification starts
 * the screen matching its payload. The two loader methods run asynchronous requests through the
 * shared executor and store what they parse, so that storage happens after onReceive has returned.
 */
package com.galtenia.touregopublic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.modelresponse.TicketResponseModel2;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.touregopublic.guide.activity.GuideDetailActivity;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.home.activity.VoucherListdetailed;
import com.galtenia.touregopublic.ticket.activity.EtrsTicketActivity;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each branch of onReceive keys off intent.getAction() and reads its data from the intent's extras
 * bundle; connection changes, rich-push callbacks and unknown actions are only logged.
 */
public class GalteniaJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before the action check, so the extras of every incoming broadcast are
		// walked and formatted for the log.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		Log.d(TAG, "[MyReceiver] getRegistrationID : " + JPushInterface.getRegistrationID(context));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			Log.d("devicetoken", "registration, registration id"+regId);
			//send the Registration Id to your server...
			PrefUtil.saveDeviceToken(context, regId);
			// Only a logged-in user has a USER-TOKEN to send with the upload; the ID was already
			// saved above either way, so it stays available locally.
			if(PrefUtil.isLogIn(context)){
				NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN));
				request.post().addHeader("USER-TOKEN", PrefUtil.getUserToken(context))
				.addParam("device_type", "android")
				.addParam("device_token", regId);
				
				// The request is asynchronous and both callbacks only log, so a failed upload is
				// not retried from here.
				NetworkRequestExecutor.getInstance()
				.execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>(){

					@Override
					public void onResponse(NetworkJsonResponse response) {
						MyLog.w(TAG, "save reg_id successfully : ");
					}
					
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.w(TAG, "error : "+error.getMessage());
					}
					
				});
				
			}

            //notify device token register complete
            Intent registerCompleteIntent = new Intent();
            // Sent whether or not the user is logged in and before the upload finishes, so
            // listeners learn only that a registration ID has arrived.
            registerCompleteIntent.setAction(REGISTER_DEVICE_TOKEN_COMPLETE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(registerCompleteIntent);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// processCustomMessage has an empty body, so custom messages have no effect beyond the
			// log line above.
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String type = bundle.getString("cn.jpush.android.NOTIFICATION_TYPE");
			Log.e("typetype",extras+"7");
			Log.d("typetype",type+"2");
			try {
				// If extras is not valid JSON, the JSONException skips only the prefetch; the
				// rebroadcast and the preference writes below still run.
				JSONObject jsonExtras = new JSONObject(extras);
				String action = jsonExtras.optString("action");
				// optString returns an empty string for a missing key, so a payload without
				// "action" falls to the ticket branch.
				if(action != null && action.equals("showArticle")){
					String articleId = jsonExtras.optString("articleId");
					loadArticleById(context, articleId);
				} else {
			    	// loadEtrsTicketBuId returns at once on an empty id, so a payload that is
			    	// neither an article nor a ticket triggers no request.
			    	String etrs_id = jsonExtras.optString("etrs_id");
			    	loadEtrsTicketBuId(context, etrs_id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Forwards the whole push bundle to in-app listeners registered for this action
			// string.
			Intent ir = new Intent("com.rainamker-labs.galtenia.notification");
			ir.putExtras(bundle);
			Log.d("typetype",bundle+"3");
			LocalBroadcastManager.getInstance(context).sendBroadcast(ir);

			if (bundle != null) {
				String alertMessage = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_ALERT);
				String title = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String str = bundle.getString(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA);
				int idd = bundle.getInt(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID);
				// The top-level "type" defaults to 0; only 0 and 1 lead to parsing the extras, and
				// any other value is stored unchanged with empty ids.
				int type1 = bundle.getInt("type",0);
				String articleId = "", ticketId = "";
				// Stays 5 unless the ticket branch overwrites it. Example: extras
				// {"etrs_id":"42","type":2} give type 2, ticket id "42" and showArticle 2, while
				// an article payload gives type 7 and leaves showArticle at 5.
				int shouwArticle = 5;
				// Both branches parse identically; the bundle type only decides whether parsing
				// happens at all.
				if (type1 == 0) {
					if (str != null) {
						try {
							JSONObject obj = new JSONObject(str);
							String action = obj.optString("action");
							if (action != null && action.equals("showArticle")) {
								articleId = obj.optString("articleId");
								type1 = 7;
							} else {
                                //recieve ticket notification
								ticketId = obj.optString("etrs_id");
                                // optInt yields 0 when "type" is missing or not numeric.
                                type1 = obj.optInt("type");
								shouwArticle = obj.optInt("type");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (type1 == 1) {
					if (str != null) {
						try {
							JSONObject obj = new JSONObject(str);
							String action = obj.optString("action");
							if (action != null && action.equals("showArticle")) {
								articleId = obj.optString("articleId");
								type1 = 7;
							} else {
								ticketId = obj.optString("etrs_id");
								type1 = obj.optInt("type");
								shouwArticle = obj.optInt("type");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Mode 0 is private mode. Each notification overwrites these keys, so only the
				// latest one's values survive, and apply() commits them asynchronously.
				SharedPreferences pref = context.getSharedPreferences("MyDialogShPref", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("dailog", 1);
				editor.putInt("type", type1);
				editor.putString("alertMessage", alertMessage);
				editor.putString("notificationArticleId", articleId);
				editor.putString("notificationTicketId", ticketId);
				editor.putInt("showArticle", shouwArticle);
				editor.apply();
			}

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");


			//打开自定义的Activity
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				// A NumberFormatException from the article id is caught together with JSON errors,
				// so either one leaves the notification opening nothing.
				JSONObject jsonExtras = new JSONObject(extras);
				String action = jsonExtras.optString("action");
				String etrs_id = jsonExtras.optString("etrs_id");
				String campaignId = jsonExtras.optString("campaign_id");
				// Payload type; 0 when absent. It is compared against the receipt codes below.
				int type = jsonExtras.optInt("type");
				Log.d("typetype",type+"6");
				Bundle b = new Bundle();
				Intent i = null;
				// The checks run in priority order: article, then etrs_id, then campaign_id, and
				// otherwise the home screen.
				if(action != null && action.equals("showArticle")){
					String articleId = jsonExtras.optString("articleId");
					// articleId must be a decimal integer; otherwise parseInt throws and
					// nothing is opened.
					b.putParcelable("ARTICLE_ITEM", ArticleHandler.getInstance(context).getArticleByServerId(Integer.parseInt(articleId)));
					// The article is looked up in local storage; the prefetch in the
					// notification-received branch may already have stored it.
					i = new Intent(context, GuideDetailActivity.class);
					i.putExtras(b);
					// NEW_TASK is needed because this starts an activity from a receiver context
					// rather than from an activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PrefUtil.setNewNotificationFlag(true);
					context.startActivity(i);
				} else if(!TextUtils.isEmpty(etrs_id)){
					//etrs notification
					if(type == NOTIFICATION_ADD_RECEIPT || type == NOTIFICATION_REPLACE_RECEIPT || type == NOTIFICATION_CANCEL_RECEIPT){
						// Add, replace and cancel codes open the ticket screen, but only add
						// passes the etrs_id; any other type with an etrs_id opens nothing.
						if(type == NOTIFICATION_ADD_RECEIPT){
							b.putString("etrs_id", etrs_id);
						}
						i = new Intent(context, EtrsTicketActivity.class);
						i.putExtras(b);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PrefUtil.setNewNotificationFlag(true);
						context.startActivity(i);
					}
				} else if(!TextUtils.isEmpty(campaignId)){
					int type1 = jsonExtras.optInt("type");
					String redirect_type = jsonExtras.optString("redirect_type");
					// This check and the redirect_type check below are independent, so a payload
					// with type 6 and redirect_type "5" starts the voucher screen twice. The
					// second start carries direct_goback instead of type "mine". Neither start
					// sets the new-notification flag.
					if (type1 == 6) {
						//if type would be 6 redirect into VoucherListdetailed page
						i = new Intent(context, VoucherListdetailed.class);
						i.putExtra("campainid", campaignId);	// voucher campaign id
						i.putExtra("type", "mine");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
					//if contain redirect_type parameter, check if its go back flag
					if (!TextUtils.isEmpty(redirect_type) && redirect_type.equals("5")) {
						i = new Intent(context, VoucherListdetailed.class);
						i.putExtra("campainid", campaignId);	// voucher campaign id
						i.putExtra("direct_goback", true);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				} else{
	    			// Fallback: the home screen receives the whole push bundle as extras.
	    			i = new Intent(context, HomeScreenActivity.class);
	    			i.putExtras(bundle);
	    			Log.d("typetype",bundle+"4");
	        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		PrefUtil.setNewNotificationFlag(true);
	        		context.startActivity(i);
    			}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Formats each key on its own line. The notification ID and the connection flag are read
		// with their typed getters, and the extra JSON is expanded one line per field.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is logged and skipped rather than parsed.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed extra JSON is logged and the loop moves on to the next key.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	/**
	 * Payload "type" codes for receipt notifications, checked in the notification-opened branch: 1
	 * add, 2 replace, 3 cancel.
	 */
	public static final int NOTIFICATION_ADD_RECEIPT = 1;
	public static final int NOTIFICATION_REPLACE_RECEIPT = 2;
	public static final int NOTIFICATION_CANCEL_RECEIPT = 3;

    /**
     * Action of the local broadcast sent once a registration ID has been received.
     */
    public static final String REGISTER_DEVICE_TOKEN_COMPLETE = "register_device_token_complete";

    /**
     * Fetches a ticket by id using the stored user token, parses the response data with Gson and
     * saves it through the model; an empty id makes no request.
     */
    private void loadEtrsTicketBuId(final Context context, final String ticket_id) {
        if (TextUtils.isEmpty(ticket_id)) {
            return;
        }
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_GET_TICKET_BY_ID));
        request.post().addHeader("USER-TOKEN", PrefUtil.getUserToken(context))
                .addParam("etrs_id", ticket_id);

        NetworkRequestExecutor.getInstance()
                .execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>() {
                    @Override
                    public void onResponse(NetworkJsonResponse response) {
                        JSONObject data = response.getJsonObjectData();
                        // A response without a data object is only logged, and nothing is saved.
                        if (data != null) {
                            // The anonymous TypeToken subclass captures the target type for Gson.
                            Type ticketResponseModelType = new TypeToken<TicketResponseModel2>(){}.getType();
                            TicketResponseModel2 ticketResponseModel = new GsonBuilder().create().fromJson(data.toString(), ticketResponseModelType);
                            ticketResponseModel.saveTicketModel(context);
                        } else {
                            MyLog.w(TAG, "error : notification is null");
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyLog.w(TAG, "error : " + error.getMessage());
                    }

                });
    }

    /**
     * Fetches an article by id without a user-token header, parses it into an ArticleItemModel and
     * inserts or updates it locally; an empty id makes no request.
     */
    private void loadArticleById(final Context context, String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_GET_ARTICLE_BY_ID));
        request.post().addParam("id", articleId);

        NetworkRequestExecutor.getInstance()
                .execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>() {
                    @Override
                    public void onResponse(NetworkJsonResponse response) {
                        JSONObject data = response.getJsonObjectData();
                        if (data != null) {
                            ArticleItemModel articleItem = ArticleItemModel.parseJson(data, context, false);
                            articleItem.insertOrUpdate(context);
                        } else {
                            // Missing data is logged, and no article is stored.
                            MyLog.w(TAG, "article : notification is null");
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyLog.w(TAG, "error : " + error.getMessage());
                    }

                });
    }
}
