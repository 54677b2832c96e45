/*
 * Talks to the payment gateway: it handles the asynchronous payment notification and sends refund
 * and order-status requests. notify gathers the request parameters and verifies their signature
 * with the open key. When the status is 1, it converts the amount from fen to yuan and marks the
 * order paid through HotelOrderService. payRefund and queryOrderStatus pass a data map to
 * doRequest, which encrypts and signs it, posts it as a form, and lets analysisResult verify and
 * decrypt the reply. Failures in these outbound calls become RRException with code 11008.
 */
package com.zentenor.ihotel.component;

import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.config.JXNXSPayConfig;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.util.JXNXSPayUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Component
public class PayComponent {
    private static final Logger log = LoggerFactory.getLogger(PayComponent.class);

    @Autowired
    private JXNXSPayConfig jxnxsPayConfig;
    @Autowired
    private HotelOrderService hotelOrderService;

    private ObjectMapper mapper = new ObjectMapper();

    /**
     * 支付回调
     */
    public boolean notify(HttpServletRequest request){


        Map<String, String> params = new HashMap<String, String>();
        Enumeration<String> parameterNames = request.getParameterNames();
        while(parameterNames.hasMoreElements())
        {
            String parameterName = parameterNames.nextElement();
            // getParameter returns only the first value of a repeated parameter, so each name maps
            // to one string.
            params.put(parameterName, request.getParameter(parameterName));
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            log.info("江西农商行支付异步回调【{}】",mapper.writeValueAsString(params));
        } catch (JsonProcessingException e) {

        }
        // The full parameter map is checked against the configured open key. If the check fails,
        // the method returns false without touching the order.
        Boolean verifySign = JXNXSPayUtil.verifySign(params, jxnxsPayConfig.getOpenKey());

        boolean isHandleSuccess = false;

        if (verifySign) {
            //验签通过，处理业务逻辑
            Long orderId = Long.valueOf(params.get("out_no"));
            String status = params.get("status");
            String amount = params.get("amount");
            // Any status other than "1" returns false even when the signature is valid, and the
            // order is left unchanged.
            if ("1".equals(status)) {
                isHandleSuccess = true;
                // 金额单位为分，换算成元
                String realPayAmount = new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_UP).toString();
                // Only the order id and the paid amount in yuan are passed; the other two
                // arguments are null.
                this.hotelOrderService.orderPaySuccess(orderId,null,realPayAmount,null);
            }
        } else {
            isHandleSuccess = false;//验签失败
        }

        return isHandleSuccess;
    }

    /**
     *
     * @param orderNo           支付订单号
     * @param refundOrderNo    退款订单号
     * @param refundAmount   退款金额
     */
    public Map<String, String> payRefund(String orderNo, String refundOrderNo, Integer refundAmount) {
        try {
            // TreeMap keeps the keys in alphabetical order when they are serialized to JSON.
            TreeMap<String, String> dataMap = new TreeMap<>();
            dataMap.put("out_no",orderNo);	//商户平台里的订单号
            dataMap.put("refund_out_no", refundOrderNo);	//是	商户系统退款订单号
            dataMap.put("refund_ord_name", "消费退款"); //是	退款说明
            // The amount stays in fen as an integer string, for example 12345 for 123.45 yuan.
            dataMap.put("refund_amount", refundAmount + "");	//是	退款金额，单位:分
            dataMap.put("shop_pass", "");	//商户密码，需要单独提供，目前不用可以不传

            return this.doRequest("payrefund",dataMap);
        } catch (Exception e) {
            // Refund failures are reported with the order-query code 11008.
            throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR);
        }
    }

    /**
     * 查询订单状态
     */
    public Map<String, String> queryOrderStatus(String orderNo) {
        try {

            Map<String, String> dataMap = new LinkedHashMap<>();
            dataMap.put("out_no", orderNo);	//是	商户平台里的订单号
            dataMap.put("ord_no", "");	//是	交易中心平台里的交易流水号 与out_no 二选一必传, 如果out_no和ord_no同时传 以ord_no为准。
            return this.doRequest("paystatus",dataMap);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR);
        }
    }


    private Map<String, String> doRequest(String uri, Map<String, String> dataMap) {
        try {
            Map<String, String> postParam = new LinkedHashMap<>();
            postParam.put("open_id", jxnxsPayConfig.getOpenId());	//String	是	25	商户ID
            //时间戳
            postParam.put("timestamp", new Date().getTime() / 1000 + "");
            String data = JXNXSPayUtil.handleEncrypt(mapper.writeValueAsString(dataMap), jxnxsPayConfig.getOpenKey());
            postParam.put("data", data);
            // The open key is added before signing, so it is part of the signed set and is also
            // sent in the form.
            postParam.put("open_key", jxnxsPayConfig.getOpenKey());	//商户秘钥

            //签名
            String sign = JXNXSPayUtil.sign(postParam);
            postParam.put("sign", sign);

            HttpHeaders headers = new HttpHeaders();
            /*指定表单方式提交数据*/
            MediaType type = MediaType.parseMediaType("application/x-www-form-urlencoded");
            headers.setContentType(type);

            // httpEntity表示的是请求的变量
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

            params.setAll(postParam);
            HttpEntity<MultiValueMap<String, String>> formEntity = new HttpEntity<MultiValueMap<String, String>>(params, headers);
            //上述代码表示的是一个相当于form表单的一个请求,可以向普通的网页form一样，指定请求的方式和数据

            // 定义一个RestTemplate客户端，用这个客户端发送请求
            RestTemplate client = new RestTemplate();

            String url = jxnxsPayConfig.getServiceHost() + uri;

            ResponseEntity<String> resp = client.postForEntity(url, formEntity, String.class);
            String body = resp.getBody();

            return this.analysisResult(body);
        } catch (Exception e) {
            throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR,e.getMessage());
        }
    }


    private Map<String, String> analysisResult(String body) {
        try {
            Map<String,String> map = this.mapper.readValue(body, new TypeReference<HashMap<String, String>>() {});
            // The reply's data field is decrypted only after the reply's signature checks out with
            // the open key. The decrypted JSON is then read as a flat string map.
            if(JXNXSPayUtil.verifySign(map,jxnxsPayConfig.getOpenKey())){
                //验证签名成功
                String reposData = JXNXSPayUtil.decrypt(map.get("data"), jxnxsPayConfig.getOpenKey());
                return this.mapper.readValue(reposData, new TypeReference<HashMap<String, String>>() {});
            }else {
                throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR,"农商行返回结果验签失败");
            }
        } catch (Exception e) {
            // This catch also receives the signature failure thrown above, so callers see the
            // parse-failure message in both cases.
            throw new RRException(BizCodeEnume.JXNXS_ORDER_QUERY_ERROR,"农商行返回结果解析失败");
        }
    }
}
