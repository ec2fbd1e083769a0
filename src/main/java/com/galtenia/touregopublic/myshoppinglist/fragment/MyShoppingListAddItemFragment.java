/*
 * A form for adding one shopping-list item: who it is for, the item name, quantity, notes, a
 * category and an optional photo. Choosing a category sends a request for recommended outlets. The
 * response is filtered to the app's locale, de-duplicated by server id and shown in a checkable
 * list under a bottom bar that can be folded away. Pressing Done validates the fields and saves
 * the item locally with the checked outlet ids joined by commas. It then tells the host activity,
 * shows a success dialog and starts a sync to the server. Photos come from the camera or the
 * gallery and are copied into the shopping-list cache folder before they are saved.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.commons.wg.CategorySpinnerView;
import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CategoryResponseModel;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientResponseModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.UserModel;
import com.galtenia.modelresponse.OutletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingRecommendedOutletAdapter;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;
import com.galtenia.touregopublic.sync.SyncAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class MyShoppingListAddItemFragment extends BaseFragment
        implements View.OnClickListener, MyShoppingRecommendedOutletAdapter.IOnRecommendedOutletSelected {

    /**
     * The two request codes let onActivityResult tell a gallery pick apart from a camera shot.
     */
    public static final int REQUEST_CODE_IMAGE_PICK = 2020;
    public static final int REQUEST_CODE_TAKE_PHOTO = 2021;

    // UI
    private ImageView imvPhoto;
    private ImageButton btnCapture;
    private LinearLayout lyBottom;
    private LinearLayout lyBottomOut;
    private ImageView imvArrowBottom;
    private ListView lvRecommended;

    private EditText edtWho;
    private EditText edtItemName;
    private EditText edtQuantity;
    private EditText edtNotes;
    private CategorySpinnerView spnCat;
    private Button btnDone;

    /**
     * Stays null until the first non-empty outlet response arrives. Until then verifyInfo attaches
     * no outlet ids.
     */
    private MyShoppingRecommendedOutletAdapter adapter;

    /**
     * Holds the path of the photo to save. A camera shot sets it when the camera is launched; a
     * gallery pick sets it in onActivityResult. Both then repoint it to the cached copy.
     */
    private String photoPath;
    /**
     * Rebuilt by verifyInfo from the checked rows as comma-separated ids.
     */
    private String outletId;

    // Listener
    private IOnMyShoppingListDataChanged onMyShoppingListDataChanged;

    /**
     * Function for instantiating this Fragment.
     *
     * @param context Context.
     * @return An instance of this Fragment.
     */
    public static MyShoppingListAddItemFragment newInstance(Context context) {
        // Created with no arguments, so all state starts empty.
        return (MyShoppingListAddItemFragment) Fragment.instantiate(context, MyShoppingListAddItemFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The data-changed listener is kept only when the host implements it; onClick checks for
        // null before calling it.
        if (mActivity instanceof IOnMyShoppingListDataChanged) {
            this.onMyShoppingListDataChanged = (IOnMyShoppingListDataChanged) context;
        }


        // Shows the host's left button when the host is a BaseFragmentActivity.
        if (mActivity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) mActivity).getLeftButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setTitle(R.string.my_shopping_list_add_item_title);
        View view = inflater.inflate(R.layout.fragment_my_shopping_list_add_item, container, false);
        imvPhoto = (ImageView) view.findViewById(R.id.my_shopping_list_add_item_photo);
        btnCapture = (ImageButton) view.findViewById(R.id.my_shopping_list_add_item_photo_button);
        lyBottom = (LinearLayout) view.findViewById(R.id.my_shopping_list_add_item_bottom_bar) ;
        lyBottomOut = (LinearLayout) view.findViewById(R.id.my_shopping_list_add_item_bottom_ly) ;
        lvRecommended = (ListView) view.findViewById(R.id.my_shopping_list_add_item_recommended_list) ;
        imvArrowBottom = (ImageView) view.findViewById(R.id.my_shopping_list_add_item_bottom_bar_arrow);
        edtWho = (EditText) view.findViewById(R.id.my_shopping_list_add_item_who);
        edtItemName = (EditText) view.findViewById(R.id.my_shopping_list_add_item_name);
        edtQuantity = (EditText) view.findViewById(R.id.my_shopping_list_add_item_quantity);
        edtNotes = (EditText) view.findViewById(R.id.my_shopping_list_add_item_note);
        btnDone = (Button) view.findViewById(R.id.my_shopping_list_add_item_done);
        spnCat = (CategorySpinnerView) view.findViewById(R.id.my_shopping_list_add_item_category);
        spnCat.setReceiptCategory();
        // The empty view is looked up in the activity's layout, not in this fragment's view.
        View emptyView = mActivity.findViewById(R.id.empty_result_view);
        lvRecommended.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView needs the views found in onCreateView, so it runs only after the view exists.
        this.setupView();
    }

    private void setupView() {
        this.lyBottom.setOnClickListener(this);
        this.btnDone.setOnClickListener(this);
        this.btnCapture.setOnClickListener(this);
        this.spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder with no category, so it starts no request.
                // Otherwise the id comes from the position minus one; for example, spinner
                // position 3 reads category index 2.
                if (position == 0) {
                    return;
                }
                long category = spnCat.getCategoryId(position - 1);
                downloadRecommendedOutlet(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void downloadRecommendedOutlet(long category) {
        // The loading message is cleared by hideMessage in the success handler or on a connection
        // error.
        showLoading(getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("category_id", category);
        // The reply arrives in onNetworkResponseSuccess, which recognises it by this URL.
        NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.API_GET_RECOMMENDED_OUTLET, params);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(mActivity));
        makeNetworkRequest(request);
    }

    private void loadRecommendedOutlet(ArrayList<OutletResponseModel> shops) {
        // The bottom bar becomes visible on any reply, including one with no outlets.
        lyBottomOut.setVisibility(View.VISIBLE);
        if (shops.size() > 0) {

            // The first non-empty reply creates the adapter. Later replies reuse it and reset
            // every row to unchecked, so checks made for an earlier category do not carry over.
            if (adapter == null) {
                View wrapLv = mActivity.findViewById(R.id.wrap_my_shopping_list_add_item_recommended_list);
                adapter = new MyShoppingRecommendedOutletAdapter(mActivity, shops, wrapLv);
                adapter.setOnRecommendedOutletSelected(this);
                lvRecommended.setAdapter(adapter);
            } else {
                adapter.setOutlets(shops);
                adapter.clearSelectList();
                adapter.notifyDataSetChanged();
            }

            mActivity.findViewById(R.id.empty_result_view).setVisibility(View.GONE);
        } else {
            // An empty reply clears an existing list so outlets from the previous category
            // disappear, then shows the empty view.
            if (adapter != null) {
                adapter.setOutlets(shops);
                adapter.clearSelectList();
                adapter.notifyDataSetChanged();
            }
            mActivity.findViewById(R.id.empty_result_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {
        super.onNetworkResponseSuccess(networkJsonResponse);
        hideMessage();
        if (APIConstants.API_GET_RECOMMENDED_OUTLET.equalsIgnoreCase(networkJsonResponse.getRequest().getUrl())) {

            try {
                JSONArray ja = networkJsonResponse.getJsonArrayData();
                // The locale is read from application preferences and must match each outlet's
                // locale exactly for the outlet to be shown.
                String localCode = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                ArrayList<OutletModel> outletModels = OutletModel.parseJsonArray(ja, mActivity, false);
                ArrayList<OutletResponseModel> outletResponseModels = new ArrayList<>();
                // Every parsed outlet is saved, but only matching-locale outlets with a server id
                // not yet listed are shown. Example: A (matching locale, id 5), B (matching
                // locale, id 5) and C (other locale, id 7) give one row for id 5, and all three
                // are saved.
                for (OutletModel model : outletModels) {
                    if (localCode.equals(model.getLocale())) {

                        boolean found = false;
                        for (OutletResponseModel temp : outletResponseModels) {
                            if (temp.getOutletId() == model.getServerID()) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            outletResponseModels.add(new OutletResponseModel(model));
                        }
                    }

                    model.save(mActivity);
                }


                // If parsing fails, the exception is printed and the list keeps its previous
                // content.
                loadRecommendedOutlet(outletResponseModels);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException e) {
        super.onNetworkResponseError(networkJsonResponse, e);
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        super.onNetworkConnectionError(volleyError);
        // Clears the loading message shown by downloadRecommendedOutlet.
        hideMessage();
    }


    private void displayPhoto(String path) {
        // The loader takes a URI string, so the file path is turned into a file URI first.
        String url = Uri.fromFile(new File(path)).toString();
        CustomImageLoader.display(url, this.imvPhoto, ImageUtil.getNoCacheOption());
    }

    /**
     * Checks the same four required fields as verifyInfo but does not parse the quantity, so input
     * such as "2.5" passes here and fails in verifyInfo.
     */
    public boolean checkData() {
        return this.spnCat.getSelectedItemPosition() > 0
                && !TextUtils.isEmpty(this.edtWho.getText().toString().trim())
                && !TextUtils.isEmpty(this.edtQuantity.getText().toString().trim())
                && !TextUtils.isEmpty(this.edtItemName.getText().toString().trim());
    }

    /**
     * Builds and saves the item. It returns false, with nothing saved, as soon as a required field
     * is blank or the quantity is not a whole number that fits an int.
     */
    private boolean verifyInfo() {

        MyShoppingListItemResponseModel item = new MyShoppingListItemResponseModel();

        //-------------------------- Recipient ---------------------------
        String txt = this.edtWho.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        MyShoppingListRecipientResponseModel recipient = new MyShoppingListRecipientResponseModel();
        recipient.setRecipientName(txt);
        // The recipient id is looked up by the trimmed name.
        long foundId = MyShoppingListHandler.getInstance().getRecipientId(mActivity, txt);
        recipient.setRecipientId(foundId);
        recipient.setFinished(false);

        txt = this.edtQuantity.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        try {
            // The parse runs after trimming, so " 3 " gives 3. Input such as "abc" or a value
            // beyond the int range makes verifyInfo return false.
            recipient.setQuantity(Integer.parseInt(txt));
        } catch (NumberFormatException e) {
            return false;
        }

        txt = this.edtNotes.getText().toString().trim();
        // A blank note is stored as an empty string.
        recipient.setNotes(TextUtils.isEmpty(txt) ? "" : txt);

        ArrayList<MyShoppingListRecipientResponseModel> recipients = new ArrayList<>();
        recipients.add(recipient);
        item.setRecipients(recipients);

        //----------------------------- Category --------------------------
        if (this.spnCat.getSelectedItemPosition() == 0) {
            return false;
        }

        CategoryResponseModel category = new CategoryResponseModel();
        category.setCategoryName((String) this.spnCat.getSelectedItem());
        // The same minus-one offset as the spinner listener maps the selected position to a
        // category index. The id is stored as a string.
        category.setCategoryId(String.valueOf(this.spnCat.getCategoryId(this.spnCat.getSelectedItemPosition() - 1)));
        item.setCategory(category);

        txt = this.edtItemName.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        item.setItemName(txt);
        // The item id is looked up by name and category id, so the category must be set first.
        foundId = MyShoppingListHandler.getInstance().getItemId(mActivity, txt, item.getCategory().getCategoryId());
        item.setItemId(foundId);

        item.setFinished(false);

        // recommended outlet ID
        if (adapter != null) {
            ArrayList<OutletResponseModel> outlets = adapter.getSelectedOutlets();
            // Reset on each save so ids from an earlier attempt are not appended twice.
            this.outletId = "";
            UserModel currentUser = UserHandler.getInstance(mActivity).getCurrentUser();

            // Each checked outlet is liked for the current user, and the ids are joined with
            // commas and no trailing comma. For example, checked ids 4 and 9 give "4,9", and no
            // checked rows give "".
            for (int i = 0; i < outlets.size(); i++) {
                currentUser.likeStoreById(outlets.get(i).getOutletId(), mActivity);
                if (i == outlets.size() - 1) {
                    this.outletId += String.valueOf(outlets.get(i).getOutletId());
                } else {
                    this.outletId += String.valueOf(outlets.get(i).getOutletId()) + ",";
                }
            }

            item.setOutletId(this.outletId);
        }

        // The photo list is set only when a photo path exists.
        if (!TextUtils.isEmpty(this.photoPath)) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(this.photoPath);
            item.setPhotos(photos);
        }

        // All checks have passed by this point, so the item is saved and true is returned.
        MyShoppingListHandler.getInstance().saveMyShoppingList(mActivity, item);

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.my_shopping_list_add_item_photo_button:
                promptPhoto();
                break;
            case R.id.my_shopping_list_add_item_bottom_bar:

                View lvWrapView = mActivity.findViewById(R.id.wrap_my_shopping_list_add_item_recommended_list);
                // Toggles the outlet list between hidden and shown. The arrow points down while it
                // is hidden and up while it is shown.
                lvWrapView.setVisibility(lvWrapView.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);

                if (lvWrapView.getVisibility() == View.GONE) {
                    imvArrowBottom.setImageResource(R.drawable.ic_arrow_down_pink);
                } else {
                    imvArrowBottom.setImageResource(R.drawable.ic_arrow_up_pink);
                }
                break;
            case R.id.my_shopping_list_add_item_done:

                if (this.verifyInfo()) {

                    // The host is told about the change before the dialog appears; the dialog's OK
                    // button then leaves the screen.
                    if (this.onMyShoppingListDataChanged != null) {
                        this.onMyShoppingListDataChanged.onMyShoppingListDataChanged();
                    }

                    showMessage(getString(R.string.successful), getString(R.string.my_shopping_list_alert_add_item_success), DialogButton.newInstance(mActivity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.onBackPressed();

                                }
                            })
                    );
                    // The sync starts as soon as the dialog is shown, without waiting for the user
                    // to press OK.
                    SyncAdapter syncAdapter = new SyncAdapter(mActivity, true);
                    syncAdapter.syncDataToServer();

                } else {
                    // One generic missing-data message covers every false from verifyInfo,
                    // including a quantity that is not a valid number.
                    DialogButton okButton = DialogButton.newInstance(mActivity.getString(R.string.ok),
                            null);
                    showMessage(getString(R.string.dialog_title_error),
                            getString(R.string.my_shopping_list_add_item_missing), okButton);
                }
                break;
        }

    }

    /**
     * Function for prompting user to take a photo with the Camera or select one from the Gallery
     *
     */
    private void promptPhoto() {

        DialogButton cancel = DialogButton.newInstance(mActivity.getString(R.string.btn_cancel),
                null);

        DialogButton select = DialogButton.newInstance(mActivity.getString(R.string.choose_from_album),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageUtil.dispatchChoosePictureFromGalleryIntent(MyShoppingListAddItemFragment.this, REQUEST_CODE_IMAGE_PICK);
                    }
                });

        DialogButton take = DialogButton.newInstance(mActivity.getString(R.string.take_photo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        (MyShoppingListAddItemFragment.this).photoPath = ImageUtil.takePhoto(MyShoppingListAddItemFragment.this, REQUEST_CODE_TAKE_PHOTO,
                                AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
                    }
                });

        showMessage(null, mActivity.getString(R.string.my_shopping_list_add_photo_title), cancel, select, take);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK) {

                // A gallery pick is turned into a file path: the MediaStore DATA column when it
                // has one, else a copy of the picked content.
                Uri selectedImage = data.getData();
                (MyShoppingListAddItemFragment.this).photoPath = FileUtil.getPath(mActivity, selectedImage);

                displayPhoto(photoPath);
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                displayPhoto(photoPath);
            }


            // Runs after either result: the photo is copied into the cache folder under "IMG"
            // followed by a yyyyMMdd_HHmmss timestamp. The preview still shows the source file,
            // while photoPath moves to the copy that verifyInfo saves.
            File source = new File(photoPath);
            String photoName = "IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File destination = FileUtil.getFile(photoName, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
            FileUtil.copyFile(source, destination);
            photoPath = destination.getAbsolutePath();
        }

    }


    @Override
    public void onRecommendedOutletSelected(OutletResponseModel outlet) {
        // Stores this outlet's id and appends a new line to the notes with the formatted outlet
        // name.
        this.outletId = String.valueOf(outlet.getOutletId());
        String notes = this.edtNotes.getText().toString() + "\n"
                + getString(R.string.my_shopping_list_string_format_add_note, outlet.getName());

        this.edtNotes.setText(notes);
    }

    @Override
    public void openRecommendShopDetail(OutletModel outletModel) {
        Bundle bundle = new Bundle();

        // The outlet goes under the key "outletItem"; the cast below requires a
        // BaseFragmentActivity host.
        bundle.putParcelable("outletItem", outletModel);
        ((BaseFragmentActivity) mActivity).openOutletDetail(bundle);
    }
}
