package com.galtenia.model;

import android.content.Context;
import android.text.TextUtils;

import com.galtenia.utils.FileUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * One hit of the home search (api/article/searchHome): an article or an outlet, told apart by the
 * JSON "type" ("article"/"outlet"). Outlets carry the outlet fields below.
 */
public class SearchResultModel extends ArticleItemModel {

    @SerializedName("name")
    private String name;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("coupon_count")
    private String couponCount;

    @SerializedName("merchant_id")
    private String merchantId;

    /**
     * Gson fills the fields, the type is taken from "type", and each non-empty raw_file_url under
     * "files" is added to the images (the cached local path with isCaching); the first one becomes
     * the thumbnail when there is none.
     */
    public static ArrayList<SearchResultModel> parseSearchJsonArray(JSONArray jsonResult, Context context, boolean isCaching) {
        ArrayList<SearchResultModel> models = new GsonBuilder().serializeNulls().create()
                .fromJson(jsonResult.toString(), new TypeToken<ArrayList<SearchResultModel>>() {
                }.getType());
        for (int i = 0; i < models.size(); i++) {
            SearchResultModel model = models.get(i);
            model.setType(HOME_SEARCH_RESULT_TYPE.getTypeFromString(jsonResult.optJSONObject(i).optString("type")).getIntValue());
            JSONArray files = jsonResult.optJSONObject(i).optJSONArray("files");
            for (int j = 0; files != null && j < files.length(); j++) {
                String filePath = files.optJSONObject(j).optString("raw_file_url");
                if (!TextUtils.isEmpty(filePath)) {
                    if (isCaching) {
                        File file = FileUtil.cacheFile(filePath, context, "/.article/");
                        model.getListImages().add(file.getAbsolutePath());
                    } else {
                        model.getListImages().add(filePath);
                    }
                    if (TextUtils.isEmpty(model.getThumbnail())) {
                        model.setThumbnail(filePath);
                    }
                }
            }
        }
        return models;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return getPhone_number();
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
