/*
 * Lets an admin read and replace the system settings record through SystemSettingService. get
 * returns whatever the service's get yields inside an ok result, with no id taken from the
 * request. update passes the JSON body to myUpdate and maps its boolean to ok or fail.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.anno.ParamCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.service.SystemSettingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 系统设置(单行记录)
 */
@RestController
@RequestMapping("systemSetting")
public class SystemSettingController {
    @Autowired
    private SystemSettingService systemSettingService;

    /**
     * 系统设置详情
     *
     * @param adminToken adminToken
     * @return com.zentenor.ihotel.common.utils.CommonResult<com.zentenor.ihotel.entity.SystemSettingEntity>
     */
    @GetMapping("/info")
    @AdminLoginCheck
    public CommonResult<SystemSettingEntity> get(@RequestHeader("admin_token") String adminToken) {
        // The service alone decides which record is returned; even a null from it is still wrapped
        // in an ok result.
        SystemSettingEntity systemSettingEntity = systemSettingService.get();

        return CommonResult.ok().setResult(systemSettingEntity);
    }

    /**
     * 修改系统设置
     */
    @ParamCheck(index = 2)
    @PutMapping("/update")
    @AdminLoginCheck
    public CommonResult<String> update(@RequestHeader("admin_token") String adminToken, @RequestBody SystemSettingEntity systemSetting) {
        // The whole body is handed over as one entity; myUpdate's boolean is the only outcome
        // checked, so false gives fail while an exception propagates to the caller.
        boolean flag = systemSettingService.myUpdate(systemSetting);
        if (flag) {
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }


}
