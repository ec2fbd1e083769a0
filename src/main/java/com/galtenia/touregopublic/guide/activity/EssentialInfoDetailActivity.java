package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the EssentialInfo guide list ("ARTICLE_ITEM" extra).
 */
public class EssentialInfoDetailActivity extends GuideDetailActivity {
}
