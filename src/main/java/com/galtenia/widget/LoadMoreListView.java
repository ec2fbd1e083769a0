/*
 * Requests further pages as the user scrolls near the end of the list. The view registers itself
 * as its own scroll listener, and the overridden setOnScrollListener only stores an outside
 * listener, which onScroll and onScrollStateChanged call first. When the last rows come within
 * visibleThreshold, onScroll increments currentPage, sets the loading flag and passes the page
 * number to the LoadMoreListener. The caller must call setLoading(false) once that page has
 * arrived, or no further request is made. The paging counters survive recreation through
 * MySavedState, but the loading flag does not.
 */
package com.galtenia.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{

    /**
     * Rows left below the visible ones at which the next page is requested; 0 means only once the
     * last row is on screen.
     */
    private int visibleThreshold = 5;
    /**
     * Last page requested; it is incremented before the listener is called, so the first request
     * asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Largest totalItemCount seen while not loading; it is saved and restored but plays no part in
     * the load decision.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so no page is requested until the caller first calls setLoading(false).
     */
    private boolean loading = true;
    private int maxPage = Integer.MAX_VALUE;

    private LoadMoreListener loadMoreListener;
    /**
     * The view itself stays registered with ListView and forwards every event to this listener.
     */
    private OnScrollListener scrollListener;

    Parcel parcel;


    public LoadMoreListView(Context context) {
        super(context);
        setup();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();

    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();

    }


    @Override
    public Parcelable onSaveInstanceState() {
        // loading is not part of the snapshot, so after a restore it keeps whatever value the view
        // already had, which is true for a newly built view.
        MySavedState ss = new MySavedState(super.onSaveInstanceState());

        ss.visibleThreshold =  visibleThreshold;
        ss.currentPage = currentPage;
        ss.previousTotal = previousTotal;
        ss.maxPage = maxPage;

        // The parcel is obtained once and reused; setDataSize(0) empties it so it holds only the
        // latest snapshot.
        if(parcel == null ){
            parcel = Parcel.obtain();
        }
        parcel.setDataSize(0);
        ss.writeToParcel(parcel, 0);
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException for any state not produced by onSaveInstanceState above.
        MySavedState ss = (MySavedState) state;

        this.visibleThreshold = ss.visibleThreshold;
        this.currentPage = ss.currentPage;
        this.previousTotal = ss.previousTotal;
        this.maxPage = ss.maxPage;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    static class MySavedState extends BaseSavedState {

        private int visibleThreshold = 5;
        private int currentPage = 0;
        private int previousTotal = 0;
        private int maxPage = Integer.MAX_VALUE;

        /**
         * Reads the four ints in the order writeToParcel writes them; changing one order without
         * the other shifts every value.
         */
        private MySavedState(Parcel in) {
            super(in);
            visibleThreshold = in.readInt();
            currentPage = in.readInt();
            previousTotal = in.readInt();
            maxPage = in.readInt();
        }

        MySavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(visibleThreshold);
            out.writeInt(currentPage);
            out.writeInt(previousTotal);
            out.writeInt(maxPage);
        }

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
    }


    public void updateVisibleThreshold(int page_size){

        // Integer division: a page size of 20 gives 6, and any size below 3 gives 0.
        this.visibleThreshold = page_size/3;
    }

    public void setVisibleThreshold(int visibleThreshold){
        this.visibleThreshold = visibleThreshold;
    }

    private void setup(){
        // Calls the superclass directly, because the overridden setOnScrollListener only stores
        // the outside listener.
        super.setOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(scrollListener != null){
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if(loadMoreListener == null){
            return;
        }


        if(isLoading()){
            return;
        }

        if(totalItemCount > previousTotal){
            previousTotal = totalItemCount;
        }

        // Request the next page once the end of the list comes within the threshold
        if(!isLoading() &&  (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && totalItemCount > 0){


            // For the test above with visibleThreshold 5: 20 rows, 8 visible and first visible 7
            // give 12 <= 12 and a request, while first visible 6 gives 12 <= 11 and none. With
            // maxPage 3 and currentPage 1, pages 2 and 3 are requested and then requests stop.
            if(currentPage < maxPage){
                currentPage = currentPage + 1;
                // Set before calling the listener, so any onScroll that arrives before
                // setLoading(false) returns at once.
                loading = true;
                loadMoreListener.onLoadMore(currentPage);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollListener != null){
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    public int getCurrentPage(){
        return currentPage;
    }

    public void setMaxPage(int max){
        maxPage = max;
    }


    /**
     * The next request then asks for index + 1.
     */
    public void setPageIndex(int index){
        currentPage = index;
    }

    public boolean isLoading(){
        return loading;
    }

    public void setLoading(boolean loading){
        this.loading = loading;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public ListAdapter getRealAdapter(){
        ListAdapter adapter = getAdapter();
        // A ListView with headers or footers wraps the given adapter in HeaderViewListAdapter;
        // this returns the adapter that was passed in.
        if(adapter instanceof HeaderViewListAdapter){
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }else {
            return adapter;
        }
    }

    public interface LoadMoreListener{
        /**
         * Receives the page number already incremented.
         */
        public void onLoadMore(int currentPage);
    }
}
