/*
 * Handles sign-in callbacks and the current-user lookup for hotel users. The two auth endpoints
 * take a code from an external login and exchange it, either through the user service or by
 * calling the WeChat OAuth token endpoint directly. Each ends in a browser redirect to the front
 * end carrying the login result, or an error message on the error route. The userInfo endpoint
 * returns JSON for the user whose login data is held for the current thread.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.UserLoginCheck;
import com.zentenor.ihotel.aop.LoginCheckAspect;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.config.PayConfig;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.entity.HotelUserEntity;
import com.zentenor.ihotel.service.HotelUserService;
import com.zentenor.ihotel.vo.LoginUserVO;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.RestTemplate;

@Controller
@RequestMapping("hotelUser")
public class HotelUserController {
    /**
     * Base front-end address that starts every redirect this class builds.
     */
    @Value("${font-end-url}")
    private String fontEndUrl;

    @Autowired
    private HotelUserService hotelUserService;

    @Autowired
    PayConfig payConfig;
    /**
     * 根据微校登录的code，获取用户数据
     * 成功则重定向到前端并带上用户的token
     *
     * @param wxcode：微校登录之后，微校重定向地址中的code参数
     * @throws UnsupportedEncodingException
     */
    @GetMapping("weixiaoAuth")
    public String weixiaoAuth(String wxcode,String state) throws UnsupportedEncodingException {
        System.out.println("微校code = " + wxcode);
        LoginUserVO loginUserVO = hotelUserService.weixiaoAuth(wxcode,state);
        // A null result from the service is the only failure signal here, and it sends the user to
        // the error route with a URL-encoded message.
        if (loginUserVO != null) {
            return "redirect:" + fontEndUrl + "/?token=" + loginUserVO.getToken() + "&tokenTtl=" + loginUserVO.getTokenTtl();
        } else {
            return "redirect:" + fontEndUrl + "/#/error/" + "?errorMsg=" + URLEncoder.encode("获取用户信息失败", "utf-8");
        }
    }

    /**
     * 根据微信授权登录的code，获取用户数据openid
     * 微信授权
     *
     * @param code  微信授权登录成功之后微信重定向地址中的code参数
     * @param state 重定向到前端时使用的页面路径
     */
    @GetMapping("weixinAuth")
    public String weixinAuth(String code, String state) throws UnsupportedEncodingException {
        System.out.println("微信code = " + code);
        System.out.println("appid = " + payConfig.getAppid());
        // The code goes in as a URI template variable of getForObject, so RestTemplate expands and
        // encodes it, while the other values are joined in as they are.
        String url = payConfig.getServiceHost() + "sns/oauth2/access_token?appid=" + payConfig.getAppid() + "&secret=" + payConfig.getApiKey() + "&code={code}&grant_type=authorization_code";
        try {
            RestTemplate restTemplate = new RestTemplate();
            // Position 1 of the default converter list is replaced so the response body is read as
            // UTF-8 text.
            restTemplate.getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
            String response = restTemplate.getForObject(url, String.class, code);
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonNode = mapper.readTree(response);
            System.out.println("jsonNode = " + jsonNode);
            // If the reply has no openid field, get returns null and asText throws; the catch
            // below turns that into the error redirect.
            String openid = jsonNode.get("openid").asText();
            // state is inserted unchanged as the front-end route path, e.g. state "pay" gives
            // fontEndUrl + "/#/pay/?openId=" followed by the id.
            return "redirect:" + fontEndUrl + "/#/" + state + "/?openId=" + openid;
        } catch (Exception e) {
            e.printStackTrace();
            return "redirect:" + fontEndUrl + "/#/error/" + "?errorMsg=" + URLEncoder.encode("获取用户openId失败", "utf-8");
        }
    }

    @ResponseBody
    @GetMapping("userInfo")
    @UserLoginCheck
    public CommonResult<HotelUserEntity> getUserInfoByToken(@RequestHeader("user_token") String userToken) {
        // Reads the login data stored for this thread; the method depends on it being set before
        // it runs, since its card number is the lookup key.
        LoginUserDTO dto = LoginCheckAspect.threadLocal.get();
        HotelUserEntity vo = hotelUserService.findByCardNumber(dto.getCardNumber());
        return CommonResult.ok().setResult(vo);
    }
}
