/*
 * Shows one locally stored shopping-list item as seen by one recipient: a photo, the recipient's
 * name, the item name, quantity, notes, category and the matching outlets. onCreateView binds the
 * views, then setupView reads the local "item" and "recipient" models from the arguments. Here
 * only the name comes from the recipient, and quantity and notes come from the item. The outlet
 * ids on the item are resolved against the outlet table for the current locale and listed through
 * ItemAdapter; tapping a row opens that outlet's detail. setListViewHeight stretches the list so
 * every row shows.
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
import com.galtenia.model.MyShoppingListItemLocalModel;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.model.OutletModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class MyShoppingListIndividualRecipientItemFragment extends BaseFragment {
    /**
     * Local item model read under "item"; supplies the photo, name, quantity, notes, category and
     * outlet ids.
     */
    private MyShoppingListItemLocalModel item;
    /**
     * Local recipient model read under "recipient"; used only for the displayed name.
     */
    private MyShoppingListRecipientLocalModel recipient;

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
     * Filtered outlets; the same list object backs the adapter.
     */
    private ArrayList<OutletModel> outlets;

    /**
     * The arguments must hold "item" and "recipient" before the view is created, because setupView
     * reads both.
     */
    public static MyShoppingListIndividualRecipientItemFragment newInstance(Context context) {
        return (MyShoppingListIndividualRecipientItemFragment) Fragment.instantiate(context,
                MyShoppingListIndividualRecipientItemFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The left header button is made visible only for a BaseFragmentActivity host.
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

        // Runs after all view lookups, since it writes to every bound view.
        setupView();
        return rootLayout;
    }

    private void setupView() {
        item = getArguments().getParcelable("item");
        recipient = getArguments().getParcelable("recipient");
        // Takes the first photo and keeps the text before the first literal "$", e.g.
        // "img/b.png$y" gives "img/b.png".
        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            String url = item.getPhotos().get(0).split(Pattern.quote("$"))[0];
            // Text lacking "http" is loaded as a file URI built from the path; anything else goes
            // to the loader unchanged.
            if (!url.contains("http")) {
                Uri imageUri = Uri.fromFile(new File(url));
                CustomImageLoader.display(imageUri.toString(), imvPhoto, ImageUtil.getNoCacheOption());
            } else {
                CustomImageLoader.display(url, imvPhoto, ImageUtil.getNoCacheOption());
            }
        }
        tvWho.setText(recipient.getRecipientName());
        tvItemName.setText(item.getItemName());
        // Quantity and notes are taken from the item.
        tvQuantity.setText(String.valueOf(item.getQuantity()));
        tvNotes.setText(item.getNotes());
        // A null category would throw here.
        tvCategory.setText(item.getCategory().getCategoryName());

        outlets = new ArrayList<>();
        String outletsString = item.getOutletId();
        if (outletsString != null) {
            // "3,7,9" gives three ids and three queries; a string of only commas gives an empty
            // array and leaves the list without an adapter.
            String[] idArray = outletsString.split(",");
            String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
            if (idArray.length > 0) {
                for (String outletId : idArray) {
                    // Queries the serverId column with the id as a bound argument and keeps only
                    // rows whose locale matches the saved locale code; an id listed twice adds its
                    // outlets twice.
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
                // Must follow setAdapter, because it measures rows through the adapter.
                setListViewHeight();
                lvOutlet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the list height to the total of its rows' natural heights. Each row is inflated anew
     * through getView and measured with unspecified specs. Dividers between rows and a fixed 50
     * pixels are added, e.g. two 60 px rows with 1 px dividers give 120 + 1 + 50 = 171.
     */
    private void setListViewHeight() {
        // No adapter exists when the item had no outlet ids.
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
     * Adapter over the fragment's outlet list that shows each shop name.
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
            // Returns zero rows when the list is null.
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
            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the name view on first use; recycled rows read the cached
            // ViewHolder from the tag.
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

            // The listener is set again on each bind so that a reused row opens its current
            // outlet, sent under "outletItem" to the BaseFragmentActivity host.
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
     * Holder stored as a row's tag to skip repeated findViewById calls.
     */
    private class ViewHolder {
        public TextView tvOutletName;
    }
}
