/*
 * Holiday-specials guide list with the tab bar hidden. Its category id comes from the
 * ParentCategory enum rather than a database lookup by name, so the first request uses that id
 * even before any categories are stored.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class HolidaySpecialListActivity extends GuideListActivity implements
        RadioGroup.OnCheckedChangeListener {

    @Override
    public String getCategoryName() {
        return "HolidaySpecial";
    }
    @Override
    protected int getTitleName() {
        return R.string.info_title_holiday_specials;
    }

    @Override
    protected int getCategoryId() {
        return ParentCategory.HOLIDAY_SPECIAL.getIntValue();
    }

    @Override
    protected boolean hasTab() {
        return false;
    }

    @Override
    protected void onClickLeftTab() {
        runNormalCase();
    }

    @Override
    protected void onClickRightTab() {
        requestCurrentLocation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
