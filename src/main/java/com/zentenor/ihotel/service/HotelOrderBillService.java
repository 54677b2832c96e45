package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.dto.BillHandleResultDTO;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;

import java.util.List;
import java.util.Set;

/**
 * (HotelOrderBill)表服务接口
 *
 */
public interface HotelOrderBillService extends IService<HotelOrderBillEntity> {

    /**
     * 分页
     *
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam);

    /**
     * 根据订单id查询账单
     *
     * @param orderId 订单id
     * @return 账单实体
     */
    HotelOrderBillEntity findByOrderId(Long orderId);

    /**
     * 根据订单id查询账单数据
     *
     * @param orderIds 订单实体集合
     * @return 账单实体
     */
    List<HotelOrderBillEntity> findByOrderIds(Set<Long> orderIds);

    /**
     * 生成帐单
     *
     * @param orderId 订单id
     * @param userId  人员id
     */
    void generateBill(Long orderId, Long userId);

    /**
     * 重新计算账单
     *
     * @param orderId 订单id
     */
    BillHandleResultDTO calcBill(Long orderId);

    /**
     * 获取账单
     *
     * @param orderId 订单id
     */
    BillHandleResultDTO getBill(Long orderId);
}
