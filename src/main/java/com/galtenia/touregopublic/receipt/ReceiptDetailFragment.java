/*
 * Shows one receipt's merchant, time, amounts and category, and lets the user attach receipt
 * photos from the camera or an image picker. Each new photo is copied into app storage under a
 * name built from the receipt number and the current time, and added to the model.
 * ReceiptImageLoader then gathers the files and calls back onFinishLoadFiles, which uploads them
 * through Ion as a multipart edit request. The JSON reply reaches onCompleted, which on success
 * replaces the model's image list with the server's URLs, saves the model and rebuilds the photo
 * strip through setUpPhoto. The receipt passed in as the "data" argument is shared by all these
 * steps and changed in place.
 */
package com.galtenia.touregopublic.receipt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.GsonFutureBuilder;
import com.koushikdutta.ion.builder.MultipartBodyBuilder;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.operator.ReceiptImageLoader;
import com.galtenia.modelresponse.ImageResponseModel;
import com.galtenia.modelresponse.ReceiptResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.customui.ViewPagerForImageContainer;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptDetailFragment extends BaseFragment implements View.OnClickListener, ViewPagerForImageContainer.ImageContainerViewPagerListener, ReceiptImageLoader.ReceiptImageLoadingListener, FutureCallback<JsonObject> {
    /**
     * Fixed file the camera writes into; onActivityResult copies it to the receipt-specific name
     * and then deletes it.
     */
    private static String TEMPORARY_PHOTO_NAME = ReceiptDetailFragment.class.getName() + "_tempt.jpg";
    /**
     * Request codes that onActivityResult compares against to tell a camera result from a picker
     * result, so the two values must differ.
     */
    public static int REQUEST_TAKE_PHOTO = 10;
    public static int REQUEST_SELECT_FILE = 11;
    private ReceiptModel model;
    private TextView txtMerchantName;
    private TextView txtTime;
    private TextView txtSaleAmount;
    private TextView txtGSTAmount;
    private TextView txtItemCategory;
    private LinearLayout listImage;
    private ImageView btnAddPhoto;

    /**
     * The receipt travels as a Parcelable under "data", which onCreate reads back; passing it in
     * the arguments lets the framework recreate the fragment with the same receipt.
     */
    public static ReceiptDetailFragment newInstance(Context context, ReceiptModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", model);
        return (ReceiptDetailFragment) Fragment.instantiate(context, ReceiptDetailFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.model = getArguments().getParcelable("data");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancelled camera or picker, does nothing and starts
        // no upload.
        if (resultCode == Activity.RESULT_OK) {
            long time = new Date().getTime();
            // With receipt number R12 and time 1000 this gives R12_1000.jpg.
            String receiptImageName = model.getReceiptNumber() + "_" + time + ".jpg";
            if (requestCode == REQUEST_TAKE_PHOTO) {
                File fileTemp = FileUtil.getFile(TEMPORARY_PHOTO_NAME);
                FileUtil.copyFile(fileTemp, FileUtil.getFile(receiptImageName));
                fileTemp.delete();
                model.addImage(receiptImageName);
            } else if (requestCode == REQUEST_SELECT_FILE) {
                Uri uri = data.getData();
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column; with no cursor, no such column or no row, imagePath stays null and no
                // image is added, though the reload below still runs.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
                String imagePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (columnIndex != -1 && cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }

                if (imagePath != null && !imagePath.isEmpty()) {
                    String[] parts = imagePath.split("/");
                    // Takes the text after the last dot of the file name, e.g. IMG_1.png gives
                    // png.
                    String fileName = parts[parts.length - 1];
                    int dotIndex = fileName.lastIndexOf('.');
                    String file_extension = dotIndex >= 0 ? fileName.substring(dotIndex + 1) : "";
                    // Time is read again, so the name uses the moment of the copy rather than the
                    // moment the result arrived.
                    time = new Date().getTime();
                    File sourceFile = new File(imagePath);
                    // With receipt R12, time 1000 and IMG_1.png this gives R12_1000.png; a file
                    // name without a dot gives R12_1000.
                    receiptImageName = model.getReceiptNumber() + "_" + time + (file_extension.isEmpty() ? "" : "." + file_extension);
                    FileUtil.copyFile(sourceFile, FileUtil.getFile(receiptImageName));
                    model.addImage(receiptImageName);
                }
            }
            ((BaseFragmentActivity) mActivity).showLoading();
            new ReceiptImageLoader(mActivity, model, this).loadFile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setTitle(String.format("%s %s", getString(R.string.receipt), model.getReceiptNumber()));
        View rootView = inflater.inflate(R.layout.fragment_receipt_detail, container, false);
        // Consume touches so they don't reach views underneath this fragment
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        txtMerchantName = (TextView) rootView.findViewById(R.id.txt_merchant_name);
        txtTime = (TextView) rootView.findViewById(R.id.txt_time_issued);
        txtSaleAmount = (TextView) rootView.findViewById(R.id.txt_sale_amount);
        txtGSTAmount = (TextView) rootView.findViewById(R.id.txt_gst_amount);
        txtItemCategory = (TextView) rootView.findViewById(R.id.txt_category);
        listImage = (LinearLayout) rootView.findViewById(R.id.list_images);
        btnAddPhoto = (ImageView) rootView.findViewById(R.id.btn_add_photo);

        // The sale and GST values shown below both come from the model's calculatedValue for its
        // own amount.
        CalculatableModel.CalculatedValue value = model.calculatedValue(mActivity, model.getAmount());
        // Retailer and category are optional; when either is null its text view keeps the text
        // from the layout.
        if (model.getRetailerModel() != null) {
            txtMerchantName.setText(String.format("%s", model.getRetailerModel().getRetailerName()));
        }
        txtTime.setText(model.getTimeIssuedAsString());
        txtSaleAmount.setText(value.totalSale);
        txtGSTAmount.setText(value.gstAmount);
        if (model.getItemCategory(mActivity) != null) {
            txtItemCategory.setText(String.format("%s", model.getItemCategory(mActivity).getName()));
        }

        btnAddPhoto.setOnClickListener(this);
        setUpPhoto();

        return rootView;
    }

    private String getStringFormatCurrency() {
        return getString(R.string.sgd) + " %.2f";
    }

    private String getStringFormatCurrencyForGSTAmount() {
        return getString(R.string.sgd) + " %1$,.2f";
    }

    private void setUpPhoto() {
        // Removes children from the front until one remains; because the pager is always inserted
        // at index 0, this clears any earlier pager and keeps the trailing child.
        while (listImage.getChildCount() > 1) {
            listImage.removeViewAt(0);
        }
        if (model.getListImages() != null && !model.getListImages().isEmpty()) {
            // With images present the button gets weight 1 and is measured, so the pager created
            // next can copy its size.
            btnAddPhoto.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.f));
            btnAddPhoto.measure(0, 0);
            ViewPagerForImageContainer viewPagerForImageContainer = new ViewPagerForImageContainer(mActivity, model);
            viewPagerForImageContainer.setListener(this);
            // The pager is given the button's own LayoutParams object, so the width and height set
            // on the next two lines apply to both views.
            viewPagerForImageContainer.setLayoutParams(btnAddPhoto.getLayoutParams());
            viewPagerForImageContainer.getLayoutParams().width = btnAddPhoto.getMeasuredWidth();
            viewPagerForImageContainer.getLayoutParams().height = btnAddPhoto.getMeasuredHeight();
            listImage.addView(viewPagerForImageContainer, 0);
        } else {
            // Without images the button goes back to plain wrap-content with no weight.
            btnAddPhoto.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the add-photo button are handled.
        if (v.getId() == btnAddPhoto.getId()) {
            DialogButton dialogButtonCancel = DialogButton.newInstance(getString(R.string.cancel), null);
            DialogButton dialogButtonSelectFile = DialogButton.newInstance(getString(R.string.btn_select_file), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchChoosePictureFromGaleryIntent();
                }
            });
            DialogButton dialogButtonTakePhoto = DialogButton.newInstance(getString(R.string.take_photo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            // The dialog offers Cancel, which has no action, plus the picker and the camera.
            showMessage(null, getString(R.string.add_receipt_photo), dialogButtonCancel, dialogButtonSelectFile, dialogButtonTakePhoto);
        }
    }

    private void takePhoto() {
        // The camera intent is pointed at the temporary file; when no app can handle it,
        // resolveActivity returns null and nothing happens.
        Intent takePictureIntent = ImageUtil.cameraIntent(mActivity, FileUtil.getFile(TEMPORARY_PHOTO_NAME), false);
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityFromFragment(this, takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    private void dispatchChoosePictureFromGaleryIntent() {
        // A GET_CONTENT chooser is offered with a MediaStore pick intent as an extra initial
        // choice; either result returns with REQUEST_SELECT_FILE.
        Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureIntent.setType("image/*");

        Intent galeryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galeryIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(pictureIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{galeryIntent});

        mActivity.startActivityFromFragment(this, chooserIntent, REQUEST_SELECT_FILE);
    }

    @Override
    public void deleteItemViewPager(ImageContainerManager imageContainerManager, ViewPagerForImageContainer viewPager) {
        // When the last image is deleted, the manager and the model's list are both cleared; the
        // remaining set is then uploaded again and the strip rebuilt.
        if (imageContainerManager.count() == 1) {
            imageContainerManager.deleteAll();
            model.setListImages("");
        }
        ((BaseFragmentActivity) mActivity).showLoading();
        new ReceiptImageLoader(mActivity, model, this).loadFile();

        setUpPhoto();
    }

    @Override
    public void onFinishLoadFiles(ArrayList<File> listFile, ReceiptModel model) {
        // The model parameter shadows the field here. The request has a five-minute timeout, the
        // stored user token header and the receipt number.
        MultipartBodyBuilder multipartBodyBuilder = Ion.with(this)
                .load(APIConstants.getApi(APIConstants.API_EDIT_RECEIPT))
                .setTimeout(5 * 60 * 1000)
                .setHeader("USER-TOKEN", PrefUtil.getUserToken(mActivity))
                .setMultipartParameter("receiptNumber", model.getReceiptNumber());
        ArrayList<Part> mParts = new ArrayList<Part>();
        for (int i = 0; i < listFile.size(); i++) {
            // Parts are named images[0], images[1] and so on in list order; with no files only
            // receiptNumber is sent.
            String key = String.format("%s[%d]", "images", i);
            mParts.add(new FilePart(key, listFile.get(i)));
        }
        if (mParts.size() > 0) {
            multipartBodyBuilder.addMultipartParts(mParts);
        }
        ((GsonFutureBuilder) multipartBodyBuilder).asJsonObject().setCallback(this);
        showLoading(null);
    }

    @Override
    public void onCompleted(Exception e, JsonObject jsonObject) {
        hideMessage();
        // Any transport exception shows a connection error; otherwise the numeric "code" field
        // chooses the branch.
        if (e != null) {
            showMessage(getString(R.string.dialog_title_error), getString(R.string.error_connection));
        } else {
            int code = jsonObject.get("code").getAsInt();
            // For an expired token both buttons log out and clear the stored user info; Yes opens
            // the login page and No opens the home page.
            if (code == AppConstants.RESPONSE_CODE.CODE_EXPIRED_TOKEN) {
                showMessage(getString(R.string.dialog_title_error), String.format("%s. %s", jsonObject.get("message").getAsString(), getString(R.string.token_expired)),
                        DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrefUtil.logout(mActivity);
                                PrefUtil.removeAllUserInFor(mActivity);
                                ((BaseFragmentActivity) mActivity).openLoginPage(true);
                            }
                        }),
                        DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrefUtil.logout(mActivity);
                                PrefUtil.removeAllUserInFor(mActivity);
                                ((BaseFragmentActivity) mActivity).openHomePage();
                            }
                        }));
            } else if (code == 0) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                Type type = new TypeToken<ReceiptResponseModel>() {
                }.getType();
                JsonObject jsonData = jsonObject.getAsJsonObject("data");
                ReceiptResponseModel receiptResponseModel = gson.fromJson(jsonData.toString(), type);
                // The server's list replaces the local one: it is cleared, each image's raw URL is
                // added in server order, then the model is saved and the strip rebuilt.
                model.setListImages("");
                ArrayList<ImageResponseModel> imageResponseModels = receiptResponseModel.getListimages();
                for (int i = 0; i < imageResponseModels.size(); i++) {
                    model.addImage(imageResponseModels.get(i).getRawURL());
                }
                model.update(mActivity);
                setUpPhoto();
            }

        }
    }
}
