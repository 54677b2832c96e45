package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;

/**
 * (HotelDepartment)表服务接口
 *
 */
public interface HotelDepartmentService extends IService<HotelDepartmentEntity> {

}
