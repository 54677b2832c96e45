/*
 * Stores each room's third-party meter settings and forwards electricity switch commands to
 * WaterElectricComponent, using the electric meter id found there. Lookups by room are cached per
 * room in "roomThirdSetting", and saves and updates evict that room's entry.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.component.WaterElectricComponent;
import com.zentenor.ihotel.dao.RoomThirdSettingDao;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.service.RoomThirdSettingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("roomWaterElectricService")
public class RoomThirdSettingServiceImpl extends ServiceImpl<RoomThirdSettingDao, RoomThirdSettingEntity> implements RoomThirdSettingService {

    @Autowired
    private WaterElectricComponent waterElectricComponent;

    @Override
    @Cacheable(value = "roomThirdSetting", key = "'findByRoomId-' + #roomId")
    public RoomThirdSettingEntity findByRoomId(Long roomId) {
        QueryWrapper<RoomThirdSettingEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("room_id", roomId);
        // With "limit 1", a single row is returned even if a room has several settings; a room
        // with none yields null.
        wrapper.last("limit 1");
        return this.getOne(wrapper);
    }

    @Override
    public void changeElectric(Long roomId, String operType) {
        // This is called on this rather than through the proxy, so the cache is not consulted and
        // the row is read from the database.
        RoomThirdSettingEntity entity = findByRoomId(roomId);
        if (entity == null) {
            throw new RRException(BizCodeEnume.DATA_NOT_EXIST, "当前房间没有设置相关参数");
        }
        String electricId = entity.getElectricId();
        waterElectricComponent.remoteDisconnect(electricId, operType);
    }

    @Override
    @CacheEvict(value = "roomThirdSetting", key = "'findByRoomId-' + #entity.roomId")
    public void myUpdate(RoomThirdSettingEntity entity) {
        // The eviction key comes from entity.roomId, which must be set. Eviction runs after a
        // successful call, so a failing write leaves the cached entry in place.
        this.updateById(entity);
    }

    @Override
    @CacheEvict(value = "roomThirdSetting", key = "'findByRoomId-' + #entity.roomId")
    public void mySave(RoomThirdSettingEntity entity) {
        this.save(entity);
    }
}
