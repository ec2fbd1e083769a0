/*
 * Shows the signed-in user's shopping items and lets the user switch between a waterfall of all
 * items and grids grouped by recipient or by outlet. Each onResume reloads the items from
 * ShoppingItemHandler and derives the distinct recipient and outlet names. It then rebuilds the
 * spinner, whose selection replaces the single fragment container. setShareButton binds the share
 * button to a screenshot of a given RecyclerView, which is saved to the gallery and offered
 * through a share chooser. promptPhoto must run before a photo result arrives, because
 * onActivityResult writes the copied photo into the itemModel that promptPhoto stored, then saves
 * it and syncs to the server.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.commons.wg.SpinnerViewCustom;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.OutletModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.fragment.ShoppingListFilterGridFragment;
import com.galtenia.touregopublic.shoppinglist.fragment.ShoppingListWaterfallFragment;
import com.galtenia.touregopublic.sync.SyncAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.Screenshot;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserShoppingListActivity extends BaseFragmentActivity {
	/**
	 * Request codes are passed to ImageUtil when starting the gallery or camera, and are matched
	 * again in onActivityResult to tell the two results apart.
	 */
	public static final int REQUEST_CODE_IMAGE_PICK = 2020;
	public static final int REQUEST_CODE_TAKE_PHOTO = 2021;
	
	private SpinnerViewCustom filterSpinner;

	private ArrayList<String> outletData;
	private ArrayList<String> recipientData;
	/**
	 * Starts empty so that setupData and the waterfall fragment still get a list when no user is
	 * signed in and the reload in onResume is skipped.
	 */
	private ArrayList<ShoppingItemModel> items = new ArrayList<>();

	private ArrayList<String> filters;
	/**
	 * -1 means no view has been chosen yet; otherwise it holds the last spinner position, which is
	 * kept across onResume so the rebuilt spinner restores it.
	 */
	private int selectedSpinner = -1;

	private ImageView button;
	private ImageView shareButton;

	/**
	 * Target of the next photo result, set by promptPhoto; photoPath first holds the camera or
	 * gallery file and then the path of its copy.
	 */
	private ShoppingItemModel itemModel;
	protected String photoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityBackground(R.drawable.bg);
		this.setTitle(R.string.home_title_my_shopping_list);
		
		firebaseAnalytics();
	}
	
	private void firebaseAnalytics() {
		Bundle params = new Bundle();
		
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		firebaseAnalytics.logEvent("My_Shopping_List_View", params);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume picks up items added or edited in ShoppingListAddItemActivity.
		if (UserHandler.getInstance(this).getCurrentUser() != null) {
			String serverId = String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId());
			items = ShoppingItemHandler.getInstance(this).getAllShoppingItemForUser(serverId);
			// With no items, this screen closes and the add-item screen opens flagged as the first
			// item; the rest of onResume still runs on the finishing activity.
			if (items.size() <= 0) {
				finish();
				Intent intent = new Intent(this, ShoppingListAddItemActivity.class);
				intent.putExtra("isFirstItem", true);
				startActivity(intent);
			}
		}

		button = (ImageView) findViewById(R.id.btn_add_item);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserShoppingListActivity.this, ShoppingListAddItemActivity.class);
				startActivity(intent);
			}
		});

		shareButton = (ImageView) findViewById(R.id.btn_share);

		// setupData fills recipientData and outletData before setupFilters can restore a selection
		// that hands those lists to a new grid fragment.
		setupData();
		setupFilters();
	}

	/**
	 * Replaces any earlier click handler, so each call points sharing at the RecyclerView passed
	 * in most recently.
	 */
	public void setShareButton(final RecyclerView recyclerView){
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v)
			{
				showLoading();


				// The Handler is created on the thread running the click, so the capture runs on
				// that thread 500 ms after the loading view is requested.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						try {
							Screenshot screenshot = new Screenshot();
							screenshot.takeScreenShotFromRecyclerView(recyclerView,
									new Screenshot.ScreenShotResult() {
										@Override
										public void onScreenShotResult(String url) {
											Log.i("scroll", "return from onScreenShotResult: " + url);
											// A non-null url is also inserted into the device
											// gallery, titled with the current time in
											// milliseconds; a failed insert is only printed and
											// sharing continues.
											if (url != null) {
												try {
													MediaStore.Images.Media.insertImage(getContentResolver(),
															url,
															String.valueOf(System.currentTimeMillis()), "");

												} catch (Exception e) {
													e.printStackTrace();
												}
											}


											hideMessage();

											// Without a screenshot file the loading view is hidden
											// and nothing is shared.
											if (url == null) {
												return;
											}

											Intent shareIntent = new Intent(Intent.ACTION_SEND);
											Uri uri;
											if (Build.VERSION.SDK_INT >= 24) {
												uri = FileProvider.getUriForFile(UserShoppingListActivity.this, "com.galtenia.galtenia.fileprovider", new File(url));
											} else {
												uri = Uri.fromFile(new File(url));
											}
											shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
											shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
											shareIntent.setType("image/*");

											Intent chooserIntent = Intent.createChooser(shareIntent, "Share File");

											// Each app that can handle the chooser gets read and
											// write access to the Uri explicitly, on top of the
											// flags set on the intent.
											List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);
											for (ResolveInfo resolveInfo : resInfoList) {
												String packageName = resolveInfo.activityInfo.packageName;
												grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
											}
											startActivity(chooserIntent);

										}

										@Override
										public void onScreenShotError() {
											hideMessage();
										}
									});
						} catch (Exception e) {

						}
					}
				}, 500);
			}
		});
	}
	
	/**
	 * Collects distinct, non-empty names in order of first appearance; outlets are read only from
	 * items that have at least one recipient. For example, item A with recipients [Mum, ""] and
	 * outlet X, plus item B with no recipients and outlet Y, gives recipients [Mum] and outlets
	 * [X].
	 */
	private void setupData() {
		recipientData = new ArrayList<>();
		outletData = new ArrayList<>();

		for (ShoppingItemModel item : items) {
			if(item.getRecipientArray(this).size() > 0) {
				for (String recipientName : item.getRecipientArray(this)) {
					if (!recipientData.contains(recipientName) && !recipientName.equals(""))
						recipientData.add(recipientName);
				}

				for (OutletModel outlet : item.getOutletArray(this)) {
					String outletName = outlet.getShopName();
					if (!outletData.contains(outletName) && !outletName.equals(""))
						outletData.add(outletName);
				}
			}
		}
		
	}

	/**
	 * Position 0 shows all items, 1 a recipient grid built with type 1, and 2 an outlet grid built
	 * with type 2; the listener reads items and the name lists at selection time, so it sees the
	 * data reloaded by this onResume.
	 */
	private void setupFilters() {
		Log.i("switch", "setup filters");
		filterSpinner = (SpinnerViewCustom) findViewById(R.id.filter_spinner);

		filters = new ArrayList<>();
		filters.add(getString(R.string.my_shopping_list_view_by_item));
		filters.add(getString(R.string.my_shopping_list_view_by_recipient));
		filters.add(getString(R.string.my_shopping_list_view_by_outlet));

		filterSpinner.setData(filters);

		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.i("switch", "onItemSelected: " + position);
				if (getSupportFragmentManager().getFragments() != null)
					Log.i("switch", "getSupportFragmentManager().getFragments().size() " + getSupportFragmentManager().getFragments().size());

				switch (position) {
					case 0:
						ShoppingListWaterfallFragment waterfallFragment = ShoppingListWaterfallFragment.newInstance(items);
						addWaterfallFragment(waterfallFragment, ShoppingListWaterfallFragment.class.getName());
						selectedSpinner = 0;
						break;

					case 1:
						ShoppingListFilterGridFragment recipientGridFragment = ShoppingListFilterGridFragment.newInstance(recipientData, 1);
						addFilterGirdFragment(recipientGridFragment, ShoppingListFilterGridFragment.class.getName());
						selectedSpinner = 1;
						break;

					case 2:
						ShoppingListFilterGridFragment outletGridFragment = ShoppingListFilterGridFragment.newInstance(outletData, 2);
						addFilterGirdFragment(outletGridFragment, ShoppingListFilterGridFragment.class.getName());
						selectedSpinner = 2;
						break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Restores the last chosen view after a resume; on the first pass no selection is set
		// here.
		if (selectedSpinner != -1) {
			Log.i("switch", "setselection:" + selectedSpinner);
			filterSpinner.setSelection(selectedSpinner);
		}

	}

	/**
	 * Both fragment helpers replace whatever is in the single container with the same slide
	 * animations, so only one view is shown at a time.
	 */
	private <T extends ShoppingListWaterfallFragment> void addWaterfallFragment(T fragment, String tag) {

		FragmentTransaction fragmentParts = getSupportFragmentManager().beginTransaction();
		fragmentParts.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
		fragmentParts.replace(R.id.fragment_shopping_item_list, fragment);
		fragmentParts.commit();
	}

	private <T extends ShoppingListFilterGridFragment> void addFilterGirdFragment(T fragment, String tag) {

		FragmentTransaction fragmentParts = getSupportFragmentManager().beginTransaction();
		fragmentParts.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
		fragmentParts.replace(R.id.fragment_shopping_item_list, fragment);
		fragmentParts.commit();
	}

	/**
	 * Opens a dialog with Cancel, Choose from album and Take photo; the camera branch keeps the
	 * path returned by takePhoto for onActivityResult.
	 */
	public void promptPhoto(ShoppingItemModel item) {
		this.itemModel = item;

		DialogButton negative = DialogButton.newInstance(getString(R.string.cancel), null);
		DialogButton neutral = DialogButton.newInstance(getString(R.string.choose_from_album), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.dispatchChoosePictureFromGalleryIntent(UserShoppingListActivity.this, REQUEST_CODE_IMAGE_PICK);
			}
		});
		DialogButton positive = DialogButton.newInstance(getString(R.string.take_photo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPath = ImageUtil.takePhoto(UserShoppingListActivity.this, REQUEST_CODE_TAKE_PHOTO, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
			}
		});

		showMessage(null, getString(R.string.my_shopping_list_add_photo_title), negative, neutral, positive);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches copy the photo into the shopping-list cache folder, set it as the item's
		// cache image, append it to the item's images, stamp lastUpdate and save. The sync to the
		// server runs for any OK result, including request codes other than these two.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_IMAGE_PICK) {
				// A gallery result carries a content Uri, which FileUtil resolves to a file path
				// before the copy.
				photoPath = FileUtil.getPath(this, data.getData());
				copyPhoto();
				itemModel.setCacheImage(photoPath);
				itemModel.addImage(photoPath);
				itemModel.setLastUpdate(System.currentTimeMillis());
				itemModel.save(this);
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				copyPhoto();
				itemModel.setCacheImage(photoPath);
				itemModel.addImage(photoPath);
				itemModel.setLastUpdate(System.currentTimeMillis());
				itemModel.save(this);
			}

			SyncAdapter syncAdapter = new SyncAdapter(this, true);
			syncAdapter.syncDataToServer();
		}
	}

	/**
	 * Copies the file at photoPath to a file named "IMG" plus a yyyyMMdd_HHmmss timestamp in the
	 * cache folder, then points photoPath at the copy.
	 */
	private void copyPhoto() {
		File file = new File(photoPath);
		File outputFile = FileUtil.getFile("IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
		FileUtil.copyFile(file, outputFile);
		photoPath = outputFile.getAbsolutePath();
	}

	/**
	 * Hooks for BaseFragmentActivity: the screen's layout, and two flags that turn on the footer
	 * bar in its itinerary state.
	 */
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_shopping_list;
	}

	@Override
	protected boolean hasFooterBar() {
		return true;
	}

	@Override
	protected boolean isItineraryFooterState() {
		return true;
	}

}
