/*
 * Decimal arithmetic helpers: most methods parse numbers from strings with BigDecimal, compute
 * exactly, then round or truncate and return a double, int, long or string. A malformed number
 * string makes the BigDecimal constructor throw NumberFormatException.
 */
package com.lorletec.ywtx.hx.chat.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SumUtils {
	// 将数字格式化为保留两位小数的字符串
	public static String getBigNum(Object num) {
		// With no rounding mode set the formatter uses HALF_EVEN, so 0.125 gives "0.12" and 3
		// gives "3.00"; the decimal separator follows the default locale, and a non-number
		// argument throws IllegalArgumentException.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(num);
	}

	// 对两个数字相乘取得积
	public static double multiplyT(String one, String two, int dotBehind) {
		BigDecimal oneBig = new BigDecimal(one);
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		// The formatter rounds HALF_EVEN to dotBehind places, e.g. "0.5" times "0.25" is 0.125,
		// which becomes "0.12" and then 0.12 with dotBehind 2.
		nf.setMaximumFractionDigits(dotBehind);
		BigDecimal twoBig = new BigDecimal(two);
		BigDecimal interest = oneBig.multiply(twoBig);
		// Drops grouping commas so the text parses as a double.
		String temp = nf.format(interest);

		if (temp.contains(",")) {
			temp = temp.replaceAll(",", "");
		}

		return Double.parseDouble(temp);
	}

	// 将元转换成分的整数单位
	public static int calFen(String d1) {
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal("100");
		// intValue drops the fraction and wraps on overflow, e.g. "12.345" gives 1234.5 and then
		// 1234.
		return b1.multiply(b2).intValue();
	}

	public static long calGISInfo(double temp) {
		// The double is converted at its shortest decimal value, and longValue then drops the
		// fraction.
		BigDecimal b1 = BigDecimal.valueOf(temp);
		BigDecimal b2 = new BigDecimal("1000000");
		// For example 116.3975 becomes 116397500.
		return b1.multiply(b2).longValue();
	}

	// 将分转换成元
	public static String calYuan(String d1) {
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal("0.01");
		// Double.toString shapes the text, so "100" gives "1.0" and "1000000000" gives "1.0E7".
		return b1.multiply(b2).doubleValue() + "";
	}

	public static String calNeedYouwoMoney(String gameMoney, int type) {
		BigDecimal b1 = new BigDecimal(gameMoney);
		BigDecimal b2 = null;
		// Type 1 scales by a hundredth and type 2 by a tenth, so "250" with type 2 gives "25.0";
		// any other type leaves b2 null and multiply throws NullPointerException.
		if (type == 1) {
			b2 = new BigDecimal("0.01");
		} else if (type == 2) {
			b2 = new BigDecimal("0.1");
		}
		return b1.multiply(b2).doubleValue() + "";
	}

	// 对两个数字相加取得总和
	public static double addT(String one, String two, int dotBehind) {
		BigDecimal oneBig = new BigDecimal(one);
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		nf.setMaximumFractionDigits(dotBehind);
		BigDecimal twoBig = new BigDecimal(two);
		// Rounds HALF_EVEN to dotBehind places as in multiplyT, e.g. "1.005" plus "1.02" is 2.025,
		// which becomes 2.02 with dotBehind 2.
		BigDecimal interest = oneBig.add(twoBig);
		return Double.parseDouble(nf.format(interest).replaceAll(",", "").replaceAll("￥", ""));
	}

	// 两数相减
	public static double subtractT(String one, String two) {
		BigDecimal oneBig = new BigDecimal(one);
		BigDecimal twoBig = new BigDecimal(two);
		BigDecimal tempBig = oneBig.subtract(twoBig);
		// No rounding is applied; the exact difference is converted to the nearest double.
		Double valTemp = tempBig.doubleValue();
		return valTemp;
	}

	// 两数比较得大小
	// 如果one小于two，则返回-1
	// 如果one等于two，则返回0
	// 如果one大于two，则返回1
	public static int compare(String one, String two) {
		BigDecimal oneBig = new BigDecimal(one);
		BigDecimal twoBig = new BigDecimal(two);
		BigDecimal tempBig = oneBig.subtract(twoBig);
		// Scale is ignored because only the sign of the difference is used, so "1.0" and "1.00"
		// compare as 0.
		int valTemp = tempBig.signum();
		int result = -1;
		if (valTemp > 0) {
			result = 1;
		} else if (valTemp == 0) {
			result = 0;
		} else {
			result = -1;
		}

		return result;
	}

	// 两数相除(四舍五入)
	// dotBehind 要保留的小数位
	public static double divideT(String one, String two, int dotBehind) {
		BigDecimal b1 = new BigDecimal(one);
		BigDecimal b2 = new BigDecimal(two);
		// Rounds HALF_UP to dotBehind places, so "2" over "3" with 2 places gives 0.67; a zero
		// divisor throws ArithmeticException.
		return b1.divide(b2, dotBehind, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
