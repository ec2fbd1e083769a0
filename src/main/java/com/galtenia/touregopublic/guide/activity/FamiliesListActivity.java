/*
 * Guide list screen for families, providing the title, the choice of no tab, and the category name
 * and ParentCategory id. The left tab triggers the normal listing, and the right tab requests the
 * current location, handing over this activity.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class FamiliesListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected int getTitleName() {
        return R.string.info_title_families;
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
        return "Families";
    }

    @Override
    protected int getCategoryId() {
        return ParentCategory.FAMILIES.getIntValue();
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
