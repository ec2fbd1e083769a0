/*
 * Outlet record that can be built from a search result, a server response, a database cursor, a
 * Parcel, or JSON parsed by Gson, and is stored in a local table through getContentValues and
 * save. save matches rows on the pair of server id and language, so one outlet can have one row
 * per locale. The locale starts as the code read from preferences when an instance is created.
 * parseJsonArray fills images from each element's files array and appends one extra outlet per
 * translation. Image and category-name lists are stored as single strings joined with semicolons.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.database.fields.OutletField;
import com.galtenia.modelresponse.OutletResponseModel;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutletModel extends AbstractModel implements Cloneable {

	@SerializedName("id")
	private int serverID;
	
	@SerializedName("category_id")
	private String category;
	
	@SerializedName("mall_id")
	private String mall;
	
	/**
	 * Set to the first image when a source provides images; in parseJsonArray it is the first file
	 * URL, even when that URL is empty.
	 */
	private String thumnail;
	
	@SerializedName("name")
	private String shopName;
	private String grouppName;
	
	@SerializedName("description")
	private String summary;
	
	@SerializedName("latitude")
	private double latitude;
	
	@SerializedName("longitude")
	private double longitude;
	
	/**
	 * Neither getContentValues nor the Cursor constructor touches this flag, so outlets loaded
	 * from the table start unliked; only the Parcel round trip carries it.
	 */
	private boolean isLiked = false;
	@SerializedName("distant")
	private double distance = 0;
	
	private List<String> mListImages = new ArrayList<String>();
	@SerializedName("share_link")
	private String merchantShareLink = "";
	private List<String> category_name = new ArrayList<String>();
	
	@SerializedName("created_at")
	private long mCreatedDate;

	@SerializedName("updated_at")
	private long mUpdatedDate;

	@SerializedName("content")
	private String mContentHTML;
	
	@SerializedName("address")
	private String address;
	
	@SerializedName("phone_number")
	private String phoneNumber;
	
	@SerializedName("postal_code")
	private String postalCode;


	@SerializedName("coupon_count")
    private String couponCount;

	@SerializedName("merchant_id")
	private String merchantId;

	/**
	 * The Cursor and Parcel constructors overwrite this with the stored value, and save uses it as
	 * half of the row key.
	 */
	private String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());

	/**
	 * Each entry becomes one extra outlet in parseJsonArray; the list is parcelled but not stored
	 * in the table.
	 */
	@SerializedName("translations")
	private ArrayList<TranslateModel> translateModels = new ArrayList<>();




	/**
	 * Dates are turned into epoch milliseconds, so the search result must return non-null dates
	 * and a non-null image list. With no images the thumbnail stays null; category and its names
	 * are not copied.
	 */
	public OutletModel(SearchResultModel searchModel) {
		super();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
		
	
		this.serverID = searchModel.getServerId();
		this.shopName = searchModel.getName();
		this.summary = searchModel.getSummary();
        this.longitude = searchModel.getLongtitude();
		this.latitude = searchModel.getLatitude();
        this.couponCount = searchModel.getCouponCount();
		this.merchantId = searchModel.getMerchantId();
		
		this.isLiked = false;
		this.distance = 0;
		
		
		if (searchModel.getListImages().isEmpty()) {
			this.mListImages = new ArrayList<String>();
		} else {
			this.mListImages.addAll(searchModel.getListImages());
			this.thumnail = mListImages.get(0);
		}
		
		
		this.mCreatedDate = searchModel.getCreatedDate().getTime();
		this.mUpdatedDate = searchModel.getUpdatedDate().getTime();

		this.mContentHTML = searchModel.getContentHTML();
		this.address = searchModel.getAddress();
		this.phoneNumber = searchModel.getPhoneNumber();
		this.postalCode = searchModel.getPostalCode();
		
	}

	/**
	 * Numbers arrive as strings: latitude, longitude, created and updated are parsed, so a null or
	 * non-numeric value throws. The long outlet id is cast to int, which keeps only its low 32
	 * bits.
	 */
	public OutletModel(OutletResponseModel outletResponseModel) {
		super();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
		
		this.serverID = (int) outletResponseModel.getOutletId();
		this.category = outletResponseModel.getCategoryId();
		this.shopName = outletResponseModel.getName();
		this.summary = outletResponseModel.getDescription();
		this.couponCount = outletResponseModel.getCouponCount();
		this.merchantId = outletResponseModel.getMerchantId();
		this.latitude = Double.parseDouble(outletResponseModel.getLat());
		this.longitude = Double.parseDouble(outletResponseModel.getLongt());
		this.isLiked = false;
		this.distance = 0;
		
		this.mListImages = new ArrayList<String>();
		this.category_name = new ArrayList<String>();
		this.mCreatedDate = Long.parseLong(outletResponseModel.getCreated());
		this.mUpdatedDate = Long.parseLong(outletResponseModel.getUpdated());
		
		if (outletResponseModel.getListImages().isEmpty()) {
			this.mListImages = new ArrayList<String>();
		} else {
			this.mListImages.addAll(outletResponseModel.getListImages());
			this.thumnail = mListImages.get(0);
		}
		
		if (outletResponseModel.getCategoryname().isEmpty()) {
			this.category_name = new ArrayList<String>();
		} else {
			this.category_name.addAll(outletResponseModel.getCategoryname());
		}
		  	
		this.mContentHTML = outletResponseModel.getContent();
		this.address = outletResponseModel.getAddress();
		this.phoneNumber = outletResponseModel.getPhoneNumber();
		this.postalCode = outletResponseModel.getPostalCode();
		
	}
	
	public OutletModel() {
		super();
		
	}

	public OutletModel(Cursor cursor) {
		super();
		// Columns are looked up by name, so the query that produced the cursor must select every
		// column read here, including _id and serverId.
		setGrouppName(cursor.getString(cursor.getColumnIndex(OutletField.GROUP_NAME)));
		setShopName(cursor.getString(cursor.getColumnIndex(OutletField.SHOP_NAME)));
		setCategory(cursor.getString(cursor.getColumnIndex(OutletField.CATEGORY)));
		setLatitude(cursor.getDouble(cursor.getColumnIndex(OutletField.LATITUDE)));
		setLongitude(cursor.getDouble(cursor.getColumnIndex(OutletField.LONGITUDE)));
		setMall(cursor.getString(cursor.getColumnIndex(OutletField.MALL)));
		setId(cursor.getString(cursor.getColumnIndex("_id")));
		setServerID(cursor.getInt(cursor.getColumnIndex("serverId")));
		setSummary(cursor.getString(cursor.getColumnIndex(OutletField.SUMMARY)));
		setThumnail(cursor.getString(cursor.getColumnIndex(OutletField.THUMBNAIL_URL)));
		// Values are ";"-separated, as written by getContentValues. Arrays.asList gives a
		// fixed-size list, so adding to getListImages() on a cursor-built outlet with images throws
		// UnsupportedOperationException.
		String listImages = cursor.getString(cursor.getColumnIndex(OutletField.LIST_IMAGES));
		if (TextUtils.isEmpty(listImages)) {
			this.mListImages = new ArrayList<String>();
		} else {
			this.mListImages = Arrays.asList(listImages.split(";"));
		}
		// Split the same way as the images; split drops trailing empty parts, so "a;b;" reads back
		// as two names.
		String categoryNames = cursor.getString(cursor.getColumnIndex(OutletField.CATEGORY_NAME));
		if (TextUtils.isEmpty(categoryNames)) {
			this.category_name = new ArrayList<String>();
		} else {
			this.category_name = Arrays.asList(categoryNames.split(";"));
		}
		this.mCreatedDate = cursor.getLong(cursor.getColumnIndex(OutletField.CREATED_DATE));
		this.mUpdatedDate = cursor.getLong(cursor.getColumnIndex(OutletField.UPDATED_DATE));
		setContentHTML(cursor.getString(cursor.getColumnIndex(OutletField.CONTENT_HTML)));
		setAddress(cursor.getString(cursor.getColumnIndex(OutletField.ADDRESS)));
		// Distance and locale come from the stored row, replacing the zero default and the
		// preference locale.
		setDistance(cursor.getDouble(cursor.getColumnIndex(OutletField.DISTANCE)));
		setLocale(cursor.getString(cursor.getColumnIndex(OutletField.LANGUAGE)));
		setPostalCode(cursor.getString(cursor.getColumnIndex(OutletField.POSTAL_CODE)));
		setPhoneNumber(cursor.getString(cursor.getColumnIndex(OutletField.PHONE_NUMBER)));
		setMerchantShareLink(cursor.getString(cursor.getColumnIndex(OutletField.MERCHANT_SHARE_LINK)));
	}
	
	public String getMerchantShareLink() {
        return merchantShareLink;
    }
    
    public void setMerchantShareLink(String pMerchantShareLink) {
        merchantShareLink = pMerchantShareLink;
    }

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Check if outlet is liked
	 * @return	
	 * 			true- already liked
	 * 			false - not like
	 */
	public boolean isLiked() {
		return isLiked;
	}
	
	/**
	 * Set like state of outlet
	 * @param isLiked
	 * 			true- already liked
	 * 			false - not like
	 */
	public void setIsLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}
	
	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getThumnail() {
		return thumnail;
	}

	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Takes a boxed Double, so passing null throws when it is unboxed.
	 */
	public void setLatitude(Double d) {
		this.latitude = d;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double d) {
		this.longitude = d;
	}

	public String getGrouppName() {
		return grouppName;
	}

	public void setGrouppName(String grouppName) {
		this.grouppName = grouppName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}


    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    /**
	 * Get distance of the outlet
	 */
	public double getDistance() {
		return distance;
	}
	
	/**
	 * Set distance of the outlet
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public List<String> getListImages() {
		return mListImages;
	}

	public void setListImages(List<String> mListImages) {
		this.mListImages = mListImages;
	}

	public List<String> getCategoryname() {
		return category_name;
	}

	public void setCategoryname(List<String> mList) {
		this.category_name = mList;
	}

	/**
	 * Builds a new Date from the stored epoch milliseconds on every call; getCreated returns the
	 * raw value.
	 */
	public Date getCreatedDate() {
		return new Date(mCreatedDate);
	}

	public void setCreatedDate(long mCreatedDate) {
		this.mCreatedDate = mCreatedDate;
	}

	public long getCreated() {
		return mCreatedDate;
	}

	public Date getUpdatedDate() {
		return new Date(mUpdatedDate);
	}

	public void setUpdatedDate(long mUpdatedDate) {
		this.mUpdatedDate = mUpdatedDate;
	}

	public long getUpdated() {
		return mUpdatedDate;
	}

	public String getContentHTML() {
		return mContentHTML;
	}

	public void setContentHTML(String mContentHTML) {
		this.mContentHTML = mContentHTML;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

	public ArrayList<TranslateModel> getTranslateModels() {
		return translateModels;
	}

	public void setTranslateModels(ArrayList<TranslateModel> translateArrayList) {
		this.translateModels = translateArrayList;
	}

	/**
	 * Get content value from current object
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("serverId", serverID);
		values.put(OutletField.CATEGORY, category);
		values.put(OutletField.GROUP_NAME, grouppName);
		values.put(OutletField.SUMMARY, summary);
		values.put(OutletField.MALL, mall);
		values.put(OutletField.SHOP_NAME, shopName);
		values.put(OutletField.THUMBNAIL_URL, thumnail);
		
		values.put(OutletField.LATITUDE, latitude);
		values.put(OutletField.LONGITUDE, longitude);
		values.put(OutletField.LIST_IMAGES, TextUtils.join(";", getListImages()));
		values.put(OutletField.CATEGORY_NAME, TextUtils.join(";",getCategoryname()));
		// A time of zero or less is replaced by the current time only in the values. The field
		// itself stays 0, so each later call writes a new current time, e.g. an outlet from the
		// no-argument constructor.
		values.put(OutletField.CREATED_DATE, mCreatedDate > 0 ? mCreatedDate : System.currentTimeMillis());
		values.put(OutletField.UPDATED_DATE, mUpdatedDate > 0 ? mUpdatedDate : System.currentTimeMillis());

		values.put(OutletField.CONTENT_HTML, mContentHTML);
		values.put(OutletField.ADDRESS, address);
		values.put(OutletField.PHONE_NUMBER, phoneNumber);
		values.put(OutletField.POSTAL_CODE, postalCode);
		values.put(OutletField.DISTANCE, distance);
		values.put(OutletField.LANGUAGE, locale);
		values.put(OutletField.MERCHANT_SHARE_LINK, merchantShareLink);
		return values;
	}

	/**
	 * Get table name for local database
	 */
	@Override
	public String getTableName() {

		return OutletField.TABLE_NAME;
	}

	@Override
	public Uri save(final Context context) {
		// Builds "serverId = ? AND <language column> = ?"; with serverID 42 and locale "en" the
		// args are {"42", "en"}. On a match, the stored row's local _id is taken over so update
		// rewrites that row, and the returned Uri is built from it. With no match a new row is
		// inserted.
		String where =
		String.format("%s = ? AND %2$s = ?", "serverId", OutletField.LANGUAGE);
		String[] args = new String[]{String.valueOf(serverID), locale};

		OutletModel outletModel =
				OutletHandler.getInstance(GalteniaPublicApplication.getContext()).getData(where, args);
		if (outletModel != null) {
			_id = outletModel.getId();
			update(context);
			return AbstractProvider.getUriWithId(getTableName(), _id);
		} else {
			return insert(context);
		}
	}

	/**
	 * Get a list of outlet object from json array, plus one outlet per translation
	 */
	public final static ArrayList<OutletModel> parseJsonArray(JSONArray jsonArray, Context context, boolean isNeedCache) {
		// Gson builds one outlet per array element, and unannotated fields match JSON keys of the
		// same name. Because the class has a no-argument constructor, Gson runs it, so defaults
		// such as the preference locale and the empty lists stay unless the JSON supplies those
		// keys.
		Type listType = new TypeToken<ArrayList<OutletModel>>(){}.getType();
        ArrayList<OutletModel> list = new GsonBuilder()
                .serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create().fromJson(jsonArray.toString(), listType);

		// The raw array is walked by the same index, so JSON element i must be the object Gson
		// turned into list entry i, and every element must be a JSON object.
		for (int i = 0; i < list.size(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			JSONArray filesArray = object.optJSONArray("files");
			if (filesArray != null) {
				for (int j = 0; j < filesArray.length(); j++) {
					JSONObject fileObj = filesArray.optJSONObject(j);
					String fileUrl = fileObj.optString("raw_file_url");
					// The first file always sets the thumbnail, even when its URL is missing and
					// optString gives an empty string; only non-empty URLs go into the image list.
					if (j == 0) {
						list.get(i).setThumnail(fileUrl);
					}
					if (!TextUtils.isEmpty(fileUrl)) {
						// With caching on, the image list holds the absolute path of the file
						// returned by FileUtil.cacheFile instead of the URL.
						if (isNeedCache) {
							File cacheFile = FileUtil.cacheFile(fileUrl, context, "/.article/");
							list.get(i).getListImages().add(cacheFile.getAbsolutePath());
						}else {
							list.get(i).getListImages().add(fileUrl);
						}
						
					} 
				}
			}
		}
		// The original outlets come first, then the translated copies in the order of their source
		// outlets; e.g. two outlets, the first with three translations, give five entries.
		ArrayList<OutletModel> modelArrayList = new ArrayList<>();
		modelArrayList.addAll(list);
		for (OutletModel singleModel : list) {
			if (singleModel.getTranslateModels() != null) {
				for (TranslateModel  translateModel : singleModel.getTranslateModels()) {
					modelArrayList.add(translateModel.initNewOutLet(singleModel));
				}
			}
		}

		return modelArrayList;
	}
	
	@Override
	protected OutletModel clone() {
		// Fields are copied into a new instance, but the image and category lists are the same
		// list objects, so changing one outlet's list changes the other's. isLiked, couponCount,
		// merchantId, merchantShareLink, translations and the local id are not copied and keep a
		// new instance's starting values.
		OutletModel outletModel = new OutletModel();
		outletModel.setGrouppName(grouppName);
		outletModel.setShopName(shopName);
		outletModel.setCategory(category);
		outletModel.setLatitude(latitude);
		outletModel.setLongitude(longitude);
		outletModel.setMall(mall);
		outletModel.setServerID(serverID);
		outletModel.setSummary(summary);
		outletModel.setThumnail(thumnail);
		outletModel.setListImages(mListImages);
		outletModel.setCategoryname(category_name);
		outletModel.setCreatedDate(mCreatedDate);
		outletModel.setUpdatedDate(mUpdatedDate);
		outletModel.setContentHTML(mContentHTML);
		outletModel.setAddress(address);
		outletModel.setPhoneNumber(phoneNumber);
		outletModel.setPostalCode(postalCode);
		
		outletModel.setDistance(distance);
		outletModel.setLocale(locale);
		
		return outletModel;
	}


	@Override
	public String getModelServerId() {
		// Decimal text of the int server id, e.g. 42 gives "42".
		return String.format("%s", serverID);
	}

	/**
	 * Reads the base-class part first, then each field in exactly the order writeToParcel writes
	 * them; a change on one side must be matched on the other.
	 */
	protected OutletModel(Parcel in) {
		super(in);
		serverID = in.readInt();
		category = in.readString();
		mall = in.readString();
		thumnail = in.readString();
		shopName = in.readString();
		grouppName = in.readString();
		summary = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		isLiked = in.readByte() != 0;
		distance = in.readDouble();
		mListImages = in.createStringArrayList();
		category_name = in.createStringArrayList();
		mCreatedDate = in.readLong();
		mUpdatedDate = in.readLong();
		mContentHTML = in.readString();
		address = in.readString();
		phoneNumber = in.readString();
		postalCode = in.readString();
		merchantShareLink = in.readString();
		locale = in.readString();
		// readList appends into the list it is given, so a new list is created first.
		translateModels = new ArrayList<>();
		in.readList(translateModels, TranslateModel.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// couponCount and merchantId are not written, so an outlet rebuilt from a Parcel has them
		// null.
		super.writeToParcel(dest, flags);
		dest.writeInt(serverID);
		dest.writeString(category);
		dest.writeString(mall);
		dest.writeString(thumnail);
		dest.writeString(shopName);
		dest.writeString(grouppName);
		dest.writeString(summary);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeByte((byte) (isLiked ? 1 : 0));
		dest.writeDouble(distance);
		dest.writeStringList(mListImages);
		dest.writeStringList(category_name);
		dest.writeLong(mCreatedDate);
		dest.writeLong(mUpdatedDate);
		dest.writeString(mContentHTML);
		dest.writeString(address);
		dest.writeString(phoneNumber);
		dest.writeString(postalCode);
		dest.writeString(merchantShareLink);
		dest.writeString(locale);
		dest.writeList(translateModels);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OutletModel> CREATOR = new Parcelable.Creator<OutletModel>() {
		@Override
		public OutletModel createFromParcel(Parcel in) {
			return new OutletModel(in);
		}

		@Override
		public OutletModel[] newArray(int size) {
			return new OutletModel[size];
		}
	};
}
