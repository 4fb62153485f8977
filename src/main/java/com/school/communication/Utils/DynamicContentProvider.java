/*
 * Provider for the dynamic table. It changes only the table name and the URI constant, and
 * inherits the shared database and all read and write logic.
 */
package com.school.communication.Utils;

import android.net.Uri;

/**
 * 班级动态表 dynamic 的 ContentProvider（建表与读写见 BaseContentProvider）。
 */
public class DynamicContentProvider extends BaseContentProvider {
	public static final class MyUsers {
		public static final class User {
			public static final Uri CONTENT_URI = Uri.parse("content://com.school.communication.Utils.DynamicContentProvider");
		}
	}

	@Override
	protected String getTable() {
		return "dynamic";
	}
}
