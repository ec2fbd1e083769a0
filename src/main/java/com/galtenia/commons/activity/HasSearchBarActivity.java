/*
 * Base activity that shows a search bar and no left button, and routes the search view's close,
 * submit and text-change events to hooks that subclasses override. The listeners are registered in
 * onCreate right after super.onCreate returns, since that is where the inherited searchBar field
 * is first used. Each listener passes its hook's return value straight back to the search view.
 */
package com.galtenia.commons.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;

import com.galtenia.apps.activity.BaseFragmentActivity;

/**
 * Will show header bar with a search bar and no left button
 */
public abstract class HasSearchBarActivity extends BaseFragmentActivity {

    private View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private SearchView.OnCloseListener searchClose = new SearchView.OnCloseListener() {

        @Override
        public boolean onClose() {
            return onSearchBarClose();
        }
    };

    private SearchView.OnQueryTextListener searchQuery = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return onQueryTextSearchSubmit(query);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return onQueryTextSearchChange(newText);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchBar.setOnCloseListener(searchClose);
        searchBar.setOnQueryTextListener(searchQuery);
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasSearchBar() {
        return true;
    }

    /**
     * Subclasses must handle submission; returning true marks the query as handled, while false
     * lets the search view do its default submit action.
     */
    protected abstract boolean onQueryTextSearchSubmit(String query);

    /**
     * Both defaults return false, so the search view keeps its own text-change and close behaviour
     * unless a subclass overrides them.
     */
    protected boolean onQueryTextSearchChange(String query) { return false; }

    protected boolean onSearchBarClose() {return false;}
}
