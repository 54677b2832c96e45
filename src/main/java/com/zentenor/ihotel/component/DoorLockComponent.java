/*
 * Calls the door lock service to create passwords, cards and fingerprints and to delete lock
 * users. Each public method stamps the configured category id onto its request and hands it to
 * doRequest. doRequest encrypts the JSON, signs the call with a cached signature, posts it, and
 * returns the response's data node as JSON text, which the add methods map into
 * DoorLockAddPasswordDataDTO. Every failure, including a non-success result, is rethrown as an
 * RRException with code 11007.
 */
package com.zentenor.ihotel.component;

import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.config.DoorLockConfig;
import com.zentenor.ihotel.dto.DoorLockAddCardRequestDTO;
import com.zentenor.ihotel.dto.DoorLockAddFingerprintRequestDTO;
import com.zentenor.ihotel.dto.DoorLockAddPasswordDataDTO;
import com.zentenor.ihotel.dto.DoorLockAddPasswordRequestDTO;
import com.zentenor.ihotel.util.DoorLockAESUtil;
import com.zentenor.ihotel.util.DoorLockMD5Util;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class DoorLockComponent {
    private static final Logger log = LoggerFactory.getLogger(DoorLockComponent.class);

    @Autowired
    private DoorLockConfig doorLockConfig;


    /**
     * Signature built by getSign from the app id and secret. It is computed on first use and then
     * reused by every later request of this bean.
     */
    private String sign;
    private ObjectMapper objectMapper = new ObjectMapper();



    /**
     * 密码生成接口
     */
    public DoorLockAddPasswordDataDTO addPassword(DoorLockAddPasswordRequestDTO addPasswordDTO) {
        String uri = "open/api/v2/lock/addPassword";
        // The category id always comes from configuration and overwrites whatever the caller set
        // on the DTO.
        addPasswordDTO.setCategoryId(this.doorLockConfig.getCategoryId());
        try {
            String dataJsonStr = this.doRequest(uri, addPasswordDTO);
            return this.objectMapper.readValue(dataJsonStr, DoorLockAddPasswordDataDTO.class);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "门锁服务-请求密码失败-" + e.getMessage());
        }
    }

    /**
     * 添加有效卡信息接口
     */
    public DoorLockAddPasswordDataDTO addCard(DoorLockAddCardRequestDTO addCardDTO) {
        String uri = "open/api/v2/lock/addCardInfo";
        addCardDTO.setCategoryId(this.doorLockConfig.getCategoryId());
        try {
            String dataJsonStr = this.doRequest(uri, addCardDTO);
            return this.objectMapper.readValue(dataJsonStr, DoorLockAddPasswordDataDTO.class);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "门锁服务-请求密码失败-" + e.getMessage());
        }
    }

    /**
     *  下载新的指纹数据接口
     */
    public DoorLockAddPasswordDataDTO addFingerprint(DoorLockAddFingerprintRequestDTO addFingerprintDTO) {
        String uri = "open/api/v2/lock/addFingerprintData";
        addFingerprintDTO.setCategoryId(this.doorLockConfig.getCategoryId());
        try {
            String dataJsonStr = this.doRequest(uri, addFingerprintDTO);
            return this.objectMapper.readValue(dataJsonStr, DoorLockAddPasswordDataDTO.class);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "门锁服务-请求密码失败-" + e.getMessage());
        }
    }

    /**
     * 如需移除指定用户时使用
     */
    public void deleteLockUser(String lockId ,String lockUserId){
        String uri = "open/api/v2/lock/deleteLockUser";
        Map<String,String> param = new HashMap<>();
        param.put("categoryId",this.doorLockConfig.getCategoryId());
        // The lock id goes under the key luid and the lock user id under id. The data the service
        // returns is discarded.
        param.put("luid",lockId);
        param.put("id",lockUserId);
        try {
            this.doRequest(uri, param);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "门锁服务-删除用户密码失败-" + e.getMessage());
        }
    }

    private String doRequest(String uri, Object param) throws JsonProcessingException {
        // Host and path are joined as plain strings, and the paths here have no leading slash, so
        // the configured host must supply the separator.
        String url = this.doorLockConfig.getServiceHost() + uri;
        // The whole parameter object is serialized to JSON and encrypted with the app secret. The
        // encrypted string becomes the request body, while appId and sign travel as headers.
        String encrypt = DoorLockAESUtil.encrypt(this.objectMapper.writeValueAsString(param), this.doorLockConfig.getAppSecret());
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type","application/json");
        headers.add("appId",this.doorLockConfig.getAppId());
        headers.add("sign", this.getSign());
        HttpEntity<String> formEntity = new HttpEntity<>(encrypt, headers);
        ResponseEntity<String> responseEntity = restTemplate.postForEntity(url, formEntity, String.class);
        String body = responseEntity.getBody();

        log.info("门锁服务请求结果【{}】",body);

        JsonNode jsonNode = this.objectMapper.readTree(body);
        // A body without a result field makes get return null and throws NullPointerException,
        // which the public methods wrap like any other failure.
        String result = jsonNode.get("result").asText();
        // Only the text "1" counts as success. A numeric 1 also passes, because asText renders it
        // as "1".
        if (!"1".equals(result))
        {
            throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED,"门锁服务-请求结果状态不为1");
        }
        // toString on the node yields the data subtree as JSON text, which the caller then reads
        // into a DTO.
        return jsonNode.get("data").toString();
    }

    private String getSign() {
        // A null, empty or blank cached value counts as not yet computed, so the hash is built
        // again.
        if (StringUtils.hasText(this.sign)) {
            return this.sign;
        }

        this.sign = DoorLockMD5Util.getMD5(this.doorLockConfig.getAppId() + this.doorLockConfig.getAppSecret());
        return this.sign;
    }
}
