package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.dao.HotelDepartmentDao;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;
import com.zentenor.ihotel.service.HotelDepartmentService;

import org.springframework.stereotype.Service;

/**
 * 部门表
 */
@Service("hotelDepartmentService")
public class HotelDepartmentServiceImpl extends ServiceImpl<HotelDepartmentDao, HotelDepartmentEntity> implements HotelDepartmentService {

}
