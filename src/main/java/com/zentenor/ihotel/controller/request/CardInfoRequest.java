package com.zentenor.ihotel.controller.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @description: 卡信息
 */
@Data
public class CardInfoRequest {
    /**
     * 锁设备id
     */
    @NotNull(message = "锁设备ID不能为空")
    public String luid;
    /**
     * 卡号
     */
    @NotNull(message = "卡号不能为空")
    public String card;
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
