package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the Shopping guide list ("ARTICLE_ITEM" extra).
 */
public class ShoppingDetailActivity extends GuideDetailActivity {
}
