package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the EventAndFestival guide list ("ARTICLE_ITEM" extra).
 */
public class EventAndFestivalDetailActivity extends GuideDetailActivity {
}
