package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * A {@link StickyListHeadersListView} with auto loading more items when scroll to the end of page.
 */
public class LoadMoreStickyListHeadersListView extends StickyListHeadersListView implements AbsListView.OnScrollListener {
	
	/**
	 * The number of items to remain and load new items
	 */
	private int visibleThreshold = 5;
	
	/**
	 * The current page index
	 */
	private int currentPage = 1;
	
	/**
	 * The highest totalItemCount seen in onScroll; it is only ever raised, never lowered.
	 */
	private int previousTotal = 0;
	
	/**
	 * The boolean flag indicates a new data are loading
	 */
	private boolean loading = true;
	
	/**
	 * The maximal page index
	 */
	private int maxPage = Integer.MAX_VALUE;
	
	private LoadMoreListener loadMoreListener;
	private AbsListView.OnScrollListener scrollListener;
	Parcel parcel;
	
	/**
	 * Interface when new item needs to be loaded
	 */
	public interface LoadMoreListener {
		void onLoadMore(int page);
	}

	/**
	 * @param context
	 */
	public LoadMoreStickyListHeadersListView(Context context) {
		super(context);
		setup();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public LoadMoreStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public LoadMoreStickyListHeadersListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		// The loading flag is not saved, so after a restore it keeps its current value.
		MySavedState newState = new MySavedState(super.onSaveInstanceState());
	    newState.visibleThreshold = this.visibleThreshold;
	    newState.currentPage = this.currentPage;
	    newState.previousTotal = this.previousTotal;
	    newState.maxPage = this.maxPage;
	    if(parcel == null){
	    	parcel = Parcel.obtain();
	    }
	    parcel.setDataSize(0);
	    newState.writeToParcel(parcel, 0);
	    return newState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Foreign state goes straight to super, and the paging fields keep their values.
		if (!(state instanceof MySavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		MySavedState savedState = (MySavedState) state;
		this.visibleThreshold = savedState.visibleThreshold;
		this.currentPage = savedState.currentPage;
		this.previousTotal = savedState.previousTotal;
		this.maxPage = savedState.maxPage;
		super.onRestoreInstanceState(savedState.getSuperState());
	}
	
	/**
	 * Re-calculate the visible threshold from the item count.
	 * @param itemCount The number of items
	 */
	public void updateVisibleThreshold(int itemCount) {
		// Integer division, e.g. 30 items give 10, and fewer than 3 items give 0.
		this.visibleThreshold = itemCount/3;
	}

	/**
	 * Explicitly set the visible threshold.
	 * @param visibleThreshold
	 */
	public void setVisibleThreshold(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}
	
	private void setup() {
		// Calls super because the override below only stores an outside listener; this view stays
		// the real listener and forwards events.
		super.setOnScrollListener(this);
	}

	/**
	 * Set a callback when new item needs to be loaded
	 */
	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The outside listener gets every scroll event, even while loading or when no load-more
		// listener is set.
		if (this.scrollListener != null)
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,	totalItemCount);
				
		if (loadMoreListener == null)
			return;
		
		// If it's loading, we don't want to fire the event since we can't append the data if there are some data in processing
		if (isLoading())
			return; 

		if (totalItemCount > previousTotal) {
			previousTotal = totalItemCount;
		}
		
		// Fires when the list end is within visibleThreshold of the first visible item, e.g. 50
		// items, 10 visible, threshold 5 fires once firstVisibleItem reaches 35. totalItemCount >
		// 0 keeps an empty list from requesting a page.
		if (!isLoading() && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
				&& totalItemCount > 0 && currentPage < maxPage) {			
			// The page advances before the callback, so onLoadMore gets the new page. loading
			// stays true until the caller resets it, which blocks repeat requests.
			currentPage++;
			loading = true;
			loadMoreListener.onLoadMore(currentPage);
		}
	}
	
	/**
	 * Forwards scroll state changes to the external scroll listener.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * @return The currently viewing page index
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param maxPage
	 */
	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}
	
	/**
	 * Changes only the page; loading and previousTotal are left as they are.
	 */
	public void setPageIndex(int index){
		this.currentPage=index;
	}
	
	/**
	 * @return If the list view is loading more data
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Set to true when new data starts loading and to false once the new items are loaded.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	@Override
	public void setAdapter(StickyListHeadersAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	public ListAdapter getRealAdapter() {
		ListAdapter adapter = super.getAdapter();
		
		/*
		 * This list view might be wrapped by a HeaderViewListAdapter if
		 * it has header views 
		 */
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter(); 	
		
		return adapter;
	}

	/**
	 * Its defaults, including currentPage 0, matter only if a field is left unset;
	 * onSaveInstanceState copies all four fields from the view.
	 */
	static class MySavedState extends View.BaseSavedState {
	
		private int visibleThreshold = 5;
		private int currentPage = 0;
		private int previousTotal = 0;
		private int maxPage = Integer.MAX_VALUE;
		
	    public static final Parcelable.Creator<MySavedState> CREATOR = new Parcelable.Creator<MySavedState>() {
	        @Override
	        public MySavedState createFromParcel(Parcel in) {
	            return new MySavedState(in);
	        }

	        @Override
	        public MySavedState[] newArray(int size) {
	            return new MySavedState[size];
	        }
	    };

	    MySavedState(Parcelable superState) {
	        super(superState);
	    }

	    /**
	     * Reads in the same order writeToParcel writes: threshold, page, previousTotal, maxPage.
	     * Changing one order without the other corrupts restored values.
	     */
	    private MySavedState(Parcel in) {
	        super(in);
	        this.visibleThreshold = in.readInt();
	        this.currentPage = in.readInt();
	        this.previousTotal = in.readInt();
	        this.maxPage = in.readInt();
	    }

	    @Override
	    public void writeToParcel(Parcel out, int flags) {
	        super.writeToParcel(out, flags);
	        out.writeInt(this.visibleThreshold);
	        out.writeInt(this.currentPage);
	        out.writeInt(this.previousTotal);
	        out.writeInt(this.maxPage);
	    }

	}

}
