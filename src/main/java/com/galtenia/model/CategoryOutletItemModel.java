/*
 * Moves one outlet category between three forms: server JSON parsed by Gson in parseJsonArray, a
 * database row read by the Cursor constructor and written through getContentValues, and a Parcel
 * written by writeToParcel and read back by the Parcel constructor. The thumbnail list is kept in
 * the database as one string joined with semicolons and split again when the row is read.
 * insertOrUpdate looks up a stored row with the same server id and reuses its local id before
 * saving, so a repeated server record writes over that row instead of adding a new one.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.datahandler.CategoryOutletHandler;
import com.galtenia.database.fields.ArticleField;
import com.galtenia.database.fields.CategoryField;
import com.galtenia.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryOutletItemModel extends AbstractModel {
  @SerializedName("name")
  private String mTitle;
  @SerializedName("popular")
  private String mPopular;

  /**
   * Has no SerializedName, so Gson matches it only by the field name itself. The no-argument
   * constructor sets an empty list, which Gson keeps when the JSON has no such key, and
   * parseJsonArray then appends to it.
   */
  private List<String> mThumbnail;

  @SerializedName("parent_id")
  private int mParentCategory;

  @SerializedName("type")
  private int mType;
  @SerializedName("id")
  private int mServerId;
  @SerializedName("created_at")
  private Long mCreatedDate;
  @SerializedName("updated_at")
  private Long mUpdatedDate;

  public CategoryOutletItemModel() {
    mThumbnail = new ArrayList<String>();
  }

  /**
   * Reads a row in the layout written by getContentValues, so both methods must use the same
   * column names, including the literal serverId column.
   */
  public CategoryOutletItemModel(Cursor cursor) {
    mThumbnail = new ArrayList<String>();
    _id = cursor.getString(cursor.getColumnIndex("_id"));
    String thumbnailUrl = cursor.getString(cursor.getColumnIndex(CategoryField.THUMBNAIL_URL));
    // Example: a stored value a.jpg;b.jpg becomes the two-element list [a.jpg, b.jpg], while a
    // null or empty column gives an empty list. The list from Arrays.asList is fixed-size and
    // backed by the split array.
    if (!TextUtils.isEmpty(thumbnailUrl)) {
      mThumbnail = Arrays.asList(thumbnailUrl.split(";"));
    } else {
      mThumbnail = new ArrayList<String>();
    }
    mTitle = cursor.getString(cursor.getColumnIndex(CategoryField.TITLE));
    mParentCategory = cursor.getInt(cursor.getColumnIndex(CategoryField.PARENT_CATEGORY));
    mType = cursor.getInt(cursor.getColumnIndex(CategoryField.TYPE));
    mServerId = cursor.getInt(cursor.getColumnIndex("serverId"));
    mCreatedDate = cursor.getLong(cursor.getColumnIndex(CategoryField.CREATED_DATE));
    mUpdatedDate = cursor.getLong(cursor.getColumnIndex(CategoryField.UPDATED_DATE));
    mPopular = cursor.getString(cursor.getColumnIndex(CategoryField.POPULAR));

  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public List<String> getThumbnail() {
    return mThumbnail;
  }

  public void setThumbnail(List<String> thumbnail) {
    this.mThumbnail = thumbnail;
  }

  public int getParentCategory() {
    return mParentCategory;
  }

  public void setParentCategory(int categoryId) {
    mParentCategory = categoryId;
  }

  public int getType() {
    return mType;
  }

  public void setType(int type) {
    mType = type;
  }

  public int getServerId() {
    return mServerId;
  }

  public void setServerId(int serverId) {
    mServerId = serverId;
  }

  /**
   * Builds a new Date on each call, so changing the returned Date does not change the stored
   * milliseconds.
   */
  public Date getCreatedDate() {
    return new Date(this.mCreatedDate);
  }

  public void setCreatedDate(Date createDate) {
    this.mCreatedDate = createDate.getTime();
  }

  public Date getUpdatedDate() {
    return new Date(this.mUpdatedDate);
  }

  public void setUpdatedDate(Date createDate) {
    this.mUpdatedDate = createDate.getTime();
  }

  public String getmPopular() {
    return mPopular;
  }

  public void setmPopular(String mPopular) {
    this.mPopular = mPopular;
  }

  @Override
  public String getModelServerId() {
    // Formats the int server id as text, so 42 becomes "42".
    return String.format("%s", mServerId);
  }

  @Override
  public ContentValues getContentValues() {
    ContentValues contentValues = new ContentValues();
    contentValues.put(CategoryField.TITLE, getTitle());
    // Joins with the same semicolon that the Cursor constructor splits on, so a URL that contains
    // a semicolon would come back as two entries.
    contentValues.put(CategoryField.THUMBNAIL_URL, TextUtils.join(";", getThumbnail()));
    contentValues.put(CategoryField.PARENT_CATEGORY, getParentCategory());
    contentValues.put(CategoryField.TYPE, getType());
    contentValues.put("serverId", getServerId());
    contentValues.put(CategoryField.CREATED_DATE, mCreatedDate);
    contentValues.put(CategoryField.UPDATED_DATE, mUpdatedDate);
    contentValues.put(ArticleField.POPULAR, mPopular);


    return contentValues;
  }

  @Override
  public String getTableName() {
    return CategoryField.TABLE_NAME;
  }

  /**
   * Write order must match the read order in the Parcel constructor field by field, with _id last;
   * no superclass data is written here.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(this.mThumbnail);
    dest.writeString(this.mTitle);
    dest.writeInt(this.mParentCategory);
    dest.writeInt(this.mType);
    dest.writeInt(this.mServerId);
    dest.writeLong(this.mCreatedDate);
    dest.writeLong(this.mUpdatedDate);
    dest.writeString(this.mPopular);
    dest.writeString(this._id);
  }


  protected CategoryOutletItemModel(Parcel in) {
    // readStringList fills an existing list, so the list has to be created before the read.
    this.mThumbnail = new ArrayList<String>();
    in.readStringList(this.mThumbnail);
    this.mTitle = in.readString();
    this.mParentCategory = in.readInt();
    this.mType = in.readInt();
    this.mServerId = in.readInt();
    this.mCreatedDate = in.readLong();
    this.mUpdatedDate = in.readLong();
    this.mPopular = in.readString();
    this._id = in.readString();
  }

  public static final Parcelable.Creator<CategoryOutletItemModel> CREATOR = new Parcelable.Creator<CategoryOutletItemModel>() {
    @Override
    public CategoryOutletItemModel createFromParcel(Parcel source) {
      return new CategoryOutletItemModel(source);
    }

    @Override
    public CategoryOutletItemModel[] newArray(int size) {
      return new CategoryOutletItemModel[size];
    }
  };

  /**
   * If a stored row has the same server id, its _id is copied onto this model so that save writes
   * over that row. Returns true whatever save does.
   */
  public boolean insertOrUpdate(Context context) {
    CategoryOutletItemModel exist = CategoryOutletHandler.getInstance(context).getCategoryByServerId(getServerId());
    if (exist != null) {
      this.setId(exist.getId());
    }
    this.save(context);

    return true;

  }
  /**
   * Parses without caching files, so thumbnail entries keep their remote URLs.
   */
  public static final ArrayList<CategoryOutletItemModel> parseJsonArray(JSONArray data, Context context) {
    return parseJsonArray(data, context, false);
  }

  /**
   * Gson fills the scalar fields through their SerializedName keys, then the loop appends
   * thumbnails from each object's files array. With isDownload true, each raw_file_url is cached
   * under /.category/ through FileUtil and the local absolute path is stored; otherwise the URL
   * itself is stored. Entries with an empty raw_file_url are skipped. Example: an object whose
   * files hold two URLs, parsed with isDownload false, gets a thumbnail list of those two URLs.
   */
  public static final ArrayList<CategoryOutletItemModel> parseJsonArray(JSONArray data, Context context,boolean isDownload) {
    Type aNewType = new TypeToken<ArrayList<CategoryOutletItemModel>>() {
    }.getType();
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.serializeNulls();
    Gson gson = gsonBuilder.create();
    // The loop below pairs categories.get(i) with data item i. This holds because both come from the
    // same array in the same order.
    ArrayList<CategoryOutletItemModel> categories = gson.fromJson(data.toString(), aNewType);
    for (int i = 0; i < data.length(); i++) {
      JSONObject categoryJson = data.optJSONObject(i);
      JSONArray filesArray = categoryJson.optJSONArray("files");
      if (null == filesArray) {
        String thumbnail = "";
        if (!TextUtils.isEmpty(thumbnail)) {
          if (isDownload) {
            File file = FileUtil.cacheFile(thumbnail, context, "/.category/");
            categories.get(i).getThumbnail().add("" + file.getAbsolutePath());
          } else {
            categories.get(i).getThumbnail().add("" + thumbnail);
          }
        }
      } else {
        for (int j = 0; j < filesArray.length(); j++) {
          JSONObject fileObj = filesArray.optJSONObject(j);
          String raw_url = fileObj.optString("raw_file_url");
          if (!TextUtils.isEmpty(raw_url)) {
            if (isDownload) {
              File file = FileUtil.cacheFile(raw_url, context, "/.category/");
              categories.get(i).getThumbnail().add("" + file.getAbsolutePath());
            } else {
              categories.get(i).getThumbnail().add("" + raw_url);
            }
          }
        }
      }


    }

    return categories;
  }


}
