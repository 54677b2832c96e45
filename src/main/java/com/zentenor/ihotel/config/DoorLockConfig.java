package com.zentenor.ihotel.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from door-lock.* properties; serviceHost must end with a slash.
 */
@Configuration
@ConfigurationProperties(prefix = "door-lock")
@Data
public class DoorLockConfig {

    private String serviceHost;

    private String appId;

    private String appSecret;

    private String categoryId;

}
