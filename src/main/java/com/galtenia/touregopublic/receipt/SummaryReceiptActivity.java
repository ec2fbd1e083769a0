/*
 * Shows every receipt of the locally stored tickets in one list, grouped under a header per ticket
 * and narrowed by a merchant-name search box, a status spinner and a sort spinner. onCreate loads
 * all tickets through EtrsTicketHandler and builds the visible list with filterListTicket. Each
 * search or spinner change stores the new criterion in a field and calls refreshListView, which
 * rebuilds the list from the full ticket set. A receipt's camera button sets selectedModel and
 * opens the camera, which writes to a temporary file. onActivityResult renames that file, attaches
 * it to the receipt and hands the receipt to ReceiptImageLoader; onFinishLoadFiles uploads the
 * loaded files, and onNetworkResponseSuccess replaces the receipt's images with the server's list
 * and clears selectedModel.
 */
package com.galtenia.touregopublic.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.EtrsTicketHandler;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.operator.ReceiptImageLoader;
import com.galtenia.modelresponse.ImageResponseModel;
import com.galtenia.modelresponse.ReceiptResponseModel;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.MyCustomTextView;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * TextWatcher serves the search box, OnItemSelectedListener serves both spinners, and the loader
 * and FutureCallback interfaces carry the photo upload and its network result back into this
 * activity.
 */
public class SummaryReceiptActivity extends HasBackActivity implements TextWatcher, AdapterView.OnItemSelectedListener,
		View.OnClickListener, ReceiptImageLoader.ReceiptImageLoadingListener, FutureCallback<JsonObject> {
	private ListView listTicket;
	private ArrayList<EtrsTicketModel> listEtrsTicket;
	private TicketAdapter adapter;
	private AutoCompleteTextView edSearch;

	private ReceiptSpinner statusSpinner;
	private ReceiptSpinner sortSpinner;

	private String merchantName = "";
	/**
	 * Null means no status is chosen; filterListTicket then shows every receipt whose status is
	 * not draft, pending or voided.
	 */
	private String statusSelected = null;
	private String sortMethodSelected = null;
	private ArrayList<ReceiptModel> receipts;
	/**
	 * The receipt whose camera button was tapped last. onActivityResult and
	 * onNetworkResponseSuccess both read it, and it is only cleared after the upload response, so
	 * it has to survive activity recreation (see onSaveInstanceState).
	 */
	private ReceiptModel selectedModel = null;
	private boolean firstTimeRemind = true;
	private boolean noImage = false;
	/**
	 * Lines up by index with the labels of R.array.receipt_status, so the position of a chosen
	 * label gives the status value; position 0 maps to the value 0.
	 */
	private int[] LIST_RECEIPT_STATUS_ID_FOR_FILTER = {
		0,
		ReceiptStatus.PROCESSING.getValue(),
		ReceiptStatus.PROCESSED.getValue(),
		ReceiptStatus.EXPIRED.getValue(),
		ReceiptStatus.REJECTED.getValue()
	};

	ArrayList<String> lisReceiptStatustValue = new ArrayList<String>();
	ArrayList<String> lisReceiptSortby = new ArrayList<String>();
	
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_receipt_summary;
	}
	
	/**
	 * Request code that onActivityResult matches to recognise a camera result.
	 */
	private static int REQUEST_TAKE_PHOTO = 1;
	/**
	 * Fixed name, so each capture overwrites the same temporary file before onActivityResult
	 * copies it to a per-receipt name.
	 */
	private static String TEMPORARY_PHOTO_NAME = SummaryReceiptActivity.class.getName() + "_temp.jpg";
	private static final String STATE_SELECTED_RECEIPT = "selected_receipt_id";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the id is stored; onCreate finds the model again with findReceipt once the tickets
		// are reloaded.
		if (selectedModel != null) {
			outState.putString(STATE_SELECTED_RECEIPT, selectedModel.getId());
		}
	}

	/**
	 * Linear search through every receipt of every ticket in listEtrsTicket, returning null when
	 * no id matches. receiptId must be non-null because equals is called on it, and listEtrsTicket
	 * must already be loaded.
	 */
	private ReceiptModel findReceipt(String receiptId) {
		for (EtrsTicketModel ticket : listEtrsTicket) {
			ArrayList<ReceiptModel> ticketReceipts = ticket.getAllReceipt(this);
			if (ticketReceipts == null) continue;
			for (ReceiptModel model : ticketReceipts) {
				if (receiptId.equals(model.getId())) return model;
			}
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityBackground(R.color.primary_dark);
		setTitle(R.string.summary_of_receipts);

		lisReceiptStatustValue = convertFromOnedimenArrayToColection(getResources().getStringArray(R.array.receipt_status));
		lisReceiptSortby =  convertFromOnedimenArrayToColection(getResources().getStringArray(R.array.receipt_sort));

		setUpSpinners();

		listTicket = (ListView) findViewById(R.id.list_ticket);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			listTicket.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		listEtrsTicket = EtrsTicketHandler.getInstance(this).getAllTicket();
		// This has to run after listEtrsTicket is assigned, because findReceipt walks that list.
		if (savedInstanceState != null && savedInstanceState.getString(STATE_SELECTED_RECEIPT) != null) {
			selectedModel = findReceipt(savedInstanceState.getString(STATE_SELECTED_RECEIPT));
		}
		adapter = new TicketAdapter(SummaryReceiptActivity.this);
		// Default sort
		sortMethodSelected = getResources().getStringArray(R.array.receipt_sort)[3];
		// Kept in a field because setUpSearchBox builds its merchant suggestions from this initial
		// list, so it must be filled before that call.
		receipts = filterListTicket(listEtrsTicket, merchantName, statusSelected, sortMethodSelected);
		adapter.addAll(receipts);
		setUpSearchBox();
		listTicket.setAdapter(adapter);
		
		findViewById(R.id.btn_plus).setOnClickListener(this);
	}

	/**
	 * firstTimeRemind is set back to true on every spinner change and when the last detail
	 * fragment is popped, so the reminder can appear again after those events.
	 */
	private void showTakePhotoReminder() {
		if (noImage && firstTimeRemind) {
			firstTimeRemind = false;
			showMessage(getString(R.string.reminder), getString(R.string.receipt_summary_take_photo_reminder));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled capture falls through here, leaving the temporary file and selectedModel as
		// they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_TAKE_PHOTO) {
				long captureTime = new Date().getTime();
				// The receipt number plus the capture time in milliseconds makes a unique name,
				// e.g. receipt "R12" at 123456 gives "R12_123456.jpg".
				String receiptImageName = selectedModel.getReceiptNumber() + "_" + captureTime + ".jpg";
				
				File file = FileUtil.getReceiptImageLocal(TEMPORARY_PHOTO_NAME);
				File renamedFile = FileUtil.getReceiptImageLocal(receiptImageName);
				FileUtil.copyFile(file, renamedFile);
				// The temporary file is deleted after the copy, so the next capture starts from a
				// fresh temporary file.
				file.delete();
				
				// The new image is saved locally first; the loader receives this activity as its
				// listener, and onFinishLoadFiles then uploads the receipt's files.
				selectedModel.addImage(receiptImageName);
				selectedModel.save(this);
				new ReceiptImageLoader(this, selectedModel, this).loadFile();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the visible receipt list from all tickets by applying the merchant-prefix and status
	 * filters, then sorts the result with SummaryReceiptComparator.
	 */
	private ArrayList<ReceiptModel> filterListTicket(ArrayList<EtrsTicketModel> list, String merchantName,
	                                                 String statusName, String sortMethod) {
		ArrayList<ReceiptModel> listFilter = new ArrayList<>();
		
		// map the selected status label to its status; none selected means all shown statuses
		ReceiptStatus selectedStatus = null;
		// indexOf returns -1 for a null label or one that is not in the status list, and
		// selectedStatus then stays null.
		int indexOf = lisReceiptStatustValue.indexOf(statusName);
		if (indexOf >= 0) {
			selectedStatus = ReceiptStatus.getEnumFromInteger(LIST_RECEIPT_STATUS_ID_FOR_FILTER[indexOf]);
		}

		for (int i = 0; i < list.size(); i++) {
			ArrayList<ReceiptModel> listReceipts = list.get(i).getAllReceipt(this);
			if (listReceipts == null || listReceipts.size() <= 0) continue;

			for (ReceiptModel model : listReceipts) {
				// Case-insensitive prefix match on the retailer name, so "sta" keeps "Starlight
				// Cafe" but not "Costa". Empty search text turns this filter off.
				if (!merchantName.isEmpty()
						&& !model.getRetailerModel(this).getRetailerName().toLowerCase()
							.startsWith(merchantName.toLowerCase())) {
					continue;
				}

				// When a status is chosen, a receipt is kept only if its status matches exactly.
				// noImage is set when a kept receipt has no images.
				if (selectedStatus != null && model.getStatus() == selectedStatus) {
					listFilter.add(model);
					if (TextUtils.isEmpty(model.getListImages())) {
						noImage = true;
					}
					continue;
				}
				
				// When no status is chosen, every status except draft, pending and voided is
				// shown.
				if (selectedStatus == null &&
						model.getStatus() != ReceiptStatus.DRAFT &&
						model.getStatus() != ReceiptStatus.PENDING &&
						model.getStatus() != ReceiptStatus.VOIDED
					) {
					listFilter.add(model);
					if (TextUtils.isEmpty(model.getListImages())) {
						noImage = true;
					}
					continue;
				}
			}
		}

		SummaryReceiptComparator comparator = new SummaryReceiptComparator(sortMethod, this);
		// Sorting happens after filtering, and the comparator keeps each ticket's receipts
		// together, which the sticky headers depend on.
		Collections.sort(listFilter, comparator);

		return listFilter;
	}

	private void setUpSearchBox() {
		edSearch = (AutoCompleteTextView) findViewById(R.id.ed_search);

		// The HashSet drops duplicate retailer names, and the suggestion order is unspecified. The
		// suggestions come from the initial list only, so later filtering does not change them.
		Set<String> merchants = new HashSet<String>();
		for (ReceiptModel model : receipts) {
			merchants.add(model.getRetailerModel(this).getRetailerName());
		}

		ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList(merchants)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);

				view.setTextSize(12);
				return view;
			}
		};

		// One tenth of the screen width, so the search container and its drop-down take eight
		// tenths. For example, a 1080 px screen gives 108, and the width becomes 864.
		int width = getResources().getDisplayMetrics().widthPixels / 10;

		ViewGroup parent = (ViewGroup) edSearch.getParent();
		parent.getLayoutParams().width = width * 8;

		edSearch.setDropDownWidth(width * 8);
		edSearch.setDropDownVerticalOffset(getResources().getDimensionPixelSize(com.rml.ui.support.R.dimen.small_padding));
		// Each edit reaches afterTextChanged, which filters the list again.
		edSearch.addTextChangedListener(this);
		edSearch.setAdapter(stringArrayAdapter);
		edSearch.setDropDownBackgroundResource(R.drawable.common_text_field_round_corner);
	}

	private void setUpSpinners() {
		statusSpinner = (ReceiptSpinner) findViewById(R.id.spinner_status);
		sortSpinner = (ReceiptSpinner) findViewById(R.id.spinner_sort);

		statusSpinner.addData(R.string.spinner_status_prompt, R.array.receipt_status,
				R.layout.spinner_status_nothing_selected);
		sortSpinner.addData(R.string.spinner_sort_hint, R.array.receipt_sort, R.layout.spinner_sort_nothing_selected);

		statusSpinner.setOnItemSelectedListener(this);
		sortSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Always filters the full listEtrsTicket rather than the current list, so loosening a
	 * criterion brings hidden receipts back.
	 */
	private void refreshListView() {
		ArrayList<ReceiptModel> filteredListTicket = filterListTicket(listEtrsTicket, merchantName, statusSelected,
				sortMethodSelected);
		adapter.clear();
		adapter.addAll(filteredListTicket);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected boolean hasLeftButton() {
		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text shows receipts from all merchants.
		merchantName = s.toString();
		refreshListView();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners share this listener and are told apart by view id. A null item changes
		// nothing.
		if (parent.getItemAtPosition(position) != null) {
			firstTimeRemind = true;
			if (parent.getId() == R.id.spinner_status) {
				statusSelected = parent.getItemAtPosition(position).toString();
				refreshListView();
			} else if (parent.getId() == R.id.spinner_sort) {
				sortMethodSelected = parent.getItemAtPosition(position).toString();
				refreshListView();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_plus) {
			openAddReceiptPage();
		}
	}

	@Override
	protected boolean hasFooterBar() {
		return true;
	}

	/**
	 * Each row is a receipt, and the sticky headers group rows by their owning ticket through
	 * getHeaderId.
	 */
	public class TicketAdapter extends ArrayAdapter<ReceiptModel> implements View.OnClickListener, StickyListHeadersAdapter {
		private Context context;
		private double gstRate;
		
		public TicketAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			this.context = context;
			gstRate = PrefUtil.getTax(context);
			// A stored tax of zero or below falls back to the app's default GST rate.
			if(gstRate <= 0) gstRate = AppConstants.DefaultValues.GST_RATE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReceiptModel model = getItem(position);
			CalculatableModel.CalculatedValue calculatedValue = model.calculatedValue(context, model.getAmount());
			SummaryReceiptBodyHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_summary_receipt_body, parent, false);
				// The row click listener is attached only when the row is inflated; recycled rows
				// keep it, and onClick handles row taps in its else branch.
				convertView.setOnClickListener(this);

				holder = new SummaryReceiptBodyHolder();
				holder.txtRetailerName = (TextView) convertView.findViewById(R.id.txt_retailer_name);
				holder.txtAmount = (TextView) convertView.findViewById(R.id.txt_receipt_amount);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_date_issued);
				holder.txtGST = (TextView) convertView.findViewById(R.id.txt_gst_amount);
				holder.txtPhotoNumber = (TextView) convertView.findViewById(R.id.txt_photo_number);
				holder.btnCamera = convertView.findViewById(R.id.btn_camera);
				holder.txtStatus = (MyCustomTextView) convertView.findViewById(R.id.receipt_status);

				convertView.setTag(holder);
			} else {
				holder = (SummaryReceiptBodyHolder) convertView.getTag();
			}

			// Set again on every bind because a recycled row shows a different receipt. The row
			// click also reads its receipt from this tag.
			holder.btnCamera.setTag(model);
			holder.btnCamera.setOnClickListener(this);

			// The retailer name is written only when a retailer model exists.
			if (model.getRetailerModel(context) != null) {
				holder.txtRetailerName.setText(model.getRetailerModel(context).getRetailerName());
			}
			holder.txtAmount.setText(Util.getValueAsDoubleWith2Precision(context, Double.valueOf(model.getAmount())));
			holder.txtTime.setText(model.getTimeIssuedAsString());
			holder.txtGST.setText(String.format("%s: %s", getString(R.string.gst), calculatedValue.gstAmount));
			holder.txtPhotoNumber.setText(String.valueOf(model.getImageCount()));
			holder.txtStatus.setText(model.getStatusStringName());
			holder.txtStatus.setTextColorWithStatus(model.getStatus());
			holder.txtStatus.setVisibility(View.VISIBLE);

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Camera taps store the receipt for onActivityResult. Any other tap is a row tap,
			// whose tag is the body holder.
			if (v.getId() == R.id.btn_camera) {
				selectedModel = (ReceiptModel) v.getTag();
				takePhoto();
			} else {
				SummaryReceiptBodyHolder holder = (SummaryReceiptBodyHolder) v.getTag();
				ReceiptModel currentSelectedModel = (ReceiptModel) holder.btnCamera.getTag();

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
				// The detail fragment is added over the list and pushed on the back stack, so
				// onBackPressed pops it before leaving the activity.
				ReceiptDetailFragment detailFragment = ReceiptDetailFragment.newInstance(SummaryReceiptActivity.this, currentSelectedModel);
				transaction.add(R.id.receipt_summary_fragment_layout, detailFragment, detailFragment.getClass().getName());
				transaction.addToBackStack(SummaryReceiptActivity.this.getClass().getName());
				transaction.commit();
			}
		}

		private void takePhoto() {
		    // The camera is started only when some activity can handle the intent; otherwise the
		    // tap does nothing.
		    Intent takePictureIntent = ImageUtil.cameraIntent(SummaryReceiptActivity.this, FileUtil.getReceiptImageLocal(TEMPORARY_PHOTO_NAME), false);
		    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		    }
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			ReceiptModel model = getItem(position);
			LayoutInflater vi = LayoutInflater.from(context);
			SummaryReceiptHeaderHolder holder;

			if (convertView == null) {
				holder = new SummaryReceiptHeaderHolder();

				convertView = vi.inflate(R.layout.item_summary_receipt_header, parent, false);
				holder.txtHeader = (TextView) convertView.findViewById(R.id.header);

				convertView.setTag(holder);
			} else {
				holder = (SummaryReceiptHeaderHolder) convertView.getTag();
			}

			holder.txtHeader.setText(context.getString(R.string.doc_id) + " "
					+ model.getGroupReceiptModel(context).getEtrsTicket(context).getDocID());

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			ReceiptModel model = getItem(position);
			// Receipts of the same ticket share this id and so sit under one header. The ticket id
			// must be numeric or Long.parseLong throws NumberFormatException.
			return Long.parseLong(model.getGroupReceiptModel(context).getEtrsTicket(context).getId());
		}
	}

	public static class SummaryReceiptHeaderHolder {
		private TextView txtHeader;
	}

	public static class SummaryReceiptBodyHolder {
		TextView txtRetailerName;
		TextView txtTime;
		TextView txtAmount;
		TextView txtGST;
		TextView txtPhotoNumber;
		View btnCamera;
		MyCustomTextView txtStatus;
	}

	/**
	 * Receipts of different tickets are ordered by ticket issue date, newest first, and by ticket
	 * id when the dates are equal. Inside one ticket, sort labels 0 to 3 order by issue time
	 * ascending, issue time descending, amount ascending and amount descending. A null label
	 * leaves receipts of the same ticket tied, and an unrecognised label ties every pair.
	 */
	public static class SummaryReceiptComparator implements Comparator<ReceiptModel> {
		private String sortMethod;
		private Context context;
		private String[] sortValue;

		public SummaryReceiptComparator(String sort_method, Context context) {
			this.sortMethod = sort_method;
			this.context = context;
		}

		@Override
		public int compare(ReceiptModel lhs, ReceiptModel rhs) {
			EtrsTicketModel leftOwner = lhs.getGroupReceiptModel(context).getEtrsTicket(context);
			EtrsTicketModel rightOwner = rhs.getGroupReceiptModel(context).getEtrsTicket(context);

			// The sign is flipped, so the newer ticket sorts first: issue dates 200 and 100 give a
			// difference of 100, the sign 1 becomes -1, and the left receipt comes first.
			long comparedIssueDate = leftOwner.getIssueDate() - rightOwner.getIssueDate();
			int cIssueDate = -(comparedIssueDate > 0 ? 1 : (comparedIssueDate == 0 ? 0 : -1));
			int cTicketId = Integer.parseInt(leftOwner.getId()) - Integer.parseInt(rightOwner.getId());
			// Equal dates are broken by ticket id, with the larger id placed after. When the ids
			// are equal too, this becomes -1, but each branch below then returns its within-ticket
			// result instead.
			if (cIssueDate == 0) {
				cIssueDate = cTicketId > 0 ? 1 : -1;
			}

			if (sortMethod == null) {
				if (cTicketId == 0) {
					return 0;
				}
				return cIssueDate;
			}

			long comparedTimeIssued = lhs.getTimeOfIssued().getTimeInMillis()
					- rhs.getTimeOfIssued().getTimeInMillis();
			int cTimeIssued = comparedTimeIssued > 0 ? 1 : (comparedTimeIssued == 0 ? 0 : -1);

			// Compares amounts in hundredths, cast to int toward zero, so amounts 10.50 and 10.25
			// give about 25. Differences smaller than one hundredth count as equal.
			int comparedAmount = (int) (lhs.getAmount() * 100 - rhs.getAmount() * 100);

			// The labels are read from resources on every comparison so they can be matched
			// against the spinner's chosen text.
			sortValue = context.getResources().getStringArray(R.array.receipt_sort);
			if (sortValue[0].equals(sortMethod)) {
				if (cTicketId == 0) {
					return cTimeIssued;
				}
				return cIssueDate;
			}
			else if (sortValue[1].equals(sortMethod)) {
				if (cTicketId == 0) {
					return -cTimeIssued;
				}
				return cIssueDate;
			}
			else if (sortValue[2].equals(sortMethod)) {
				if (cTicketId == 0) {
					return comparedAmount;
				}
				return cIssueDate;
				
			}
			else if (sortValue[3].equals(sortMethod)) {
				if (cTicketId == 0) {
					return -comparedAmount;
				}
				return cIssueDate;
			}

			// An unrecognised label ties every pair, so the sort keeps the collected order.
			return 0;
		}
	}

	@Override
	public void onFinishLoadFiles(ArrayList<File> files, ReceiptModel model) {
		// Each loaded file is sent as a multipart part named images[0], images[1] and so on,
		// together with the receipt number, via the base activity's makeNetworkRequest.
		NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_EDIT_RECEIPT));
		
		for(int i = 0; i < files.size(); i++) {
			request.setFileToUpload(String.format("%s[%d]", "images", i), files.get(i));
		}
		
		request
			.addHeader("USER-TOKEN", PrefUtil.getUserToken(this))
			.addHeader("Accept-Language", "en-US,en;q=0.8")
			.addParam("receiptNumber", model.getReceiptNumber());

		makeNetworkRequest(request);
	}

	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse data) {
		hideMessage();
		super.onNetworkResponseSuccess(data);
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		Type responseType = new TypeToken<ReceiptResponseModel>() {
		}.getType();
		
		ReceiptResponseModel receiptResponseModel = gson.fromJson(data.getJsonObjectData().toString(), responseType);
		// The list is cleared before the server's raw URLs are added, so the server list replaces
		// the local file names instead of being appended to them.
		selectedModel.setListImages("");
		ArrayList<ImageResponseModel> images = receiptResponseModel.getListimages();
		
		for(int i = 0; i < images.size(); i++) {
			selectedModel.addImage(images.get(i).getRawURL());
		}
		
		selectedModel.update(this);
		// Cleared only after the update is stored; it is the same receipt whose photo started this
		// upload.
		selectedModel = null;
	}

	@Override
	public void onCompleted(Exception e, JsonObject result) {
		hideMessage();
		if (e != null) {
			showMessage(getString(R.string.dialog_title_error), getString(R.string.error_connection));
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		
		// When fragments are on the back stack, back pops one. Popping the last one returns to the
		// list, so the list title is restored and the reminder is allowed again; with no
		// fragments, back leaves the activity.
		if(backStackEntryCount > 0) {
			if(backStackEntryCount == 1) {
				setTitle(R.string.summary_of_receipts);
				firstTimeRemind = true;
			}
			
			fragmentManager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}
}
