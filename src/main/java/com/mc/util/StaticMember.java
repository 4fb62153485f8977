/*
 * Collects shared constants: the log tag, picture-source codes, chat message codes, and tables of
 * colour strings and drawable or colour resources.
 */
package com.mc.util;

import com.mc.huangjingcloud.R;

/**
 * 静态变量，静态函数   不能改变的变量，函数
 *
 */
public class StaticMember {
	public static final String TAG = "mclog";

	public static final int DEFAULT_SIZE = 6;
	public final static int GET_PIC_FROM_CAMERA = 10;
	public final static int GET_PIC_FROM_ALBUM = 11;
	public final static int GET_PIC_FROM_CUT = 12;
	public final static int COMMONREPLY = 16;
	
	// 聊天消息来源类型
	public static int chat_my = 0;
	/**
	 * These chat codes are not final, so any class could reassign them while the app runs.
	 */
	public static int chat_other = 1;
	public static int chat_system = 2;
	public static int chat_add = 3;

//	内容类型 
//		1	图片    
//		2	语音    
//		0	文字    
	public static int chat_img = 1;
	public static int chat_txt = 0;
	public static int chat_voice = 2;
	
	//颜色
	public static String[] RGBColor = {"rgb(255,198,0)",
	            						  "rgb(241,135,33)",
		                                 "rgb(236,10,10)",
			                             "rgb(157,218,106)",
				                         "rgb(91,185,91)",
				                         "rgb(32,145,32)",
				                         "rgb(108,174,206)",
				                         "rgb(0,176,255)",
					                     "rgb(29,139,223)",
					                     "rgb(23,106,169)",
					                     "rgb(162,144,240)",
					                     "rgb(186,75,250)",
					                     "rgb(255,7,246)",
					                     "rgb(166,147,124)",
					                     "rgb(67,67,67)"};
	
	
	/**
	 * Index i here is the drawable for RGBColor[i], fifteen pairs in all. The extra entry at index
	 * 15, circle_bg3_gray, is what StrUtil.getColorPic returns for an empty or unknown colour, so
	 * both arrays must keep this order and length.
	 */
	public static int[] ColorPic = {R.drawable.color1,R.drawable.color2,
										 R.drawable.color3,R.drawable.color4,
										 R.drawable.color5,R.drawable.color6,
										 R.drawable.color7,R.drawable.color8,
										 R.drawable.color9,R.drawable.color10,
										 R.drawable.color11,R.drawable.color12,
										 R.drawable.color13,R.drawable.color14,
										 R.drawable.color15,R.drawable.circle_bg3_gray};
	
	
	/**
	 * Seven drawables; emergencyColor below also has seven entries.
	 */
	public static int[] emergencyPic = {R.drawable.qizi1, R.drawable.qizi2,
					 					R.drawable.qizi3, R.drawable.qizi4,
					 					R.drawable.qizi5, R.drawable.qizi6,
					 					R.drawable.qizi7};
	
	public static int[] emergencyColor = {R.color.qizi1, R.color.qizi2,
										  R.color.qizi3, R.color.qizi4,
										  R.color.qizi5, R.color.qizi6,
										  R.color.qizi7};
	
	
}
