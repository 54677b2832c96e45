/*
 * Signs a user in through an external OAuth service configured by WeixiaoConfig and keeps a local
 * user row in step with it. weixiaoAuth exchanges the authorization code for an access token, uses
 * that token to fetch the user's profile, then hands the fields to generateToken. generateToken
 * inserts or updates the user by card number and returns a JWT together with the profile. Any
 * failure along the way is logged and reported to the caller as null rather than thrown.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.config.WeixiaoConfig;
import com.zentenor.ihotel.dao.HotelUserDao;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.entity.HotelUserEntity;
import com.zentenor.ihotel.service.HotelUserService;
import com.zentenor.ihotel.util.JWTUtil;
import com.zentenor.ihotel.vo.LoginUserVO;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service("hotelUserService")
public class HotelUserServiceImpl extends ServiceImpl<HotelUserDao, HotelUserEntity> implements HotelUserService {

    /**
     * 日志
     */
    private static final Logger log= LoggerFactory.getLogger(HotelUserServiceImpl.class);

    /**
     * Supplies the service host, app key and app secret; paths are appended straight to the host,
     * so it must end with a slash.
     */
    @Autowired
    private WeixiaoConfig weixiaoConfig;

    /**
     * A row with this card number but a statu other than "1" is not found, so generateToken would
     * insert a new row for it.
     */
    @Override
    public HotelUserEntity findByCardNumber(String cardNumber) {
        QueryWrapper<HotelUserEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("card_number", cardNumber);
        queryWrapper.eq("statu", "1");
        queryWrapper.last("limit 1");

        return this.getOne(queryWrapper);
    }


    @Override
    public LoginUserVO weixiaoAuth(String wxcode, String state) {

        //1. 根据授权码 wxcode, 应用标识 app_key, 应用密钥 app_secret 去申请token, 获取到token
        String weixiaoAccessTokenUrl = weixiaoConfig.getServiceHost() + "connect/oauth2/token";
        // Request body for the code-for-token exchange; the caller's state value is forwarded as
        // redirect_uri.
        Map<String,String> tokenParams = new HashMap<>();
        tokenParams.put("wxcode", wxcode);
        tokenParams.put("app_key", weixiaoConfig.getAppKey());
        tokenParams.put("app_secret", weixiaoConfig.getAppSecret());
        tokenParams.put("grant_type","authorization_code");
        tokenParams.put("redirect_uri", state);

        try {
            // One client per sign-in, used for both requests below.
            RestTemplate client = new RestTemplate();

            // 调用微校接口，根据授权码申请token
            ResponseEntity<String> tokenResponse = client.postForEntity(weixiaoAccessTokenUrl, tokenParams, String.class);
            String body = tokenResponse.getBody();
            // 返回体含access_token，只记录状态码
            log.info("微校code换token返回结果【{}】", tokenResponse.getStatusCode());

            ObjectMapper mapper=new ObjectMapper();


            // A body that is not a JSON object makes readValue throw, which lands in the catch
            // below and yields null.
            Map<String, Object> jsonMap = mapper.readValue(body, new TypeReference<Map<String, Object>>() {});

            // 获取token
            String accessToken=(String) jsonMap.get("access_token");

            //2. 根据token凭证, 获取用户信息
            String weixiaoUserInfoUrl = weixiaoConfig.getServiceHost() + "connect/oauth/get-user-info";
            Map<String,String> userInfoParam = new HashMap<>();
            userInfoParam.put("access_token",accessToken);
            ResponseEntity<String> userInfoResponse = client.postForEntity(weixiaoUserInfoUrl, userInfoParam, String.class);
            String userInfoResponseBody = userInfoResponse.getBody();
            log.info("微校token换用户信息返回结果【{}】", userInfoResponseBody);

            // Each of the five fields below is read with toString, so a missing field throws
            // NullPointerException and the sign-in returns null through the catch.
            Map<String, Object> userInfoMap = mapper.readValue(userInfoResponseBody, new TypeReference<Map<String, Object>>() {
            });

            //获取卡号
            String cardNumber=userInfoMap.get("card_number").toString();
            //用户名
            String name=userInfoMap.get("name").toString();
            //所属人员类别
            String identityType=userInfoMap.get("identity_type").toString();
            //用户电话
            String telephone=userInfoMap.get("telephone").toString();
            //头像
            String headImage=userInfoMap.get("head_image").toString();

            //返回信息保存到数据库并生成token
            return this.generateToken(cardNumber, name, identityType, telephone, headImage);



        }catch (Exception e)
        {

            // Only the exception message is logged; callers must treat null as a failed sign-in.
            log.error("微校授权失败【{}】", e.getMessage());
            return null;
        }



    }


    /**
     * Upserts the user by card number, then builds a JWT from the card number, identity type and
     * user type "2", and returns it with its lifetime from JWTUtil and the profile fields.
     */
    private LoginUserVO generateToken(String cardNumber, String name, String identityType, String telephone, String headImage) {

        //按照卡号查询用户信息，判断更新还是新增
        HotelUserEntity hotelUser = this.findByCardNumber(cardNumber);
        if (hotelUser == null) {
            hotelUser=new HotelUserEntity();
            hotelUser.setName(name);
            hotelUser.setCardNumber(cardNumber);
            hotelUser.setIdentityType(identityType);
            hotelUser.setStatu("1");
            hotelUser.setTelPhone(telephone);
            hotelUser.setHeadImage(headImage);
            this.save(hotelUser);
        }else{
            // An existing row keeps its card number and statu; only name, identity type, phone and
            // head image are refreshed.
            hotelUser.setName(name);
            hotelUser.setIdentityType(identityType);
            hotelUser.setTelPhone(telephone);
            hotelUser.setHeadImage(headImage);

            this.updateById(hotelUser);
        }

        //根据用户信息生成登录token
        LoginUserDTO dto = LoginUserDTO.builder()
                .cardNumber(cardNumber)
                .userType("2")
                .identityType(identityType)
                .build();

        // The token carries only card number, user type and identity type, not the name or phone.
        String token  = JWTUtil.geneJsonWebToken(dto);

        return LoginUserVO.builder()
                .token(token)
                .tokenTtl(JWTUtil.getExpired())
                .userType("2")
                .userName(name)
                .userIdentity(identityType)
                .telPhone(telephone)
                .headImage(headImage)
                .build();
    }
}
