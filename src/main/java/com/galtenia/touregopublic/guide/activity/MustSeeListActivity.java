/*
 * Configures the inherited GuideListActivity for the must-see category with a category name, a
 * title string and the fixed ParentCategory id, and it reports no tab bar. The left tab handler
 * reloads the default list through runNormalCase, and the right one asks for the current location
 * with this activity as the receiver.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class MustSeeListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getCategoryName() {
        return "MustSee";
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
        return ParentCategory.MUST_SEE.getIntValue();
    }

}
