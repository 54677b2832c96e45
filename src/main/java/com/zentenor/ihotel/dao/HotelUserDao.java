/*
 * Mapper for HotelUserEntity rows that declares no methods, so only the inherited BaseMapper CRUD
 * applies.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelUserEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HotelUserDao extends BaseMapper<HotelUserEntity> {
}
