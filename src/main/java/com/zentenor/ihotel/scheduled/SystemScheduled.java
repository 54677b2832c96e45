/*
 * Spring-scheduled jobs that pass timed work to the order service: order returns run three times
 * at midday, and a report build runs monthly. With @Async, when async support is enabled, each run
 * is handed off so the scheduler thread does not wait for the service call.
 */
package com.zentenor.ihotel.scheduled;

import com.zentenor.ihotel.service.HotelOrderService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SystemScheduled {
    private static final Logger log = LoggerFactory.getLogger(SystemScheduled.class);
    @Autowired
    private HotelOrderService orderService;

    /**
     * 每天12:00、12:10、12:20各执行一次
     */
    @Async
    @Scheduled(cron = "0 0,10,20 12 * * ? ")
    public void autoReturnOrder() {
        orderService.autoReturnOrder();
    }

    /**
     * 每月第1天执行一次
     */
    @Async
    @Scheduled(cron = "0 0 5 1 * ? ")
    public void autoCreateReport() {
        System.out.println("自动生成报表");
        // This runs at 05:00 on day 1 of each month, since the cron fields read second 0, minute
        // 0, hour 5, day-of-month 1.
        orderService.statisticalReport();
    }
}
