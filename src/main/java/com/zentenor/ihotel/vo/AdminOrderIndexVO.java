/*
 * Holds one order and its bill together with summed water, electricity and payment amounts and a
 * refund figure, as a Lombok data holder for the admin order index view.
 */
package com.zentenor.ihotel.vo;

import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.entity.HotelOrderEntity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AdminOrderIndexVO {

    /**
     * 订单
     */
    private HotelOrderEntity order;

    /**
     *  订单账单
     */
    private HotelOrderBillEntity orderBill;

    /**
     * 所有订单的装水费用
     */
    private BigDecimal allOfWaterAmount;

    /**
     *  所有订单的电费用
     */
    private BigDecimal allOfElectricPayment;

    /**
     * 所有的缴费
     */
    private BigDecimal allOfReceiveAmount;

    private BigDecimal refundPayment;
}
