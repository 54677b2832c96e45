/*
 * Shared base for the HTTP tests: one Spring context with MockMvc per test class. It offers
 * helpers to encrypt passwords, send JSON and unwrap replies, get admin and user tokens, create
 * room types and paid orders, sign the bank's payment callback, and poll for asynchronous results.
 * Room types made through newRoomType are recorded, and after all tests of a class they are
 * deleted together with their rooms, settings, orders and related rows.
 */
package com.zentenor.ihotel;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.service.RoomService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.service.RoomTypeService;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

/**
 * The whole program against the real MariaDB, Redis and RabbitMQ, with the stand-ins of stubs/
 * running. Tokens are got the way clients get them; every room type made here is removed after.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class ApiTestBase {

    /**
     * Authorisation codes that tests pass to userToken as wxcode.
     */
    protected static final String TEACHER_CODE = "teacher-code";
    protected static final String STUDENT_CODE = "student-code";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected ObjectMapper mapper;
    @Autowired
    protected RoomTypeService roomTypeService;
    @Autowired
    protected RoomService roomService;
    @Autowired
    protected RoomThirdSettingService roomThirdSettingService;
    /**
     * Base64 X.509 RSA public key from configuration, used to encrypt passwords the way a client
     * does.
     */
    @Value("${my-security.public-key}")
    private String publicKey;
    /**
     * Used only to compute callback signatures; it is never sent as a parameter.
     */
    @Value("${jxnxs.open-key}")
    private String openKey;

    /**
     * Ids of every room type made by newRoomType; the per-class lifecycle keeps this one list
     * across all tests until removeRoomTypes.
     */
    private final List<Long> roomTypeIds = new ArrayList<>();

    /**
     * Produces Base64 RSA/ECB/PKCS1Padding ciphertext, the format RSAUtils.decrypt reads; PKCS#1
     * padding is random, so the same text encrypts differently on each call.
     */
    protected String rsa(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        // UTF-8 is used when the response declares no charset, so Chinese text in replies decodes
        // correctly.
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return mapper.readTree(body);
    }

    protected JsonNode call(MockHttpServletRequestBuilder request, Object body) throws Exception {
        // Serializes the body with the shared ObjectMapper and sends it as JSON.
        return call(request.contentType(MediaType.APPLICATION_JSON).content(mapper.writeValueAsString(body)));
    }

    /** a successful reply's result */
    protected JsonNode ok(JsonNode reply) {
        // Fails, showing the whole reply, unless code is "0"; returns the result node, which is a
        // JSON null node when the result is null, as the delete checks expect.
        assertThat(reply.get("code").asText()).as(reply.toString()).isEqualTo("0");
        return reply.get("result");
    }

    protected String adminToken() throws Exception {
        // Logs in as the admin account with an encrypted password and takes the token from the
        // result.
        return ok(call(post("/hotelAdmin/login"), Map.of("username", "admin", "password", rsa("admin123")))).get("token").asText();
    }

    /** signs in through Weixiao and takes the token from the redirect */
    protected String userToken(String code) throws Exception {
        // The sign-in endpoint answers with a redirect whose URL carries the token; state can be
        // any value.
        String location = mvc.perform(get("/hotelUser/weixiaoAuth").param("wxcode", code).param("state", "x"))
                .andReturn().getResponse().getRedirectedUrl();
        assertThat(location).contains("token=");
        // The pattern needs another parameter after the token: for "a=1&token=abc&x=1" it gives
        // "abc"; with no following & it doesn't match and the whole URL comes back.
        return location.replaceAll(".*token=([^&]+)&.*", "$1");
    }

    /** the bank's payment callback, signed with jxnxs.open-key */
    protected String payNotify(Long orderId, String amountFen, boolean goodSign) throws Exception {
        // Sorted by key through TreeMap and joined as k=v&..., matching JXNXSPayUtil.sign;
        // open_key is part of the hash but is not sent.
        Map<String, String> params = new TreeMap<>(Map.of("out_no", orderId.toString(), "status", "1", "amount", amountFen, "open_key", openKey));
        String src = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // Uppercase MD5 hex; with goodSign false, "BAD" is sent instead so the callback is
        // rejected.
        String sign = DigestUtils.md5DigestAsHex(src.getBytes(StandardCharsets.UTF_8)).toUpperCase();
        return mvc.perform(post("/hotelOrder/pay/notify").param("out_no", orderId.toString()).param("status", "1")
                .param("amount", amountFen).param("sign", goodSign ? sign : "BAD"))
                .andReturn().getResponse().getContentAsString();
    }

    /** a room type with its rooms and their meter and lock settings, made the way the program makes them */
    protected Long newRoomType(int rooms) {
        // mySave is the program's own save method; the id is recorded before any rooms are made,
        // so cleanup also covers a partly built type.
        RoomTypeEntity type = new RoomTypeEntity(null, "测试房型", new BigDecimal("300"), new BigDecimal("200"), "双床", "测试", 0, "t1.png,t2.png");
        roomTypeService.mySave(type);
        roomTypeIds.add(type.getId());
        for (int i = 0; i < rooms; i++) {
            RoomEntity room = new RoomEntity();
            // Room and building names come from the type id: id 1234567890123 gives room
            // "T67890123-0" and building "T123".
            room.setRoomNo("T" + type.getId() % 100000000 + "-" + i);
            room.setBuild("T" + type.getId() % 1000);
            room.setFloor("1");
            room.setRoomTypeId(type.getId());
            room.setEnableUse("1");
            // Rooms start in use with electric type 2; roomPower checks that switch 1 changes
            // this.
            room.setElectricType("2");
            roomService.mySave(room);
            RoomThirdSettingEntity setting = new RoomThirdSettingEntity();
            setting.setRoomId(room.getId());
            // The water, electric and lock ids are the room id prefixed with W, E or L.
            setting.setWaterId("W" + room.getId());
            setting.setElectricId("E" + room.getId());
            setting.setLockId("L" + room.getId());
            roomThirdSettingService.mySave(setting);
        }
        return type.getId();
    }

    protected Map<String, Object> submitBody(Long roomTypeId, LocalDate start, LocalDate end, String payAmount) {
        // Stays from midnight on the start day to noon on the end day, arriving at 15:00 on the
        // start day; the amount is sent as a JSON number.
        return Map.of("enableStartTime", start + " 00:00:00", "enableEndTime", end + " 12:00:00", "roomTypeId", roomTypeId,
                "payAmount", new BigDecimal(payAmount), "userName", "张老师", "userPhone", "13900000001", "mayIntoTime", start + " 15:00:00");
    }

    /** books a room from today to tomorrow and returns the reply */
    protected JsonNode submit(String userToken, Long roomTypeId, String payAmount) throws Exception {
        // Each submission needs a fresh submit token, sent back in the request_token header.
        String submitToken = ok(call(get("/hotelOrder/user/submit/token").header("user_token", userToken))).get("submitToken").asText();
        return call(post("/hotelOrder/user/order/submit").header("user_token", userToken).header("request_token", submitToken),
                submitBody(roomTypeId, LocalDate.now(), LocalDate.now().plusDays(1), payAmount));
    }

    protected Long paidOrder(String userToken, Long roomTypeId) throws Exception {
        // 152.50 is sent as 15250 in amountFen; an accepted callback is answered with "success".
        Long orderId = ok(submit(userToken, roomTypeId, "152.50")).get("orderId").asLong();
        assertThat(payNotify(orderId, "15250", true)).isEqualTo("success");
        return orderId;
    }

    protected String orderStatu(Long orderId) {
        return jdbc.queryForObject("select order_statu from hotel_order where id = ?", String.class, orderId);
    }

    /**
     * Polls up to 100 times with 100 ms pauses, about 10 seconds; any non-null value other than
     * Boolean.FALSE ends the wait and is returned, so a boolean check succeeds on true.
     */
    protected <T> T eventually(Callable<T> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    @AfterAll
    void removeRoomTypes() {
        // Deletes children before parents: each order's bills, lock data and notices, then the
        // orders, realtime status rows, third-party settings, rooms and finally the type.
        for (Long typeId : roomTypeIds) {
            List<Long> orders = jdbc.queryForList("select id from hotel_order where room_type_id = ?", Long.class, typeId);
            for (Long orderId : orders) {
                jdbc.update("delete from hotel_order_bill where hotel_order_id = ?", orderId);
                jdbc.update("delete from room_door_lock_data where order_id = ?", orderId);
                // Notices are matched by the order id appearing anywhere in their content.
                jdbc.update("delete from system_notice where content like ?", "%" + orderId + "%");
            }
            jdbc.update("delete from hotel_order where room_type_id = ?", typeId);
            jdbc.update("delete from room_realtime_statu where room_type_id = ?", typeId);
            jdbc.update("delete from room_third_setting where room_id in (select id from room where room_type_id = ?)", typeId);
            jdbc.update("delete from room where room_type_id = ?", typeId);
            jdbc.update("delete from room_type where id = ?", typeId);
        }
    }
}
