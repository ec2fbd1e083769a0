/*
 * Shows recommended outlets as rows with a name and a checkbox, and keeps track of which rows are
 * checked in a map from row position to flag. The constructors that take a list of outlets fill
 * that map with false for each index. A checkbox click records the new state for its row and
 * redraws the list, and a tap elsewhere on the row hands the outlet to the listener so its details
 * can be opened. getSelectedOutlets walks the positions in order and returns the checked outlets.
 * After setOutlets, clearSelectList must be called so every index of the new list has an entry to
 * read.
 */
package com.galtenia.touregopublic.myshoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenia.model.OutletModel;
import com.galtenia.modelresponse.OutletResponseModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyShoppingRecommendedOutletAdapter extends ArrayAdapter {

	/**
	 * The overridden count and item methods read this list rather than the superclass's copy, so
	 * setOutlets changes what is shown.
	 */
	private ArrayList<OutletResponseModel> outlets;

	private Context context;

	private IOnRecommendedOutletSelected onRecommendedOutletSelected;

	private View wrapLv;

	/**
	 * Maps row position to checked flag. getView and getSelectedOutlets unbox the value for each
	 * index, so every index of outlets needs an entry.
	 */
	private HashMap<Integer, Boolean> isSelected;


	public MyShoppingRecommendedOutletAdapter(Context context, int resource) {
		super(context, resource);
	}

	public MyShoppingRecommendedOutletAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public MyShoppingRecommendedOutletAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
	}

	public MyShoppingRecommendedOutletAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MyShoppingRecommendedOutletAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
	}

	public MyShoppingRecommendedOutletAdapter(Context context, int resource, int textViewResourceId, List objects) {
		super(context, resource, textViewResourceId, objects);
	}

	/**
	 * This constructor and the next are the ones that set the context, the list and the selection
	 * map that getView relies on.
	 */
	public MyShoppingRecommendedOutletAdapter(Context context, ArrayList<OutletResponseModel> outlets) {
		super(context, R.layout.item_recommended_outlet, outlets);
		this.context = context;
		this.outlets = outlets;
		this.isSelected = new HashMap<Integer, Boolean>();
		clearSelectList();
	}

	public MyShoppingRecommendedOutletAdapter(Context context, ArrayList<OutletResponseModel> outlets, View wrapLv) {
		super(context, R.layout.item_recommended_outlet, outlets);
		this.context = context;
		this.outlets = outlets;
		this.wrapLv = wrapLv;
		this.isSelected = new HashMap<Integer, Boolean>();
		clearSelectList();
	}

	/**
	 * Puts false for each index from 0 to size minus one. Entries left over from a longer earlier
	 * list stay in the map but are never read.
	 */
	public void clearSelectList() {
		for (int i = 0; i < outlets.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Example: with three outlets and only index 1 marked true, this returns a one-element list
	 * holding the second outlet.
	 */
	public ArrayList<OutletResponseModel> getSelectedOutlets() {
		ArrayList<OutletResponseModel> res = new ArrayList<>();
		for (int i = 0; i < outlets.size(); i++) {
			if (isSelected.get(i)) {
				res.add(outlets.get(i));
			}
		}

		return res;
	}

	/**
	 * Leaves the selection map as it is, so callers follow this with clearSelectList to give
	 * indexes past the old size an entry.
	 */
	public void setOutlets(ArrayList<OutletResponseModel> outlets) {
		this.outlets = outlets;
		notifyDataSetChanged();
	}

	public void setOnRecommendedOutletSelected(IOnRecommendedOutletSelected onRecommendedOutletSelected) {
		this.onRecommendedOutletSelected = onRecommendedOutletSelected;
	}

	@Override
	public int getCount() {
		// Stays zero while no list has been set.
		int size = 0;
		if (outlets != null) {
			size = outlets.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (outlets != null) {
			obj = outlets.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder tag
		// only when no old row is passed in.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_recommended_outlet, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.my_shopping_list_recommended_outlet_name);
			viewHolder.btnCheck = (CheckBox)convertView.findViewById(R.id.my_shopping_list_recommended_outlet_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		OutletResponseModel outlet = (OutletResponseModel)getItem(position);

		viewHolder.tvName.setText(outlet.getName());
		// The checkbox is drawn from the map and not from its own state, because a recycled row
		// still carries the previous row's check mark.
		viewHolder.btnCheck.setChecked(isSelected.get(position));
		viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is recorded only while a listener is set. Without one, a click changes
				// how the box looks but leaves the map unchanged.
				if (onRecommendedOutletSelected != null) {

					CheckBox checkBox = (CheckBox) v;
					// The box has already toggled by the time onClick runs, so isChecked gives the
					// new state. That state goes into the map, and the redraw from
					// notifyDataSetChanged then sets the box from the map.
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						isSelected.put(position, true);

					} else {
						checkBox.setChecked(true);
						isSelected.put(position, false);
					}

					notifyDataSetChanged();
				}
			}
		});

		// A tap on the row outside the box opens the outlet's details through the listener,
		// wrapped in a new OutletModel.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRecommendedOutletSelected != null) {
					onRecommendedOutletSelected.openRecommendShopDetail(new OutletModel((OutletResponseModel) getItem(position)));
				}
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the host; row taps call openRecommendShopDetail.
	 */
	public interface IOnRecommendedOutletSelected {
		void onRecommendedOutletSelected(OutletResponseModel outlet);

		void openRecommendShopDetail(OutletModel outletModel);
	}


	private class ViewHolder {
		public TextView tvName;
		public CheckBox btnCheck;
	}
}
