/*
 * Holder for a class post's parsed content: a text and four image fields, with getters only. The
 * fields can be filled only from inside the package or by reflection.
 */
package com.school.communication.Bean;

/**
 * 班级动态详情里 content 字段的 JSON：{"text":..., "image1".."image4":...}，由 Gson 填充。
 */
public class ClassTrendertailsContentBean {
	String text;
	String image1;
	String image2;
	String image3;
	String image4;

	public String getText() {
		return text;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getImage4() {
		return image4;
	}
}
