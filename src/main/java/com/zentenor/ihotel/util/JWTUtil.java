/*
 * Issues and verifies HS256-signed login tokens carrying a user's card number, identity type and
 * admin id. geneJsonWebToken builds a token that expires after seven days and prepends a fixed
 * prefix; checkJWT strips that prefix and checks the signature and expiry with the same key before
 * returning the claims. The key comes from the JWT_SECRET environment variable, or else from a
 * random value chosen at each JVM start, so tokens issued by an earlier run then fail
 * verification.
 */
package com.zentenor.ihotel.util;

import com.zentenor.ihotel.dto.LoginUserDTO;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JWTUtil {

    private static final Logger log = LoggerFactory.getLogger(JWTUtil.class);
    /**
     * 主题
     */
    private static final String SUBJECT = "hotel-service";

    /**
     * 加密密钥：环境变量 JWT_SECRET（Base64）；未设置时每次启动随机生成，重启后须重新登录
     */
    private static final String SECRET = System.getenv().getOrDefault("JWT_SECRET", UUID.randomUUID().toString().replace("-", ""));

    /**
     * token前缀
     */
    private static final String TOKEN_PREFIX = "ihotel";

    /**
     *  过期时间 7天
     */
    private static final long EXPIRED = 1000 * 60 * 60* 24 * 7;

    /**
     * Returns 604,800,000 ms (1000*60*60*24*7); the product fits in an int, so it does not
     * overflow before it widens to long.
     */
    public static long getExpired(){
        return EXPIRED;
    }

    /** 生成 jwt
     * token 格式: header.payload.signature
     */
    public static String geneJsonWebToken(LoginUserDTO user){
        if (user == null) {
            throw new NullPointerException("对象为空");
        }
        // A null admin id becomes an empty string, so the admin_id claim is always set.
        String adminIdStr = "";
        if (user.getAdminId()!=null){
            adminIdStr = user.getAdminId().toString();
        }
        String token = Jwts.builder().setSubject(SUBJECT)
                // 存储数据：卡号、身份类型、管理员ID
                .claim("card_number",user.getCardNumber())
                .claim("identity_type",user.getIdentityType())
                .claim("admin_id",adminIdStr)
                // 设置生效时间
                .setIssuedAt(new Date())
                // 设置过期失效的时间
                .setExpiration(new Date(CommonUtil.getCurrentTimestamp() + EXPIRED))
                // 编码算法以及加密的密钥
                .signWith(SignatureAlgorithm.HS256,SECRET)
                .compact();
        return TOKEN_PREFIX+token;
    }


    /**解析jwt
     * 校验Token，解码token，失败时返回 null
     */
    public static Claims checkJWT(String token){

        try {
            return Jwts.parser().setSigningKey(SECRET)
                    // 去除 token 前缀
                    .parseClaimsJws(token.replace(TOKEN_PREFIX,"")).getBody();
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) {
        // Prints a sample token for admin 1.
        System.out.println(geneJsonWebToken(LoginUserDTO.builder().adminId(1L).cardNumber("123456").identityType("1").build()));
    }
}
