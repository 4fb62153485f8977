/*
 * Lazily created singleton that keeps a list of registered activities so that exit can finish all
 * of them in one call. Each registration first drops entries that are already destroyed, so the
 * list does not keep dead screens.
 */
package com.school.communication.Utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天模块的 Activity 栈（单例）：addActivity 登记（并去掉已销毁的），exit 关闭全部已登记的 Activity。
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		// Iterator.remove is used because removing from the list inside a for-each loop would
		// throw ConcurrentModificationException.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
			if (it.next().isDestroyed()) it.remove();
		}
		activityList.add(activity);
	}

	/**
	 * Finishes every registered activity and then empties the list; an activity registered again
	 * afterwards is tracked anew.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
