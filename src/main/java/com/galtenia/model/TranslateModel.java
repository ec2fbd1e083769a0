/*
 * Gson-parsed localized text for an outlet. initNewOutLet clones the given outlet and overwrites
 * the clone's locale, HTML content, address, summary and shop name. The JSON "description" value
 * goes into the summary and "name" into the shop name, while outletId is not applied.
 */
package com.galtenia.model;

import com.google.gson.annotations.SerializedName;

public class TranslateModel {
    @SerializedName("outlet_id")
    private int outletId;
    @SerializedName("locale")
    private String locale;
    @SerializedName("content")
    private String content;
    @SerializedName("address")
    private String address;
    @SerializedName("description")
    private String description;
    @SerializedName("name")
    private String name;

    public TranslateModel() {
    }

    public OutletModel initNewOutLet(OutletModel outletModel) {
        OutletModel newOutletModel = outletModel.clone();
        newOutletModel.setLocale(locale);
        newOutletModel.setContentHTML(content);
        newOutletModel.setAddress(address);
        newOutletModel.setSummary(description);
        newOutletModel.setShopName(name);
        newOutletModel.setLocale(locale);
        return newOutletModel;
    }
}
