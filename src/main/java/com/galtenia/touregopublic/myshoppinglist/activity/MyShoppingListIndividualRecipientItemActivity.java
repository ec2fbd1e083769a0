/*
 * Shows one shopping-list item as assigned to one recipient, reading both models from the
 * launching intent, and lists the outlets where the item can be bought. onCreate sets the title
 * and then calls setupView. setupView binds the views, loads the item's first photo and fills the
 * text fields. It then looks up each outlet id in the item through OutletHandler, keeps only
 * outlets in the current locale, and hands them to the nested ItemAdapter. setListViewHeight runs
 * only after that adapter is attached, because it measures rows through it. Tapping an outlet row
 * passes that OutletModel to openOutletDetail.
 */
package com.galtenia.touregopublic.myshoppinglist.activity;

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

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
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

public class MyShoppingListIndividualRecipientItemActivity extends HasBackActivity {
    private MyShoppingListRecipientLocalModel recipient;
    private MyShoppingListItemLocalModel item;
    private ImageView imvPhoto;
    private TextView tvWho;
    private TextView tvItemName;
    private TextView tvQuantity;
    private TextView tvNotes;
    private TextView tvCategory;
    private ListView lvOutlet;
    /**
     * Outlets whose server id is listed in the item and whose locale matches the app's current
     * locale code; it is created only when extras are present.
     */
    private ArrayList<OutletModel> outlets;
    /**
     * Stays null when the item has no outlet ids, and setListViewHeight then returns without
     * touching the list.
     */
    private ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_shopping_list_individual_item_detail_title);
        setupView();
    }

    private void setupView() {
        imvPhoto = (ImageView) findViewById(R.id.my_shopping_list_item_photo);
        tvWho = (TextView) findViewById(R.id.my_shopping_list_item_who);
        tvItemName = (TextView) findViewById(R.id.my_shopping_list_item_name);
        tvQuantity = (TextView) findViewById(R.id.my_shopping_list_item_quantity);
        tvNotes = (TextView) findViewById(R.id.my_shopping_list_item_note);
        tvCategory = (TextView) findViewById(R.id.my_shopping_list_item_category);
        lvOutlet = (ListView) findViewById(R.id.my_shopping_list_item_outlet);

        // With no extras nothing is bound and the screen keeps its layout defaults. When extras
        // exist, both "item" and "recipient" are dereferenced below without checks, so the caller
        // must put both.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            item = bundle.getParcelable("item");
            recipient = bundle.getParcelable("recipient");

            // Only the first stored photo is displayed. Items with no photos leave the image view
            // as the layout defines it.
            if (item.getPhotos() != null && item.getPhotos().size() > 0) {
                String fullPath = item.getPhotos().get(0);
                // A stored photo entry may carry extra data after a literal "$", and only the part
                // before the first "$" is used as the path. For example, "/sdcard/p.jpg$x" gives
                // "/sdcard/p.jpg".
                String[] paths = fullPath.split(Pattern.quote("$"));
                String imagePath = paths[0];
                // A path without "http" is treated as a local file and turned into a file URI for
                // the image loader. Anything containing "http" is passed to the loader as it is.
                if (!imagePath.contains("http")) {
                    Uri uri = Uri.fromFile(new File(imagePath));
                    CustomImageLoader.display(uri.toString(), imvPhoto, ImageUtil.getNoCacheOption());
                } else {
                    CustomImageLoader.display(imagePath, imvPhoto, ImageUtil.getNoCacheOption());
                }
            }

            tvWho.setText(recipient.getRecipientName());
            tvItemName.setText(item.getItemName());
            tvQuantity.setText(String.valueOf(item.getQuantity()));
            tvNotes.setText(item.getNotes());
            // Assumes every item has a category.
            tvCategory.setText(item.getCategory().getCategoryName());

            outlets = new ArrayList<>();
            String outletId = item.getOutletId();
            if (outletId != null) {
                // Outlet ids are stored as one comma-separated string, and each id is queried
                // separately against the "serverId" column.
                String[] outletIds = outletId.split(",");
                String currentLocale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());

                if (outletIds.length > 0) {
                    for (String id : outletIds) {
                        String where = String.format("%s = ?", "serverId");
                        String[] selectionArgs = {id};
                        ArrayList<OutletModel> loadedOutlet = OutletHandler.getInstance(this).getAllData(where, selectionArgs);
                        for (OutletModel outlet : loadedOutlet) {
                            // The same outlet can be stored once per locale, so this check keeps
                            // one row per id for the current locale. An id listed twice adds its
                            // outlet twice.
                            if (outlet.getLocale().equals(currentLocale)) {
                                outlets.add(outlet);
                            }
                        }
                    }

                    adapter = new ItemAdapter(this, outlets);
                    lvOutlet.setAdapter(adapter);
                    // The height is set after the adapter is attached because the measurement
                    // inflates rows through the adapter.
                    setListViewHeight();
                    lvOutlet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Gives the outlet list a fixed height equal to all of its rows. Each row is inflated and
     * measured, and the heights are summed. Dividers between rows are then added, plus a flat 50
     * px.
     */
    private void setListViewHeight() {
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lvOutlet);
            // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports the
            // height it wants without any parent limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvOutlet.getLayoutParams();
        // For example, 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 + 50 = 234 px.
        params.height = totalHeight + (lvOutlet.getDividerHeight() * (lvOutlet.getCount() - 1)) + 50;
        lvOutlet.setLayoutParams(params);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_my_shopping_list_individual_item_detail;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isItineraryFooterState() {
        return true;
    }

    /**
     * Binds each outlet's shop name into a row. Clicking a row opens that outlet's detail screen.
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
            if (outlets != null) {
                return outlets.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (outlets != null) {
                return outlets.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder = null;

            // Only a freshly inflated row builds a ViewHolder. A recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_individual_item_detail_outlet, viewGroup, false);

                holder = new ViewHolder();
                holder.tvOutletName = (TextView) view.findViewById(R.id.individual_item_outlet_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OutletModel outlet = (OutletModel) getItem(i);
            holder.tvOutletName.setText(outlet.getShopName());
            // The listener is set on every bind so a recycled row always opens the outlet it shows
            // now, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("outletItem", outlet);
                    openOutletDetail(bundle);
                }
            });
            return view;
        }
    }

    private class ViewHolder {
        public TextView tvOutletName;
    }
}
