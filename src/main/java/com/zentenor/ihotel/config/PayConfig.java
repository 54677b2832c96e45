/*
 * Binds the pay.* properties, an app id, API key, merchant id and host, to an injectable Spring
 * bean with Lombok accessors.
 */
package com.zentenor.ihotel.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "pay")
@Data
public class PayConfig {

    private String appid;

    private String apiKey;

    private String mchId;

    /**
     * 微信接口地址，以"/"结尾
     */
    private String serviceHost;

}
