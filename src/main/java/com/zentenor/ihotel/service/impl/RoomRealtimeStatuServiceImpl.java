/*
 * Tracks per-room status records over check-in/check-out time spans, such as booked, held, dirty,
 * locked or free, and serves them to booking and housekeeping flows. A booking calls
 * lockRoomByRoomTypeId, which under a Redisson lock per room type counts busy rooms, picks a room
 * and inserts an ORDER row tied to the order id. Later order events find that row by biz id and
 * turn it to HOLD or DIRTY, or delete it. Staff calls insert LOCK or DIRTY rows, or reset
 * DIRTY/LOCK rows to FREE and cut the room's power. realData joins rows with occupant details into
 * a per-room view, treating rooms with no row as free.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.component.WaterElectricComponent;
import com.zentenor.ihotel.component.WeiXiaoComponent;
import com.zentenor.ihotel.constant.RedisKey;
import com.zentenor.ihotel.constant.TimeConstant;
import com.zentenor.ihotel.controller.request.RoomLockRequest;
import com.zentenor.ihotel.controller.request.RoomRealtimeStatuRequest;
import com.zentenor.ihotel.controller.request.StatuIdRequest;
import com.zentenor.ihotel.controller.request.ToDirtyRequest;
import com.zentenor.ihotel.dao.RoomRealtimeStatuDao;
import com.zentenor.ihotel.dto.LockRoomDTO;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.entity.RoomRealtimeStatuEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.enums.OpenElectricStatuEnum;
import com.zentenor.ihotel.enums.OrderStatuEnum;
import com.zentenor.ihotel.enums.RoomStatuEnum;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.service.RoomRealtimeStatuService;
import com.zentenor.ihotel.service.RoomService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.service.RoomTypeService;
import com.zentenor.ihotel.util.CommonUtil;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("roomRealtimeStatuService")
public class RoomRealtimeStatuServiceImpl extends ServiceImpl<RoomRealtimeStatuDao, RoomRealtimeStatuEntity> implements RoomRealtimeStatuService {

    /**
     * Supplies the lock that makes lockRoomByRoomTypeId's check-then-insert run one request at a
     * time per room type.
     */
    @Autowired
    private RedissonClient redissonClient;
    @Autowired
    private RoomTypeService roomTypeService;
    @Autowired
    private RoomService roomService;
    @Autowired
    private HotelOrderService orderService;
    @Autowired
    private WeiXiaoComponent weiXiaoComponent;


    /**
     * Used only by cleanByStatuId, to switch off a room's electricity after it is reset to free.
     */
    @Autowired
    WaterElectricComponent waterElectricComponent;

    @Autowired
    private RoomThirdSettingService roomThirdSettingService;

    /**
     * Pages over every status row; the wrapper is empty, so no filter or ordering is applied
     * beyond what MyQuery builds from pageParam.
     */
    @Override
    public PageUtils queryPage(PageParam pageParam) {
        IPage<RoomRealtimeStatuEntity> page = this.page(
                new MyQuery<RoomRealtimeStatuEntity>().getPage(pageParam),
                new QueryWrapper<RoomRealtimeStatuEntity>()
        );

        return new PageUtils(page);
    }

    @Override
    public int getBusyNum(Long roomTypeId, LocalDateTime startTime, LocalDateTime endTime) {
        return this.baseMapper.getBusyNum(roomTypeId,startTime,endTime);
    }

    /**
     * Returns the allocated room id, or null when no room of the type is free in the span; it
     * throws only when the room type is missing or has fewer than one room.
     */
    @Override
    public Long lockRoomByRoomTypeId(LockRoomDTO lockRoomDTO) {
        Long roomTypeId = lockRoomDTO.getRoomTypeId();
        LocalDateTime startTime = lockRoomDTO.getStartTime();
        LocalDateTime endTime = lockRoomDTO.getEndTime();
        RoomTypeEntity roomType = roomTypeService.myGetById(roomTypeId);
        // 无效的房型
        if(roomType == null){
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"房型不存在");
        }
        // 无房间
        if(roomType.getRoomNum() < 1) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"该房型客房不足");
        }
        roomService.queryRoomNum(roomTypeId);
        // The lock is keyed by room type, so two bookings of the same type cannot both see the
        // last free room and both insert a row. lock() sits before the try so unlock only runs
        // once the lock is held.
        String key = String.format(RedisKey.LOCK_ROOM_BY_ROOM_TYPE,roomTypeId);
        RLock lock = redissonClient.getLock(key);
        lock.lock();
        try{
            // 判断有无可预定房间
            int busyNum = getBusyNum(roomTypeId,startTime,endTime);
            // Example: a type with 5 rooms and 5 busy in the span gives 0, so null is returned
            // without picking a room.
            if((roomType.getRoomNum() - busyNum) <= 0) {
                return null;
            }
            // Can still yield null when the busy count leaves room but RoomService finds no room
            // outside the busy list.
            Long roomId = randomSelectRoom(lockRoomDTO);
            if(roomId==null) {
                return null;
            }
            RoomRealtimeStatuEntity roomRealtimeStatu = new RoomRealtimeStatuEntity();
            roomRealtimeStatu.setRoomId(roomId);
            roomRealtimeStatu.setRoomTypeId(roomTypeId);
            roomRealtimeStatu.setStartTime(startTime);
            roomRealtimeStatu.setEndTime(endTime);
            roomRealtimeStatu.setBizId(lockRoomDTO.getBizId());
            // The row starts as ORDER; bizId links it to the order so releaseByBizId,
            // userHoldOrder and userReturnOrder can find it later.
            roomRealtimeStatu.setStatu(RoomStatuEnum.ORDER.getCode());
            this.save(roomRealtimeStatu);
            return roomId;
        }finally {
            lock.unlock();
        }
    }

    /**
     * Deletes at most one row with this biz id; with no match it does nothing.
     */
    @Override
    public void releaseByBizId(Long bizId) {
        QueryWrapper<RoomRealtimeStatuEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("biz_id",bizId);
        queryWrapper.last("limit 1");
        RoomRealtimeStatuEntity one = this.getOne(queryWrapper);
        if(one != null) {
            this.removeById(one);
        }
    }

    @Override
    public List<RoomRealDataStatuVO> realData(RoomRealtimeStatuRequest request) {
        // 查询时间段内的房间状态，无记录的房间按空闲处理
        LocalDateTime startTime = CommonUtil.localDateToTime(request.getStartDay(),TimeConstant.INTO_TIME); // 14点入住
        LocalDateTime endTime = CommonUtil.localDateToTime(request.getEndDay(),TimeConstant.OUT_TIME);// 12点退房
        List<RoomRealtimeStatuEntity> realTimeStatuList = this.baseMapper.getByRoomIdsAndTime(request.getRoomIds(), startTime, endTime);
        // Groups rows by room id; each value is a fresh mutable ArrayList so the merge function
        // can addAll when a room has several overlapping rows.
        Map<Long, List<RoomRealtimeStatuEntity>> realtimeStatuMap = realTimeStatuList.stream().collect(Collectors.toMap(RoomRealtimeStatuEntity::getRoomId, value -> {
            ArrayList<RoomRealtimeStatuEntity> roomRealtimeStatus = new ArrayList<>();
            roomRealtimeStatus.add(value);
            return roomRealtimeStatus;
        }, (value1, value2) -> {
            value1.addAll(value2);
            return value1;
        }));
        // Only ORDER and HOLD rows carry an order id whose occupant details are looked up.
        Set<Long> orderIds = realTimeStatuList.stream()
                .filter(e -> RoomStatuEnum.ORDER.getCode().equals(e.getStatu())
                        || RoomStatuEnum.HOLD.getCode().equals(e.getStatu()))
                .map(e -> e.getBizId()).collect(Collectors.toSet());
        Map<Long, RoomRealDataStatuVO.RoomUseInfo> roomUseInfoMap = new HashMap<>();
        if(orderIds.size()>0) {
            // 查询使用人信息
            List<RoomRealDataStatuVO.RoomUseInfo> roomUseInfos = orderService.getRoomUseInfoByOrderIds(orderIds);
            // order_id 分组
            roomUseInfoMap = roomUseInfos.stream().collect(Collectors.toMap(RoomRealDataStatuVO.RoomUseInfo::getOrderId,o->o));
        }
        // An effectively final copy is needed because roomUseInfoMap is reassigned above and the
        // lambda below captures it.
        Map<Long, RoomRealDataStatuVO.RoomUseInfo> finalRoomUseInfoMap = roomUseInfoMap;
        // Output follows the order of request.getRoomIds(), one VO per id, including ids with no
        // status row.
        List<RoomRealDataStatuVO> result =request.getRoomIds().stream().map(roomId -> {
            RoomRealDataStatuVO vo = new RoomRealDataStatuVO();
            // 计算房间使用信息
            vo.setRoomId(roomId);
            // One room lookup per requested id; the code reads electricType from the result
            // without a null check, so each id must name an existing room.
            RoomEntity roomEntity = roomService.queryByRoomId(roomId);
            vo.setElectricType(roomEntity.getElectricType());
            List<RoomRealtimeStatuEntity> roomRealTimeStatus = realtimeStatuMap.get(roomId);
            RoomRealtimeStatuEntity roomRealTimeStatu = null;
            if(roomRealTimeStatus != null && roomRealTimeStatus.size() >= 1) {
                // When several rows overlap the span, they are sorted by status code in descending
                // order and only the first is shown, so the row with the greatest code wins.
                roomRealTimeStatus.sort(Comparator.comparing(RoomRealtimeStatuEntity::getStatu).reversed());
                roomRealTimeStatu = roomRealTimeStatus.get(0);
            }
            if(roomRealTimeStatu != null) {
                vo.setStatuId(roomRealTimeStatu.getId());
                vo.setStatu(roomRealTimeStatu.getStatu());
                // Occupant info is only looked up for ORDER and HOLD rows, so other statuses or an
                // unmatched bizId leave it null.
                vo.setUseInfo(finalRoomUseInfoMap.get(roomRealTimeStatu.getBizId()));
            }else {
                // No row means the room is free in the span; statuId stays unset because there is
                // no record to reference.
                vo.setStatu(RoomStatuEnum.FREE.getCode());
            }
            return vo;
        }).collect(Collectors.toList());
        return result;
    }

    /**
     * Moves the order's row to HOLD; a missing row is an error here, unlike userReturnOrder.
     */
    @Override
    public void userHoldOrder(Long orderId) {
        RoomRealtimeStatuEntity realtimeStatuEntity = findByBizId(orderId);
        if(realtimeStatuEntity == null) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION,"房源锁定异常");
        }
        realtimeStatuEntity.setStatu(RoomStatuEnum.HOLD.getCode());
        this.updateById(realtimeStatuEntity);
    }

    /**
     * Moves the order's row to DIRTY so it needs cleaning; an order with no row is ignored.
     */
    @Override
    public void userReturnOrder(Long orderId) {
        RoomRealtimeStatuEntity roomRealtimeStatuEntity = findByBizId(orderId);
        if(roomRealtimeStatuEntity == null) {
            return ;
        }
        roomRealtimeStatuEntity.setStatu(RoomStatuEnum.DIRTY.getCode());
        this.updateById(roomRealtimeStatuEntity);
    }

    /**
     * Ids are handled one by one; an invalid id throws after earlier ids in the loop have already
     * been set to FREE and had their power cut.
     */
    @Override
    public void cleanByStatuId(StatuIdRequest statuIdRequest) {
        statuIdRequest.getStatuIds().forEach(statuId->{
            RoomRealtimeStatuEntity statu = this.getById(statuId);
            if(statu == null){
                throw new RRException(BizCodeEnume.PARAMETER_ERROR,"无效的statuId");
            }
            // Only DIRTY or LOCK rows may become FREE; ORDER or HOLD rows are refused.
            if(!RoomStatuEnum.DIRTY.getCode().equals(statu.getStatu()) &&
                    !RoomStatuEnum.LOCK.getCode().equals(statu.getStatu())) {
                throw new RRException(BizCodeEnume.PERMISSION_DENIED,"房间非脏房或锁定房，不可以置为空闲房间");
            }
            statu.setStatu(RoomStatuEnum.FREE.getCode());
            this.updateById(statu);
            // 远程断电
            if(statu.getRoomId() != null) {
                RoomThirdSettingEntity roomThird = roomThirdSettingService.findByRoomId(statu.getRoomId());
                // A room with no third-party setting throws, but only after its row was already
                // updated to FREE.
                if(roomThird == null) {
                    throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION,"门锁不存在");
                }
                if(roomThird != null) {
                    // 调用水电接口断电
                    waterElectricComponent.remoteDisconnect(roomThird.getElectricId(), OpenElectricStatuEnum.CLOSE.getCode());
                }
            }
        });
    }

    /**
     * Inserts one LOCK row per room for the given span, allowed only when the start date is today.
     */
    @Override
    public void lock(RoomLockRequest roomLockRequest) {
        @NotNull(message = "不能为空") LocalDate startDate = roomLockRequest.getStartDate();
        // Days from startDate to today: yesterday gives 1 and tomorrow gives -1, both rejected, so
        // only 0 (today) passes.
        long untilDate = startDate.until(LocalDate.now(), ChronoUnit.DAYS);
        if(untilDate >= 1 || untilDate <= -1) {
            throw new RRException(BizCodeEnume.DATE_ERROR,"只能关闭 "+LocalDate.now() + " 房间");
        }
        Set<Long> roomIds = roomLockRequest.getRoomId();
        // An empty set is a no-op.
        if(roomIds.size()<=0){
            return;
        }
        List<RoomEntity> roomEntities = roomService.getByRoomIds(roomIds);
        // getByRoomIds returns only existing rooms, so fewer results than ids means at least one
        // id is unknown.
        if(roomIds.size() > roomEntities.size()) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "存在无效的roomId");
        }
        Map<Long, RoomEntity> roomEntityMap = roomEntities.stream().collect(Collectors.toMap(RoomEntity::getId, e -> e));
        LocalDateTime startTime = CommonUtil.localDateToTime(roomLockRequest.getStartDate(), TimeConstant.INTO_TIME);
        LocalDateTime endTime = CommonUtil.localDateToTime(roomLockRequest.getEndDate(), TimeConstant.OUT_TIME);
        // 转化为锁房实体
        List<RoomRealtimeStatuEntity> collect = roomIds.stream().map(roomId -> {
            RoomRealtimeStatuEntity statuEntity = new RoomRealtimeStatuEntity();
            // bizId -1 marks a row not tied to any order.
            statuEntity.setBizId(-1l);
            statuEntity.setStatu(RoomStatuEnum.LOCK.getCode());
            statuEntity.setRoomId(roomId);
            statuEntity.setRoomTypeId(roomEntityMap.get(roomId).getRoomTypeId());
            statuEntity.setRemark(roomLockRequest.getRemark());
            statuEntity.setStartTime(startTime);
            statuEntity.setEndTime(endTime);
            return statuEntity;
        }).collect(Collectors.toList());
        // 批量插入
        this.saveBatch(collect);
    }

    /**
     * 把房间设置为脏房
     * @param request
     */
    @Override
    public void toDirtyByRoomId(ToDirtyRequest request) {
        // Marks a room dirty for the span, either by inserting a new DIRTY row or by converting
        // the overlapping row, and may cancel an expired booking.
        LocalDate startDay = request.getStartDay();
        LocalDate endDay = request.getEndDay();
        LocalDateTime startTime = CommonUtil.localDateToTime(startDay,TimeConstant.INTO_TIME); // 14点入住
        LocalDateTime endTime = CommonUtil.localDateToTime(endDay,TimeConstant.OUT_TIME);// 12点退房
        Long roomId = request.getRoomId();
        RoomRealtimeStatuEntity statu = this.baseMapper.getByRoomIdAndTime(roomId, startTime, endTime);
        // With no overlapping row, the room must exist, because its room type id is copied into
        // the new DIRTY row.
        if(statu == null) {
            // 状态记录不存在时 先判断房间是否存在
            RoomEntity room = roomService.getById(roomId);
            if(room == null) {
                throw new RRException(BizCodeEnume.PARAMETER_ERROR,"房间不存在");
            }
            statu = new RoomRealtimeStatuEntity();
            statu.setRoomId(roomId);
            statu.setRoomTypeId(room.getRoomTypeId());
            statu.setStatu(RoomStatuEnum.DIRTY.getCode());
            statu.setStartTime(startTime);
            statu.setEndTime(endTime);
            statu.setBizId(-1l);
            this.save(statu);
        }else{
            // The old status is kept because the cancellation check below needs it after the row
            // is overwritten.
            String previousStatu = statu.getStatu();
            // 判断订单类型
            LocalDateTime now = LocalDateTime.now();
            // A row still running (end after now) that is booked or occupied cannot be made dirty.
            if(statu.getEndTime().isAfter(now)
                && (RoomStatuEnum.ORDER.getCode().equals(previousStatu) || RoomStatuEnum.HOLD.getCode().equals(previousStatu))) {
                throw new RRException(BizCodeEnume.PERMISSION_DENIED,"当前房间已经被预定或入住不可转脏房");
            }
            // 要更新的字段
            statu.setStatu(RoomStatuEnum.DIRTY.getCode());
            this.updateById(statu);
            // 已超过退房时间仍未入住 则取消订单
            if(now.isAfter(statu.getEndTime()) && RoomStatuEnum.ORDER.getCode().equals(previousStatu)) {
                UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
                updateWrapper.eq("id",statu.getBizId());
                updateWrapper.set("order_statu", OrderStatuEnum.CANCEL.getCode());
                updateWrapper.last("limit 1");
                // A null entity makes MyBatis-Plus apply only the wrapper's set clause, here
                // setting order_statu to the cancel code for that order id.
                orderService.update(null,updateWrapper);
                // 微信通知
                HotelOrderEntity data = orderService.getOne(updateWrapper);
                if(data != null) {
                    String content = "由于您预定的"+data.getRoomNo()+"房间未办理入住，现已超出截止时间，为避免影响他人预定，特此取消该订单，谢谢理解。";
                    // Sends a WeChat notice to the order's user flag telling them the unattended
                    // booking was cancelled.
                    weiXiaoComponent.sendNotice(Arrays.asList(data.getUserFlag()),
                            "公寓未入住房间管理员取消通知","取消成功",
                            content,null);
                }
            }
        }
    }

    @Override
    public RoomRealtimeStatuEntity getByRoomIdAndTime(Long roomId, LocalDateTime startTime, LocalDateTime endTime) {
        return this.baseMapper.getByRoomIdAndTime(roomId,startTime,endTime);
    }

    /**
     * Returns the first row with this biz id or null; limit 1 keeps getOne from failing when
     * several rows share the id.
     */
    private RoomRealtimeStatuEntity findByBizId(Long bizId) {
        QueryWrapper<RoomRealtimeStatuEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("biz_id",bizId);
        queryWrapper.last("limit 1");
        return this.getOne(queryWrapper);
    }

    /**
     * Keeps the room the caller asked for if it is not busy in the span; otherwise RoomService
     * picks a room of the type outside the busy list, which may be null.
     */
    private Long randomSelectRoom(LockRoomDTO lockRoomDTO){
        Long roomId = lockRoomDTO.getRoomId();
        Long roomTypeId = lockRoomDTO.getRoomTypeId();
        // 先判断房间是否忙碌
        List<Long> busyRoomIds = getBusyRoomId(roomTypeId,lockRoomDTO.getStartTime(),lockRoomDTO.getEndTime());
        // 房间可能被选中了
        if(roomId != null && !busyRoomIds.contains(roomId)) {
            return roomId;
        }
        // 随机筛选房间
        roomId = roomService.getRoomIdNotIn(roomTypeId,busyRoomIds);
        return roomId;
    }

    private List<Long> getBusyRoomId(Long roomTypeId, LocalDateTime startTime,LocalDateTime endTime) {
        return this.baseMapper.getBusyRoomId(roomTypeId, startTime, endTime);
    }
}
