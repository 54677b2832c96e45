/*
 * Returns departments to an admin caller as a plain list, taken from a no-argument
 * HotelDepartmentService.list call with no paging or filtering. The handler reads nothing from the
 * request except the required admin_token header, which its body ignores. The result is wrapped in
 * an ok CommonResult.
 */
package com.zentenor.ihotel.controller.request;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;
import com.zentenor.ihotel.service.HotelDepartmentService;
import com.zentenor.ihotel.service.HotelStaffService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 酒店部门管理controller
 */
@RestController
@RequestMapping("ihotel/hotelDepartment")
public class HotelDepartmentController {
    @Autowired
    private HotelStaffService hotelStaffService;
    @Autowired
    private HotelDepartmentService hotelDepartmentService;

    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<List<HotelDepartmentEntity>> list(@RequestHeader("admin_token") String adminToken) {
        // The no-argument list() call applies no paging here, so the whole result is sent in one
        // response.
        List<HotelDepartmentEntity> departs = hotelDepartmentService.list();
        return CommonResult.ok().setResult(departs);
    }

}
