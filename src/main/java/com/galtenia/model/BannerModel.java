/*
 * Holds one banner or coupon entry entirely as strings, with getters and no setters, so every
 * field is fixed once constructed. Three constructors share the eight common fields through the
 * base constructor. The twelve-argument form adds couponGroupId, linkUrl, coupon_type and value,
 * and the eleven-argument form adds coupon_type, value and coupon_id. Any field a constructor does
 * not take stays null, so callers must expect null from getCouponGroupId, getLinkUrl,
 * getCoupon_type, getValue or getCoupon_id depending on which constructor built the object.
 */
package com.galtenia.model;

/**
 * One voucher banner of a campaign list. id is the image's zone section ("voucher"), campaignId
 * the campaign id, url the image URL.
 */
public class BannerModel {

    /**
     * Every field is a String, including the status, date and sticktop values, which are kept as
     * received and not parsed.
     */
    private String id;
    private String url;
    private String campaignId;
    private String couponstatus;
    private String redeemableat;
    private String name;
    private String sticktop;
    private String createddate;
    private String couponGroupId;
    private String linkUrl;
    private String coupon_type;
    private String value;
    private String coupon_id;

    /**
     * Base form; couponGroupId, linkUrl, coupon_type, value and coupon_id stay null.
     */
    public BannerModel(String id, String url, String campaignId, String couponstatus,
                       String redeemableat, String name, String sticktop, String createddate) {
        this.id = id;
        this.url = url;
        this.campaignId = campaignId;
        this.couponstatus = couponstatus;
        this.redeemableat = redeemableat;
        this.name = name;
        this.sticktop = sticktop;
        this.createddate = createddate;
    }

    public BannerModel(String id, String url, String campaignId, String couponstatus,
                       String redeemableat, String name, String sticktop, String createddate,
                       String couponGroupId, String linkUrl, String coupon_type, String value) {
        // Delegates so the eight shared fields are assigned in one place; coupon_id stays null in
        // this form.
        this(id, url, campaignId, couponstatus, redeemableat, name, sticktop, createddate);
        this.couponGroupId = couponGroupId;
        this.linkUrl = linkUrl;
        this.coupon_type = coupon_type;
        this.value = value;
    }

    public BannerModel(String id, String url, String campaignId, String couponstatus,
                       String redeemableat, String name, String sticktop, String createddate,
                       String coupon_type, String value, String coupon_id) {
        // The two extended constructors differ only in argument count (eleven versus twelve); here
        // couponGroupId and linkUrl stay null.
        this(id, url, campaignId, couponstatus, redeemableat, name, sticktop, createddate);
        this.coupon_type = coupon_type;
        this.value = value;
        this.coupon_id = coupon_id;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCouponstatus() {
        return couponstatus;
    }

    public String getRedeemableat() {
        return redeemableat;
    }

    public String getName() {
        return name;
    }

    public String getSticktop() {
        return sticktop;
    }

    public String getCreateddate() {
        return createddate;
    }

    /**
     * Non-null only when built with the twelve-argument constructor.
     */
    public String getCouponGroupId() {
        return couponGroupId;
    }

    /**
     * Also set only by the twelve-argument constructor.
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Non-null only when built with the eleven-argument constructor.
     */
    public String getCoupon_id() {
        return coupon_id;
    }
}
