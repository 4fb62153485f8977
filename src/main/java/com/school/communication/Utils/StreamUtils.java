/*
 * Converts between Java integers and little-endian byte arrays, and between strings and bytes in
 * US-ASCII or UTF-16LE. The integer readers take an array and an offset and do no bounds checks,
 * so a short array throws ArrayIndexOutOfBoundsException. String decoding stops at a zero
 * terminator inside the given window. parseString also unpacks a masked, length-prefixed string.
 */
package com.school.communication.Utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节流工具类
 */
public class StreamUtils {
	public static final String CHARSET_ASCII = "US-ASCII";
	public static final String CHARSET_U16LE = "UTF-16LE";

	/**
	 * Low byte first: 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] intToShortBuf(int value) {
		byte[] buf = new byte[2];
		buf[0] = (byte) value;  //取低位，（bytes为默认小端）,虽不能取到高位，但value又转型为byte自动去掉高位
		buf[1] = (byte) (value >> 8); //向右平移8位，取高8位，并转型为byte自动去掉高位
		return buf; //显然value不能大于65535
	}

	public static byte[] intToIntBuf(int value) {
		byte[] buf = new byte[4];
		buf[0] = (byte) value;
		buf[1] = (byte) (value >> 8);
		buf[2] = (byte) (value >> 16);
		buf[3] = (byte) (value >> 24);
		return buf; //显然value不能大于2147483647
	}

	/**
	 * Despite the name, this writes all eight bytes of the long, low byte first.
	 */
	public static byte[] longToIntBuf(long value) {
		byte[] buf = new byte[8];
		buf[0] = (byte) value;
		buf[1] = (byte) (value >> 8);
		buf[2] = (byte) (value >> 16);
		buf[3] = (byte) (value >> 24);
		buf[4] = (byte) (value >> 32);
		buf[5] = (byte) (value >> 40);
		buf[6] = (byte) (value >> 48);
		buf[7] = (byte) (value >> 56);
		return buf;
	}

	/*
	 * arrayOfByte中存放着两个字节，小端，得到正整型
     */
	public static int GetShortByStream(byte[] arrayOfByte, int offset) {
		byte local1 = arrayOfByte[offset++];  //第一个byte表示低8位
		byte local2 = arrayOfByte[offset++];

		// Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend.
		// For example, {0xFF, 0xFF} gives 65535, not -1, and the result is always in 0..65535.
		return (local2 & 0xFF) << 8 & 0xFF00 | local1 & 0xFF;
	}
	
	public static int GetIntByStream(byte[] arrayOfByte, int offset) {
		byte local1 = arrayOfByte[offset++];
		byte local2 = arrayOfByte[offset++];
		byte local3 = arrayOfByte[offset++];
		byte local4 = arrayOfByte[offset++];

		// The result is a signed int, so a top byte of 0x80 or more yields a negative value;
		// {0x01, 0, 0, 0} gives 1.
		return (local4 & 0xFF) << 24 & 0xFF000000 | (local3 & 0xFF) << 16
				& 0xFF0000 | (local2 & 0xFF) << 8 & 0xFF00 | local1 & 0xFF;
	}

	public static long GetlongByStream(byte[] arrayOfByte, int offset) {
		byte local1 = arrayOfByte[offset++];
		byte local2 = arrayOfByte[offset++];
		byte local3 = arrayOfByte[offset++];
		byte local4 = arrayOfByte[offset++];
		byte local5 = arrayOfByte[offset++];
		byte local6 = arrayOfByte[offset++];
		byte local7 = arrayOfByte[offset++];
		byte local8 = arrayOfByte[offset++];

		// Masking with 0xFFL makes the shifts happen in long arithmetic; an int shift by 32 or
		// more would wrap around.
		return (local8 & 0xFFL) << 56 | (local7 & 0xFFL) << 48
				| (local6 & 0xFFL) << 40 | (local5 & 0xFFL) << 32 | (local4 & 0xFFL) << 24
				| (local3 & 0xFFL) << 16 | (local2 & 0xFFL) << 8 | local1 & 0xFFL;
	}

	public static int byteToInt(byte byte1, byte byte2) {
		return (byte2 & 0xff) << 8 | byte1 & 0xff;
	}

	// 注意：offset是字符串的offset
	public static String parseString(byte[] data, int offset, int offsetType) {
		String ss = "";
		byte num3 = data[offset];
		byte num4 = data[offset + 1];
		// The two length bytes are stored bit-inverted, low byte first, so a 3-byte payload is
		// preceded by 0xFC, 0xFF.
		int len = byteToInt((byte) (~num3), (byte) (~num4));

		// The third header byte picks the encoding: 0 means ASCII, anything else means UTF-16LE.
		byte b2 = data[offset + 2];
		// After this, offset points past the payload, so offset - len + i starts at the payload's
		// first byte, three bytes after the header start.
		offset = offset + 3 + len;

		byte[] ss2 = new byte[len];
		for (int i = 0; i < len; i++) {
			// Each payload byte is XORed with the first length byte, as stored, to recover it.
			ss2[i] = (byte) (data[offset - len + i] ^ num3);
		}

		if (b2 == (byte) 0) {
			ss = parseStringByCode(ss2, 0, ss2.length, CHARSET_ASCII); // ASCII 编码
		} else {
			ss = parseStringByCode(ss2, 0, ss2.length, CHARSET_U16LE); //Unicode编码
		}
		return ss;
	}

	/**
	 * 将字节数组转换为字符串
	 *
	 * @param data 数据
	 * @param start 开始位置
	 * @param len 长度
	 * @param charset 字符集
	 * @return String
	 */
	public static String parseStringByCode(byte[] data, int start, int len, String charset) {
		int end;
		// Clamps the window to the array, so a len running past the end reads only the bytes that
		// exist.
		if (data.length < start + len) {
			end = data.length;
		} else {
			end = start + len;
		}
		int index = start;
		boolean ascii = charset.equals(CHARSET_ASCII);
		if (ascii) {
			// ASCII decoding stops at the first zero byte.
			while ((index < end) && (data[index] != 0)) {
				index++;
			}
		}
		//Unicode
		else {
			// UTF-16LE decoding steps in two-byte units from start and stops at an aligned 00 00
			// pair, so 41 00 42 00 00 00 decodes as "AB".
			while ((index < end - 1) && ((data[index] != 0) || (data[(index + 1)] != 0))) {
				index += 2;
			}
		}
		String retStr = null;
		try {
			retStr = new String(data, start, index - start, charset);
		} catch (Exception e) {
			// On an unsupported charset the error is printed and null is returned.
			e.printStackTrace();
		}
		return retStr;
	}

	/**
	 * @param string 需要转换成byte数组的字符串
	 * @param type   需要的byte的类型 Unicode（0）还是ASCII（其他）
	 * @return 该字符串转换成的byte数组
	 */
	public static byte[] string2ByteBuf(String string, int type) {
		byte[] strBuf = null;
		//Unicode 编码
		if (type == 0) {
			// A type of 0 selects UTF-16LE and any other value selects US-ASCII. No terminator or
			// length prefix is added, and characters outside ASCII become '?'.
			try {
				strBuf = string.getBytes(CHARSET_U16LE);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		//ASCII
		else {
			try {
				strBuf = string.getBytes(CHARSET_ASCII);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return strBuf;
	}
}
