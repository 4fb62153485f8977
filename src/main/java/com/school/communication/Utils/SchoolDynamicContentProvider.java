/*
 * Subclass that directs inserts, updates and deletes at the schooldynamic table under its own URI,
 * while sharing the parent's database helper and raw-SQL query.
 */
package com.school.communication.Utils;

import android.net.Uri;

/**
 * 校信资讯表 schooldynamic 的 ContentProvider（建表与读写见 BaseContentProvider）。
 */
public class SchoolDynamicContentProvider extends BaseContentProvider {
	public static final class MyUsers {
		public static final class User {
			public static final Uri CONTENT_URI = Uri.parse("content://com.school.communication.Utils.SchoolDynamicContentProvider");
		}
	}

	@Override
	protected String getTable() {
		return "schooldynamic";
	}
}
