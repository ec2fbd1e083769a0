/*
 * Uploads all locally stored draft tickets, their receipts and receipt images to the server when
 * the broadcast arrives while a Wi-Fi or mobile network is active and a user id is stored.
 * onReceive reads the draft tickets, collects every receipt image file and prints each ticket to
 * JSON, then hands the payload and files to uploadReceipt. uploadReceipt sends one multipart
 * request with the JSON under "data" and the files as indexed "images[i]" parts. On a zero
 * response code the returned tickets are saved locally and draft images deleted. On any other code
 * the current activity shows the message, and pressing OK discards all draft data.
 */
package com.galtenia.touregopublic.receipt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.operator.JsonPrinter;
import com.galtenia.modelresponse.ReceiptResponseModel;
import com.galtenia.modelresponse.TicketResponseModel;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadReceiptReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // getActiveNetworkInfo returns null when no network is active, which the next check
        // handles.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Both an active network and a non-empty stored user id are required, otherwise the
        // broadcast does nothing.
        if (networkInfo != null && !TextUtils.isEmpty(PrefUtil.getUserId(context))) {
            int networkType = networkInfo.getType();
            // Only Wi-Fi and mobile connections go on; any other network type skips the upload.
            if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_MOBILE) {

                ArrayList<EtrsTicketModel> etrsTicketModelArrayList = EtrsTicketHandler.getInstance(context).getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT);
                // With no draft tickets no request is made at all.
                if (etrsTicketModelArrayList == null || etrsTicketModelArrayList.size() == 0) return;

                ArrayList<File> photos = new ArrayList<>();
                ArrayList<ReceiptModel> receiptModelArrayList = new ArrayList<>();
                // Receipts of all draft tickets are merged into one list; a ticket whose
                // getAllReceipt returns null adds nothing.
                for (EtrsTicketModel aModel : etrsTicketModelArrayList) {
                    ArrayList<ReceiptModel> receiptModels = aModel.getAllReceipt(context);
                    if (receiptModels != null) {
                        receiptModelArrayList.addAll(receiptModels);
                    }
                }

                // Image paths of every receipt become one flat File list in receipt order, and
                // that order sets the images[i] index each file is sent under.
                for (ReceiptModel receiptModel : receiptModelArrayList) {
                    ImageContainerManager imageContainerManager = new ImageContainerManager(receiptModel, context);
                    while (imageContainerManager.hasNext()) {
                        String imagePath = imageContainerManager.next();
                        File outputFile = FileUtil.getFile(imagePath);
                        photos.add(outputFile);
                    }
                }

                JSONObject jsonObject;
                try {
                    JSONArray arrayTicket = new JSONArray();
                    for (EtrsTicketModel aModel : etrsTicketModelArrayList) {
                        // A ticket whose printed array is empty is left out of the payload, but
                        // its images were already added to photos above.
                        JSONArray jsonArray = new JsonPrinter().execute(context, aModel);
                        if (jsonArray.length() > 0) {
                            jsonObject = new JSONObject();
                            // Each payload entry has the form {"ticket_info": [...]}, so "data" is
                            // a JSON array of such objects.
                            jsonObject.put("ticket_info", jsonArray);
                            arrayTicket.put(jsonObject);
                        }
                    }
                    uploadReceipt(context, arrayTicket.toString(), photos);

                } catch (JSONException e) {
                    // On a JSONException nothing is sent and no drafts are touched, so the next
                    // broadcast builds the payload again.
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Builds the multipart request with the user token header, a fixed Accept-Language and the
     * JSON string, attaches the files, and handles the outcome in the listeners below.
     */
    private void uploadReceipt(final Context context, String data, final ArrayList<File> imageFiles) {

        String api = APIConstants.getApi(APIConstants.API_ADD_LIST_RECEIPT);

        NetworkMultipartRequest request = new NetworkMultipartRequest(api);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(context))
                .addHeader("Accept-Language", "en-US,en;q=0.8")
                .addParam("data", data);

        for (int i = 0; i < imageFiles.size(); ++i) {
            // Part names are built from the loop index, so three files go out as images[0],
            // images[1] and images[2].
            request.setFileToUpload(String.format("%s[%d]", "images", i), imageFiles.get(i));
        }

        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>() {
            @Override
            public void onResponse(NetworkJsonResponse response) {
                // Only code 0 is handled as success; any other code leads to the error dialog
                // branch.
                if (response.getCode() == 0) {
                    Type listType =
                            new TypeToken<ArrayList<TicketResponseModel>>() {
                            }.getType();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The "tickets" array of the response data is parsed by Gson into a list of
                    // TicketResponseModel.
                    ArrayList<TicketResponseModel> ticketArrayList =
                            gson.fromJson(response.getJsonObjectData().optJSONArray("tickets").toString(),
                                    listType);

                    // For each returned ticket only the first receipt of the first package of the
                    // first ticket info is read, and its receipt number finds the matching local
                    // ticket.
                    for (TicketResponseModel aModel : ticketArrayList) {
                        TicketResponseModel.TicketInfoResponseModel ticketInfoModel =
                                aModel.getTicketInfo().get(0);
                        TicketResponseModel.PackageModel packageModel =
                                ticketInfoModel.getPackages().get(0);
                        ReceiptResponseModel receiptModel =
                                packageModel.getReceipts().get(0);

                        String receiptNumber = receiptModel.getReceiptNumber();
                        EtrsTicketModel etrsTicketModel =
                                EtrsTicketHandler.getInstance(context)
                                        .getTicketContainReceiptNumber(receiptNumber);
                        // When a local ticket holds that receipt number, the response is saved
                        // with that ticket's id and cashier id; otherwise saveTicketModel stores
                        // it without them.
                        if (etrsTicketModel != null) {
                            aModel.saveTicketModelForAddTicket(context,
                                    etrsTicketModel.getId(), etrsTicketModel.getCashierId());
                        } else {
                            aModel.saveTicketModel(context);
                        }
                    }
                    // Draft images are deleted only after every returned ticket has been saved.
                    FileUtil.deleteDraftReceiptImage();
                } else {
                    // The dialog needs a current activity, cast to BaseFragmentActivity; when
                    // there is none, no message is shown and no draft data is removed.
                    final BaseFragmentActivity activity =
                            (BaseFragmentActivity)
                                    GalteniaPublicApplication.getInsance().getCurrentActivity();
                    if (activity != null) {
                        String errorMsg = response.getMessage();
                        activity.showError(errorMsg,
                                DialogButton.newInstance(activity.getString(R.string.ok),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Pressing OK deletes the draft images, then
                                                // re-reads the draft tickets at click time and
                                                // deletes each ticket's receipts before the ticket
                                                // itself.
                                                FileUtil.deleteDraftReceiptImage();
                                                ArrayList<EtrsTicketModel> etrsTicketModelArrayList = EtrsTicketHandler.getInstance(context).getAllTicketWithStatus(EtrsTicketModel.STATE.DRAFT);
                                                for (EtrsTicketModel aModel : etrsTicketModelArrayList) {
                                                    ArrayList<ReceiptModel>
                                                            allReceipt = aModel.getAllReceipt(activity);
                                                    if (allReceipt != null && allReceipt.size() > 0) {
                                                        for (ReceiptModel eModel : allReceipt) {
                                                            eModel.delete(activity);
                                                        }
                                                    }
                                                    aModel.delete(activity);
                                                }
                                            }
                                        }));
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A connection failure runs no code here, so all drafts stay stored for a later
            // broadcast.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
