/*
 * Binds the jxnxs.* properties to a Spring bean with Lombok-generated accessors, so other beans
 * can inject the payment credentials, callback URL and endpoints.
 */
package com.zentenor.ihotel.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "jxnxs")
@Data
public class JXNXSPayConfig {

    private String openId;

    private String openKey;

    private String notifyUrl;

    private String payUrl;

    /**
     * 农商行接口地址，以"/"结尾
     */
    private String serviceHost;

}
