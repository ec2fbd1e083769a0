package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the MustSee guide list ("ARTICLE_ITEM" extra).
 */
public class MustSeeDetailActivity extends GuideDetailActivity {
}
