/*
 * Formats a double with at most three fraction digits and no required integer digit.
 */
package app.network;

import java.text.DecimalFormat;

public class NumberUtil {
	
	
	/**
	 * 格式化数字
	 */
	public static String formatNumber(double number) {
		// Because the pattern requires no integer digit, 0.5 formats as ".5" and 1.23456 as
		// "1.235".
		DecimalFormat format = new DecimalFormat(".###");
		String fn = format.format(number);
		if(".0".equals(fn)){
			return "0";
		}
		return fn;
	}
	
}
