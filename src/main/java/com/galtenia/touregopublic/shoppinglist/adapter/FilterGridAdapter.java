/*
 * Feeds a grid of names, either recipients (type 1) or outlets (type 2), where each cell shows the
 * name and the current user's item names for it. Item names are looked up through
 * ShoppingItemHandler when the adapter is built and again in setData, so binding reads only the
 * precomputed details list. A click passes the cell's holder, position and name to the optional
 * listener.
 */
package com.galtenia.touregopublic.shoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.List;

public class FilterGridAdapter extends RecyclerView.Adapter {
		protected Context context;
		protected List<String> data;
		/**
		 * Must be 1 or 2 whenever data is non-empty: any other value leaves details empty, and
		 * onBindViewHolder then reads a missing index.
		 */
		protected int type;
		protected ArrayList<String> details;

		public interface OnItemClickListener {
			void onClick(RecyclerView.ViewHolder viewHolder, int position, String keyword);
		}

		public FilterGridAdapter(Context context, List<String> data, int type) {
			this.context = context;
			this.data = data;
			this.type = type;
			// details is built here and in setData, in parallel with data: details.get(i) lists the items
			// for data.get(i).
			buildDetails();
		}

		private void buildDetails() {
			this.details = new ArrayList<>();

			if (data != null && data.size() > 0) {
				if (type == 1){
					setupRecipientDetail();
				} else if (type == 2){
					setupOutletDetail();
				}
			}
		}

		/**
		 * Runs one query per name and needs a signed-in user, since getCurrentUser is
		 * dereferenced. For example, "Mum" with items Tea and Cake gives "Tea\nCake\n", including
		 * the trailing newline.
		 */
		private void setupRecipientDetail() {
			for(String name : data){
				String userServerId = String.valueOf(UserHandler.getInstance(context).getCurrentUser().getServerId());
				ArrayList<ShoppingItemModel> shoppingItems = ShoppingItemHandler.getInstance(context).getShoppingItemForUserByRecipient(userServerId,name);
				StringBuilder sb = new StringBuilder();
				for(ShoppingItemModel item : shoppingItems){
					sb.append(item.getItemName());
					sb.append("\n");
				}
				details.add(sb.toString());
			}
		}

		private void setupOutletDetail() {
			for(String name : data){
				String userServerId = String.valueOf(UserHandler.getInstance(context).getCurrentUser().getServerId());
				ArrayList<ShoppingItemModel> shoppingItems = ShoppingItemHandler.getInstance(context).getShoppingItemForUserByOutlet(userServerId,name);
				StringBuilder sb = new StringBuilder();
				for(ShoppingItemModel item : shoppingItems){
					sb.append(item.getItemName());
					sb.append("\n");
				}
				details.add(sb.toString());
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_list_filter_grid, null);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final MyViewHolder viewHolder = (MyViewHolder) holder;
			viewHolder.name.setText(data.get(position));
			viewHolder.detail.setText(details.get(position));


			// The listener is read at click time, so one set after binding still receives clicks.
			viewHolder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(viewHolder, position, data.get(position));
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			if (data != null)
				return data.size();
			return 0;
		}

		/**
		 * Replaces the names and rebuilds details for them.
		 */
		public void setData(ArrayList<String> data){
			this.data = data;
			buildDetails();
			notifyDataSetChanged();
		}

		protected class MyViewHolder extends RecyclerView.ViewHolder {

			TextView name;
			TextView detail;
			LinearLayout item;


			public MyViewHolder(View view) {
				super(view);
				name = (TextView) view.findViewById(R.id.filter_grid_item_name);
				item = (LinearLayout) view.findViewById(R.id.filter_grid_item);
				detail = (TextView) view.findViewById(R.id.filter_grid_item_detail);
			}

		}

		protected FilterGridAdapter.OnItemClickListener onItemClickListener;

		public void setOnItemClickListener(FilterGridAdapter.OnItemClickListener onItemClickListener){
			this.onItemClickListener = onItemClickListener;
		}
	}
