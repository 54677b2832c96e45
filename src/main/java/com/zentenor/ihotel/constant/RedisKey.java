package com.zentenor.ihotel.constant;

/**
 * @Description redis 键前缀
 **/
public class RedisKey {



    /**
     * 订单提交相关常量
     * 缓存订单创建参数的key
     */
    public static final String SUBMIT_ORDER_TOKEN_KEY_FOR_PARAM = "order:submit:param:%s";

    /**
     * 订单提交相关常量
     * 订单提交token的key
     */
    public static final String SUBMIT_ORDER_TOKEN_KEY_FOR_TOKEN = "order:submit:token:%s:%s";

    /**
     * 房间锁相关常量
     * 房型锁定格式化字符。根据房型锁定房间
     */
    public static final String LOCK_ROOM_BY_ROOM_TYPE = "lock:room:roomType:%s";



    /**
     * 水电服务ToKen
     */
    public static final String WATER_AND_ELECTRIC_SERVICE_TOKEN = "cache:water-electric-token";


    /**
     * 微校服务Token
     */
    public static final String WEI_XIAO_SERVICE_TOKEN = "cache:weixiao";



}
