/*
 * Lists the recipients of one shopping-list item, with each row showing the recipient's name, the
 * quantity for that recipient and the notes placed in a formatted string resource. Data is
 * supplied in the constructor or through setRecipients. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.galtenia.touregopublic.myshoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtenia.model.MyShoppingListRecipientResponseModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;

public class MyShoppingItemDetailsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyShoppingListRecipientResponseModel> recipients;

    public MyShoppingItemDetailsAdapter(Context context, ArrayList<MyShoppingListRecipientResponseModel> recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    @Override
    public int getCount() {
        if (recipients != null) {
            return recipients.size();
        } else {
            return 0;
        }
    }

    /**
     * Swaps the list without notifying the view, so the caller must call notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setRecipients(ArrayList<MyShoppingListRecipientResponseModel> recipients) {
        this.recipients = recipients;
    }

    @Override
    public Object getItem(int i) {
        if (recipients != null) {
            return recipients.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (recipients != null) {
            // Row ids are recipient ids, with 0 when no list is set.
            return recipients.get(i).getRecipientId();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_my_shopping_list_item_details_item, viewGroup, false);

            holder = new ViewHolder();
            holder.tvRecipient = (TextView) view.findViewById(R.id.my_shopping_list_item_details_item_recipient_name);
            holder.tvQuantity = (TextView) view.findViewById(R.id.my_shopping_list_item_details_item_quantity);
            holder.tvNote = (TextView) view.findViewById(R.id.my_shopping_list_item_details_item_note);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyShoppingListRecipientResponseModel recipient = (MyShoppingListRecipientResponseModel) getItem(i);
        holder.tvRecipient.setText(recipient.getRecipientName());
        holder.tvQuantity.setText(recipient.getQuantity() + "");
        // The notes are inserted into a formatted string resource rather than shown as they are.
        holder.tvNote.setText(context.getString(R.string.my_shopping_list_item_details_notes, recipient.getNotes()));

        return view;
    }

    private class ViewHolder {
        public TextView tvRecipient;
        public TextView tvQuantity;
        public TextView tvNote;
    }
}
