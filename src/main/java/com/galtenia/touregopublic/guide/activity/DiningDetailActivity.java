package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the Dining guide list ("ARTICLE_ITEM" extra).
 */
public class DiningDetailActivity extends GuideDetailActivity {
}
