/*
 * Single-choice brand picker built on the grid base screen. It reads a serialized "brands" list
 * and a "selected" name list from the intent, and shows each brand name with its image. A tapped
 * cell copies its name into the input box and keeps the grid selection. Typing by hand clears the
 * grid selection, so the base Done button returns the typed text instead. The selectFromList flag
 * tells these two cases apart inside the text watcher.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.model.ItemBrandModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutMultiSelectionAdapter;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutSingleSelectionAdapter;

import java.util.ArrayList;

public class ShoppingListBrandGridLayoutActivity extends ShoppingListGridLayoutActivity {

    private ArrayList<ItemBrandModel> brands = new ArrayList<>();
    private ArrayList<String> images;
    private ArrayList<String> selected;
    /**
     * Set to true only just before a tap writes into the input box, so the watcher keeps the
     * selection for that one text change.
     */
    private boolean selectFromList = false;
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shopping_list_grid_layout_white;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.top_bar_bg_white);
        setTitle(getString(R.string.select_brand));
        Intent intent = getIntent();
        selected = intent.getStringArrayListExtra("selected");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Replaces the empty default list; it becomes null when the bundle has no "brands"
            // entry, which the check below handles.
            brands = (ArrayList) bundle.getSerializable("brands");
        }
        images = new ArrayList<>();
        if(brands != null) {
            for (ItemBrandModel brandModel : brands) {
                data.add(brandModel.getBrandName());
                // Adds a placeholder entry for a brand without an image, so images stays the same
                // length as data and position i refers to brand i in both lists.
                if(brandModel.getImage() != null){
                    images.add(brandModel.getImage());
                }else{
                    images.add("");
                }

            }
        }

        // The base screen never creates an adapter, so on a fresh instance this branch builds one.
        if (adapter == null) {
            adapter = new GridLayoutSingleSelectionAdapter(this, data, images, 1);
            mRecyclerView.setAdapter(adapter);
            if(selected != null && selected.size() > 0) {
                // Only the first name goes into the input box, while the adapter receives the
                // whole list; for ["A","B"] the box shows "A". The watcher is added later, so this
                // setText does not clear the selection.
                inputBox.setText(selected.get(0));
                adapter.setSelected(selected);
            }
        } else {
            adapter.setData(data);
            adapter.clearSelectList();
            if(selected != null && selected.size() > 0){
                inputBox.setText(selected.get(0));
                adapter.setSelected(selected);
            }
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new GridLayoutMultiSelectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder view, int position) {
                // Set before setText, because setText runs afterTextChanged at once.
                selectFromList = true;
                inputBox.setText(data.get(position));
            }
        });


        inputField.setVisibility(View.VISIBLE);
        btn_add.setVisibility(View.GONE);
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trace: tapping "X" sets the flag, setText triggers this method, the flag is
                // reset and the selection stays. A typed key arrives with the flag false and
                // clears the selection.
                if(!selectFromList){
                    adapter.clearSelectList();
                }else {
                    selectFromList = false;
                }
            }
        });

    }
}
