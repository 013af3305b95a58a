/*
 * Validates a phone number's format with one regex that must match the whole string, so
 * 12345678901 fails on its second digit.
 */
package com.galtenix.sx.utils;

/**
 * Desc:校验工具
 */
public class ValidateUtil {

    /**
     * 11位手机号，1开头，第二位3-9
     */
    public static boolean validatePhoneNumber(String phoneNumber) {
        return phoneNumber.matches("1[3-9]\\d{9}");
    }
}
