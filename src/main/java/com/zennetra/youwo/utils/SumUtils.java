/*
 * Decimal arithmetic helpers for money amounts and coordinates. Each method parses its string
 * operands as BigDecimal so the arithmetic is exact, then rounds, truncates or converts the result
 * to double, int, long or text; input that cannot be parsed throws NumberFormatException.
 */
package com.zennetra.youwo.utils;

import android.text.TextUtils;

import com.zennetra.youwo.manager.PhpParamsManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class SumUtils {

    public static String getBigNum(Object number) {

        // Always prints two decimals in the default locale, e.g. 5 gives "5.00"; the argument must
        // be a Number or DecimalFormat throws IllegalArgumentException.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }

    public static double multiplyT(String s1, String s2, int bb) {
        BigDecimal b = new BigDecimal(s1);
        // The US locale keeps "." as the decimal mark so parseDouble can read the text, and bb
        // caps the fraction digits, e.g. "3.14159" times "2" with bb 2 gives 6.28318, formatted
        // "6.28".
        NumberFormat formatt = NumberFormat.getNumberInstance(Locale.US);
        formatt.setMaximumFractionDigits(bb);
        BigDecimal ssize = new BigDecimal(s2);
        BigDecimal interest = b.multiply(ssize);
        // Drops the grouping commas so the text parses as a double, e.g. "1,234.5" becomes
        // "1234.5".
        String temp = formatt.format(interest);
        if (temp.contains(",")) {
            temp = temp.replaceAll(",", "");
        }
        return Double.parseDouble(temp);
    }

    /**
     * 元转换为分
     */
    public static int calFen(String yeuan) {
        BigDecimal one = new BigDecimal(yeuan);
        BigDecimal point = new BigDecimal("100");

        // intValue drops the fraction, so "12.345" becomes 1234.5 and then 1234.
        return one.multiply(point).intValue();
    }

    public static long calGISInfo(double value) {
        BigDecimal one = BigDecimal.valueOf(value);
        BigDecimal point = new BigDecimal("1000000");

        // Scales degrees to millionths, e.g. 116.397128 becomes 116397128; any further digits are
        // truncated.
        return one.multiply(point).longValue();
    }

    /**
     * 分转换为元
     */
    public static String calYuan(String fen) {
        BigDecimal one = new BigDecimal(fen);
        BigDecimal point = new BigDecimal("0.01");

        // "1234" gives "12.34"; whole results keep one decimal, so "100" gives "1.0".
        return "" + one.multiply(point).doubleValue();
    }

    public static String calNeedYouwoMoney(String needRmb, int whatMoney) {
        BigDecimal one = new BigDecimal(needRmb);
        BigDecimal point = null;
        // Code 1 scales by 0.01 and code 2 by 0.1, e.g. "250" with code 2 gives "25.0".
        if (whatMoney == 1) {
            point = new BigDecimal("0.01");
        } else if (whatMoney == 2) {
            point = new BigDecimal("0.1");
        }

        return "" + one.multiply(point).doubleValue();
    }

    public static double addT(String s1, String s2, int bb) {
        BigDecimal b = new BigDecimal(s1);

        NumberFormat formatt = NumberFormat.getNumberInstance(Locale.US);
        formatt.setMaximumFractionDigits(bb);

        BigDecimal ssize = new BigDecimal(s2);
        BigDecimal interest = b.add(ssize);
        // Rounds like multiplyT, then strips grouping commas and any "￥" before parsing.
        return Double.parseDouble(formatt.format(interest).replaceAll(",", "").replaceAll("￥", ""));
    }

    public static double subtractT(String s1, String s2) {
        BigDecimal b = new BigDecimal(s1);

        BigDecimal ssize = new BigDecimal(s2);
        BigDecimal interest = b.subtract(ssize);

        Double valTemp = interest.doubleValue();
        return valTemp;
    }

    public static int compare(String s1, String s2) {
        BigDecimal b = new BigDecimal(s1);

        BigDecimal ssize = new BigDecimal(s2);
        BigDecimal interest = b.subtract(ssize);

        // The sign of the difference ignores scale, so "1.0" and "1.00" compare as 0.
        int valTemp = interest.signum();
        int result;
        if (valTemp > 0) {
            result = 1;
        } else if (valTemp == 0) {
            result = 0;
        } else {
            result = -1;
        }
        return result;
    }

    public static int calDiamond(String money) {
        String rateStr = PhpParamsManager.instance.getExchageRate();
        int rate = 100;
        BigDecimal one = new BigDecimal(money);
        // The configured exchange rate is used only when its text is all digits; otherwise the
        // rate is 100. The fraction of the product is dropped, e.g. "1.55" at 100 gives 155.
        if (TextUtils.isDigitsOnly(rateStr)) {
            rate = Tools.safeParseInt(rateStr);
        }
        BigDecimal point = new BigDecimal(rate);

        return one.multiply(point).intValue();
    }

    public static double divideT(String s1, String s2, int bb) {
        BigDecimal b = new BigDecimal(s1);

        BigDecimal ssize = new BigDecimal(s2);
        // bb is the number of decimals kept, rounding half up, e.g. "2" / "3" with bb 2 gives
        // 0.67; a zero divisor throws ArithmeticException.
        double interest = b.divide(ssize, bb, BigDecimal.ROUND_HALF_UP).doubleValue();
        return interest;
    }

}
