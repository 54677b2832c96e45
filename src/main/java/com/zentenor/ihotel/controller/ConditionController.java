/*
 * Serves admin endpoints that bind, replace, disable, page and export IC cards and fingerprints on
 * a room's door lock, and that switch a room's power. Add and update first resolve the room number
 * to a lock id through RoomService. They then push the credential to the lock via
 * DoorLockComponent and store the lock user id it returns on the record. Later updates and
 * disables use that stored id to find and delete the same lock user. Queries, exports and single
 * lookups go straight to the IC or fingerprint service, and every endpoint carries
 * @AdminLoginCheck and reads the admin_token header.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.component.DoorLockComponent;
import com.zentenor.ihotel.controller.request.HotelICRequest;
import com.zentenor.ihotel.dto.DoorLockAddCardRequestDTO;
import com.zentenor.ihotel.dto.DoorLockAddFingerprintRequestDTO;
import com.zentenor.ihotel.dto.DoorLockAddPasswordDataDTO;
import com.zentenor.ihotel.entity.HotelFingerprintEntity;
import com.zentenor.ihotel.entity.HotelICEntity;
import com.zentenor.ihotel.service.HotelFingerprintService;
import com.zentenor.ihotel.service.HotelICService;
import com.zentenor.ihotel.service.RoomService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.vo.HotelLockIdVO;
import com.zentenor.ihotel.vo.RoomLockVO;

import java.time.ZoneOffset;

import javax.servlet.http.HttpServletResponse;

import org.apache.ibatis.annotations.Param;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 房间条件问题Controller
 **/
@RestController
@RequestMapping("condition")
public class ConditionController {

    /**
     * Resolves a room number to its lock data and records the room's electric state.
     */
    @Autowired
    private RoomService roomService;

    /**
     * Stores IC card records and maps a record id to the lock id and lock user id it was bound
     * with.
     */
    @Autowired
    private HotelICService hotelICService;

    /**
     * Adds cards and fingerprints to a lock and deletes lock users; each add returns the new lock
     * user id.
     */
    @Autowired
    private DoorLockComponent doorLockComponent;

    /**
     * Same role as hotelICService, but for fingerprint records.
     */
    @Autowired
    private HotelFingerprintService hotelFingerprintService;

    /**
     * Sends the power on or off command for a room.
     */
    @Autowired
    private RoomThirdSettingService roomThirdSettingService;

    /**
     * 房间ic卡数据分页查找
     * @param pageParam
     * @param roomNo
     * @param hotelICRequest
     * @return
     */
    @GetMapping("ic/queryInfo/{roomNo}")
    @AdminLoginCheck
    public CommonResult queryICInfo(@RequestHeader("admin_token") String adminToken, PageParam pageParam, @PathVariable("roomNo") String roomNo, HotelICRequest hotelICRequest) {
        // Paging, the room number from the path and the optional request filters all go to the
        // service, which builds the page.
        PageUtils page = hotelICService.queryICInfo(pageParam, roomNo, hotelICRequest);
        return CommonResult.ok().setResult(page);
    }


    /**
     * 根据id查询IC卡信息
     * @param id
     * @return
     */
    @GetMapping("ic/queryICInfoById")
    @AdminLoginCheck
    public CommonResult queryICInfoById(@RequestHeader("admin_token") String adminToken, @Param("id") Long id){
        // Returns the stored row whole, including the lock user id written when the card was
        // bound.
        HotelICEntity byId = hotelICService.getById(id);
        return CommonResult.ok().setResult(byId);
    }


    /**
     * 增加IC卡信息
     * @return
     */
    @PostMapping("ic/add")
    @AdminLoginCheck
    public CommonResult addICInfo(@RequestHeader("admin_token") String adminToken, @RequestBody HotelICEntity hotelICEntity){
        // An unknown room stops here, before any lock call, so no card is written to a lock for a
        // room without lock data.
        RoomLockVO roomlockdata = roomService.queryRoomLockId(hotelICEntity.getRoomNo());
        if (roomlockdata == null){
            return CommonResult.fail("-1", "房间数据无效，无法绑定卡");
        }

        // Take and failure times are local date-times read as UTC+8 and sent as epoch
        // milliseconds, so 08:00 local becomes 00:00 UTC of the same day. A missing time throws
        // here, before the lock is touched. The lock user name is the holder name followed
        // directly by the room number, so "A" and "301" give "A301".
        DoorLockAddCardRequestDTO dto = DoorLockAddCardRequestDTO.builder()
                .card(hotelICEntity.getCardNumber())
                .luid(roomlockdata.getLockId())
                .cardType("0")
                .type("4")
                .userName(hotelICEntity.getHolderName() + "" + hotelICEntity.getRoomNo())
                .startTime(hotelICEntity.getTakeTime().toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(hotelICEntity.getFailureTime().toInstant(ZoneOffset.of("+8")).toEpochMilli()).build();

        // The lock answers with its own user id for this card; keeping it on the entity before
        // saving is what lets update and disable remove this exact lock user later.
        DoorLockAddPasswordDataDTO dataDTO = doorLockComponent.addCard(dto);
        hotelICEntity.setLockUserId(dataDTO.getId());

        // The save result alone picks between ok and fail.
        boolean SaveResult = hotelICService.save(hotelICEntity);
        return SaveResult ? CommonResult.ok() : CommonResult.fail();
    }


    /**
     * 修改IC卡信息
     * @param hotelICEntity
     * @return
     */
    @PostMapping("ic/update")
    @AdminLoginCheck
    public CommonResult updateICInfo(@RequestHeader("admin_token") String adminToken, @RequestBody HotelICEntity hotelICEntity){
        // Same room check as in add, so an unknown room leaves both the lock and the stored row
        // unchanged.
        RoomLockVO roomlockdata = roomService.queryRoomLockId(hotelICEntity.getRoomNo());
        if (roomlockdata == null){
            return CommonResult.fail("-1", "房间数据无效，无法绑定卡");
        }

        // Built before the old lock user is deleted, so a missing time fails while the old card is
        // still on the lock.
        DoorLockAddCardRequestDTO dto = DoorLockAddCardRequestDTO.builder()
                .card(hotelICEntity.getCardNumber())
                .luid(roomlockdata.getLockId())
                .cardType("0")
                .type("4")
                .userName(hotelICEntity.getHolderName() + "" + hotelICEntity.getRoomNo())
                .startTime(hotelICEntity.getTakeTime().toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(hotelICEntity.getFailureTime().toInstant(ZoneOffset.of("+8")).toEpochMilli()).build();

        // The old lock user is found by record id and deleted before the new card is added, so the
        // lock does not hold both. When no lock data is found, the new card is simply added.
        HotelLockIdVO data = hotelICService.queryHotelLockId(hotelICEntity.getId());
        if (data != null){
            doorLockComponent.deleteLockUser(data.getLockId(), data.getLockUserId());
        }
        // The new card gets a fresh lock user id, which replaces the old one on the entity before
        // the row is updated.
        DoorLockAddPasswordDataDTO dataDTO = doorLockComponent.addCard(dto);
        hotelICEntity.setLockUserId(dataDTO.getId());

        boolean flag = hotelICService.updateById(hotelICEntity);
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }


    /**
     * 启用和注销IC卡
     * @param id
     * @return
     */
    @GetMapping("ic/unbundIC")
    @AdminLoginCheck
    public CommonResult unbundIC(@RequestHeader("admin_token") String adminToken, @Param("statu") String statu, @Param("id") Long id){
        // A fresh entity carrying only id and status drives this update.
        HotelICEntity hotelICEntity = new HotelICEntity();
        hotelICEntity.setId(id);
        hotelICEntity.setStatu(statu);
        // The lock is touched only after the status update reports success.
        boolean flag = hotelICService.updateById(hotelICEntity);
        if (flag){
            HotelLockIdVO data = hotelICService.queryHotelLockId(id);
            // Status "0" deletes the lock user from the lock. Any other status changes only the
            // stored row and does not write the credential back to the lock.
            if (data != null && "0".equals(statu)){
                doorLockComponent.deleteLockUser(data.getLockId(), data.getLockUserId());
            }
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }



    /**
     * 导出所有IC卡到Excel
     * @param response
     * @param hotelICRequest
     */
    @GetMapping("downLoadICInfo")
    @AdminLoginCheck
    public void downLoadIC(@RequestHeader("admin_token") String adminToken, HttpServletResponse response, PageParam pageParam, HotelICRequest hotelICRequest){
        // The service writes the export into the response itself, so this method returns nothing.
        hotelICService.downLoadIC(response, pageParam, hotelICRequest);
    }


    /**
     * 房间指纹数据数据分页查找
     * @param pageParam
     * @param roomNo
     * @param hotelICRequest
     * @return
     */
    @GetMapping("fingerprint/queryInfo/{roomNo}")
    @AdminLoginCheck
    public CommonResult queryInfo(@RequestHeader("admin_token") String adminToken, PageParam pageParam, @PathVariable("roomNo") String roomNo, HotelICRequest hotelICRequest) {
        // Fingerprint paging reuses HotelICRequest as its filter type and passes it through
        // unchanged.
        PageUtils page = hotelFingerprintService.queryInfo(pageParam, roomNo, hotelICRequest);
        return CommonResult.ok().setResult(page);
    }

    /**
     * 控制房间电表
     * @param electric 操作类型：OpenElectricStatuEnum，1-通电 2-断电
     * @param roomId 房间id
     * @return
     */
    @GetMapping("PowerOnOff/{electric}")
    @AdminLoginCheck
    public CommonResult PowerOnOff(@RequestHeader("admin_token") String adminToken, @PathVariable("electric") String electric,
                                   @RequestParam("roomId") Long roomId){
        // The device is switched first, then the same value is recorded on the room, so the stored
        // state follows the command that was sent.
        roomThirdSettingService.changeElectric(roomId, electric);
        roomService.updateElectricType(roomId, electric);

        return CommonResult.ok();
    }


    /**
     * 根据id查询指纹信息
     * @param id
     * @return
     */
    @GetMapping("fingerprint/queryInfoById")
    @AdminLoginCheck
    public CommonResult queryInfoById(@RequestHeader("admin_token") String adminToken, @Param("id") Long id){
        // Returns the stored fingerprint row whole, including its lock user id.
        HotelFingerprintEntity byId = hotelFingerprintService.getById(id);
        return CommonResult.ok().setResult(byId);
    }

    /**
     * 增加指纹
     * @return
     */
    @PostMapping("fingerprint/add")
    @AdminLoginCheck
    public CommonResult addInfo(@RequestHeader("admin_token") String adminToken, @RequestBody HotelFingerprintEntity hotelFingerprintEntity){
        // An unknown room stops here before any lock call, as in the IC add.
        RoomLockVO roomlockdata = roomService.queryRoomLockId(hotelFingerprintEntity.getRoomNo());
        if (roomlockdata == null){
            return CommonResult.fail("-1", "房间数据无效，无法绑定卡");
        }

        // Mirrors the card request without a card type, sending the fingerprint number as the
        // data. The times are converted at UTC+8 and the name is holder name plus room number, as
        // for cards.
        DoorLockAddFingerprintRequestDTO dto = DoorLockAddFingerprintRequestDTO.builder()
                .fingerprintData(hotelFingerprintEntity.getFingerprintNumber())
                .luid(roomlockdata.getLockId())
                .type("4")
                .userName(hotelFingerprintEntity.getHolderName() + "" + hotelFingerprintEntity.getRoomNo())
                .startTime(hotelFingerprintEntity.getTakeTime().toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(hotelFingerprintEntity.getFailureTime().toInstant(ZoneOffset.of("+8")).toEpochMilli()).build();

        // The returned lock user id is kept on the row so that update and disable can delete this
        // fingerprint from the lock.
        DoorLockAddPasswordDataDTO dataDTO = doorLockComponent.addFingerprint(dto);
        hotelFingerprintEntity.setLockUserId(dataDTO.getId());

        boolean SaveResult = hotelFingerprintService.save(hotelFingerprintEntity);
        return SaveResult ? CommonResult.ok() : CommonResult.fail();
    }


    /**
     * 修改指纹信息
     * @param hotelFingerprintEntity
     * @return
     */
    @PostMapping("fingerprint/update")
    @AdminLoginCheck
    public CommonResult updateInfo(@RequestHeader("admin_token") String adminToken, @RequestBody HotelFingerprintEntity hotelFingerprintEntity){
        // Same room check as in add, so an unknown room changes neither the lock nor the row.
        RoomLockVO roomlockdata = roomService.queryRoomLockId(hotelFingerprintEntity.getRoomNo());
        if (roomlockdata == null){
            return CommonResult.fail("-1", "房间数据无效，无法绑定卡");
        }

        DoorLockAddFingerprintRequestDTO dto = DoorLockAddFingerprintRequestDTO.builder()
                .fingerprintData(hotelFingerprintEntity.getFingerprintNumber())
                .luid(roomlockdata.getLockId())
                .type("4")
                .userName(hotelFingerprintEntity.getHolderName() + "" + hotelFingerprintEntity.getRoomNo())
                .startTime(hotelFingerprintEntity.getTakeTime().toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(hotelFingerprintEntity.getFailureTime().toInstant(ZoneOffset.of("+8")).toEpochMilli()).build();
        // The old lock user is removed before the new fingerprint is added. When no lock data is
        // found, only the add happens.
        HotelLockIdVO data = hotelFingerprintService.queryHotelLockId(hotelFingerprintEntity.getId());
        if (data != null){
            doorLockComponent.deleteLockUser(data.getLockId(), data.getLockUserId());
        }
        // The fresh lock user id replaces the old one before the row is updated.
        DoorLockAddPasswordDataDTO dataDTO = doorLockComponent.addFingerprint(dto);
        hotelFingerprintEntity.setLockUserId(dataDTO.getId());

        boolean flag = hotelFingerprintService.updateById(hotelFingerprintEntity);
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }


    /**
     * 启用和注销指纹
     * @param id
     * @return
     */
    @GetMapping("fingerprint/unbundFingerprint")
    @AdminLoginCheck
    public CommonResult unbundFingerprint(@RequestHeader("admin_token") String adminToken, @Param("statu") String statu, @Param("id") Long id){
        // Only id and status are set on the fresh entity used for this update.
        HotelFingerprintEntity hotelFingerprintEntity = new HotelFingerprintEntity();
        hotelFingerprintEntity.setId(id);
        hotelFingerprintEntity.setStatu(statu);
        boolean flag = hotelFingerprintService.updateById(hotelFingerprintEntity);
        if (flag){
            HotelLockIdVO data = hotelFingerprintService.queryHotelLockId(id);
            // Only status "0" deletes the lock user, and only after the status update succeeded.
            if (data != null && "0".equals(statu)){
                doorLockComponent.deleteLockUser(data.getLockId(), data.getLockUserId());
            }
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }



    /**
     * 导出所有指纹到Excel
     * @param response
     * @param hotelICRequest
     */
    @GetMapping("downLoadFingerprintInfo")
    @AdminLoginCheck
    public void downLoadFingerprint(@RequestHeader("admin_token") String adminToken, HttpServletResponse response, PageParam pageParam, HotelICRequest hotelICRequest){
        // The service streams the export straight into the response.
        hotelFingerprintService.downLoadFingerprint(response, pageParam, hotelICRequest);
    }
}
