/*
 * Wraps a list adapter in one of three listviewanimations adapters (swing in from the left, fade
 * in, or swing in from the bottom) and installs the wrapper on the list view.
 */
package com.school.communication.Utils;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter;

public class AnimationListView {
	public static void setLeftAdapter(ListView mListView,BaseAdapter adpter){
		AnimationAdapter animAdapter = new SwingLeftInAnimationAdapter(adpter);
		// Each helper links the wrapper to the list view before installing it. The list then draws
		// through the animation layer, while the original adapter still supplies the rows.
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}
	public static void setAlphaAdapter(ListView mListView,BaseAdapter adpter){
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(adpter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}
	public static void setBottomAdapter(ListView mListView,BaseAdapter adpter){
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adpter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}

}
