package com.zentenor.ihotel.controller.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @description: 指纹特征值
 */
@Data
public class FingerprintDataRequest {
    /**
     * 锁设备id
     */
    @NotNull(message = "锁设备ID不能为空")
    public String luid;
    /**
     * 指纹特征值
     */
    @NotNull(message = "指纹特征值不能为空")
    public String fingerprintData;
    /**
     * 开始时间
     */
    @NotNull(message = "开始时间不能为空")
    public String startTime;
    /**
     * 结束时间
     */
    @NotNull(message = "结束时间不能为空")
    public String endTime;
}
