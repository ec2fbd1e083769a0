/*
 * Shows a list of receipts, passed in the arguments, in a sticky-header list grouped by each
 * receipt's ticket, and lets the user add a camera photo to a receipt. A camera-button tap stores
 * the receipt in selectedModel and starts the camera through parentF, which writes to a fixed
 * temporary file. onActivityResult gives that file a per-receipt name, adds it to the receipt and
 * uploads all of the receipt's images in a multipart edit request. The success callback replaces
 * the receipt's image list with the server's URLs, saves it and clears selectedModel, so
 * selectedModel has to stay set from the tap until the response comes back.
 */
package com.galtenia.touregopublic.pasttransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.model.CalculatableModel;
import com.galtenia.model.ReceiptModel;
import com.galtenia.model.operator.ReceiptImageLoader;
import com.galtenia.modelresponse.ImageResponseModel;
import com.galtenia.modelresponse.ReceiptResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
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
import java.util.Comparator;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PastTransactionReceiptFragment extends BaseFragment {
	private StickyListHeadersListView lvReceipts;
	private TransactionReceiptAdapter adapter;
	private ArrayList<ReceiptModel> arrayList;
	private PastTransactionFragment parentF;
	private ReceiptModel selectedModel;
	/**
	 * Shared by takePhoto, which gives it to the camera as the output file, and onActivityResult,
	 * which copies it to a per-receipt name and deletes it.
	 */
	private String TEMPORARY_PHOTO_NAME = getClass().getName() + "_temp.jpg";
	
	public static PastTransactionReceiptFragment newInstance(Context context, 
			Fragment parent, ArrayList<ReceiptModel> list) {
		Bundle b = new Bundle();
		b.putParcelableArrayList("data", list);
		PastTransactionReceiptFragment f = (PastTransactionReceiptFragment) 
				Fragment.instantiate(context, PastTransactionReceiptFragment.class.getName(), b);
		// The parent is set only on this instance and is not kept in the arguments, so onCreate
		// finds it again when the fragment is recreated.
		f.parentF = (PastTransactionFragment)parent;
		
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receipt waiting for a photo is saved across recreation, so a camera result that
		// arrives after the activity was rebuilt can still find it.
		if (savedInstanceState != null) {
			selectedModel = savedInstanceState.getParcelable("selectedModel");
		}
		// Recovers the parent when the fragment was rebuilt by the system rather than by
		// newInstance.
		if (parentF == null && getParentFragment() instanceof PastTransactionFragment) {
			parentF = (PastTransactionFragment) getParentFragment();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedModel", selectedModel);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		// The list is read back from the same "data" key that newInstance wrote.
		arrayList = b.getParcelableArrayList("data");
		
		View view = inflater.inflate(R.layout.fragment_past_transaction_receipt, container, false);
		
		lvReceipts = (StickyListHeadersListView) view.findViewById(R.id.ll_receipts);
		adapter = new TransactionReceiptAdapter(mActivity);
		adapter.addAll(arrayList);
		lvReceipts.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture changes nothing; the temporary file is left where it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		// Matches the request code that takePhoto passes when it starts the camera from parentF.
		if (requestCode == PastTransactionFragment.TAKE_RECEIPT_PHOTO) {
			long time = new Date().getTime();
			// The receipt number plus the current milliseconds keeps names unique per shot; for
			// example, receipt "R100" at time 123456 gives "R100_123456.jpg".
			String name = selectedModel.getReceiptNumber() + "_" + time + ".jpg";

			File temp = FileUtil.getReceiptImageLocal(TEMPORARY_PHOTO_NAME);
			FileUtil.copyFile(temp, FileUtil.getReceiptImageLocal(name));
			temp.delete();

			selectedModel.addImage(name);
			// Uploads happen right away, and the adapter refresh updates the row's photo count
			// from the newly added local name.
			updateReceipt(selectedModel);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void updateReceipt(final ReceiptModel model) {
		// The loader collects the receipt's image files, then the callback sends them as indexed
		// parts; for example, three files become images[0], images[1] and images[2], along with
		// the receipt number and the user token.
		ReceiptImageLoader loader = new ReceiptImageLoader(mActivity, model, new ReceiptImageLoader.ReceiptImageLoadingListener() {
			@Override
			public void onFinishLoadFiles(ArrayList<File> files, ReceiptModel model) {
				NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_EDIT_RECEIPT));
				for (int i = 0; i < files.size(); i++) {
					String key = String.format("%s[%d]", "images", i);
					File f = files.get(i);
					
					request.setFileToUpload(key, f);
				}
				request.addHeader("USER-TOKEN", PrefUtil.getUserToken(mActivity))
				.addHeader("Accept-Language", "en-US,en;q=0.8")
				.addParam("receiptNumber", model.getReceiptNumber());
				
				makeNetworkRequest(request);
				// The loading indicator is removed again because every network callback below
				// calls hideMessage before passing on to the base class.
				showLoading(null);
			}
		});
		loader.loadFile();
	}

	@Override
	public void onNetworkConnectionError(VolleyError error) {
		hideMessage();
		super.onNetworkConnectionError(error);
	}

	@Override
	public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
		hideMessage();
		super.onNetworkResponseError(response, error);
	}

	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse response) {
		hideMessage();
		super.onNetworkResponseSuccess(response);
		Gson gson = new GsonBuilder().serializeNulls().create();
		Type type = new TypeToken<ReceiptResponseModel>() {}.getType();
		// The response's data object is parsed with Gson into the receipt response model.
		ReceiptResponseModel responseModel = gson.fromJson(response.getJsonObjectData().toString(), type);
		
		// Clearing the list first means the local file name added in onActivityResult is replaced
		// by the server's raw URLs rather than kept alongside them.
		selectedModel.setListImages("");
		ArrayList<ImageResponseModel> imgAr = responseModel.getListimages();
		for (int i = 0; i < imgAr.size(); i++) {
			selectedModel.addImage(imgAr.get(i).getRawURL());
		}
		selectedModel.update(mActivity);
		// Cleared once the receipt has been saved; a later camera tap sets it again.
		selectedModel = null;
	}

	/**
	 * Caches a row's views; btnCamera's tag also holds that row's receipt, which onClick reads
	 * when the whole row is tapped.
	 */
	public static class TransactionReceiptHolder {
		TextView txtAmount;
		TextView txtTime;
		TextView txtGST, txtPhotoNumber;
		TextView txtRetailerName;
		View btnCamera;
		MyCustomTextView txtStatus;
	}

	public static class TransactionReceiptHeaderHolder {
		private TextView txtHeader;
	}

	/**
	 * Supplies both the rows and the sticky headers, and handles clicks on rows and on camera
	 * buttons.
	 */
	public class TransactionReceiptAdapter extends ArrayAdapter<ReceiptModel> implements StickyListHeadersAdapter, View.OnClickListener {
		private Context context;

		public TransactionReceiptAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransactionReceiptHolder holder;
			final ReceiptModel receiptModel = getItem(position);
			// Computed for each bound row from the receipt amount; only its gstAmount is shown.
			CalculatableModel.CalculatedValue calItem = receiptModel.calculatedValue(mActivity, receiptModel.getAmount());
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_summary_receipt_body, parent, 
						false);
				// The row listener is set only when a view is inflated; recycled views already
				// have it.
				convertView.setOnClickListener(this);
				holder = new TransactionReceiptHolder();

				holder.txtRetailerName = (TextView) convertView.findViewById(R.id.txt_retailer_name);
				holder.txtAmount = (TextView) convertView.findViewById(R.id.txt_receipt_amount);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txt_date_issued);
				holder.txtGST = (TextView) convertView.findViewById(R.id.txt_gst_amount);
				holder.txtPhotoNumber = (TextView) convertView.findViewById(R.id.txt_photo_number);
				holder.btnCamera = convertView.findViewById(R.id.btn_camera);
				holder.txtStatus = (MyCustomTextView) convertView.findViewById(R.id.receipt_status);
				convertView.setTag(holder);
			} else {
				holder = (TransactionReceiptHolder) convertView.getTag();
			}

			// Set again on every bind because recycled views would otherwise still carry the
			// previous receipt.
			holder.btnCamera.setTag(receiptModel);
			holder.btnCamera.setOnClickListener(this);

			if(receiptModel.getRetailerModel(mActivity) != null)
				holder.txtRetailerName.setText(receiptModel.getRetailerModel().getRetailerName());
			
			holder.txtAmount.setText(Util.getValueAsDoubleWith2Precision(context, Double.valueOf(receiptModel.getAmount())));
			holder.txtTime.setText(receiptModel.getTimeIssuedAsString());
			holder.txtGST.setText(String.format("%s: %s", getString(R.string.gst), calItem.gstAmount));
			holder.txtPhotoNumber.setText(String.valueOf(receiptModel.getImageCount()));
			
			holder.txtStatus.setText(receiptModel.getStatusStringName());
			holder.txtStatus.setTextColorWithStatus(receiptModel.getStatus());

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TransactionReceiptHeaderHolder headerHolder;
			final ReceiptModel item = getItem(position);
			LayoutInflater mInflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_summary_receipt_header, parent, false);
				headerHolder = new TransactionReceiptHeaderHolder();

				headerHolder.txtHeader = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (TransactionReceiptHeaderHolder) convertView.getTag();
			}

			// The header text is the doc id label followed by the ticket's doc id, reached through
			// the receipt's group.
			headerHolder.txtHeader.setText(context.getString(R.string.doc_id) + " " + item.getGroupReceiptModel(context).getEtrsTicket(context).getDocID());
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Receipts whose ticket ids are equal share one header; the id must be a numeric
			// string or Long.parseLong throws.
			return Long.parseLong(getItem(position).getGroupReceiptModel(context).getEtrsTicket(context).getId());
		}

		@Override
		public void onClick(View view) {
			// The camera button carries the receipt itself as its tag, while a row's tag is its
			// holder, so the row branch reaches the receipt through the holder's btnCamera tag.
			if (view.getId() == R.id.btn_camera) {
				selectedModel = (ReceiptModel) view.getTag();
				takePhoto();
			} else {
				ReceiptModel models = (ReceiptModel)((TransactionReceiptHolder)view.getTag()).btnCamera.getTag();
				((BaseFragmentActivity)mActivity).openReceiptDetailScreen(models, R.id.add_itinerary_layout);
			}
		}
		
		private void takePhoto() {
			// The camera writes to the temporary file; nothing starts unless some activity can
			// handle the intent, and the result goes to parentF under TAKE_RECEIPT_PHOTO.
			Intent takePictureIntent = ImageUtil.cameraIntent(mActivity, FileUtil.getReceiptImageLocal(TEMPORARY_PHOTO_NAME), false);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
				mActivity.startActivityFromFragment(parentF, takePictureIntent, PastTransactionFragment.TAKE_RECEIPT_PHOTO);
			}
		}
	}
	
	/**
	 *
	 * Comparator class for ordering the List
	 */
	public class ReceiptComparator implements Comparator<ReceiptModel> {
		/**
		 * Orders by ticket id as a number, then by group string, then by receipt id as a number;
		 * for example, tickets "5" and "12" give 5 - 12 = -7, so ticket 5 comes first.
		 */
		@Override
		public int compare(ReceiptModel model1, ReceiptModel model2) {
			String group1 = model1.getGroupUnique();
			String group2 = model2.getGroupUnique();
			
			String etrs1 = model1.getGroupReceiptModel(mActivity).getEtrsTicketId();
			String etrs2 = model2.getGroupReceiptModel(mActivity).getEtrsTicketId();
			
			int id1 = 0;
			int id2 = 0;
			
			// Only when both receipts share a ticket do the group and then the receipt id decide
			// the order.
			if(!etrs1.equals(etrs2))
			{
				id1 = Integer.parseInt(etrs1);
				id2 = Integer.parseInt(etrs2);
			}
			else
				if(!group1.equals(group2))
				{
					return group1.compareTo(group2);
				}
				else
				{
					id1 = Integer.parseInt(model1.getId());
					id2 = Integer.parseInt(model2.getId());
				}
			
			return (id1 - id2);
		}
	}

}
