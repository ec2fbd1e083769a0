/*
 * Backs the main shopping-list view, with one row per item showing a finished checkbox, name with
 * category, total quantity and a photo button. Ticking the box flips the item's finished flag and
 * stores it through MyShoppingListHandler. It then notifies the registered
 * IOnCheckedFinishedItemInterface, and also the hosting context when it implements
 * IOnMyShoppingListDataChanged. The photo button either shows an error dialog or pushes
 * MyShoppingListItemPhotoFragment onto the BaseFragmentActivity that hosts the list.
 */
package com.galtenia.touregopublic.myshoppinglist.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.fragment.MyShoppingListItemPhotoFragment;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnCheckedFinishedItemInterface;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;
import com.galtenia.ui.dialog.DialogButton;

import java.util.ArrayList;

public class MyShoppingItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyShoppingListItemResponseModel> items;
    private IOnCheckedFinishedItemInterface checkedInterface;

    public MyShoppingItemAdapter(Context context, ArrayList<MyShoppingListItemResponseModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the backing list and redraws at once. A null list shows zero rows.
     */
    public void setItems(ArrayList<MyShoppingListItemResponseModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCheckedInterface(IOnCheckedFinishedItemInterface checkedInterface) {
        this.checkedInterface = checkedInterface;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            return items.get(i);
        } else {
            return null;
        }
    }

    /**
     * Row ids come from the item model, so they stay tied to the item rather than to its position.
     */
    @Override
    public long getItemId(int i) {
        if (items != null) {
            return items.get(i).getItemId();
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

        final MyShoppingListItemResponseModel item = (MyShoppingListItemResponseModel) getItem(i);
        // The old listener is removed before setChecked, because a recycled row would otherwise
        // fire the previous item's listener and toggle and store the wrong item.
        holder.cbxCheck.setOnCheckedChangeListener(null);
        holder.cbxCheck.setChecked(item.isFinish());
        // Assumes every item has a category.
        holder.tvItem.setText(item.getItemName() + " (" + item.getCategory().getCategoryName() + ")");
        holder.tvQuantity.setText(item.getTotalQuantity() + "");

        // Does nothing unless a checked interface is set. In that case the box changes on screen,
        // but the model and storage do not.
        holder.cbxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkedInterface != null) {
                    // The stored flag is inverted instead of using the listener's boolean, so the
                    // model flips once per change event. The new state is saved with
                    // setItemStateAll before the callback runs, so listeners see the stored value.
                    item.setFinished(!item.isFinish());
                    MyShoppingListHandler.getInstance().setItemStateAll(context, item);
                    checkedInterface.onCheckedFinishedItem(item);

                    if (context instanceof IOnMyShoppingListDataChanged) {
                        ((IOnMyShoppingListDataChanged) context).onMyShoppingListDataChanged();
                    }
                }
            }
        });

        holder.btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo action works only when the adapter was built with a
                // BaseFragmentActivity, since it needs that activity to show dialogs and add
                // fragments.
                if (context instanceof BaseFragmentActivity) {
                    BaseFragmentActivity activity = (BaseFragmentActivity) context;
                    if (item.getPhotos() == null || item.getPhotos().size() == 0) {
                        DialogButton dialogButton = DialogButton.newInstance(context.getString(R.string.ok), null);
                        activity.showMessage(context.getString(R.string.dialog_title_error), context.getString(R.string.my_shopping_list_no_photo), dialogButton);
                    } else {
                        MyShoppingListItemPhotoFragment fragment = MyShoppingListItemPhotoFragment.newInstance(activity);
                        Bundle bundle = new Bundle();
                        // The photo fragment reads the whole item from its arguments under this
                        // key.
                        bundle.putParcelable("MY_SHOPPING_LIST_ITEM_PHOTO", item);
                        fragment.setArguments(bundle);
                        activity.addSupportFragment(fragment, true);
                    }
                }
            }
        });
        return view;
    }

    protected class ViewHolder {
        public CheckBox cbxCheck;
        public TextView tvItem;
        public TextView tvQuantity;
        public ImageButton btnPhoto;
        public TextView tvNote;
    }
}
