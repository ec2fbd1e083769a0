/*
 * Shows one recipient's not-yet-completed shopping items in a list and lets the user mark them
 * finished or attach photos to them. setupView takes the recipient from saved state or from the
 * fragment arguments, builds the adapter and registers this fragment as its check and add-photo
 * listener. Checking an item saves it through MyShoppingListHandler, then either refreshes the
 * adapter or leaves the screen once nothing is left. Adding a photo remembers the target item and
 * opens a pick-or-shoot dialog through the parent fragment. On a successful result the resolved
 * path is appended to that item, saved, and the list is refreshed.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemLocalModel;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListIndividualRecipientItemActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingPersonDetailsAdapter;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnCheckedFinishedItemInterface;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * MyShoppingListRecipientDetailsFragment is used to display the details of the recipient.
 */
public class MyShoppingListRecipientDetailsFragment extends MyShoppingListItemDetailsFragment implements
		IOnCheckedFinishedItemInterface, MyShoppingPersonDetailsAdapter.OnAddMorePhoto, ActivityResultCallback {

	/**
	 * Request codes for the gallery picker and the camera; onActivityResult uses them to tell the
	 * two results apart.
	 */
	public static final int REQUEST_CODE_IMAGE_PICK = 2401;
	public static final int REQUEST_CODE_TAKE_PHOTO = 2402;
	
	/**
	 * Bundle key under which the recipient parcel is read from the arguments or the saved state.
	 */
	public static final String MY_SHOPPING_LIST_RECIPIENT_DETAILS = "MY_SHOPPING_LIST_RECIPIENT_DETAILS";

	protected MyShoppingListRecipientLocalModel recipient;
	
	protected MyShoppingPersonDetailsAdapter adapter;
	
	/**
	 * Cache-relative file name built in promptPhoto and handed to the camera.
	 */
	private String filename;
	/**
	 * Path of the photo to attach, set by the camera call or the gallery query and read by
	 * updateList; when it is empty nothing is added.
	 */
	private String photoPath;
	/**
	 * Item that the pending photo will be attached to; it is set on each add-photo click, before
	 * the dialog appears.
	 */
	private MyShoppingListItemLocalModel updateItem;
	
	public static MyShoppingListRecipientDetailsFragment newInstance(Context context) {
		// Created with no arguments, so callers must then set a bundle holding the recipient under
		// MY_SHOPPING_LIST_RECIPIENT_DETAILS, because setupView reads it from there.
		return (MyShoppingListRecipientDetailsFragment) Fragment.instantiate(
				context, MyShoppingListRecipientDetailsFragment.class.getName());
	}
	
	@Override
	protected void addListHeaderView(LayoutInflater inflater) {
		// Add in the header
		View header = inflater.inflate(R.layout.header_my_shopping_list_item, null);
		// Passing false for isSelectable keeps the header from firing item clicks.
		lvItems.addHeaderView(header, null, false);
	}
	
	@Override
	protected void setupView(Bundle savedInstanceState) {
		// Saved state takes priority over arguments, so a recreated fragment keeps the same
		// recipient.
		if (savedInstanceState != null) {
			// Restore values from saved state
			recipient = savedInstanceState.getParcelable(MY_SHOPPING_LIST_RECIPIENT_DETAILS);
			
		} else {
			Bundle recipientBundle = getArguments();
			recipient = recipientBundle.getParcelable(MY_SHOPPING_LIST_RECIPIENT_DETAILS);
		}
		// Removes the compound drawables from the title so that only the recipient name shows.
		tvItemName.setCompoundDrawables(null, null, null, null);
		
		// Change title
		tvItemName.setText(recipient.getRecipientName());
		
		initAdapter(recipient);
		// Both listeners must be set on every new adapter; reloadAdapter repeats this step for the
		// same reason.
		adapter.setCheckedInterface(this);
		adapter.setOnAddMorePhoto(this);
		lvItems.setAdapter(adapter);
		lvItems.setOnItemClickListener(getOnItemClickListener()); 
		
		// Hide share button
		tvShare.setVisibility(View.GONE);
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Opens the item in a separate activity and passes both the recipient and the
				// clicked item as parcelables.
				Intent notCompletedItemDetailsIntent = new Intent(mActivity, MyShoppingListIndividualRecipientItemActivity.class);
				// arg0.getAdapter() is the ListView's header-wrapping adapter, so the position
				// counts the header and getItem still resolves to the right item.
				MyShoppingListItemLocalModel item = (MyShoppingListItemLocalModel) arg0.getAdapter().getItem(position);
				Bundle extras = new Bundle();
				extras.putParcelable("recipient", recipient);
				extras.putParcelable("item", item);
				notCompletedItemDetailsIntent.putExtras(extras);
				startActivity(notCompletedItemDetailsIntent);
			}
		};
	}
	
	/**
	 * Initiate the adapter for the item list view.
	 * @param model 
	 */
	protected void initAdapter(MyShoppingListRecipientLocalModel model) {
		// Only not-completed items are listed; completed ones are left out.
		adapter = new MyShoppingPersonDetailsAdapter(mActivity, model.getNotCompletedItems());
	}

	@Override
	public void reloadAdapter() {
		// The handler is given the current recipient object, and the adapter is then rebuilt from
		// that same object's not-completed items.
		MyShoppingListHandler.getInstance().getRecipient(mActivity, recipient);
		// A new adapter replaces the old one, so the checked and add-photo listeners are attached
		// again before it is set on the list.
		adapter = new MyShoppingPersonDetailsAdapter(mActivity, recipient.getNotCompletedItems());
		adapter.setCheckedInterface(this);
		adapter.setOnAddMorePhoto(this);
		lvItems.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedFinishedItem(Object object) {
		// Anything that is not a shopping list item is ignored.
		if (!(object instanceof MyShoppingListItemLocalModel)) return;
		
		// Persist the data change set into database
		MyShoppingListItemLocalModel item = (MyShoppingListItemLocalModel) object;
		// Saves the item's new state for this recipient before the list is read again.
		MyShoppingListHandler.getInstance().setItemStateRecipient(mActivity, item, recipient.getRecipientId());
		// The size of this list decides whether the screen stays open or is closed.
		ArrayList<MyShoppingListItemLocalModel> incomplete = recipient.getNotCompletedItems();
		
		// Notify that data changed
		if (mActivity instanceof MyShoppingListActivity) {
			((MyShoppingListActivity) mActivity).onMyShoppingListDataChanged();
		}
		
		// Update adapter
		if (incomplete.size() > 0) {
			adapter.setItems(recipient.getNotCompletedItems());
			
		} else {
			// The last item had been checked, so we shall close this details fragment
			mActivity.onBackPressed();
		}
	}

	/**
	 * Puts the recipient name and a colon on the first line, then every item name, completed ones
	 * included, on its own line; a recipient with items Milk and Bread gives the name line, then a
	 * Milk line and a Bread line.
	 */
	private String getShareText(MyShoppingListRecipientLocalModel model) {
		StringBuilder builder = new StringBuilder();
		builder.append(model.getRecipientName()).append(":\n");
		
		for (MyShoppingListItemLocalModel item : model.getItems()) {
			builder.append(item.getItemName()).append("\n");
		}
		
		return builder.toString();
	}

	@Override
	public void onAddMorePhotoClick(MyShoppingListItemLocalModel item) {
		// Remembers the target item so the later activity result knows where to add the photo.
		updateItem = item;
		promptPhoto();
	}
	
	private void updateList() {
		// An empty or null path, such as one left by a gallery query that found nothing, leaves
		// the item unchanged.
		if (!TextUtils.isEmpty(photoPath)) {
			ArrayList<String> photos = updateItem.getPhotos();
			// An item with no photo list starts a new one.
			if (photos == null) photos = new ArrayList<>();
			photos.add(photoPath);
			updateItem.setPhotos(photos);
			
			// Update db
			MyShoppingListHandler.getInstance().updateItem(mActivity,
					new MyShoppingListItemResponseModel(updateItem));
			
			// Finds the item's slot in the full items list, so the edited object is written back
			// there before the adapter is refreshed with the not-completed items.
			int index = recipient.getItems().indexOf(updateItem);
			
			// Update list data
			recipient.getItems().set(index, updateItem);
			
			// Update
			adapter.setItems(recipient.getNotCompletedItems());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		MyLog.w("RESULTCODE", " " + resultCode + " " + requestCode);
		
		// Cancelled or failed results do nothing, so photoPath and updateItem keep their previous
		// values.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_IMAGE_PICK) {
				// The content URI is resolved to a file path through the DATA column. If the
				// cursor is null or empty, photoPath stays cleared and no photo is added.
				Uri selectedImage = imageReturnedIntent.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				
				photoPath = null;
				Cursor cursor = null;
				try {
					cursor = mActivity.getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst() )
					{
						photoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					}
				} finally {
					// Closes the cursor even when the query or the read throws.
					if (cursor != null) {
						cursor.close();
					}
				}
				
				updateList();
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				// For the camera, photoPath was already set when the capture started, so the list
				// is updated from that path.
				updateList();
			}
		}
	}
	
	/**
	 * Builds the target file name from the current time: two-digit year, month and day, an
	 * underscore, then hour, minute and second, with a .jpg suffix, placed under the shopping list
	 * cache folder. It then shows a three-button dialog.
	 */
	private void promptPhoto() {
		// Prepare the file path
		filename = AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER + "/" + String.format("%1$ty%1$tm%1$td_%1$tH%1$tM%1$tS.jpg",
				Calendar.getInstance());
		
		Log.w("FRAGMENT", " " + getParentFragment().getClass().getName());
		
		// Show a prompt for the choices
		DialogButton btCancel = DialogButton.newInstance(mActivity.getString(R.string.cancel), null);
		DialogButton btPick = DialogButton.newInstance(mActivity.getString(R.string.choose_from_album), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The intent is started from the parent fragment, so this fragment first registers
				// as the parent's callback to get the result handed back through
				// onActivityCallback.
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof MyShoppingListParentRecipientFragment) {
					((MyShoppingListParentRecipientFragment) parentFragment).setCallback(MyShoppingListRecipientDetailsFragment.this);
				}
				
				ImageUtil.dispatchChoosePictureFromGalleryIntent(parentFragment, REQUEST_CODE_IMAGE_PICK);
			}
		});
		DialogButton btTakePhoto = DialogButton.newInstance(mActivity.getString(R.string.take_photo), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Register this fragment for the result before starting the camera
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof MyShoppingListParentRecipientFragment) {
					((MyShoppingListParentRecipientFragment) parentFragment).setCallback(MyShoppingListRecipientDetailsFragment.this);
				}
				
				// Keeps the returned path so the camera result can be attached without querying
				// the media store.
				photoPath = ImageUtil.takePhoto(mActivity, parentFragment, filename, REQUEST_CODE_TAKE_PHOTO);
			}
		});
		
		showMessage(null, mActivity.getString(R.string.my_shopping_list_add_photo_title), btCancel, btPick, btTakePhoto);
	}

	@Override
	public void onActivityCallback(int requestCode, int resultCode, Intent data) {
		// Results forwarded from the parent fragment get the same handling as direct activity
		// results.
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds an in-place details fragment for one item, using the same recipient and item keys
	 * that the click handler puts in its activity intent.
	 */
	protected Fragment getIndividualDetailsFragment(MyShoppingListItemLocalModel item) {
		MyShoppingListIndividualRecipientItemFragment frag = MyShoppingListIndividualRecipientItemFragment.newInstance(mActivity);
		Bundle extras = new Bundle();
		extras.putParcelable("recipient", recipient);
		extras.putParcelable("item", item);
		frag.setArguments(extras);
		
		return frag;
	}
}
