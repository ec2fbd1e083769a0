/*
 * Adapts the inherited GuideListActivity to the nature-and-wildlife category by supplying its
 * name, its title resource and the fixed ParentCategory id, and it reports no tab bar. A left-tab
 * click reloads the default list through runNormalCase, and a right-tab click requests the current
 * location, passing this activity.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class NatureAndWildlifeListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getCategoryName() {
        return "NatureAndWildlife";
    }

    @Override
    protected int getTitleName() {
        return R.string.info_title_nature;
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
        return ParentCategory.NATURE_AND_WILDLIFE.getIntValue();
    }

}
