/*
 * Mapper for HotelOrderEntity that adds one batch query to BaseMapper CRUD: given order ids, it
 * returns room-use rows as RoomRealDataStatuVO.RoomUseInfo.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HotelOrderDao extends BaseMapper<HotelOrderEntity> {
    /**
     * The ids arrive as a Set, so each order id is passed at most once, and they are bound under
     * the name "orderIds".
     */
    List<RoomRealDataStatuVO.RoomUseInfo> getRoomUseInfoByOrderIds(@Param("orderIds") Set<Long> orderIds);
}
