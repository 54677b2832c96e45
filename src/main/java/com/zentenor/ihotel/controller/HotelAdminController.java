/*
 * Serves staff accounts: login, filtered paging, add, update, password change and bulk delete,
 * each through HotelAdminService. Add and update copy the incoming view onto an entity, then turn
 * its authority array into one slash-separated string ordered by position. Every endpoint except
 * login carries @AdminLoginCheck and reads the admin_token header.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.anno.ParamCheck;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.AdminLoginRequest;
import com.zentenor.ihotel.controller.request.AdminPasswordUpdateRequest;
import com.zentenor.ihotel.entity.HotelAdminEntity;
import com.zentenor.ihotel.service.HotelAdminService;
import com.zentenor.ihotel.vo.HotelAdminVO;
import com.zentenor.ihotel.vo.LoginUserVO;

import java.util.Arrays;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 员工表
 **/
@RestController
@RequestMapping("hotelAdmin")
public class HotelAdminController {

    @Autowired
    private HotelAdminService hotelAdminService;


    @ParamCheck
    @PostMapping("login")
    public CommonResult<LoginUserVO> login(@RequestBody AdminLoginRequest request){
        // The service checks the credentials and builds the login user returned in the result.
        LoginUserVO vo = hotelAdminService.login(request);
        return CommonResult.ok().setResult(vo);
    }

    @GetMapping("/list")
    @AdminLoginCheck
    public CommonResult<PageUtils<HotelAdminEntity>> list(@RequestHeader("admin_token") String adminToken, String keyword, PageParam pageParam,String telPhone,String userType){
        // Keyword, phone number and user type are passed through unchanged as filters next to the
        // paging.
        PageUtils page = hotelAdminService.queryPage(pageParam, keyword, telPhone, userType);
        return CommonResult.ok().setResult(page);
    }


    @ParamCheck(index = 2)
    @PostMapping("/add")
    @AdminLoginCheck
    public CommonResult<String> add(@RequestHeader("admin_token") String adminToken, @RequestBody HotelAdminVO staffEntity){
        String password = staffEntity.getPassword();
        // Null, empty and whitespace-only passwords are all rejected with PARAMETER_ERROR before
        // anything is copied or saved.
        if (!StringUtils.hasText(password)){
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"密码不能为空");
        }
        HotelAdminEntity hotelAdminEntity = new HotelAdminEntity();
        // Matching properties are copied across; authority is set by hand below, since the view
        // holds an array and the entity a single string.
        BeanUtils.copyProperties(staffEntity, hotelAdminEntity);

        // 权限项格式为"名称_位置"，按位置排序后以"/"拼接
        String[] authority = staffEntity.getAuthority();
        // With seven slots each position must be 0 to 6. A larger position throws
        // ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException. If
        // two items share a position, the later one wins.
        String[] authorityArr = new String[7];
        String authorityStr = "";
        for (int i = 0; i < authority.length; i++) {
            String[] authoritySplit = authority[i].split("_");
            authorityArr[Integer.parseInt(authoritySplit[1])] = authoritySplit[0];
        }
        // For example, ["room_2","order_0"] fills slots 0 and 2. This loop gives
        // "order/null/room/null/null/null/null/", removing "null/" leaves "order/room/", and
        // dropping the last character gives "order/room".
        for (int i = 0; i < authorityArr.length; i++) {
            authorityStr += (authorityArr[i] + "/");
        }
        authorityStr = authorityStr.replace("null/", "");
        authorityStr = authorityStr.substring(0, authorityStr.length() -1);
        hotelAdminEntity.setAuthority(authorityStr);
        // The entity is stored through the service's mySave once the password check and the
        // authority string are done.
        hotelAdminService.mySave(hotelAdminEntity);
        return CommonResult.ok();
    }



    @ParamCheck(index = 2)
    @PutMapping("/update")
    @AdminLoginCheck
    public CommonResult<String> update(@RequestHeader("admin_token") String adminToken, @RequestBody HotelAdminVO hotelStaff){
        HotelAdminEntity hotelAdminEntity = new HotelAdminEntity();
        BeanUtils.copyProperties(hotelStaff, hotelAdminEntity);

        // Builds the authority string by the same slot rules and example as in add.
        String[] authority = hotelStaff.getAuthority();
        String[] authorityArr = new String[7];
        String authorityStr = "";
        for (int i = 0; i < authority.length; i++) {
            String[] authoritySplit = authority[i].split("_");
            authorityArr[Integer.parseInt(authoritySplit[1])] = authoritySplit[0];
        }
        for (int i = 0; i < authorityArr.length; i++) {
            authorityStr += (authorityArr[i] + "/");
        }
        hotelStaff.setPassword(null);
        authorityStr = authorityStr.replace("null/", "");
        authorityStr = authorityStr.substring(0, authorityStr.length() -1);
        hotelAdminEntity.setAuthority(authorityStr);
        // The result of updateByIdPassword alone decides between ok and fail.
        boolean flag = hotelAdminService.updateByIdPassword(hotelAdminEntity);
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }



    @ParamCheck
    @PutMapping("/updatePassword")
    @AdminLoginCheck
    public CommonResult<String> updatePassword(@RequestBody AdminPasswordUpdateRequest request,@RequestHeader("admin_token") String adminToken){
        // The whole password change happens in the service; ok is returned whenever it finishes
        // without throwing.
        hotelAdminService.updatePassword(request);
        return CommonResult.ok();
    }


    @DeleteMapping("/delete")
    @AdminLoginCheck
    public CommonResult<String> delete(@RequestHeader("admin_token") String adminToken, @RequestBody Long[] ids){
        // The ids in the body array are deleted together, and fail is returned when the service
        // reports false.
        boolean flag = hotelAdminService.removeByIds(Arrays.asList(ids));
        if (flag){
            return CommonResult.ok();
        }
        return CommonResult.fail();
    }

}
