package com.school.communication.util;

import com.mc.huangjingcloud.R;

/**
 * 资源工具：按名字取 drawable id（如 "f007" 表情图）。
 */
public class DataUtils {

	/**
	 * 没有这个名字的 drawable 时返回 0。
	 */
	public static int getIdWithResName(String name) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
