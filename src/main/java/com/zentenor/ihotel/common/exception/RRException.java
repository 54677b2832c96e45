/*
 * Unchecked business exception that carries a numeric code from BizCodeEnume and a message, which
 * defaults to the enum's own msg.
 */
package com.zentenor.ihotel.common.exception;

/**
 * 自定义业务异常，携带错误码和提示信息，由MyExceptionHandler统一输出
 */
public class RRException extends RuntimeException {

    private final int code;
    private final String msg;

    public RRException(BizCodeEnume bizCode) {
        this(bizCode, bizCode.getMsg());
    }

    public RRException(BizCodeEnume bizCode, String msg) {
        // The message is also passed to RuntimeException, so getMessage() and getMsg() return the
        // same text.
        super(msg);
        this.code = bizCode.getCode();
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
