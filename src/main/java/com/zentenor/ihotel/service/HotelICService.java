/*
 * IC-card record service that inherits generic MyBatis-Plus CRUD and adds a paged query, an export
 * and a hotel lock-id lookup, all driven by HotelICRequest filters.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.HotelICRequest;
import com.zentenor.ihotel.entity.HotelICEntity;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import javax.servlet.http.HttpServletResponse;

/**
 * IC卡 服务类
 *
 */
public interface HotelICService extends IService<HotelICEntity> {

    PageUtils queryICInfo(PageParam pageParam, String key, HotelICRequest hotelICRequestDTO);

    /**
     * The result is written straight into the servlet response; nothing is returned.
     */
    void downLoadIC(HttpServletResponse response, PageParam pageParam, HotelICRequest hotelICRequestDTO);

    HotelLockIdVO queryHotelLockId(Long hotelId);
}
