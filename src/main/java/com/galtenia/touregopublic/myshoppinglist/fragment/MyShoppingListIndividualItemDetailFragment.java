/*
 * Shows the detail of one shopping-list item for one recipient: a photo, the recipient's name, the
 * item name, quantity, notes, category and the outlets that carry it. onCreateView inflates the
 * layout and binds every view, then setupView reads the "item" and "recipient" parcelables from
 * the arguments and fills the views. Outlet ids stored on the item are looked up one by one in the
 * local outlet table and kept only for the current locale. They are shown through the inner
 * ItemAdapter, whose rows open the outlet detail screen in the host activity. setListViewHeight
 * then sizes the list to fit all its rows.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.OutletHandler;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientResponseModel;
import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class MyShoppingListIndividualItemDetailFragment extends BaseFragment {
    /**
     * Read from the arguments under "item"; supplies the photo, name, category and outlet ids.
     */
    private MyShoppingListItemResponseModel item;
    /**
     * Read under "recipient"; on this screen it supplies the name, quantity and notes shown.
     */
    private MyShoppingListRecipientResponseModel recipient;

    // Layout
    private ImageView imvPhoto;
    private TextView tvWho;
    private TextView tvItemName;
    private TextView tvQuantity;
    private TextView tvNotes;
    private TextView tvCategory;
    private ListView lvOutlet;

    private ItemAdapter adapter;
    /**
     * Outlets matching the item's ids and the current locale; the adapter holds this same list.
     */
    private ArrayList<OutletModel> outlets;

    /**
     * Callers must set the arguments with "item" and "recipient" before the view is created,
     * because setupView reads both.
     */
    public static MyShoppingListIndividualItemDetailFragment newInstance(Context context) {
        return (MyShoppingListIndividualItemDetailFragment) Fragment.instantiate(context,
                MyShoppingListIndividualItemDetailFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The left header button is shown only when the host is a BaseFragmentActivity.
        if (mActivity instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) mActivity;
            activity.getLeftButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity.setTitle(R.string.my_shopping_list_individual_item_detail_title);

        View rootLayout = inflater.inflate(R.layout.fragment_my_shopping_list_individual_item_detail, container, false);
        imvPhoto = (ImageView) rootLayout.findViewById(R.id.my_shopping_list_item_photo);
        tvWho = (TextView) rootLayout.findViewById(R.id.my_shopping_list_item_who);
        tvItemName = (TextView) rootLayout.findViewById(R.id.my_shopping_list_item_name);
        tvQuantity = (TextView) rootLayout.findViewById(R.id.my_shopping_list_item_quantity);
        tvNotes = (TextView) rootLayout.findViewById(R.id.my_shopping_list_item_note);
        tvCategory = (TextView) rootLayout.findViewById(R.id.my_shopping_list_item_category);
        lvOutlet = (ListView) rootLayout.findViewById(R.id.my_shopping_list_item_outlet);

        // setupView needs every view field above to be bound already.
        setupView();
        return rootLayout;
    }

    private void setupView() {
        item = getArguments().getParcelable("item");
        recipient = getArguments().getParcelable("recipient");
        // Only the first photo entry is used, cut at the first "$", e.g. "photos/a.jpg$x" gives
        // "photos/a.jpg"; Pattern.quote makes "$" literal instead of a regex end anchor.
        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            String url = item.getPhotos().get(0).split(Pattern.quote("$"))[0];
            // A value without "http" is treated as a local path and turned into a file URI for the
            // loader; otherwise it is passed as it is. With no photos the image view is left
            // unchanged.
            if (!url.contains("http")) {
                Uri imageUri = Uri.fromFile(new File(url));
                CustomImageLoader.display(imageUri.toString(), imvPhoto, ImageUtil.getNoCacheOption());
            } else {
                CustomImageLoader.display(url, imvPhoto, ImageUtil.getNoCacheOption());
            }
        }
        tvWho.setText(recipient.getRecipientName());
        tvItemName.setText(item.getItemName());
        // Quantity and notes come from the recipient, not the item.
        tvQuantity.setText(String.valueOf(recipient.getQuantity()));
        tvNotes.setText(recipient.getNotes());
        // The item must have a category, or this line throws.
        tvCategory.setText(item.getCategory().getCategoryName());

        outlets = new ArrayList<>();
        String outletsString = item.getOutletId();
        if (outletsString != null) {
            // Ids are comma separated, so "12,40" runs two queries. A string made only of commas
            // splits to an empty array, so no adapter is set and the list keeps its layout
            // visibility.
            String[] idArray = outletsString.split(",");
            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
            if (idArray.length > 0) {
                for (String outletId : idArray) {
                    // Each id is its own query on the serverId column, passed as a bound argument.
                    // One id may match several rows, and only rows whose locale equals the saved
                    // locale code are kept.
                    String where = String.format("%s = ?", "serverId");
                    String[] whereArgs = new String[] { outletId };
                    ArrayList<OutletModel> items = OutletHandler.getInstance(mActivity).getAllData(where, whereArgs);
                    for (final OutletModel outlet : items) {
                        if (outlet.getLocale().equals(locale)) {
                            outlets.add(outlet);
                        }
                    }
                }

                adapter = new ItemAdapter(mActivity, outlets);
                lvOutlet.setAdapter(adapter);
                // The height is fixed after the adapter is set, so the measurement sees the filled
                // list.
                setListViewHeight();
                lvOutlet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows, so that every row is shown at
     * once. Each row is built fresh through getView and measured with measure(0, 0), which uses
     * unspecified specs and yields its natural size. Dividers between rows and a fixed 50 pixels
     * are then added: three 40 px rows with 2 px dividers give 120 + 2 * 2 + 50 = 174.
     */
    private void setListViewHeight() {
        // Returns when setupView created no adapter because the item had no outlet ids.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lvOutlet);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lvOutlet.getLayoutParams();
        params.height = totalHeight + (lvOutlet.getDividerHeight() * (lvOutlet.getCount() - 1)) + 50;
        lvOutlet.setLayoutParams(params);
    }

    /**
     * Binds OutletModel rows to the outlet row layout and shows the shop name.
     */
    class ItemAdapter extends ArrayAdapter {
        private ArrayList<OutletModel> outlets;
        private Context context;

        public ItemAdapter(Context context, ArrayList<OutletModel> outlets) {
            super(context, R.layout.item_individual_item_detail_outlet, outlets);
            this.outlets = outlets;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (outlets != null) {
                return outlets.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (outlets != null) {
                return outlets.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated with its TextView cached in a ViewHolder tag; a recycled row
            // reuses that tag and skips findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.item_individual_item_detail_outlet, parent, false);
                holder = new ViewHolder();
                holder.tvOutletName = (TextView) convertView.findViewById(R.id.individual_item_outlet_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OutletModel outlet = (OutletModel) getItem(position);
            holder.tvOutletName.setText(outlet.getShopName());

            // The listener is replaced on every bind, so a recycled row opens the outlet it now
            // shows. That outlet is passed under "outletItem", and the host must be a
            // BaseFragmentActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("outletItem", outlet);
                    ((BaseFragmentActivity) mActivity).openOutletDetail(bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's outlet name view, stored as that row's tag.
     */
    private class ViewHolder {
        public TextView tvOutletName;
    }
}
