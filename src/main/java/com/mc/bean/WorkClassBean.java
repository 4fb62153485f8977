/*
 * Read-only group entry except for select, the only field with a setter, so list code can toggle
 * it without touching id, name, color or count.
 */
package com.mc.bean;

/**
 * 事件分组（groups 项）。
 */
public class WorkClassBean {
	private int id;
	private String name;
	private String color;
	private int count;
	private boolean select;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public int getCount() {
		return count;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
