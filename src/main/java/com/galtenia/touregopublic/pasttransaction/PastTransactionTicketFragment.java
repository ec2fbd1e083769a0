/*
 * Shows the tickets passed in the arguments as a plain list, one row each for doc id, status, last
 * update time and sales amount, every value after its string-resource label. The fragment itself
 * is the click listener: each row's lly_etrs layout carries its ticket as a tag, and onClick reads
 * that tag to open the ticket's detail screen.
 */
package com.galtenia.touregopublic.pasttransaction;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.model.EtrsTicketModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;

public class PastTransactionTicketFragment extends BaseFragment implements View.OnClickListener {
	private ArrayList<EtrsTicketModel> arrayList;
	private ListView listView;
	private TransactionTicketAdapter adapter;

	/**
	 * The list is stored under "data", the key onCreateView reads it back from.
	 */
	public static PastTransactionTicketFragment newInstance(Context context, ArrayList<EtrsTicketModel> list) {
		Bundle b = new Bundle();
		b.putParcelableArrayList("data", list);
		return (PastTransactionTicketFragment) Fragment.instantiate(context, PastTransactionTicketFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		arrayList = b.getParcelableArrayList("data");

		View view = inflater.inflate(R.layout.fragment_past_transaction_ticket, container, false);
		listView = (ListView) view.findViewById(R.id.ll_ticket);
		adapter = new TransactionTicketAdapter(mActivity);
		adapter.addAll(arrayList);
		listView.setAdapter(adapter);

		return view;
	}

	public class TransactionTicketAdapter extends ArrayAdapter<EtrsTicketModel> {
		private Context context;

		public TransactionTicketAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransactionTicketViewHolder holder;
			// A row's views are inflated only when no recycled view is supplied, and they are
			// cached in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ticket, parent, false);
				holder = new TransactionTicketViewHolder();

				holder.tvDocID = (TextView) convertView.findViewById(R.id.tvDocID);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
				holder.tvLastUpdate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.lly_etrs = (LinearLayout) convertView.findViewById(R.id.lly_etrs);

				convertView.setTag(holder);
			} else {
				holder = (TransactionTicketViewHolder) convertView.getTag();
			}

			EtrsTicketModel model = getItem(position);
			holder.tvDocID.setText(String.format("%s %s", getString(R.string.doc_id), model.getDocID()));
			holder.tvStatus.setText(String.format("%s %s", getString(R.string.status), model.getStatusName()));
			holder.tvLastUpdate.setText(String.format("%s %s", getString(R.string.last_updated), model.getLastUpdateFormatted()));
			// The amount goes through Double.valueOf, so a value of 12 is printed as 12.0 after
			// the label.
			holder.tvPrice.setText(String.format("%s %s", getString(R.string.sgd), Double.valueOf(model.getSalesAmount())));
			// Tag and listener are set again on every bind so a recycled row opens its current
			// ticket.
			holder.lly_etrs.setTag(model); 
			holder.lly_etrs.setOnClickListener(PastTransactionTicketFragment.this);
			return convertView;
		}

	}

	public static class TransactionTicketViewHolder {
		public TextView tvDocID;
		public TextView tvStatus;
		public TextView tvLastUpdate;
		public TextView tvPrice;
		public LinearLayout lly_etrs;
	}
	
	/**
	 * Expects the clicked view to be a row's lly_etrs, whose tag holds the ticket set in getView.
	 */
	@Override
	public void onClick(View view) {
		EtrsTicketModel data = (EtrsTicketModel) view.getTag();
		((BaseFragmentActivity)mActivity).openEtrsTicketDetail(data, true);
	}

}
