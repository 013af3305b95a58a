/*
 * Helpers for amount strings, exact double subtraction and index-ordered combinations.
 */
package com.galtenix.sx.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:数字与组合工具
 */
public class MathUtil {

    /**
     * 去掉小数末尾的0和小数点：100.00 -> 100，1.50 -> 1.5
     */
    public static String subZeroAndDot(String s) {
        // Trimming only when a dot is present keeps integers such as 100 intact. A string that
        // starts with a dot, such as .50, is also left as is.
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    /**
     * 整数部分加千分位，小数部分不变：1500.0 -> 1,500.0；null得到""
     */
    public static String addComma(String s) {
        if (s == null) {
            return "";
        }
        int dot = s.indexOf('.');
        String integer = dot < 0 ? s : s.substring(0, dot);
        String decimal = dot < 0 ? "" : s.substring(dot);
        // The lookahead puts a comma after each digit that is followed by a multiple of three
        // digits up to the end, so 1234567 becomes 1,234,567.
        return integer.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + decimal;
    }

    /**
     * 精确减法
     */
    public static double sub(double v1, double v2) {
        // Going through Double.toString keeps the short decimal text, so 0.3 minus 0.1 gives 0.2
        // rather than 0.19999999999999998.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 从数组中取n个元素的所有组合，按下标顺序，每个组合以逗号连接：{a,b,c}取2 -> a,b a,c b,c
     */
    public static List<String> combine(String[] items, int n) {
        List<String> result = new ArrayList<>();
        combine(items, n, 0, "", result);
        return result;
    }

    private static void combine(String[] items, int n, int start, String prefix, List<String> result) {
        if (n == 0) {
            result.add(prefix);
            return;
        }
        // Stopping at length - n leaves enough items for the remaining picks. An n of 0 yields one
        // empty string, and an n larger than the length yields no combinations.
        for (int i = start; i <= items.length - n; i++) {
            combine(items, n - 1, i + 1, prefix.isEmpty() ? items[i] : prefix + "," + items[i], result);
        }
    }
}
