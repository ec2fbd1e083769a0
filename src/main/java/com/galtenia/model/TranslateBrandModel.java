/*
 * Gson-parsed translation of one brand for one locale; initNewBrand clones the given brand and
 * overwrites only the clone's locale and brand name with these values.
 */
package com.galtenia.model;

import com.google.gson.annotations.SerializedName;

public class TranslateBrandModel {
    @SerializedName("brand_id")
    private int brandId;
    @SerializedName("locale")
    private String locale;
    @SerializedName("name")
    private String brandName;

    public TranslateBrandModel() {
    }

    public ItemBrandModel initNewBrand(ItemBrandModel itemBrandModel) {
        ItemBrandModel newItemBrandModel = itemBrandModel.clone();
        newItemBrandModel.setLocale(locale);
        newItemBrandModel.setBrandName(brandName);
        return newItemBrandModel;
    }
}
