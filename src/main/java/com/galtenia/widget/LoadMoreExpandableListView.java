package com.galtenia.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * ExpandableListView With LoadMore Feature.
 *
 * <p/>
 * <pre>
 * private void setUpListeners(LoadMoreExpandableListView listView) {
 *  listView.setLoadMoreListener(new LoadMoreExpandableListView.LoadMoreListener() {
 *     &#64;Override
 *     public void onLoadMore(int currentPage){
 *        loadData(currentPage);
 *     }
 *  });
 * }
 * </pre>
 */
public class LoadMoreExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // The max of data that can be load
    private int maxPage = Integer.MAX_VALUE;

    private AbsListView.OnScrollListener scrollListener;
    private LoadMoreListener loadMoreListener;

    public LoadMoreExpandableListView(Context context) {
        super(context);
        setup();
    }

    public LoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LoadMoreExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable parcelable = super.onSaveInstanceState();
        // The field order here must match writeToParcel and the Parcel constructor. loading is not
        // saved.
        MySavedState st = new MySavedState(parcelable);
        st.visibleThreshold = visibleThreshold;
        st.currentPage = currentPage;
        st.previousTotal = previousTotal;
        st.maxPage = maxPage;

        return st;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Any other state goes straight to super and leaves the paging fields unchanged.
        if (!(state instanceof MySavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        MySavedState st = (MySavedState) state;

        visibleThreshold = st.visibleThreshold;
        currentPage = st.currentPage;
        previousTotal = st.previousTotal;
        maxPage = st.maxPage;

        super.onRestoreInstanceState(st.getSuperState());
    }

    /*
    *  to set the threshold of the view when the data has to be loaded
    * */
    public void updateVisibleThreshold(int size) {
        // Example: size 30 gives threshold 10; a size under 3 gives 0.
        visibleThreshold = size / 3;
    }

    /*
    * to set lower threshold value
    * */
    public void setVisibleThreshold(int threshold) {
        this.visibleThreshold = threshold;
    }

    private void setup() {
        // The view listens to its own scrolling. The override below only stores a client listener,
        // so paging stays hooked up.
        super.setOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Client listeners get every callback forwarded from onScroll and onScrollStateChanged.
        this.scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener == null) {
            return;
        }

        // loading starts true, so no page is asked for until setLoading(false) is called.
        if (isLoading()) {
            return;
        }

        // previousTotal is only recorded here and does not affect the load decision.
        if (totalItemCount > previousTotal) {
            previousTotal = totalItemCount;
        }

        // True when the items past the visible window are within the threshold. Example: total 50,
        // visible 10, first 36, threshold 5: 40 <= 41, so a load starts.
        boolean nearEnd = totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold);

        if (!isLoading() && nearEnd && totalItemCount > 0) {
            if (currentPage < maxPage){
                // The page is incremented before the callback, so it gets the new index (2 on the
                // first load) and loading stays true until the client resets it.
                currentPage++;
                setLoading(true);
                loadMoreListener.onLoadMore(currentPage);
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setMaxPage(int value) {
        maxPage = value;
    }

    /*
        * this  /set the page index according
         */
    public void setPageIndex(int value) {
        currentPage = value;
    }

    public boolean isLoading() {
        return loading;
    }

    /*
    *  set the loading var of the listview and set false after your data is load onLoadMore
     *
     * */
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    /**
     * Callback for loading the next page
     */
    public interface LoadMoreListener {
        void onLoadMore(int currentPage);
    }


    static class MySavedState extends BaseSavedState {
        private int visibleThreshold = 5;
        private int currentPage = 0;
        private int previousTotal = 0;

        private int maxPage = Integer.MAX_VALUE;

        private MySavedState(Parcel in) {
            super(in);
            visibleThreshold = in.readInt();
            currentPage = in.readInt();
            previousTotal = in.readInt();
            maxPage = in.readInt();
        }

        MySavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The super state must be written first because the Parcel constructor reads it first.
            super.writeToParcel(out, flags); // MUST
            out.writeInt(visibleThreshold);
            out.writeInt(currentPage);
            out.writeInt(previousTotal);
            out.writeInt(maxPage);

        }

        public static final Parcelable.Creator<MySavedState> CREATOR
                = new Parcelable.Creator<MySavedState>() {
            public MySavedState createFromParcel(Parcel in) {
                return new MySavedState(in);
            }

            public MySavedState[] newArray(int size) {
                return new MySavedState[size];
            }
        };
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter){
        super.setAdapter(adapter);

    }


    /**
     * This method always return ListAdapter instance.
     * You can safely casting to your adapter if you have not setup HeaderView/FooterView.
     */
    public ListAdapter getRealAdapter() {
        ListAdapter adapter = getAdapter();
        // Unwraps one HeaderViewListAdapter layer, which appears when header or footer views
        // exist; otherwise getAdapter() is returned as is.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            return adapter;
        }
    }

}
