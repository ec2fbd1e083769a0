/*
 * Base screen for a guide category: a subclass names the category and its title, and this class
 * fetches the category's articles from the server, mirrors them into the local database and shows
 * them as stacked list fragments. onCreate sets the title, shows or hides the two-tab bar, starts
 * runNormalCase and fills the location row from PrefUtil. requestUpdate sends a paged request
 * through Ion. Its callback either applies the response via processApiResult and builds the lists
 * from the refreshed data, or shows a connection error and builds them from what is already
 * stored. The loadFresh flag records which outcome happened and is copied into each fragment
 * added.
 */
package com.galtenia.touregopublic.guide.activity;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.SegmentedGroup;
import com.galtenia.database.datahandler.ArticleHandler;
import com.galtenia.database.datahandler.CategoryOutletHandler;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.model.CategoryOutletItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.guide.fragment.ArticleListFragment;
import com.galtenia.touregopublic.guide.fragment.CategoryListFragment;
import com.galtenia.touregopublic.guide.fragment.GuideListFragment;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class TrafficMapActivity extends HasBackActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Holds the runtime subclass's simple name, used as the log tag when processApiResult catches
     * a JSON error.
     */
    public final String TAG = getClass().getSimpleName();

    private SegmentedGroup rdgTab;
    /**
     * Cached server id of the category; -1 means it has not been resolved yet.
     */
    private int mMainCategoryId = -1;
    /**
     * False while a request is pending or after one failed, and true after a successful sync.
     * addFragment copies it into every fragment it adds.
     */
    private boolean loadFresh = false;
    /**
     * Replaced by the lists parsed from the last successful response, and exposed as-is through
     * the getters below.
     */
    private ArrayList<CategoryOutletItemModel> freshCategory = new ArrayList<>();
    private ArrayList<ArticleItemModel> freshArticle = new ArrayList<>();

    private TextView txtSubtitle;

    /**
     * Looks up the category by getCategoryName on first use and caches its server id. If no stored
     * category matches, the field stays -1, so the lookup repeats on the next call and -1 is
     * returned in the meantime.
     */
    protected int getCategoryId() {

        if(mMainCategoryId == -1) {
            CategoryOutletItemModel categoryOutletItem = CategoryOutletHandler.getInstance(this)
                    .getCategoryByName(getCategoryName());

            if(categoryOutletItem != null) {
                mMainCategoryId = categoryOutletItem.getServerId();
            }

        }

        return mMainCategoryId;

    }

    public abstract String getCategoryName();

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_guide_list;
    }

    @Override
    public void setTitle(int titleId) {

        if(txtSubtitle != null) {
            txtSubtitle.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    protected abstract int getTitleName();

    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subtitle view must be found before setTitle runs, so the title lands in it rather
        // than in the activity title.
        txtSubtitle = (TextView) findViewById(R.id.txt_title_v2);
        setTitle(getTitleName());
        rdgTab = (SegmentedGroup) findViewById(R.id.rdg_tab);

        // Without a tab bar no listener is attached here, so the rdgTab.check fallbacks further
        // down do not reach onCheckedChanged through this registration.
        if (hasTab()) {
            rdgTab.setOnCheckedChangeListener(this);
            ((RadioButton) findViewById(R.id.rdb_left)).setText(getLeftTabText());
            ((RadioButton) findViewById(R.id.rdb_right)).setText(getRightTabText());
            findViewById(R.id.tab_group).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tab_group).setVisibility(View.GONE);
        }
        // Starts the network request; the list fragments are added later, from its callback.
        runNormalCase();

        currentloc=PrefUtil.getCurrentloc(getApplicationContext());
        // Fills the location row only when all three stored values are non-null. It hides the row
        // when a current location is stored but all three values are empty, or when no current
        // location is stored at all.
        if(!currentloc.equals("") && currentloc!=null){
            nearLocation=PrefUtil.getNearLocation(getApplicationContext());
            countryName=PrefUtil.getCountryName(getApplicationContext());
            countryCode=PrefUtil.getCountryCode(getApplicationContext());
            if(nearLocation!=null && countryName!=null && countryCode!=null){
                setLocationName(nearLocation,countryName,countryCode);
            }

            if("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)){
                hideLocationName();
            }
        }else{
            hideLocationName();
        }

        // The sub-header back button goes through onBackPressed, so it pops one list level before
        // it closes the screen.
        findViewById(R.id.btn_sub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_footer_home:
                openHomePage();
                break;
        }
    }

    /**
     * Ignores the search text and reloads the category's default list.
     */
    protected void onClickSearch(String text) {
        runNormalCase();
    }

    @Override
    protected final boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected boolean isInfoFooterState() {
        return true;
    }

    protected boolean hasTab() {
        return true;
    }

    protected String getLeftTabText() {
        return getString(R.string.tab_title_category);
    }

    protected String getRightTabText() {
        return getString(R.string.tab_title_nearby);
    }

    /**
     * True only while the left radio button is the checked one; false when the right one or none
     * is checked.
     */
    protected boolean isOnLeftTab() {
        return rdgTab.getCheckedRadioButtonId() == R.id.rdb_left;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rdb_left:
                onClickLeftTab();
                break;
            case R.id.rdb_right:
                onClickRightTab();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Each list fragment is added with its own back-stack entry, so a single entry means only
        // the root list is showing. Popping it would leave the container empty, so the activity
        // closes with a slide-out instead. Example: a root category list plus one article list
        // gives 2 entries, and back pops to the category list.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    protected abstract void onClickLeftTab();

    protected abstract void onClickRightTab();

    /**
     * The default load passes isSet true, so the result replaces whatever lists are stacked
     * instead of pushing on top of them.
     */
    protected void runNormalCase() {
        requestUpdate(getCategoryId(), true);
    }

    /**
     * The setArticleList variants clear the back stack first, so the new list becomes the only
     * one. The addArticleList variants below push on top, so back returns to the previous list.
     */
    public void setArticleList(int parentCategoryId) {
        clearBackStack();
        addArticleList(parentCategoryId);
    }

    public void setArticleList(int parentCategoryId, String categoryName) {
        clearBackStack();
        addArticleList(parentCategoryId, categoryName);
    }

    public void setArticleList(int parentCategoryId, String categoryName, String searchName) {
        clearBackStack();
        addArticleList(parentCategoryId, categoryName, searchName);
    }

    public void setArticleList(int parentCategoryId, String categoryName, String searchName, Location location) {
        clearBackStack();
        addArticleList(parentCategoryId, categoryName, searchName, location);
    }

    public void setArticleList(ArrayList<ArticleItemModel> list) {
        clearBackStack();
        addArticleList(list);
    }

    public void setArticleList(ArrayList<ArticleItemModel> list, String categoryName) {
        clearBackStack();
        addArticleList(list, categoryName);
    }

    public void addArticleList(int parentCategoryId) {
        addFragment(ArticleListFragment.newInstance(parentCategoryId), ArticleListFragment.class.getName());
    }

    public void addArticleList(int parentCategoryId, String categoryName) {
        addFragment(ArticleListFragment.newInstance(parentCategoryId, categoryName), ArticleListFragment.class.getName());
    }

    public void addArticleList(int parentCategoryId, String categoryName, String searchName) {
        addFragment(ArticleListFragment.newInstance(parentCategoryId, categoryName, searchName), ArticleListFragment.class.getName());
    }

    public void addArticleList(int parentCategoryId, String categoryName, String searchName, Location location) {
        addFragment(ArticleListFragment.newInstance(parentCategoryId, categoryName, searchName, location), ArticleListFragment.class.getName());
    }

    public void addArticleList(ArrayList<ArticleItemModel> list) {
        addFragment(ArticleListFragment.newInstance(list), ArticleListFragment.class.getName());
    }

    public void addArticleList(ArrayList<ArticleItemModel> list, String categoryName) {
        addFragment(ArticleListFragment.newInstance(list, categoryName), ArticleListFragment.class.getName());
    }

    public void setCategoryList(int parentCategoryId) {
        clearBackStack();
        addCategoryList(parentCategoryId);
    }

    public void addCategoryList(int parentCategoryId) {
        CategoryListFragment f = CategoryListFragment.newInstance(parentCategoryId);
        f.loadFresh = loadFresh;
        addFragment(f, CategoryListFragment.class.getName());
    }

    /**
     * Adds rather than replaces, so earlier lists stay underneath and reappear on pop; the four
     * animations cover enter, exit, pop-enter and pop-exit. commitAllowingStateLoss lets the
     * network callback add fragments even after the activity state was saved, but that transaction
     * is then not kept in the saved state.
     */
    private <T extends GuideListFragment> void addFragment(T fragment, String TAG) {

        fragment.loadFresh = loadFresh;

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.add(R.id.fragment_dining_list, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Pops every entry down to and including the first one. It is skipped on an empty stack and
     * once the state is saved, because popping then would throw IllegalStateException.
     */
    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Builds the body with page 1, and adds per_page only when maxItem is positive: maxItem 10
     * gives {"page":1,"per_page":10}, while 0 omits per_page. The category id is appended to the
     * list endpoint and the loading indicator is shown first. Any exception thrown while building
     * the request is only printed, and the callback is then never set.
     */
    public void requestUpdate(int categoryId, boolean isSet, int maxItem, FutureCallback<JsonObject> futureCallback) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", 1);

        if (maxItem > 0) {
            jsonObject.addProperty("per_page", maxItem);
        }

        showLoading();
        try {
            Ion.with(this)
                    .load(APIConstants.getApi(APIConstants.API_LIST_CATEGORY_ARTICLE3) + categoryId)
                    .setJsonObjectBody(jsonObject)
                    .asJsonObject()
                    .setCallback(futureCallback);



            Log.d("api_list_category", APIConstants.getApi(APIConstants.API_LIST_CATEGORY_ARTICLE3) + categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a default page size of 10 items.
     */
    public void requestUpdate(int categoryId, final boolean isSet) {
        requestUpdate(categoryId, isSet, 10);
    }

    public void requestUpdate(int categoryId, final boolean isSet, int maxItem) {

        // Cleared before the call; it becomes true only once this request succeeds.
        loadFresh = false;

        requestUpdate(categoryId, isSet, maxItem, new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {

                // On success the response is written to the database before it is read back, so
                // loadFreshData sees the new rows. On any exception the error dialog is shown and
                // the rows already stored are used.
                hideMessage();
                if (e == null) {

                    processApiResult(jsonObject, TrafficMapActivity.this);

                    // load data from local database after completed insert
                    loadFresh = true;
                    loadFreshData(categoryId, isSet);

                } else {

                    loadFresh = false;

                    showError(getString(R.string.dialog_title_error),
                            getString(R.string.error_connection),
                            DialogButton.newInstance(getString(R.string.ok), null));
                    loadLocalData(categoryId, isSet);
                }
            }
        });
    }

    public ArrayList<CategoryOutletItemModel> getFreshCategory() {
        return freshCategory;
    }

    public ArrayList<ArticleItemModel> getFreshArticle() {
        return freshArticle;
    }

    /**
     * Applies the response's data object to the local database. When it has sub_category, those
     * categories are inserted or updated and kept in freshCategory. Otherwise keys "0" and "2"
     * list article server ids to delete and key "1" lists articles to insert or update, processed
     * in the order 0, 1, 2. Example: {"0":[5],"1":[article 7],"2":[9]} deletes 5, stores 7, then
     * deletes 9, so an id under both 1 and 2 ends up deleted. A null result, a missing data field
     * or a data value that is not an object changes nothing.
     */
    protected void processApiResult(JsonObject result, Context context) {

        if (result == null) {
            return;
        }

        try {

            JsonElement dataElement = result.get("data");

            if (dataElement == null) {
                return;
            }

            // Re-parses the Gson element with org.json so the JSONObject API below can be used;
            // arrays and primitives are logged and ignored.
            Object json = new JSONTokener(result.get("data").toString()).nextValue();

            if (!(json instanceof JSONObject)) {
                Log.e("article", "article data is not jsonobject");
                return;
            }

            JSONObject jsonObject = (JSONObject) json;

            if (jsonObject.has("sub_category")) {

                ArrayList<CategoryOutletItemModel> list = CategoryOutletItemModel.parseJsonArray(jsonObject.optJSONArray("sub_category"), context);

                for (CategoryOutletItemModel category : list) {
                    category.insertOrUpdate(context);
                }

                freshCategory = list;

            } else {

                if (jsonObject.has("0") && jsonObject.get("0") instanceof JSONArray) {

                    JSONArray deleteList = (JSONArray) jsonObject.get("0");

                    // DELETE

                    for (int i = 0; i < deleteList.length(); i++) {

                        Integer serverId = Integer.parseInt(deleteList.get(i).toString());

                        ArticleItemModel oldArticle = ArticleHandler.getInstance(this).getArticleByServerId(serverId);

                        // Ids with no local article are skipped, and an article without a local id
                        // is only logged, not deleted.
                        if(oldArticle != null) {

                            if(oldArticle.getId() != null && oldArticle.delete(this)) {
                                Log.i("article", "0 delete article id " + oldArticle.getId());
                            } else {
                                Log.i("article", "0 fail to delete nothing article id "+oldArticle.getId());
                            }
                        }
                    }
                }

                if (jsonObject.has("1") && jsonObject.get("1") instanceof JSONArray) {
                    //INSERT OR UPDATE
                    ArrayList<ArticleItemModel> list = ArticleItemModel.parseJsonArray((JSONArray) jsonObject.get("1"), context);
                    for (ArticleItemModel article : list) {
                        article.insertOrUpdate(this);
                    }
                    freshArticle = list;
                }

                if (jsonObject.has("2") && jsonObject.get("2") instanceof JSONArray) {

                    JSONArray deleteList = (JSONArray) jsonObject.get("2");

                    // DELETE

                    for (int i = 0; i < deleteList.length(); i++) {

                        Integer serverId = Integer.parseInt(deleteList.get(i).toString());

                        // Key "2" uses the same lookup and delete rule as key "0", but it runs
                        // after the inserts.
                        ArticleItemModel oldArticle = ArticleHandler.getInstance(this).getArticleByServerId(serverId);

                        if(oldArticle != null) {

                            if(oldArticle.getId() != null && oldArticle.delete(this)) {
                                Log.i("article", "2 delete article id " + oldArticle.getId());
                            } else {
                                Log.i("article", "2 fail to delete nothing article id "+oldArticle.getId());
                            }
                        }

                    }


                }

            }

        }catch (JSONException e) {
            e.printStackTrace();
            MyLog.d(TAG, e.getMessage());
        }

    }

    /**
     * A category with no stored subcategories goes straight to its article list; otherwise the
     * category list is shown. isSet chooses between replacing the stacked lists and pushing a new
     * one on top.
     */
    private void loadFreshData(int categoryId, boolean isSet) {
        int itemCount = CategoryOutletHandler.getInstance(this).getCategoryCount(categoryId);
        if (itemCount == 0) {
            if (isSet) {
                setArticleList(categoryId, getCategoryName());
            } else {
                addArticleList(categoryId, getCategoryName());
            }
        } else {
            if (isSet) {
                setCategoryList(categoryId);
            } else {
                addCategoryList(categoryId);
            }
        }
    }

    /**
     * Used after a failed request; it picks the same views from whatever the database already
     * holds.
     */
    private void loadLocalData(int categoryId, boolean isSet) {
        int itemCount = CategoryOutletHandler.getInstance(this).getCategoryCount(categoryId);
        if (itemCount == 0) {
            if (isSet) {
                setArticleList(categoryId, getCategoryName());
            } else {
                addArticleList(categoryId, getCategoryName());
            }
        } else {
            if (isSet) {
                setCategoryList(categoryId);
            } else {
                addCategoryList(categoryId);
            }
        }
    }

    /**
     * Reruns the current tab: the left tab rebuilds the article list with an empty search name and
     * the right tab requests the location again. With nothing checked, only the keyboard is
     * hidden.
     */
    public void searchArticle() {

        switch (rdgTab.getCheckedRadioButtonId()) {
            case R.id.rdb_left:
                setArticleList(getCategoryId(), getCategoryName(),"");
                break;
            case R.id.rdb_right:
                requestCurrentLocation(this);
                break;
        }

        hideKeyboard();

    }

    private void searchLocalData(String searchName) {
        GuideListFragment f = (GuideListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_dining_list);
        f.search(searchName);
    }

    @Override
    public void onReceiveLocation(Location location) {
        if (location != null) {
            setArticleList(getCategoryId(), getCategoryName(), "", location);
        } else {
            rdgTab.check(R.id.rdb_left);
        }
    }

    @Override
    public void onErrorLocation(Context context) {
        super.onErrorLocation(context);
        rdgTab.check(R.id.rdb_left);
    }
}
