/*
 * Subclass that points inserts, updates and deletes at the msg table and publishes its own content
 * URI; everything else is inherited.
 */
package com.school.communication.Utils;

import android.net.Uri;

/**
 * 聊天消息表 msg 的 ContentProvider（建表与读写见 BaseContentProvider）。
 */
public class MsgContentProvider extends BaseContentProvider {
	public static final class MyUsers {
		public static final class User {
			public static final Uri CONTENT_URI = Uri.parse("content://com.school.communication.Utils.MsgContentProvider");
		}
	}

	@Override
	protected String getTable() {
		return "msg";
	}
}
