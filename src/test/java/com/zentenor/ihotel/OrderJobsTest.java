/*
 * Drives the user's order flow end to end through MockMvc: sign-in, quote and submit, pay, cancel
 * and delete, check-in, check-out and the admin listing. After each step it reads the order state
 * straight from the database. Tokens for one teacher user and for the admin are fetched once in
 * login and reused by every test, and userCall attaches the user token to a request. Each test
 * creates its own room type through newRoomType, so one test's orders never take the rooms another
 * test counts on. The close queue and the noon return schedule run asynchronously, so their
 * results are polled with eventually instead of asserted at once.
 */
package com.zentenor.ihotel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.ihotel.config.RabbitMQConfig;
import com.zentenor.ihotel.dto.EventMessageDTO;
import com.zentenor.ihotel.enums.EventMessageTypeEnum;
import com.zentenor.ihotel.scheduled.SystemScheduled;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The user's order jobs (8, 13-17 of shared/PROJECT.md), one test each, over HTTP with a token got
 * through the Weixiao sign-in stand-in.
 */
class OrderJobsTest extends ApiTestBase {

    /**
     * Card number the signed-in teacher's user info must report; RulesTest also uses it as the
     * user of orders it inserts directly and of the close messages it builds.
     */
    static final String TEACHER_CARD = "100000000000000001";

    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private SystemScheduled systemScheduled;

    /**
     * Both are set once in login; user goes in the user_token header and admin in the admin_token
     * header.
     */
    private String user;
    private String admin;

    @BeforeAll
    void login() throws Exception {
        user = userToken(TEACHER_CODE);
        admin = adminToken();
    }

    /**
     * User-side order routes need this header; the confirm quote is called without it through call
     * directly.
     */
    private JsonNode userCall(org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request) throws Exception {
        return call(request.header("user_token", user));
    }

    @Test
    void signIn() throws Exception {
        // The user info returned for the token must carry TEACHER_CARD, which ties the token to
        // the teacher's code.
        assertThat(ok(userCall(get("/hotelUser/userInfo"))).get("cardNumber").asText()).isEqualTo(TEACHER_CARD);
        // An unknown wxcode must not sign in, so the redirect goes to the front end's error route.
        assertThat(mvc.perform(get("/hotelUser/weixiaoAuth").param("wxcode", "unknown").param("state", "x"))
                .andReturn().getResponse().getRedirectedUrl()).contains("/#/error/");
        // The other sign-in route redirects to the page named by state, here home, with an openId
        // of o followed by 27 word characters.
        assertThat(mvc.perform(get("/hotelUser/weixinAuth").param("code", "c1").param("state", "home"))
                .andReturn().getResponse().getRedirectedUrl()).matches(".*/#/home/\\?openId=o\\w{27}");
    }

    @Test
    void booking() throws Exception {
        // One room, so the orders in this test are the only ones on it.
        Long type = newRoomType(1);
        JsonNode confirm = ok(call(get("/hotelOrder/user/order/confirm").param("startTime", LocalDate.now().toString())
                .param("endTime", LocalDate.now().plusDays(1).toString()).param("roomTypeId", type.toString())));
        // For a one-night stay starting today the quote is 152.50 with one free room; that exact
        // text is sent back as the submitted amount, which the server compares with its own
        // figure.
        assertThat(confirm.get("totalAmount").asText()).isEqualTo("152.50");
        assertThat(confirm.get("freeNum").asInt()).isEqualTo(1);

        JsonNode submitted = ok(submit(user, type, confirm.get("totalAmount").asText()));
        Long orderId = submitted.get("orderId").asLong();
        // A new order is in status 1 (unpaid), and its pay URL names the order id.
        assertThat(submitted.get("payUrl").asText()).contains(orderId.toString());
        assertThat(orderStatu(orderId)).isEqualTo("1");
        // Asking again for the pay link gives the amount as 152.5, without the trailing zero.
        assertThat(ok(userCall(get("/hotelOrder/user/order/pay/" + orderId))).get("payUrl").asText()).contains("152.5");
        // 15250 is 152.50 scaled by 100; a successful notify with that matching amount moves the
        // order to status 2.
        assertThat(payNotify(orderId, "15250", true)).isEqualTo("success");
        assertThat(orderStatu(orderId)).isEqualTo("2");

        // the delayed close of an unpaid order, as the release queue hands it on
        Long unpaid = ok(submit(user, newRoomType(1), "152.50")).get("orderId").asLong();
        // Putting the message straight on the close queue skips any delay, so the close listener
        // acts on it now rather than after a timeout.
        rabbitTemplate.convertAndSend(RabbitMQConfig.ORDER_CLOSE_QUEUE,
                new EventMessageDTO(EventMessageTypeEnum.PRODUCT_ORDER_NEW.name(), TEACHER_CARD, unpaid));
        // The listener works on another thread, hence the polling; once the order reaches status 0
        // its room-status row is gone, which frees the room.
        eventually(() -> "0".equals(orderStatu(unpaid)));
        assertThat(jdbc.queryForObject("select count(*) from room_realtime_statu where biz_id = ?", Integer.class, unpaid)).isZero();
    }

    @Test
    void myOrders() throws Exception {
        // pageSize 1000 keeps the new order on the first page however many orders the teacher
        // already has.
        Long orderId = ok(submit(user, newRoomType(1), "152.50")).get("orderId").asLong();
        assertThat(ok(userCall(get("/hotelOrder/user/order/page").param("pageSize", "1000"))).toString()).contains(orderId.toString());
        JsonNode detail = ok(userCall(get("/hotelOrder/user/order/" + orderId)));
        // The detail reports the type's discount price of 200.00, which differs from the 152.50
        // total of the order.
        assertThat(detail.get("roomTypeDiscountPrice").asText()).isEqualTo("200.00");
        assertThat(detail.get("orderStatu").asText()).isEqualTo("1");

        // Cancelling an unpaid order ends the same way as the close message: status 0 and no
        // room-status row left.
        ok(userCall(put("/hotelOrder/user/order/cancel/" + orderId)));
        assertThat(orderStatu(orderId)).isEqualTo("0");
        assertThat(jdbc.queryForObject("select count(*) from room_realtime_statu where biz_id = ?", Integer.class, orderId)).isZero();

        // Deleting is allowed once the order is cancelled; after that the detail route answers
        // with its not-found-or-deleted message instead of data.
        ok(userCall(delete("/hotelOrder/user/order/" + orderId)));
        assertThat(userCall(get("/hotelOrder/user/order/" + orderId)).get("msg").asText()).isEqualTo("订单不存在，订单已删除");
    }

    @Test
    void checkIn() throws Exception {
        // paidOrder leaves the order in status 2, the state check-in requires.
        Long orderId = paidOrder(user, newRoomType(1));
        // a lock record spanning the whole stay keeps the door from a second guest
        Long roomId = jdbc.queryForObject("select room_id from hotel_order where id = ?", Long.class, orderId);
        // The row id reuses the order id only so the delete below can find it; the window from
        // yesterday to three days ahead overlaps today and tomorrow.
        jdbc.update("insert into room_door_lock_data (id, room_id, start_time, end_time) values (?, ?, ?, ?)",
                orderId, roomId, LocalDate.now().minusDays(1).atStartOfDay(), LocalDate.now().plusDays(3).atStartOfDay());
        // With that overlapping lock record, check-in is refused with the lock-occupied message.
        assertThat(userCall(put("/hotelOrder/user/order/hold/" + orderId)).get("msg").asText()).isEqualTo("当前门锁被占用，请联系管理员");
        jdbc.update("delete from room_door_lock_data where id = ?", orderId);
        // Once the record is gone, check-in succeeds: status 3, start meter readings stored, a
        // six-digit lock password issued, and the room-status row set to 3 as well.
        ok(userCall(put("/hotelOrder/user/order/hold/" + orderId)));
        assertThat(orderStatu(orderId)).isEqualTo("3");
        JsonNode detail = ok(userCall(get("/hotelOrder/user/order/" + orderId)));
        assertThat(detail.get("startOfElectric").asText()).isNotEmpty();
        assertThat(detail.get("startOfWater").asText()).isNotEmpty();
        assertThat(detail.get("lockRealtimePassword").asText()).matches("\\d{6}");
        assertThat(jdbc.queryForObject("select statu from room_realtime_statu where biz_id = ?", String.class, orderId)).isEqualTo("3");
    }

    @Test
    void checkOut() throws Exception {
        Long orderId = paidOrder(user, newRoomType(1));
        ok(userCall(put("/hotelOrder/user/order/hold/" + orderId)));
        // Checking out right after check-in gives flag 1 with a refund of 200.00 and status 4, and
        // the bill route later returns the same refund.
        JsonNode bill = ok(userCall(put("/hotelOrder/user/order/return/" + orderId)));
        assertThat(bill.get("flag").asText()).isEqualTo("1");
        assertThat(bill.get("refundFee").asText()).isEqualTo("200.00");
        assertThat(orderStatu(orderId)).isEqualTo("4");
        assertThat(ok(userCall(get("/hotelOrder/user/order/bill/" + orderId))).get("refundFee").asText()).isEqualTo("200.00");
        // Exactly one system notice names the order, and no door-lock data stays linked to it
        // after check-out.
        assertThat(jdbc.queryForObject("select count(*) from system_notice where content like ?", Integer.class, "%" + orderId + "%")).isOne();
        assertThat(jdbc.queryForObject("select count(*) from room_door_lock_data where order_id = ?", Integer.class, orderId)).isZero();
        // the bill's id and remark don't stand in for the order's
        JsonNode detail = ok(userCall(get("/hotelOrder/user/order/" + orderId)));
        // The detail merges order and bill, so these checks ensure the bill's id or remark never
        // reach it and that orderId is the order's own.
        assertThat(detail.get("orderId").asLong()).isEqualTo(orderId);
        assertThat(detail.has("id") || detail.has("remark")).isFalse();
        assertThat(detail.get("endOfElectric").asText()).isNotEmpty();

        // the noon schedule returns a stay that has passed its end
        Long late = paidOrder(user, newRoomType(1));
        ok(userCall(put("/hotelOrder/user/order/hold/" + late)));
        // Moving enable_end_time to yesterday noon puts the checked-in stay past its end, so
        // autoReturnOrder, called directly instead of waiting for its schedule, must return it.
        jdbc.update("update hotel_order set enable_end_time = ? where id = ?", LocalDate.now().minusDays(1).atTime(12, 0), late);
        systemScheduled.autoReturnOrder();
        // The return may finish asynchronously, so the status is polled until it reaches 4.
        eventually(() -> "4".equals(orderStatu(late)));
    }

    @Test
    void adminOrders() throws Exception {
        Long orderId = ok(submit(user, newRoomType(1), "152.50")).get("orderId").asLong();
        // The first window, today 00:00 to tomorrow 12:00, lists the new order; the second ends
        // today at 23:00 and must not, so an order whose end falls after enableEndTime is filtered
        // out.
        String from = LocalDate.now() + " 00:00:00";
        JsonNode around = ok(call(get("/hotelOrder/admin/order/page").header("admin_token", admin).param("pageSize", "1000")
                .param("enableStartTime", from).param("enableEndTime", LocalDate.now().plusDays(1) + " 12:00:00")));
        assertThat(around.toString()).contains(orderId.toString());
        JsonNode missed = ok(call(get("/hotelOrder/admin/order/page").header("admin_token", admin).param("pageSize", "1000")
                .param("enableStartTime", from).param("enableEndTime", LocalDate.now() + " 23:00:00")));
        assertThat(missed.toString()).doesNotContain(orderId.toString());

        // Cancel first, then the admin delete; the row stays in the table with delete_flag set to
        // 0.
        ok(userCall(put("/hotelOrder/user/order/cancel/" + orderId)));
        ok(call(delete("/hotelOrder/admin/order/" + orderId).header("admin_token", admin)));
        assertThat(jdbc.queryForObject("select delete_flag from hotel_order where id = ?", String.class, orderId)).isEqualTo("0");
    }
}
