/*
 * Gives admins create, read, update and delete access to order refund records: a paged list,
 * lookup by id, save, update and bulk delete. Each one is a direct call to HotelOderRefundService.
 * Update and delete answer fail when the service returns false, while save always answers ok. Each
 * method carries @AdminLoginCheck but, unlike the staff endpoints, none reads the admin_token
 * header.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelOderRefundEntity;
import com.zentenor.ihotel.service.HotelOderRefundService;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 订单退款记录表
 **/
@RestController
@RequestMapping("hotelOderRefund")
public class HotelOderRefundController {

    @Autowired
    private HotelOderRefundService hotelOderRefundService;


    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<HotelOderRefundEntity>> list(PageParam pageParam){
        // Only paging is passed, so the list has no filters.
        PageUtils page = hotelOderRefundService.queryPage(pageParam);
        return CommonResult.ok().setResult(page);
    }

    @GetMapping("/info/{id}")
    @AdminLoginCheck
    public CommonResult<HotelOderRefundEntity> info(@PathVariable("id") Long id){
        HotelOderRefundEntity hotelOderRefund = hotelOderRefundService.getById(id);
        // The row from getById is placed in the result as returned.
        return  CommonResult.ok().setResult(hotelOderRefund);
    }
    @PostMapping("/save")
    @AdminLoginCheck
    public CommonResult<String> save(@RequestBody HotelOderRefundEntity hotelOderRefund){
        // The save result is not checked, so this answers ok whenever no exception is thrown.
        hotelOderRefundService.save(hotelOderRefund);
        return CommonResult.ok();
    }

    @PutMapping("/update")
    @AdminLoginCheck
    public CommonResult<String> update(@RequestBody HotelOderRefundEntity hotelOderRefund){
        // The update result alone picks between ok and fail.
        boolean flag = hotelOderRefundService.updateById(hotelOderRefund);
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }
    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestBody Long[] ids){
        // All ids in the body array are removed in one call, and a false result answers fail.
        boolean flag = hotelOderRefundService.removeByIds(Arrays.asList(ids));
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }

}
