/*
 * Formats a byte count as megabytes or kilobytes, rounded up to one decimal, with a whole value
 * shown without ".0".
 */
package com.up366.common.utils;

import java.math.BigDecimal;

public class ByteUtils {

	public static String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// Rounded up to one decimal: 1572864 bytes gives 1.5 and "1.5M". Exactly 1.0 is not above
		// 1, so 1048576 bytes goes to the kilobyte branch and gives "1024K".
		float returnValue = filesize.divide(megabyte, 1, BigDecimal.ROUND_UP).floatValue();
		String re = "";
		if (returnValue > 1) {
			if ((int) returnValue < returnValue)
				re = returnValue + "M";
			else
				re = (int) returnValue + "M";
		} else {
			BigDecimal kilobyte = new BigDecimal(1024);
			returnValue = filesize.divide(kilobyte, 1, BigDecimal.ROUND_UP).floatValue();

			if ((int) returnValue < returnValue)
				re = returnValue + "K";
			else
				re = (int) returnValue + "K";
		}
		return re;
	}

}
