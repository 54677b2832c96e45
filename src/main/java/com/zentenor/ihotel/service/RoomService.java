package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.RoomQueryRequest;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.vo.RoomLockVO;

import java.util.List;
import java.util.Set;

/**
 * (Room)表服务接口
 *
 */
public interface RoomService extends IService<RoomEntity> {

    /**
     * 分页查询
     *
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam, RoomQueryRequest roomQuery);

    /**
     * 分组分页查询
     *
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPageGroup(PageParam pageParam, RoomQueryRequest roomQuery);

    /**
     * 添加房间对象
     *
     * @param room 房间对象
     */
    void mySave(RoomEntity room);

    /**
     * 根据条件查询房间id
     *
     * @param roomTypeId 房间类型id
     * @param roomIds    房间ids
     */
    Long getRoomIdNotIn(Long roomTypeId, List<Long> roomIds);

    /**
     * 修改房间信息
     *
     * @param room 房间信息
     * @return 是否修改成功 true or false
     */
    boolean myUpdate(RoomEntity room);

    /**
     * 根据id集合批量删除
     *
     * @param roomIds 待删除的房间id
     * @return 是否成功 true or false
     */
    boolean myRemoveByIds(List<Long> roomIds);


    /**
     * 根据id集合获取房间
     *
     * @param roomIds 房间id集合
     */
    List<RoomEntity> getByRoomIds(Set<Long> roomIds);

    /**
     * 修改某个房间的电卡号
     *
     * @param roomId       房间id
     * @param electricCard 电卡号
     */
    void updateElectricType(Long roomId, String electricCard);

    /**
     * 根据房间id查询房间数据
     *
     * @param roomId 房间id
     * @return 房间数据 or null
     */
    RoomEntity queryByRoomId(Long roomId);

    /**
     * 根据房间id查询房间号
     */
    void queryRoomNum(Long roomId);

    /**
     * 根据设备查询房间信息,是否注册该设备
     */
    RoomLockVO queryRoomLockId(String deviceId);

}
