/*
 * Lets the user enter a list of receipts in an expandable list, one group per receipt with a
 * single child form, and submit them together as one ticket. onCreate loads the current user's
 * draft receipts, appends a blank editable receipt and expands it. The inner adapter draws each
 * receipt as an editable form or a read-only summary and handles the add-photo, edit, save,
 * cancel, delete and date clicks. The shared fields currentPosition, editPosition and
 * currentEditingReceipt decide which receipt photo results, text changes and button actions apply
 * to. Confirm validates and saves the last receipt, groups the list by the amount rule and passes
 * the resulting ticket to the confirmation step.
 */
package com.galtenia.touregopublic.receipt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtenia.apps.dialog.OpenPhotoOptionsDialog;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.ClearableEditText;
import com.galtenia.commons.wg.DateTimePickerDialog;
import com.galtenia.database.datahandler.ReceiptCategoryHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.GroupReceiptModel;
import com.galtenia.model.ReceiptCategoryModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.UserModel;
import com.galtenia.model.operator.ImageContainerManager;
import com.galtenia.model.spinner.ISpinnerObject;
import com.galtenia.model.spinner.ReceiptCategorySpinnerData;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.MyObjectSpinnerLazy;
import com.galtenia.touregopublic.customui.ViewPagerForImageContainer;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Listens for group expansion and group clicks on the receipt list, and for clicks on the
 * add-another and confirm buttons. The code treats the last element of the adapter's list as the
 * new receipt being entered.
 */
public class AddReceiptActivity extends HasBackActivity implements ExpandableListView.OnGroupExpandListener, View.OnClickListener, ExpandableListView.OnGroupClickListener {

	private AddReceiptAdapter adapter;
	private ExpandableListView listReceipts;
	/**
	 * Request codes that let onActivityResult tell a camera capture apart from a gallery pick.
	 */
	static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_SELECT_PHOTO = 2;
    /**
     * Upper bound checked against each single receipt's amount and against the total of all
     * receipts on confirm.
     */
    private static final double MAX_RECEIPT_AMOUNT = 9.999999999E07;
    /**
     * Base name of the file the camera writes to. onActivityResult copies it to a receipt-specific
     * name and then deletes it, so one capture is pending at a time.
     */
    private String temporaryFile = "tempt_receipt";

    private TextView btnAddAnotherReceipt;
    private ArrayList<ReceiptCategoryModel> listCategories;
    private ArrayList<ISpinnerObject> spinnerData;
    /**
     * View type ids returned by getChildType. They must stay within 0 to getChildTypeCount() - 1,
     * because the list recycles child views by type.
     */
    private int EDITABLE = 1, NON_EDITABLE = 0;
    /**
     * Index of the group that was expanded last, or -1. Photo results fall back to it when no
     * receipt is being edited.
     */
    private int currentPosition = -1;
    /**
     * Index of the stored receipt that has been reopened for editing, or -1 when no receipt is
     * being edited. While it is set, adding, collapsing and leaving are blocked.
     */
    private int editPosition = -1;
	/**
	 * Clone taken when editing starts. Cancel puts it back in place of the edited receipt.
	 */
	private ReceiptModel currentEditingReceipt = null;
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The index is written only when one is set. On restore a missing key reads back as -1.
    	if (currentPosition != -1) {
    		outState.putInt("currentPosition", currentPosition);
    	}
    	super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// This runs after onCreate, so the restored index replaces the last-group index that
    	// onCreate set.
    	super.onRestoreInstanceState(savedInstanceState);
    	if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("currentPosition", -1); 
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityBackground(R.color.add_receipt_header);
		
		UserModel user = UserHandler.getInstance(this).getCurrentUser();
		// The spinner options follow the order of listCategories. getChildView relies on this when
		// it turns a category into a spinner position.
		listCategories = ReceiptCategoryHandler.getInstance(this).getAllList();
		spinnerData = new ArrayList<ISpinnerObject>();
		for (ReceiptCategoryModel c : listCategories) {
			spinnerData.add(new ReceiptCategorySpinnerData(c));
		}
		setTitle(R.string.add_receipt_title);
		listReceipts = (ExpandableListView) findViewById(R.id.lv_receipts);
		btnAddAnotherReceipt = (TextView) findViewById(R.id.btn_add_another_receipt);
		btnAddAnotherReceipt.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		// Draft receipts that are already stored are shown first, in the order the user model
		// returns them.
		ArrayList<ReceiptModel> receipts = user.getAllReceipts(this, ReceiptStatus.DRAFT);
		
		// The adapter keeps this same list object, so the blank receipt added below shows up
		// without building a new adapter.
		adapter = new AddReceiptAdapter(this, receipts);
		listReceipts.setAdapter(adapter);

		// A blank editable receipt is appended as the entry form and then expanded.
		ReceiptModel r = new ReceiptModel();
		r.setEditable(true);
		receipts.add(r);
		adapter.notifyDataSetChanged();

		listReceipts.setOnGroupExpandListener(this);
		listReceipts.setOnGroupClickListener(this);
		
		currentPosition = adapter.getGroupCount() - 1;
		if (currentPosition >= 0) {
			listReceipts.expandGroup(currentPosition);
		}
		
		listReceipts.setDividerHeight(1);
		listReceipts.setBackgroundResource(android.R.color.white);
	}

	/**
	 * Works like an accordion. Every other group is collapsed except the one being edited, so at
	 * most the new group and the edited group stay open.
	 */
	@Override
	public void onGroupExpand(int position) {
		currentPosition = position;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (i != position && editPosition != i) {
				listReceipts.collapseGroup(i);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored. The target is the receipt being edited if there is one,
		// otherwise the expanded receipt.
		if (resultCode == Activity.RESULT_OK) {
			int position = editPosition >= 0 ? editPosition : currentPosition;
			if (requestCode == REQUEST_TAKE_PHOTO) {
				ReceiptModel receipt = adapter.list.get(position);
				File f = FileUtil.getReceiptImageLocal(temporaryFile + ".jpg");
				
				long mileseconds = new Date().getTime();
				// The new name is the receipt number, an underscore and the current milliseconds,
				// e.g. "A12_1234567". If the number is still empty, the name starts with "_", and
				// renamePhotoBeforeSave adds the number to it later.
				String newName = receipt.getReceiptNumber() + "_" + mileseconds;
				// Receipts other than the last one are already stored, so the photo is saved to
				// storage with update. The last receipt only gets the name in memory until it is
				// saved.
				if (position != adapter.getGroupCount() - 1) {
					File file = FileUtil.getReceiptImageLocal(newName + ".jpg");
					FileUtil.copyFile(f, file);
					f.delete();
					receipt.addImage(newName + ".jpg");
					// When an edit snapshot exists, it is replaced by a clone that already holds
					// the new image, so cancelling the edit keeps the photo.
					if (currentEditingReceipt != null)
						currentEditingReceipt = receipt.clone();
					receipt.update(this);
				} else {
					File file = FileUtil.getReceiptImageLocal(newName + ".jpg");
					FileUtil.copyFile(f, file);
					f.delete();
					receipt.addImage(newName + ".jpg");
				}
				adapter.notifyDataSetChanged();
				
			} else if (requestCode == REQUEST_SELECT_PHOTO) {
				// A content URI is turned into a file path through the media DATA column, and a
				// file URI gives its path directly. In any other case the path stays empty and
				// nothing is added.
				Uri selectedImage = data.getData();
				String path = "";
				if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(selectedImage.getScheme())){
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (c != null) {
						int columnIndex = c.getColumnIndex(filePathColumn[0]);
						if (columnIndex != -1 && c.moveToFirst())
							path = c.getString(columnIndex);
						c.close();
					}
				} else if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(selectedImage.getScheme())){
					path = selectedImage.getEncodedPath();
				}
	 
				if(!TextUtils.isEmpty(path)) {
					// The extension is the text after the last dot of the last path segment, e.g.
					// "/pics/IMG_1.v2.png" gives "png". A name with no dot gives the whole name.
					String[] tempt = path.split("/");
					String[] extensions = tempt[tempt.length - 1].split(Pattern.quote("."));
					String ext = extensions[extensions.length - 1];
					
					ReceiptModel receipt = adapter.list.get(position);
					long mileseconds = new Date().getTime();
					File file = new File(path);
						
					// Same split as for camera photos: stored receipts are updated at once, and
					// the last receipt keeps the name in memory only.
					if (position != adapter.getGroupCount() - 1) {
						String newName = receipt.getReceiptNumber() + "_" + mileseconds + "." + ext;
						MyLog.w("new_name", newName);
						FileUtil.copyFile(file, FileUtil.getReceiptImageLocal(newName));
						receipt.addImage(newName);
						receipt.update(this);
					} else {
						String newName = receipt.getReceiptNumber() + "_" + mileseconds + "." + ext;
						FileUtil.copyFile(file, FileUtil.getReceiptImageLocal(newName));
						receipt.addImage(newName);
					}
					
					if (currentEditingReceipt != null)
						currentEditingReceipt = receipt.clone();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add_another_receipt) {

			// A new receipt cannot be started while a stored receipt is open for editing.
			if (editPosition >= 0) {
				promtUnsaveItemAlert();
			} else {
				adapter.addAnotherReceipt();
			}
		} else if (v.getId() == R.id.btn_confirm) {
			boolean isCurrentSaved = false;
			// An open edit has to pass validation first. On success it is closed and editPosition
			// goes back to -1.
			if (!validEditReceiptIfHave())
				return;
			
			ArrayList<ReceiptModel> arr = new ArrayList<ReceiptModel>(adapter.list);
			ReceiptModel lastItem = adapter.list.get(arr.size() - 1);
			// If the user has typed anything into the last receipt, it must be complete and valid,
			// and it is then saved as a draft. A last receipt with no input is skipped.
			if (!isLastItemNotInputAny(arr)) {
				if (checkReceiptInfoMissing(lastItem)) {
					return;
				} else {
					if (!isReceiptValid(lastItem, true)) {
						return;
					}
					
					// These are the same save steps used by addAnotherReceipt and onBackPressed:
					// the receipt becomes read-only, is marked as stored, gets its photo names
					// prefixed, its owner and draft status set, and is written locally.
					lastItem.setEditable(false);
					lastItem.setIsEditMode(true);
					renamePhotoBeforeSave(lastItem);
					lastItem.setUserId(PrefUtil.getUserId(this));
					lastItem.setStatus(ReceiptStatus.DRAFT);
					lastItem.saveLocal(this);
					adapter.notifyDataSetChanged();
					isCurrentSaved = true;
				}
			}
			
			// With only one group, an incomplete or untouched form means there is nothing to
			// submit. checkReceiptInfoMissing shows its own message before this one.
			if (!(adapter.getGroupCount() > 1)) {
				if (checkReceiptInfoMissing(lastItem)) {
					showError(getString(R.string.receipt_list_empty), null);
					return;
				}
			}
			
			// The copy is refreshed so it holds the receipt saved just above.
			arr.clear();
			arr.addAll(adapter.list);
			
			// the last (blank) item was not saved, so it is not part of the ticket
			if (!isCurrentSaved && !arr.isEmpty()) {
				arr.remove(arr.size() - 1);
			}
				
			// The ticket's groups come from filterReceiptsV2. If the grouping rule rejects the
			// set, the ticket has no groups and the else branch below is taken.
			EtrsTicketModel eTicket = createEtrsTicket(arr);
			eTicket.setCountry("SGP");
			// Even when each receipt is under the maximum on its own, the sum of all submitted
			// amounts is checked against it as well.
			double totalAmount = 0;
			for (ReceiptModel receipt : arr) {
				totalAmount += receipt.getAmount();
			}
			if (eTicket != null && !eTicket.isEmpty()) {
				if (totalAmount > MAX_RECEIPT_AMOUNT) {
					showMessage(getString(R.string.dialog_title_error), 
							getString(R.string.alert_amount_is_greater_than_maximum_vlaue));
					return;
				} else {
					// The ticket is stamped as provisional with the current time before it is
					// shown for confirmation.
					eTicket.setStatus(EtrsTicketModel.STATE.PROVISIONAL);
					eTicket.setLastUpdate(Calendar.getInstance().getTimeInMillis());
					openConfirmReceiptDetails(eTicket);
				}
			} else {
				// A set rejected by the grouping rule has already shown its own error.
				if (arr.isEmpty()) {
					showError(getString(R.string.add_receipt_amount_not_enough), null);
				}
				return;
			}
		}
	}

	@Override
	public void showError(String error, DialogButton listener) {
		// Every error from this screen uses the same unable-to-submit title.
		showError(getString(R.string.title_popup_unable_submit_receipt), error, listener);
	}

	/**
	 * Counts as untouched only when all three are true: the number is empty, the amount is zero
	 * and no category is set.
	 */
	private boolean isLastItemNotInputAny(ArrayList<ReceiptModel> arr) {
		ReceiptModel lastItem = arr.get(arr.size() - 1);
		if (TextUtils.isEmpty(lastItem.getReceiptNumber()) 
				&& lastItem.getAmount() == 0 && lastItem.getItemCategory(this) == null)
			return true;
		else 
			return false;
	}
	
	/**
	 * Checks number, then amount, then category. The first missing field shows its message and
	 * returns true, so only one message appears per call.
	 */
	private boolean checkReceiptInfoMissing(ReceiptModel receipt) {
		if (TextUtils.isEmpty(receipt.getReceiptNumber())) {
			showError(getString(R.string.add_receipt_empty_number), null);
			return true;
		} 
		
		if (receipt.getAmount() == 0) {
			showError(getString(R.string.add_receipt_empty_total_sales_amount), null);
			return true;
		}
		
		if (receipt.getItemCategory(this) == null) {
			showError(getString(R.string.add_receipt_empty_category), null);
			return true;
		}
		return false;
	}
	
	/**
	 * Sorts a copy in descending order. If the largest amount alone reaches RECEIPT_VALID_AMOUNT,
	 * all receipts go into one group. If not, the three largest must reach it together. Otherwise
	 * an error is shown and the list comes back empty. For example, amounts 40, 30, 20 and 10: 40
	 * alone is compared first, then 40+30+20 = 90. The error text depends on whether at least
	 * three receipts were given.
	 */
	private ArrayList<GroupReceiptModel> filterReceiptsV2(ArrayList<ReceiptModel> receipts) {
		ArrayList<GroupReceiptModel> resultList = new ArrayList<GroupReceiptModel>();
		if (receipts != null && !receipts.isEmpty()) {
			ArrayList<ReceiptModel> arr = new ArrayList<>(receipts);
			Collections.sort(arr, new ReceiptComparatorDesc());
			GroupReceiptModel group = new GroupReceiptModel();
			double maxAmount = arr.get(0).getAmount();
			if (maxAmount >= AppConstants.DefaultValues.RECEIPT_VALID_AMOUNT) {
				group.addListReceipts(arr);
				resultList.add(group);
			} else {
				if (isSastifiedTripleSameRule(arr)) {
					group.addListReceipts(arr);
					resultList.add(group);
				} else {
					showError(getString(R.string.title_popup_unable_submit_receipt), 
							receipts.size() >= 3 ? getString(R.string.not_satisfy_triple_same_rule) 
									: getString(R.string.add_receipt_amount_not_enough) , null);
				}
			}
		}
		return resultList;
	}


	// the three largest receipts (list is sorted descending) must add up to at least 100
	private boolean isSastifiedTripleSameRule(ArrayList<ReceiptModel> arr) {
		// Sums at most the first three amounts, so with fewer receipts all of them are added, e.g.
		// 60 and 25 give 85.
		float total = 0;
		for (int i = 0; i < arr.size(); i++) {
			if (i >= 3) 
				break;
			
			total += arr.get(i).getAmount();
		}
		
		if (total >= AppConstants.DefaultValues.RECEIPT_VALID_AMOUNT) {
			return true;
		} else {
			return false;
		}	
	}

	/**
	 * Every receipt is put under key 1, so the whole list goes to filterReceiptsV2 as one set. An
	 * empty input gives a ticket with no groups.
	 */
	private EtrsTicketModel createEtrsTicket(ArrayList<ReceiptModel> originalListReceipt) {
		ArrayList<GroupReceiptModel> groupTypes = new ArrayList<GroupReceiptModel>();
		EtrsTicketModel eTicket = new EtrsTicketModel();
		eTicket.setUser(UserHandler.getInstance(this).getCurrentUser());
		
		HashMap<Integer, ArrayList<ReceiptModel>> mapReceipt = new HashMap<Integer, ArrayList<ReceiptModel>>();
		for (ReceiptModel receipt : originalListReceipt) {
			if (!mapReceipt.containsKey(1)) {
				mapReceipt.put(1, new ArrayList<ReceiptModel>());
			}
			ArrayList<ReceiptModel> arr = mapReceipt.get(1);
			arr.add(receipt);
		}
		
		Set<Integer> keySet = mapReceipt.keySet();
		for (Integer t : keySet) {
			ArrayList<ReceiptModel> listReceipt = mapReceipt.get(t);
			ArrayList<GroupReceiptModel> arr = filterReceiptsV2(listReceipt);
			groupTypes.addAll(arr);
		}
		
		eTicket.addAllGroupReceipt(groupTypes);
		return eTicket;
	}

	@Override
	public void onBackPressed() {
		// When fragments are on the back stack, a detail fragment at the bottom or top closes the
		// whole screen. Any other fragment is popped.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			
			if (fragmentManager.getFragments().get(0) instanceof EtrsDetailFragment ||
					fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1) instanceof EtrsDetailFragment) {
				finish();
			}
			else {
				fragmentManager.popBackStack();
			}
		}
		else {
			ReceiptModel lastReceipItem = adapter.getGroup(adapter.getGroupCount() - 1);
			// With no fragments: an open edit blocks leaving. An incomplete last receipt asks
			// before leaving without it. A complete one is saved as a draft first.
			if (editPosition >= 0) {
				promtUnsaveItemAlert();
			} else if(checkReceiptInfoMissing(lastReceipItem)) {

				DialogButton yes = DialogButton.newInstance(
						getString(R.string.yes), 
						new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Calls the superclass finish from inside the anonymous listener.
						AddReceiptActivity.super.finish();
					}
					
				});
				
				DialogButton no = DialogButton.newInstance(getString(R.string.no), null);
				
				showMessage(getString(R.string.title_warning), 
						getString(R.string.unsaved_warning), no, yes);
			} else {
				// isEditMode marks a receipt that has already been stored, so leaving does not
				// save it a second time.
				if(!lastReceipItem.isEditMode())
				{
					lastReceipItem.setUserId(PrefUtil.getUserId(this));
					lastReceipItem.setStatus(ReceiptStatus.DRAFT);
					renamePhotoBeforeSave(lastReceipItem);
					lastReceipItem.setEditable(false);
					lastReceipItem.setIsEditMode(true);
					lastReceipItem.saveLocal(this);
				}

				List<Fragment> frl = getSupportFragmentManager().getFragments();
				
				// If the top fragment is a detail fragment, back closes an open menu first, and
				// otherwise closes the screen.
				if(frl != null && frl.size() > 0 && frl.get(frl.size() - 1) != null &&  frl.get(frl.size() - 1).getClass() == EtrsDetailFragment.class)
				{
					if (isMenuOpen()) {
			    		  closeMenu();
			    	  }
					else {
						finish();
					}
				} 
				else {
					super.onBackPressed();
				}
			}
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The keyboard is hidden and focus cleared, so pending field input is done before the
		// group changes.
		View focus = getCurrentFocus();
		if (focus != null) {
			Util.hideSoftKeyboard(this, focus);
			focus.clearFocus();
		}
		
		// Returning true consumes the click, so the group does not expand or collapse. That
		// happens while an edit is open and when only one group exists, which keeps the single
		// form open.
		if (editPosition >= 0) {
			promtUnsaveItemAlert();
			return true;
		} else if (adapter.getGroupCount() > 1){
			return false;
		}
		
		return true;
	}

	private void promtUnsaveItemAlert() {
		showMessage(
				getString(R.string.title_message), 
				getString(R.string.add_receipt_alert_save_editting_item));
	}
	
	/**
	 * Holds the form widgets and the text watcher that is currently attached, so the watcher can
	 * be removed when the view is reused for another receipt.
	 */
	private static class ReceiptChildEditableViewHolder extends ImageReceiptHolder {
		private ClearableEditText edReceiptNumber;
		private TextView txtDate;
		private ClearableEditText edAmount;
		private MyObjectSpinnerLazy spinnerLazy;
		private Button btnDelete, btnCancelEdit, btnSave;
		private LinearLayout wrapBottomButton;
		private TextWatcher watcher;
	}
	
	
	private static class ReceiptChildNonEditableViewHolder extends ImageReceiptHolder {
		private TextView txtReceiptNumber, txtDate, txtAmount, txtCategory, btnDelete;
		private Button btnEdit;
		private LinearLayout wrapBottomButton;
	}
	
	// prefixes image names that have no receipt number part with the receipt number
	private void renamePhotoBeforeSave(ReceiptModel receipt) {
		
		// The image list is a ";"-separated string that is rebuilt by clearing it and adding each
		// name again. A name with no "_", or an empty part before its first "_", gets "number_" in
		// front, e.g. "_123.jpg" with number "A12" becomes "A12__123.jpg". The file on disk is
		// renamed to the final name.
		if (receipt.getImageCount() > 0) {
			
			String[] splits = receipt.getListImages().split(Pattern.quote(";"));
			receipt.setListImages("");
			for (String spl : splits) {
				File nmf = FileUtil.getReceiptImageLocal(spl);
				
				String[] tmp = spl.split(Pattern.quote("_"));
				if (tmp.length <= 1 || TextUtils.isEmpty(tmp[0])) {
					spl = receipt.getReceiptNumber() + "_" + spl;
				}
				nmf.renameTo(FileUtil.getReceiptImageLocal(spl));
				receipt.addImage(spl);
			}
		}
	}


	@Override
	protected int getActivityLayout() {
		return R.layout.activity_add_receipt;
	}

	@Override
	protected int getFragmentContentResId() {
		return R.id.base_activity_root_content_include_header;
	}

	@Override
	protected boolean hasFooterBar() {
		return true;
	}

	@Override
	protected boolean hasLeftButton() {
		return true;
	}

	/**
	 * Runs from the save button. A stored receipt being edited is checked without the submit flag,
	 * so an untouched one fails silently. On success it is updated in storage and editing ends.
	 * The list is redrawn in every case.
	 */
	public void saveEditReceipt() {
		if (editPosition >= 0) {
			ReceiptModel current = adapter.list.get(editPosition);
			if(isReceiptValid(current, false))
			{
				current.setEditable(false);
				current.update(this);
				adapter.list.set(editPosition, current);
				editPosition = -1;
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	private boolean isReceiptValid(ReceiptModel current, boolean isSubmit)
	{
		// An untouched receipt fails without a message unless the check is for submission.
		if(current.isNewReceiptNotInputAnyField() && !isSubmit)
		{
			return false;
		}
		
		// Checks run in a fixed order: number, issue date within two months, non-zero amount,
		// amount not above the maximum, category. The first failure shows its dialog.
		if (TextUtils.isEmpty(current.getReceiptNumber())) {
			showMessage(
					getString(R.string.title_message), 
					getString(R.string.alert_receipt_number_is_required),
					 DialogButton.newInstance(getString(R.string.ok), null)
					 );
			return false;
		} else if(Util.isExpiredTwoMonths(current.getTimeOfIssued()))
		{
			showMessage(
					getString(R.string.dialog_title_error), 
					getString(R.string.add_receipt_error_submit_msg_more_than_two_months), 
					 DialogButton.newInstance(getString(R.string.ok), null)
					);
			return false;
		}else if (current.getAmount() == 0) {
			showMessage(
					getString(R.string.title_message), 
					getString(R.string.alert_receipt_amount_is_required),
					DialogButton.newInstance(getString(R.string.ok), null) 
					);
			return false;
		} else if (current.getAmount() > MAX_RECEIPT_AMOUNT) {
			showMessage(
					getString(R.string.dialog_title_error), 
					getString(R.string.alert_amount_is_greater_than_maximum_vlaue),
					DialogButton.newInstance(getString(R.string.ok), null) 
					);
			return false;
		} else if (current.getItemCategory(this) == null) {
			showMessage(
					getString(R.string.title_message), 
					getString(R.string.alert_receipt_categoty_is_required),
					 DialogButton.newInstance(getString(R.string.ok), null)
					);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true when no receipt is being edited. Otherwise it validates as for submission, and
	 * on success prefixes the photo names, makes the receipt read-only, collapses its group when
	 * there are several, and clears editPosition.
	 */
	private boolean validEditReceiptIfHave() {
		if (editPosition >= 0) {
			ReceiptModel current = adapter.list.get(editPosition);
			if(isReceiptValid(current, true))
			{
				renamePhotoBeforeSave(current);
				current.setEditable(false);
				adapter.list.set(editPosition, current);
				adapter.notifyDataSetChanged();
				
				if (adapter.list.size() > 1) {
					listReceipts.collapseGroup(editPosition);
				}
				editPosition = -1;
				return true;
			} else {
				return false;
			}
			
		}
		
		return true;
	}

	/**
	 * Ascending by amount, using the amount difference truncated to int, e.g. 5.0 against 2.5
	 * gives 2.
	 */
	public static class ReceiptComparator implements Comparator<ReceiptModel> {
		@Override
	    public int compare(ReceiptModel lhs, ReceiptModel rhs) {
	        return (int) (lhs.getAmount() - rhs.getAmount());
	    }
	}
	
	public static class ReceiptComparatorDesc implements Comparator<ReceiptModel> {
		@Override
		public int compare(ReceiptModel lhs, ReceiptModel rhs) {
			// Larger amounts come first. Equal amounts compare as equal, and the stable sort keeps
			// their input order.
			return Double.compare(rhs.getAmount(), lhs.getAmount());
		}
	}
	
	/**
	 * Common fields for the add-photo button and the photo strip, shared by both child layouts.
	 */
	private static class ImageReceiptHolder {
		protected View btnAddPhoto;
		protected LinearLayout listPhoto;
	}
	
	private static class ReceiptGroupViewHolder {
		private TextView header;
		private ImageView indicator;
	}
	
	/**
	 * Adapter with one group per receipt and exactly one child form per group. It also listens to
	 * the form buttons, the category spinner and image deletions in the pager. Its list is the
	 * same object the activity reads and changes through adapter.list.
	 */
	public class AddReceiptAdapter extends BaseExpandableListAdapter implements View.OnClickListener, AdapterView.OnItemSelectedListener, ViewPagerForImageContainer.ImageContainerViewPagerListener {
		private Context context;
		private List<ReceiptModel> list;
		
		public AddReceiptAdapter(Context context, List<ReceiptModel> list) {
			this.context = context;
			this.list = list;
		}
		
		@Override
		public boolean hasStableIds() {
			// Ids are the group positions, so they change when a receipt is removed from the
			// middle.
			return true;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Each receipt has exactly one child, its form or summary.
			return 1;
		}

		@Override
		public ReceiptModel getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			ReceiptModel current = list.get(groupPosition);
			// Receipts that are editable, or still blank, get the input form. Stored ones get the
			// read-only summary.
			return (current.isEditable() || current.isNewReceiptNotInputAnyField()) ? EDITABLE : NON_EDITABLE;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			// The header is inflated again on each call. It shows the receipt number, or the
			// 1-based position while the number is empty, e.g. "3" for the third blank receipt.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_add_receipt_header, parent, false);
			TextView header = (TextView) convertView.findViewById(R.id.tv_header);
			ImageView indicator = (ImageView) convertView.findViewById(R.id.imv_indicator);
			
			String format = context.getString(R.string.receipt_no);
			ReceiptModel receipt = list.get(groupPosition);
			header.setText(format + " " + (TextUtils.isEmpty(receipt.getReceiptNumber()) ? (groupPosition + 1) : receipt.getReceiptNumber()));
			if (isExpanded) {
				indicator.setImageResource(R.drawable.ic_arrow_down);
			}else{
				indicator.setImageResource(R.drawable.ic_arrow_up);
			}
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
			
			final ReceiptModel receipt = list.get(groupPosition);
			if(getChildType(groupPosition, childPosition) == EDITABLE)
			{
				final ReceiptChildEditableViewHolder holder;
				// A view that is reused keeps its holder in the tag. It is found by view type, so
				// it is an editable holder here.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_add_receipt_editable, parent, false);
					holder = new ReceiptChildEditableViewHolder();
					holder.edReceiptNumber = (ClearableEditText) convertView.findViewById(R.id.ed_receipt_number);
					holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date_picker);
					holder.edAmount = (ClearableEditText) convertView.findViewById(R.id.ed_amount);
					holder.spinnerLazy = (MyObjectSpinnerLazy) convertView.findViewById(R.id.spinner_category);
					holder.btnAddPhoto = convertView.findViewById(R.id.btn_add_photo);
					holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
					holder.btnCancelEdit = (Button) convertView.findViewById(R.id.btn_cancel_edit);
					holder.btnSave = (Button) convertView.findViewById(R.id.btn_save);
					holder.wrapBottomButton = (LinearLayout) convertView.findViewById(R.id.wrap_bottom_button);
					convertView.setTag(holder);
				} else {
					holder = (ReceiptChildEditableViewHolder) convertView.getTag();
				}
				
				// The spinner is filled again on each bind, with the hint label passed in.
				holder.spinnerLazy.fillData(spinnerData, getString(R.string.item_category));
				holder.spinnerLazy.setOnItemSelectedListener(this);
				
				holder.edReceiptNumber.setText(receipt.getReceiptNumber());
				holder.txtDate.setText(receipt.getTimeIssuedAsString());
				// The amount is shown with two decimals when it is positive, and left blank
				// otherwise.
				if(receipt.getAmount() > 0)
					holder.edAmount.setText(String.format(Locale.getDefault(), "%.2f", receipt.getAmount()));
				else
					holder.edAmount.setText("");
				
				if (receipt.getItemCategory(context) != null) {
					// The spinner position is the category's index in listCategories plus one,
					// e.g. the first category selects position 1.
					holder.spinnerLazy.setSelection(listCategories.indexOf(receipt.getItemCategory(context)) + 1);
				}
				
				holder.txtDate.setOnClickListener(this);
				// One watcher serves both fields and works out which field changed by comparing
				// its text's hash with s.
				TextWatcher mytw = new TextWatcher() {
					String beforeTextChange = "";
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// pos decides which header row is refreshed: the edited group if there is
						// one, else this one.
						int pos = 0;
						if (editPosition >= 0) {
							pos = editPosition;
						} else {
							pos = groupPosition;
						}
						
						// only the receipt bound to this view may be changed
						if (editPosition >= 0)
							if (editPosition != groupPosition)
								return;
							else 
								;
						else
							if (groupPosition != list.indexOf(receipt)) {
								return;
							} else 
								;
						
						
						if (holder.edReceiptNumber.getText().hashCode() == s.hashCode()) {
							// Non-empty trimmed text is stored. An empty field clears the number
							// only on the current group, so when a reused view is cleared, the
							// number of a receipt in another group is not wiped.
							if (s.toString().trim().length()>0) {
								receipt.setReceiptNumber(s.toString().trim());
							} else if (groupPosition == currentPosition && TextUtils.isEmpty(holder.edReceiptNumber.getText().toString())) {
								receipt.setReceiptNumber("");
							}
							
							String format = getString(R.string.receipt_no);
							// The header's row among the visible children is the group's flat
							// position minus the first visible position. The header text is
							// updated only when that row is on screen.
							int row = listReceipts.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pos)) - listReceipts.getFirstVisiblePosition();
							if (parent.getChildAt(row) != null) {
								TextView header = (TextView) parent.getChildAt(row).findViewById(R.id.tv_header);
								if (header != null)
									header.setText(format + " " + (TextUtils.isEmpty(receipt.getReceiptNumber()) ? (groupPosition + 1) : receipt.getReceiptNumber()));
							}
						} else if (holder.edAmount.getText().hashCode() == s.hashCode()) {
							// A comma is taken as the decimal point, e.g. "12,50" is stored as
							// 12.5.
							if(s.length() > 0) {
								try {
									receipt.setAmount(Double.parseDouble(s.toString().replace(',', '.')));
								} catch (NumberFormatException e) {
									// An unfinished number such as "." keeps the last amount.
								}
							} else if (groupPosition == currentPosition && TextUtils.isEmpty(holder.edAmount.getText().toString())) {
								receipt.setAmount(0);
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				
				// A recycled form still carries the watcher of the receipt it showed before.
				holder.edReceiptNumber.removeTextChangedListener(holder.watcher);
				// The watcher is swapped on both fields, so typing in a reused form changes only
				// the receipt shown now.
				holder.edAmount.removeTextChangedListener(holder.watcher);
				holder.watcher = mytw;
				holder.edReceiptNumber.addTextChangedListener(mytw);
				holder.edAmount.addTextChangedListener(mytw);
				// Delete, cancel and save show only for stored receipts that are being edited.
				holder.wrapBottomButton.setVisibility(receipt.isEditMode() ? View.VISIBLE : View.GONE);
				holder.btnDelete.setOnClickListener(this);
				holder.btnSave.setOnClickListener(this);
				holder.btnCancelEdit.setOnClickListener(this);
				// Receipts are attached to the delete and save buttons, and group positions to the
				// spinner and date view, so that the shared click and selection handlers can find
				// their receipt.
				holder.btnDelete.setTag(receipt);
				holder.btnSave.setTag(receipt);
				holder.spinnerLazy.setTag(groupPosition);
				holder.txtDate.setTag(groupPosition);
			}
			else
			{
				ReceiptChildNonEditableViewHolder holder;
				// A reused view that holds an editable form is inflated again with the summary
				// layout.
				if (convertView == null || convertView.getTag() instanceof ReceiptChildEditableViewHolder) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_add_receipt_not_editable, parent, false);
					holder = new ReceiptChildNonEditableViewHolder();
					holder.txtReceiptNumber = (TextView) convertView.findViewById(R.id.ed_receipt_number);
					holder.txtDate = (TextView) convertView.findViewById(R.id.ed_date);
					holder.txtAmount = (TextView) convertView.findViewById(R.id.ed_amount);
					holder.txtCategory = (TextView) convertView.findViewById(R.id.txt_category);
					holder.btnDelete = (TextView) convertView.findViewById(R.id.btn_delete);
					holder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit);
					convertView.setTag(holder);
				}else{
					holder = (ReceiptChildNonEditableViewHolder) convertView.getTag();
				}
				
				holder.btnDelete.setOnClickListener(this);
				holder.btnDelete.setTag(receipt);
				holder.btnEdit.setOnClickListener(this);
				holder.btnEdit.setTag(receipt);
				// The category text is set only when the receipt has a category.
				if (receipt.getItemCategory(AddReceiptActivity.this) != null)
					holder.txtCategory.setText(receipt.getItemCategory(context).getName());
				holder.txtReceiptNumber.setText(receipt.getReceiptNumber());
				holder.txtDate.setText(receipt.getTimeIssuedAsString());
				holder.txtAmount.setText(String.format(Locale.getDefault(), "%.2f", receipt.getAmount()));
			}

			// The photo strip is rebuilt on each bind and used by both layouts.
			LinearLayout wrapImages = (LinearLayout) convertView.findViewById(R.id.list_images);
			ImageView btnAdd = (ImageView) convertView.findViewById(R.id.btn_add_photo);
			btnAdd.setOnClickListener(this);
			
			// With images, a pager sized to the measured add button goes in at index 0. When the
			// strip already has two children, the old pager is removed first, so one pager and the
			// button remain. Without images, the strip keeps only the button.
			if (receipt.getListImages() != null && !receipt.getListImages().equals("")) {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) btnAdd.getLayoutParams();
				param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.weight = 1f;
				btnAdd.measure(0, 0);
				ViewPagerForImageContainer container = new ViewPagerForImageContainer(context, receipt);
				container.setListener(this);
				container.setLayoutParams(btnAdd.getLayoutParams());
				container.getLayoutParams().width = btnAdd.getMeasuredWidth();
				container.getLayoutParams().height = btnAdd.getMeasuredHeight();
				if (wrapImages.getChildCount() == 2)
					wrapImages.removeViewAt(0);
				wrapImages.addView(container, 0);
				container.setTag(receipt);
			}else{
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) btnAdd.getLayoutParams();
				param.weight = 0f;
				param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				wrapImages.removeAllViews();
				wrapImages.addView(btnAdd);
			}
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children can be selected only when there is more than one receipt.
			return getGroupCount() > 1;
		}
	
		/**
		 * Closes an open edit first. If the last receipt is still editable, it must have a number,
		 * date, amount and category, must not be empty or zero and must not exceed the maximum. It
		 * is then saved as a draft before a blank receipt is appended and expanded.
		 */
		public void addAnotherReceipt() {
			if(!validEditReceiptIfHave())
				return;
			
			ReceiptModel lastReceipt = list.get(getGroupCount() - 1);
			if(lastReceipt.isEditable())
			{
				if(lastReceipt.getReceiptNumber() == null || lastReceipt.getTimeOfIssued() == null ||
						lastReceipt.getAmount() == 0 || lastReceipt.getItemCategory(context) == null)
				{
					showMessage(
							getString(R.string.dialog_title_error), 
							context.getString(R.string.add_receipt_empty_number),
							 DialogButton.newInstance(getString(R.string.ok), null)
							);
					return;
				}
				
				if (lastReceipt.getReceiptNumber().isEmpty()) {
					showMessage(
							getString(R.string.dialog_title_error), 
							context.getString(R.string.alert_receipt_number_is_required),
							 DialogButton.newInstance(getString(R.string.ok), null) 
							);
					return;
				}
				
				if (lastReceipt.getAmount() == 0) {
					showMessage(
							getString(R.string.dialog_title_error), 
							context.getString(R.string.add_receipt_empty_total_sales_amount),
							DialogButton.newInstance(getString(R.string.ok), null) 
							);
					return;
				}
				
				if (lastReceipt.getAmount() > MAX_RECEIPT_AMOUNT) {
					showMessage(
							getString(R.string.dialog_title_error), 
							getString(R.string.alert_amount_is_greater_than_maximum_vlaue),
							 DialogButton.newInstance(getString(R.string.ok), null)
							);
					return;
				}
				
				lastReceipt.setUserId(PrefUtil.getUserId(context));
				lastReceipt.setStatus(ReceiptStatus.DRAFT);
				renamePhotoBeforeSave(lastReceipt);
				lastReceipt.setEditable(false);
				lastReceipt.setIsEditMode(true);
				lastReceipt.saveLocal(context);
			}
			
			ReceiptModel newOne = new ReceiptModel();
			newOne.setEditable(true);
			list.add(newOne);
			currentPosition = getGroupCount() - 1;
			adapter.notifyDataSetChanged();
			listReceipts.expandGroup(currentPosition);
		}

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			// Both choices end in onActivityResult, which attaches the image to the edited receipt
			// or to the expanded one.
			case R.id.btn_add_photo:
				final OpenPhotoOptionsDialog dialog = new OpenPhotoOptionsDialog(context);
				final OpenPhotoOptionsDialog dialog2 = dialog;
				
				dialog.show(new OpenPhotoOptionsDialog.Action() {
					
					@Override
					public void onTakePhoto() {
						takePhoto();
						dialog2.dismiss();
					}
					
					@Override
					public void onOpenGallery() {
						ImageUtil.dispatchChoosePictureFromGalleryIntent(AddReceiptActivity.this, REQUEST_SELECT_PHOTO);
						dialog2.dismiss();
					}
				});
				break;
			case R.id.btn_cancel_edit:

				// Cancel restores the snapshot taken by the edit button, discarding changes made
				// on the form's receipt.
				if(currentEditingReceipt == null)// nothing is being edited
					break;
				
				currentEditingReceipt.setEditable(false);
				if (editPosition >= 0) {
					list.set(editPosition, currentEditingReceipt);
					editPosition = -1;
					currentEditingReceipt = null;
				}

				notifyDataSetChanged();
				break;
			case R.id.btn_delete:
					// The tagged receipt is removed from the list and from storage, and any edit
					// on it ends.
					ReceiptModel removeReceipt = (ReceiptModel) v.getTag();
					if (list.indexOf(removeReceipt) == editPosition) {
						editPosition = -1;
						currentEditingReceipt = null;
					}
					list.remove(removeReceipt);
					removeReceipt.delete(context);
					// An editable receipt is kept last: a blank one is added when the list becomes
					// empty or the last receipt is a stored one.
					if (list.size() == 0 || !list.get(list.size() - 1).isEditable()) {
						ReceiptModel addEnoughItemIf0 = new ReceiptModel();
						addEnoughItemIf0.setEditable(true);
						list.add(addEnoughItemIf0);
					}
					notifyDataSetChanged();
				break;
			case R.id.btn_edit:
				// Only one receipt can be edited at a time. The clone taken here is what cancel
				// restores.
				if(editPosition == -1)
				{
					ReceiptModel recp = (ReceiptModel)v.getTag();
					currentEditingReceipt = recp.clone();
					editPosition = list.indexOf(recp);
					recp.setEditable(true);
					recp.setIsEditMode(true);
					list.set(editPosition, recp);
					notifyDataSetChanged();
				}else
				{
					showMessage(
							getString(R.string.title_warning), 
							getString(R.string.add_receipt_alert_finish_editing_receipt));
				}
				break;
			case R.id.btn_save:
				saveEditReceipt();
				break;
			// The latest date offered is today at 23:59, so future days cannot be picked. The tag
			// gives the group whose issue time is set.
			case R.id.txt_date_picker:
				DateTimePickerDialog picker = new DateTimePickerDialog(context, new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minutes) {
						ReceiptModel receipt = list.get((Integer) v.getTag());
						// Only the picked fields replace the current time, so seconds and
						// milliseconds stay as they are now.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, month);
						c.set(Calendar.DATE, day);
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minutes);
						receipt.setTimeOfIssued(c);
						((TextView) v).setText(receipt.getTimeIssuedAsString());
					}
				});
				
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY,23);
				calendar.set(Calendar.MINUTE,59);
				picker.setMaxDate(calendar.getTimeInMillis());
				picker.show();
				break;
			default:
				break;
			}
		}

		/**
		 * The camera writes to the temporary file, and it is started only when an app can handle
		 * the intent.
		 */
		private void takePhoto() {
			Intent takePictureIntent = ImageUtil.cameraIntent(AddReceiptActivity.this, FileUtil.getReceiptImageLocal(temporaryFile + ".jpg"), false);
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
	    }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's tag holds the group position set in getChildView. The chosen item's
			// wrapped category is stored on that receipt.
			int groupPosition = (Integer) parent.getTag();
			ReceiptModel recp = list.get(groupPosition);
			ReceiptCategorySpinnerData object = null;
			if (parent != null && parent.getItemAtPosition(position) != null) {
				object = (ReceiptCategorySpinnerData) parent.getItemAtPosition(position);
			}
			
			if (object != null) {
				recp.setItemCategory(object.getRealData());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}

		/**
		 * Copies the pager's remaining image names into the edit snapshot, so cancelling an edit
		 * does not bring back a deleted image.
		 */
		@Override
		public void deleteItemViewPager(ImageContainerManager imageContainerManager, ViewPagerForImageContainer viewpager) {
			if (currentEditingReceipt != null) {				
				currentEditingReceipt.setListImages(imageContainerManager.getListImages());
			}
			
			notifyDataSetChanged();
		}
	}
}
