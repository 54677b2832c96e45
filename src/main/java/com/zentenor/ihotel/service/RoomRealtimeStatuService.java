package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.RoomLockRequest;
import com.zentenor.ihotel.controller.request.RoomRealtimeStatuRequest;
import com.zentenor.ihotel.controller.request.StatuIdRequest;
import com.zentenor.ihotel.controller.request.ToDirtyRequest;
import com.zentenor.ihotel.dto.LockRoomDTO;
import com.zentenor.ihotel.entity.RoomRealtimeStatuEntity;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * 房间实时使用状态表(RoomRealtimeStatu)表服务接口
 *
 */
public interface RoomRealtimeStatuService extends IService<RoomRealtimeStatuEntity> {

    /**
     * 分页查询
     *
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam);

    /**
     * 获取房间类型已预定的数量
     *
     * @param roomTypeId 房间类型id
     * @param checkIn    预定入住时间
     * @param checkOut   预定退房时间
     */
    int getBusyNum(Long roomTypeId, LocalDateTime checkIn, LocalDateTime checkOut);

    /**
     * 锁定某个时间范围的房间
     *
     * @param lockRoomDTO 预定参数
     */
    Long lockRoomByRoomTypeId(LockRoomDTO lockRoomDTO);

    /**
     * 根据订单释放所有锁定的房间
     *
     * @param orderId 订单id
     */
    void releaseByBizId(Long orderId);

    /**
     * 查看当前房间状态
     *
     * @param request 查看房间状态参数
     * @return 房间状态列表
     */
    List<RoomRealDataStatuVO> realData(RoomRealtimeStatuRequest request);


    /**
     * 根据订单暂存某个房间
     *
     * @param orderId 订单id
     */
    void userHoldOrder(Long orderId);

    /**
     * 归还订单
     *
     * @param bizId 订单id
     */
    void userReturnOrder(Long bizId);

    /**
     * 根据状态id清洁状态
     *
     * @param statuIdRequest 状态id
     */
    void cleanByStatuId(StatuIdRequest statuIdRequest);

    /**
     * 锁定房间
     *
     * @param roomLockRequest 待锁定房间信息
     */
    void lock(RoomLockRequest roomLockRequest);

    /**
     * 根据房间id变脏房间数据
     *
     * @param toDirtyRequest 待更改房间状态数据
     */
    void toDirtyByRoomId(ToDirtyRequest toDirtyRequest);

    /**
     * 根据房间id和时间获取状态实体
     *
     * @param roomId    房间id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return null-未找到
     */
    RoomRealtimeStatuEntity getByRoomIdAndTime(Long roomId, LocalDateTime startTime, LocalDateTime endTime);

}
