/*
 * Static helpers that make random alphanumeric strings, join a date with a clock time given as
 * text, and read the current epoch time in milliseconds.
 */
package com.zentenor.ihotel.util;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 62 characters: ten digits, then lowercase letters, then uppercase letters, each equally
     * likely to be picked.
     */
    private static final String ALL_CHAR_NUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 指定长度的随机字母数字串
     */
    public static String getStringNumRandom(int length) {
        // A length of zero gives an empty string, while a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALL_CHAR_NUM.charAt(RANDOM.nextInt(ALL_CHAR_NUM.length())));
        }
        return sb.toString();
    }

    /**
     * 日期拼接时间，time格式为HH:mm:ss
     */
    public static LocalDateTime localDateToTime(LocalDate date, String time) {
        // LocalTime.parse takes HH:mm or HH:mm:ss, with an optional fraction; any other form
        // throws DateTimeParseException.
        return LocalDateTime.of(date, LocalTime.parse(time));
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
