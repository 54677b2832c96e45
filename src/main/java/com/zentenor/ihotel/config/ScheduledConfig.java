/*
 * Turns on Spring's @Scheduled and @Async processing so annotated methods anywhere in the
 * application run.
 */
package com.zentenor.ihotel.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@EnableAsync
@EnableScheduling
public class ScheduledConfig {
}
