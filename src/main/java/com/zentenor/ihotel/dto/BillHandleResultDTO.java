/*
 * Holds the result of handling one order bill: its id, a result flag, and the total refund and
 * received amounts as BigDecimal.
 */
package com.zentenor.ihotel.dto;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillHandleResultDTO {
    /**订单账单id*/
    private Long billId;
    /**收款结果标识*/
    private String resultFlag;
    /**退款总金额*/
    private BigDecimal returnFee;
    /**实收总金额*/
    private BigDecimal realFee;
}
