/*
 * Supplies a new fragment for each tab position of the main screen's pager. FragmentPagerAdapter
 * calls getItem only when a page's fragment is not already in the manager. getCount's 3 keeps
 * indexes within 0 to 2.
 */
package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garlelin.AlarmHome;
import com.garlelin.StopwatchFrag;
import com.garlelin.WeatherFrag;

/**
 * The main screen's pages, in tab order: alarm, stopwatch, weather.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new AlarmHome();
		case 1:
			return new StopwatchFrag();
		case 2:
			return new WeatherFrag();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
