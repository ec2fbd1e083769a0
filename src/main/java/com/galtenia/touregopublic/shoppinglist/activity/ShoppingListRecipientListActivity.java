/*
 * Lists ten fixed recipient labels followed by the current user's saved recipients with non-empty
 * names, each row with a checkbox, and returns the ticked labels and their positions to the
 * caller. Ticks live in the adapter's position-to-boolean map, and labels passed under "selected"
 * are ticked by name at start. The header button and each saved row's edit button open
 * AddRecipientDialog with the shared listener, which reloads the rows through setupRecipient and
 * setData; a row's delete button removes the saved recipient and reloads the same way. Saved rows
 * map to the recipients list by subtracting ten from the row position, so both lists must stay in
 * the same order.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenia.apps.dialog.AddRecipientDialog;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.RecipientHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.RecipientModel;
import com.galtenia.galtenia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingListRecipientListActivity extends HasBackActivity {
    /**
     * Row labels: ten fixed strings at indexes 0 to 9, then saved recipient names in the order the
     * handler returns them.
     */
    private ArrayList<String> recipientData;
    private ArrayList<String> selected;
    /**
     * Saved recipients shown in rows 10 and up; row p uses element p - 10.
     */
    private ArrayList<RecipientModel> recipients;
    private ListView recipientList;
    private ListAdapter adapter;
    private TextView btnConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.drawable.bg);
        setTitle(getString(R.string.select_recipient));
        setupRecipient();

        // Null or empty means no row starts ticked; a duplicate label ticks only its first
        // matching row.
        selected = getIntent().getStringArrayListExtra("selected");
        recipientList = findViewById(R.id.shopping_list_recipient_list);
        btnConfirm = findViewById(R.id.my_shopping_list_add_recipient_done);
        if (adapter == null) {
            //initialize
            adapter = new ListAdapter(this, recipientData);
            recipientList.setAdapter(adapter);
            if (selected != null && selected.size() > 0 )
                adapter.setSelected(selected);
        } else {
            adapter.setData(recipientData);
            adapter.clearSelectList();
            if (selected != null && selected.size() > 0 )
                adapter.setSelected(selected);
            adapter.notifyDataSetChanged();
        }

        // The header button opens the add dialog, and saving in it triggers listener, which
        // rebuilds the rows.
        btnHeaderRight.setImageDrawable(getResources().getDrawable(R.drawable.add_recipient));
        btnHeaderRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddRecipientDialog dialog = new AddRecipientDialog(ShoppingListRecipientListActivity.this, listener);
                dialog.show();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    // Both lists are read from the same map in ascending row order, so
                    // selected.get(i) is the label at row selectedPosition.get(i).
                    ArrayList<String> selected = adapter.getSelected();
                    ArrayList<Integer> selectedPosition = adapter.getSelectedPosition();

                    bundle.putSerializable("selected", selected);
                    bundle.putSerializable("selectedPosition", selectedPosition);
                    returnIntent.putExtras(bundle);

                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds recipientData from scratch on each call, so reloads after an add, edit or delete do
     * not duplicate rows. It calls getServerId on the current user, so a logged-in user is
     * required.
     */
    private void setupRecipient() {
        recipientData = new ArrayList<>();
        recipientData.add(getString(R.string.recipient_myself));
        recipientData.add(getString(R.string.recipient_mom));
        recipientData.add(getString(R.string.recipient_dad));
        recipientData.add(getString(R.string.recipient_him));
        recipientData.add(getString(R.string.recipient_her));
        recipientData.add(getString(R.string.recipient_elderly));
        recipientData.add(getString(R.string.recipient_kids));
        recipientData.add(getString(R.string.recipient_babies));
        recipientData.add(getString(R.string.recipient_colleague));
        recipientData.add(getString(R.string.recipient_others));

        // get user added recipient from database
        String userID = String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId());
        recipients = RecipientHandler.getInstance(this).getAllRecipientForUser(userID);
        // A null or empty result leaves recipients as returned and only the ten fixed rows.
        if (recipients != null && recipients.size() > 0) {
            // Only recipients whose names became rows are kept, so recipients.get(p - 10) matches
            // row p. Example: saved names "A", "", "B" give rows 10 and 11 for "A" and "B", and
            // recipients becomes [A, B].
            ArrayList<RecipientModel> shown = new ArrayList<>();
            for (RecipientModel r : recipients) {
                if (!TextUtils.isEmpty(r.getRecipientName())) {
                    recipientData.add(r.getRecipientName());
                    shown.add(r);
                }
            }
            recipients = shown;
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shopping_list_recipient_list;
    }

    protected class ListAdapter extends ArrayAdapter {
        private ArrayList<String> data;
        private Context context;
        /**
         * Tick state per row index; clearSelectList adds an entry for every row, so getSelected
         * can unbox each value.
         */
        protected HashMap<Integer, Boolean> isSelected;

        public ListAdapter(Context context, ArrayList<String> data) {
            // The superclass gets the initial list, but rows are served from data through the
            // overridden getCount and getItem, and setData replaces data.
            super(context, R.layout.item_recipient_list_view, data);
            this.data = data;
            this.context = context;
            isSelected = new HashMap<>();
            clearSelectList();
        }

        /**
         * Sets each current row to false; entries for indexes at or past data.size() are not
         * touched, and setData clears the map first so stale entries from a longer list do not
         * remain.
         */
        public void clearSelectList() {
            for(int j=0; j< data.size(); j++)
            {
                isSelected.put(j, false);
            }
            notifyDataSetChanged();
        }

        /**
         * Walks the rows in order and collects the labels whose flag is true; the result is empty
         * if nothing is ticked.
         */
        public ArrayList<String> getSelected() {
            ArrayList<String> selected = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                if (isSelected.get(j)) {
                    selected.add(data.get(j));
                }
            }
            return selected;
        }

        public ArrayList<Integer> getSelectedPosition() {
            ArrayList<Integer> selected = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                if (isSelected.get(j)) {
                    selected.add(j);
                }
            }
            return selected;
        }

        /**
         * indexOf finds the first equal label, so labels not in data are ignored and a duplicate
         * label ticks only its first row.
         */
        public void setSelected(ArrayList<String> selected) {
            for (String s : selected) {
                int position = data.indexOf(s);
                if(position > -1)
                    isSelected.put(position, true);
            }
            notifyDataSetChanged();
        }

        /**
         * The ticked labels are collected before the reset and ticked again afterwards. Ticks
         * therefore stay attached to names, not to row positions.
         */
        public void setData(ArrayList<String> data){
            ArrayList<String> ticked = getSelected();
            this.data = data;
            isSelected.clear();
            clearSelectList();
            setSelected(ticked);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.data != null
                    ? this.data.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.data != null
                    ? this.data.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            // Row positions double as item ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder rowView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_recipient_list_view, parent, false);

                rowView = new ViewHolder();
                rowView.item = convertView.findViewById(R.id.recipient_item);
                rowView.tvName = convertView.findViewById(R.id.item_name);
                rowView.edit = convertView.findViewById(R.id.btn_edit);
                rowView.delete = convertView.findViewById(R.id.btn_delete);
                rowView.checkBox = convertView.findViewById(R.id.item_checkbox);
                convertView.setTag(rowView);

            } else {
                rowView = (ViewHolder) convertView.getTag();
            }

            final String item = (String) getItem(position);
            rowView.tvName.setText(item);
            // Skips setting the box while the map is empty; otherwise the box follows the map,
            // since a recycled row view keeps the previous row's checked state.
            if (isSelected.size() > 0) {
                rowView.checkBox.setChecked(isSelected.get(position));
            }

            // only user added recipients (after the 10 standard ones) can be edited or deleted
            if (position > 9) {
                rowView.edit.setVisibility(View.VISIBLE);
                rowView.delete.setVisibility(View.VISIBLE);
            } else {
                rowView.edit.setVisibility(View.GONE);
                rowView.delete.setVisibility(View.GONE);
            }

            // Example: row 12 edits recipients.get(2), the third saved recipient shown.
            rowView.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecipientModel recipient = recipients.get(position - 10);
                    AddRecipientDialog dialog = new AddRecipientDialog(ShoppingListRecipientListActivity.this, listener, recipient);
                    dialog.show();
                }
            });

            final ViewHolder holder = rowView;
            rowView.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking first keeps the removed row's label out of the ticks that setData
                    // carries over.
                    if (holder.checkBox.isChecked()) {
                        isSelected.put(position, false);
                    }

                    RecipientModel recipient = recipients.get(position - 10);
                    recipient.delete(ShoppingListRecipientListActivity.this);

                    // Reloading from the database shifts later saved rows up by one, and setData
                    // re-ticks them by label rather than by their old position.
                    setupRecipient();
                    adapter.setData(recipientData);
                }
            });

            // A tap anywhere on the row toggles both the checkbox and the map entry, so the box
            // and getSelected agree.
            rowView.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cBox = holder.checkBox;
                    if (!cBox.isChecked()) {
                        cBox.setChecked(true);
                        isSelected.put(position, true);
                    } else {
                        cBox.setChecked(false);
                        isSelected.put(position, false);
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Caches a row's views in its tag, so recycled rows skip the findViewById calls.
     */
    private class ViewHolder {
        public CheckBox checkBox;
        public ImageView edit;
        public ImageView delete;
        public TextView tvName;
        public LinearLayout item;
    }

    /**
     * Callback from AddRecipientDialog. It reloads the fixed and saved recipients and refreshes
     * the adapter while keeping ticks by label.
     */
    final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupRecipient();
            adapter.setData(recipientData);
        }
    };
}
