/*
 * Abstract guide screen that shows one category as a stack of list fragments. On create it fetches
 * the category's first page from the server. On success the response is saved to the local
 * database and the fresh-data flag is set; on failure an error dialog is shown and local data is
 * used instead. Either way, the local subcategory count decides whether a category list or an
 * article list is shown. Subclasses supply the category name, the title and the tab handlers. Back
 * navigation pops fragments until only the root list remains, then finishes the screen.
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

public abstract class GuideListActivity extends HasBackActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public final String TAG = getClass().getSimpleName();
    private SegmentedGroup rdgTab;
    private TextView txtSubtitle;

    /**
     * -1 means "not resolved yet". getCategoryId looks the id up by category name and caches the
     * server id. If the lookup finds nothing, the field stays -1, so the lookup runs again on
     * every call and -1 is what gets requested.
     */
    private int mMainCategoryId = -1;

    /**
     * Starts false and is reset to false before each request. It turns true only after a
     * successful response, and addFragment copies it into every fragment it adds, so each list
     * knows whether the last request succeeded.
     */
    private boolean loadFresh = false;

    /**
     * Both lists are replaced, not appended, by processApiResult with the items parsed from the
     * latest response. If the response carries none, the previous lists are kept.
     */
    private ArrayList<CategoryOutletItemModel> freshCategory = new ArrayList<CategoryOutletItemModel>();
    private ArrayList<ArticleItemModel> freshArticle = new ArrayList<ArticleItemModel>();
    /**
     * Location label parts, read from preferences in onCreate only when a current location is
     * stored.
     */
    String nearLocation="";
    String countryName="";
    String countryCode="";
    String currentloc ="";
    protected abstract int getTitleName();

    /**
     * Resolves the id lazily from the database by getCategoryName, so the category rows must
     * already be stored for this to give a server id.
     */
    protected int getCategoryId() {
        if (mMainCategoryId == -1) {
            CategoryOutletItemModel category = CategoryOutletHandler.getInstance(this).getCategoryByName(getCategoryName());
            if (category != null) {
                mMainCategoryId = category.getServerId();
            }

        }
        return mMainCategoryId;
    }

    public abstract String getCategoryName();

    /**
     * Before onCreate finds the subtitle view, the title goes to the framework title. After that
     * it goes to the subtitle text.
     */
    @Override
    public void setTitle(int titleId) {
        if (txtSubtitle != null) {
            txtSubtitle.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    @Override
    protected final boolean hasFooterBar() {
        return true;
    }

    protected boolean hasTab() {
        return true;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setTitle below, or the title would bypass the subtitle view.
        txtSubtitle = (TextView) findViewById(R.id.txt_title_v2);
        setTitle(getTitleName());

        rdgTab = (SegmentedGroup) findViewById(R.id.rdg_tab);
        // The listener is attached before any tab is checked, so a later check on either button
        // reaches onCheckedChanged.
        if (hasTab()) {
            rdgTab.setOnCheckedChangeListener(this);

            RadioButton rdbLeft = (RadioButton) findViewById(R.id.rdb_left);
            rdbLeft.setText(getLeftTabText());
            RadioButton rdbRight = (RadioButton) findViewById(R.id.rdb_right);
            rdbRight.setText(getRightTabText());
            findViewById(R.id.tab_group).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tab_group).setVisibility(View.GONE);
        }

        // Only starts the network request; the first list fragment is added later, from the
        // request callback.
        runNormalCase();

        // The label is shown only when a current location is stored. It is hidden when all three
        // parts are empty; if only some are empty, the label is still set with them.
        currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        if(!currentloc.equals("") && currentloc != null) {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation,countryName,countryCode);
            }

            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }else{
            hideLocationName();
        }


        // Routed through onBackPressed so this button follows the same pop-or-finish rule as the
        // system back key.
        findViewById(R.id.btn_sub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Only the footer home button is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.btn_footer_home:
                openHomePage();
                break;
        }
    }

    /**
     * The query is not used. A search simply reloads the category as a new root request.
     */
    protected void onClickSearch(String query) {
        runNormalCase();
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
    }

    protected String getLeftTabText() {
        return getString(R.string.tab_title_category);
    }

    protected String getRightTabText() {
        return getString(R.string.tab_title_nearby);
    }

    protected abstract void onClickLeftTab();

    protected abstract void onClickRightTab();

    protected boolean isOnLeftTab() {
        return rdgTab.getCheckedRadioButtonId() == R.id.rdb_left;
    }

    /**
     * Final, so subclasses change tab behaviour only through onClickLeftTab and onClickRightTab.
     * Ids other than the two tab buttons are ignored.
     */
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
        // A count of 1 or less means only the root list, or nothing, is left. Finishing here keeps
        // the container from being emptied by a pop.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            // Matches the pop animations that addFragment registers, so leaving the screen slides
            // out to the right.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Root request with the default page size of 10. The result replaces the whole back stack
     * rather than pushing onto it.
     */
    protected void runNormalCase() {
        int categoryId = getCategoryId();
        requestUpdate(categoryId, true);

    }

    /**
     * Each set variant clears the back stack before adding, so the new list becomes the only
     * entry. For example, after two pushes (count 2), a set call leaves a count of 1. The add
     * variants push on top, so back returns to the previous list.
     */
    public void setArticleList(int categoryId) {
        clearBackStack();
        addArticleList(categoryId);

    }

    public void setArticleList(int categoryId, String categoryName) {
        clearBackStack();
        addArticleList(categoryId, categoryName);
    }

    public void setArticleList(int categoryId, String categoryName, String query) {
        clearBackStack();
        addArticleList(categoryId, categoryName, query);
    }

    public void setArticleList(int categoryId, String categoryName, String query, Location location) {
        clearBackStack();
        addArticleList(categoryId, categoryName, query, location);

    }


    public void setArticleList(ArrayList<ArticleItemModel> articleItems) {
        clearBackStack();
        addArticleList(articleItems);
    }

    public void setArticleList(ArrayList<ArticleItemModel> articleItems, String categoryName) {
        clearBackStack();
        addArticleList(articleItems, categoryName);
    }

    public void addArticleList(int categoryId) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(categoryId);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void addArticleList(int categoryId, String categoryName) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(categoryId, categoryName);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void addArticleList(int categoryId, String categoryName, String query) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(categoryId, categoryName, query);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void addArticleList(int categoryId, String categoryName, String query, Location location) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(categoryId, categoryName, query, location);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void addArticleList(ArrayList<ArticleItemModel> articleItems) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(articleItems);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void addArticleList(ArrayList<ArticleItemModel> articleItems, String categoryName) {
        ArticleListFragment listFragment = ArticleListFragment.newInstance(articleItems, categoryName);
        addFragment(listFragment, ArticleListFragment.class.getName());
    }

    public void setCategoryList(int categoryId) {
        clearBackStack();
        addCategoryList(categoryId);
    }

    /**
     * The flag set here is set again in addFragment, so both list types carry the same value.
     */
    public void addCategoryList(int categoryId) {
        CategoryListFragment listFragment = CategoryListFragment.newInstance(categoryId);
        listFragment.loadFresh = loadFresh;
        addFragment(listFragment, CategoryListFragment.class.getName());
    }

    /**
     * Adds rather than replaces, so earlier lists stay in the container underneath and reappear on
     * pop. commitAllowingStateLoss lets this run from a network callback after the state is saved;
     * such a transaction can be lost if the activity is later restored.
     */
    private <T extends GuideListFragment> void addFragment(T fg, String tag) {
        fg.loadFresh = loadFresh;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // Push slides in from the left; popping uses the right-side pair, which matches
        // onBackPressed's finish animation.
        trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        trans.add(R.id.fragment_dining_list, fg, tag);
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Popping the first entry inclusively removes every entry. This is skipped when the state is
     * already saved, so the pop cannot fail, but the next list then goes on top of the old ones.
     * popBackStack is queued, and the add committed right after it runs after it.
     */
    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Always asks for page 1 and sends per_page only when it is positive. The URL is the endpoint
     * base with the category id appended, for example id 12 gives base plus "12". isRoot is not
     * used here. The request is asynchronous, and the callback must hide the loading indicator
     * shown below. The catch covers only errors thrown while building the request, not network
     * failures, which reach the callback.
     */
    public void requestUpdate(int categoryid, boolean isRoot, int per_page, final FutureCallback<JsonObject> callback) {
        final JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty("page", 1);
        if (per_page > 0) {
            jsonParam.addProperty("per_page", per_page);
        }

        showLoading();
        final String url = APIConstants.getApi(APIConstants.API_LIST_CATEGORY_ARTICLE3) + categoryid;

        try {
            Ion.with(this)
                    .load(url)
                    .setJsonObjectBody(jsonParam)
                    .asJsonObject()
                    .setCallback(callback);
            Log.d("api_list_category",url);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    public void requestUpdate(final int categoryid, final boolean isRoot, int per_page) {
        loadFresh = false;
        requestUpdate(categoryid, isRoot, per_page, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                hideMessage();
                if (e == null) {
                    // The result is saved before loadFreshData reads subcategory counts, so newly
                    // received subcategories decide which list type is shown.
                    processApiResult(result, GuideListActivity.this);
                    loadFresh = true;
                    loadFreshData(categoryid, isRoot);
                } else {
                    loadFresh = false;
                    showError(
                            getString(R.string.dialog_title_error),
                            getString(R.string.error_connection),
                            DialogButton.newInstance(getString(R.string.ok), null));
                    // Falls back to whatever is already stored, with loadFresh false so the added
                    // fragment is marked as not fresh.
                    loadLocalData(categoryid, isRoot);
                }

            }
        });
    }

    public void requestUpdate(int categoryid, boolean isRoot) {
        requestUpdate(categoryid, isRoot, 10);
    }

    public ArrayList<CategoryOutletItemModel> getFreshCategory() {
        return freshCategory;
    }

    public ArrayList<ArticleItemModel> getFreshArticle() {
        return freshArticle;
    }

    /**
     * "data" must be a JSON object; the Gson element is re-serialised and parsed again with
     * org.json. A "sub_category" key means a category response, otherwise numbered keys hold
     * article changes. A null result or missing "data" returns without touching the database. A
     * JSONException stops processing part way, and any steps already done remain.
     */
    protected void processApiResult(JsonObject result, Context context) {

        if (result == null) {
            return;
        }
        try {
            if (result.get("data") == null) {
                return;
            }
            Object object = new JSONTokener(result.get("data").toString()).nextValue();
            if (object instanceof JSONObject) {
                JSONObject data = (JSONObject) object;

                if (data.has("sub_category")) {
                    ArrayList<CategoryOutletItemModel> categoryOutletItemModels = CategoryOutletItemModel
                            .parseJsonArray(data.optJSONArray("sub_category"), context);
                    for (CategoryOutletItemModel category : categoryOutletItemModels) {
                        category.insertOrUpdate(context);
                    }
                    // Categories are upserted one by one before the list is published through
                    // getFreshCategory.
                    freshCategory = categoryOutletItemModels;
                } else {
                    // Server ids listed under "0" and "2" are deleted locally, articles under "1" are stored
                    if (data.has("0") && data.get("0") instanceof JSONArray) {
                        JSONArray ar = (JSONArray) data.get("0");
                        for (int i = 0; i < ar.length(); i++) {
                            // Works whether the id arrives as a number or a numeric string: both
                            // 42 and "42" give 42.
                            Integer id = Integer.parseInt(ar.get(i).toString());
                            ArticleItemModel temp = ArticleHandler.getInstance(this).getArticleByServerId(id);
                            if (temp != null) {
                                // Ids with no local article are skipped silently. A found article
                                // counts as deleted only if it has a local id and delete succeeds;
                                // otherwise the failure is just logged.
                                if (temp.getId() != null && temp.delete(this)) {
                                    Log.i("article", "0 delete article id " + temp.getId());
                                } else {
                                    Log.i("article", "0 fail to delete nothing article id " + temp.getId());
                                }
                            }
                        }
                    }

                    // Runs after the "0" deletions and before the "2" ones, so an id listed in
                    // both "1" and "2" ends up deleted.
                    if (data.has("1") && data.get("1") instanceof JSONArray) {
                        ArrayList<ArticleItemModel> articleItemModels = ArticleItemModel
                                .parseJsonArray((JSONArray) data.get("1"), context);
                        for (ArticleItemModel model : articleItemModels) {
                            model.insertOrUpdate(this);
                        }
                        freshArticle = articleItemModels;
                    }

                    if (data.has("2") && data.get("2") instanceof JSONArray) {
                        JSONArray ar = (JSONArray) data.get("2");
                        for (int i = 0; i < ar.length(); i++) {
                            Integer id = Integer.parseInt(ar.get(i).toString());
                            ArticleItemModel temp = ArticleHandler.getInstance(this).getArticleByServerId(id);
                            if (temp != null) {
                                if (temp.getId() != null && temp.delete(this)) {
                                    Log.i("article", "2 delete article id " + temp.getId());
                                } else {
                                    Log.i("article", "2 fail to delete nothing article id " + temp.getId());
                                }
                            }
                        }
                    }

                }
            } else {
                Log.e("article", "article data is not jsonobject");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.d(TAG, e.getMessage());
        }
    }

    /**
     * A non-zero stored subcategory count means a category list, otherwise an article list. isRoot
     * picks set (clear the stack) or add (push). For example, isRoot true with count 3 calls
     * setCategoryList.
     */
    private void loadFreshData(int categoryId, boolean isRoot) {
        if (CategoryOutletHandler.getInstance(this).getCategoryCount(categoryId) != 0) {
            if (isRoot) {
                setCategoryList(categoryId);
            } else {
                addCategoryList(categoryId);
            }
        } else {
            if (isRoot) {
                setArticleList(categoryId, getCategoryName());
            } else {
                addArticleList(categoryId, getCategoryName());
            }
        }
    }

    /**
     * Makes the same choice as loadFreshData. The difference is that the caller has left loadFresh
     * false, so the new fragment is marked as showing local data.
     */
    private void loadLocalData(int categoryId, boolean isRoot) {
        if (CategoryOutletHandler.getInstance(this).getCategoryCount(categoryId) != 0) {
            if (isRoot) {
                setCategoryList(categoryId);
            } else {
                addCategoryList(categoryId);
            }
        } else {
            if (isRoot) {
                setArticleList(categoryId, getCategoryName());
            } else {
                addArticleList(categoryId, getCategoryName());
            }
        }
    }

    /**
     * The left tab shows the category's articles with an empty query as a new root. The right tab
     * asks for the device location and continues in onReceiveLocation. With neither tab checked,
     * no list changes, but the keyboard is still hidden.
     */
    public void searchArticle() {
        switch (rdgTab.getCheckedRadioButtonId()) {
            case R.id.rdb_left:
                setArticleList(getCategoryId(), getCategoryName(), "");
                break;
            case R.id.rdb_right:
                requestCurrentLocation(this);
                break;
        }
        hideKeyboard();
    }

    /**
     * findFragmentById returns the most recently added fragment in the container, so the search
     * goes to the list on top. It expects a fragment to be present and to be a GuideListFragment.
     */
    private void searchLocalData(String query) {
        GuideListFragment fg = (GuideListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_dining_list);
        fg.search(query);
    }

    @Override
    public void onReceiveLocation(Location location) {
        // A null location falls back to the left tab. Checking it fires onCheckedChanged, which
        // runs the subclass's onClickLeftTab.
        if (location != null) {
            setArticleList(getCategoryId(), getCategoryName(), "", location);
        } else {
            rdgTab.check(R.id.rdb_left);
        }
    }

    @Override
    public void onErrorLocation(Context context) {
        super.onErrorLocation(context);
        // Runs the base error handling first, then switches to the left tab the same way as a null
        // location.
        rdgTab.check(R.id.rdb_left);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_guide_list;
    }

    @Override
    protected boolean isInfoFooterState() {
        return true;
    }


}
