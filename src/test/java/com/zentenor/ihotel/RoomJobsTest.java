/*
 * Exercises the room-type, room, room-status and door-lock services by calling their beans
 * directly, not through HTTP. HTTP is used only to create and check in the orders that some room
 * checks need. rooms(typeId) lists a type's rooms through the paged room query, and each test uses
 * it to find the rooms newRoomType created. OutputCaptureExtension supplies the captured console
 * output, so doorLockData can assert on a logged reply. Each test builds fresh room types, so
 * counts such as roomNum and enableNum depend only on what that test did.
 */
package com.zentenor.ihotel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.component.PayComponent;
import com.zentenor.ihotel.controller.request.RoomLockRequest;
import com.zentenor.ihotel.controller.request.RoomQueryRequest;
import com.zentenor.ihotel.controller.request.RoomRealtimeStatuRequest;
import com.zentenor.ihotel.controller.request.RoomTypeQueryRequest;
import com.zentenor.ihotel.controller.request.StatuIdRequest;
import com.zentenor.ihotel.controller.request.ToDirtyRequest;
import com.zentenor.ihotel.entity.RoomDoorLockDataEntity;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.service.RoomDoorLockDataService;
import com.zentenor.ihotel.service.RoomRealtimeStatuService;
import com.zentenor.ihotel.vo.RoomGroupVO;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;
import com.zentenor.ihotel.vo.RoomTypeShortDescVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * The service calls with no route in this version (jobs 18-21 of shared/PROJECT.md), on their beans.
 */
@ExtendWith(OutputCaptureExtension.class)
class RoomJobsTest extends ApiTestBase {

    @Autowired
    private RoomRealtimeStatuService roomRealtimeStatuService;
    @Autowired
    private RoomDoorLockDataService roomDoorLockDataService;
    @Autowired
    private PayComponent payComponent;

    /**
     * Uses a default PageParam and filters by type; the cast is unchecked because the list's
     * element type is not fixed by getList.
     */
    private List<RoomEntity> rooms(Long typeId) {
        RoomQueryRequest request = new RoomQueryRequest();
        request.setRoomTypeId(typeId);
        return (List<RoomEntity>) roomService.queryPage(new PageParam(), request).getList();
    }

    @Test
    void roomTypes() {
        Long typeId = newRoomType(2);
        // newRoomType(2) gives a type with two rooms, which roomNum reports.
        RoomTypeEntity type = roomTypeService.myGetById(typeId);
        assertThat(type.getRoomNum()).isEqualTo(2);
        type.setTypeName("改名房型");
        // The edited entity is written back with myUpdateById, and the rename must show on the
        // next read.
        roomTypeService.myUpdateById(type);
        assertThat(roomTypeService.myGetById(typeId).getTypeName()).isEqualTo("改名房型");
        // a room added after the type was read counts at once
        RoomEntity added = new RoomEntity();
        added.setRoomNo("T" + typeId + "-x");
        added.setRoomTypeId(typeId);
        roomService.mySave(added);
        // A fresh myGetById is needed here; the type object read earlier still holds roomNum 2.
        assertThat(roomTypeService.myGetById(typeId).getRoomNum()).isEqualTo(3);
        PageParam all = new PageParam();
        all.setPageSize(1000);
        // pageSize 1000 keeps the new type on the first page however many types already exist.
        assertThat(roomTypeService.queryPage(all).getList()).extracting("id").contains(typeId);

        RoomTypeQueryRequest request = new RoomTypeQueryRequest();
        // A window three to four days out holds no orders on these rooms, so all three rooms are
        // free and enableNum is 3; the master image comes out as t1.png.
        request.setStartDate(LocalDate.now().plusDays(3));
        request.setEndDate(LocalDate.now().plusDays(4));
        RoomTypeShortDescVO vo = roomTypeService.listForClientIndex(request).stream().filter(e -> e.getId().equals(typeId)).findFirst().get();
        assertThat(vo.getEnableNum()).isEqualTo(3);
        assertThat(vo.getMasterImage()).isEqualTo("t1.png");

        // A type with no rooms is removed by id and then reads back as null.
        Long other = newRoomType(0);
        roomTypeService.myRemoveByIds(List.of(other));
        assertThat(roomTypeService.myGetById(other)).isNull();
    }

    @Test
    void rooms() {
        Long typeId = newRoomType(2);
        List<RoomEntity> rooms = rooms(typeId);
        assertThat(rooms).hasSize(2);
        RoomEntity room = rooms.get(0);

        RoomQueryRequest request = new RoomQueryRequest();
        request.setRoomTypeId(typeId);
        // Grouping gives one group for the type, and its first floor holds both rooms.
        List<RoomGroupVO> groups = (List<RoomGroupVO>) roomService.queryPageGroup(new PageParam(), request).getList();
        assertThat(groups).hasSize(1);
        assertThat(groups.get(0).getFloors().get(0).getRoom()).hasSize(2);

        // enableUse 0 is stored by myUpdate and read back through getByRoomIds; the room's lock
        // id, looked up by room number, is L followed by the room id.
        room.setEnableUse("0");
        roomService.myUpdate(room);
        assertThat(roomService.getByRoomIds(Set.of(room.getId())).get(0).getEnableUse()).isEqualTo("0");
        assertThat(roomService.queryRoomLockId(room.getRoomNo()).getLockId()).isEqualTo("L" + room.getId());

        // The room's third-party setting row is edited through myUpdate and read back by room id
        // with the new electric id.
        RoomThirdSettingEntity setting = roomThirdSettingService.findByRoomId(room.getId());
        setting.setElectricId("E2-" + room.getId());
        roomThirdSettingService.myUpdate(setting);
        assertThat(roomThirdSettingService.findByRoomId(room.getId()).getElectricId()).isEqualTo("E2-" + room.getId());

        // Removing one room leaves one room listed and drops the type's roomNum to 1.
        roomService.myRemoveByIds(List.of(room.getId()));
        assertThat(rooms(typeId)).hasSize(1);
        assertThat(roomTypeService.myGetById(typeId).getRoomNum()).isOne();
    }

    /**
     * Gives one room's status for today through tomorrow; get(0) expects realData to return a row
     * for the single room requested.
     */
    private RoomRealDataStatuVO realData(Long roomId) {
        RoomRealtimeStatuRequest request = new RoomRealtimeStatuRequest();
        request.setStartDay(LocalDate.now());
        request.setEndDay(LocalDate.now().plusDays(1));
        request.setRoomIds(List.of(roomId));
        return roomRealtimeStatuService.realData(request).get(0);
    }

    @Test
    void roomStatus() throws Exception {
        Long typeId = newRoomType(1);
        Long roomId = rooms(typeId).get(0).getId();
        // A room with no orders or marks reads status 1.
        assertThat(realData(roomId).getStatu()).isEqualTo("1");

        RoomLockRequest lock = new RoomLockRequest();
        lock.setStartDate(LocalDate.now());
        lock.setEndDate(LocalDate.now().plusDays(1));
        lock.setRoomId(Set.of(roomId));
        lock.setRemark("维修");
        // Locking for today to tomorrow sets status 5, and the room counts as one busy room in
        // getBusyNum over 14:00 today to 12:00 tomorrow.
        roomRealtimeStatuService.lock(lock);
        RoomRealDataStatuVO locked = realData(roomId);
        assertThat(locked.getStatu()).isEqualTo("5");
        assertThat(roomRealtimeStatuService.getBusyNum(typeId, LocalDate.now().atTime(14, 0), LocalDate.now().plusDays(1).atTime(12, 0))).isOne();

        StatuIdRequest clean = new StatuIdRequest();
        clean.setStatuIds(Set.of(locked.getStatuId()));
        // Clearing by the lock's statuId returns the room to status 1.
        roomRealtimeStatuService.cleanByStatuId(clean);
        assertThat(realData(roomId).getStatu()).isEqualTo("1");

        ToDirtyRequest dirty = new ToDirtyRequest();
        dirty.setRoomId(roomId);
        dirty.setStartDay(LocalDate.now());
        dirty.setEndDay(LocalDate.now().plusDays(1));
        // Marking the room dirty for the same days gives status 4, and the room then appears in
        // the paged status list; pageSize 10000 keeps it on the first page.
        roomRealtimeStatuService.toDirtyByRoomId(dirty);
        assertThat(realData(roomId).getStatu()).isEqualTo("4");
        PageParam all = new PageParam();
        all.setPageSize(10000);
        assertThat(roomRealtimeStatuService.queryPage(all).getList()).extracting("roomId").contains(roomId);

        // a stay checked in and past its end is no no-show: marking the room dirty keeps the order
        Long heldType = newRoomType(1);
        // A fresh type keeps the earlier lock and dirty marks away from this room.
        String user = userToken(TEACHER_CODE);
        Long orderId = paidOrder(user, heldType);
        ok(call(put("/hotelOrder/user/order/hold/" + orderId).header("user_token", user)));
        // The room-status row now ends one second ago, so the stay is past its end while the order
        // is still checked in.
        jdbc.update("update room_realtime_statu set start_time = ?, end_time = ? where biz_id = ?",
                LocalDate.now().minusDays(1).atTime(14, 0), LocalDateTime.now().minusSeconds(1), orderId);
        dirty.setRoomId(rooms(heldType).get(0).getId());
        dirty.setStartDay(LocalDate.now().minusDays(1));
        dirty.setEndDay(LocalDate.now());
        // Marking that room dirty over yesterday to today must leave the order at status 3 instead
        // of closing it.
        roomRealtimeStatuService.toDirtyByRoomId(dirty);
        assertThat(orderStatu(orderId)).isEqualTo("3");
    }

    @Test
    void doorLockData(CapturedOutput output) throws Exception {
        Long typeId = newRoomType(1);
        String user = userToken(TEACHER_CODE);
        Long orderId = paidOrder(user, typeId);
        // Check-in writes the door-lock data for the room: exactly one record, tied to this order.
        ok(call(put("/hotelOrder/user/order/hold/" + orderId).header("user_token", user)));

        Long roomId = rooms(typeId).get(0).getId();
        List<RoomDoorLockDataEntity> data = roomDoorLockDataService.queryByRoomId(roomId);
        assertThat(data).hasSize(1);
        assertThat(data.get(0).getOrderId()).isEqualTo(orderId);
        PageParam all = new PageParam();
        all.setPageSize(10000);
        assertThat(roomDoorLockDataService.queryPage(all).getList()).extracting("id").contains(data.get(0).getId());
        // The output length is taken before the call, so only lines logged by
        // sendRoomPasswordByOrderId are searched.
        int logged = output.length();
        roomDoorLockDataService.sendRoomPasswordByOrderId(data.get(0).getId());
        // The log must hold the notification reply with errcode 0.
        assertThat(output.toString().substring(logged)).contains("微校发送通知返回结果【{\"errcode\":0");

        String orderNo = jdbc.queryForObject("select order_no from hotel_order where id = ?", String.class, orderId);
        // A refund of 100, using the order number with R prefixed as the refund number, must
        // report status 0.
        assertThat(payComponent.payRefund(orderNo, "R" + orderNo, 100).get("status")).isEqualTo("0");
    }
}
