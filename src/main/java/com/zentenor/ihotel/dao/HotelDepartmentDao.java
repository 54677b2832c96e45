/*
 * Mapper for HotelDepartmentEntity rows that declares nothing of its own, so all access goes
 * through the inherited BaseMapper CRUD methods.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HotelDepartmentDao extends BaseMapper<HotelDepartmentEntity> {
}
