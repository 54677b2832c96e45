/*
 * Mapper for RoomRealtimeStatuEntity that queries room status inside a time window. It can fetch
 * one room's record or several rooms' records, or, for a room type, the count and the ids of busy
 * rooms. Every custom query binds its window as "startTime" and "endTime". getBusyNum and
 * getBusyRoomId take identical arguments, so the same call parameters give the count and the id
 * list for one window.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.RoomRealtimeStatuEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * getByRoomIdAndTime returns a single entity, so its statement must match at most one row for a
 * room and window. If it matches more, MyBatis throws instead of choosing one.
 */
@Mapper
public interface RoomRealtimeStatuDao extends BaseMapper<RoomRealtimeStatuEntity> {
    /**
     * 根据roomId获取房间某个时间段的数据
     * @param roomId
     * @param startTime
     * @param endTime
     * @return
     */
    RoomRealtimeStatuEntity getByRoomIdAndTime(@Param("roomId") Long roomId, @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);
    /**
     * 获取某个时间段-某种房型下的繁忙房间数量
     * @return
     */
    public int getBusyNum(@Param("roomTypeId") Long roomTypeId, @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);

    /**
     * 获取某个时间段-某种房型下的繁忙房间id
     * @return
     */
    public List<Long> getBusyRoomId(@Param("roomTypeId") Long roomTypeId, @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);


    /**
     * 根据roomId获取房间某个时间段的数据
     * @param roomIds
     * @param startTime
     * @param endTime
     * @return
     */
    List<RoomRealtimeStatuEntity> getByRoomIdsAndTime(@Param("roomIds") List<Long> roomIds, @Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);
}
