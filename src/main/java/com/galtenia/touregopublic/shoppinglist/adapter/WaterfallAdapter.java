/*
 * Binds a list of shopping items to cards in a RecyclerView. Each card shows the item's name, its
 * recipients, a photo or a placeholder, and a checkbox, plus delete, photo and edit controls.
 * Every bind attaches click listeners that change the bound item directly, save it through the
 * context, and redraw the whole list with notifyDataSetChanged. The Context is cast to
 * UserShoppingListActivity for the photo button and to BaseFragmentActivity for the delete dialog,
 * so the adapter relies on being hosted by such an activity. Deleting an item also removes it from
 * the list held here and starts a sync to the server.
 */
package com.galtenia.touregopublic.shoppinglist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListEditItemActivity;
import com.galtenia.touregopublic.shoppinglist.activity.UserShoppingListActivity;
import com.galtenia.touregopublic.sync.SyncAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.CustomImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaterfallAdapter extends RecyclerView.Adapter {
    /**
     * The list reference passed in is stored as is, so a deletion here removes the item from the
     * caller's list too; a null list makes getItemCount report 0.
     */
    private List<ShoppingItemModel> data;
    private Context context;

    public WaterfallAdapter(Context context, List<ShoppingItemModel> list){
        this.context = context;
        this.data = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_list_waterfall_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        final ShoppingItemModel dataItem = data.get(position);

        myViewHolder.name.setText(dataItem.getItemName());
        // Recipients are joined one per line, each followed by a newline, so the text ends with a
        // newline. An empty recipient array leaves the detail text empty.
        StringBuilder stringBuilder = new StringBuilder();
        for(String recipient : dataItem.getRecipientArray(context)){
            stringBuilder.append(recipient).append("\n");
        }
        myViewHolder.detail.setText(stringBuilder.toString());

        // display image
        if (dataItem.getImageCount() > 0) {
            String localPhotoPath = dataItem.getCacheImage();
            // The cached local path is preferred. The latest image is used instead when the cache
            // path is null, empty or names a file that no longer exists.
            if(localPhotoPath==null || localPhotoPath.isEmpty() || !new File(localPhotoPath).exists()){
                localPhotoPath = dataItem.getLatestImage();
            }

            if(!localPhotoPath.contains("http")){
                File file = new File(localPhotoPath);
                Uri uri = Uri.fromFile(file);
                CustomImageLoader.display(uri.toString(), myViewHolder.image);
            }else {
                CustomImageLoader.display(localPhotoPath, myViewHolder.image);
            }
        } else {
            // Setting the placeholder also clears a picture left in a recycled holder by an
            // earlier item.
            myViewHolder.image.setImageResource(R.drawable.image_placeholder);
        }

        myViewHolder.image.setAdjustViewBounds(true);
        // Listeners are reattached on every bind because holders are recycled; each one captures
        // the item and position for this bind.
        myViewHolder.photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserShoppingListActivity) context).promptPhoto(dataItem);
            }
        });

        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)context;
                    // The cancel button has no listener, so it only closes the dialog. A context
                    // that is not a BaseFragmentActivity throws ClassCastException, which the
                    // catch below prints.
                    baseFragmentActivity.showMessage(
                            baseFragmentActivity.getString(R.string.title_message),
                            baseFragmentActivity.getString(R.string.are_you_sure_to_remove_this_item),
                            DialogButton.newInstance(baseFragmentActivity.getString(R.string.cancel), null),
                            DialogButton.newInstance(baseFragmentActivity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // status -1 marks the item as deleted
                                    dataItem.setStatus(-1);
                                    // The item is soft-deleted: its status is set to -1, the
                                    // timestamp is refreshed and it is saved locally before being
                                    // dropped from the displayed list and synced.
                                    dataItem.setLastUpdate(System.currentTimeMillis());
                                    dataItem.save(context);
                                    // The removal uses the position captured at bind time;
                                    // notifyDataSetChanged then rebinds every card, so later
                                    // clicks capture updated positions.
                                    data.remove(position);
                                    notifyDataSetChanged();

                                    //sync to server
                                    new SyncAdapter(context, true).syncDataToServer();
                                }
                            }));

                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Only status 1 shows as checked; 0, -1 or any other value shows unchecked.
        if (dataItem.getStatus() == 1) {
            myViewHolder.checkBox.setChecked(true);

        }
        else{
            myViewHolder.checkBox.setChecked(false);
        }

        myViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;

                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state, which is saved as status 1 or 0.
                if(cb.isChecked()){
                    cb.setChecked(true);
                    dataItem.setStatus(1);
                    dataItem.setLastUpdate(System.currentTimeMillis());
                    dataItem.save(context);
                    notifyDataSetChanged();
                }
                else{
                    cb.setChecked(false);
                    dataItem.setStatus(0);
                    dataItem.setLastUpdate(System.currentTimeMillis());
                    dataItem.save(context);
                    notifyDataSetChanged();
                }
            }
        });

        myViewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShoppingListEditItemActivity.class);
                // The item travels as an Intent extra, so ShoppingItemModel must be Parcelable or
                // Serializable.
                intent.putExtra("item", dataItem);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount(){
        if(data!=null)
            return data.size();
        else
            return 0;
    }


    /**
     * Swaps in a new list reference and redraws; ShoppingListWaterfallFragment calls this on every
     * resume after the first.
     */
    public void setData(ArrayList<ShoppingItemModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated card, so binds only set values.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{

        TextView name,detail;
        CheckBox checkBox;
        ImageView image, delete, photoButton;
        LinearLayout item;

        public MyViewHolder(View v){
            super(v);
            name = v.findViewById(R.id.waterfall_layout_item_name);
            detail = v.findViewById(R.id.waterfall_layout_item_detail);
            delete = v.findViewById(R.id.waterfall_layout_item_delete);
            image = v.findViewById(R.id.waterfall_layout_item_image);
            item = v.findViewById(R.id.waterfall_layout_item);
            photoButton = v.findViewById(R.id.waterfall_layout_item_btn_take_photo);
            checkBox = v.findViewById(R.id.waterfall_layout_item_checkbox);
        }
    }
}
