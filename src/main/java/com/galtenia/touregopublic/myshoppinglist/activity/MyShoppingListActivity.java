/*
 * Runs a two-page shopping list screen: a ViewPager holds an item page and a recipient page, two
 * radio buttons switch between them, and an add button slides an add-item fragment over the screen
 * on the activity's back stack. Items and recipients are read once from the shopping-list handler
 * and given to the pager adapter, which hands them to each page fragment as arguments. A back
 * press first tries the current page's child back stack, then the add-item fragment, which asks
 * for confirmation when checkData returns false, and only then falls through to the default
 * behaviour. Data-change callbacks and every activity result are forwarded to each page that
 * implements the data-changed interface.
 */
package com.galtenia.touregopublic.myshoppinglist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.MyShoppingListHandler;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.model.MyShoppingListRecipientLocalModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.fragment.LeftButtonHandler;
import com.galtenia.touregopublic.myshoppinglist.fragment.MyShoppingListAddItemFragment;
import com.galtenia.touregopublic.myshoppinglist.fragment.MyShoppingListParentItemFragment;
import com.galtenia.touregopublic.myshoppinglist.fragment.MyShoppingListParentRecipientFragment;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnMyShoppingListDataChanged;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IOnShowItemDetailsInterface;
import com.galtenia.ui.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

/**
 * My Shopping List screen
 */
public class MyShoppingListActivity extends BaseFragmentActivity
    implements CompoundButton.OnCheckedChangeListener, IOnShowItemDetailsInterface,
    IOnMyShoppingListDataChanged {

  private RadioButton rdItem;
  private RadioButton rdRecipient;
  private ViewPager pager;
  /**
   * Creates and caches the two page fragments, and is also used through instantiateItem to reach
   * the live page instance for a position.
   */
  private MyShoppingListPagerAdapter adapter;
  /**
   * Hidden while a child fragment shows item details and shown again when they close.
   */
  private ImageView btnAdd;

  @Override
  protected int getActivityLayout() {
    return R.layout.activity_my_shopping_list;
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
    setActivityBackground(R.color.primary_dark);
    setTitle(R.string.my_shopping_list_title);
    // init view
    setupView();
    // The left button's click is routed to onBackPressed, so it follows the same back rules as the
    // system back key.
    getLeftButton().setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any returning activity refreshes both pages, whatever the request and result codes are.
    onMyShoppingListDataChanged();
  }

  private void setupView() {
    // get radio button view
    rdItem = findViewById(R.id.my_shopping_list_item_button);
    rdRecipient = findViewById(R.id.my_shopping_list_recipient_button);
    // get ViewPager
    pager = findViewById(R.id.my_shopping_list_pager);
    // event add shopping list item
    btnAdd = findViewById(R.id.my_shopping_list_add_shopping_list_item_button);
    btnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The add-item fragment is added on top of the pager into its own container rather than
        // replacing a page, so the pages stay underneath.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
            R.anim.slide_in_right, R.anim.slide_out_right);
        MyShoppingListAddItemFragment addItemFragment =
            MyShoppingListAddItemFragment.newInstance(MyShoppingListActivity.this);
        ft.add(R.id.my_shopping_list_add_layout, addItemFragment,
            addItemFragment.getClass().getName());
        // This back stack entry is what lets onBackPressed see a count above zero and pop the
        // add-item fragment.
        ft.addToBackStack(getClass().getName());
        ft.commit();
      }
    });
    // add event checked changing
    rdItem.setOnCheckedChangeListener(this);
    rdRecipient.setOnCheckedChangeListener(this);
    // init adapter
    adapter = new MyShoppingListPagerAdapter(getSupportFragmentManager());
    ArrayList<MyShoppingListItemResponseModel> list =
        MyShoppingListHandler.getInstance().getMyShoppingListItem(this);
    ArrayList<MyShoppingListRecipientLocalModel> list2 =
        MyShoppingListHandler.getInstance().getMyShoppingListRecipients(this);

    // Empty or null lists are not passed on, so the adapter's fields stay null and the page is
    // created without an arguments bundle.
    if (list != null && list.size() > 0) {
      adapter.setItems(list);
    }

    if (list2 != null && list2.size() > 0) {
      adapter.setRecipients(list2);
    }
    pager.setAdapter(adapter);
    // add on page change listener
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // instantiateItem returns the page fragment the pager holds, also after a restore.
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        // Each page that handles the left button gets to update it every time it becomes the
        // selected page.
        if (fragment instanceof LeftButtonHandler) {
          ((LeftButtonHandler) fragment).handleLeftButton();
        }
      }
    });
    // set default
    rdItem.setChecked(true);
    rdRecipient.setChecked(false);
  }

  private void addParentItemFragment() {
    // The false argument jumps straight to the page without a smooth scroll.
    pager.setCurrentItem(0, false);
  }

  private void addParentRecipientFragment() {
    pager.setCurrentItem(1, false);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Unchecked events are ignored, so only a button that turns on moves the pager.
    if (isChecked) {
      switch (buttonView.getId()) {
        case R.id.my_shopping_list_item_button:
          addParentItemFragment();
          break;
        case R.id.my_shopping_list_recipient_button:
          addParentRecipientFragment();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Pops the given manager's back stack if it has entries; otherwise it goes depth first into the
   * child manager of each visible fragment and stops at the first one that pops. It returns false
   * when nothing was popped, including for a null manager.
   */
  private boolean onBackPressed(FragmentManager fm) {
    if (fm != null) {
      if (fm.getBackStackEntryCount() > 0) {
        fm.popBackStack();
        return true;
      } else {
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
          for (Fragment f : fragments) {
            if (f != null && f.isVisible()) {
              FragmentManager childFm = f.getChildFragmentManager();
              boolean isHandled = onBackPressed(childFm);
              if (isHandled) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    // The current page's nested back stack, such as an item-details view inside the page, is
    // unwound before anything at activity level.
    Fragment fragment1 = (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    if (onBackPressed(fragment1.getChildFragmentManager())) {
      return;
    }
    FragmentManager fm2;
    // On the recipient tab, back never finishes the activity. It either closes the top add-item
    // fragment or switches to the item tab.
    if (rdRecipient.isChecked()) {
      fm2 = getSupportFragmentManager();
      List<Fragment> fragmentList = fm2.getFragments();
      Fragment fragment =
          fragmentList.get(fragmentList.size() - 1);
      if (fragment instanceof MyShoppingListAddItemFragment) {
        // When checkData returns false, Cancel has no listener and only closes the dialog; OK pops
        // the fragment and restores the screen title.
        if (!((MyShoppingListAddItemFragment) fragment).checkData()) {
          showMessage(getString(R.string.title_message),
              getString(R.string.my_shopping_list_alert_inform_to_cancel_add_new_item),
              DialogButton.newInstance(getString(R.string.cancel),
                  null), DialogButton.newInstance(getString(R.string.ok),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      getSupportFragmentManager().popBackStack();
                      setTitle(R.string.my_shopping_list_title);
                    }
                  }));
        } else {
          getSupportFragmentManager().popBackStack();
          setTitle(R.string.my_shopping_list_title);
        }
      } else {
        rdItem.setChecked(true);
      }
      return;
    }

    FragmentManager fm = getSupportFragmentManager();
    // The count is captured before popping, so the dialog callback uses the count from the moment
    // of the press. For example, with one entry the pop returns to the base screen and the title
    // is reset, while with two entries the title stays.
    final int count = fm.getBackStackEntryCount();
    if (count > 0) {
      List<Fragment> fs = fm.getFragments();
      Fragment fragment = fs.get(fs.size() - 1);
      if (fragment instanceof MyShoppingListAddItemFragment) {
        if (!((MyShoppingListAddItemFragment) fragment).checkData()) {
          showMessage(getString(R.string.title_message),
              getString(R.string.my_shopping_list_alert_inform_to_cancel_add_new_item),
              DialogButton.newInstance(getString(R.string.cancel),
                  null), DialogButton.newInstance(getString(R.string.ok),
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      getSupportFragmentManager().popBackStack();
                      if (count == 1) {
                        setTitle(R.string.my_shopping_list_title);
                      }
                    }
                  }));
          // Returning here leaves the pop to the OK button.
          return;
        }
      }
      // Any other top fragment, or an add-item fragment whose checkData returns true, is popped
      // without asking.
      fm.popBackStack();
      if (count == 1) {
        setTitle(R.string.my_shopping_list_title);
      }
      return;
    }
    // Only reached on the item tab with an empty back stack.
    super.onBackPressed();
  }

  @Override
  protected void onLeftButtonClick(View v) {
    onBackPressed();
  }

  /**
   * adapter of view pager
   */
  private class MyShoppingListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each page is built once per adapter, and its arguments are attached only at that time. Later
     * calls to setItems or setRecipients do not reach a page that already exists.
     */
    private MyShoppingListParentItemFragment parentItemFragment;
    private MyShoppingListParentRecipientFragment parentRecipientFragment;

    private ArrayList<MyShoppingListItemResponseModel> items;
    private ArrayList<MyShoppingListRecipientLocalModel> recipients;

    public MyShoppingListPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public void setItems(ArrayList<MyShoppingListItemResponseModel> items) {
      this.items = items;
    }

    public void setRecipients(ArrayList<MyShoppingListRecipientLocalModel> recipients) {
      this.recipients = recipients;
    }

    @Override
    public Fragment getItem(int position) {
      /*
      get fragment at position
       */
      switch (position) {
        case 0:
          // fragment my shopping list item
          if (parentItemFragment == null) {
            parentItemFragment =
                MyShoppingListParentItemFragment.newInstance(MyShoppingListActivity.this);

            if (items != null) {
              Bundle bundle = new Bundle();
              // The page reads the list under this key, and the recipient page reads its list
              // under the key below.
              bundle.putParcelableArrayList("MY_SHOPPING_LIST_ITEM", items);
              parentItemFragment.setArguments(bundle);
            }
          }
          return parentItemFragment;
        case 1:
          // fragment my shopping list recipient
          if (parentRecipientFragment == null) {
            parentRecipientFragment =
                MyShoppingListParentRecipientFragment.newInstance(
                    MyShoppingListActivity.this);
            if (recipients != null) {
              Bundle bundle = new Bundle();
              bundle.putParcelableArrayList("MY_SHOPPING_LIST_RECIPIENT", recipients);
              parentRecipientFragment.setArguments(bundle);
            }
          }

          return parentRecipientFragment;
      }
      // getCount limits the pager to positions 0 and 1, so this null is not returned to it.
      return null;
    }

    @Override
    public int getItemPosition(Object object) {
      // Each time the pager re-queries positions, the item page refreshes its list as a side
      // effect. The inherited result then keeps every page in place.
      if (object instanceof MyShoppingListParentItemFragment) {
        ((MyShoppingListParentItemFragment) object).refreshListItem();
      }
      return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
      // Two pages, one per radio button: 0 is items and 1 is recipients.
      return 2;
    }
  }

  /**
   * callback of child fragment when show the item details
   */
  @Override
  public void onShowItemDetails() {
    btnAdd.setVisibility(View.GONE);
  }

  /**
   * callback of child fragment when hide the item details
   */
  @Override
  public void onHideItemDetails() {
    if (btnAdd != null) {
      btnAdd.setVisibility(View.VISIBLE);
    }
  }

  /**
   * callback of child fragment when shopping list data changed
   */
  @Override
  public void onMyShoppingListDataChanged() {
    // Walks both pages the pager holds.
    if(adapter!=null){
      // instantiateItem returns the page the pager already holds, or builds it through getItem, so
      // every page that implements the interface is refreshed.
      for (int i = 0; i < adapter.getCount(); i++) {
        Fragment fragment=(Fragment) adapter.instantiateItem(pager, i);
        if(fragment instanceof IOnMyShoppingListDataChanged){
          ((IOnMyShoppingListDataChanged)fragment).onMyShoppingListDataChanged();
        }
      }
    }

  }

}
