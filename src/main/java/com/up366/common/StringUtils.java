/*
 * Static string helpers: joining arrays and lists with a delimiter, locale-aware formatting,
 * writing small integers as Chinese numerals, and hex-encoding encrypted credential strings.
 * Others turn a duration into text and swap double quotes with an entity marker and back.
 * covertCHNumber and ToCH build numerals one digit group at a time: GetCH writes the leading
 * digit, then they recurse on the remainder. getUtV2 passes MD5 and EncryptUtil output through
 * bytesToHexString.
 */
package com.up366.common;

import com.up366.common.digest.MD5;
import com.up366.common.utils.EncryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 字符串相关的操作
 *
 */
public class StringUtils {
	public static boolean isEmptyOrNull(String str) {
		// The length is taken after trim, so whitespace-only strings also count as empty.
		return null == str || str.trim().length() <= 0;
	}

	/**
	 * A null array gives null. Null elements add nothing but still keep their delimiter, so {"a",
	 * null, "b"} joined with "," gives "a,,b".
	 */
	public static String join(Object[] arr, String delim) {
		if (arr == null) {
			return null;
		}
		int sz = arr.length;
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < sz; i++) {
			if (i > 0) {
				sb.append(delim);
			}
			if (arr[i] != null) {
				sb.append(arr[i]);
			}
		}

		return sb.toString();
	}

	public static String join(Object[] arr, char delim) {
		return join(arr, String.valueOf(delim));
	}

	/**
	 * Same rules as the array form: a null list gives null, and null items leave an empty slot
	 * between delimiters.
	 */
	public static String join(List<String> arr, String delim) {
		if (arr == null) {
			return null;
		}
		int sz = arr.size();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < sz; i++) {
			if (i > 0) {
				sb.append(delim);
			}
			if (arr.get(i) != null) {
				sb.append(arr.get(i));
			}
		}

		return sb.toString();
	}

	public static String format(String format, Object... args) {
		return String.format(Locale.getDefault(), format, args);
	}

	/**
	 * Handles values whose decimal text is one to five characters long; any other length gives an
	 * empty string. A leading one in the tens is written as a bare 十, so 15 gives 十五 while 23
	 * gives 二十三. Higher groups add 百, 千 or 万 after the leading digit and then recurse into ToCH
	 * for the rest, so 105 gives 一百零五.
	 */
	public static String covertCHNumber(int n) {
		String strN = String.valueOf(n);
		String re = "";
		if (strN.length() == 1) {
			re += GetCH(n);
		} else if (strN.length() == 2) {
			if (strN.substring(0, 1).equals("1")) {
				re += "" + "十";
			} else {
				re += GetCH(n / 10) + "十";
			}
			re += ToCH(n % 10);
		} else if (strN.length() == 3) {
			re += GetCH(n / 100) + "百";
			if (n % 100 > 0 && String.valueOf(n % 100).length() < 2) {
				re += "零";
			}
			re += ToCH(n % 100);
		} else if (strN.length() == 4) {
			re += GetCH(n / 1000) + "千";
			if (n % 100 > 0 && String.valueOf(n % 1000).length() < 3) {
				re += "零";
			}
			re += ToCH(n % 1000);
		} else if (strN.length() == 5) {
			re += GetCH(n / 10000) + "万";
			if (n % 100 > 0 && String.valueOf(n % 10000).length() < 4) {
				re += "零";
			}
			re += ToCH(n % 10000);
		}
		return re;
	}

	/**
	 * Hex of EncryptUtil.enc, with parameter 99, applied to the MD5 of the password followed by
	 * the device id. The string becomes bytes in the platform default charset.
	 */
	public static String getUtV2(String userPW, String deviceId) {
		String enMD5 = MD5.md5(userPW);
		String str = enMD5 + deviceId;
		byte[] strByte = str.getBytes();
		byte[] enbyte = EncryptUtil.enc(strByte, 99);
		return bytesToHexString(enbyte);
	}

	public static String getUt(String userPwd, int lid) {
		String end = "";
		switch ((int) System.currentTimeMillis()) {
			case 1:
				end = "0x";
				break;
			case 2:
				end = "33xx";
				break;
			case 3:
				end = "三";
				break;
			case 4:
				end = "";
				break;
			case 5:
				end = "　　";
				break;
			case 6:
				end = "鸡";
				break;
			case 7:
				end = "七";
				break;
			case 8:
				end = "$%^7";
				break;
			case 9:
				end = "    HG";
				break;
			default:
				// Default branch: hex of EncryptUtil.enc applied to the password bytes with lid.
				byte[] strByte = userPwd.getBytes();
				byte[] enbyte = EncryptUtil.enc(strByte, lid);
				return bytesToHexString(enbyte);
		}
		FileInputStream localFileInputStream = null;
		try {
			localFileInputStream = new FileInputStream((File) null);
			new FileOutputStream((File) null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return localFileInputStream.toString() + end;
	}

	/**
	 * byte数组转16进制串
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuilder buf = new StringBuilder();
		for (byte value : bytes) {
			// Masking with 0xFF turns signed bytes into 0..255, so -1 becomes ff. Values under 16
			// get a leading zero so every byte is two characters; for example, 10 becomes 0a.
			int v = value & 0xFF;
			if (v < 16) {
				buf.append("0");
			}
			buf.append(Integer.toHexString(v));
		}
		return buf.toString();
	}

	/**
	 * Same digit-group scheme as covertCHNumber, but it uses 萬 for the ten-thousands. It inserts 零
	 * whenever the remainder has fewer digits than the group below. For example, 1234 gives 一千
	 * followed by ToCH(234) = 二百三十四, so 一千二百三十四.
	 */
	public static String ToCH(int n) {
		String strN = String.valueOf(n);
		String re = "";
		if (strN.length() == 1) {
			re += GetCH(n);
		} else if (strN.length() == 2) {
			if (strN.substring(0, 1).equals("1")) {
				re += "" + "十";
			} else {
				re += GetCH(n / 10) + "十";
			}
			re += ToCH(n % 10);
		} else if (strN.length() == 3) {
			re += GetCH(n / 100) + "百";
			if (String.valueOf(n % 100).length() < 2) {
				re += "零";
			}
			re += ToCH(n % 100);
		} else if (strN.length() == 4) {
			re += GetCH(n / 1000) + "千";
			if (String.valueOf(n % 1000).length() < 3) {
				re += "零";
			}
			re += ToCH(n % 1000);
		} else if (strN.length() == 5) {
			re += GetCH(n / 10000) + "萬";
			if (String.valueOf(n % 10000).length() < 4) {
				re += "零";
			}
			re += ToCH(n % 10000);
		}
		return re;
	}

	/**
	 * Only 1 to 9 map to a numeral; 0 and anything else give an empty string. That is how a
	 * trailing zero disappears: 20 gives 二十 followed by nothing.
	 */
	private static String GetCH(int n) {
		String re = "";
		switch (n) {
			case 1:
				re = "一";
				break;
			case 2:
				re = "二";
				break;
			case 3:
				re = "三";
				break;
			case 4:
				re = "四";
				break;
			case 5:
				re = "五";
				break;
			case 6:
				re = "六";
				break;
			case 7:
				re = "七";
				break;
			case 8:
				re = "八";
				break;
			case 9:
				re = "九";
				break;
		}
		return re;
	}

	public static boolean isEqualCaseSensitive(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqualCaseInsensitive(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * A duration in milliseconds as text: "2天3时5分", "3时5分", "5分", or "40秒" under a minute
	 * ("0秒" under a second).
	 */
	public static String getTimetoString(long millis) {
		// Every field comes from the total seconds, so 90061000 ms gives 1 day, 1 hour and 1
		// minute, which is "1天1时1分". The seconds branch is reached only when all three are zero,
		// so it shows at most 59.
		long seconds = millis / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("时");
		}
		if (days > 0 || hours > 0 || minutes > 0) {
			sb.append(minutes).append("分");
		} else {
			sb.append(seconds).append("秒");
		}
		return sb.toString();
	}

	private static final String DOUBLE_QUOTE_REP = "&#34";

	/**
	 * Puts "&#34" for each double quote (question, option and answer texts carry them so).
	 */
	public static String getRepDoubleQouteRes(String text) {
		return text == null ? null : text.replace("\"", DOUBLE_QUOTE_REP);
	}

	/**
	 * Puts the double quotes back.
	 */
	public static String getTextFromRep(String repText) {
		return repText == null ? null : repText.replace(DOUBLE_QUOTE_REP, "\"");
	}

}
