/*
 * Shows one shopping list item for one recipient, read from the intent extras "item" and
 * "recipient": the photo, the recipient's name, the item name, the quantity, notes, category and
 * the outlets for the item. The outlet ids arrive as a comma-separated string. Each id is looked
 * up in the local outlet table by serverId, and only rows whose locale matches the stored locale
 * code are kept. The outlet list is given the full height of its rows so that it is not limited to
 * a scrolling window, and tapping a row opens that outlet's details.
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

/**
 * My Shopping List screen
 * -> Item
 */
public class MyShoppingListIndividualItemDetailActivity extends HasBackActivity {
  private MyShoppingListItemResponseModel item;
  private MyShoppingListRecipientResponseModel recipient;
  private ArrayList<OutletModel> outlets;
  private ItemAdapter adapter;

  private ImageView imvPhoto;
  private TextView tvWho;
  private TextView tvItemName;
  private TextView tvQuantity;
  private TextView tvNotes;
  private TextView tvCategory;
  private ListView lvOutlet;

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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.my_shopping_list_individual_item_detail_title);
    // init view
    setupView();
  }

  private void setupView() {
    // init element view
    imvPhoto = findViewById(R.id.my_shopping_list_item_photo);
    tvWho = findViewById(R.id.my_shopping_list_item_who);
    tvItemName = findViewById(R.id.my_shopping_list_item_name);
    tvQuantity = findViewById(R.id.my_shopping_list_item_quantity);
    tvNotes = findViewById(R.id.my_shopping_list_item_note);
    tvCategory = findViewById(R.id.my_shopping_list_item_category);
    lvOutlet = findViewById(R.id.my_shopping_list_item_outlet);


    // Without extras, no field is read and the views stay as the layout defines them.
    if (getIntent() != null && getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      // get data item and recipient
      item = extras.getParcelable("item");
      recipient = extras.getParcelable("recipient");


      if (item.getPhotos() != null && item.getPhotos().size() > 0) {
        // Only the first photo entry is shown, using the text before its first "$"; for example
        // "a.jpg$b" gives "a.jpg". Pattern.quote is needed because split takes a regex, where "$"
        // is an end anchor.
        String itemPhoto = item.getPhotos().get(0).split(Pattern.quote("$"))[0];

        // A value without "http" is treated as a local file path and turned into a file URI for
        // the image loader.
        if (!itemPhoto.contains("http")) {
          // item photo is local, load from file
          String imageLink = Uri.fromFile(new File(itemPhoto)).toString();
          CustomImageLoader.display(imageLink, imvPhoto, ImageUtil.getNoCacheOption());
        } else {
          // load from server
          CustomImageLoader.display(itemPhoto, imvPhoto, ImageUtil.getNoCacheOption());
        }
      }

      // set data to view
      tvWho.setText(recipient.getRecipientName());
      tvItemName.setText(item.getItemName());
      tvQuantity.setText(String.valueOf(recipient.getQuantity()));
      tvNotes.setText(recipient.getNotes());
      tvCategory.setText(item.getCategory().getCategoryName());

      outlets = new ArrayList<>();
      String serverOutletIds = item.getOutletId();

      if (serverOutletIds != null) {
        // For example, "3,7" is split into two ids, and each one is queried on its own.
        String[] outletIdsServer = serverOutletIds.split(",");
        String currentLang = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
        if (outletIdsServer.length > 0) {
          for (String outletId : outletIdsServer) {
            // The id is passed as a bound argument to the "serverId = ?" clause and is not placed
            // into the SQL text.
            String whereClause = String.format("%s = ?", "serverId");
            String[] whereArgs = new String[] {outletId};
            for (OutletModel outlet : OutletHandler.getInstance(this).getAllData(whereClause,
                whereArgs)) {
              if (outlet.getLocale().equals(currentLang)) {
                outlets.add(outlet);
              }
            }
          }
          // The list is shown whenever the split gave at least one id, even if no row matched the
          // locale. Otherwise its visibility is left as the layout sets it.
          adapter = new ItemAdapter(this, outlets);
          lvOutlet.setAdapter(adapter);
          setListViewHeight();
          lvOutlet.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  private void setListViewHeight() {
    // Each row is measured with no size limit, and the heights are added together along with one
    // divider between each pair of rows plus 50 pixels. For example, three rows of 100 with
    // 2-pixel dividers give 300 + 4 + 50 = 354. With no outlets the height is 50 minus one
    // divider.
    if (adapter != null) {
      int totalHeight = 0;
      for (int i = 0; i < adapter.getCount(); i++) {
        View listItem = adapter.getView(i, null, lvOutlet);
        listItem.measure(0, 0);
        totalHeight += listItem.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = lvOutlet.getLayoutParams();
      params.height =
          totalHeight + (lvOutlet.getDividerHeight() * (lvOutlet.getCount() - 1)) + 50;
      lvOutlet.setLayoutParams(params);
    }
  }

  /**
   * Stored in the row's tag so that a recycled row reuses its name view without another lookup.
   */
  private class ViewHolder {
    public TextView tvOutletName;
  }

  /**
   * Keeps its own reference to the outlet list and reads count and items from it, returning 0 and
   * null when the list is null.
   */
  class ItemAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<OutletModel> outlets;

    public ItemAdapter(Context context, ArrayList<OutletModel> outlets) {
      super(context, R.layout.item_individual_item_detail_outlet, outlets);
      this.outlets = outlets;
      this.context = context;
    }

    @Override
    public int getCount() {
      if (outlets != null) {
        return outlets.size();
      }
      return 0;
    }

    @Override
    public Object getItem(int position) {
      if (outlets != null) {
        return outlets.get(position);
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;

      // A new row is inflated only when there is no recycled view to reuse.
      if (convertView == null) {
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.item_individual_item_detail_outlet, parent, false);

        viewHolder = new ViewHolder();

        viewHolder.tvOutletName =
            (TextView) convertView.findViewById(R.id.individual_item_outlet_name);

        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      final OutletModel outlet = (OutletModel) getItem(position);
      viewHolder.tvOutletName.setText(outlet.getShopName());
      // The listener is set again on every bind so that a recycled row opens the outlet it now
      // shows and not the one it showed before.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          // The chosen outlet is passed under "outletItem" to the inherited openOutletDetail.
          bundle.putParcelable("outletItem", outlet);
          openOutletDetail(bundle);
        }
      });
      return convertView;
    }
  }
}
