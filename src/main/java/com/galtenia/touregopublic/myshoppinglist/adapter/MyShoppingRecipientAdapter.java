/*
 * Lists recipients by name for the shopping list. Each row also has a document image whose tag
 * holds that row's position. setRecipients replaces the data and redraws, and an optional
 * OnAddMorePhotoClick listener can be registered through its setter.
 */
package com.galtenia.touregopublic.myshoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;

public class MyShoppingRecipientAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private ArrayList<MyShoppingListRecipientLocalModel> recipients;
    /**
     * Listener set through setOnAddMorePhotoClick, and null until then.
     */
    OnAddMorePhotoClick onAddMorePhotoClick = null;

    public MyShoppingRecipientAdapter(Context context, ArrayList<MyShoppingListRecipientLocalModel> recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    public void setRecipients(ArrayList<MyShoppingListRecipientLocalModel> recipients) {
        this.recipients = recipients;
        notifyDataSetChanged();
    }

    public void setOnAddMorePhotoClick(OnAddMorePhotoClick onAddMorePhotoClick) {
        this.onAddMorePhotoClick = onAddMorePhotoClick;
    }

    @Override
    public int getCount() {
        if (recipients != null) {
            return recipients.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Has no null check, so it may only be called for positions below getCount.
        return recipients.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_my_shopping_recipient_list, viewGroup, false);

            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.my_shopping_list_recipient_name);
            holder.btnDoc = (ImageView) view.findViewById(R.id.my_shopping_list_recipient_doc_button);

            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        MyShoppingListRecipientLocalModel recipient = (MyShoppingListRecipientLocalModel) getItem(i);
        holder.tvName.setText(recipient.getRecipientName());
        // The row position is stored on the document button so a click handler can tell which
        // recipient was tapped. It is refreshed on every bind because rows are recycled.
        holder.btnDoc.setTag(i);
        return view;
    }

    @Override
    public void onClick(View view) {}

    private class ViewHolder {
        public TextView tvName;
        public ImageView btnDoc;
    }

    /**
     * Takes a row index, the same kind of value stored as each document button's tag.
     */
    public interface OnAddMorePhotoClick{
        public void requestAddMorePhoto(int index);
    }
}
