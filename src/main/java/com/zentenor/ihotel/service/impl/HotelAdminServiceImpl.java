/*
 * Manages hotel admin accounts: paged search, login, account creation and password changes. Every
 * incoming password arrives RSA-encrypted. It is decrypted with the configured private key, then
 * either BCrypt-hashed before it is stored or, on login, matched against the stored BCrypt hash. A
 * successful login returns a JWT built from the admin's id, along with the admin's profile fields.
 * updatePassword takes the acting admin from LoginCheckAspect.threadLocal, so that value must
 * already be set on the current thread when it runs.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.aop.LoginCheckAspect;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.AdminLoginRequest;
import com.zentenor.ihotel.controller.request.AdminPasswordUpdateRequest;
import com.zentenor.ihotel.dao.HotelAdminDao;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.entity.HotelAdminEntity;
import com.zentenor.ihotel.service.HotelAdminService;
import com.zentenor.ihotel.util.JWTUtil;
import com.zentenor.ihotel.util.RSAUtils;
import com.zentenor.ihotel.vo.LoginUserVO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 酒店管理员表
 */
@Service("hotelAdminService")
public class HotelAdminServiceImpl extends ServiceImpl<HotelAdminDao, HotelAdminEntity> implements HotelAdminService {

    /**
     * Key text handed to RSAUtils.getPrivateKey each time a password is decrypted in login,
     * mySave, updatePassword and updateByIdPassword.
     */
    @Value("${my-security.private-key}")
    private String privateKey;

    @Value("${my-security.public-key}")
    private String publickey;

    /**
     * Builds one query from optional filters and returns a single page of admins.
     */
    @Override
    public PageUtils queryPage(PageParam pageParam, String keyword, String telPhone, String userType) {
        QueryWrapper<HotelAdminEntity> queryWrapper = new QueryWrapper<>();
        //模糊查询
        if (StringUtils.hasText(keyword)) {
            // The and() wraps the two LIKEs in parentheses so the OR stays inside the keyword
            // match. For keyword "13" and a non-super user the SQL becomes (username LIKE '%13%'
            // OR phone LIKE '%13%') AND phone = telPhone.
            queryWrapper.and(e -> e.like("username", keyword).or().like("phone", keyword));
        }

        //非超级管理员按手机号查询
        if (!userType.equals("1")) {
            // userType must not be null, since equals is called on it. Any value other than "1"
            // limits the rows to the caller's own phone number.
            queryWrapper.eq("phone", telPhone);
        }

        // MyQuery turns pageParam into the page object that page() fills with the matching rows
        // and the total.
        IPage<HotelAdminEntity> page = this.page(new MyQuery<HotelAdminEntity>().getPage(pageParam), queryWrapper);
        return new PageUtils<>(page);
    }


    /**
     * 登录
     */
    @Override
    public LoginUserVO login(AdminLoginRequest request) {

        // Looks the admin up by username. The appended "limit 1" means getOne sees at most one row
        // even if usernames repeat.
        QueryWrapper<HotelAdminEntity> wrapper = new QueryWrapper<>();
        wrapper.eq("username", request.getUsername());
        wrapper.last("limit 1");
        HotelAdminEntity staff = getOne(wrapper);
        // An unknown username throws the same ADMIN_LOGIN_FAIL code as a wrong password.
        if (staff == null) {
            //用户名不存在
            throw new RRException(BizCodeEnume.ADMIN_LOGIN_FAIL);
        }
        //创建加密对象
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        // Any decryption error becomes ADMIN_LOGIN_FAIL with a decryption message, so a bad
        // ciphertext never reaches the hash check.
        String password;
        try {
            //私钥解密
            password = RSAUtils.decrypt(request.getPassword(), RSAUtils.getPrivateKey(privateKey));
        } catch (Exception e) {
            e.printStackTrace();
            log.error("密码解密失败，错误信息【{}】", e.getCause());
            throw new RRException(BizCodeEnume.ADMIN_LOGIN_FAIL, "密码解密失败");
        }
        //判断密码是否一致
        if (!encoder.matches(password, staff.getPassword())) {
            //密码错误
            throw new RRException(BizCodeEnume.ADMIN_LOGIN_FAIL);
        }

        //构建用户实体
        LoginUserDTO dto = LoginUserDTO.builder().adminId(staff.getId()).userType("1").build();
        //生成token
        String token = JWTUtil.geneJsonWebToken(dto);
        // The token payload carries adminId and userType "1" for every admin, while the userType
        // returned here is the stored adminType. tokenTtl comes from JWTUtil.getExpired.
        return LoginUserVO.builder()
                .token(token)
                .tokenTtl(JWTUtil.getExpired())
                .userName(staff.getUsername())
                .userType(staff.getAdminType())
                .authority(staff.getAuthority())
                .telPhone(staff.getPhone())
                .build();
    }

    /**
     * Replaces the entity's encrypted password with a BCrypt hash before inserting it. Because
     * BCrypt salts each hash, the same password stores differently on every save. If decryption
     * fails, UNKNOW_EXCEPTION is thrown and nothing is saved.
     */
    @Override
    public void mySave(HotelAdminEntity staffEntity) {
        String password;
        try {
            //私钥解密
            password = RSAUtils.decrypt(staffEntity.getPassword(), RSAUtils.getPrivateKey(privateKey));
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "新增用户失败-密码解密错误");
        }

        //创建加密对象
        BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
        //加密密码
        staffEntity.setPassword(passwordEncoder.encode(password));
        //保存到数据库
        this.save(staffEntity);
    }

    @Override
    public void updatePassword(AdminPasswordUpdateRequest request) {

        // Decryption and hashing happen before any permission check, so undecryptable input fails
        // first, whoever the caller is.
        String password;
        try {
            //私钥解密
            password = RSAUtils.decrypt(request.getPassword(), RSAUtils.getPrivateKey(privateKey));
            BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
            password = passwordEncoder.encode(password);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "修改用户密码失败-密码解密错误");
        }

        //当前操作用户
        LoginUserDTO loginUser = LoginCheckAspect.threadLocal.get();
        // loginUser must be non-null, meaning the aspect has run for this request. An id that no
        // longer exists yields PERMISSION_DENIED.
        HotelAdminEntity adminEntity = getById(loginUser.getAdminId());
        if (adminEntity == null) {
            //无效的用户
            throw new RRException(BizCodeEnume.PERMISSION_DENIED, "无效的用户");
        }

        // A non-null adminId means the request targets another account, and only an operator whose
        // adminType is "1" may do that. A null adminId changes the caller's own password.
        if(request.getAdminId() != null){//修改他人密码
            if(!"1".equals(adminEntity.getAdminType())){//权限不足
                throw new RRException(BizCodeEnume.PERMISSION_DENIED, "非超级管理员不能修改他人密码");
            }
            HotelAdminEntity admin = getById(request.getAdminId());
            if(admin == null){//用户不存在
                throw new RRException(BizCodeEnume.PARAMETER_ERROR, "用户不存在");
            }
            admin.setPassword(password);
            updateById(admin);
        } else {//修改自己的密码
            adminEntity.setPassword(password);
            updateById(adminEntity);
        }
    }

    /**
     * Updates an admin by id and returns updateById's result.
     */
    @Override
    public Boolean updateByIdPassword(HotelAdminEntity hotelAdminEntity) {

        try {
            //私钥解密
            String password = RSAUtils.decrypt(hotelAdminEntity.getPassword(), RSAUtils.getPrivateKey(privateKey));

            // If the decrypted text is empty or blank, the password is set to null. Under
            // MyBatis-Plus's default not-null update strategy, updateById then leaves the stored
            // hash unchanged.
            if (StringUtils.hasText(password)) {
                //创建加密对象
                BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
                //加密密码
                hotelAdminEntity.setPassword(passwordEncoder.encode(password));
            }else {//密码不变
                hotelAdminEntity.setPassword(null);
            }
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "新增用户失败-密码解密错误");
        }

        //保存到数据库
        return updateById(hotelAdminEntity);
    }
}
