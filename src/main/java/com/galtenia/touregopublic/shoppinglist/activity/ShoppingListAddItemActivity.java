/*
 * Collects the fields of one shopping list item (name, category, brand, recommended outlets,
 * recipients, quantity, notes and photos) and saves it locally before starting a sync to the
 * server. Picking a category, brand, outlet or recipient opens a separate picker activity, and
 * each result comes back through onActivityResult, which updates the shared selection fields and
 * the labels. A category result starts two downloads, brands and recommended outlets. A brand
 * result starts a second outlet download filtered by that brand. Both responses land in
 * onNetworkResponseSuccess, which tells them apart by request URL. Pressing Done runs verifyInfo,
 * which validates the fields, builds and saves a ShoppingItemModel, and only then shows the
 * success dialog and starts the sync.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ItemBrandModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.SliderImageView;
import com.galtenia.touregopublic.sync.SyncAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on the id of the tapped view.
 */
public class ShoppingListAddItemActivity extends HasBackActivity implements View.OnClickListener {

    /**
     * Permission request codes are separate from the activity request codes below;
     * onRequestPermissionsResult switches on them to resume the gallery pick or the camera capture
     * once every permission is granted.
     */
    public static final int REQUEST_PICK_PHOTO_PERMISSION = 5000;
    public static final int REQUEST_CAMERA_PERMISSION = 4000;
    /**
     * Storage permissions for the gallery path; only the ones not yet granted are requested.
     */
    public static String[] PICK_PHOTO_PERMISSIONS_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Camera path permissions; when any is missing, the whole list is requested again.
     */
    public static String[] CAPTURE_PHOTO_PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request codes for the picker and photo activities, each handled by its own case in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_IMAGE_PICK = 2020;
    public static final int REQUEST_CODE_TAKE_PHOTO = 2021;
    public static final int REQUEST_CODE_SELECT_CATEGORY = 3030;
    public static final int REQUEST_CODE_SELECT_RECIPIENT = 3031;
    public static final int REQUEST_CODE_SELECT_BRAND = 3032;
    public static final int REQUEST_CODE_SELECT_OUTLET = 3033;
    /**
     * Recommended outlets from the latest outlet response, with duplicate server ids dropped;
     * handed to the outlet picker and cleared when the category changes.
     */
    protected ArrayList<OutletModel> outlets = new ArrayList<>();
    /**
     * Read on a successful Done: when true, the update message is shown and OK goes straight back
     * instead of checking isFirstItem.
     */
    protected boolean edit = false;
    protected ImageButton btnCapture;
    protected ImageButton btnDelete;
    protected LinearLayout slider;
    protected LinearLayout recommendedOutlet;
    protected LinearLayout recipient;
    protected EditText edtItemName;
    protected TextView tvCategory;
    protected TextView tvBrand;
    protected EditText edtQuantity;
    protected EditText edtNotes;
    protected ListView selectedOutlets;
    protected ListView selectedRecipients;
    protected TextView btnDone;
    protected SliderImageView sliderImageView;
    /**
     * Outlets chosen in the outlet picker; null until the first pick, cleared on a category or
     * brand change, and joined into a comma-separated id string by verifyInfo.
     */
    protected ArrayList<OutletModel> selectedOutletArray;
    /**
     * Row positions returned by the recipient picker; verifyInfo turns each into an id of position
     * plus one.
     */
    protected ArrayList<Integer> recipientPositionArray;
    protected ArrayList<String> outletArray;
    protected ArrayList<String> recipientArray;
    /**
     * Category picker selection; only element 0 is ever used, as the label and as the lookup name.
     */
    protected ArrayList<String> categoryArray;
    /**
     * Brand picker selection; only element 0 is shown, and it is reset to an empty list when the
     * category changes.
     */
    protected ArrayList<String> brandArray;
    /**
     * Brands from the brand-by-category response; brandPositionArray holds indexes into this list,
     * so it must match the list the picker was given.
     */
    protected ArrayList<ItemBrandModel> brands;
    protected ArrayList<Integer> brandPositionArray;
    protected ListAdapter recipientAdapter;
    protected ListAdapter outletAdapter;
    /**
     * Paths of attached photos in the same order as the slider pages, so index-based removal keeps
     * both aligned.
     */
    protected ArrayList<String> photoPaths;
    /**
     * Latest photo path; set before the camera starts so the capture result can find the file, and
     * replaced by the copied path in copyPhoto.
     */
    protected String photoPath;
    protected String firstPhoto = null;
    /**
     * Set once verifyInfo saves the item, so further Done taps do nothing and no second item is
     * saved.
     */
    protected boolean itemCreated = false;
    /**
     * Filled by verifyInfo with the reason for the first failed check, then shown in the error
     * dialog.
     */
    protected String errorMessage = "";
    protected String outletId;
    /**
     * Server id of the chosen category, kept so a later brand choice can request outlets for the
     * same category.
     */
    protected long itemCategoryId;
    /**
     * Brand server id as a string; reset to null on a category change, so a stale brand is not
     * saved.
     */
    protected String selectedBrandId;
    /**
     * Taken from the launching intent; when true, a successful add opens UserShoppingListActivity
     * instead of going back.
     */
    private boolean isFirstItem = false;

    @Override
    protected void onDestroy() {
        // The slider is created only when the first photo arrives, so it may still be null here.
        if (sliderImageView != null) {
            sliderImageView.clearAllView();
            sliderImageView.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path across recreation of the activity while the camera
        // app is in front, so the TAKE_PHOTO result can still copy and add it.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setActivityBackground(R.color.add_receipt_header);
        setTitle(R.string.my_shopping_list_add_item_title);

        // Only photoPath is restored from saved state; the list of already attached photos starts
        // empty on every creation.
        photoPaths = new ArrayList<>();
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        slider = (LinearLayout) findViewById(R.id.slider);
        btnCapture = (ImageButton) findViewById(R.id.shopping_list_add_item_photo_button);
        btnDelete = (ImageButton) findViewById(R.id.shopping_list_delete_item_photo_button);
        edtItemName = (EditText) findViewById(R.id.shopping_list_add_item_name);
        tvCategory = (TextView) findViewById(R.id.shopping_list_add_item_category);
        recommendedOutlet = (LinearLayout) findViewById(R.id.shopping_list_add_item_recommended_outlet);
        recipient = (LinearLayout) findViewById(R.id.shopping_list_add_item_for_who);
        tvBrand = (TextView) findViewById(R.id.shopping_list_add_item_brand);
        edtQuantity = (EditText) findViewById(R.id.shopping_list_add_item_quantity);
        edtNotes = (EditText) findViewById(R.id.shopping_list_add_item_note);
        selectedOutlets = (ListView) findViewById(R.id.shopping_list_selected_outlets);
        selectedRecipients = (ListView) findViewById(R.id.shopping_list_selected_recipients);
        btnDone = (TextView) findViewById(R.id.shopping_list_add_item_done);

        tvCategory.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        recommendedOutlet.setOnClickListener(this);
        recipient.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        if (getIntent() != null) {
            isFirstItem = getIntent().getBooleanExtra("isFirstItem", false);
        }

        // photoPaths is empty at this point, so this call adds nothing on first creation.
        displayPhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_list_delete_item_photo_button:
                deletePhoto();
                break;

            case R.id.shopping_list_add_item_photo_button:
                promptPhoto();
                break;

            case R.id.shopping_list_add_item_category:
                // The picker gets the current selection so it can show it as already chosen.
                Intent intent1 = new Intent(ShoppingListAddItemActivity.this, ShoppingListCategoryGridLayoutActivity.class);
                intent1.putStringArrayListExtra("selected", categoryArray);
                startActivityForResult(intent1, REQUEST_CODE_SELECT_CATEGORY);
                break;

            case R.id.shopping_list_add_item_recommended_outlet:
                Intent intent2 = new Intent(ShoppingListAddItemActivity.this, ShoppingListRecommendedOutletActivity.class);
                // Passes both the current choice and the recommended list; the recommended list is
                // only filled after a category has been picked and its response parsed.
                intent2.putParcelableArrayListExtra("selected", selectedOutletArray);
                intent2.putParcelableArrayListExtra("recommendedOutlets", outlets);
                startActivityForResult(intent2, REQUEST_CODE_SELECT_OUTLET);
                break;
            case R.id.shopping_list_add_item_for_who:
                Intent intent3 = new Intent(ShoppingListAddItemActivity.this, ShoppingListRecipientListActivity.class);
                intent3.putStringArrayListExtra("selected", recipientArray);
                startActivityForResult(intent3, REQUEST_CODE_SELECT_RECIPIENT);
                break;

            case R.id.shopping_list_add_item_brand:
                // brands is sent as a Serializable bundle entry; it is null until the brand
                // response for the chosen category has been handled.
                Intent intent4 = new Intent(ShoppingListAddItemActivity.this, ShoppingListBrandGridLayoutActivity.class);
                intent4.putStringArrayListExtra("selected", brandArray);
                Bundle bundle = new Bundle();
                bundle.putSerializable("brands", brands);

                intent4.putExtras(bundle);

                startActivityForResult(intent4, REQUEST_CODE_SELECT_BRAND);
                break;
            case R.id.shopping_list_add_item_done:
                // Once an item has been saved, further taps are ignored, so a double tap cannot
                // create two items.
                if (!itemCreated) {
                    // verifyInfo both checks and saves, so a true result means the item is already
                    // stored locally.
                    if (verifyInfo()) {

                        if (!edit) {
                            // Calling super.onBackPressed goes back without this class's cancel
                            // confirmation.
                            showMessage(getString(R.string.successful), getString(R.string.my_shopping_list_alert_add_item_success),
                                    DialogButton.newInstance(getString(R.string.ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                            if (isFirstItem) {
                                                Intent intent = new Intent(ShoppingListAddItemActivity.this, UserShoppingListActivity.class);
                                                startActivity(intent);
                                            } else {
                                                ShoppingListAddItemActivity.super.onBackPressed();
                                            }
                                        }
                                    })
                            );
                        } else {
                            showMessage(getString(R.string.successful), getString(R.string.my_shopping_list_alert_update_item_success),
                                    DialogButton.newInstance(getString(R.string.ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShoppingListAddItemActivity.super.onBackPressed();
                                        }
                                    })
                            );
                        }
                        // The sync starts at once, while the success dialog is still open, not
                        // after OK is tapped.
                        final SyncAdapter syncAdapter = new SyncAdapter(ShoppingListAddItemActivity.this, true);
                        syncAdapter.syncDataToServer();
                    } else {
                        // An OK button with no listener only closes the dialog and leaves the form
                        // as it is for correction.
                        DialogButton button = DialogButton.newInstance(getString(R.string.ok), null);
                        showMessage(getString(R.string.dialog_title_error), errorMessage, button);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call builds the slider from the whole list; later calls add only photoPath, so
     * callers must append photoPath to photoPaths first. Example: first photo A gives list [A] and
     * a new slider; second photo B gives list [A, B] and addItem(B).
     */
    protected void displayPhoto() {
        if (photoPaths != null && photoPaths.size() > 0) {
            if (sliderImageView == null) {
                sliderImageView = new SliderImageView(this, photoPaths, false);
                slider.addView(sliderImageView);
            } else {
                sliderImageView.addItem(photoPath);
            }
        }
    }

    /**
     * Asks for confirmation, then removes the photo shown in the slider; it does nothing while no
     * slider exists.
     */
    private void deletePhoto() {
        if (sliderImageView != null) {
            // The position is captured when the dialog opens, and the same index is later removed
            // from both photoPaths and the slider.
            final int currentPosition = sliderImageView.getCurrentItem();
            DialogButton cancelButton = DialogButton.newInstance(getString(R.string.cancel), null);
            DialogButton deleteButton = DialogButton.newInstance(getString(R.string.ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards the remove call against an empty list.
                    if (photoPaths == null || photoPaths.size() == 0) {
                        return;
                    }

                    photoPaths.remove(currentPosition);

                    if (sliderImageView != null) {
                        sliderImageView.removeItem(currentPosition);
                    }
                }
            });

            showMessage(null, getString(R.string.are_you_sure_to_remove_this_photo), cancelButton, deleteButton);
        }
    }

    /**
     * Shows a three-button dialog; both the gallery and the camera choice check permissions first
     * and, if any are missing, stop and let onRequestPermissionsResult continue.
     */
    private void promptPhoto() {
        DialogButton cancelButton = DialogButton.newInstance(getString(R.string.cancel), null);
        DialogButton galleryButton = DialogButton.newInstance(getString(R.string.choose_from_album),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> listPermissionRequest = PermissionHelper.getPermissionsNeedRequest(ShoppingListAddItemActivity.this, PICK_PHOTO_PERMISSIONS_LIST);
                        if (listPermissionRequest.size() > 0) {
                            // Only the missing permissions are turned into the array that is
                            // requested.
                            String sPermissions[] = listPermissionRequest.toArray(new String[listPermissionRequest.size()]);
                            PermissionHelper.requestPermissions(ShoppingListAddItemActivity.this, sPermissions, REQUEST_PICK_PHOTO_PERMISSION);
                            return;
                        }
                        ImageUtil.dispatchChoosePictureFromGalleryIntent(ShoppingListAddItemActivity.this, REQUEST_CODE_IMAGE_PICK);
                    }
                });
        DialogButton cameraButton = DialogButton.newInstance(getString(R.string.take_photo),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> listPermissionRequest = PermissionHelper.getPermissionsNeedRequest(ShoppingListAddItemActivity.this, CAPTURE_PHOTO_PERMISSION_LIST);
                        if (listPermissionRequest.size() > 0) {
                            PermissionHelper.requestPermissions(ShoppingListAddItemActivity.this, CAPTURE_PHOTO_PERMISSION_LIST, REQUEST_CAMERA_PERMISSION);
                            return;
                        }
                        // takePhoto returns the path of the file the camera will write, kept here
                        // for the TAKE_PHOTO result.
                        photoPath = ImageUtil.takePhoto(ShoppingListAddItemActivity.this, REQUEST_CODE_TAKE_PHOTO, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
                    }
                });

        showMessage(null, getString(R.string.my_shopping_list_add_photo_title), cancelButton, galleryButton, cameraButton);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case returns without action as soon as one permission is denied; otherwise it
        // repeats the action that was waiting for the grant.
        switch (requestCode) {
            case REQUEST_PICK_PHOTO_PERMISSION:
                for (int x : grantResults) {
                    if (x != PackageManager.PERMISSION_GRANTED)
                        return;
                }
                // Permission Granted
                ImageUtil.dispatchChoosePictureFromGalleryIntent(ShoppingListAddItemActivity.this, REQUEST_CODE_IMAGE_PICK);
                break;
            case REQUEST_CAMERA_PERMISSION:
                for (int x : grantResults) {
                    if (x != PackageManager.PERMISSION_GRANTED)
                        return;
                }
                // Permission Granted
                photoPath = ImageUtil.takePhoto(ShoppingListAddItemActivity.this, REQUEST_CODE_TAKE_PHOTO, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and cancelled photos change nothing, and the current selections stay
        // as they are.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_IMAGE_PICK:
                /*
                photo picked from gallery
                 */
                photoPath = FileUtil.getPath(ShoppingListAddItemActivity.this, data.getData());
                slider.setVisibility(View.VISIBLE);
                // copyPhoto replaces photoPath with the cache copy before it is added, so the list
                // and the saved item refer to the copy.
                copyPhoto();
                photoPaths.add(photoPath);
                displayPhoto();
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                /*
                photo taken by camera
                 */
                slider.setVisibility(View.VISIBLE);
                // photoPath is null if the camera was started without a path to write to, so
                // nothing is added then.
                if (photoPath != null) {
                    copyPhoto();
                    photoPaths.add(photoPath);
                    displayPhoto();
                }
                break;
            case REQUEST_CODE_SELECT_CATEGORY:
                Bundle categoryData = data.getExtras();

                // The previous first category is kept so a real change can be told apart from
                // picking the same category again.
                String previousCategory = "";

                if (categoryArray != null && categoryArray.size() > 0) {
                    previousCategory = categoryArray.get(0);
                }

                categoryArray = (ArrayList<String>) categoryData.getSerializable("selected");
                if (categoryArray.size() > 0) {
                    // Brand and outlets depend on the category, so a change clears them. Example:
                    // switching from one category to another empties the brand label and the
                    // outlet lists, while picking the same category again keeps the brand.
                    if (!previousCategory.equals(categoryArray.get(0))) {
                        brandArray = new ArrayList<>();
                        selectedBrandId = null;
                        recommendedOutlet.setVisibility(View.GONE);
                        selectedOutlets.setVisibility(View.GONE);
                        tvBrand.setText("");
                        if (selectedOutletArray != null) {
                            selectedOutletArray.clear();
                        }
                        if (outlets != null) {
                            outlets.clear();
                        }
                    }

                    tvCategory.setText(categoryArray.get(0));

                    GalteniaCategoryHandler categoryHandler = GalteniaCategoryHandler.getInstance(ShoppingListAddItemActivity.this);
                    // The category is looked up by its display name; this branch uses the result
                    // without a null check.
                    GalteniaCategoryModel category = categoryHandler.getCategoryByName(categoryArray.get(0));
                    itemCategoryId = category.getServerId();
                    // The outlet request shows a loading dialog and the brand request does not;
                    // both answers are handled in onNetworkResponseSuccess.
                    downloadRecommendedOutlet(itemCategoryId);
                    downloadBrand(category.getServerId());

                    tvBrand.setVisibility(View.VISIBLE);
                } else {
                    // An empty selection hides the brand and outlet rows; the empty label later
                    // makes the category check in verifyInfo fail.
                    tvCategory.setText("");
                    recommendedOutlet.setVisibility(View.GONE);
                    tvBrand.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_SELECT_OUTLET:
                // Each outlet result rebuilds the name list and adapter from scratch, then sizes
                // the list view to fit every row.
                selectedOutletArray = data.getParcelableArrayListExtra("selected");
                outletArray = new ArrayList<>();

                for (OutletModel o : selectedOutletArray) {
                    outletArray.add(o.getShopName());
                }
                outletAdapter = new ListAdapter(ShoppingListAddItemActivity.this, outletArray);
                selectedOutlets.setAdapter(outletAdapter);
                setListViewHeight(outletAdapter, selectedOutlets);

                if (outletArray.size() > 0) {
                    selectedOutlets.setVisibility(View.VISIBLE);
                } else {
                    selectedOutlets.setVisibility(View.GONE);
                }

                break;
            case REQUEST_CODE_SELECT_RECIPIENT:
                Bundle bundleRecipient = data.getExtras();
                // Names and positions come from the same result; names are shown and saved as
                // text, and positions become the ids in verifyInfo.
                recipientArray = (ArrayList<String>) bundleRecipient.getSerializable("selected");
                recipientPositionArray = (ArrayList<Integer>) bundleRecipient.getSerializable("selectedPosition");


                recipientAdapter = new ListAdapter(ShoppingListAddItemActivity.this, recipientArray);
                selectedRecipients.setAdapter(recipientAdapter);
                // Sets the list view height to fit every row, so all recipients show without the
                // list scrolling.
                setListViewHeight(recipientAdapter, selectedRecipients);

                if (recipientArray.size() > 0) {
                    selectedRecipients.setVisibility(View.VISIBLE);
                } else {
                    selectedRecipients.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_SELECT_BRAND:
                Bundle brandData = data.getExtras();
                // The previous brand is kept so that only a real change clears the chosen outlets.
                String previousBrand = "";

                if (brandArray != null && brandArray.size() > 0) {
                    if (brandArray.get(0) != null) {
                        previousBrand = brandArray.get(0);
                    }
                }

                brandArray = (ArrayList<String>) brandData.getSerializable("selected");
                if (brandArray.size() > 0) {
                    // A new brand clears the chosen outlets but keeps the recommended list until
                    // the brand-filtered response replaces it.
                    if (!previousBrand.equals(brandArray.get(0))) {
                        selectedOutlets.setVisibility(View.GONE);
                        if (selectedOutletArray != null) {
                            selectedOutletArray.clear();
                        }
                    }

                    tvBrand.setText(brandArray.get(0));
                } else {
                    tvBrand.setText("");
                }

                brandPositionArray = (ArrayList<Integer>) brandData.getSerializable("selectedPosition");
                if (brandPositionArray != null && brandPositionArray.size() > 0) {
                    // The returned position indexes brands; the brand's server id string is parsed
                    // as an int for the request and stored unchanged as selectedBrandId.
                    ItemBrandModel selectedBrand = brands.get(brandPositionArray.get(0));
                    downloadRecommendedOutlet(itemCategoryId, Integer.parseInt(selectedBrand.getServerId()));
                    selectedBrandId = selectedBrand.getServerId();
                }

                break;
        }
    }

    /**
     * Gives a list view a fixed height that fits all rows: the sum of each row's measured height,
     * plus one divider between each pair of rows, plus 50 px. Example: 3 rows of 60 px with 2 px
     * dividers give 180 + 4 + 50 = 234.
     */
    protected void setListViewHeight(ListAdapter mAdapter, ListView mListView) {
        if (mAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, mListView);
            // Measuring with (0, 0) uses unspecified specs, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (mListView.getCount() - 1)) + 50;
        mListView.setLayoutParams(params);
    }

    /**
     * Copies the photo at photoPath into the shopping list cache folder under a name of "IMG" plus
     * a second-resolution timestamp, then points photoPath at the copy.
     */
    private void copyPhoto() {
        File sourceLocation = new File(photoPath);
        File targetFile = FileUtil.getFile("IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
        FileUtil.copyFile(sourceLocation, targetFile);
        photoPath = targetFile.getAbsolutePath();
    }

    /**
     * Asks for the outlets recommended for a category, sending the stored user token as a header;
     * the answer is parsed in onNetworkResponseSuccess.
     */
    protected void downloadRecommendedOutlet(long itemCategoryId) {
        showLoading(getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", itemCategoryId);
        final NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_RECOMMENDED_OUTLET), params);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    /**
     * Same URL as the category-only request, so its response goes through the same branch and
     * replaces the outlet list.
     */
    protected void downloadRecommendedOutlet(long itemCategoryId, long brandId) {
        showLoading(getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", itemCategoryId);
        params.put("brand_id", brandId);
        final NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_RECOMMENDED_OUTLET), params);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(request);
    }

    /**
     * Requests brands for a category without a loading dialog and without the user token header.
     */
    protected void downloadBrand(long itemCategoryId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", itemCategoryId);
        final NetworkJsonRequest request = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_BRAND_BY_CATEGORY), params);
        makeNetworkRequest(request);
    }

    /**
     * Tells responses apart by comparing the request URL with each API URL, ignoring case;
     * hideMessage dismisses the loading dialog opened by the outlet requests.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse jsonResponse) {
        super.onNetworkResponseSuccess(jsonResponse);
        hideMessage();

        if (APIConstants.getApi(APIConstants.API_GET_RECOMMENDED_OUTLET).equalsIgnoreCase(jsonResponse.getRequest().getUrl())) {
            try {
                JSONArray jOutlets = jsonResponse.getJsonArrayData();

                PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                ArrayList<OutletModel> _outlets = OutletModel.parseJsonArray(jOutlets, ShoppingListAddItemActivity.this, false);
                // The list is replaced, not appended, so each response fully defines the
                // recommended outlets.
                outlets = new ArrayList<>();

                // Keeps only the first outlet for each server id, using a linear scan over the
                // kept list, though every parsed outlet is still saved locally.
                for (OutletModel o : _outlets) {
                    // ensure no duplicate
                    boolean isOutletExist = false;
                    for (OutletModel object : outlets) {
                        if (object.getServerID() == o.getServerID()) {
                            isOutletExist = true;
                            break;
                        }
                    }
                    if (!isOutletExist) {
                        outlets.add(o);
                    }
                    o.save(this);
                }

                // The recommended-outlet row is shown only when at least one outlet survived.
                if (outlets != null && outlets.size() > 0) {
                    recommendedOutlet.setVisibility(View.VISIBLE);
                } else {
                    recommendedOutlet.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // A parse failure is only logged, and the outlet row keeps its previous
                // visibility.
                e.printStackTrace();
            }
        } else if (APIConstants.getApi(APIConstants.API_GET_BRAND_BY_CATEGORY).equalsIgnoreCase(jsonResponse.getRequest().getUrl())) {
            try {
                JSONObject jData = jsonResponse.getJsonObjectData();
                // Reset before parsing, so a failed or empty response leaves no brands from an
                // earlier category.
                brands = new ArrayList<>();

                if (jData != null) {
                    // Brands are read from the brand_list array inside the data object; each one
                    // is saved locally and kept for the brand picker.
                    JSONArray jBrands = jData.getJSONArray("brand_list");
                    if (jBrands != null && jBrands.length() > 0) {
                        PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                        ArrayList<ItemBrandModel> brand = ItemBrandModel.parseJsonArray(jBrands);
                        for (ItemBrandModel b : brand) {
                            b.save(this);
                            brands.add(b);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse jsonResponse, RestClientException error) {
        // Errors also close the loading dialog so the screen does not stay blocked.
        super.onNetworkResponseError(jsonResponse, error);
        hideMessage();
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        super.onNetworkConnectionError(volleyError);
        hideMessage();
    }

    /**
     * Checks in order: name, category, recipients, then quantity. The first failure sets
     * errorMessage and returns false before anything is saved. Brand, outlets, notes and photos
     * are optional. On success it fills, saves and marks the item created.
     */
    protected boolean verifyInfo() {
        ShoppingItemModel item = new ShoppingItemModel();

        StringBuilder sbName = new StringBuilder(edtItemName.getText().toString().trim());
        if (TextUtils.isEmpty(sbName.toString())) {
            errorMessage = getString(R.string.shopping_list_require_item_name);
            return false;
        } else {
            item.setItemName(sbName.toString());
        }

        // The category is resolved from the label text, so the label must match a stored category
        // name exactly.
        StringBuilder sbCategory = new StringBuilder(tvCategory.getText().toString());

        GalteniaCategoryHandler categoryHandler = GalteniaCategoryHandler.getInstance(this);
        GalteniaCategoryModel category = categoryHandler.getCategoryByName(sbCategory.toString());
        if (category != null) {
            item.setItemCategory(category.getServerId());
        } else {
            errorMessage = getString(R.string.shopping_list_require_category);
            return false;
        }

        if (selectedBrandId != null && !TextUtils.isEmpty(selectedBrandId)) {
            item.setItemBrandId(selectedBrandId);
        }

        // The brand label is saved even when it is empty.
        item.setItemBrand(tvBrand.getText().toString());

        // Joins outlet server ids with commas and drops the trailing comma. Example: ids 12 and 7
        // give "12,7"; no outlets give an empty string.
        StringBuilder sbOutletId = new StringBuilder();
        if (selectedOutletArray != null && selectedOutletArray.size() > 0) {
            for (OutletModel o : selectedOutletArray) {
                sbOutletId.append(o.getServerID());
                sbOutletId.append(",");
            }
            sbOutletId = new StringBuilder(sbOutletId.substring(0, sbOutletId.length() - 1));
        }
        item.setOutletId(sbOutletId.toString());

        StringBuilder recipientById = new StringBuilder();
        if (recipientPositionArray != null && recipientPositionArray.size() > 0) {
            for (int i : recipientPositionArray) {
                // Only positions 0 to 9 are kept, each stored as position plus one. Example:
                // positions [0, 2, 11] give "1,3".
                if (i <= 9) {

                    recipientById.append(String.valueOf(i + 1));
                    recipientById.append(",");

                }
            }

            // The trim is guarded because every position may have been skipped, which leaves an
            // empty builder; the check still passes because the list itself was not empty.
            if (recipientById.length() > 0) {
                recipientById = new StringBuilder(recipientById.substring(0, recipientById.length() - 1));
            }

            item.setRecipientById(recipientById.toString());
        } else {
            errorMessage = getString(R.string.shopping_list_require_recipient);
            return false;
        }

        // Joins recipient names with the three-character separator and strips the last three
        // characters. Example: ["A", "B"] becomes A and B separated by one copy of the separator.
        StringBuilder recipientByText = new StringBuilder();
        if (recipientArray != null && recipientArray.size() > 0) {
            for (String s : recipientArray) {
                recipientByText.append(s);
                recipientByText.append("|\u2021|");
            }
            recipientByText = new StringBuilder(recipientByText.substring(0, recipientByText.length() - 3));
        }

        item.setRecipientByText(recipientByText.toString());

        // Quantity must be present and must parse to a non-zero int; "0", "abc" and values out of
        // int range all give the same error.
        StringBuilder sbQuantity = new StringBuilder(edtQuantity.getText().toString().trim());
        if (TextUtils.isEmpty(sbQuantity.toString())) {
            errorMessage = getString(R.string.shopping_list_require_quantity);
            return false;
        } else if (parseQuantity(sbQuantity.toString()) == 0) {
            errorMessage = getString(R.string.shopping_list_require_quantity);
            return false;
        } else {
            item.setQuantity(Integer.valueOf(sbQuantity.toString()));
        }

        item.setNotes(edtNotes.getText().toString().trim());

        if (photoPaths.size() > 0) {
            for (String path : photoPaths) {
                item.addImage(path);
            }
            // The cache image is the most recently added photo.
            item.setCacheImage(photoPaths.get(photoPaths.size() - 1));
        }

        item.setCreatedDate(System.currentTimeMillis());
        // New items start with status 0, and creation time and last update share the same clock
        // source.
        item.setStatus(0);
        // Uses the current user's server id, so a signed-in user must be present.
        item.setUserId(String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId()));
        item.setLastUpdate(System.currentTimeMillis());

        item.save(this);

        itemCreated = true;
        return true;
    }

    /**
     * Returns 0 for text that is not an int, including values out of int range, and verifyInfo
     * treats 0 as missing.
     */
    private int parseQuantity(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Asks for confirmation before leaving; only OK calls super.onBackPressed, which closes the
     * screen and discards the unsaved form.
     */
    @Override
    public void onBackPressed() {
        showMessage(getString(R.string.title_message),
                getString(R.string.my_shopping_list_alert_inform_to_cancel_add_new_item),
                DialogButton.newInstance(getString(R.string.cancel), null),
                DialogButton.newInstance(getString(R.string.ok),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShoppingListAddItemActivity.super.onBackPressed();
                            }
                        }));
    }

    /**
     * Shows a list of plain strings in single-line rows, caching each row's TextView in a
     * ViewHolder tag.
     */
    protected class ListAdapter extends ArrayAdapter {

        private ArrayList<String> data;
        private Context context;

        public ListAdapter(Context context, ArrayList<String> data) {
            super(context, R.layout.item_add_item_list_view, data);
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {

            // A null list counts as empty instead of failing.
            if (data != null) {
                return data.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (data != null) {
                return data.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated only when the list has no recycled view; recycled rows reuse
            // the tagged holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_add_item_list_view, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.item_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = (String) getItem(position);

            holder.tvName.setText(name);

            return convertView;
        }
    }

    /**
     * Row view cache kept in each row's tag.
     */
    private class ViewHolder {
        public TextView tvName;
    }

    /**
     * Tells the base activity to use the itinerary footer state.
     */
    @Override
    protected boolean isItineraryFooterState() {
        return true;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shopping_list_add_item;
    }
}
