/*
 * Single-choice category picker built on the grid base screen. Its cells are the names of every
 * category in the local category store, and names passed in the "selected" extra start out
 * selected. The result is returned by the base Done button.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenia.database.datahandler.GalteniaCategoryHandler;
import com.galtenia.model.GalteniaCategoryModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutMultiSelectionAdapter;
import com.galtenia.touregopublic.shoppinglist.adapter.GridLayoutSingleSelectionAdapter;

import java.util.ArrayList;

public class ShoppingListCategoryGridLayoutActivity extends ShoppingListGridLayoutActivity {

    private ArrayList<GalteniaCategoryModel> categories;
    private ArrayList<String> selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_shopping_list_item_category));

        // Has to fill data before the adapter is created below, because the adapter is built from
        // data.
        setupCategory();

        Intent intent = getIntent();
        selected = intent.getStringArrayListExtra("selected");

        if (adapter == null) {
            // Unlike the brand picker, this adapter gets no image list.
            adapter = new GridLayoutSingleSelectionAdapter(this, data,0);
            mRecyclerView.setAdapter(adapter);
            // Passes the whole list, including an empty one, and leaves the input box untouched.
            if(selected != null){
                adapter.setSelected(selected);
            }
        } else {
            adapter.setData(data);
            adapter.clearSelectList();
            if(selected != null){
                adapter.setSelected(selected);
            }
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClickListener(new GridLayoutMultiSelectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder view, int position) {

            }
        });



    }

    private void setupCategory() {
        // Names are appended in store order, so grid position i matches categories entry i.
        categories = GalteniaCategoryHandler.getInstance(this).getAllList();
        for (GalteniaCategoryModel category : categories) {
            data.add(category.getName());
        }
    }

}
