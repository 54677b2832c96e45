/*
 * Mapper for RoomEntity that adds a paged, grouped room listing and a lookup of a room's lock id
 * by room number to BaseMapper CRUD.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zentenor.ihotel.controller.request.RoomQueryRequest;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.vo.RoomGroupVO;
import com.zentenor.ihotel.vo.RoomLockVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RoomDao extends BaseMapper<RoomEntity> {

    /**
     * The page is typed on RoomEntity but the rows come back as RoomGroupVO. The page and the
     * filter are bound as "page" and "request".
     */
    IPage<RoomGroupVO> queryPageGroup(@Param("page") IPage<RoomEntity> page, @Param("request") RoomQueryRequest request);

    /**
     * 获取房间的锁id
     * @param roomNo
     * @return
     */
    RoomLockVO queryRoomLockId(@Param("roomNo") String roomNo);

}
