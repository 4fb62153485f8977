/*
 * Bundles a user index, a group index and a page index for a paged request. All three are plain
 * ints with no range check.
 */
package com.school.communication.Bean;

public class MoreMasBean {
	int userIdx; // idx
	int groupIdx; // 对方的idx
	int pagesIdx;

	public int getUserIdx() {
		return userIdx;
	}

	public void setUserIdx(int userIdx) {
		this.userIdx = userIdx;
	}

	public int getGroupIdx() {
		return groupIdx;
	}

	public void setGroupIdx(int groupIdx) {
		this.groupIdx = groupIdx;
	}

	public int getPagesIdx() {
		return pagesIdx;
	}

	public void setPagesIdx(int pagesIdx) {
		this.pagesIdx = pagesIdx;
	}

}
