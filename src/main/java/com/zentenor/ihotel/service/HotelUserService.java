package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.entity.HotelUserEntity;
import com.zentenor.ihotel.vo.LoginUserVO;

/**
 * 用户表(HotelUser)表服务接口
 *
 */
public interface HotelUserService extends IService<HotelUserEntity> {

    /**
     * 身份证查询用户
     *
     * @param cardNumber 身份证号
     * @return 用户实体
     */
    HotelUserEntity findByCardNumber(String cardNumber);

    /**
     * 微信用户认证
     *
     * @param code  微信code
     * @param appId 微信appId
     * @return 用户信息
     */
    LoginUserVO weixiaoAuth(String code, String appId);
}
