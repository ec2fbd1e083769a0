/*
 * Models an article or outlet entry that arrives as server JSON, is stored as one row of the
 * article table and is passed between components in a Parcel. Gson fills the annotated fields, and
 * the parse methods then add image URLs from each object's files array, optionally caching them as
 * local files. The cursor constructor rebuilds a model from a row, and getContentValues flattens
 * it back, including the nested category. The entry kind is held twice: as the type string from
 * JSON and as the int stored in the row. Writing values or a Parcel recomputes the int from the
 * string, and the cursor and Parcel constructors derive the string from the int.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.database.fields.ArticleField;
import com.galtenia.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleItemModel extends AbstractModel {

    @SerializedName("thumbnail")
    private String mThumbnail;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mSummary;

    @SerializedName("content")
    private String mContentHTML;

    @SerializedName("share_link")
    private String mShareLink;

    @SerializedName("latitude")
    private double mLatitude;

    @SerializedName("longitude")
    private double mLongtitude;

    @SerializedName("category")
    private CategoryModel mCategory;

    /**
     * Not annotated, so JSON image data reaches this list only through the parse methods, which
     * append entries from the files array.
     */
    private List<String> mListImages = new ArrayList<>();

    /**
     * Stored form of the kind, 0 for article and 1 for outlet. It is overwritten from
     * homeSearchType whenever values or a Parcel are written.
     */
    private int mType;

    @SerializedName("type")
    private String homeSearchType;

    /**
     * Server id from the JSON id key. It is stored in the serverId column and used to find an
     * existing row.
     */
    @SerializedName("id")
    private int mServerId;

    /**
     * Boxed, as is the updated date, so JSON without created_at or updated_at leaves them null.
     * The date getters, getContentValues and writeToParcel unbox them and need them set.
     */
    @SerializedName("created_at")
    private Long mCreatedDate;

    @SerializedName("updated_at")
    private Long mUpdatedDate;

    @SerializedName("start_at")
    private Long mStartAt;

    @SerializedName("end_at")
    private Long mEndAt;

    @SerializedName("popular")
    private String mPopular;

    @SerializedName("address")
    private String address;

    @SerializedName("phone_number")
    private String phone_number;

    @SerializedName("hour")
    private String hour;

    @SerializedName("website")
    private String website;

    @SerializedName("getting_there")
    private String getting_there;

    @SerializedName("webview_url")
    private String webview_url;

    public ArticleItemModel() {
        super();
    }

    /**
     * Expects every listed column in the cursor. Latitude and longitude are read as text and
     * parsed, so a null or non-numeric value there throws.
     */
    public ArticleItemModel(Cursor cursor) {
        super(cursor);
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        this.mSummary = cursor.getString(cursor.getColumnIndex(ArticleField.SUMMARY));
        this.mShareLink = cursor.getString(cursor.getColumnIndex(ArticleField.SHARE_LINK));
        this.mContentHTML = cursor.getString(cursor.getColumnIndex(ArticleField.CONTENT_HTML));
        this.mLatitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex(ArticleField.LATITUDE)));
        this.mLongtitude = Double.parseDouble((cursor.getString(cursor.getColumnIndex(ArticleField.LONGITUDE))));
        this.mThumbnail = cursor.getString(cursor.getColumnIndex(ArticleField.THUMBNAIL_URL));
        // Split on the same separator that getContentValues joins with. The resulting list is
        // fixed-size, so appending to it through getListImages throws
        // UnsupportedOperationException.
        String listImages = cursor.getString(cursor.getColumnIndex(ArticleField.LIST_IMAGES));
        if (!TextUtils.isEmpty(listImages)) {
            this.mListImages = Arrays.asList(listImages.split(";"));
        } else {
            this.mListImages = new ArrayList<>();
        }
        this.mTitle = cursor.getString(cursor.getColumnIndex(ArticleField.TITLE));
        this.mType = cursor.getInt(cursor.getColumnIndex(ArticleField.TYPE));
        // Rebuilds the string form from the int; any value other than 1 reads as article.
        this.homeSearchType = ArticleItemModel.HOME_SEARCH_RESULT_TYPE.getTypeFromInt(mType).toString();
        this.mServerId = cursor.getInt(cursor.getColumnIndex("serverId"));
        this.mCreatedDate = cursor.getLong(cursor.getColumnIndex(ArticleField.CREATED_DATE));
        this.mUpdatedDate = cursor.getLong(cursor.getColumnIndex(ArticleField.UPDATED_DATE));
        // The category is always rebuilt from its three flattened columns, so a model read from a
        // row never has a null category.
        this.mCategory = new CategoryModel();
        this.mCategory.setId(cursor.getInt(cursor.getColumnIndex(ArticleField.CATEGORY_ID)));
        this.mCategory.setName(cursor.getString(cursor.getColumnIndex(ArticleField.CATEGORY_NAME)));
        this.mCategory.setParentId(cursor.getInt(cursor.getColumnIndex(ArticleField.CATEGORY_PARENT_ID)));

        this.mPopular = cursor.getString(cursor.getColumnIndex(ArticleField.POPULAR));
        this.address = cursor.getString(cursor.getColumnIndex(ArticleField.ADDRESS));
        this.phone_number = cursor.getString(cursor.getColumnIndex(ArticleField.PHONE_NUMBER));
        this.hour = cursor.getString(cursor.getColumnIndex(ArticleField.HOUR));
        this.website = cursor.getString(cursor.getColumnIndex(ArticleField.WEBSITE));
        this.getting_there = cursor.getString(cursor.getColumnIndex(ArticleField.GETTING_THERE));
        this.webview_url = cursor.getString(cursor.getColumnIndex(ArticleField.WEBVIEW_URL));
    }

    /**
     * Category nested in the JSON. Gson maps these unannotated fields by name, so the key
     * parent_id fills parent_id. Both Parcel methods use the order id, name, parent_id.
     */
    public static class CategoryModel implements Parcelable {
        private int id;
        private String name;
        private int parent_id;

        public CategoryModel() {

        }

        public CategoryModel(int id, String name, int parentId) {
            this.id = id;
            this.name = name;
            this.parent_id = parentId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentId() {
            return parent_id;
        }

        public void setParentId(int parentId) {
            this.parent_id = parentId;
        }

        protected CategoryModel(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.parent_id = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.parent_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
            public CategoryModel createFromParcel(Parcel source) {
                return new CategoryModel(source);
            }

            public CategoryModel[] newArray(int size) {
                return new CategoryModel[size];
            }
        };
    }


    public static final ArrayList<ArticleItemModel> parseJsonArray(JSONArray jsonResult, Context context) {
        // Keeps the remote image URLs instead of caching files.
        return parseJsonArray(jsonResult, context, false /*false for not caching*/);
    }

    /**
     * Each nonempty raw_file_url is appended to the image list. With isCaching set it goes in as
     * the cached file's absolute path, otherwise as the URL itself. The object must have a files
     * array, because its length is read without a null check.
     */
    public static final ArticleItemModel parseJson(JSONObject jsonObject, Context context, boolean isCaching) {
        Type ARTICLE_TYPE = new TypeToken<ArticleItemModel>() {
        }.getType();
        ArticleItemModel aModel = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.toString(), ARTICLE_TYPE);

        JSONArray jsonArrayImg = jsonObject.optJSONArray("files");
        for (int j = 0; j < jsonArrayImg.length(); j++) {
            String filePath = jsonArrayImg.optJSONObject(j).optString("raw_file_url");
            if (!TextUtils.isEmpty(filePath)) {
                if (isCaching) {
                    File file = FileUtil.cacheFile(filePath, context, "/.article/");
                    aModel.getListImages().add(file.getAbsolutePath());
                } else
                    aModel.getListImages().add(filePath);
                // the first image will be thumbnail
                if (TextUtils.isEmpty(aModel.getThumbnail())) {
                    // Only fills a thumbnail that Gson left empty, and it stores the remote URL
                    // even when caching put a local path in the list.
                    aModel.setThumbnail(filePath);
                }
            }
        }

        return aModel;
    }

    /**
     * Gson parses the whole array first. The model at index i then takes its images from the JSON
     * object at the same index; the two line up because both come from the same array in order. As
     * in parseJson, each object needs a files array.
     */
    public static final ArrayList<ArticleItemModel> parseJsonArray(JSONArray jsonResult, Context context, boolean isCaching) {
        Type ARTICLE_TYPE = new TypeToken<ArrayList<ArticleItemModel>>() {
        }.getType();
        ArrayList<ArticleItemModel> aModels = new GsonBuilder().serializeNulls().create().fromJson(jsonResult.toString(), ARTICLE_TYPE);
        for (int i = 0; i < aModels.size(); i++) {
            JSONArray jsonArrayImg = jsonResult.optJSONObject(i).optJSONArray("files");
            for (int j = 0; j < jsonArrayImg.length(); j++) {
                String filePath = jsonArrayImg.optJSONObject(j).optString("raw_file_url");
                if (!TextUtils.isEmpty(filePath)) {
                    if (isCaching) {
                        File file = FileUtil.cacheFile(filePath, context, "/.article/");
                        aModels.get(i).getListImages().add(file.getAbsolutePath());
                    } else
                        aModels.get(i).getListImages().add(filePath);
                    // the first image will be thumbnail
                    if (TextUtils.isEmpty(aModels.get(i).getThumbnail())) {
                        aModels.get(i).setThumbnail(filePath);
                    }
                }
            }
        }

        return aModels;
    }


    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        this.mTitle = aTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getContentHTML() {
        return mContentHTML;
    }

    public void setContentHTML(String contentHTML) {
        this.mContentHTML = contentHTML;
    }

    public ArticleItemModel.CategoryModel getCategory() {
        return mCategory;
    }

    public void setCategory(ArticleItemModel.CategoryModel category) {
        this.mCategory = category;
    }

    /**
     * Builds the link from a fixed prefix plus the server id and a trailing slash; for example, id
     * 42 gives a link ending in 42/. The field set by setShareLink is not read here, so
     * getContentValues stores this built value.
     */
    public String getShareLink() {
        return "http://travelapp.example/articles/showarticle/" + String.valueOf(mServerId) + "/";
    }

    public void setShareLink(String shareLink) {
        this.mShareLink = shareLink;
    }

    /**
     * Replaces a null list with a new empty one so callers can append. A list from the cursor
     * constructor stays fixed-size.
     */
    public List<String> getListImages() {
        if (mListImages == null) {
            mListImages = new ArrayList<>();
        }
        return mListImages;
    }

    public void setListImages(List<String> listImages) {
        this.mListImages = listImages;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(double longtitude) {
        this.mLongtitude = longtitude;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int serverId) {
        this.mServerId = serverId;
    }

    public Date getCreatedDate() {
        // Wraps the stored epoch value; a null mCreatedDate throws when unboxed.
        return new Date(mCreatedDate);
    }

    public long getCreateDateUTC() {
        // Unboxes the stored value, so it must be set.
        return mCreatedDate;
    }

    public void setCreatedDate(Date dateUTC) {
        this.mCreatedDate = dateUTC.getTime();
    }

    public Date getUpdatedDate() {
        // Like getCreatedDate, this needs mUpdatedDate to be set.
        return new Date(mUpdatedDate);
    }

    public long getUpdatedDateUTC() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date dateUTC) {
        this.mUpdatedDate = dateUTC.getTime();
    }

    public String getmPopular() {
        return mPopular;
    }

    public void setmPopular(String mPopular) {
        this.mPopular = mPopular;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getGetting_there() {
        return getting_there;
    }

    public void setGetting_there(String getting_there) {
        this.getting_there = getting_there;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public void setWebview_url(String webview_url) {
        this.webview_url = webview_url;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Without a category its three columns are left out, so an update keeps whatever the row
        // held.
        if (getCategory() != null) {
            values.put(ArticleField.CATEGORY_ID, getCategory().getId());
            values.put(ArticleField.CATEGORY_NAME, getCategory().getName());
            values.put(ArticleField.CATEGORY_PARENT_ID, getCategory().getParentId());
        }
        values.put(ArticleField.SUMMARY, getSummary());
        values.put(ArticleField.SHARE_LINK, getShareLink());
        values.put(ArticleField.CONTENT_HTML, getContentHTML());
        values.put(ArticleField.LATITUDE, getLatitude());
        values.put(ArticleField.LONGITUDE, getLongtitude());
        // For example, images [a, b] become a;b, and an empty list becomes an empty string.
        values.put(ArticleField.LIST_IMAGES, TextUtils.join(LIST_IMAGE_SEPARATOR, getListImages()));
        values.put(ArticleField.THUMBNAIL_URL, getThumbnail());
        values.put(ArticleField.TITLE, getTitle());
        // Refreshes the int kind from the string before storing, so a model parsed with type
        // outlet is stored as 1. A missing or unknown type stores 0.
        mType = HOME_SEARCH_RESULT_TYPE.getTypeFromString(homeSearchType).getIntValue();
        values.put(ArticleField.TYPE, getType());
        values.put("serverId", getServerId());
        // A zero date falls back to the current time in milliseconds, and a null one throws on
        // unboxing.
        values.put(ArticleField.CREATED_DATE, (mCreatedDate != 0 ? mCreatedDate : System.currentTimeMillis()));
        values.put(ArticleField.UPDATED_DATE, (mUpdatedDate != 0 ? mUpdatedDate : System.currentTimeMillis()));

        // Stored as given, including null.
        values.put(ArticleField.START_AT, mStartAt);
        long endAt = mEndAt != null ? mEndAt : 0L;
        // A zero or missing end time becomes a fixed future calendar day at the current time of day. It is
        // divided by 1000, so this default is in seconds, unlike the millisecond fallbacks above.
        if (endAt == 0L) {
            Calendar ldt = Calendar.getInstance();
            ldt.set(2030, Calendar.JANUARY, 1);
            endAt = ldt.getTimeInMillis() / 1000;
        }
        values.put(ArticleField.END_AT, endAt);

        values.put(ArticleField.POPULAR, mPopular);

        values.put(ArticleField.ADDRESS, address);
        values.put(ArticleField.PHONE_NUMBER, phone_number);
        values.put(ArticleField.HOUR, hour);
        values.put(ArticleField.WEBSITE, website);
        values.put(ArticleField.GETTING_THERE, getting_there);
        values.put(ArticleField.WEBVIEW_URL, webview_url);

        return values;
    }

    @Override
    public String getTableName() {
        return ArticleField.TABLE_NAME;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor reads back exactly, with
     * longitude before latitude. No _id is written here, and a null start or end is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mThumbnail);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSummary);
        dest.writeString(this.mContentHTML);
        dest.writeParcelable(this.mCategory, flags);
        dest.writeString(this.mShareLink);
        dest.writeStringList(this.mListImages);
        dest.writeDouble(this.mLongtitude);
        dest.writeDouble(this.mLatitude);
        // Same refresh of mType as in getContentValues, so the Parcel carries the int for the
        // current type string.
        mType = HOME_SEARCH_RESULT_TYPE.getTypeFromString(homeSearchType).getIntValue();
        dest.writeInt(mType);
        dest.writeInt(this.mServerId);
        // Unboxed here, so both dates must be set.
        dest.writeLong(this.mCreatedDate);
        dest.writeLong(this.mUpdatedDate);
        dest.writeLong(mStartAt != null ? mStartAt : 0L);

        long endAt = mEndAt != null ? mEndAt : 0L;
        dest.writeLong(endAt);

        dest.writeString(mPopular);

        dest.writeString(address);
        dest.writeString(phone_number);
        dest.writeString(hour);
        dest.writeString(website);
        dest.writeString(getting_there);
        dest.writeString(webview_url);
    }

    /**
     * Runs after the field initializers, so mListImages is already an empty list for
     * readStringList to fill. Start and end come back as values, 0 where they were null.
     */
    protected ArticleItemModel(Parcel in) {
        this.mThumbnail = in.readString();
        this.mTitle = in.readString();
        this.mSummary = in.readString();
        this.mContentHTML = in.readString();
        this.mCategory = in.readParcelable(CategoryModel.class.getClassLoader());
        this.mShareLink = in.readString();
        in.readStringList(this.mListImages);
        this.mLongtitude = in.readDouble();
        this.mLatitude = in.readDouble();
        this.mType = in.readInt();
        // Derives the string from the int, as the cursor constructor does.
        this.homeSearchType = HOME_SEARCH_RESULT_TYPE.getTypeFromInt(mType).toString();
        this.mServerId = in.readInt();
        this.mCreatedDate = in.readLong();
        this.mUpdatedDate = in.readLong();
        mStartAt = in.readLong();
        mEndAt = in.readLong();

        mPopular = in.readString();

        address = in.readString();
        phone_number = in.readString();
        hour = in.readString();
        website = in.readString();
        getting_there = in.readString();
        webview_url = in.readString();
    }

    public static final Creator<ArticleItemModel> CREATOR = new Creator<ArticleItemModel>() {
        public ArticleItemModel createFromParcel(Parcel source) {
            return new ArticleItemModel(source);
        }

        public ArticleItemModel[] newArray(int size) {
            return new ArticleItemModel[size];
        }
    };

    @Override
    public String getModelServerId() {
        // Never null; for example, server id 0 gives the string 0. So save without _id always
        // tries the serverId lookup before inserting.
        return String.format("%s", mServerId);
    }


    /**
     * If the handler finds a row with the same server id, its local id is copied so save updates
     * that row instead of inserting. Returns true whatever save did.
     */
    public boolean insertOrUpdate(Context context) {
        ArticleHandler articleHandler = ArticleHandler.getInstance(context);
        ArticleItemModel existedArticle = articleHandler.getArticleByServerId(getServerId());
        if (existedArticle != null) {
            setId(existedArticle.getId());
        }
        save(context);
        return true;
    }

    /**
     * Converts between the JSON type string and the stored int. toString returns the lowercase
     * name that getTypeFromString accepts, so the two convert in a round trip.
     */
    public enum HOME_SEARCH_RESULT_TYPE {
        ARTICLE(0, "article"),
        OUTLET(1, "outlet");

        private int intValue;
        private String name;

        HOME_SEARCH_RESULT_TYPE(int intValue, String name) {
            this.intValue = intValue;
            this.name = name;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Any int other than 0 or 1 falls back to ARTICLE.
         */
        public static HOME_SEARCH_RESULT_TYPE getTypeFromInt(int type) {
            switch (type) {
                case 0:
                    return ARTICLE;
                case 1:
                    return OUTLET;
                default:
                    return ARTICLE;
            }
        }

        /**
         * Null, empty and unknown strings fall back to ARTICLE; matching is case-sensitive.
         */
        public static HOME_SEARCH_RESULT_TYPE getTypeFromString(String type) {
            if (TextUtils.isEmpty(type))
                return ARTICLE;
            switch (type) {
                case "article":
                    return ARTICLE;
                case "outlet":
                    return OUTLET;
                default:
                    return ARTICLE;
            }
        }
    }


}
