/*
 * Supplies a pager with one GuideFragment per guide raw resource, three pages in all.
 */
package com.elmeren.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmeren.R;
import com.elmeren.ui.fragments.GuideFragment;

public class GuideAdapter extends FragmentPagerAdapter
{
	private final int[] guide = {R.raw.guide_1, R.raw.guide_2, R.raw.guide_3};

	public GuideAdapter (FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem (int position)
	{
		// Since getCount equals the array length, position % guide.length is the position itself:
		// page 2 gets guide_3.
		return GuideFragment.newInstance(guide[position
				% guide.length], position);
	}

	@Override
	public int getCount ()
	{
		return guide.length;
	}
}
