package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the Families guide list ("ARTICLE_ITEM" extra).
 */
public class FamiliesDetailActivity extends GuideDetailActivity {
}
