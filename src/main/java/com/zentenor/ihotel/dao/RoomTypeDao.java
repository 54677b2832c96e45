/*
 * Mapper for RoomTypeEntity rows that declares no methods, so only the inherited BaseMapper CRUD
 * applies.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.RoomTypeEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RoomTypeDao extends BaseMapper<RoomTypeEntity> {
}
