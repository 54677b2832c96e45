package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.entity.RoomDoorLockDataEntity;

import java.util.List;

/**
 * 房间门锁数据 服务接口
 *
 */
public interface RoomDoorLockDataService extends IService<RoomDoorLockDataEntity> {

    /**
     * 分页对象
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam);

    /**
     * 根据订单id查询门锁数据
     *
     * @param orderId 订单id
     * @return 门锁数据
     */
    RoomDoorLockDataEntity queryByOrderId(Long orderId);
    /**
     * 根据房间id查询门锁数据
     *
     * @param roomId 房间id
     * @return 门锁数据
     */
    List<RoomDoorLockDataEntity> queryByRoomId(Long roomId);
    /**
     * 根据订单id删除数据
     *
     * @param orderId 订单id
     */
    void deleteByOrderId(Long orderId);

    /**
     * 生成密码
     *
     * @param order 订单信息
     * @return 门锁密码实体
     */
    RoomDoorLockDataEntity generatePassword(HotelOrderEntity order);

    /**
     * 发送订单的房间密码
     *
     * @param orderId 订单id
     */
    void sendRoomPasswordByOrderId(Long orderId);
}
