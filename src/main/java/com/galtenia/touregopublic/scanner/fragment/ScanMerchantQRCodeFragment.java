/*
 * Reads a merchant QR code from the camera, attaches the decoded retailer and cashier to the
 * ticket's receipts, and uploads the ticket with its receipt images in one multipart request. The
 * ticket arrives through newInstance as a parcelable argument and is read back when the view is
 * built, which is also where continuous decoding starts. Each decode pauses the scanner. A bad
 * code shows a dialog whose OK button resumes scanning, while a good one sends the request and
 * leaves the outcome to the network callbacks. On success the local images are deleted and the
 * server's ticket is stored and opened; on a connection error the ticket goes back to draft and
 * the home page opens.
 */
package com.galtenia.touregopublic.scanner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.koushikdutta.async.future.FutureCallback;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.operator.JsonPrinter;
import com.galtenia.modelresponse.TicketResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans the merchant QR code and submits the ticket with its receipt images.
 */

public class ScanMerchantQRCodeFragment extends CustomViewFragment implements BarcodeCallback, FutureCallback<JsonObject> {
    private CompoundBarcodeView barcodeView;
    private EtrsTicketModel ticket;
    /**
     * Receipt image files collected across the ticket's receipts. Their order sets the images[i]
     * index in the upload, and onNetworkResponseSuccess deletes this same list.
     */
    List<File> files = new ArrayList<>();


    /**
     * The ticket is stored under the "data" key, which getContentView reads back, so the fragment
     * needs this argument bundle to build its view.
     */
    public static ScanMerchantQRCodeFragment newInstance(Context context, EtrsTicketModel ticket) {
        Bundle args = new Bundle();
        args.putParcelable("data", ticket);

        return (ScanMerchantQRCodeFragment) Fragment.instantiate(context, ScanMerchantQRCodeFragment.class.getName(), args);
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_merchant_qrcode, container, false);
        ticket = getArguments().getParcelable("data");
        barcodeView = (CompoundBarcodeView) v.findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText("");
        // Results arrive in barcodeResult for each decode until pause is called. onResume and
        // onPause also resume and pause the camera along with the fragment.
        barcodeView.decodeContinuous(this);
        return v;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.scan_merchant_qrcode);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing first stops further decodes while this one is handled. On this path, only the OK
        // button of the wrong-code dialog resumes scanning.
        barcodeView.pause();

        byte[] decoded;
        try {
            // A payload that is not valid Base64 makes decode throw, and that case is reported as
            // a wrong code instead of being parsed.
            decoded = Base64.decode(result.getText(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            displayWrongQRCode();
            return;
        }

        String formattedCode = new String(decoded);
        String[] codes = formattedCode.split("_");
        // The decoded text is split on underscores and only the last two segments are used, but at
        // least three are required. For example, "X_R1_C7" gives retailer R1 and cashier C7, while
        // "R1_C7" is rejected.
        if (codes.length >= 3) {
            String retailerUuid = codes[codes.length - 2];
            String cashierId = codes[codes.length - 1];

            // Each receipt gets the retailer id and is saved. Every image name the manager yields
            // is mapped to a local file and queued for upload.
            for (ReceiptModel receipt : ticket.getAllReceipt(mActivity)) {
                receipt.setRetailerId(retailerUuid);

                ImageContainerManager manager = new ImageContainerManager(receipt, mActivity);
                while (manager.hasNext()) {
                    String temp = manager.next();
                    File receiptImage = FileUtil.getReceiptImageLocal(temp);
                    files.add(receiptImage);
                }
                receipt.save(mActivity);
            }
            try {
                // The whole decoded string, not only the two extracted ids, is kept as the
                // ticket's QR content.
                ticket.setQrContent(formattedCode);
                ticket.setDateOfScan(System.currentTimeMillis());
                ticket.setCashierId(cashierId);

                // create add ticket request body
                JSONObject singleTicketPayload = new JSONObject();
                // JsonPrinter serializes the ticket, and the result is wrapped in a one-element
                // array, so the "data" parameter holds a list with this single ticket.
                singleTicketPayload.put("ticket_info", new JsonPrinter().execute(mActivity, ticket));

                JSONArray ticketsData = new JSONArray();
                ticketsData.put(singleTicketPayload);

                // Upload ticket to server
                NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_ADD_LIST_RECEIPT))
                        .addHeader("USER-TOKEN", PrefUtil.getUserToken(mActivity))
                        .addHeader("Accept-Language", "en-US,en;q=0.8")
                        .addParam("data", ticketsData.toString());

                for (int i = 0; i < files.size(); i++) {
                    // Files are sent as images[0], images[1] and so on, in the order they were
                    // collected.
                    String param = String.format("%s[%d]", "images", i);
                    request.setFileToUpload(param, files.get(i));
                }

                showLoading(mActivity.getString(R.string.loading));
                makeNetworkRequest(request);
            } catch (JSONException e) {
                e.printStackTrace();
                // If the payload cannot be built, no request is sent and the content is shown
                // again, while the scanner stays paused.
                showContent();
            }
        } else {
            displayWrongQRCode();
        }


    }

    private void displayWrongQRCode() {
        DialogButton rightButton = DialogButton.newInstance(mActivity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.resume();
            }
        });

        showMessage(mActivity.getString(R.string.scan_merchant_qr_code_wrong), null, rightButton);
    }
    private void displayError() {
        DialogButton rightButton = DialogButton.newInstance(mActivity.getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back to home
                ((BaseFragmentActivity) mActivity).openHomePage();
            }
        });

        showMessage(mActivity.getString(R.string.scan_merchant_qr_code_error), null, rightButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onDetach() {
        ((BaseFragmentActivity) mActivity).setFooterVisible(true);
        super.onDetach();
    }
    @Override
    public void onCompleted(Exception e, JsonObject result) {

    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        // A lost connection keeps the scan on the device: the ticket is set back to draft, its
        // receipts to pending, the ticket is saved, and OK on the warning returns to the home
        // page.
        hideMessage();

        // 修改卷狀態to DRAFT and update 所有圖片狀態
        ticket.setStatus(EtrsTicketModel.STATE.DRAFT);
        for (ReceiptModel receipt : ticket.getAllReceipt(mActivity)) {
            receipt.setStatus(ReceiptStatus.PENDING);
        }
        ticket.save(mActivity);
        DialogButton positiveButton = DialogButton.newInstance(mActivity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseFragmentActivity) mActivity).openHomePage();
            }
        });
        showMessage(getString(R.string.title_warning), mActivity.getString(R.string.add_ticket_no_connection_retry_later), positiveButton);
    }


    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        super.onNetworkResponseError(response, e);


    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();

        // Local images are removed as soon as a success response arrives and before its body is
        // read, so they are gone even if parsing below fails.
        FileUtil.deleteDraftReceiptImage(files);

        try {
            JSONArray addedTicketJSONArray = response.getJsonObjectData().optJSONArray("tickets");
            // Only the first returned ticket is used. A missing or empty "tickets" array leaves
            // the screen in place without navigating.
            if (addedTicketJSONArray != null && addedTicketJSONArray.length() > 0) {
                JSONObject addedTicketJSON = (JSONObject) addedTicketJSONArray.get(0);

                Type addTicketModelType = new TypeToken<TicketResponseModel>() {
                }.getType();
                TicketResponseModel ticketResponse = new GsonBuilder().serializeNulls().create().fromJson(addedTicketJSON.toString(), addTicketModelType);
                // The server's ticket is saved against the local ticket id and the cashier id from
                // the scanned code, and the saved model is the one that gets opened.
                EtrsTicketModel ticketModel = ticketResponse.saveTicketModelForAddTicket(mActivity, this.ticket.getId(), this.ticket.getCashierId());
                navigationController.openEtrsTicketAfterAdding(ticketModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError(getString(R.string.dialog_title_error), getString(R.string.common_alert_message_unknown_error), null);
        }
    }





    @Override
    protected boolean hasFooter() {
        // Reports that this screen has no footer. onDetach turns the activity footer back on when
        // the fragment leaves.
        return false;
    }
}
