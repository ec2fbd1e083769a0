package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the Culture guide list ("ARTICLE_ITEM" extra).
 */
public class CultureDetailActivity extends GuideDetailActivity {
}
