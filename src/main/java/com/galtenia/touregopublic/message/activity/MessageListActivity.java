/*
 * Reuses the guide list for the message category, selected through ParentCategory.MESSAGE's int
 * value, titled with the important-tips label. It returns false for the left button, the tab bar
 * and both footer states.
 */
package com.galtenia.touregopublic.message.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.galtenia.storage.enumType.ParentCategory;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.guide.activity.GuideListActivity;

public class MessageListActivity extends GuideListActivity implements RadioGroup.OnCheckedChangeListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}

	@Override
	protected int getCategoryId()
	{
		return ParentCategory.MESSAGE.getIntValue();
	}

	@Override
	public String getCategoryName() {

		return "Message";
	}

	@Override
	protected int getTitleName()
	{
		return R.string.important_tips;
	}

	@Override
	protected boolean hasLeftButton()
	{
		return false;
	}

	@Override
	protected boolean hasTab() {
		return false;
	}

	@Override
	protected boolean isHomeFooterState()
	{
		return false;
	}

	@Override
	protected boolean isMessageFooterState()
	{
		return false;
	}

	@Override
	protected void onClickLeftTab() {
		// Both tab handlers call runNormalCase, so either tab leads to the same inherited path.
		runNormalCase();
	}

	@Override
	protected void onClickRightTab() {
		runNormalCase();
	}

	@Override
	protected String getLeftTabText() {
		return getString(R.string.info_title_deals);
	}

	@Override
	protected String getRightTabText() {

		return getString(R.string.tab_title_systems);
	}
}
