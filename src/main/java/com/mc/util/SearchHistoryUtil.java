/*
 * Saves and loads a set of search keywords under the key "keylist" in the private "history"
 * preferences. Saving replaces the whole stored set, and getHistory returns null when nothing has
 * been saved yet.
 */
package com.mc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;

public class SearchHistoryUtil {
	private  Context mContext;
	
	public SearchHistoryUtil(Context context)
	{
		mContext = context;
	}
	
	public void saveSearchHistory(HashSet<String> hisSet)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"history", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putStringSet("keylist", hisSet);
		ed.commit();
	}
	
	public HashSet<String> getHistory()
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"history", Context.MODE_PRIVATE);
		return (HashSet<String>) sp.getStringSet("keylist", null);
	}

}
