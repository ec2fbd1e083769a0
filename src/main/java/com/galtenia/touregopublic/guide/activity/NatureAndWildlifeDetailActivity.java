package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the NatureAndWildlife guide list ("ARTICLE_ITEM" extra).
 */
public class NatureAndWildlifeDetailActivity extends GuideDetailActivity {
}
