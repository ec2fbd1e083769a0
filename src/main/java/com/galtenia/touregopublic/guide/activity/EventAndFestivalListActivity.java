/*
 * Guide list screen for events and festivals, supplying GuideListActivity with the events title,
 * no tab, and the category name and ParentCategory id. The left tab runs the normal listing, and
 * the right tab asks for the current location, with this activity passed as the argument.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class EventAndFestivalListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected int getTitleName() {
        return R.string.info_title_events;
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
        return "EventAndFestivals";
    }

    @Override
    protected int getCategoryId() {
        return ParentCategory.EVENT_AND_FESTIVALS.getIntValue();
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
