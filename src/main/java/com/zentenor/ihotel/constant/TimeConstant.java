/*
 * Holds shared time settings: one date-time pattern, a ten-minute order payment window in
 * milliseconds (1000 * 60 * 10 = 600000), and fixed entry and leave clock times.
 */
package com.zentenor.ihotel.constant;

import java.time.format.DateTimeFormatter;

public class TimeConstant {

    /**
     * 默认时间格式化，"yyyy-MM-dd HH:mm:ss"
     */
    public static final DateTimeFormatter DEFAULT_DTF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");


    /**
     * 订单超过10分钟未付款，则订单过期
     */
    public static final int ORDER_PAY_TIMEOUT_MILLS = 1000 * 60 * 10;


    /**
     * 入住时间和离开时间
     */
    public static final String INTO_TIME  = "14:00:00";

    public static final String OUT_TIME = "12:00:00";

}
