/*
 * Shows one shopping list as two child fragments, one for unfinished items and one for finished
 * items, split by isFinish from a single list. When the view is created it reads the list from its
 * arguments and builds or reuses each child. It then adds each child to its own frame, tagged with
 * the child's class name. When the data changes it reloads the list through MyShoppingListHandler,
 * pushes the split lists into the children that exist and forwards the change to children that
 * listen for it. A subclass can override getListItem, getFirstFragment and getSecondFragment to
 * show other data through the same flow.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListActivity;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnShowItemDetailsInterface;

import java.util.ArrayList;

/**
 * Also serves as the activity's left-button handler: the activity's left button is shown again
 * after every change to the child back stack.
 */
public class MyShoppingListParentItemFragment extends BaseFragment implements IOnMyShoppingListDataChanged, LeftButtonHandler {

    /**
     * Argument key under which the caller supplies the item list that getListItem reads.
     */
    public static final String MY_SHOPPING_LIST_ITEM = "MY_SHOPPING_LIST_ITEM";
    /**
     * Current item list: set from the arguments when the view is created and replaced by each
     * reload from the handler; may be null.
     */
    private ArrayList<MyShoppingListItemResponseModel> items;
    /**
     * Cached children. Each stays null until it is found by tag or created, and is then reused so
     * each frame holds a single instance.
     */
    private MyShoppingListItemToBuyFragment itemToBuyFragment;
    private MyShoppingListItemBoughtFragment itemBoughtFragment;

    /**
     * Creates the fragment with no arguments. A caller must set the MY_SHOPPING_LIST_ITEM
     * arguments before the view is created, because getListItem reads them then.
     */
    public static MyShoppingListParentItemFragment newInstance(Context context) {
        return (MyShoppingListParentItemFragment) Fragment.instantiate(context,
                MyShoppingListParentItemFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Asks a host that implements IOnShowItemDetailsInterface to hide its item-details view
        // when this fragment attaches.
        if (mActivity instanceof IOnShowItemDetailsInterface) {
            ((IOnShowItemDetailsInterface) context).onHideItemDetails();
        }

        // Makes handleLeftButton run after every push or pop in this fragment's child back stack.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                handleLeftButton();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_shopping_list_parent_item, container, false);
    }

    /**
     * Leaves items unchanged when there are no arguments, so the children are then built with no
     * list.
     */
    protected void getListItem() {
        // get info from bundle
        Bundle bundle = getArguments();
        if (bundle != null) {
            items = bundle.getParcelableArrayList(MyShoppingListParentItemFragment.MY_SHOPPING_LIST_ITEM);
        }
    }

    public void refreshListItem() {
        items = MyShoppingListHandler.getInstance().getMyShoppingListItem(mActivity);

        ArrayList<MyShoppingListItemResponseModel> toBuyItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (MyShoppingListItemResponseModel item: items) {
                if (!item.isFinish()) {
                    toBuyItems.add(item);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks up children that the child FragmentManager restored after recreation, before the
        // getters build new ones. Without this lookup the fields would point at new instances that
        // addFragment never adds, while the restored instances stay on screen.
        if (itemToBuyFragment == null) {
            itemToBuyFragment = (MyShoppingListItemToBuyFragment) getChildFragmentManager()
                    .findFragmentByTag(MyShoppingListItemToBuyFragment.class.getName());
        }
        if (itemBoughtFragment == null) {
            itemBoughtFragment = (MyShoppingListItemBoughtFragment) getChildFragmentManager()
                    .findFragmentByTag(MyShoppingListItemBoughtFragment.class.getName());
        }
        // The list must be read before the getters run, because they filter it into the children's
        // arguments.
        getListItem();
        // add fragment
        addFragment(getFirstFragment(), R.id.my_shopping_list_parent_first_frame);
        addFragment(getSecondFragment(), R.id.my_shopping_list_parent_second_frame);

    }

    /**
     * Returns the cached to-buy child and creates it on the first call. Items with isFinish false
     * go into the child's arguments under TO_BUY_LIST_KEY. For example, items A (unfinished), B
     * (finished) and C (unfinished) give [A, C]. When items is null or empty, no arguments are set
     * on the new child.
     */
    protected Fragment getFirstFragment() {
        if (itemToBuyFragment == null) {
            itemToBuyFragment = MyShoppingListItemToBuyFragment.newInstance(mActivity);
            Bundle bundle = new Bundle();

            ArrayList<MyShoppingListItemResponseModel> toBuyItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (MyShoppingListItemResponseModel item : items) {
                    if (!item.isFinish()) {
                        toBuyItems.add(item);
                    }
                }
                bundle.putParcelableArrayList("TO_BUY_LIST_KEY", toBuyItems);
                itemToBuyFragment.setArguments(bundle);
            }
        }
        return itemToBuyFragment;
    }

    /**
     * Finished-item counterpart of getFirstFragment, using BOUGHT_LIST_KEY: with A, B and C as
     * above, the child gets [B]. As there, no arguments are set when items is null or empty.
     */
    protected Fragment getSecondFragment() {
        if (itemBoughtFragment == null) {
            itemBoughtFragment = MyShoppingListItemBoughtFragment.newInstance(mActivity);
            ArrayList<MyShoppingListItemResponseModel> boughtItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (MyShoppingListItemResponseModel item : items) {
                    if (item.isFinish()) {
                        boughtItems.add(item);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("BOUGHT_LIST_KEY", boughtItems);
                itemBoughtFragment.setArguments(bundle);
            }
        }
        return itemBoughtFragment;
    }

    /**
     * Adds the fragment to containerId, tagged with its class name, unless the child manager
     * already holds a fragment with that tag; repeated onViewCreated calls therefore never stack
     * duplicates. The commit is asynchronous, so the tag can be found only after the transaction
     * has run.
     */
    private void addFragment(Fragment fragment, int containerId) {
        if (getChildFragmentManager().findFragmentByTag(fragment.getClass().getName()) != null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(containerId, fragment, fragment.getClass().getName());
        ft.commit();
    }

    /**
     * Runs when the stored shopping list changes. Reloads items through the handler and updates
     * only the children that already exist.
     */
    @Override
    public void onMyShoppingListDataChanged() {
        items = MyShoppingListHandler.getInstance().getMyShoppingListItem(mActivity);


        if (itemToBuyFragment != null) {
            ArrayList<MyShoppingListItemResponseModel> toBuyItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (MyShoppingListItemResponseModel item: items) {
                    if (!item.isFinish()) {
                        toBuyItems.add(item);
                    }
                }
            }
            // Every reload is pushed to the child, even an empty one.
            itemToBuyFragment.setItemsList(toBuyItems);
        }

        if (itemBoughtFragment != null) {
            ArrayList<MyShoppingListItemResponseModel> boughtItems = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (MyShoppingListItemResponseModel item: items) {
                    if (item.isFinish()) {
                        boughtItems.add(item);
                    }
                }
            }
            itemBoughtFragment.setItemsList(boughtItems);
        }

        // getFirstFragment returns the cached child, or builds one if none exists yet. The change
        // is forwarded only when that child implements IOnMyShoppingListDataChanged; the second
        // child is handled the same way.
        if (getFirstFragment() instanceof IOnMyShoppingListDataChanged) {
            ((IOnMyShoppingListDataChanged) getFirstFragment()).onMyShoppingListDataChanged();
        }
        if (getSecondFragment() instanceof IOnMyShoppingListDataChanged) {
            ((IOnMyShoppingListDataChanged) getSecondFragment()).onMyShoppingListDataChanged();
        }
    }
    /**
     * Runs from the back-stack listener registered in onAttach. It casts mActivity, so the host
     * must be a MyShoppingListActivity.
     */
    @Override
    public void handleLeftButton() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.my_shopping_list_parent_frame);

        ((MyShoppingListActivity) mActivity).getLeftButton().setVisibility(View.VISIBLE);
    }
}
