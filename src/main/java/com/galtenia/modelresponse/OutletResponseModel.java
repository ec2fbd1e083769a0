/*
 * Holds one outlet, filled either by Gson from the JSON keys named in the annotations or by
 * copying a stored OutletModel. Gson goes through the no-argument constructor, so the field
 * initializers run and the two list fields stay empty when the JSON lacks them. The copying
 * constructor turns numeric coordinates and dates into strings, so both sources give the same
 * shape. After construction the object is only read through its getters.
 */
package com.galtenia.modelresponse;

import com.galtenia.model.OutletModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlet as the recommended-outlet API sends it (Gson), or copied from a stored OutletModel.
 * Coordinates and dates are kept as strings; dates are epoch milliseconds.
 */
public class OutletResponseModel {

    /**
     * A JSON number fits here directly, while every other annotated field is read as a String.
     */
    @SerializedName("id")
    private long outletId;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("content")
    private String content;
    @SerializedName("address")
    private String address;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("postal_code")
    private String postalCode;
    @SerializedName("latitude")
    private String lat;
    @SerializedName("longitude")
    private String longt;
    @SerializedName("coupon_count")
    private String couponCount;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("created_at")
    private String created;
    @SerializedName("updated_at")
    private String updated;
    /**
     * This field and categoryname have no annotation, so Gson matches them by field name only.
     */
    private List<String> listImages = new ArrayList<>();
    private List<String> categoryname = new ArrayList<>();

    /**
     * Gson uses this constructor, so listImages and categoryname start as empty lists rather than
     * null.
     */
    public OutletResponseModel() {
    }

    /**
     * Each value comes from the model's getter. String.valueOf renders numbers in Java's text
     * form, so a latitude of 1.5 becomes "1.5".
     */
    public OutletResponseModel(OutletModel model) {
        outletId = model.getServerID();
        categoryId = model.getCategory();
        name = model.getShopName();
        description = model.getSummary();
        content = model.getContentHTML();
        address = model.getAddress();
        phoneNumber = model.getPhoneNumber();
        postalCode = model.getPostalCode();
        lat = String.valueOf(model.getLatitude());
        longt = String.valueOf(model.getLongitude());
        couponCount = model.getCouponCount();
        merchantId = model.getMerchantId();
        created = String.valueOf(model.getCreated());
        updated = String.valueOf(model.getUpdated());
        // Both lists are copied, so later changes to the model's lists do not reach this object. A
        // null list from the model would throw NullPointerException here.
        listImages = new ArrayList<>(model.getListImages());
        categoryname = new ArrayList<>(model.getCategoryname());
    }

    public long getOutletId() {
        return outletId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getLat() {
        return lat;
    }

    public String getLongt() {
        return longt;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    /**
     * The live list is returned rather than a copy, so a caller that changes it changes this
     * object.
     */
    public List<String> getListImages() {
        return listImages;
    }

    public List<String> getCategoryname() {
        return categoryname;
    }
}
