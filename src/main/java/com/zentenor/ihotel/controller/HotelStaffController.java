/*
 * Admin endpoints for hotel staff: a listing grouped by department, a keyword-paged list, single
 * lookup, create, update and batch delete. Every endpoint carries @AdminLoginCheck and an
 * admin_token header. Every endpoint other than the grouped list is a direct call to
 * HotelStaffService. Save and update also carry @ParamCheck on the request-body argument.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.anno.ParamCheck;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;
import com.zentenor.ihotel.entity.HotelStaffEntity;
import com.zentenor.ihotel.service.HotelDepartmentService;
import com.zentenor.ihotel.service.HotelStaffService;
import com.zentenor.ihotel.vo.DepartmentStaffVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 员工
 */
@RestController
@RequestMapping("ihotel/hotelStaff")
public class HotelStaffController {
    /**
     * Source of all staff rows for both the grouped and the paged listings.
     */
    @Autowired
    private HotelStaffService hotelStaffService;
    /**
     * Read only by the grouped listing, to get the department names to group by.
     */
    @Autowired
    private HotelDepartmentService hotelDepartmentService;

    /**
     * 查询员工列表，按照部门分类
     */
    @GetMapping("/departList")
    @AdminLoginCheck
    public CommonResult<List<DepartmentStaffVO>> list(@RequestHeader("admin_token") String adminToken){
        // Loads every department and every staff row once, then groups them in memory, so the cost
        // is departments times staff comparisons.
        List<DepartmentStaffVO> result = new ArrayList<>();
        List<HotelDepartmentEntity> departs = hotelDepartmentService.list();
        List<HotelStaffEntity> staffs = hotelStaffService.list();

        departs.forEach(e ->{
            DepartmentStaffVO data = new  DepartmentStaffVO();
            data.setId(e.getId());
            data.setDepartment(e.getName());
            // Staff are matched on departid equal to the department's name, not its id. A
            // department with no matching staff gets an empty list. Staff whose departid matches
            // no name appear in no group.
            data.setStaffs(staffs.stream().filter(x -> x.getDepartid().equals(e.getName())).collect(Collectors.toList()));
            result.add(data);
        });
        return CommonResult.ok().setResult(result);
    }


    /**
     * 列表
     */
    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<HotelStaffEntity>> list(@RequestHeader("admin_token") String adminToken,
                                                          String keyword, PageParam pageParam){
        // Paging and keyword filtering are done by the service, which returns the page wrapper.
        PageUtils page = hotelStaffService.queryPage(pageParam,keyword);
        return CommonResult.ok().setResult(page);
    }


    /**
     * 信息
     */
    @GetMapping("/info/{id}")
    @AdminLoginCheck
    public CommonResult<HotelStaffEntity> info(@RequestHeader("admin_token") String adminToken,
                                               @PathVariable("id") Long id){
		// Returned as the service gives it; the response carries whatever getById yields for the
		// id.
		HotelStaffEntity hotelStaff = hotelStaffService.getById(id);

        return CommonResult.ok().setResult(hotelStaff);
    }

    /**
     * 保存
     */
    @ParamCheck(index = 2)
    @PostMapping("/save")
    @AdminLoginCheck
    public CommonResult<String> save(@RequestHeader("admin_token") String adminToken,
                                     @RequestBody HotelStaffEntity hotelStaff){
		// The response is ok here without looking at the boolean save returns.
		hotelStaffService.save(hotelStaff);
        return CommonResult.ok();
    }

    /**
     * 修改
     */
    @ParamCheck(index = 2)
    @PutMapping("/update")
    @AdminLoginCheck
    public CommonResult<String> update(@RequestHeader("admin_token") String adminToken,
                                       @RequestBody HotelStaffEntity hotelStaff){
		// Update reports success through its boolean; false maps to the fail result instead of an
		// exception.
		boolean flag = hotelStaffService.updateById(hotelStaff);
		if(flag){
		    return CommonResult.ok();
        }else{
		    return CommonResult.fail();
        }
    }

    /**
     * 删除
     */
    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestHeader("admin_token") String adminToken,
                           @RequestBody Long[] ids){
		// The ids come as a JSON array in the DELETE body. fail is returned whenever removeByIds
		// reports false.
		boolean flag = hotelStaffService.removeByIds(Arrays.asList(ids));
		if(flag){
            return CommonResult.ok();
        }else{
            return CommonResult.fail();
        }
    }

}
