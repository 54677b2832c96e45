/*
 * Mapper for RoomThirdSettingEntity that adds getByRoomid, a lookup of one settings row by room id
 * bound as "roomid".
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Because getByRoomid returns one entity, more than one matching row makes MyBatis throw.
 */
@Mapper
public interface RoomThirdSettingDao extends BaseMapper<RoomThirdSettingEntity> {
    RoomThirdSettingEntity getByRoomid(@Param("roomid") Long roomid);
}
