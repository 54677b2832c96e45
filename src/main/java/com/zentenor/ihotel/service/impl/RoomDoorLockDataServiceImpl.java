/*
 * Manages temporary door-lock passwords for hotel orders, one stored row per order.
 * generatePassword looks up the room's lock, refuses when any stored row for the room overlaps the
 * stay, asks the lock service for a time-limited password, decrypts it and saves it with the lock
 * user id. sendRoomPasswordByOrderId sends that stored password to the guest as a notice, and
 * deleteByOrderId removes the lock user remotely and the row locally. The overlap check reads only
 * this table, so a stay's row blocks new passwords for overlapping periods until it is deleted.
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
import com.zentenor.ihotel.component.DoorLockComponent;
import com.zentenor.ihotel.component.WeiXiaoComponent;
import com.zentenor.ihotel.constant.TimeConstant;
import com.zentenor.ihotel.dao.RoomDoorLockDataDao;
import com.zentenor.ihotel.dto.DoorLockAddPasswordDataDTO;
import com.zentenor.ihotel.dto.DoorLockAddPasswordRequestDTO;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.entity.RoomDoorLockDataEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.service.RoomDoorLockDataService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.util.AesUtils;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roomDoorLockService")
public class RoomDoorLockDataServiceImpl extends ServiceImpl<RoomDoorLockDataDao, RoomDoorLockDataEntity> implements RoomDoorLockDataService {

    /**
     * Calls the remote lock service to add passwords and delete lock users.
     */
    @Autowired
    private DoorLockComponent doorLockComponent;

    @Autowired
    private RoomThirdSettingService roomThirdSettingService;

    /**
     * Used only to load the order behind a lock row when sending the notice.
     */
    @Autowired
    private HotelOrderService orderService;

    @Autowired
    private WeiXiaoComponent weiXiaoComponent;

    /**
     * 时间格式化字段
     */
    private DateTimeFormatter dtf = TimeConstant.DEFAULT_DTF;

    /**
     * 推送消息模板
     */
    private String noticeTemplate = "办理入住成功，您的房号为【%s】，房间锁密码为:【%s】，密码有效时间为【%s】，请妥善保管，退房后密码自动失效。";


    @Override
    public PageUtils queryPage(PageParam pageParam) {
        IPage<RoomDoorLockDataEntity> page = this.page(
                new MyQuery<RoomDoorLockDataEntity>().getPage(pageParam),
                new QueryWrapper<RoomDoorLockDataEntity>()
        );

        return new PageUtils(page);
    }

    /**
     * Returns one row for the order, or null; with several rows, limit 1 picks one.
     */
    @Override
    public RoomDoorLockDataEntity queryByOrderId(Long orderId) {
        QueryWrapper<RoomDoorLockDataEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("order_id", orderId);
        wrapper.last("limit 1");
        return this.getOne(wrapper);
    }

    /**
     * Returns every row for the room, across all orders and periods.
     */
    @Override
    public List<RoomDoorLockDataEntity> queryByRoomId(Long roomId) {
        QueryWrapper<RoomDoorLockDataEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("room_id", roomId);

        return this.list(wrapper);
    }

    /**
     * 根据订单id删除关于门锁的相关数据
     */
    @Override
    public void deleteByOrderId(Long orderId) {


        // An order without lock data makes the delete a no-op.
        RoomDoorLockDataEntity lockData = this.queryByOrderId(orderId);

        if (lockData != null) {

            //1. 查询房间锁信息
            RoomThirdSettingEntity roomThirdSettingEntity = roomThirdSettingService.findByRoomId(lockData.getRoomId());

            // Missing lock settings throw before anything is removed, so the local row survives.
            if (roomThirdSettingEntity == null) {
                throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "门锁不存在");
            }


            try {
                // 调用门锁移除相关用户信息(第三方调用，失败或删除门锁无用户数据情况下，默认执行本地删除)
                doorLockComponent.deleteLockUser(roomThirdSettingEntity.getLockId(), lockData.getLockUserId());
            }catch (Exception e) {

            }

            // 删除本地门锁临时密码信息表中对应的数据信息
            this.removeById(lockData);
        }


    }

    @Override
    public RoomDoorLockDataEntity generatePassword(HotelOrderEntity order) {

        Long roomId = order.getRoomId();

        //1. 通过房间锁获取唯一数据信息
        RoomThirdSettingEntity roomThirdSettingEntity = roomThirdSettingService.findByRoomId(roomId);
        if (roomThirdSettingEntity == null) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "门锁不存在");
        }
        //2.读入住日期和退房日期
        LocalDateTime startTime = order.getEnableStartTime();
        LocalDateTime endTime = order.getEnableEndTime();
        //3.下发密码之前，做房间锁安全检查
        boolean safe = this.safeCheck(roomId, startTime, endTime);
        // Overlap uses inclusive bounds, so a stored stay ending at 14:00 blocks a new one
        // starting at 14:00.
        if (!safe) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "当前门锁被占用，请联系管理员");
        }

        //4.请求下发临时密码
        DoorLockAddPasswordRequestDTO dto = DoorLockAddPasswordRequestDTO.builder()
                .luid(roomThirdSettingEntity.getLockId())
                .type("4")
                .userName("13000000000")
                .startTime(startTime.toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(endTime.toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .build();

        // Start and end are sent as epoch milliseconds taken at the fixed offset +8, with password
        // type "4" and a fixed user name; the reply's id is the lock user id that deleteByOrderId
        // later passes to deleteLockUser.
        DoorLockAddPasswordDataDTO dataDTO = doorLockComponent.addPassword(dto);
        //5.保存密码信息
        RoomDoorLockDataEntity doorLockData = new RoomDoorLockDataEntity();
        doorLockData.setRoomId(roomId);
        doorLockData.setOrderId(order.getId());
        doorLockData.setLockId(dataDTO.getLockId());
        // The lock returns the password encrypted; it is decrypted with the lock id as key and
        // stored readable so the notice can include it.
        String decryptString = AesUtils.decrypt( dataDTO.getTemporaryPassword(),roomThirdSettingEntity.getLockId());
        doorLockData.setLockRealtimePassword(decryptString);

        doorLockData.setStartTime(startTime);
        doorLockData.setEndTime(endTime);
        doorLockData.setUpdateTime(LocalDateTime.now());
        doorLockData.setLockUserId(dataDTO.getId());

        System.out.println("门锁对象参数 :" + doorLockData);

        // A failed save surfaces as THIRD_PARTY_SERVICE_CALL_FAILED.
        try {
            this.save(doorLockData);
            return doorLockData;
        }catch (Exception e){
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "门锁服务错误");
        }
    }

    /**
     * 按照门锁数据id推送房间密码通知
     */
    @Override
    public void sendRoomPasswordByOrderId(Long id) {

        // 查询门锁数据
        RoomDoorLockDataEntity roomDoorLock = this.getById(id);
        if (roomDoorLock == null) {
            throw new RRException(BizCodeEnume.DATA_NOT_EXIST, "门锁数据不存在");
        }

        // The id passed in is a lock-data row id, not an order id; the order is reached through
        // the row's orderId and supplies the room number and the recipient userFlag.
        HotelOrderEntity order = orderService.getById(roomDoorLock.getOrderId());
        if (order == null) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "获取订单信息异常，订单不存在");
        }

        String userFlag = order.getUserFlag();

        // Fills the notice template's three slots with room number, password and a start-end
        // validity range, both ends formatted with TimeConstant.DEFAULT_DTF.
        String content = String.format(noticeTemplate, order.getRoomNo()
                , roomDoorLock.getLockRealtimePassword()
                , dtf.format(roomDoorLock.getStartTime()) + "-" + dtf.format(roomDoorLock.getEndTime()));


        //通过微校推送房间密码
        weiXiaoComponent.sendNotice(Arrays.asList(userFlag),"公寓房间密码","公寓房间密码下发",content,null);

    }

    /**
     * 安全检查：该房间在时间段内没有结束的门锁数据时返回true
     */
    private boolean safeCheck(Long roomId, LocalDateTime startTime, LocalDateTime endTime) {

        // Two periods overlap when the stored start is at or before the new end and the stored end
        // is at or after the new start: a stored 12:00-14:00 row blocks 14:00-16:00 but not
        // 14:01-16:00.
        QueryWrapper<RoomDoorLockDataEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("room_id", roomId);
        wrapper.le("start_time", endTime).ge("end_time", startTime);
        wrapper.last("limit 1");

        // A single overlapping row, for any order, makes the check fail.
        return this.getOne(wrapper) == null;
    }

}
