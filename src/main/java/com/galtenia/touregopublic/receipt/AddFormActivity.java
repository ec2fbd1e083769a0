/*
 * Lets the user enter receipt line items (quantity, unit price, category) with a purchase date and
 * turn them into a provisional ticket for confirmation. onCreate loads the current user's draft
 * receipts, appends one blank editable item and shows them through the inner adapter, which gives
 * each item one group with a single child row of editors. Typed values reach each ReceiptModel
 * through focus-loss listeners and spinner selection, so the buttons clear focus before they read
 * the models. Adding an item checks the last row, saves it as a local draft and appends a new
 * blank row. Confirm checks the date and the last row, wraps the items in one group of an
 * EtrsTicketModel and passes it to openConfirmReceiptDetails. Back saves a complete last row as a
 * draft, or asks before leaving.
 */
package com.galtenia.touregopublic.receipt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.galtenia.model.spinner.ISpinnerObject;
import com.galtenia.model.spinner.ReceiptCategorySpinnerData;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.MyObjectSpinnerLazy;
import com.galtenia.touregopublic.ticket.fragment.EtrsDetailFragment;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddFormActivity extends HasBackActivity implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener {
	/**
	 * Pattern for the purchase date label: year-month-day, then the hour on a 24-hour clock and
	 * the minutes.
	 */
	public static String DATE_FORMAT = "yyyy-MM-dd, HH:mm";
	// View
	private TextView purchaseDate;
	/**
	 * Each group is one receipt item, and each group has exactly one child holding that item's
	 * input fields.
	 */
	private ExpandableListView listItems;
	private TextView btnAddAnotherItem;
	// Data
	private ArrayList<ISpinnerObject> spinnerData;
	/**
	 * Kept in the same order as spinnerData. getChildView selects spinner position indexOf + 1, so
	 * spinner positions sit one above the matching index in this list.
	 */
	private ArrayList<ReceiptCategoryModel> listCategories;
	/**
	 * Stays null until a date is picked in the dialog, and confirm refuses to go on while it is
	 * null.
	 */
	private Calendar calendar;
	/**
	 * Index of the newest row, which is expanded. -1 means not set; the value is carried across
	 * instance-state saves.
	 */
	private int currentPosition = -1;
	private AddFormAdapter adapter;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key is written only when a position is set; on restore a missing key falls back to
		// -1.
		if (currentPosition != -1) {
			outState.putInt("currentPosition", currentPosition);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("currentPosition", -1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityBackground(R.color.add_receipt_header);
		
		// The current user supplies the stored DRAFT receipts that fill the list below.
		UserModel model = UserHandler.getInstance(this).getCurrentUser();
		listCategories = ReceiptCategoryHandler.getInstance(this).getAllList();
		spinnerData = new ArrayList<>();
		// Wraps every category for the spinner, keeping the order of listCategories.
		for(ReceiptCategoryModel item : listCategories) {
			spinnerData.add(new ReceiptCategorySpinnerData(item));
		}
		
		setTitle(R.string.add_form_title);
		
		purchaseDate = (TextView) findViewById(R.id.purchase_date_picker);
		purchaseDate.setOnClickListener(this);
		
		listItems = (ExpandableListView) findViewById(R.id.lv_items);
		btnAddAnotherItem = (TextView) findViewById(R.id.btn_add_another_item);
		btnAddAnotherItem.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		
		// The adapter keeps this same list object, so adding to list afterwards changes what the
		// adapter shows once notifyDataSetChanged runs.
		ArrayList<ReceiptModel> list = model.getAllReceipts(this, ReceiptStatus.DRAFT);
		adapter = new AddFormAdapter(this, list);
		listItems.setAdapter(adapter);
		
		// Blank trailing row where the next item is typed; confirm drops it again if nothing was
		// entered.
		ReceiptModel receipt = new ReceiptModel();
		receipt.setEditable(true);
		list.add(receipt);
		
		adapter.notifyDataSetChanged();
		
		listItems.setOnGroupClickListener(this);
		
		// Expands every group. For example, two stored drafts plus the blank row give
		// currentPosition 2, and groups 0 to 2 are expanded.
		currentPosition = adapter.getGroupCount() - 1;
		for (int i = 0; i <= currentPosition; i++) {
			listItems.expandGroup(i);
		}
		listItems.setDividerHeight(1);
		listItems.setBackgroundResource(android.R.color.white);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.purchase_date_picker:
				// The calendar is rebuilt from the current time on each pick, so only year, month,
				// day, hour and minute are replaced; seconds and milliseconds keep their
				// current-time values.
				final DateTimePickerDialog pick = new DateTimePickerDialog(this, new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
						calendar = Calendar.getInstance();
		                calendar.set(Calendar.YEAR, year);
		                calendar.set(Calendar.MONTH, month);
		                calendar.set(Calendar.DAY_OF_MONTH, day);
		                calendar.set(Calendar.HOUR_OF_DAY, hour);
		                calendar.set(Calendar.MINUTE, minute);
		                
		                SimpleDateFormat simple = new SimpleDateFormat(DATE_FORMAT);
		                purchaseDate.setText(simple.format(calendar.getTime()));
					}
				});
				// The end of today, 23:59, is passed as the latest date the picker allows.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, 23);
				c.set(Calendar.MINUTE, 59);
				pick.setMaxDate(c.getTimeInMillis());
				pick.show();
				break;
			case R.id.btn_add_another_item:
				// Drops focus first so a value still being typed is written into its model before
				// it is checked.
				commitFocusedInput();
				adapter.addAnotherItem();
				break;
			case R.id.btn_confirm:
				commitFocusedInput();
				if (!validEditReceiptIfHave()) return;
				
				// Works on a copy so that removing the trailing row below leaves the adapter's
				// list untouched.
				ArrayList<ReceiptModel> list = new ArrayList<>(adapter.list);
				ReceiptModel latestItem = adapter.list.get(list.size() - 1);
				if (calendar == null) {
					showError(getString(R.string.add_form_error_missing_info), null);
					return;
				}
				boolean saveLast = false;
				// A trailing row with any input must be complete and valid; it is then saved as a
				// draft, and saveLast keeps it in the ticket. An untouched trailing row is left
				// out.
				if (!isLastItemNotInputAny(list)) {
					if (checkReceiptInfoMissing(latestItem)) return;
					if (!isReceiptValid(latestItem, true)) return;
					latestItem.setIsEditMode(true);
					latestItem.setUserId(PrefUtil.getUserId(this));
					latestItem.setStatus(ReceiptStatus.DRAFT);
					latestItem.saveLocal(this);
					adapter.notifyDataSetChanged();
					saveLast = true;
				}
				
				// With a single row that is still incomplete there are no items to submit.
				if (adapter.getGroupCount() <= 1
						&& checkReceiptInfoMissing(latestItem)) {
					showError(getString(R.string.item_list_empty), null);
					return;
				}
				
				// Refills the copy from the adapter after a possible save, then removes the
				// trailing row only when it was not saved.
				list.clear();
				list.addAll(adapter.list);
				// Remove last item
				
				if (!saveLast && !list.isEmpty()) {
					list.remove(list.size() - 1);
				}
				// The ticket is built only from the remaining rows.
				EtrsTicketModel ticket = createEtrsTicket(list);
				
				ticket.setDateOfPurchase(calendar.getTimeInMillis());
				ticket.setCountry("JPN");
				double realAmount = 0;
				for (ReceiptModel item : list) {
					realAmount += item.getTotalAmount();
				}
				if (ticket != null) {
					if (ticket.isEmpty()) {
						showError(getString(R.string.add_receipt_amount_not_enough), null);
						return;
					}

				}
				
				// The same 99999999.99 cap used per item in isReceiptValid and addAnotherItem is
				// applied here to the sum of all items.
				if (realAmount > 99999999.99) {
					showMessage(getString(R.string.dialog_title_error)
							, getString(R.string.add_form_error_exceed_maximum_amount));
					break;
				}
				
				// Marked provisional and stamped with the current time before the confirmation
				// screen is opened.
				ticket.setStatus(EtrsTicketModel.STATE.PROVISIONAL);
				ticket.setLastUpdate(Calendar.getInstance().getTimeInMillis());
				openConfirmReceiptDetails(ticket);
				break;
		}
	}

	private void commitFocusedInput() {
		// Dropping focus fires the quantity and price focus listeners, so typed text reaches the
		// model.
		View view = getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
	}

	/**
	 * Every error from this screen uses the fixed "unable to submit" title.
	 */
	@Override
	public void showError(String message, DialogButton dialogButton) {
		String title = getString(R.string.title_popup_unable_submit_receipt);
		showError(title, message, dialogButton);
	}

	/**
	 * Needs a non-empty list, because list.get(-1) would throw IndexOutOfBoundsException. An item
	 * counts as untouched only when quantity and total are 0 and it has no category.
	 */
	private boolean isLastItemNotInputAny(ArrayList<ReceiptModel> list) {
		ReceiptModel lastItem = list.get(list.size() - 1);
		return lastItem.getQty() == 0
				&& lastItem.getTotalAmount() == 0
				&& lastItem.getItemCategory(this) == null;
	}
	
	/**
	 * Checks the date, then quantity, then unit price, then category. It shows the same
	 * missing-info error for the first one that fails and returns true, so callers stop there.
	 */
	private boolean checkReceiptInfoMissing(ReceiptModel latestItem) {
		if (calendar == null) {
			showError(getString(R.string.add_form_error_missing_info), null);
			return true;
		}
		if (latestItem.getQty() == 0) {
			showError(getString(R.string.add_form_error_missing_info), null);
			return true;
		}
		if (latestItem.getUnitAmount() == 0) {
			showError(getString(R.string.add_form_error_missing_info), null);
			return true;
		}
		if (latestItem.getItemCategory(this) == null) {
			showError(getString(R.string.add_form_error_missing_info), null);
			return true;
		}
		return false;
	}
	
	/**
	 * Puts the whole list into one GroupReceiptModel; a null or empty list gives an empty result.
	 */
	private ArrayList<GroupReceiptModel> filterItems(ArrayList<ReceiptModel> list) {
		ArrayList<GroupReceiptModel> groupList = new ArrayList<>();
		if (list != null && !list.isEmpty()) {
			GroupReceiptModel group = new GroupReceiptModel();
			group.addListReceipts(list);
			groupList.add(group);
		}
		return groupList;
	}
	
	/**
	 * Every item goes under key 1, so the map has at most one entry, and the ticket gets at most
	 * one group that holds all items in list order.
	 */
	private EtrsTicketModel createEtrsTicket(ArrayList<ReceiptModel> list) {
		ArrayList<GroupReceiptModel> groupList = new ArrayList<>();
		EtrsTicketModel etrsTicket = new EtrsTicketModel();
		etrsTicket.setUser(UserHandler.getInstance(this).getCurrentUser());
		
		HashMap<Integer, ArrayList<ReceiptModel>> groups = new HashMap<>();
		
		for (ReceiptModel item : list) {
			int ticketId = 1;
			if (!groups.containsKey(ticketId)) {
				groups.put(ticketId, new ArrayList<ReceiptModel>());
			}
			ArrayList<ReceiptModel> list2 = groups.get(ticketId);
			list2.add(item);
		}
		
		for (Integer ticketId : groups.keySet()) {
			ArrayList<ReceiptModel> list2 = groups.get(ticketId);
			if (list2 != null && !list2.isEmpty()) {
				groupList.addAll(filterItems(list2));
			}
		}

		etrsTicket.addAllGroupReceipt(groupList);
		return etrsTicket;
	}

	@Override
	public void onBackPressed() {

		// When fragments are on the back stack: if the detail fragment is first in the fragment
		// list, or at index backStackCount - 1, the activity finishes; otherwise one entry is
		// popped.
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			List<Fragment> fs = fragmentManager.getFragments();
			if (fs.get(0) instanceof EtrsDetailFragment
					|| fs.get(fragmentManager.getBackStackEntryCount() - 1) instanceof EtrsDetailFragment) {
				finish();
			} else {
				fragmentManager.popBackStack();
			}
			return;
		}
		// With no fragments, the last row decides the outcome. If it is incomplete,
		// checkReceiptInfoMissing shows its error and then a yes/no warning asks whether to leave.
		// If it is complete, it is saved as a non-editable draft before leaving.
		ReceiptModel lastItem = adapter.getGroup(adapter.getGroupCount() - 1);
		if(checkReceiptInfoMissing(lastItem)) {
			DialogButton okButton = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls the superclass finish directly from inside the anonymous listener.
					AddFormActivity.super.finish();
				}
			});

			DialogButton noButton = DialogButton.newInstance(getString(R.string.no), null);
			showMessage(getString(R.string.title_warning), getString(R.string.unsaved_warning), noButton, okButton );

		}else {
			lastItem.setUserId(PrefUtil.getUserId(this));
			lastItem.setStatus(ReceiptStatus.DRAFT);
			lastItem.setEditable(false);
			lastItem.setIsEditMode(true);
			lastItem.saveLocal(this);


			List<Fragment> list = getSupportFragmentManager().getFragments();
			// When the top fragment is exactly EtrsDetailFragment, an open menu is closed first;
			// otherwise the activity finishes.
			if(list != null && list.size() > 0 && (list.get(list.size() - 1) != null && list.get(list.size() - 1).getClass() == EtrsDetailFragment.class))
				if (isMenuOpen()) {
					closeMenu();
				} else {
					finish();
				}
			else {
				super.onBackPressed();
			}

		}
	}

	/**
	 * Hides the keyboard and clears focus so pending input is saved. Returning true consumes the
	 * click, so a lone group cannot be collapsed, while with two or more groups the default expand
	 * and collapse runs.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		View view = getCurrentFocus();
		if (view != null) {
			Util.hideSoftKeyboard(this, view);
			view.clearFocus();
		}
		return adapter.getGroupCount() <= 1;
	}

	/**
	 * With b false, an untouched receipt is rejected without a message; confirm passes true so it
	 * goes on to the checks. Checks run in order (quantity, unit price, total cap, category), and
	 * the first failure shows an OK dialog.
	 */
	private boolean isReceiptValid(ReceiptModel latestItem, boolean b) {
		if (latestItem.isNewReceiptNotInputAnyField() && !b) {
			return false;
		}
		if (latestItem.getQty() == 0) {
			showMessage(getString(R.string.title_message), getString(R.string.add_form_error_missing_info),
					DialogButton.newInstance(getString(R.string.ok), null));
			return false;
		}
		if (latestItem.getUnitAmount() == 0D) {
			showMessage(getString(R.string.title_message), getString(R.string.add_form_error_missing_info),
					DialogButton.newInstance(getString(R.string.ok), null));
			return false;
		}
		if (latestItem.getTotalAmount() > 99999999.99) {
			showMessage(getString(R.string.dialog_title_error)
					, getString(R.string.add_form_error_exceed_maximum_amount),
					DialogButton.newInstance(getString(R.string.ok), null));
			return false;
		}
		if (latestItem.getItemCategory(this) == null) {
			showMessage(getString(R.string.title_message), getString(R.string.add_form_error_missing_info),
					DialogButton.newInstance(getString(R.string.ok), null));
			return false;
		}
		return true;
	}

	private boolean validEditReceiptIfHave() {
		return true;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_add_form;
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
	 * Reads and writes the activity's list of ReceiptModel objects directly: group views show
	 * numbered headers, and child views edit the item in place.
	 */
	public class AddFormAdapter extends BaseExpandableListAdapter implements View.OnClickListener,
				AdapterView.OnItemSelectedListener {
		private final int NON_EDITABLE = 0;
		private final int EDITABLE = 1;
		private Context context;
		private List<ReceiptModel> list;


		public AddFormAdapter(Context context, List<ReceiptModel> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * NON_EDITABLE only for a row that is not editable and has some input; getChildView
		 * handles both types with the same layout.
		 */
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			ReceiptModel receiptModel = list.get(groupPosition);
			return (!receiptModel.isEditable() && !receiptModel.isNewReceiptNotInputAnyField() ? NON_EDITABLE : EDITABLE);
		}

		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public ReceiptModel getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition);
		}


		/**
		 * Every group has exactly one child, so the child id is always 0.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Inflates a fresh header on every call without using convertView. The label is 1-based,
		 * so group 0 reads as item 1; the arrow shows whether the group is expanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(R.layout.item_add_receipt_header, parent, false);
			TextView header = (TextView) view.findViewById(R.id.tv_header);
			ImageView imageView = (ImageView) view.findViewById(R.id.imv_indicator);
			header.setText(context.getString(R.string.item_no) + " " + (groupPosition + 1) );
			if (isExpanded) {
				imageView.setImageResource(R.drawable.ic_arrow_down);
			} else {
				imageView.setImageResource(R.drawable.ic_arrow_up);
			}
			return view;
		}

		/**
		 * Reuses convertView through its view holder. Zero quantity, price or total are shown as
		 * empty text rather than 0.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			final ReceiptModel model = list.get(groupPosition);

			switch (getChildType(groupPosition, childPosition)) {



				case NON_EDITABLE:
				case EDITABLE:
					ReceiptChildEditableViewHolder viewHolder;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_add_form, parent, false);
						viewHolder = new ReceiptChildEditableViewHolder();
						viewHolder.edQty = (ClearableEditText) convertView.findViewById(R.id.ed_qty);
						viewHolder.edUnitPrice = (ClearableEditText) convertView.findViewById(R.id.ed_unit_amount);
						viewHolder.spinnerLazy = (MyObjectSpinnerLazy) convertView.findViewById(R.id.spinner_category);
						viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
						viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);

						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ReceiptChildEditableViewHolder) convertView.getTag();
					}
					if (model.getQty() > 0) {
						viewHolder.edQty.setText(Integer.toString(model.getQty()));
					} else {
						viewHolder.edQty.setText("");
					}

					viewHolder.spinnerLazy.fillData(spinnerData, getString(R.string.add_form_item_name));
					viewHolder.spinnerLazy.setOnItemSelectedListener(this);
					if (model.getUnitAmount() > 0) {
						viewHolder.edUnitPrice.setText(String.format(Locale.getDefault(), "%.2f", model.getUnitAmount()));
					} else {
						viewHolder.edUnitPrice.setText("");
					}

					if (model.getTotalAmount() > 0) {
						viewHolder.totalPrice.setText(String.format(Locale.getDefault(), "%.2f", model.getTotalAmount()));
					} else {
						viewHolder.totalPrice.setText("");
					}
					if (model.getItemCategory(context) != null) {
						// +1 because spinner positions sit one above the listCategories index.
						viewHolder.spinnerLazy.setSelection(listCategories.indexOf(model.getItemCategory(context)) + 1);
					}
					// Listeners are set again on every bind so a reused row writes to the model
					// now shown, not to the one it showed before.
					final ReceiptChildEditableViewHolder finalViewHolder = viewHolder;


					viewHolder.edQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// On losing focus the text is parsed into the model, with empty text
							// meaning 0, and the total label is refreshed from the model.
							if (!hasFocus) {
								String qtyStr = finalViewHolder.edQty.getText().toString();
								if (qtyStr.length() > 0) {
									int num = Integer.parseInt(qtyStr);
									model.setQty(num);
								} else {
									model.setQty(0);
								}
								finalViewHolder.totalPrice.setText(String.format(Locale.getDefault(), "%.2f", model.getTotalAmount()));
							}
						}
					});
					viewHolder.edUnitPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								String priceStr = finalViewHolder.edUnitPrice.getText().toString();
								if (priceStr.length() > 0) {
									// Commas become dots before parsing, so "12,50" becomes 12.5.
									double price = Double.parseDouble(priceStr.replace(',', '.'));
									model.setUnitAmount(price);
								} else {
									model.setUnitAmount(0);
								}
								finalViewHolder.totalPrice.setText(String.format(Locale.getDefault(), "%.2f", model.getTotalAmount()));

							}
						}
					});
					viewHolder.btnDelete.setOnClickListener(this);
					// The delete button carries its model and the spinner carries its group
					// position; onClick and onItemSelected read these tags back.
					viewHolder.btnDelete.setTag(model);
					viewHolder.spinnerLazy.setTag(groupPosition);
					break;

			}

			return convertView;
		}

		/**
		 * Child rows are selectable only while there are two or more items.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return getGroupCount() > 1;
		}

		/**
		 * If the last row is editable, it must have quantity, unit price and category and stay
		 * under the total cap before it is saved as a draft. A row that is not editable is
		 * followed by a new blank row without any checks.
		 */
		public void addAnotherItem() {
			if (!validEditReceiptIfHave()) {
				return;
			}
			ReceiptModel model = list.get(getGroupCount() - 1);
			if(model.isEditable()) {
				if (model.getQty() == 0) {
					showMessage(getString(R.string.dialog_title_error), context.getString(R.string.add_form_error_missing_info),
							DialogButton.newInstance(getString(R.string.ok), null));
					return;
				}
				if (model.getUnitAmount() == 0) {
					showMessage(getString(R.string.dialog_title_error), context.getString(R.string.add_form_error_missing_info),
							DialogButton.newInstance(getString(R.string.ok), null));
					return;
				}
				if (model.getItemCategory(context) == null) {
					showMessage(getString(R.string.dialog_title_error), context.getString(R.string.add_form_error_missing_info),
							DialogButton.newInstance(getString(R.string.ok), null));
					return;
				}
				if (model.getTotalAmount() > 99999999.99) {
					showMessage(getString(R.string.dialog_title_error)
							, getString(R.string.add_form_error_exceed_maximum_amount),
							DialogButton.newInstance(getString(R.string.ok), null));
					return;
				}
				model.setUserId(PrefUtil.getUserId(context));
				model.setStatus(ReceiptStatus.DRAFT);
				model.setIsEditMode(true);
				model.saveLocal(context);
			}

			ReceiptModel empty = new ReceiptModel();
			empty.setEditable(true);
			list.add(empty);
			// The new row becomes the current position and is expanded so it can be filled in at
			// once.
			currentPosition = getGroupCount() - 1;
			adapter.notifyDataSetChanged();
			listItems.expandGroup(currentPosition);
		}

		/**
		 * Removes the tapped item from the list and from local storage. If that empties the list,
		 * a blank editable row is added so the adapter keeps at least one row.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_delete:
					ReceiptModel item = (ReceiptModel) v.getTag();
					if (list != null) {
						list.remove(item);
						item.delete(context);
					}
					if (list.size() == 0) {
						ReceiptModel model = new ReceiptModel();
						model.setEditable(true);
						list.add(model);
					}
					notifyDataSetChanged();

					break;
			}
		}

		/**
		 * Finds the item from the group position stored in the spinner's tag; a null selected
		 * entry leaves the item's category unchanged.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			int index = (int) parent.getTag();
			ReceiptModel item = list.get(index);
			ReceiptCategorySpinnerData data;
			if (parent == null || parent.getItemAtPosition(position) == null) {
				data = null;
			} else {
				data = (ReceiptCategorySpinnerData) parent.getItemAtPosition(position);
			}
			if (data != null) {
				item.setItemCategory(data.getRealData());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Caches the child row's views so reused rows skip findViewById.
	 */
	private static class ReceiptChildEditableViewHolder {
		ClearableEditText edQty;
		ClearableEditText edUnitPrice;
		MyObjectSpinnerLazy spinnerLazy;
		Button btnDelete;
		TextView totalPrice;
	}
}
