/*
 * Validates text input (password, e-mail, mobile number, account), formats and sums file sizes,
 * and maps a colour string to a drawable through the tables in StaticMember. Every method is
 * static and keeps no state.
 */
package com.mc.util;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {
	private static final int MIN_PASSWORD_LENGTH = 6;
	private static final int MAX_PASSWORD_LENGTH = 20;
	
	/**
	 * 工具类; 文本格式验证; 包括:密码、Email、电话号码、汉字
	 */
	
	/**
	 * 解码任何含有UTF8编码的字符串
	 */

	public static String decodeUTF8(String str) {
		str = str.replaceAll("%", "");
		return decodeUrl(str, "utf-8");
	}

	/**
	 * Returns "" for a null input or an unknown charset name; a malformed escape such as "%zz"
	 * still throws IllegalArgumentException from URLDecoder.
	 */
	public static String decodeUrl(String enc, String code) {
		String value = "";
		try {
			if (null != enc) {
				value = URLDecoder.decode(enc, code);
			}
		} catch (UnsupportedEncodingException e) {

		}
		return value;
	}

	/**
	 * 密码验证(6-20位)
	 */

	public static boolean isValidPassword(String password) {
		if (password == null || "".equals(password)) {
			return false;
		}
		if (password.length() < MIN_PASSWORD_LENGTH
				|| password.length() > MAX_PASSWORD_LENGTH) {
			return false;
		}
		boolean flag = true;
		int length = password.length();
		for (int i = 0; i < length; i++) {
			char ch = password.charAt(i);
			// Every character must be printable ASCII, space through tilde, so "pass word" (9
			// chars) passes while any Chinese character fails.
			if (!(ch >= 0x20 && ch <= 0x7e)) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 邮件格式验证
	 */
	public static boolean isEmailAddressLegal(String val) {
		return val.matches("[\\w[._]]+@([\\w]+\\.){1,2}[\\w]+");
	}

	/**
	 * 验证手机号码
	 */
	public static Boolean isMobileNo(String mobiles) {
		Boolean flag = false;
		try {
			Pattern p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$");
			// matcher throws on a null number; the catch below turns that into false.
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/** 
	 * 验证帐号是否合法 
	 */  
	public static byte isValidAccount(String account) { 
	byte result = 0x00; 
	String chinese = "[\u0391-\uFFE5]"; 
	String expr = "^[A-Za-z0-9_]+$"; 
	// Returns 0x00 when valid, 0x01 when the length is outside 4–16, and 0x02 at the first
	// character that is neither in the chinese range nor a letter, digit or underscore: "ab" gives
	// 0x01, "ab-cd" gives 0x02.
	if (account.length() < 4 || account.length() > 16) { 
	result = 0x01; 
	} else { 
	for (int i = 0; i < account.length(); i++) { 
	String temp = account.substring(i, i + 1); 
	if (!temp.matches(chinese) && !temp.matches(expr)) { 
	result = 0x02; 
	break; 
	} 
	} 
	} 
	return result; 
	}

	/**
	 * 格式化文件大小为合适单位的大小(1024)
	 * 
	 * @param fileS
	 * @return String
	 * */
	public static String FormetFileSize(long fileS) {

		String fileSizeString = "0.0M";
		DecimalFormat df = new DecimalFormat("#0.0");

		// Units step by 1024 with one decimal: 1536 becomes "1.5K", 1048576 becomes "1.0M", and a
		// negative size falls into this branch, e.g. "-5.0B".
		if (fileS < 1024) { // < 1KB
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			// < 1MB
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			// < 1GB
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
	
	/**
     *
     * 递归求取目录文件总大小
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }
    
    
	/*
	 * 判断字符串是否全部为数字
	 */

	public static boolean isNumeric(String str) {
		// "*" also matches the empty string, so "" counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}


	public static String getDate(String str)
	{
		SimpleDateFormat sFormatter = new SimpleDateFormat("yyyy-mm-dd");
		Date date = null;
		try {
			date = sFormatter.parse(str);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		String time = sFormatter.format(date);
		return time;
		
	}

	public static int getColorPic(String color)
	{
		int pic = 0;
		if(TextUtils.isEmpty(color)){
			return StaticMember.ColorPic[15];
		}else{
			
			// Whitespace is removed first, so "rgb(255, 198, 0)" matches RGBColor[0]. Each miss
			// sets the fallback and a match breaks out of the loop, so an unknown colour ends on
			// ColorPic[15].
			String s = color.replaceAll("\\s*", "");
			for(int i=0; i<StaticMember.RGBColor.length; i++)
			{
				if(StaticMember.RGBColor[i].equals(s))
				{
					pic = StaticMember.ColorPic[i];
					break;
				}
				else
				{
					pic = StaticMember.ColorPic[15];
				}
				
			}
			
		}

		return pic;
	}

	
}
