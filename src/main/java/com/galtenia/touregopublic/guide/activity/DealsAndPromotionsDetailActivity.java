package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the DealsAndPromotions guide list ("ARTICLE_ITEM" extra).
 */
public class DealsAndPromotionsDetailActivity extends GuideDetailActivity {
}
