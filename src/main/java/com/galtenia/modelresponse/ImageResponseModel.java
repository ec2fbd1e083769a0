/*
 * Gson maps a server image entry's raw_file_url and thumb_file_url fields onto this read-only pair
 * of URLs.
 */
package com.galtenia.modelresponse;

import com.google.gson.annotations.SerializedName;

public class ImageResponseModel {
    @SerializedName("raw_file_url")
    private String rawURL;
    @SerializedName("thumb_file_url")
    private String thumbURL;

    public String getThumbURL() {
        return thumbURL;
    }

    public String getRawURL() {
        return rawURL;
    }
}
