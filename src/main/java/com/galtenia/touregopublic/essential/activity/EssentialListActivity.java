/*
 * Shows a paged list of article items and opens a detail screen on tap. onCreate wires up the
 * load-more list view and requests page one. Each request builds ten items locally and hands them
 * to updateListAdapter, which replaces the data for page one and appends it otherwise. The list
 * view calls onLoadMore with the next page index, which feeds back into the same request path. The
 * adapter is created on the first non-empty batch and is only notified after that.
 */
package com.galtenia.touregopublic.essential.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.essential.adapter.EssentialAdapter;
import com.galtenia.widget.LoadMoreListView;

import java.util.ArrayList;

public class EssentialListActivity extends HasBackActivity implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener {
    /**
     * Starting page, read only by the first request in onCreate; later requests take the page as a
     * parameter.
     */
    private int currentPageIndex = 1;
    private ArrayList<ArticleItemModel> data;
    private LoadMoreListView lvEssential;
    private EssentialAdapter adapter;
    /**
     * Page cap handed to the list view in onCreate.
     */
    private final int MAX_PAGE = 5;


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_essential_list;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasRightButton() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.essential_title);

        lvEssential = (LoadMoreListView) findViewById(R.id.lvEssentail);
        lvEssential.setMaxPage(MAX_PAGE);
        lvEssential.setLoadMoreListener(this);
        lvEssential.setOnItemClickListener(this);
        // Page one replaces this list, but appends on later pages need a non-null list to add to.
        data = new ArrayList<>();
        callRequestData(currentPageIndex);

    }

    /**
     * The parameter shadows the field, and its value only decides whether the batch replaces or
     * extends the list. Example: page 1 sets isReset to true, so ten items become the whole list;
     * page 2 then adds ten more, for twenty.
     */
    private void callRequestData(int currentPageIndex) {
        boolean isReset = false;
        // Loading is switched off again in updateListAdapter, which this method always reaches in
        // the same call.
        lvEssential.setLoading(true);
        if (currentPageIndex == 1) {
            isReset = true;
        }

        // Every batch has exactly ten items, titled and summarised by index 0 to 9, each with the
        // same HTML body, so results is never empty here.
        ArrayList<ArticleItemModel> tmp = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ArticleItemModel item = new ArticleItemModel();
            item.setTitle("TiTle" +i);
            item.setSummary("Description " +i);
            item.setContentHTML("<html>\n<head>\n\t<title></title>\n</head>\n<body>\n<p>2015 - 09 - 09</p>\n\n<p>Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nullam pretium sapien aliquet aliquet suscipit. Suspendisse lacinia justo sit amet nulla posuere efficitur. Suspendisse sit amet maximus quam, sed laoreet neque. Aenean molestie porta viverra. Nam at magna erat. Maecenas efficitur, orci sed aliquet tincidunt, nisl dolor ornare enim, a tincidunt nibh magna sed tortor. Duis vitae pellentesque elit. Curabitur varius neque eu consectetur posuere. Nulla facilisi. Sed eget quam congue, malesuada enim eu, euismod elit. Quisque vitae libero ante. Vivamus nec tincidunt dolor, sit amet condimentum nisl. Praesent placerat sit amet sapien eu efficitur. Fusce feugiat malesuada pharetra.</p>\n\n<p>Donec nec justo a turpis fermentum accumsan. Donec velit metus, facilisis id dictum non, sodales eu lacus. Etiam vestibulum massa at scelerisque cursus. Mauris auctor ultricies nulla quis sodales. Sed vel viverra arcu. Aenean tincidunt vestibulum varius. Sed iaculis iaculis metus at consequat. Aliquam aliquam mi eu erat tempor euismod. Vivamus venenatis eros nec luctus tincidunt. Fusce et velit elit. Morbi tristique blandit volutpat. Vivamus blandit orci a nibh mattis venenatis.</p>\n\n<p>Quisque sed mi eu odio pretium cursus nec nec tellus. Quisque accumsan mi id massa convallis, quis congue mauris dictum. Curabitur eleifend tellus id tincidunt venenatis. Morbi augue lectus, vehicula in consectetur vitae, imperdiet sodales metus. Vivamus euismod tellus sit amet bibendum accumsan. Suspendisse potenti. Praesent et porta sapien. Morbi arcu erat, tristique quis finibus sit amet, congue sit amet mauris. Phasellus vel porttitor ante. Duis gravida pretium lorem, non viverra dui rutrum eget. Morbi molestie est tellus, non malesuada odio egestas eget. Nam mattis elit eu urna luctus tristique. Pellentesque rhoncus, mi a bibendum facilisis, augue dui dignissim lorem, a vulputate turpis justo eu nisi. Vestibulum mattis tortor nec odio consequat maximus ac a nunc. Sed sodales dolor id posuere suscipit. Quisque ullamcorper lobortis auctor.</p>\n</body>\n</html>\n");
            tmp.add(item);
        }

        updateListAdapter(tmp, isReset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No extra is put on the intent, so the detail screen cannot tell which position was
        // tapped.
        Intent intent = new Intent(this,EssentialDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoadMore(int currentPageIndex) {
        callRequestData(currentPageIndex);
    }

    /**
     * Clears the loading state first, so an empty batch still ends loading before the early
     * return.
     */
    protected void updateListAdapter(ArrayList<ArticleItemModel> results, boolean isReset) {

        lvEssential.setLoading(false);

        if (results.isEmpty()) {
            return;
        }
        if (!isReset) {
            data.addAll(results);
        } else {
            // On reset, the incoming list itself becomes the backing list rather than being copied
            // into it.
            data = results;
        }

        // The adapter is read back from the list view rather than from the field. The first
        // non-empty batch builds it around the current list, and later batches only signal a
        // change.
        adapter = ((EssentialAdapter) lvEssential.getAdapter());
        if (adapter == null) {
            adapter = new EssentialAdapter(this, 1, data);
            lvEssential.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
