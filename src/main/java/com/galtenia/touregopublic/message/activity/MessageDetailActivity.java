/*
 * Reuses the guide detail screen for messages, setting its title from the guide-detail format
 * filled with the important-tips label. It also enables the left button and turns off both footer
 * states.
 */
package com.galtenia.touregopublic.message.activity;

import android.os.Bundle;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.guide.activity.GuideDetailActivity;

public class MessageDetailActivity extends GuideDetailActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(String.format(getString(R.string.home_title_guide_detail), getString(R.string.important_tips)));
	}

	@Override
	protected boolean hasLeftButton()
	{
		return true;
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
}
