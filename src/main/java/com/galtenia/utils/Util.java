/*
 * Static helpers shared across the app: input checks for logins and phone numbers, geographic
 * distance, money rounding and formatting, HTML wrapping for web views, and dialogs and intents
 * for dialing, sharing, location settings and the GPS service. Refund math comes in two forms: one
 * reads fixed range maps from AppConstants with the tax rate from PrefUtil, the other reads a
 * server-supplied RefundTable. Static state is limited to the country-name map, the lazily built
 * image options and the trip colour and dot arrays. Every method is static and stands alone, so
 * none has to be called before another.
 */
package com.galtenia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.model.LanguageModel;
import com.galtenia.model.TripModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.response.RefundTable;
import com.galtenia.touregopublic.home.response.Table;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.ui.dialog.DialogButton;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * A plus sign followed by 1 to 30 digits, with nothing else; "+6591234567" matches but
	 * "6591234567" and "+65 9123" do not.
	 */
	public static final String CONTACT_NUMBER_REGEX = "(\\+[0-9]{1,30})$";

	private static DisplayImageOptions displayImageNoCache;

	private static String nationality = "";

	/**
	 * Haversine great-circle distance, with lat/lon in degrees and the result in metres. R is in
	 * kilometres, so the result is multiplied by 1000. Points one degree of latitude apart on the
	 * same meridian give about 6371 × π/180 × 1000 ≈ 111,195 m.
	 */
	public static double getDistanceInMetter(double lat1, double lon1,double lat2, double lon2) {

		int R = 6371; // earth radius
		Double a,c,d;

		Double dLat = Math.toRadians(lat2 - lat1);
		Double dLon = Math.toRadians(lon2 - lon1);

		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);


		/*
		 *	haversine equation
		 * */

		a = Math.sin(dLat/2) * Math.sin(dLat/2) +
				Math.cos(lat1) * Math.cos(lat2) *
						Math.sin(dLon/2) * Math.sin(dLon/2);

		// c is the central angle in radians; atan2 stays stable when a is close to 0 or 1.
		c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		d = R * c * 1000;		
		return d;
	}

	/**
	 * Accepts either a whole email address or a plus-prefixed number, joined into one alternation
	 * regex. The input is trimmed first, so surrounding spaces are allowed; a null username throws
	 * on trim().
	 */
	public static boolean checkUsername(String username) {
		boolean result = false;
		String expression = Patterns.EMAIL_ADDRESS.pattern() + "|"
				+ CONTACT_NUMBER_REGEX;
		Pattern p = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(username.trim());
		if (m.matches()) {
			result = true;
		}
		return result;
	}

	/**
	 * A random first password for an account registered from a scanned passport: 8 letters and
	 * digits, none of them read from the passport.
	 */
	public static String newInitialPassword() {
		// The alphabet has 56 characters and leaves out I, O, l, o, 0 and 1. SecureRandom draws
		// each index uniformly, and the length comes from PASSWORD_CHARACTER_MIN.
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < AppConstants.Limit.PASSWORD_CHARACTER_MIN; i++) {
			password.append(chars.charAt(random.nextInt(chars.length())));
		}
		return password.toString();
	}

	/**
	 * Stricter than isEmail: the whole string must match the platform email pattern, with no
	 * trimming.
	 */
	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Same rule as the phone branch of checkUsername. The pattern is compiled again on each call,
	 * and the input is trimmed before matching.
	 */
	public static boolean checkContactNumber(String contact) {
		boolean result = false;
		Pattern p = Pattern.compile(CONTACT_NUMBER_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(contact.trim());
		if (m.matches()) {
			result = true;
		}
		return result;
	}

	/**
	 * ACTION_DIAL only fills in the dialer; the user still has to place the call, so no call
	 * permission is needed.
	 */
	public static void dial(Context context, String number) {
		String uri = "tel:" + number.trim();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		context.startActivity(intent);
	}

	/**
	 * Maps ISO 3166 alpha-3 codes to country names in the default locale, plus extra three-letter
	 * codes added by hand.
	 */
	private static HashMap<String, String> listCountriesName= new HashMap<String, String>();

	/**
	 * Clears the map, then refills it from every country Locale knows, so each call rebuilds it
	 * and reflects the current default locale. The hand-added codes go in after the loop, so they
	 * replace any Locale entry with the same key.
	 */
	private static HashMap<String, String> getListMappingIso3Country() {
		listCountriesName.clear();
		Log.i("loadISOCountry", "start load ISO3 country");
		if (listCountriesName.isEmpty()) {
			String[] isoCountries = Locale.getISOCountries();
			for (String countryCode : isoCountries) {
				Locale locale = new Locale("", countryCode);
				String iso3Code = locale.getISO3Country();
				listCountriesName.put(iso3Code, locale.getDisplayCountry());
			}
			listCountriesName.put("GBD", "British Overseas Territories Citizen");
			listCountriesName.put("GBN", "British National");
			listCountriesName.put("GBO", "British Overseas Citizen");
			listCountriesName.put("GBP", "British Protected Person");
			listCountriesName.put("GBS", "British Subject");
			listCountriesName.put("PHL", "Filipinos");
			listCountriesName.put("UNA", "Specialized Agency of The United Nations");
			listCountriesName.put("UNK", "Resident of Kosovo");
			listCountriesName.put("UNO", "United Nations organization");
			listCountriesName.put("XOM", "Sovereign Military Order of Malta");
			listCountriesName.put("XXA", "Stateless person");
			listCountriesName.put("XXB", "Refugee");
			listCountriesName.put("XXC", "Refugee");
			listCountriesName.put("XXX", "Unspecified nationality");
		}

		Log.i("loadISOCountry", "finish load ISO3 country");
		return listCountriesName;
	}

	/**
	 * Returns null for a code found in neither Locale nor the added list.
	 */
	public static String getCountryNameFromCode(String nationCode) {
		return getListMappingIso3Country().get(nationCode);
	}

	public static String getCountryNameFromICAO(Context context, LocaleHelper.RequestCountriesCallback callback) {
		LocaleHelper.requestCountries(context, PrefUtil.getLocaleCode(context), callback);
		return nationality;
	}

	/**
	 * Changes the given calendar in place and leaves its date and time zone as they were.
	 */
	public static void setMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private static int[] colors = new int[] { R.color.calendar_text_1, R.color.calendar_text_2,
				R.color.calendar_text_3, R.color.calendar_text_4,R.color.calendar_text_5 };

	private static int[] dots = new int[0] ;
	static {
		dots = new int[] { R.drawable.itinerary_round_dot_1, R.drawable.itinerary_round_dot_2,
				R.drawable.itinerary_round_dot_3, R.drawable.itinerary_round_dot_4, R.drawable.itinerary_round_dot_5 };
	}

	/**
	 * Positions wrap every five entries, so position 7 uses index 2. A negative position gives a
	 * negative index and throws.
	 */
	public static int getColorOfTrip(int position) {
		return colors[position % 5];
	}

	public static int getDotOfTrip(int position) {
		return dots[position % 5];
	}

	/**
	 * Each row of LANGUAGE_ARRAY gives columns 0 and 1, in order, to the LanguageModel
	 * constructor; a new list is built on every call.
	 */
	public static List<LanguageModel> getLanguageList() {
		List<LanguageModel> listLanguage = new ArrayList<LanguageModel>();
		for (int i = 0; i < AppConstants.DefaultValues.LANGUAGE_ARRAY.length; i++) {
			LanguageModel model = new LanguageModel(AppConstants.DefaultValues.LANGUAGE_ARRAY[i][0],
					AppConstants.DefaultValues.LANGUAGE_ARRAY[i][1]);
			listLanguage.add(model);
		}
		return listLanguage;
	}

	/**
	 * Built on first use and then shared by every caller. Memory and disk caching are both off, so
	 * each display loads the image again. A transparent placeholder shows while loading and
	 * image_not_available shows for an empty URI or a failure.
	 */
	public static DisplayImageOptions getNoCacheOption() {
		if (displayImageNoCache == null) {
			displayImageNoCache = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.color.transparent)
					.showImageForEmptyUri(R.drawable.image_not_available)
					.showImageOnFail(R.drawable.image_not_available)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
					.cacheOnDisk(false).considerExifParams(true).build();
		}
		return displayImageNoCache;
	}

	/**
	 * Keeps only trips that lie wholly inside the given month, which is 0-based as in
	 * Calendar.MONTH. A trip that starts before day 1 at 00:00 or ends after the last bound is
	 * dropped; the input order is kept.
	 */
	public static ArrayList<TripModel> filterTripOfMonth(
			List<TripModel> itineraryList, int month, int year) {
		ArrayList<TripModel> listItineray = new ArrayList<TripModel>();
		Calendar fromDate = Calendar.getInstance();
		Calendar toDate = Calendar.getInstance();

		// set from date
		fromDate.set(Calendar.MONTH, month);
		fromDate.set(Calendar.YEAR, year);
		fromDate.set(Calendar.DATE, 1);
		// Lower bound: day 1 of the month at 00:00:00.000.
		Util.setMidnight(fromDate);

		// set to date
		toDate.set(Calendar.DATE, 1);
		toDate.set(Calendar.MONTH, month);
		toDate.set(Calendar.YEAR, year);
		// The day is set to 1 before the month, so a current date of the 31st cannot roll two
		// months ahead. DATE is reset to 1 straight after.
		toDate.add(Calendar.MONTH, 1);
		toDate.set(Calendar.DATE, 1);
		Util.setMidnight(toDate);
		// Midnight of the next month minus one minute puts the upper bound at 23:59:00.000 on the
		// last day. For month 1 that is 23:59 on the last day of February, whatever its length.
		toDate.add(Calendar.MINUTE, -1);

		for (TripModel itineraryItem : itineraryList) {
			Calendar start = itineraryItem.getDepartureTime();
			Calendar end = itineraryItem.getArrivalTime();
			if (start.before(fromDate) || end.after(toDate)) {
				continue;
			}
			listItineray.add(itineraryItem);
		}
		return listItineray;
	}
	
	/**
	 * Switches the field between masked and plain text. Replacing the input type resets any other
	 * input-type flags the field had.
	 */
	public static void showPassword(EditText edt, boolean isShowPassword) {
		if (!isShowPassword) {
			edt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			edt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	/**
	 * new BigDecimal(double) keeps the exact binary value, so HALF_UP acts on that value. 2.675 is
	 * stored as 2.67499999…, so it rounds to 2.67, not 2.68.
	 */
	public static double roundDouble(double value, int decimal) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(decimal, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Uses the US locale, so the output always has comma grouping and a dot decimal: 1234.5
	 * becomes "1,234.50". NumberFormat's own rounding applies past two decimals.
	 */
	public static String format2Decimal(Double tmp) {
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
		formatter.setMaximumFractionDigits(2);
		formatter.setMinimumFractionDigits(2);
		return formatter.format(tmp);
	}

	/**
	 * Rounds HALF_UP to two places before formatting and then puts the R.string.sgd text in front.
	 * For example, 1234.5 becomes "<sgd text> 1,234.50".
	 */
	public static String getValueAsDoubleWith2Precision(Context context, Double tmp) {
		Double val = roundDouble(tmp, 2);
		return String.format("%s %s", context.getString(R.string.sgd), format2Decimal(val));
	}

	/**
	 * Html.fromHtml merges whitespace, so newlines are turned into <br> first to keep line breaks.
	 */
	public static Spanned changeTextToHtml(String text) {		 
		text = text.replace("\n", "<br>");	
		return Html.fromHtml(text);
	}

	public static String createHtmlContent(String html) {
		// Same wrapper as the two-string overload, with fixed white text on a #333333 background.
		String text = "<html><style type=\"text/css\">a{color:#49c0da; text-decoration:none}"
				+ " body{color: " + "#fff" + "; background-color: "
				+ "#333333" + ";}"  + "</style></head><body style='margin:0;padding:0;'>" + html + "</body></html>";
		return text;
	}
	
	/**
	 * The colours are placed into the CSS as given, so they must already be valid CSS colour
	 * strings such as "#ffffff". Links are coloured #49c0da with no underline.
	 */
	public static String createHtmlContent(String html, String textHexColor, String contentHexColor) {
		String text = "<html><style type=\"text/css\">a{color:#49c0da; text-decoration:none}"
				+ " body{color: " + textHexColor + "; background-color: "
				+ contentHexColor + ";}"  + "</style></head><body style='margin:0;padding:0;'>" + html + "</body></html>";
		return text;
	}
	
	/**
	 * Takes Android colour ints. The mask drops the alpha byte and %06X pads to six hex digits, so
	 * 0xFF333333 becomes "#333333". Unlike the string overloads, it also adds a viewport meta tag
	 * and full-width body so the page fits the device width.
	 */
	public static String createHtmlContent(String html, int textColor, int bgColor) {
		String hexTextColor = String.format("#%06X", (0xFFFFFF & textColor));
		String hexBgColor = String.format("#%06X", (0xFFFFFF & bgColor));

		String text = "<html><style type=\"text/css\">a{color:#49c0da; text-decoration:none}" + " body{color: " + hexTextColor + "; background-color: "
				+ hexBgColor + "; width:100%}"  + "</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "</head><body style='margin:0;padding:0;'>" + html + "</body></html>";
		return text;
	}

	public static String createHtmlContentPoppins(String html, int textColor, int bgColor) {
		String hexTextColor = String.format("#%06X", (0xFFFFFF & textColor));
		String hexBgColor = String.format("#%06X", (0xFFFFFF & bgColor));

		String text = "<html><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/poppins_regular.ttf\")} a{color:#49c0da; text-decoration:none} body{font-family: MyFont; color: " +
				hexTextColor + "; background-color: "
				+ hexBgColor + "; width:100%}"  + "</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "</head><body style='margin:0;padding:0;'>" + html + "</body></html>";
		return text;
	}
	
	/**
	 * Resolves the colour resource and drops alpha the same way as createHtmlContent, so a
	 * translucent colour comes out fully opaque.
	 */
	public static String getColorString(Context context, int resId) {
		return String.format("#%06X", (0xFFFFFF & context.getResources().getColor(resId)));
	}
	
	/**
	 * The separator goes only between items, so ["a","b","c"] with ", " gives "a, b, c". An empty
	 * iterable gives "", and a null element is added as "null".
	 */
	public static String concatStringsWSep(Iterable<String> strings, String separator) {
	    StringBuilder sb = new StringBuilder();
	    String sep = "";
	    for(String s: strings) {
	        sb.append(sep).append(s);
	        sep = separator;
	    }
	    return sb.toString();
	}
	
	/**
	 * Uses the window token of the given view, so the view must be attached to a window for the
	 * keyboard to be hidden.
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Lists every activity that accepts text/plain sends and builds one targeted intent for each
	 * whose package name passes the filter below, carrying the subject and the header and body
	 * joined by a newline. The first targeted intent becomes the chooser's main target and the
	 * rest go in as initial intents. If nothing passes the filter, no chooser is shown.
	 */
	public static void share(final Context context, final String header, final String contentHeader, final String content) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(share, 0);
		if (!resInfos.isEmpty()) {
			for (ResolveInfo resInfo : resInfos) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");
				// Skips every handler except those whose package name matches one of the three
				// prefix or substring checks.
				if (!(resInfo.activityInfo.packageName.toLowerCase().startsWith("com.tencent.mm")
						|| resInfo.activityInfo.packageName.contains("facebook")
						|| resInfo.activityInfo.packageName.contains("com.sina.weibo"))) {
					continue;
				}
				targetedShare.putExtra(Intent.EXTRA_SUBJECT, header);
				targetedShare.putExtra(Intent.EXTRA_TEXT, contentHeader + "\n" + content);
				targetedShare.setPackage(resInfo.activityInfo.packageName);
				targetedShareIntents.add(targetedShare);
			}
			if (targetedShareIntents.size() > 0) {
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				context.startActivity(chooserIntent);
			}
		}
	}

	/**
	 * The context must be a BaseFragmentActivity or the cast throws. Cancel has no listener;
	 * Enable opens the system location settings.
	 */
	public static void openGpsSetting(final Context context) {
		DialogButton cancelButton = DialogButton.newInstance(
				context.getString(android.R.string.cancel), null);
		DialogButton eneblebutton = DialogButton.newInstance("Enable",
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(i);
					}
				});
		((BaseFragmentActivity) context).showMessage("",
				context.getString(R.string.msg_error_gps), cancelButton,
				eneblebutton);
	}

	/**
	 * If both the GPS and network providers are off, asks the user to enable location. Otherwise
	 * it binds to GPSTracker with BIND_AUTO_CREATE, and the given ServiceConnection receives the
	 * binder once the service is up.
	 */
	public static void checkLocation(final BaseFragmentActivity mActivity, ServiceConnection serviceConnection) {
		LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;

		// If the provider query throws, both flags stay false and the enable-location dialog is
		// shown.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!gps_enabled && !network_enabled) {
			DialogButton okButton = DialogButton.newInstance(
					mActivity.getString(R.string.ok), new View.OnClickListener() {
						public void onClick(View v) {
							mActivity.hideMessage();
							Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							mActivity.startActivity(myIntent);
						}
					});
			DialogButton cancelButton = DialogButton.newInstance(
					mActivity.getString(R.string.cancel), null);
			mActivity.showMessage(mActivity.getString(R.string.turn_location_on_title),
					mActivity.getString(R.string.turn_location_service_on), cancelButton, okButton);
		} else {
			mActivity.bindService(new Intent(mActivity, GPSTracker.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Same flow as the two-argument overload, except that Cancel reports the refusal through the
	 * callback. A null callback is allowed and is ignored.
	 */
	public static void checkLocation(final BaseFragmentActivity mActivity, ServiceConnection serviceConnection, final IRefuseLocationService callback) {
		LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;

		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!gps_enabled && !network_enabled) {
			DialogButton okButton = DialogButton.newInstance(
					mActivity.getString(R.string.ok), new View.OnClickListener() {
						public void onClick(View v) {
							mActivity.hideMessage();
							Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							mActivity.startActivity(myIntent);
						}
					});

			DialogButton cancelButton = DialogButton.newInstance(
					mActivity.getString(R.string.cancel), new View.OnClickListener() {
						public void onClick(View v) {
							if (callback != null) {
								callback.onRefuseTurnOnLocationService();
							}
						}
					});

			mActivity.showMessage(mActivity.getString(R.string.turn_location_on_title),
					mActivity.getString(R.string.turn_location_service_on), cancelButton, okButton);
		} else {
			mActivity.bindService(new Intent(mActivity, GPSTracker.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Reads text through the application context, so it follows the app's current locale.
	 * Constants not listed return null, and a null status throws when the switch unboxes it.
	 */
	public static String getReceiptStatusMultiLanguage(
			ReceiptStatus receiptStatus) {
		switch (receiptStatus) {
		case DRAFT:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_draft);
		case PENDING:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_pending);
		case PROCESSING:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_processing);
		case VOIDED:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_void);
		case PROCESSED:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_processed);
		case EXPIRED:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_expired);
		case APPROVED:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_approved);
		case REJECTED:
			return GalteniaPublicApplication.getContext().getString(R.string.receipt_status_rejected);
		default:
			return null;
		}
	}

	/**
	 * A loose check: any non-empty string containing '@' counts, so "a@" is accepted. This lets
	 * callers pick the email path before any full validation.
	 */
	public static boolean isEmail(String username) {
		if (!TextUtils.isEmpty(username) && username.contains("@")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Makes the image square with a side of screen width / 2.5, cut down to an int. A 1080 px wide
	 * screen gives 432 × 432.
	 */
	public static void setLogoImageSize(final Context context, final ImageView image) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		image.getLayoutParams().width = (int) (screenWidth / 2.5);
		image.getLayoutParams().height = image.getLayoutParams().width;
	}
	
	/**
	 * Counts a package as installed only if it has a launch intent that resolves to at least one
	 * activity.
	 */
	public static boolean installed(final Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		return isCallable(context, intent);
	}

	/**
	 * Any exception from the query, such as one caused by a null intent, is logged and gives
	 * false.
	 */
	private static boolean isCallable(final Context context, Intent intent) {
		try {
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return list.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Takes the tax part out of a tax-inclusive amount: amount × t / (1 + t), with t read from
	 * PrefUtil as a fraction. With t = 0.07, 107 gives 7.
	 */
	public static double getGSTAmountFromSale(double amount) {
		return amount * PrefUtil.getTax(GalteniaPublicApplication.getContext())/(1.00 + PrefUtil.getTax(GalteniaPublicApplication.getContext()));
	}

	/**
	 * Looks up refunds by whole-currency amount. Below 10000, the first matching "start-end" range
	 * key in the standard map gives the refund directly. From 10000 up, the matching entry's value
	 * v is turned into the fraction 1 − v of the tax part, and the result is floored. If no range
	 * matches, the result is 0.
	 */
	public static double getRefundAmountFromSaleAmount(double amount) {
		double refundValue = 0;
		double floorAmount = Math.floor(amount);
		double rangeStart, rangeEnd;
		if (floorAmount < 10000) {
			for (Map.Entry<String, Double> entry : AppConstants.RefundRange.Maps_Range_Refund_List.entrySet()) {
				String key2 = entry.getKey();
				// Keys are split on the hyphen. Bounds are inclusive on both ends and compared
				// against the floored amount, so 99.99 is tested as 99.
				String[] arrKey = key2.split("[-]");
				rangeStart = Double.parseDouble(arrKey[0]);
				rangeEnd = Double.parseDouble(arrKey[1]);
				if ((rangeStart <= floorAmount) && (floorAmount <= rangeEnd)) {
					refundValue = entry.getValue();
					return refundValue;
				}
			}
		} else {
			for (Map.Entry<String, Double> entry : AppConstants.RefundRange.Maps_Range_Refund_List_High_Price.entrySet()) {
				String key2 = entry.getKey();
				String[] arrKey = key2.split("[-]");
				// In the high-price map, a key with no hyphen is open-ended: it matches every
				// amount at or above its start.
				if (arrKey.length > 1) {
					rangeStart = Double.parseDouble(arrKey[0]);
					rangeEnd = Double.parseDouble(arrKey[1]);
					if (!((rangeStart <= floorAmount) && (floorAmount <= rangeEnd))) {
						continue;
					}
				} else {
					rangeStart = Double.parseDouble(arrKey[0]);
					if (!(rangeStart <= floorAmount)) {
						continue;
					}
				}

				// The first matching entry wins, so overlapping ranges resolve in the map's
				// iteration order.
				refundValue = 1 - entry.getValue();
				break;
			}
			// GST is taken from the unfloored sale amount
			return Math.floor(getGSTAmountFromSale(amount) * refundValue);
		}

		return refundValue;
	}

	/**
	 * Uses the server's RefundTable. A missing table, data or row list gives 0. The sale amount is
	 * floored first, and the first row whose from-value is at or below it gives the refund value,
	 * so rows must be ordered from the highest threshold down.
	 */
	public static double getRefundAmount(RefundTable refundTable, double saleAmount) {
		saleAmount = Math.floor(saleAmount);
		double refundValue = 0.00;

		if (refundTable == null || refundTable.getData() == null || refundTable.getData().getTable() == null) {
			return refundValue;
		}

		double vatValue = 0.00;
		for (Table table : refundTable.getData().getTable()) {
			if (Double.compare(saleAmount, table.getFromDouble()) >= 0) {
				refundValue = table.getRefundAmountDouble();
				break;
			}
		}

		// A value of 1 or more is taken as a fixed refund amount. A value below 1 is taken as a
		// fraction of the VAT in the sale.
		if (Double.compare(refundValue, 1) >= 0) {
			return refundValue;
		} else if (Double.compare(refundValue, 1) < 0) {
			vatValue = (double) refundTable.getData().getVatRateInteger();
			// VAT is taken out of the inclusive amount as sale × rate / (rate + 100), then scaled
			// and floored. For a sale of 1070.9, rate 7 and fraction 0.8: floor(1070 × 7 / 107 ×
			// 0.8) = floor(56.0) = 56.
			refundValue = Math.floor(saleAmount * vatValue / (double) (refundTable.getData().getVatRateInteger() + 100) * refundValue);
			return refundValue;
		} else {
			return 0.00;
		}

	}

	/**
	 * Any status other than SUCCESS counts as unavailable, including ones the user could fix by
	 * updating or enabling the services.
	 */
	public static boolean checkPlayServices(Context context) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(status != ConnectionResult.SUCCESS) {		    
			return false;
		}
		return true;
	}

	/**
	 * Picks a default code from the language of the app's resource configuration. Android reports
	 * Indonesian as "in", which is why "in" is tested. Any other language gives "60".
	 */
	public static String getDefaultCountryCode(){
		Resources resources = GalteniaPublicApplication.getContext().getResources();
		Locale locale = resources.getConfiguration().locale;
		String result = "60";
		if(locale.getLanguage().equalsIgnoreCase("zh")){
			result = "86";
		}
		else if(locale.getLanguage().equalsIgnoreCase("in")){
			result = "62";
		}
		else if(locale.getLanguage().equalsIgnoreCase("ja")){
			result = "81";
		}
		else if(locale.getLanguage().equalsIgnoreCase("vi"))
		{
			result = "84";
		}
		return result;
	}

	/**
	 * True only when the date is strictly earlier than this moment two calendar months ago. A date
	 * exactly on that boundary does not count as expired.
	 */
	public static boolean isExpiredTwoMonths(Calendar date){
		Calendar twoMonthAgo = Calendar.getInstance();
		twoMonthAgo.add(Calendar.MONTH, -2);
		if(date.before(twoMonthAgo)){
			return true;
		}
		return false;
	}

	/**
	 * Looks only at the active network: none, or one that is not connected, counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows the tooltip at once below the anchor, with an arrow and a maximum width of three
	 * quarters of the screen. Integer division runs first, so 1080 px gives 1080 / 4 × 3 = 810. A
	 * touch anywhere closes and consumes it, and 20000 ms is passed to the close policy as its
	 * timeout.
	 */
	public static void showTooltip(Context context, String text, View anchorView) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		Tooltip.TooltipView tooltip;

		tooltip = Tooltip.make(context,
				new Tooltip.Builder()
						.anchor(anchorView, Tooltip.Gravity.BOTTOM)
						.withStyleId(R.style.MyToolTipLayout)
						.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 20000)
						.activateDelay(0)
						.showDelay(0)
						.text(text)
						.withArrow(true)
						.floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
						.maxWidth(screenWidth  / 4 * 3)
						.build()
		);

		tooltip.show();
	}

	// Below method is to set Mixed Content mode - is useful when -
	//  your app is a mixture of secure (https) and non secure (http) content
	public static void allowMixContent(WebView view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} else {
			// Below Lollipop the method is looked up by reflection. If the lookup fails it throws,
			// and the catch logs the error and leaves the settings unchanged.
			try {
				Method m = WebSettings.class.getMethod("setMixedContentMode", int.class);
				if (m == null) {
					Log.e("WebSettings", "Error getting setMixedContentMode method");
				} else {
					m.invoke(view.getSettings(), 2); // 2 = MIXED_CONTENT_COMPATIBILITY_MODE - called only in < Lollipop
					Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
				}
			} catch (Exception e) {
				Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Codes 1 to 29 and 47, 48, 50, 51 and 52 map to the drawable with the same number. Every
	 * other code, including 0, negatives, the skipped numbers and 53 itself, uses
	 * shoppingcategory53.
	 */
	public static int getCategoryResourceId(int tgCategory) {
		int resId = R.drawable.shoppingcategory53;
		switch (tgCategory) {
			case 1:
				resId = R.drawable.shoppingcategory1;
				break;
			case 2:
				resId = R.drawable.shoppingcategory2;
				break;
			case 3:
				resId = R.drawable.shoppingcategory3;
				break;
			case 4:
				resId = R.drawable.shoppingcategory4;
				break;
			case 5:
				resId = R.drawable.shoppingcategory5;
				break;
			case 6:
				resId = R.drawable.shoppingcategory6;
				break;
			case 7:
				resId = R.drawable.shoppingcategory7;
				break;
			case 8:
				resId = R.drawable.shoppingcategory8;
				break;
			case 9:
				resId = R.drawable.shoppingcategory9;
				break;
			case 10:
				resId = R.drawable.shoppingcategory10;
				break;
			case 11:
				resId = R.drawable.shoppingcategory11;
				break;
			case 12:
				resId = R.drawable.shoppingcategory12;
				break;
			case 13:
				resId = R.drawable.shoppingcategory13;
				break;
			case 14:
				resId = R.drawable.shoppingcategory14;
				break;
			case 15:
				resId = R.drawable.shoppingcategory15;
				break;
			case 16:
				resId = R.drawable.shoppingcategory16;
				break;
			case 17:
				resId = R.drawable.shoppingcategory17;
				break;
			case 18:
				resId = R.drawable.shoppingcategory18;
				break;
			case 19:
				resId = R.drawable.shoppingcategory19;
				break;
			case 20:
				resId = R.drawable.shoppingcategory20;
				break;
			case 21:
				resId = R.drawable.shoppingcategory21;
				break;
			case 22:
				resId = R.drawable.shoppingcategory22;
				break;
			case 23:
				resId = R.drawable.shoppingcategory23;
				break;
			case 24:
				resId = R.drawable.shoppingcategory24;
				break;
			case 25:
				resId = R.drawable.shoppingcategory25;
				break;
			case 26:
				resId = R.drawable.shoppingcategory26;
				break;
			case 27:
				resId = R.drawable.shoppingcategory27;
				break;
			case 28:
				resId = R.drawable.shoppingcategory28;
				break;
			case 29:
				resId = R.drawable.shoppingcategory29;
				break;
			case 47:
				resId = R.drawable.shoppingcategory47;
				break;
			case 48:
				resId = R.drawable.shoppingcategory48;
				break;
			case 50:
				resId = R.drawable.shoppingcategory50;
				break;
			case 51:
				resId = R.drawable.shoppingcategory51;
				break;
			case 52:
				resId = R.drawable.shoppingcategory52;
				break;
		}

		return resId;
	}

	/**
	 * The difference, never below zero. A total of 50 with a refund of 56 gives 0, not −6.
	 */
	public static double getServiceFee(double total, double refund) {
		double service = total - refund;
		if (service > 0) {
			return service;
		}
		return 0;
	}

	/**
	 * Called from the Cancel button of the three-argument checkLocation when the user declines to
	 * turn on location.
	 */
	public interface IRefuseLocationService{
		void onRefuseTurnOnLocationService();
	}
}
