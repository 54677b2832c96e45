/*
 * Binds the weixiao.* properties, an app key, secret, ocode and host, to an injectable Spring bean
 * with Lombok accessors.
 */
package com.zentenor.ihotel.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "weixiao")
@Data
public class WeixiaoConfig {

    private String appKey;

    private String appSecret;

    private String ocode;

    /**
     * 微校接口地址，以"/"结尾
     */
    private String serviceHost;

}
