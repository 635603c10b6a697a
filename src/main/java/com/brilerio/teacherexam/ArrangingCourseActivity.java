/*
 * Shows three course tabs in a ViewPager under a PagerSlidingTabStrip, each tab a
 * CourseFramentActivity fragment built with its own "id" argument. The pager and strip are wired
 * only when NetWorkTest reports a usable network; otherwise a toast is shown and the page area
 * stays empty with no adapter. The titles array drives both the tab labels and the page count.
 */
package com.brilerio.teacherexam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerio.util.PagerSlidingTabStrip;

public class ArrangingCourseActivity extends FragmentActivity
{
	private static final String TAG = "ArrangingCourseActivity";
	PagerSlidingTabStrip strip;
	ViewPager pager;
	DisplayMetrics metrics;
	private Button titlebar_back_bt;
	private TextView titlebar_title;
	CourseFramentActivity fragment;
	Bundle bundle;
	private String[] titles = { "一对一系列","协议保过系列","常规班系列"};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("通关课程");
		titlebar_back_bt = (Button) findViewById(R.id.titlebar_back_bt);
		titlebar_back_bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// The network check runs once at creation, so a network that comes back later does not
		// fill the tabs until the activity is recreated.
		if (NetWorkTest.isNetworkAvailable(this))
		{
			init();
		} else
		{
			Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_LONG).show();
		}

	}

	private void init()
	{
		metrics = this.getResources().getDisplayMetrics();
		strip = (PagerSlidingTabStrip) findViewById(R.id.tabPager);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter must be set before setViewPager, because the strip reads the page titles and
		// count from the pager's adapter.
		pager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
		strip.setViewPager(pager);
	}

	/**
	 * Builds one fragment per tab index; the fragment and bundle fields are overwritten on each
	 * call, so they hold only the most recently created page.
	 */
	class MyAdapter extends FragmentPagerAdapter
	{

		String[] _title;

		public MyAdapter(FragmentManager fm, String[] titles)
		{
			super(fm);
			_title = titles;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Position is in range because the count comes from this same array.
			return _title[position];
		}

		@Override
		public int getCount()
		{
			return _title.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			switch (position)
			{
			case 0:
				bundle = new Bundle();
				fragment = new CourseFramentActivity();
				bundle.putInt("id", 535);
				fragment.setArguments(bundle);
				return fragment;
			case 1:
				bundle = new Bundle();
				fragment = new CourseFramentActivity();
				bundle.putInt("id", 536);
				fragment.setArguments(bundle);
				return fragment;
			case 2:
				bundle = new Bundle();
				fragment = new CourseFramentActivity();
				bundle.putInt("id", 537);
				fragment.setArguments(bundle);
				return fragment;
			}
			return null;
		}

	}
}
