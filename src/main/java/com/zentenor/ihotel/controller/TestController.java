/*
 * Offers manual GET endpoints under test that call device, order and messaging components with
 * literal or query-string inputs. Handlers test1 to test8 each call one of WaterElectricComponent,
 * DoorLockComponent, HotelOrderService or WeiXiaoComponent, and some print the component's reply
 * to standard output. Every handler returns void, so the HTTP caller gets an empty response and
 * any result shows up only in the server output. The handlers share nothing but the injected
 * components and can be called in any order.
 */
package com.zentenor.ihotel.controller;

import com.alibaba.fastjson.JSONObject;
import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.component.DoorLockComponent;
import com.zentenor.ihotel.component.WaterElectricComponent;
import com.zentenor.ihotel.component.WeiXiaoComponent;
import com.zentenor.ihotel.dto.DoorLockAddPasswordRequestDTO;
import com.zentenor.ihotel.service.HotelOrderService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("test")
public class TestController {
    @Autowired
    WaterElectricComponent waterElectricComponent;
    @Autowired
    DoorLockComponent doorLockComponent;
    @Autowired
    private HotelOrderService orderService;
    @Autowired
    private WeiXiaoComponent weiXiaoComponent;

    @GetMapping("test1")
    public void test1() {
        // Any return value is ignored; the call only triggers the component's token lookup.
        waterElectricComponent.queryToken();
    }

    @GetMapping("test2")
    public void test2() {
        // Prints the component's reply for a fixed device identifier using its string form.
        System.out.println(waterElectricComponent.queryPowerRealTimeData("NCJT210826010122"));
    }

    @GetMapping("test3")
    public void test3() {
        System.out.println(waterElectricComponent.queryLastHistoryCumulantInfo("20200410400577"));
    }

    @GetMapping("test4")
    @AdminLoginCheck
    public void test4(String pointId, String operType) {
        // pointId and operType come straight from the query string and are passed on unchecked; a
        // missing parameter arrives as null.
        System.out.println(waterElectricComponent.remoteDisconnect(pointId, operType));
    }

    @GetMapping("test5")
    @AdminLoginCheck
    public void test5() {
        // Both times are local values read at offset UTC+8 and converted to epoch milliseconds
        // before they go into the builder.
        LocalDateTime startTime = LocalDateTime.of(2022, 8, 2, 14, 0);
        LocalDateTime endTime = LocalDateTime.of(2022, 8, 3, 12, 0);
        // The category, lock id, type and user name are fixed literals; only the time window is
        // computed.
        DoorLockAddPasswordRequestDTO dto = DoorLockAddPasswordRequestDTO.builder()
                .categoryId("d0c248256f8346d2a19afa296562b319")
                .luid("80A036D93CFB")
                .type("4")
                .userName("test")
                .startTime(startTime.toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .endTime(endTime.toInstant(ZoneOffset.of("+8")).toEpochMilli())
                .build();
        doorLockComponent.addPassword(dto);
    }

    @GetMapping("test6")
    @AdminLoginCheck
    public void test6() {
        // Both arguments are fixed literals, and the first is the same lock id used in test5.
        doorLockComponent.deleteLockUser("80A036D93CFB", "c78d096b82cb8f33d6980632eda4511c");
    }

    @GetMapping("test7")
    @AdminLoginCheck
    public void test7(Long orderId, String realAmount) {
        // orderId and realAmount come from the query string, while the second and fourth arguments
        // are passed as null.
        orderService.orderPaySuccess(orderId, null, realAmount, null);
    }

    @GetMapping("test8")
    @AdminLoginCheck
    public void test8() {
        // Sends one notice to a single fixed recipient id with three text arguments and a
        // two-element list.
        weiXiaoComponent.sendNotice(Arrays.asList("100000000000000001"),
                "公寓预定成功通知", "公寓预定成功", "你好，你的公寓预定成功，你好，你的公寓预定成功，你好，你的公寓预定成功，你好，你的公寓预定成功。",
                Arrays.asList("点击跳转", "www.baidu.com"));
    }

    /**
     * With no path of its own, this handler answers GET on the controller's base path test.
     */
    @GetMapping
    public void test9(String openid)  {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appid", "YOUR_APP_ID");
        jsonObject.put("mchid", "YOUR_MCH_ID");
        jsonObject.put("description", "押金");
        jsonObject.put("out_trade_no", "202306141642346631668901733683724290");
        jsonObject.put("notify_url", "");
        JSONObject amount = new JSONObject();
        amount.put("total", 1);
        amount.put("currency", "CNY");
        JSONObject payer = new JSONObject();
        payer.put("openid", "");

    }
}
