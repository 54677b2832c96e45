/*
 * Mapper for HotelAdminEntity rows that declares no methods, so callers use only the inherited
 * BaseMapper CRUD operations.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelAdminEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HotelAdminDao extends BaseMapper<HotelAdminEntity> {

}
