/*
 * Guide list screen for deals and promotions. It gives GuideListActivity the title resource, turns
 * the tab off, and names the category by string and by ParentCategory id. Left-tab clicks run the
 * normal case, and right-tab clicks request the current location with this activity as the
 * argument.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class DealsAndPromotionsListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected int getTitleName() {
        return R.string.info_title_deals;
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
        return "DealsAndPromotions";
    }

    @Override
    protected int getCategoryId() {
        return ParentCategory.DEALS_AND_PROMOTIONS.getIntValue();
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
