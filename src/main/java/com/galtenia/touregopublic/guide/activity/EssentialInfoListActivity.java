/*
 * Guide list screen for essential information. It supplies the home screen's essential-information
 * title, disables the tab, and provides the category name and its ParentCategory id. Clicking the
 * left tab runs the normal case, and clicking the right tab requests the current location, passing
 * this activity.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class EssentialInfoListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected int getTitleName() {
        return R.string.home_title_essential_information;
    }


    @Override
    protected boolean hasTab() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getCategoryName() {
        return "Essential";
    }

    @Override
    protected int getCategoryId() {
        return ParentCategory.ESSENTIAL_INFORMATION.getIntValue();
    }


    @Override
    protected void onClickLeftTab() {
        runNormalCase();
    }

    @Override
    protected void onClickRightTab() {
        requestCurrentLocation(this);
    }
}
