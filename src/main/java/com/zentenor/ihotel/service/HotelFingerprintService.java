/*
 * Fingerprint record service that inherits generic MyBatis-Plus CRUD from IService and adds a
 * paged query, an export and a hotel lock-id lookup, filtered by the IC-card request type.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.HotelICRequest;
import com.zentenor.ihotel.entity.HotelFingerprintEntity;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import javax.servlet.http.HttpServletResponse;

/**
 * 指纹 服务类
 *
 */
public interface HotelFingerprintService extends IService<HotelFingerprintEntity> {

    PageUtils queryInfo(PageParam pageParam, String key, HotelICRequest hotelFingerRequestDTO);

    /**
     * The export writes into the given servlet response instead of returning data.
     */
    void downLoadFingerprint(HttpServletResponse response, PageParam pageParam, HotelICRequest hotelFingerRequestDTO);

    HotelLockIdVO queryHotelLockId(Long hotelId);

}
