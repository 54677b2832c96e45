/*
 * Tests the administrator features end to end through MockMvc, using one admin token fetched once
 * before all tests. Most tests build their own data under unique nanoTime-based names. They drive
 * add, list, update and delete endpoints through call and ok from ApiTestBase, often check the
 * database directly through jdbc, and then remove what they made. Room types come from
 * newRoomType, and the base class deletes them after all tests. Failures are checked through the
 * reply's code field, which varies by path: 10002, 10003, 10004, 10005, 11003 and 11007 all appear
 * here.
 */
package com.zentenor.ihotel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.component.DoorLockComponent;
import com.zentenor.ihotel.entity.HotelDepartmentEntity;
import com.zentenor.ihotel.scheduled.SystemScheduled;
import com.zentenor.ihotel.service.HotelDepartmentService;
import com.zentenor.ihotel.service.SystemNoticeService;
import com.zentenor.ihotel.enums.SystemNoticeTypeEnum;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The admin jobs (1-12 of shared/PROJECT.md), one test each, called over HTTP with an admin token.
 */
class AdminJobsTest extends ApiTestBase {

    /**
     * These beans are called directly, without HTTP: a department is saved, a notice added, the
     * report job run and a lock user deleted.
     */
    @Autowired
    private HotelDepartmentService hotelDepartmentService;
    @Autowired
    private SystemNoticeService systemNoticeService;
    @Autowired
    private SystemScheduled systemScheduled;
    @Autowired
    private DoorLockComponent doorLockComponent;

    /**
     * Admin token shared by every test; login sets it once.
     */
    private String admin;

    @BeforeAll
    void login() throws Exception {
        admin = adminToken();
    }

    @Test
    void adminLogin() throws Exception {
        // Admin tokens begin with "ihotel", and a refused login replies with code 10005.
        assertThat(admin).startsWith("ihotel");
        JsonNode wrong = call(post("/hotelAdmin/login"), Map.of("username", "admin", "password", rsa("wrong")));
        assertThat(wrong.get("code").asText()).isEqualTo("10005");
    }

    @Test
    void adminAccounts() throws Exception {
        // The nanoTime suffix keeps the name unique, so the keyword search must find exactly one
        // account.
        String name = "tester" + System.nanoTime();
        // Copied into a HashMap because Map.of is immutable, and the same body is changed and sent
        // again for update.
        Map<String, Object> vo = new HashMap<>(Map.of("username", name, "password", rsa("pw1"), "phone", "13700000000",
                "adminType", "2", "authority", List.of("订单管理_1", "首页_0")));
        ok(call(post("/hotelAdmin/add").header("admin_token", admin), vo));
        JsonNode found = ok(call(get("/hotelAdmin/list").header("admin_token", admin).param("keyword", name).param("userType", "1")));
        assertThat(found.get("totalCount").asInt()).isEqualTo(1);
        JsonNode row = found.get("list").get(0);
        // Authority items are "name_position", and the list joins the names in position order, so
        // 首页_0 comes before 订单管理_1.
        assertThat(row.get("authority").asText()).isEqualTo("首页/订单管理");
        String id = row.get("id").asText();

        vo.put("id", id);
        // An encrypted empty password is sent on update; the real change happens through
        // updatePassword and is confirmed by logging in with pw2.
        vo.put("password", rsa(""));
        vo.put("authority", List.of("报表_4"));
        ok(call(put("/hotelAdmin/update").header("admin_token", admin), vo));
        ok(call(put("/hotelAdmin/updatePassword").header("admin_token", admin), Map.of("adminId", id, "password", rsa("pw2"))));
        JsonNode login = ok(call(post("/hotelAdmin/login"), Map.of("username", name, "password", rsa("pw2"))));
        // After the update the login reply lists only the new authority name.
        assertThat(login.get("authority").asText()).isEqualTo("报表");

        // Delete takes a JSON array of numeric ids; afterwards the old credentials are refused
        // with 10005.
        ok(call(delete("/hotelAdmin/delete").header("admin_token", admin), List.of(Long.valueOf(id))));
        assertThat(call(post("/hotelAdmin/login"), Map.of("username", name, "password", rsa("pw2"))).get("code").asText()).isEqualTo("10005");
    }

    @Test
    void staffAndDepartments() throws Exception {
        // The department is saved through the service so its generated id is known; the finally
        // block removes it even if an assertion fails.
        HotelDepartmentEntity depart = new HotelDepartmentEntity();
        depart.setName("测试部" + System.nanoTime());
        hotelDepartmentService.save(depart);
        try {
            // departid is given the department name, not its id, and the staff name includes the
            // department id so the keyword search is unique.
            ok(call(post("/ihotel/hotelStaff/save").header("admin_token", admin),
                    Map.of("username", "员工" + depart.getId(), "phone", "13600000000", "departid", depart.getName())));
            JsonNode page = ok(call(get("/ihotel/hotelStaff/list").header("admin_token", admin).param("keyword", "员工" + depart.getId())));
            String id = page.get("list").get(0).get("id").asText();
            ok(call(put("/ihotel/hotelStaff/update").header("admin_token", admin), Map.of("id", id, "phone", "13600000001")));
            assertThat(ok(call(get("/ihotel/hotelStaff/info/" + id).header("admin_token", admin))).get("phone").asText()).isEqualTo("13600000001");

            JsonNode groups = ok(call(get("/ihotel/hotelStaff/departList").header("admin_token", admin)));
            JsonNode mine = null;
            // Groups are matched by department name; the new department holds only this staff
            // member, so its first entry must be the one created.
            for (JsonNode group : groups) {
                if (group.get("department").asText().equals(depart.getName())) {
                    mine = group;
                }
            }
            assertThat(mine.get("staffs").get(0).get("id").asText()).isEqualTo(id);
            assertThat(ok(call(get("/ihotel/hotelDepartment/list").header("admin_token", admin))).toString()).contains(depart.getName());

            ok(call(delete("/ihotel/hotelStaff/delete").header("admin_token", admin), List.of(Long.valueOf(id))));
            // After deletion, info still succeeds but its result is a JSON null.
            assertThat(ok(call(get("/ihotel/hotelStaff/info/" + id).header("admin_token", admin))).isNull()).isTrue();
        } finally {
            hotelDepartmentService.removeById(depart.getId());
        }
    }

    /** IC cards (job 4) and fingerprints (job 5) share the same door-lock path */
    private void lockUsers(String kind, String numberField, String byId, String unbund) throws Exception {
        // newRoomType(1) makes exactly one room, which queryForObject requires; the card or
        // fingerprint is bound to that room.
        String roomNo = jdbc.queryForObject("select room_no from room where room_type_id = ?", String.class, newRoomType(1));
        // Valid from midnight today to midnight three days later with statu 1; numberField gets a
        // unique value so repeated runs don't collide.
        Map<String, Object> body = new HashMap<>(Map.of(numberField, "N" + System.nanoTime(), "roomNo", roomNo, "holderName", "王",
                "userType", "0", "takeTime", LocalDate.now() + " 00:00:00", "failureTime", LocalDate.now().plusDays(3) + " 00:00:00", "statu", "1"));
        ok(call(post("/condition/" + kind + "/add").header("admin_token", admin), body));
        JsonNode page = ok(call(get("/condition/" + kind + "/queryInfo/" + roomNo).header("admin_token", admin)));
        JsonNode row = page.get("list").get(0);
        String id = row.get("id").asText();
        String lockUser = row.get("lockUserId").asText();
        // Lock user ids are 32 characters long.
        assertThat(lockUser).hasSize(32);
        assertThat(ok(call(get("/condition/" + kind + "/" + byId).header("admin_token", admin).param("id", id))).get("holderName").asText()).isEqualTo("王");

        body.put("id", id);
        body.put("holderName", "赵");
        // Updating the holder name replaces the lock user, so the table named after kind (hotel_ic
        // or hotel_fingerprint) then holds a different lock_user_id.
        ok(call(post("/condition/" + kind + "/update").header("admin_token", admin), body));
        assertThat(jdbc.queryForObject("select lock_user_id from hotel_" + kind + " where id = ?", String.class, id)).isNotEqualTo(lockUser);
        // the replaced lock user is gone from the lock
        String lockId = roomService.queryRoomLockId(roomNo).getLockId();
        // The lock id comes from the room's settings made by newRoomType, "L" plus the room id;
        // the direct delete of the old user must throw RRException.
        assertThatThrownBy(() -> doorLockComponent.deleteLockUser(lockId, lockUser)).isInstanceOf(RRException.class);

        // enabling keeps the lock user, cancelling removes it
        ok(call(get("/condition/" + kind + "/" + unbund).header("admin_token", admin).param("statu", "1").param("id", id)));
        ok(call(get("/condition/" + kind + "/" + unbund).header("admin_token", admin).param("statu", "0").param("id", id)));
        // the stand-in no longer knows the lock user, so a second removal is refused
        JsonNode again = call(get("/condition/" + kind + "/" + unbund).header("admin_token", admin).param("statu", "0").param("id", id));
        assertThat(again.get("code").asText()).isEqualTo("11007");
        // After cancelling, the room's listing is empty; the row is then deleted directly by id as
        // cleanup.
        assertThat(ok(call(get("/condition/" + kind + "/queryInfo/" + roomNo).header("admin_token", admin))).get("totalCount").asInt()).isZero();
        jdbc.update("delete from hotel_" + kind + " where id = ?", id);
    }

    @Test
    void icCards() throws Exception {
        // IC cards use the "ic" path segment, table hotel_ic, and their own by-id and unbind
        // endpoint names.
        lockUsers("ic", "cardNumber", "queryICInfoById", "unbundIC");
    }

    @Test
    void fingerprints() throws Exception {
        lockUsers("fingerprint", "fingerprintNumber", "queryInfoById", "unbundFingerprint");
    }

    /**
     * Downloads a workbook with the admin token and returns the rows EasyExcel reads synchronously
     * from its first sheet.
     */
    private List<Object> excelRows(MockHttpServletRequestBuilder request) throws Exception {
        byte[] file = mvc.perform(request.header("admin_token", admin)).andReturn().getResponse().getContentAsByteArray();
        return EasyExcel.read(new ByteArrayInputStream(file)).sheet().doReadSync();
    }

    @Test
    void excelExports() throws Exception {
        // With a token, each export returns an xlsx file, which is a ZIP archive and so starts
        // with the bytes "PK"; without a token the reply is JSON with code 10002.
        for (String url : List.of("/condition/downLoadICInfo", "/condition/downLoadFingerprintInfo",
                "/hotelOrder/admin/order/downOrder", "/report/downLoadReport")) {
            byte[] file = mvc.perform(get(url).header("admin_token", admin).param("roomNo", "A101")).andReturn().getResponse().getContentAsByteArray();
            assertThat(new String(file, 0, 2)).as(url).isEqualTo("PK");
            assertThat(call(get(url)).get("code").asText()).as(url).isEqualTo("10002");
        }

        // the IC export holds the page asked for
        String roomNo = "X" + System.nanoTime();
        for (int i = 0; i < 2; i++) {
            // Rows go in by SQL with nanoTime ids, and the card numbers C0 and C1 keep the two
            // rows distinct.
            jdbc.update("insert into hotel_ic (id, card_number, room_no, statu) values (?, ?, ?, '1')", System.nanoTime(), "C" + i, roomNo);
        }
        assertThat(excelRows(get("/condition/downLoadICInfo").param("roomNo", roomNo).param("pageSize", "1"))).hasSize(1);
        jdbc.update("delete from hotel_ic where room_no = ?", roomNo);

        // the report export takes in orders paid on any day of its end month
        Long orderId = System.nanoTime();
        // Paid one second after midnight today, with order_statu 5 and delete_flag 1; its room
        // type has no rooms, which ties the order to this test so removeRoomTypes deletes it.
        jdbc.update("insert into hotel_order (id, order_no, room_type_id, enable_start_time, enable_end_time, pay_amount, order_statu, delete_flag, pay_time)"
                + " values (?, ?, ?, ?, ?, 152.50, '5', '1', ?)", orderId, "N" + orderId, newRoomType(0),
                LocalDate.now().atStartOfDay(), LocalDate.now().atTime(12, 0), LocalDate.now().atTime(0, 0, 1));
        // The first seven characters of an ISO date are the year and month, the form startTime and
        // endTime take.
        String month = LocalDate.now().toString().substring(0, 7);
        assertThat(excelRows(get("/report/downLoadReport").param("startTime", month).param("endTime", month)).toString()).contains("N" + orderId);
    }

    @Test
    void roomPower() throws Exception {
        Long roomId = jdbc.queryForObject("select id from room where room_type_id = ?", Long.class, newRoomType(1));
        // Rooms are created with electric type 2, so switch 1 must change the stored electricType
        // to "1".
        ok(call(get("/condition/PowerOnOff/1").header("admin_token", admin).param("roomId", roomId.toString())));
        assertThat(roomService.getById(roomId).getElectricType()).isEqualTo("1");
        // For room id 1 and switch 2 the test expects this message rather than success.
        JsonNode unknown = call(get("/condition/PowerOnOff/2").header("admin_token", admin).param("roomId", "1"));
        assertThat(unknown.get("msg").asText()).isEqualTo("当前房间没有设置相关参数");
    }

    @Test
    void systemSetting() throws Exception {
        JsonNode setting = ok(call(get("/systemSetting/info").header("admin_token", admin)));
        // convertValue gives a mutable map of the same fields, so only preDay differs in the
        // update; the original JsonNode is sent back at the end to restore the settings.
        Map<String, Object> changed = mapper.convertValue(setting, Map.class);
        changed.put("preDay", 5);
        ok(call(put("/systemSetting/update").header("admin_token", admin), changed));
        assertThat(ok(call(get("/systemSetting/info").header("admin_token", admin))).get("preDay").asInt()).isEqualTo(5);
        ok(call(put("/systemSetting/update").header("admin_token", admin), setting));
    }

    @Test
    void systemNotices() throws Exception {
        String title = "通知" + System.nanoTime();
        // The notice is added through the service, and its id is then found by its unique title.
        systemNoticeService.addNotice(title, "内容", SystemNoticeTypeEnum.USER_RETURN);
        Long id = jdbc.queryForObject("select id from system_notice where title = ?", Long.class, title);
        // A page size of 1000 keeps the new unread notice on the first page unless there are more
        // unread notices than that.
        assertThat(ok(call(get("/systemNotice/list").header("admin_token", admin).param("readFlag", "0").param("pageSize", "1000"))).toString()).contains(title);
        // read takes a list of ids and sets read_flag to "1".
        ok(call(put("/systemNotice/read").header("admin_token", admin), List.of(id)));
        assertThat(jdbc.queryForObject("select read_flag from system_notice where id = ?", String.class, id)).isEqualTo("1");
        ok(call(delete("/systemNotice/delete").header("admin_token", admin), List.of(id)));
        assertThat(jdbc.queryForObject("select count(*) from system_notice where id = ?", Integer.class, id)).isZero();
        // readFlag values outside those the endpoint accepts are rejected with 11003.
        assertThat(call(get("/systemNotice/list").header("admin_token", admin).param("readFlag", "2")).get("code").asText()).isEqualTo("11003");
    }

    @Test
    void reports() throws Exception {
        // Months are year-month strings cut from the ISO date.
        String lastMonth = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        String thisMonth = LocalDate.now().toString().substring(0, 7);
        int before = jdbc.queryForObject("select count(*) from hotel_statistical_report", Integer.class);
        // The HTTP trigger is fired without a token and its reply ignored; together with the
        // scheduled job it must add two report rows, which may arrive later, so eventually polls
        // for them.
        mvc.perform(get("/hotelOrder/createReport"));
        systemScheduled.autoCreateReport();
        eventually(() -> jdbc.queryForObject("select count(*) from hotel_statistical_report", Integer.class) == before + 2);
        JsonNode report = ok(call(get("/report/queryReport").header("admin_token", admin).param("startTime", lastMonth).param("endTime", thisMonth)));
        // In a query from last month through this month, the first row is last month's; a
        // one-month query returns that month alone.
        assertThat(report.get("page").get("list").get(0).get("time").asText()).isEqualTo(lastMonth);
        JsonNode oneMonth = ok(call(get("/report/queryReport").header("admin_token", admin).param("startTime", lastMonth).param("endTime", lastMonth)));
        assertThat(oneMonth.get("page").get("list").get(0).get("time").asText()).isEqualTo(lastMonth);
        // A token that does not verify gets 10003, which differs from the codes used for a missing
        // token.
        assertThat(call(get("/report/queryReport").header("admin_token", "ihotel.bad.token")).get("code").asText()).isEqualTo("10003");
        // Removes the two newest report rows, taken to be the ones this test added; MariaDB allows
        // ORDER BY and LIMIT on DELETE.
        jdbc.update("delete from hotel_statistical_report order by id desc limit 2");
    }

    @Test
    void billAndRefundRecords() throws Exception {
        // Both record kinds share one CRUD shape; bills use remark and refunds use orderNo as the
        // text field that is checked.
        for (String base : List.of("/hotelOrderBill", "/hotelOderRefund")) {
            Long id = System.nanoTime();
            String field = base.equals("/hotelOrderBill") ? "remark" : "orderNo";
            // Without an admin token, save and list reply with code 10004; the test chooses the id
            // with nanoTime.
            assertThat(call(post(base + "/save"), Map.of("id", id, field, "R1")).get("code").asText()).isEqualTo("10004");
            ok(call(post(base + "/save").header("admin_token", admin), Map.of("id", id, field, "R1")));
            ok(call(put(base + "/update").header("admin_token", admin), Map.of("id", id, field, "R2")));
            assertThat(ok(call(get(base + "/info/" + id).header("admin_token", admin))).toString()).contains("R2");
            // pageSize 1 limits the list to one row, whatever else the table holds.
            assertThat(ok(call(get(base + "/list").header("admin_token", admin).param("pageSize", "1"))).get("list")).hasSize(1);
            assertThat(call(get(base + "/list")).get("code").asText()).isEqualTo("10004");
            ok(call(delete(base + "/delete").header("admin_token", admin), List.of(id)));
            assertThat(ok(call(get(base + "/info/" + id).header("admin_token", admin))).isNull()).isTrue();
        }
    }
}
