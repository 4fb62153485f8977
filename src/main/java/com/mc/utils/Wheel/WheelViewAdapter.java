package com.mc.utils.Wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Register an observer that is called when changes occur in the data used by the adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
    /**
     * Constructs view for wheel item.
     * @param index the views' index.
     * @param cachedView the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to.
     * @return the wheel item view.
     */
	View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Constructs an empty view that can be used to fill the space before/after elements.
     * @param cachedView the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to.
     * @return an empty view.
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Gets items count.
	 * @return count of items in the adapter.
	 */
	int getItemsCount();
}
