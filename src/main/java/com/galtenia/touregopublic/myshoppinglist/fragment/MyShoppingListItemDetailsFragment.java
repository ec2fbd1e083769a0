/*
 * Shows one shopping-list item: its name with a finished tick, and a list of its recipients under
 * a non-selectable header. setupView reads the item from saved state first, or else from the
 * fragment arguments. Tapping the name flips the finished flag, saves it through
 * MyShoppingListHandler and tells the host activity the data changed. Tapping a recipient opens
 * MyShoppingListIndividualItemDetailActivity with both the recipient and the item. The host is
 * told through IOnShowItemDetailsInterface when the details are shown (onResume) and hidden
 * (onDetach), and a successful network reply is parsed into outlets for a recommended list that
 * the bottom bar expands and collapses.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.apps.fragment.BaseFragment;
import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientResponseModel;
import com.galtenia.modelresponse.OutletResponseModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.activity.MyShoppingListIndividualItemDetailActivity;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingItemDetailsAdapter;
import com.galtenia.touregopublic.myshoppinglist.adapter.MyShoppingRecommendedOutletAdapter;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IFacebookCallbackManager;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnShowItemDetailsInterface;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShoppingListItemDetailsFragment extends BaseFragment implements View.OnClickListener, IFragmentAdapterRefresh {

    /**
     * Bundle key for the item in both the arguments and the saved state;
     * MyShoppingListItemFragment.getDetailsFragment uses the same key when it builds this
     * fragment.
     */
    public static final String                  MY_SHOPPING_LIST_ITEM_DETAILS   = "MY_SHOPPING_LIST_ITEM_DETAILS";

    protected MyShoppingItemDetailsAdapter      adapter;

    protected TextView                          tvItemName, tvShare;
    protected ListView                          lvItems;

    protected LinearLayout                      lyBottom;

    private ListView                            lvRecommended;
    private ImageView                           imvArrowBottom;

    /**
     * The item shown here. It is changed in place when the name is tapped, and that same object is
     * what onSaveInstanceState writes out.
     */
    private MyShoppingListItemResponseModel     item;

    protected LinearLayout                      lyBottomOut;

    protected CallbackManager                   callbackManager;

    private MyShoppingRecommendedOutletAdapter  recommendedOutletAdapter;
    private IOnShowItemDetailsInterface         onShowItemDetailsInterface;

    /**
     * Creates a new instance of this fragment
     * @return MyShoppingListItemDetailsFragment
     */
    public static MyShoppingListItemDetailsFragment newInstance(Context context) {
        // Fragment.instantiate builds the fragment through its no-argument constructor. The caller
        // must set arguments holding the item under MY_SHOPPING_LIST_ITEM_DETAILS, because
        // setupView reads the item from there when there is no saved state.
        return (MyShoppingListItemDetailsFragment) Fragment.instantiate(context, MyShoppingListItemDetailsFragment.class.getName());
    }

    /**
     * Call getting facebook callback manager
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as IOnShowItemDetailsInterface so onResume and onDetach can report
        // visibility. When the host does not implement it, the field stays null and both calls are
        // skipped.
        if (mActivity instanceof IOnShowItemDetailsInterface) {
            this.onShowItemDetailsInterface = (IOnShowItemDetailsInterface) context;
        }

        // Takes the Facebook callback manager from the host when the host offers one; otherwise
        // callbackManager stays null.
        if (mActivity instanceof IFacebookCallbackManager) {
            IFacebookCallbackManager iFacebookCallbackManager = (IFacebookCallbackManager) mActivity;
            callbackManager = iFacebookCallbackManager.getFacebookCallbackManager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onShowItemDetailsInterface != null) {
            onShowItemDetailsInterface.onShowItemDetails();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (onShowItemDetailsInterface != null) {
            onShowItemDetailsInterface.onHideItemDetails();
        }
    }

    /**
     * This method is final, so subclasses can only change the header, through addListHeaderView.
     * The header is added here, before setupView sets the adapter from onViewCreated.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_my_shopping_list_item_details, container, false);

        tvItemName = (TextView) v.findViewById(R.id.my_shopping_list_item_detail_item_name);
        tvShare = (TextView) v.findViewById(R.id.my_shopping_list_item_detail_item_share);
        lvItems = (ListView) v.findViewById(R.id.my_shopping_list_item_details_list);

        addListHeaderView(inflater);
        return v;
    }

    protected void addListHeaderView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.header_my_shopping_list_recipient, null);
        // The header takes list position 0 and cannot be selected. Clicks are resolved through
        // parent.getAdapter(), which is the header-aware adapter, so a click index already lines
        // up with the right row.
        lvItems.addHeaderView(headerView, null, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes an entry only when an item was set, so a save that happens before setupView ran
        // stores nothing under the key.
        if (item != null) {
            outState.putParcelable(MY_SHOPPING_LIST_ITEM_DETAILS, item);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(savedInstanceState);
    }

    protected void setupView(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so a tick toggled before a configuration
        // change survives: the changed item is the one that was saved.
        if (savedInstanceState != null) {
            item = savedInstanceState.getParcelable(MY_SHOPPING_LIST_ITEM_DETAILS);
        } else {
            item = getArguments().getParcelable(MY_SHOPPING_LIST_ITEM_DETAILS);
        }

        // Finished items get the ticked drawable on the left and others get the unticked one;
        // onClick repeats this same mapping after a toggle.
        if (item.isFinish()) {
            tvItemName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white, 0, 0, 0);
        } else {
            tvItemName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white_untick, 0, 0, 0);
        }

        tvShare.setOnClickListener(this);

        tvItemName.setText(item.getItemName());
        tvItemName.setOnClickListener(this);

        // The adapter starts with the item's recipients; reloadAdapter later hands it
        // item.getRecipients() again.
        adapter = new MyShoppingItemDetailsAdapter(mActivity, item.getRecipients());
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(getOnItemClickListener());

        tvShare.setVisibility(View.GONE);
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                Intent intent = new Intent(mActivity, MyShoppingListIndividualItemDetailActivity.class);

                // The row object comes from the parent's adapter, which accounts for the header,
                // and the whole item travels with it so the activity has both.
                MyShoppingListRecipientResponseModel recipient = (MyShoppingListRecipientResponseModel) parent.getAdapter().getItem(i);
                Bundle bundle = new Bundle();
                bundle.putParcelable("recipient", recipient);
                bundle.putParcelable("item", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

    /**
     * Posts category_id to the recommended-outlet endpoint with the user token as the USER-TOKEN
     * header. The reply arrives in onNetworkResponseSuccess, which clears the loading message
     * shown here.
     */
    private void downloadRecommendedOutlet(String categoryId) {
        showLoading(getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);

        NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.API_GET_RECOMMENDED_OUTLET, params);
        request.addHeader("USER-TOKEN", PrefUtil.getUserToken(mActivity));
        makeNetworkRequest(request);
    }

    private void loadRecommendedOutlet(ArrayList<OutletResponseModel> outlets) {

        // An empty list hides the bottom panel. The outlet adapter is created on the first
        // non-empty load and reused through setOutlets after that, so the list keeps a single
        // adapter.
        if (outlets.size() > 0) {
            lyBottomOut.setVisibility(View.VISIBLE);
            if (recommendedOutletAdapter == null) {
                recommendedOutletAdapter = new MyShoppingRecommendedOutletAdapter(mActivity, outlets);
                lvRecommended.setAdapter(recommendedOutletAdapter);
            } else {
                recommendedOutletAdapter.setOutlets(outlets);
            }
        } else {
            lyBottomOut.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle the success response of the Network request
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();

        try {
            JSONArray jsonArray = response.getJsonArrayData();

            // A null or empty array leaves the panel exactly as it was, because
            // loadRecommendedOutlet is not called.
            if (jsonArray != null && jsonArray.length() > 0) {

                ArrayList<OutletResponseModel> outlets = new ArrayList<>();
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(index);
                    // Each element is turned back into JSON text and mapped by Gson onto
                    // OutletResponseModel. A JSONException while reading any element stops the
                    // parse, and no outlets are shown.
                    Type type = new TypeToken<OutletResponseModel>() {
                    }.getType();
                    outlets.add(new GsonBuilder().serializeNulls().create().fromJson(jsonObject.toString(), type));
                }

                loadRecommendedOutlet(outlets);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle task when network task had exception(Validation Error, Runtime Exception, etc..)
     */
    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exp) {
        super.onNetworkResponseError(response, exp);
    }

    /**
     * Handle task when network request is not success due to some connection problems
     */
    @Override
    public void onNetworkConnectionError(VolleyError error) {
        super.onNetworkConnectionError(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.my_shopping_list_item_detail_item_share:

                break;

            case R.id.my_shopping_list_item_detail_item_name:
                // Flips the finished flag on the shared item and redraws the tick. For example,
                // false becomes true and shows ic_tick_white. The state is then stored for the
                // item through setItemStateAll, and a host implementing
                // IOnMyShoppingListDataChanged is told to refresh its lists.
                item.setFinished(!item.isFinish());
                if (item.isFinish()) {
                    tvItemName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white, 0, 0, 0);
                } else {
                    tvItemName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_white_untick, 0, 0, 0);
                }

                MyShoppingListHandler.getInstance().setItemStateAll(mActivity, item);

                //Notify all items
                if (mActivity instanceof IOnMyShoppingListDataChanged) {
                    ((IOnMyShoppingListDataChanged) mActivity).onMyShoppingListDataChanged();
                }
                break;

            case R.id.my_shopping_list_item_details_bottom_bar:
                // Toggles the recommended list between GONE and VISIBLE, then sets the arrow from
                // the new state. GONE shows the down arrow and VISIBLE shows the up arrow.
                lvRecommended.setVisibility((lvRecommended.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                if (lvRecommended.getVisibility() == View.GONE) {
                    imvArrowBottom.setImageResource(R.drawable.ic_arrow_down_pink);
                } else {
                    imvArrowBottom.setImageResource(R.drawable.ic_arrow_up_pink);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reloadAdapter() {
        // Re-reads the recipients from the current item.
        // MyShoppingListItemToBuyFragment.setItemsList calls this when this fragment is the one
        // last opened from its list.
        adapter.setRecipients(item.getRecipients());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the individual detail fragment with the same "recipient" and "item" keys that the
     * click listener puts into the activity intent.
     */
    protected Fragment getIndividualDetailsFragment(MyShoppingListRecipientResponseModel recipient) {
        Fragment fragment = MyShoppingListIndividualItemDetailFragment.newInstance(mActivity);
        Bundle bundle = new Bundle();
        bundle.putParcelable("recipient", recipient);
        bundle.putParcelable("item",item);
        fragment.setArguments(bundle);

        return fragment;
    }

    protected final void addFragment(Fragment fragment) {
        // Adds the fragment into R.id.my_shopping_list through the fragment manager that holds the
        // parent fragment, so a parent fragment must exist. The back-stack entry has no name, so
        // Back removes the added fragment.
        FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
        ft.add(R.id.my_shopping_list, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }
}
