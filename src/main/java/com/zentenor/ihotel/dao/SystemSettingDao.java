/*
 * Mapper for SystemSettingEntity rows that declares no methods, so callers use only the inherited
 * BaseMapper CRUD operations.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.SystemSettingEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SystemSettingDao extends BaseMapper<SystemSettingEntity> {
}
