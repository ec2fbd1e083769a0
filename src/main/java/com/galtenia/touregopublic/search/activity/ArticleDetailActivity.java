/*
 * Reuses the guide detail screen for a search result article, changing only the title after the
 * parent's onCreate has run.
 */
package com.galtenia.touregopublic.search.activity;

import android.os.Bundle;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.guide.activity.GuideDetailActivity;

public class ArticleDetailActivity extends GuideDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search_result_detail_title);
    }
}
