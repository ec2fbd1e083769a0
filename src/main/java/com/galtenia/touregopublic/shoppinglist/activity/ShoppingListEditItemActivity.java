/*
 * Edit form for an existing shopping item, reusing the add-item form and widgets of its parent.
 * onCreate fills the form from the "item" extra, finds the item's category locally, and starts the
 * brand and recommended-outlet downloads. It also rebuilds the recipient and outlet lists.
 * verifyInfo checks the form and writes it back into itemModel, then saves the item. On the first
 * failed check it sets errorMessage and returns false. onNetworkResponseSuccess tells the two
 * download replies apart by request URL. Both replies are filtered to the current locale, and a
 * brand reply can clear the item's brand id.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.model.ItemBrandModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.SliderImageView;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingListEditItemActivity extends ShoppingListAddItemActivity {

    /**
     * The item being edited. It is read in onCreate, changed and saved in verifyInfo, and saved
     * again from the brand reply.
     */
    private ShoppingItemModel itemModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_shopping_list_individual_item_detail_title));
        // Set after super.onCreate, so the parent's onCreate still runs with the field's earlier
        // value.
        edit = true;
        Intent intent = getIntent();
        // The intent must carry an "item" extra, because the next line dereferences it.
        itemModel = intent.getParcelableExtra("item");
        if (itemModel.getImageCount() > 0) {
            photoPaths = itemModel.getImageArray();
            displayPhoto();
        }
        // When no category matches the stored id, the category text and both downloads are
        // skipped.
        GalteniaCategoryModel category = GalteniaCategoryHandler.getInstance(this).getCategoryById(itemModel.getItemCategory());
        if(category != null){
            tvCategory.setText(category.getName());
            categoryArray = new ArrayList<>();
            categoryArray.add(category.getName());
            downloadBrand(category.getServerId());
            tvBrand.setVisibility(View.VISIBLE);
            tvBrand.setText(itemModel.getItemBrand());
            String brandId = itemModel.getItemBrandId();
            // Traces: brand id "12" requests outlets for the category and brand 12, while "0",
            // null or empty requests them for the category only. A non-numeric id such as "abc"
            // throws NumberFormatException, which is caught, so no outlet request is made.
            if(brandId != null && !TextUtils.isEmpty(brandId)){
                try {
                    int id = Integer.parseInt(brandId);
                    if(id != 0){
                        downloadRecommendedOutlet(category.getServerId(), Integer.parseInt(brandId));
                    }else{
                        downloadRecommendedOutlet(category.getServerId());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                downloadRecommendedOutlet(category.getServerId());
            }
        }
        edtItemName.setText(itemModel.getItemName());
        edtQuantity.setText(String.valueOf(itemModel.getQuantity()));
        edtNotes.setText(itemModel.getNotes());
        brandArray = new ArrayList<>();
        // Seeds the brand selection with the item's current brand name.
        brandArray.add(itemModel.getItemBrand());
        // Builds the recipient list only when the parent has not already created its adapter;
        // getRecipientArray is called twice.
        if (itemModel.getRecipientArray(this) != null && recipientAdapter == null) {
            recipientArray = itemModel.getRecipientArray(this);
            recipientAdapter = new ListAdapter(this, recipientArray);
            selectedRecipients.setAdapter(recipientAdapter);
            setListViewHeight(recipientAdapter, selectedRecipients);
            selectedRecipients.setVisibility(View.VISIBLE);
            recipientAdapter.notifyDataSetChanged();
        }

        if (itemModel.getOutletId() != null && outletAdapter == null) {
            selectedOutletArray = new ArrayList<>();
            outletArray = new ArrayList<>();

            // Outlet ids are stored comma-separated; "5,,7" splits into "5", "" and "7". Empty
            // parts are skipped, and ids missing from the local outlet store are dropped.
            String[] outletIds = itemModel.getOutletId().split(",");
            for (String outletId : outletIds) {
                if (!outletId.isEmpty()) {
                    OutletModel outlet = OutletHandler.getInstance(this).getDataByServerID(outletId);

                    if (outlet != null) {
                        selectedOutletArray.add(outlet);
                        outletArray.add(outlet.getShopName());
                        // Whatever is added here is lost when a recommended-outlet reply arrives,
                        // because that handler assigns a new list to outlets.
                        if(outlets != null){
                            outlets.add(outlet);
                        }
                    }
                }
            }
            outletAdapter = new ListAdapter(this, outletArray);
            selectedOutlets.setAdapter(outletAdapter);
            setListViewHeight(outletAdapter, selectedOutlets);
            selectedOutlets.setVisibility(View.VISIBLE);
            outletAdapter.notifyDataSetChanged();
            if (outlets != null && outlets.size() > 0) {
                recommendedOutlet.setVisibility(View.VISIBLE);
            } else {
                recommendedOutlet.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void displayPhoto() {
        // The first call builds the slider from every path in photoPaths. Later calls add only the
        // single photoPath inherited from the parent.
        if (photoPaths != null && photoPaths.size() > 0) {
            if (sliderImageView == null) {
                sliderImageView = new SliderImageView(this, photoPaths, true);
                slider.addView(sliderImageView);
            } else {
                sliderImageView.addItem(photoPath);
            }
        }
    }

    @Override
    protected boolean verifyInfo() {
        // Checks run in this order: name, category, recipients, quantity. Values already copied
        // into itemModel stay there when a later check fails, but save only happens after all
        // checks pass.
        StringBuilder itemName = new StringBuilder(edtItemName.getText().toString().trim());
        if (TextUtils.isEmpty(itemName.toString())) {
            errorMessage = getString(R.string.shopping_list_require_item_name);
            return false;
        } else {
            itemModel.setItemName(itemName.toString());
        }

        StringBuilder categoryName = new StringBuilder(tvCategory.getText().toString());
        // The category is found by its shown name, so the text in tvCategory has to equal a stored
        // category name.
        GalteniaCategoryModel category = GalteniaCategoryHandler.getInstance(this).getCategoryByName(categoryName.toString());

        if (category != null) {
            itemModel.setItemCategory(category.getServerId());
        } else {
            errorMessage = getString(R.string.shopping_list_require_category);
            return false;
        }

        // Only the brand name is taken from the form; the brand id is left as it is.
        itemModel.setItemBrand(tvBrand.getText().toString());

        StringBuilder outletId = new StringBuilder();
        if (selectedOutletArray != null && selectedOutletArray.size() > 0) {

            for (OutletModel outlet : selectedOutletArray) {
                outletId.append(outlet.getServerID());
                outletId.append(",");
            }

            // Removes the trailing comma: outlets 5 and 7 give "5,7," and then "5,7". With no
            // outlets selected, an empty string is stored.
            outletId = new StringBuilder(outletId.substring(0, outletId.length() - 1));
        }
        itemModel.setOutletId(outletId.toString());

        StringBuilder recipients = new StringBuilder();

        if (recipientArray != null && recipientArray.size() > 0) {
            for (String recipient : recipientArray) {
                recipients.append(recipient);
                recipients.append("|‡|");
            }
            // The separator "|‡|" is three characters long, so ["A","B"] becomes "A|‡|B|‡|" and
            // then "A|‡|B".
            recipients = new StringBuilder(recipients.substring(0, recipients.length() - 3));
            itemModel.setRecipientByText(recipients.toString());
        } else {
            errorMessage = getString(R.string.shopping_list_require_recipient);
            return false;
        }
        StringBuilder quantity = new StringBuilder(edtQuantity.getText().toString().trim());
        if (TextUtils.isEmpty(quantity.toString())) {
            errorMessage = getString(R.string.shopping_list_require_quantity);
            return false;
        } else {
            try {
                // "3" gives 3. Text that is not an integer or is out of int range, such as "3.5",
                // throws and is reported as a quantity error.
                itemModel.setQuantity(Integer.valueOf(quantity.toString()));
            } catch (NumberFormatException e) {
                errorMessage = getString(R.string.shopping_list_require_quantity);
                return false;
            }
        }

        itemModel.setNotes(edtNotes.getText().toString().trim());

        // Clears the images and adds them again, so photos removed in the form drop out. The last
        // path becomes the cached image.
        itemModel.clearImage();
        if(photoPaths.size() > 0){
            for(String path : photoPaths){
                itemModel.addImage(path);
            }
            itemModel.setCacheImage(photoPaths.get(photoPaths.size()-1));
        }
        // The timestamp is set just before the item is written.
        itemModel.setLastUpdate(System.currentTimeMillis());
        itemModel.save(this);

        return true;
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        // The reply is matched to its request by comparing URLs without regard to case. Replies
        // from any other URL are ignored, and no base handler is called.
        if (APIConstants.getApi(APIConstants.API_GET_RECOMMENDED_OUTLET).equalsIgnoreCase(response.getRequest().getUrl())) {
            try {
                JSONArray jsonArray = response.getJsonArrayData();
                String currentLocale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                ArrayList<OutletModel> models = OutletModel.parseJsonArray(jsonArray, this, false);
                // Each reply replaces the whole recommended list.
                outlets = new ArrayList<>();
                for(OutletModel model : models){
                    // Only outlets whose locale matches the current one are recommended, but every
                    // parsed outlet is still saved locally at the end of the loop.
                    if (currentLocale.equals(model.getLocale())) {
                        // Skip outlets already in the recommended list
                        boolean isExist = false;
                        for(OutletModel rm : outlets){
                            if(rm.getServerID() == model.getServerID()){
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist){
                            outlets.add(model);
                        }
                    }
                    model.save(this);
                }

                if (outlets != null && outlets.size() > 0) {
                    recommendedOutlet.setVisibility(View.VISIBLE);
                } else {
                    recommendedOutlet.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (APIConstants.getApi(APIConstants.API_GET_BRAND_BY_CATEGORY).equalsIgnoreCase(response.getRequest().getUrl())) {
            try {
                JSONObject jsonObject = response.getJsonObjectData();
                // Reset even when the reply carries no brand list.
                brands = new ArrayList<>();
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("brand_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String currentLocale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
                        ArrayList<ItemBrandModel> models = ItemBrandModel.parseJsonArray(jsonArray);
                        for(ItemBrandModel model : models){
                            // Every brand is saved locally; only brands in the current locale are
                            // kept in the list.
                            model.save(this);
                            if(currentLocale.equals(model.getLocale())){
                                brands.add(model);
                            }
                        }
                        String brandId = itemModel.getItemBrandId();
                        if(brandId != null && !TextUtils.isEmpty(brandId)){
                            boolean isExistedBrand = false;
                            for(ItemBrandModel brand : brands){
                                if(brand.getServerId().equals(itemModel.getItemBrandId())){
                                    isExistedBrand = true;
                                    break;
                                }
                            }
                            // When the item's brand id is not among the current-locale brands, the
                            // id is cleared and the item is saved at once, outside verifyInfo. The
                            // brand name shown in tvBrand stays as it is.
                            if(!isExistedBrand){
                                itemModel.setItemBrandId("");
                                itemModel.save(this);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
