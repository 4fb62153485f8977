/*
 * icon holds a drawable resource id that EmergencyAdapter passes to setImageResource; select
 * decides whether the check icon shows.
 */
package com.mc.bean;

/**
 * 紧急程度选项：标题、旗帜图标及是否选中。
 */
public class EmergencyBean {
	private int icon;
	private String title;
	private boolean select;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
