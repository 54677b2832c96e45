/*
 * Refund record service that adds one paged query to the inherited MyBatis-Plus CRUD.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelOderRefundEntity;

/**
 * (HotelOderRefund)表服务接口
 *
 */
public interface HotelOderRefundService extends IService<HotelOderRefundEntity> {

    /**
     * It takes paging only, with no filter arguments.
     */
    PageUtils queryPage(PageParam pageParam);
}
