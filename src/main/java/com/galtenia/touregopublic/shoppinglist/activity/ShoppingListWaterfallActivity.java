/*
 * Shows the current user's shopping items for one recipient or outlet name in a two-column
 * vertical staggered grid. onCreate reads the "keyword" and "type" extras, uses the keyword as the
 * title and loads the items once. onResume builds the adapter on first use and afterwards re-binds
 * the same list. The left header button acts as back.
 */
package com.galtenia.touregopublic.shoppinglist.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.adapter.WaterfallAdapter;

import java.util.ArrayList;

public class ShoppingListWaterfallActivity extends UserShoppingListActivity{
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private WaterfallAdapter adapter;
    private ArrayList<ShoppingItemModel> items;
    private String keyword;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.drawable.bg);

        // The caller must pass extras, since bundle is read without a null check; keyword serves
        // both as the title and as the database query value.
        Bundle bundle = getIntent().getExtras();
        keyword = bundle.getString("keyword");
        type = bundle.getInt("type");

        setTitle(keyword);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView = findViewById(R.id.shopping_list_recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);

        // get items from database by recipient (type 1) or outlet (type 2) name
        if (UserHandler.getInstance(this).getCurrentUser() != null) {
            if (type == 1) {
                String userID = String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId());
                items = ShoppingItemHandler.getInstance(this).getShoppingItemForUserByRecipient(userID, keyword);
            } else if (type == 2) {
                String userID = String.valueOf(UserHandler.getInstance(this).getCurrentUser().getServerId());
                items = ShoppingItemHandler.getInstance(this).getShoppingItemForUserByOutlet(userID, keyword);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are loaded only in onCreate, so a resume re-binds the same list without querying
        // the database again.
        if (adapter == null) {
            //initialize
            adapter = new WaterfallAdapter(this, items);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLeftButtonClick(View v) {
        onBackPressed();
    }

    @Override
    protected boolean hasLeftButton() {
        return true;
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
    protected int getActivityLayout() {
        return R.layout.activity_shopping_list_waterfall;
    }
}
