/*
 * Enumerates the business error codes returned to clients, each pairing a numeric code with a
 * Chinese message. The exception handler and the components pick a constant and send its code as a
 * string together with its message. Codes fall in ranges: 100xx for request and auth errors, 110xx
 * for parameter and outside-service errors, and 160xx for data and file errors.
 */
package com.zentenor.ihotel.common.exception;

public enum BizCodeEnume {
    UNKNOW_EXCEPTION(10000,"系统未知异常"),
    METHOD_NOT_SUPPORT(10001,"请求方法不支持"),
    REQUEST_HEADER_MISSING(10002,"缺少必要的请求头"),
    TOKEN_INVALID(10003,"无效的token"),

    TOKEN_IS_EMPTY(10004,"token为空"),
    ADMIN_LOGIN_FAIL(10005,"管理员登录失败"),
    PERMISSION_DENIED(10006,"权限不足"),


    INVALID_PARAM(11001,"参数格式校验失败"),
    BODY_IS_EMPTY(11002,"body为空"),
    PARAMETER_ERROR(11003,"参数异常"),
    REPEAT_SUBMIT(11004,"重复提交表单"),
    ORDER_SUBMIT_ERROR(11005,"订单提交失败"),
    MQ_CONSUME_EXCEPTION(11006,"消费者消费异常"),
    THIRD_PARTY_SERVICE_CALL_FAILED(11007,"第三方服务调用失败"),
    JXNXS_ORDER_QUERY_ERROR(11008,"农商行订单状态查询失败"),

    DATA_IS_EXIST(16000,"数据已存在"),
    DATA_NOT_EXIST(16001,"数据不存在"),

    FILE_IS_NOT_EXIT(16006,"临时文件不存在"),
    FILE_UPLOAD_ERROR(16007,"文件上传失败"),
    FILE_IS_TOO_BIG(16008,"文件太大"),
    DATE_ERROR(16009,"只能关闭当天房间");

    private int code;
    private String msg;

    private BizCodeEnume(int code,String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
