/*
 * Mapper for HotelICEntity with BaseMapper CRUD plus queryHotelLockId. It has the same signature
 * as the fingerprint mapper: it takes a store id bound as "id" and returns a HotelLockIdVO.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelICEntity;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HotelICDao extends BaseMapper<HotelICEntity> {
    /**
     * 获取门店的锁id
     * @param id
     * @return
     */
    HotelLockIdVO queryHotelLockId(@Param("id") Long id);
}
