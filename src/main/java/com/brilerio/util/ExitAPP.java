/*
 * A single shared registry of activities, created on first use; activities register themselves in
 * onCreate, and the list is only ever added to here.
 */
package com.brilerio.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class ExitAPP {

	private static ExitAPP instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitAPP() {
	}

	public static synchronized ExitAPP getInstance() {
		if (instance == null) {
			instance = new ExitAPP();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
