package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the EditorsPick guide list ("ARTICLE_ITEM" extra).
 */
public class EditorsPickDetailActivity extends GuideDetailActivity {
}
