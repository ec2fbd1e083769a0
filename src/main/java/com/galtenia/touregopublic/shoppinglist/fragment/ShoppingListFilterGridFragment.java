/*
 * Shows filter keywords in a two-column staggered grid and opens ShoppingListWaterfallActivity for
 * the keyword that was tapped. The keywords and a type come in through the arguments Bundle built
 * by newInstance and are read in onCreateView. The adapter is then created or refreshed in
 * onResume. The type is passed unchanged to the adapter and to the opened activity. onResume casts
 * the host to UserShoppingListActivity to register the grid with its share button.
 */
package com.galtenia.touregopublic.shoppinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListWaterfallActivity;
import com.galtenia.touregopublic.shoppinglist.activity.UserShoppingListActivity;
import com.galtenia.touregopublic.shoppinglist.adapter.FilterGridAdapter;

import java.util.ArrayList;

public class ShoppingListFilterGridFragment extends BaseFragment implements FilterGridAdapter.OnItemClickListener {
    protected ArrayList<String> data;
    protected RecyclerView mRecyclerView;
    protected FilterGridAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set from the "type" argument; this class only forwards it and never interprets it.
     */
    protected int type;

    public static ShoppingListFilterGridFragment newInstance(ArrayList<String> data, int type){
        ShoppingListFilterGridFragment fragment = new ShoppingListFilterGridFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("data",data);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getType() {
        return type;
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
        View view = inflater.inflate(R.layout.fragment_shopping_list_filter_grid,container,false);

        data = new ArrayList<>();

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView = view.findViewById(R.id.shopping_list_filter_grid_recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);

        // getArguments must be non-null, which holds when the fragment is built through
        // newInstance.
        Bundle args = getArguments();
        data = args.getStringArrayList("data");
        type = args.getInt("type");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume builds the adapter. Later resumes, such as returning from the waterfall
        // screen, reuse it and push the current keywords again.
        if(adapter == null) {
            adapter = new FilterGridAdapter(mActivity, data, type);
            adapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        }else{
            // A view recreated after a back-stack return has a fresh RecyclerView with no adapter,
            // so the existing one is reattached.
            if (mRecyclerView.getAdapter() != adapter) {
                mRecyclerView.setAdapter(adapter);
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

        ((UserShoppingListActivity) getActivity()).setShareButton(mRecyclerView);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, int position, String keyword) {
        // The keyword and the type go to the waterfall screen as the extras "keyword" and "type".
        Intent intent = new Intent(mActivity, ShoppingListWaterfallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private <T extends ShoppingListWaterfallFragment> void addWaterfallFragment(T fragment) {
        FragmentManager fm  = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        // The back-stack entry lets Back remove the added fragment, playing the reverse slide
        // animations.
        ft.addToBackStack(null);
        ft.add(R.id.fragment_shopping_item_list, fragment);
        ft.commit();
    }
}
