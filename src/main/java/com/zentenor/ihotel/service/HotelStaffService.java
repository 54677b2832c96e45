/*
 * Staff record service that adds one paged query to the inherited MyBatis-Plus CRUD.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelStaffEntity;

/**
 * 后台员工管理表(HotelStaff)表服务接口
 *
 */
public interface HotelStaffService extends IService<HotelStaffEntity> {

    /**
     * The only filter besides paging is a single string key.
     */
    PageUtils queryPage(PageParam pageParam, String key);
}
