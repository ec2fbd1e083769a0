/*
 * Specialises the inherited GuideListActivity for sight-seeing with a category name, a title
 * string and the fixed ParentCategory id, and it reports no tab bar. The left tab handler reloads
 * the default list through runNormalCase, while the right one requests the current location with
 * this activity as the target.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class SightSeeingListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getCategoryName() {
        return "Sight-Seeing";
    }

    @Override
    protected int getTitleName() {
        return R.string.home_title_sight_seeing;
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
    protected int getCategoryId() {
        return ParentCategory.SIGHT_SEEING.getIntValue();
    }

}
