/*
 * Checks the guards behind the order and admin routes: booking-date limits, submit checks,
 * per-status state guards, the pay-more bill, auth error codes, parameter validation, the pay
 * callback with close, and the night counts used in money totals. code reads a reply's code field,
 * and confirmError asserts 11003 and returns the message, so most tests compare fixed codes or
 * messages. finishedOrder inserts completed orders straight into hotel_order with chosen dates, so
 * the night arithmetic is tested without the full flow. The user and admin tokens are made once in
 * login and shared by every test.
 */
package com.zentenor.ihotel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.ihotel.dto.EventMessageDTO;
import com.zentenor.ihotel.enums.EventMessageTypeEnum;
import com.zentenor.ihotel.service.HotelOrderService;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The rules, branches and error paths the jobs rest on.
 */
class RulesTest extends ApiTestBase {

    /**
     * Used directly for closeOrder and statisticalReport, which these tests reach without a route.
     */
    @Autowired
    private HotelOrderService hotelOrderService;

    private String user;
    private String admin;

    @BeforeAll
    void login() throws Exception {
        user = userToken(TEACHER_CODE);
        admin = adminToken();
    }

    private String code(JsonNode reply) {
        return reply.get("code").asText();
    }

    private JsonNode userCall(MockHttpServletRequestBuilder request) throws Exception {
        return call(request.header("user_token", user));
    }

    /**
     * Every broken date rule answers code 11003, and the message names which rule failed.
     */
    private String confirmError(LocalDate start, LocalDate end) throws Exception {
        JsonNode reply = call(get("/hotelOrder/user/order/confirm").param("startTime", start.toString())
                .param("endTime", end.toString()).param("roomTypeId", "1"));
        assertThat(code(reply)).isEqualTo("11003");
        return reply.get("msg").asText();
    }

    @Test
    void bookingDates() throws Exception {
        // The cases in order: start two days ago; same day; end before start; eight nights, one
        // more than the 7 allowed; start nine days out, past the seven-day booking horizon.
        LocalDate today = LocalDate.now();
        assertThat(confirmError(today.minusDays(2), today.plusDays(1))).isEqualTo("预定日期错误，不能预定以前的房源");
        assertThat(confirmError(today, today)).isEqualTo("入住时间和离店时间不能为同一天");
        assertThat(confirmError(today.plusDays(1), today)).isEqualTo("离店时间必须晚于入住时间");
        assertThat(confirmError(today, today.plusDays(8))).isEqualTo("最多预定7天");
        assertThat(confirmError(today.plusDays(9), today.plusDays(10))).isEqualTo("只能预定7天之内的房源");
    }

    @Test
    void submitChecks() throws Exception {
        Long type = newRoomType(1);
        // An amount that differs from the 152.50 quote is refused with the amount-check message.
        JsonNode wrongAmount = submit(user, type, "1.00");
        assertThat(wrongAmount.get("msg").asText()).isEqualTo("订单金额校验失败");

        // A submit token works once: the first post with it succeeds, and a second post with the
        // same token and body gets 11004.
        String token = ok(userCall(get("/hotelOrder/user/submit/token"))).get("submitToken").asText();
        Map<String, Object> body = submitBody(type, LocalDate.now(), LocalDate.now().plusDays(1), "152.50");
        ok(call(post("/hotelOrder/user/order/submit").header("user_token", user).header("request_token", token), body));
        JsonNode again = call(post("/hotelOrder/user/order/submit").header("user_token", user).header("request_token", token), body);
        assertThat(code(again)).isEqualTo("11004");

        // the only room of the type is taken for the window
        JsonNode confirm = ok(call(get("/hotelOrder/user/order/confirm").param("startTime", LocalDate.now().toString())
                .param("endTime", LocalDate.now().plusDays(1).toString()).param("roomTypeId", type.toString())));
        // That order took the type's only room, so freeNum is 0 and a further submit fails to lock
        // a room, naming the type in its message.
        assertThat(confirm.get("freeNum").asInt()).isZero();
        assertThat(submit(user, type, "152.50").get("msg").asText()).isEqualTo("【测试房型】房型房源不足，锁定房源失败");

        // The room is already full, yet the student gets the not-staff message, so the staff check
        // runs before the availability check.
        JsonNode student = submit(userToken(STUDENT_CODE), type, "152.50");
        assertThat(student.get("msg").asText()).isEqualTo("非法用户-非教职工");
    }

    @Test
    void orderStateGuards() throws Exception {
        // Two rooms, so both an unpaid order and a paid order fit.
        Long type = newRoomType(2);
        Long waiting = ok(submit(user, type, "152.50")).get("orderId").asLong();
        // The unpaid order refuses check-in, return and the bill, and another user's token cannot
        // read it.
        assertThat(userCall(put("/hotelOrder/user/order/hold/" + waiting)).get("msg").asText()).isEqualTo("订单状态异常");
        assertThat(userCall(put("/hotelOrder/user/order/return/" + waiting)).get("msg").asText()).isEqualTo("订单状态异常");
        assertThat(userCall(get("/hotelOrder/user/order/bill/" + waiting)).get("msg").asText()).isEqualTo("当前订单不是带结账状态");
        JsonNode other = call(get("/hotelOrder/user/order/" + waiting).header("user_token", userToken(STUDENT_CODE)));
        assertThat(other.get("msg").asText()).isEqualTo("非自己的订单");

        Long paid = paidOrder(user, type);
        // The paid order can't be cancelled or given a pay link, and after check-in it can't be
        // deleted.
        assertThat(userCall(put("/hotelOrder/user/order/cancel/" + paid)).get("msg").asText()).isEqualTo("当前订单不可取消");
        assertThat(userCall(get("/hotelOrder/user/order/pay/" + paid)).get("msg").asText()).isEqualTo("当前订单状态为非待支付状态");
        ok(userCall(put("/hotelOrder/user/order/hold/" + paid)));
        assertThat(userCall(delete("/hotelOrder/user/order/" + paid)).get("msg").asText()).isEqualTo("当前订单不可删除");
    }

    @Test
    void billToPayMore() throws Exception {
        Long orderId = paidOrder(user, newRoomType(1));
        ok(userCall(put("/hotelOrder/user/order/hold/" + orderId)));
        // a long stay: the meters have run far past the free quota since check-in
        jdbc.update("update hotel_order_bill set start_of_electric = '-1000' where hotel_order_id = ?", orderId);
        JsonNode bill = ok(userCall(put("/hotelOrder/user/order/return/" + orderId)));
        assertThat(bill.get("flag").asText()).isEqualTo("2");
        assertThat(new BigDecimal(bill.get("supperFee").asText())).isPositive()
                .isEqualByComparingTo(jdbc.queryForObject("select should_free from hotel_order_bill where hotel_order_id = ?", BigDecimal.class, orderId));
        assertThat(orderStatu(orderId)).isEqualTo("4");
        assertThat(ok(userCall(get("/hotelOrder/user/order/bill/" + orderId))).get("flag").asText()).isEqualTo("2");
    }

    @Test
    void loginErrors() throws Exception {
        // No header gives 10002, an empty admin token 10004, a malformed one 10003, and a token of
        // the wrong kind 10006 on either side.
        assertThat(code(call(get("/systemSetting/info")))).isEqualTo("10002");
        assertThat(code(call(get("/systemSetting/info").header("admin_token", "")))).isEqualTo("10004");
        assertThat(code(call(get("/systemSetting/info").header("admin_token", "ihotel.bad.token")))).isEqualTo("10003");
        assertThat(code(call(get("/systemSetting/info").header("admin_token", user)))).isEqualTo("10006");
        assertThat(code(call(get("/hotelUser/userInfo").header("user_token", admin)))).isEqualTo("10006");
        // the test routes that act on meters, locks, notices and payments ask for an admin
        for (String route : new String[] {"test4", "test5", "test6", "test7", "test8"}) {
            assertThat(code(call(get("/test/" + route)))).as(route).isEqualTo("10004");
        }
    }

    @Test
    void invalidParam() throws Exception {
        // Reads the current settings into a map, keeps the old deposit and posts the settings
        // again with a deposit of -1.
        Map<String, Object> setting = mapper.convertValue(ok(call(get("/systemSetting/info").header("admin_token", admin))), Map.class);
        Object deposit = setting.put("deposit", -1);
        JsonNode reply = call(put("/systemSetting/update").header("admin_token", admin), setting);
        setting.put("deposit", deposit);
        // If validation lets -1 through, the old deposit is written back before the assertion
        // fails, so later tests never see a negative deposit.
        if (!"11001".equals(code(reply))) {
            ok(call(put("/systemSetting/update").header("admin_token", admin), setting));
        }
        assertThat(code(reply)).isEqualTo("11001");
        // The field error sits under result, keyed by the field name deposit.
        assertThat(reply.get("result").get("deposit").asText()).isEqualTo("押金不能少于0");
    }

    @Test
    void payCallbackAndClose() throws Exception {
        Long orderId = ok(submit(user, newRoomType(1), "152.50")).get("orderId").asLong();
        // A notify flagged as failed is answered with fail.
        assertThat(payNotify(orderId, "15250", false)).isEqualTo("fail");
        // another amount is answered but leaves the order unpaid
        assertThat(payNotify(orderId, "100", true)).isEqualTo("success");
        assertThat(orderStatu(orderId)).isEqualTo("1");
        // a close message for a paid order leaves it alone
        payNotify(orderId, "15250", true);
        hotelOrderService.closeOrder(new EventMessageDTO(EventMessageTypeEnum.PRODUCT_ORDER_NEW.name(), OrderJobsTest.TEACHER_CARD, orderId));
        assertThat(orderStatu(orderId)).isEqualTo("2");
    }

    /**
     * Inserts an order in status 5 with delete_flag 1, paid and created at payTime;
     * System.nanoTime supplies the id and order number, so inserts within one run don't collide.
     */
    private Long finishedOrder(Long roomTypeId, LocalDateTime start, LocalDateTime end, LocalDateTime payTime) {
        Long id = System.nanoTime();
        jdbc.update("insert into hotel_order (id, order_no, user_flag, room_type_id, enable_start_time, enable_end_time, pay_amount,"
                + " order_statu, delete_flag, pay_time, create_time) values (?, ?, ?, ?, ?, ?, 152.50, '5', '1', ?, ?)",
                id, "N" + id, OrderJobsTest.TEACHER_CARD, roomTypeId, start, end, payTime, payTime);
        return id;
    }

    @Test
    void nightsAcrossMonthEnd() throws Exception {
        // A type with no rooms is enough, since these orders are written only to hotel_order.
        Long type = newRoomType(0);
        BigDecimal deposit = new BigDecimal(ok(call(get("/systemSetting/info").header("admin_token", admin))).get("deposit").asText());
        // 31 Dec 14:00 to 2 Jan 12:00 spans two nights across the month and year end, so the admin
        // list's allOfReceiveAmount is 2 × deposit.
        Long orderId = finishedOrder(type, LocalDateTime.of(2025, 12, 31, 14, 0), LocalDateTime.of(2026, 1, 2, 12, 0), LocalDateTime.of(2025, 12, 31, 9, 0));
        JsonNode page = ok(call(get("/hotelOrder/admin/order/page").header("admin_token", admin).param("orderId", orderId.toString())));
        assertThat(page.get("list").get(0).get("allOfReceiveAmount").decimalValue()).isEqualByComparingTo(deposit.multiply(new BigDecimal(2)));

        // the month report counts the nights of every finished order
        LocalDateTime lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1).atTime(12, 0);
        hotelOrderService.statisticalReport();
        finishedOrder(type, lastMonth, lastMonth.plusDays(1), lastMonth);
        finishedOrder(type, lastMonth, lastMonth.plusDays(2), lastMonth);
        hotelOrderService.statisticalReport();
        var refunds = jdbc.queryForList("select refund_payment from hotel_statistical_report order by id desc limit 2", BigDecimal.class);
        // Removes the two report rows this test added, so the table does not grow with each run.
        jdbc.update("delete from hotel_statistical_report order by id desc limit 2");
        assertThat(refunds.get(0).subtract(refunds.get(1))).isEqualByComparingTo(deposit.multiply(new BigDecimal(3)));
    }
}
