/*
 * Contract for list rows whose clickability can be queried and changed.
 */
package com.mc.utils.UITable;

public interface IListItem {
	boolean isClickable();
	void setClickable(boolean clickable);
}
