/*
 * Manages hotel rooms on top of MyBatis-Plus and caches paged room lists in the "room" cache,
 * under keys built from every page and filter field. It also keeps the room count on each room
 * type in step with room inserts and deletes. Each write method named my* clears the whole "room"
 * cache. Saving and removing rooms read and rewrite the owning RoomTypeEntity through
 * roomTypeService, whose update also clears the "roomType" cache. The other methods are uncached
 * lookups and single-field updates.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.RoomQueryRequest;
import com.zentenor.ihotel.dao.RoomDao;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.service.RoomRealtimeStatuService;
import com.zentenor.ihotel.service.RoomService;
import com.zentenor.ihotel.service.RoomTypeService;
import com.zentenor.ihotel.vo.RoomGroupVO;
import com.zentenor.ihotel.vo.RoomLockVO;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("roomService")
public class RoomServiceImpl extends ServiceImpl<RoomDao, RoomEntity> implements RoomService {
    @Autowired
    private RoomTypeService roomTypeService;

    @Autowired
    private RoomRealtimeStatuService roomRealtimeStatuService;

    /**
     * This service's own bean, so queryRoomNum's list call goes through the Spring proxy rather
     * than through this.
     */
    @Autowired
    private RoomService roomService;

    @Override
    @Cacheable(value = "room", key = "#root.method.name + '-' + #pageParam.curPage + '-' + #pageParam.pageSize + '-' + #pageParam.orderField + '-' + #pageParam.order + '-' + #request.roomNo + '-' + #request.build + '-' + #request.floor + '-' + #request.roomTypeId")
    public PageUtils queryPage(PageParam pageParam, RoomQueryRequest request) {

        // Blank or null text filters and a null roomTypeId add no condition, so an empty request
        // pages through all rooms; given values are matched exactly, not as patterns.
        QueryWrapper<RoomEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq(StringUtils.hasText(request.getRoomNo()), "room_no", request.getRoomNo());
        queryWrapper.eq(StringUtils.hasText(request.getBuild()), "build", request.getBuild());
        queryWrapper.eq(StringUtils.hasText(request.getFloor()), "floor", request.getFloor());
        queryWrapper.eq(request.getRoomTypeId() != null, "room_type_id", request.getRoomTypeId());

        IPage<RoomEntity> page = this.page(
                new MyQuery<RoomEntity>().getPage(pageParam),
                queryWrapper
        );

        return new PageUtils<>(page);
    }

    @Override
    @Cacheable(value = "room", key = "#root.method.name + '-' + #pageParam.curPage + '-' + #pageParam.pageSize + '-' + #pageParam.orderField + '-' + #pageParam.order + '-' + #request.roomNo + '-' + #request.build + '-' + #request.floor + '-' + #request.roomTypeId")
    public PageUtils queryPageGroup(PageParam pageParam, RoomQueryRequest request) {

        // Runs a custom mapper query that takes the whole request; its cache key differs from
        // queryPage's only by the method-name prefix.
        IPage<RoomGroupVO> page = this.baseMapper.queryPageGroup(new MyQuery<RoomGroupVO>().getPage(pageParam), request);
        return new PageUtils(page);
    }

    @Override
    @CacheEvict(value = "room", allEntries = true)
    public void mySave(RoomEntity room) {
        Long roomTypeId = room.getRoomTypeId();
        // Looking up the type first rejects an unknown roomTypeId before anything is written, and
        // it supplies the type name that is stored on the room as well.
        RoomTypeEntity roomType = roomTypeService.getById(roomTypeId);
        if (roomType == null) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "无效的roomTypeId");
        }
        room.setRoomTypeName(roomType.getTypeName());
        this.save(room);

        //房型表里的房间数量+1
        roomType.setRoomNum(roomType.getRoomNum() + 1);
        // roomNum counts this type's rooms. listForClientIndex subtracts busy rooms from it to get
        // availability, so the roomType cache is cleared with it.
        roomTypeService.myUpdateById(roomType);
    }

    @Override
    public Long getRoomIdNotIn(Long roomTypeId, List<Long> roomIds) {
        QueryWrapper<RoomEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("room_type_id", roomTypeId);
        // The notIn condition is skipped for an empty list, so any room of the type can match;
        // roomIds itself must not be null. With "limit 1" one matching room is returned, or null
        // when every room of the type is excluded.
        queryWrapper.notIn(roomIds.size() > 0, "id", roomIds);
        queryWrapper.last("limit 1");
        RoomEntity room = this.getOne(queryWrapper);
        if (room != null) {
            return room.getId();
        }
        return null;
    }

    @Override
    @CacheEvict(value = "room", allEntries = true)
    public boolean myUpdate(RoomEntity room) {
        return this.updateById(room);
    }

    @Override
    @CacheEvict(value = "room", allEntries = true)
    public boolean myRemoveByIds(List<Long> ids) {
        // The rooms are read before removal so that their room types are still known afterwards.
        List<RoomEntity> rooms = this.listByIds(ids);
        boolean flag = this.removeByIds(ids);
        //房型表里的房间数量-1
        rooms.forEach(room -> {
            // Each room does its own fresh read and update of its type, so deleting three rooms of
            // a type holding 10 leaves 7; rooms whose type no longer exists are skipped.
            RoomTypeEntity roomType = roomTypeService.getById(room.getRoomTypeId());
            if (roomType != null) {
                roomType.setRoomNum(roomType.getRoomNum() - 1);
                roomTypeService.myUpdateById(roomType);
            }
        });
        return flag;
    }

    @Override
    public List<RoomEntity> getByRoomIds(Set<Long> roomIds) {
        QueryWrapper<RoomEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("id", roomIds);
        return this.list(queryWrapper);
    }

    @Override
    public void updateElectricType(Long roomId, String operType) {
        // Only id and electricType are set, so under MyBatis-Plus's default strategy of skipping
        // null fields the update touches just that column. Unlike the my* writers, it does not
        // clear the "room" cache.
        RoomEntity roomEntity = new RoomEntity();
        roomEntity.setId(roomId);
        roomEntity.setElectricType(operType);
        this.updateById(roomEntity);
    }

    @Override
    public RoomEntity queryByRoomId(Long roomId) {
        return this.getById(roomId);
    }

    @Override
    public void queryRoomNum(Long roomTypeId) {
        QueryWrapper<RoomEntity> wrapper = new QueryWrapper<>();
        // Only rooms whose enable_use is "1" count. The method returns nothing and acts purely as
        // a check that throws when the type has none.
        wrapper.eq("room_type_id", roomTypeId).eq("enable_use", "1");
        List<RoomEntity> list = roomService.list(wrapper);
        if (list.size() < 1) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "该房型客房不足");
        }
    }

    @Override
    public RoomLockVO queryRoomLockId(String roomNo) {
        // Delegates to a custom mapper query keyed by room number, not by id.
        return this.baseMapper.queryRoomLockId(roomNo);
    }
}
