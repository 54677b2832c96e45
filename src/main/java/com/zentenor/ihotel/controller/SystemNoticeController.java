/*
 * Serves admin endpoints to list system notices, mark them read and delete them, each delegating
 * to SystemNoticeService. list checks an optional readFlag filter before paging, while read and
 * delete take a JSON array of ids from the body and pass it on as a List. delete turns the
 * service's boolean into ok or fail, whereas read answers ok whenever the service call returns
 * without throwing.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.SystemNoticeEntity;
import com.zentenor.ihotel.service.SystemNoticeService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 系统通知
 */
@RestController
@RequestMapping("systemNotice")
public class SystemNoticeController {
    @Autowired
    private SystemNoticeService systemNoticeService;

    /**
     * 列表
     */
    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<SystemNoticeEntity>> list(@RequestHeader("admin_token") String adminToken, String readFlag, PageParam pageParam) {
        // An absent, empty or blank readFlag skips the check; otherwise only the exact strings "0"
        // and "1" pass, so "2" or " 1" raises PARAMETER_ERROR before any query runs.
        if (StringUtils.hasText(readFlag) && !"0".equals(readFlag) && !"1".equals(readFlag)) {
            throw new RRException(BizCodeEnume.PARAMETER_ERROR, "readFlag只能为0或1");
        }
        // readFlag can still reach the service as null or blank here, meaning no read-state filter
        // was given.
        PageUtils page = systemNoticeService.queryPage(readFlag, pageParam);
        return CommonResult.ok().setResult(page);
    }

    /**
     * 系统消息标记已读
     *
     * @param ids 主键id
     */
    @PutMapping("/read")
    @AdminLoginCheck
    public CommonResult<String> read(@RequestHeader("admin_token") String adminToken, @RequestBody Long[] ids) {
        // A body such as [3, 7] becomes the list [3, 7], and an empty array becomes an empty list;
        // no result is checked, so ok follows unless the service throws.
        systemNoticeService.read(Arrays.asList(ids));
        return CommonResult.ok();
    }

    /**
     * 删除系统消息
     *
     * @param ids 主键id
     */
    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestHeader("admin_token") String adminToken, @RequestBody Long[] ids) {
        // A false result from removeByIds is reported as fail rather than as an exception.
        boolean flag = systemNoticeService.removeByIds(Arrays.asList(ids));
        if (flag) {
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }

}
