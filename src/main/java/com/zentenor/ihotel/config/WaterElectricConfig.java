/*
 * Binds the water-electric.* properties to a Spring bean; relaxed binding lets keys such as
 * operator-id fill camel-case fields like operatorId.
 */
package com.zentenor.ihotel.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "water-electric")
@Data
public class WaterElectricConfig {

    private String operatorId;

    private String operatorSecret;

    private String dataSecret;

    private String dataSecretIv;

    private String signKey;

    private String serviceHost;

}
