package com.galtenia.touregopublic.guide.activity;

/**
 * Detail of one article from the HolidaySpecial guide list ("ARTICLE_ITEM" extra).
 */
public class HolidaySpecialDetailActivity extends GuideDetailActivity {
}
