/*
 * Guide list screen for eating and drinking. Unlike its sibling screens, it keeps the category id
 * in a field that getCategoryId reads. Tab handling matches the other guide lists: left runs the
 * normal case, and right requests the current location.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;

public class DiningListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Kept mutable so the category seen by getCategoryId can change at run time; onCreate and
     * onBackPressed both reset it to eat-and-drink.
     */
    private int categoryId = ParentCategory.EAT_AND_DRINK.getIntValue();
    /**
     * Starts false; while it is true, a back press restores the tab group.
     */
    private boolean shouldReshowSegment = false;

    @Override
    protected int getTitleName() {
        return R.string.info_title_eat_and_drink;
    }


    @Override
    protected boolean hasTab() {
        return false;
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = ParentCategory.EAT_AND_DRINK.getIntValue();
    }

    @Override
    public String getCategoryName() {
        return "EatAndDrink";
    }

    @Override
    protected int getCategoryId() {
        return this.categoryId;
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
    public void onBackPressed() {
        // The base back handling runs first, and the segment is restored only after it returns.
        super.onBackPressed();
        if (shouldReshowSegment) {
            categoryId = ParentCategory.EAT_AND_DRINK.getIntValue();
            // Visibility and alpha are both reset, so the group is shown fully opaque again.
            findViewById(R.id.tab_group).setVisibility(View.VISIBLE);
            findViewById(R.id.tab_group).setAlpha(1f);
            // Flipping the flag back to false means each time it is set, the restore happens only
            // once.
            shouldReshowSegment = !shouldReshowSegment;
        }
    }
}
