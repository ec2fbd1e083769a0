/*
 * Sets up the inherited GuideListActivity for shopping: it supplies the category name, the title
 * and the fixed ParentCategory id, and it reports no tab bar. The left tab reruns runNormalCase,
 * and the right tab requests the current location for this activity.
 */
package com.galtenia.touregopublic.guide.activity;

import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class ShoppingListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {



    @Override
    public String getCategoryName() {
        return "Shopping";
    }

    @Override
    protected int getTitleName() {
        return R.string.home_title_shopping;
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
        return ParentCategory.SHOPPING.getIntValue();
    }

}
