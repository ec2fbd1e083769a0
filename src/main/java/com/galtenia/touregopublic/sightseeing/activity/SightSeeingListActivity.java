/*
 * Shows a paged list of article items and opens a detail screen when a row is tapped. onCreate
 * sets up the LoadMoreListView with a page limit and this activity as its listener, then requests
 * page 1. Later pages arrive through onLoadMore. Each request builds a batch of items and passes
 * it to updateListAdapter, which replaces the shared data list for page 1 and appends to it for
 * later pages.
 */
package com.galtenia.touregopublic.sightseeing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.ArticleItemModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.essential.activity.EssentialDetailActivity;
import com.galtenia.touregopublic.essential.adapter.EssentialAdapter;
import com.galtenia.widget.LoadMoreListView;

import java.util.ArrayList;

/**
 * Serves as both the row-click listener and the load-more listener of the same list view.
 */
public class SightSeeingListActivity extends HasBackActivity implements AdapterView.OnItemClickListener,
		LoadMoreListView.LoadMoreListener {

	private LoadMoreListView lvEssential;
	private EssentialAdapter adapter;
	private ArrayList<ArticleItemModel> data;

	/**
	 * Used only for the first request from onCreate and never incremented here; the page number
	 * for later loads comes from the argument of onLoadMore.
	 */
	private int currentPageIndex = 1;
	/**
	 * Handed to the list view as its page limit; what the list does at that limit is decided
	 * inside LoadMoreListView.
	 */
	private final int MAX_PAGE = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setTitle(R.string.sight_seeing_title);
		
		// The cast requires the activity layout to declare this id as a LoadMoreListView.
		lvEssential = (LoadMoreListView) findViewById(R.id.lvEssentail);
		lvEssential.setMaxPage(MAX_PAGE);
		lvEssential.setLoadMoreListener(this);
		lvEssential.setOnItemClickListener(this);
		// Must exist before the first request, because updateListAdapter appends to this list for
		// pages after the first.
		data = new ArrayList<ArticleItemModel>();
		callRequestData(currentPageIndex);
	}

	private void callRequestData(int page) {

		// The loading flag is cleared again in updateListAdapter, including when a page comes back
		// empty.
		lvEssential.setLoading(true);
		// Page 1 counts as a refresh, so its items replace the list instead of being appended.
		boolean requestRefresh = false;
		if (page == 1)
			requestRefresh = true;

		// placeholder items until a real data source is wired in
		ArrayList<ArticleItemModel> tempData = new ArrayList<ArticleItemModel>();
		// Every call yields the same ten items, titled " TITLE 0" to " TITLE 9", so each extra
		// page adds ten more rows.
		for(int i = 0; i< 10; i++){
			ArticleItemModel item = new ArticleItemModel();
			item.setTitle(" TITLE "+ i);
			item.setSummary("Description " + i);
			item.setContentHTML("<html>\n<head>\n\t<title></title>\n</head>\n<body>\n<p>2015 - 09 - 09</p>\n\n<p>Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nullam pretium sapien aliquet aliquet suscipit. Suspendisse lacinia justo sit amet nulla posuere efficitur. Suspendisse sit amet maximus quam, sed laoreet neque. Aenean molestie porta viverra. Nam at magna erat. Maecenas efficitur, orci sed aliquet tincidunt, nisl dolor ornare enim, a tincidunt nibh magna sed tortor. Duis vitae pellentesque elit. Curabitur varius neque eu consectetur posuere. Nulla facilisi. Sed eget quam congue, malesuada enim eu, euismod elit. Quisque vitae libero ante. Vivamus nec tincidunt dolor, sit amet condimentum nisl. Praesent placerat sit amet sapien eu efficitur. Fusce feugiat malesuada pharetra.</p>\n\n<p>Donec nec justo a turpis fermentum accumsan. Donec velit metus, facilisis id dictum non, sodales eu lacus. Etiam vestibulum massa at scelerisque cursus. Mauris auctor ultricies nulla quis sodales. Sed vel viverra arcu. Aenean tincidunt vestibulum varius. Sed iaculis iaculis metus at consequat. Aliquam aliquam mi eu erat tempor euismod. Vivamus venenatis eros nec luctus tincidunt. Fusce et velit elit. Morbi tristique blandit volutpat. Vivamus blandit orci a nibh mattis venenatis.</p>\n\n<p>Quisque sed mi eu odio pretium cursus nec nec tellus. Quisque accumsan mi id massa convallis, quis congue mauris dictum. Curabitur eleifend tellus id tincidunt venenatis. Morbi augue lectus, vehicula in consectetur vitae, imperdiet sodales metus. Vivamus euismod tellus sit amet bibendum accumsan. Suspendisse potenti. Praesent et porta sapien. Morbi arcu erat, tristique quis finibus sit amet, congue sit amet mauris. Phasellus vel porttitor ante. Duis gravida pretium lorem, non viverra dui rutrum eget. Morbi molestie est tellus, non malesuada odio egestas eget. Nam mattis elit eu urna luctus tristique. Pellentesque rhoncus, mi a bibendum facilisis, augue dui dignissim lorem, a vulputate turpis justo eu nisi. Vestibulum mattis tortor nec odio consequat maximus ac a nunc. Sed sodales dolor id posuere suscipit. Quisque ullamcorper lobortis auctor.</p>\n</body>\n</html>\n");
			tempData.add(item);
		}

		// Runs synchronously, so the list has stopped loading before this method returns.
		updateListAdapter(tempData, requestRefresh);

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
	protected int getActivityLayout() {
		return R.layout.activity_essential_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No extras are put on the intent, so the tapped position and item are not passed to the
		// detail screen.
		Intent intent = new Intent(SightSeeingListActivity.this,
				EssentialDetailActivity.class);
		startActivity(intent);
	}

	@Override
	public void onLoadMore(int page) {

		callRequestData(page);
	}

	/**
	 * Merges one page into the list. It always clears the loading flag first, ignores empty pages,
	 * then either appends the page or replaces the list. It then creates the adapter or tells the
	 * existing one to redraw.
	 */
	protected void updateListAdapter(ArrayList<ArticleItemModel> tempData,
			boolean requestRefresh) {

		lvEssential.setLoading(false);
		// An empty page leaves both the data and the adapter unchanged.
		if (tempData.isEmpty()) {

			return;

		}
		if (!requestRefresh)
			data.addAll(tempData);
		else
			data = tempData;

		// The adapter is created only once, on the first non-empty page, wrapping the data list.
		// Later pages change that list and only trigger a redraw.
		adapter = (EssentialAdapter) lvEssential.getAdapter();
		if (adapter == null) {

			adapter = new EssentialAdapter(this, 1, data);
			lvEssential.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

}
