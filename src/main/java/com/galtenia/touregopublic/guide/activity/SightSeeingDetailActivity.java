package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the SightSeeing guide list ("ARTICLE_ITEM" extra).
 */
public class SightSeeingDetailActivity extends GuideDetailActivity {
}
