/*
 * Mapper for HotelStaffEntity rows that declares no methods, so only the inherited BaseMapper CRUD
 * applies.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelStaffEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HotelStaffDao extends BaseMapper<HotelStaffEntity> {
}
