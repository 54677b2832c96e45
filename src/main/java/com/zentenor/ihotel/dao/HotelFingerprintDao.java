/*
 * Mapper for HotelFingerprintEntity that adds queryHotelLockId to BaseMapper CRUD. That method
 * takes a store id bound under the name "id" and returns the store's lock id as a HotelLockIdVO.
 */
package com.zentenor.ihotel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zentenor.ihotel.entity.HotelFingerprintEntity;
import com.zentenor.ihotel.vo.HotelLockIdVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HotelFingerprintDao extends BaseMapper<HotelFingerprintEntity> {
    /**
     * 获取门店的锁id
     * @param id
     * @return
     */
    HotelLockIdVO queryHotelLockId(@Param("id") Long id);
}
