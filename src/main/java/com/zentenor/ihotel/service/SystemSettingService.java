/*
 * System settings service that adds paging, a no-argument getter and an update to the inherited
 * CRUD.
 */
package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.SystemSettingEntity;

/**
 * 系统配置(SystemSetting)表服务接口
 *
 */
public interface SystemSettingService extends IService<SystemSettingEntity> {

    PageUtils queryPage(PageParam pageParam);

    /**
     * It takes no id, so callers get one settings entity without naming which.
     */
    SystemSettingEntity get();

    boolean myUpdate(SystemSettingEntity systemSetting);
}
