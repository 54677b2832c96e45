package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;

/**
 * 房间第三方配置(RoomThirdSetting)表服务接口
 *
 */
public interface RoomThirdSettingService extends IService<RoomThirdSettingEntity> {

    /**
     * 根据房间id查询第三方设置房间
     *
     * @param roomId 房间id
     * @return 第三方房间数据 or null
     */
    RoomThirdSettingEntity findByRoomId(Long roomId);

    /**
     * 修改电量计价状态
     *
     * @param roomId        房间id
     * @param electricStatu 电量计价状态 y or n
     */
    void changeElectric(Long roomId, String electricStatu);

    /**
     * 修改第三方设置
     */
    void myUpdate(RoomThirdSettingEntity roomThirdSetting);

    /**
     * 保存
     */
    void mySave(RoomThirdSettingEntity roomThirdSetting);
}
