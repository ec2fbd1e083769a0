/*
 * Shows shopping items in a two-column staggered grid through WaterfallAdapter. The two
 * newInstance forms store either a ready parcelable item list with type 0, or a keyword with a
 * given type. onCreateView chooses the item source by type: 0 reads the list from the arguments, 1
 * queries the local handler for the current user's items with that recipient keyword, and 2 stores
 * only the keyword. onResume creates or refreshes the adapter and hands the grid to the host
 * activity's share button.
 */
package com.galtenia.touregopublic.shoppinglist.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.activity.UserShoppingListActivity;
import com.galtenia.touregopublic.shoppinglist.adapter.WaterfallAdapter;

import java.util.ArrayList;

public class ShoppingListWaterfallFragment extends BaseFragment {
    private ArrayList<ShoppingItemModel> items;
    private RecyclerView mRecyclerView;
    private WaterfallAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String keyword;
    private int type;

    /**
     * The type is fixed at 0, so onCreateView reads the item list straight from the arguments.
     */
    public static ShoppingListWaterfallFragment newInstance(ArrayList<ShoppingItemModel> data){
        ShoppingListWaterfallFragment shoppingListWaterfallFragment = new ShoppingListWaterfallFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("shoppingListItem", data);
        args.putInt("type", 0);
        shoppingListWaterfallFragment.setArguments(args);
        return shoppingListWaterfallFragment;
    }

    public static ShoppingListWaterfallFragment newInstance(String keyword, int type){
        ShoppingListWaterfallFragment shoppingListWaterfallFragment = new ShoppingListWaterfallFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("type", type);
        shoppingListWaterfallFragment.setArguments(args);
        return shoppingListWaterfallFragment;
    }

    /**
     * Works only after onCreateView has created layoutManager.
     */
    public void scrollToPosition(int position) {
        Log.i("scroll", "scroll to position " +position);
        layoutManager.scrollToPosition(position);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_shopping_list_waterfall,container,false);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView = view.findViewById(R.id.shopping_list_recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);

        Bundle args = getArguments();
        type = args.getInt("type");
        // For type 2 or any unlisted type, items stays null, and the adapter then reports 0 items.
        switch (type) {
            case 0:
                items = args.getParcelableArrayList("shoppingListItem");
                break;
            case 1:
                keyword = args.getString("keyword");
                // The current user's server id is turned into a string to match the handler's
                // query parameter.
                String userId = String.valueOf(UserHandler.getInstance(mActivity).getCurrentUser().getServerId());
                // The query runs only here, so items edited elsewhere are not reloaded on a later
                // onResume unless the view is recreated.
                items = ShoppingItemHandler.getInstance(mActivity).getShoppingItemForUserByRecipient(userId, keyword);
                break;
            case 2:
                keyword = args.getString("keyword");
                break;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(adapter == null) {

            adapter = new WaterfallAdapter(mActivity, items);
            mRecyclerView.setAdapter(adapter);
        }else{

            // The same items reference is passed again; setData redraws it even when nothing
            // changed.
            adapter.setData(items);
            // Reattaches the adapter when the view, and so the RecyclerView, has been recreated
            // since the adapter was made.
            if (mRecyclerView.getAdapter() != adapter) {
                mRecyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        ((UserShoppingListActivity) getActivity()).setShareButton(mRecyclerView);
    }
}
