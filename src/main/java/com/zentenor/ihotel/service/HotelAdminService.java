package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.AdminLoginRequest;
import com.zentenor.ihotel.controller.request.AdminPasswordUpdateRequest;
import com.zentenor.ihotel.entity.HotelAdminEntity;
import com.zentenor.ihotel.vo.LoginUserVO;

/**
 * 管理员用户表(HotelAdminUser)表服务接口
 *
 */
public interface HotelAdminService extends IService<HotelAdminEntity> {

    /**
     * 分页
     *
     * @param pageParam 分页对象
     * @param realName    真实姓名
     * @param mobile    手机号
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam, String realName, String mobile,String status);

    /**
     * 登录
     *
     * @param requestDTO 用户名和密码
     * @return 登录用户信息
     */
    LoginUserVO login(AdminLoginRequest requestDTO);

    /**
     * 添加管理员
     *
     * @param hotelAdmin 管理员对象
     */
    void mySave(HotelAdminEntity hotelAdmin);

    /**
     * 修改密码
     *
     * @param request 密码对象
     */
    void updatePassword(AdminPasswordUpdateRequest request);


    /**
     * Takes the entity, whose id selects the row, unlike updatePassword, which takes a request
     * object. The result is a boxed Boolean, so unboxing a null would throw.
     */
    Boolean updateByIdPassword(HotelAdminEntity hotelAdminUser);
}
