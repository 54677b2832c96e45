/*
 * Exposes refund records through the generic MyBatis-Plus service, plus one paging method that
 * applies no conditions.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.dao.HotelOderRefundDao;
import com.zentenor.ihotel.entity.HotelOderRefundEntity;
import com.zentenor.ihotel.service.HotelOderRefundService;

import org.springframework.stereotype.Service;

/**
 * 清除订单退款记录表
 */
@Service("hotelOderRefundService")
public class HotelOderRefundServiceImpl extends ServiceImpl<HotelOderRefundDao, HotelOderRefundEntity> implements HotelOderRefundService {

    /**
     * The empty wrapper returns every refund row, unfiltered and unsorted. Only pageParam decides
     * which slice comes back.
     */
    @Override
    public PageUtils queryPage(PageParam pageParam) {
        IPage<HotelOderRefundEntity> page = this.page(new MyQuery<HotelOderRefundEntity>().getPage(pageParam), new QueryWrapper<HotelOderRefundEntity>());
        return new PageUtils<>(page);
    }
}
