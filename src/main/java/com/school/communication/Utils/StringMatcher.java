/*
 * Finds a keyword inside a text, letting a Hangul initial consonant in the keyword stand for any
 * syllable that starts with it. It also turns Chinese text into toneless pinyin or into a sort key
 * through pinyin4j. All methods are static, and only match uses the constant table, through the
 * private helpers.
 */
package com.school.communication.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringMatcher {
		
		private final static char KOREAN_UNICODE_START = 0xAC00;
		private final static char KOREAN_UNICODE_END = 0xD7A3;
		/**
		 * Syllables come in blocks of this many code points, with one block per initial consonant,
		 * in the order of KOREAN_INITIAL.
		 */
		private final static char KOREAN_UNIT = 0x024c;
		private final static char[] KOREAN_INITIAL = { 0x3131, 0x3132, 0x3134,
				0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146,
				0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };

		
		public static boolean match(String value, String keyword) {
			if (value == null || keyword == null || keyword.length() > value.length()) {
				return false;
			}
			
			if (keyword.length() == 0) {
				return true;
			}
			// i counts the keyword characters matched so far and j walks through value. On a
			// mismatch, j moves back by i and then one past the old start, so each start position
			// is tried. Example: value "aab" and keyword "ab". "a" matches, "b" fails at j=1, and
			// j returns to 0 and then 1. Then "ab" matches, i reaches 2, and the result is true.
			int i = 0, j = 0;
			do {
				// A keyword consonant is compared with the syllable's initial; any other pair of
				// characters must be equal.
				if (!isKorean(value.charAt(j)) || !isInitialSound(keyword.charAt(i))) { 
					if (keyword.charAt(i) == value.charAt(j)) {
						i++;
						j++;
					} else {
						if (i > 0) {
							j -= i;
							i = 0;
						}
						j++;
					}
				} else {
					if (keyword.charAt(i) == getInitialSound(value.charAt(j))) {
						i++;
						j++;
					} else {
						if (i > 0) {
							j -= i;
							i = 0;
						}
						j++;
					}
				}
			} while (j < value.length() && i < keyword.length());
			
			boolean flag = false;
			if(i == keyword.length()){
				flag = true;
			}
			return flag;
		}

		
		private static boolean isKorean(char c) {
			return c >= KOREAN_UNICODE_START && c <= KOREAN_UNICODE_END;
		}
		

		private static boolean isInitialSound(char c) {
			boolean flag = false;
			for (char ch : KOREAN_INITIAL) {
				if (c == ch) {
					flag = true;
					break;
				}
			}
			return flag;
		}
		

		private static char getInitialSound(char c) {
			// The syllable's offset divided by the block size gives the index of its initial in
			// the table.
			return KOREAN_INITIAL[(c - KOREAN_UNICODE_START) / KOREAN_UNIT];
		}
		
		
		public static String ChineseToPinYin(String str){
			String pinyin = "";
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();// 转换为普通的汉语拼音（不包含音调）。
			format.setVCharType(HanyuPinyinVCharType.WITH_V);// 用 v 表示 ü
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不包含音调。
			try {
				for (int i = 0; i < str.length(); i++) {
					// Only the first reading of each character is kept; if any lookup throws, the
					// input is returned unchanged.
					pinyin += PinyinHelper.toHanyuPinyinStringArray(
							str.charAt(i), format)[0];
				}
			} catch (Exception e) {
				pinyin = str;
				e.printStackTrace();
			}
			return pinyin;
		}
		
		
		public static String userSort(String str){
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();// 转换为普通的汉语拼音（不包含音调）。
			format.setVCharType(HanyuPinyinVCharType.WITH_V);// 用 v 表示 ü
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不包含音调。
			// The key is the first letter, upper-cased and put in front of the string, so "apple"
			// gives "Aapple". An empty string throws here.
			String str1 = str.substring(0,1);
			if (str1.getBytes().length >= 2) {  //判断是否为汉字 2个字节表示汉字，遇到汉字做特殊处理
				try {   
					String[] pinyins = PinyinHelper
							.toHanyuPinyinStringArray(
									str1.charAt(0), format);
					if (pinyins != null && pinyins.length > 0) {
						str1 = pinyins[0].substring(0, 1);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				} 
			} else {
				if (Character.isUpperCase(str1.charAt(0))) {   //判断是否为大写字母，大写字母做特殊处理
					str1 = (Character.toLowerCase(str1
							.charAt(0)) + "");
				}
			}
			return (str1.toUpperCase() + str);
		}
}
