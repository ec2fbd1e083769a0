/*
 * Lists the items assigned to one person. Each row shows a finished checkbox, name with category,
 * quantity, notes and a photo button. A checkbox click flips the model's finished flag in memory
 * and notifies the checked interface and, when it implements IOnMyShoppingListDataChanged, the
 * hosting context. The adapter itself is the photo buttons' shared click listener, finding the
 * item from the button's tag and passing it to OnAddMorePhoto.
 */
package com.galtenia.touregopublic.myshoppinglist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtenia.model.MyShoppingListItemLocalModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnCheckedFinishedItemInterface;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;

import java.util.ArrayList;

public class MyShoppingPersonDetailsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<MyShoppingListItemLocalModel> items;
    private IOnCheckedFinishedItemInterface checkedInterface;
    private OnAddMorePhoto onAddMorePhoto;

    public MyShoppingPersonDetailsAdapter(Context context, ArrayList<MyShoppingListItemLocalModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setCheckedInterface(IOnCheckedFinishedItemInterface checkedInterface) {
        this.checkedInterface = checkedInterface;
    }

    public void setOnAddMorePhoto(OnAddMorePhoto onAddMorePhoto) {
        this.onAddMorePhoto = onAddMorePhoto;
    }

    public void setItems(ArrayList<MyShoppingListItemLocalModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Has no null check, unlike getCount, so it may only be called for positions below getCount.
     */
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_my_shopping_list, viewGroup, false);

            holder = new ViewHolder();
            holder.cbxCheck = (CheckBox) view.findViewById(R.id.my_shopping_list_item_checkbox);
            holder.tvItem = (TextView) view.findViewById(R.id.my_shopping_list_item_name);
            holder.tvQuantity = (TextView) view.findViewById(R.id.my_shopping_list_item_quantity);
            holder.btnPhoto = (ImageButton) view.findViewById(R.id.my_shopping_list_item_photo_button);
            holder.tvNote = (TextView) view.findViewById(R.id.my_shopping_list_item_note);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyShoppingListItemLocalModel item = (MyShoppingListItemLocalModel) getItem(i);
        // The checkbox reacts to clicks rather than checked-state changes, so setting the state
        // here during binding triggers nothing.
        holder.cbxCheck.setChecked(item.isFinished());
        holder.tvItem.setText(item.getItemName() + " (" + item.getCategory().getCategoryName() + ")");
        holder.tvQuantity.setText(item.getQuantity() + "");
        holder.tvNote.setVisibility(View.VISIBLE);
        holder.tvNote.setText(context.getString(R.string.my_shopping_list_item_details_notes, item.getNotes()));
        holder.cbxCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkedInterface != null) {
                    // Flips only the in-memory model, and this adapter writes nothing to storage.
                    // Without a checked interface the box toggles on screen while the model keeps
                    // its old value.
                    item.setFinished(!item.isFinished());
                    checkedInterface.onCheckedFinishedItem(item);

                    if (context instanceof IOnMyShoppingListDataChanged) {
                        ((IOnMyShoppingListDataChanged) context).onMyShoppingListDataChanged();
                    }
                }
            }
        });

        // The button's tag is refreshed on every bind so the shared click handler gets the item
        // the row currently shows.
        holder.btnPhoto.setTag(item);
        holder.btnPhoto.setOnClickListener(this);

        return view;
    }

    /**
     * One handler serves all photo buttons and identifies them by view id. Clicks on other views
     * fall through, and nothing happens when no OnAddMorePhoto listener is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_shopping_list_item_photo_button:
                if (onAddMorePhoto != null) {
                    MyShoppingListItemLocalModel model = (MyShoppingListItemLocalModel) view.getTag();
                    onAddMorePhoto.onAddMorePhotoClick(model);
                }
                break;
        }
    }

    protected class ViewHolder {
        public CheckBox cbxCheck;
        public TextView tvItem;
        public TextView tvQuantity;
        public ImageButton btnPhoto;
        public TextView tvNote;
    }

    /**
     * Callback receiving the item whose photo button was pressed.
     */
    public interface OnAddMorePhoto {
        public void onAddMorePhotoClick(MyShoppingListItemLocalModel item);
    }
}
