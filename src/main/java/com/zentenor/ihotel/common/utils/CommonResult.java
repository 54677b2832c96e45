/*
 * Response envelope built through the static factories ok and fail, with an optional payload
 * attached by the chaining setResult.
 */
package com.zentenor.ihotel.common.utils;

import lombok.Data;

/**
 * 统一返回结果，code为字符串，"0"表示成功
 */
@Data
public class CommonResult<T> {

    private String code;
    private String msg;
    private T result;

    public static CommonResult ok() {
        CommonResult r = new CommonResult();
        r.code = "0";
        r.msg = "success";
        return r;
    }

    public static CommonResult fail() {
        // The default failure code is the string "-1".
        return fail("-1", "操作失败");
    }

    public static CommonResult fail(String code, String msg) {
        CommonResult r = new CommonResult();
        r.code = code;
        r.msg = msg;
        return r;
    }

    /**
     * Returns this so a payload can be chained onto ok() or fail(); Lombok does not generate its
     * own void setter because this method already exists.
     */
    public CommonResult<T> setResult(T result) {
        this.result = result;
        return this;
    }
}
