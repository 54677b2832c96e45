/*
 * Gives admins create, read, update and delete access to order bill records: a paged list, lookup
 * by id, save, update and bulk delete. Each one is a direct call to HotelOrderBillService. Update
 * and delete answer fail when the service returns false, while save always answers ok. Each method
 * carries @AdminLoginCheck, and none reads the admin_token header.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.service.HotelOrderBillService;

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
 * @Description 订单账单表
 **/
@RestController
@RequestMapping("hotelOrderBill")
public class HotelOrderBillController {

    @Autowired
    private HotelOrderBillService hotelOrderBillService;


    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<HotelOrderBillEntity>> list(PageParam pageParam){
        // Only paging is passed, so no filters apply to the list.
        PageUtils page = hotelOrderBillService.queryPage(pageParam);
        return CommonResult.ok().setResult(page);
    }

    @GetMapping("/info/{id}")
    @AdminLoginCheck
    public CommonResult<HotelOrderBillEntity> info(@PathVariable("id") Long id){
        HotelOrderBillEntity hotelOrderBill = hotelOrderBillService.getById(id);
        // The row from getById goes into the result as returned.
        return  CommonResult.ok().setResult(hotelOrderBill);
    }
    @PostMapping("/save")
    @AdminLoginCheck
    public CommonResult<String> save(@RequestBody HotelOrderBillEntity hotelOrderBill){
        // The save result is ignored, so ok comes back unless an exception is thrown.
        hotelOrderBillService.save(hotelOrderBill);
        return CommonResult.ok();
    }

    @PutMapping("/update")
    @AdminLoginCheck
    public CommonResult<String> update(@RequestBody HotelOrderBillEntity hotelOrderBill){
        // The update result alone picks between ok and fail.
        boolean flag = hotelOrderBillService.updateById(hotelOrderBill);
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }
    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestBody Long[] ids){
        // The body's id array is removed in one call, and a false result answers fail.
        boolean flag = hotelOrderBillService.removeByIds(Arrays.asList(ids));
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }

}
