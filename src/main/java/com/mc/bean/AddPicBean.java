/*
 * Holds one picture slot: a Bitmap, an int id and a flag for whether its delete button is shown,
 * with plain getters and setters and no checks.
 */
package com.mc.bean;

import android.graphics.Bitmap;

public class AddPicBean {
	private Bitmap btm;
	private boolean hasdel;//是否显示删除按钮
	public Bitmap getBtm() {
		return btm;
	}
	public void setBtm(Bitmap btm) {
		this.btm = btm;
	}

	private int id;
	
	public boolean isHasDel() {
		return hasdel;
	}
	public void setHasDel(boolean hasdel) {
		this.hasdel = hasdel;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
