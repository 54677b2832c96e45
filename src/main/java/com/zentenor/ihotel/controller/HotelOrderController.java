/*
 * Exposes the hotel-order HTTP endpoints: users get a submit token, confirm and submit bookings,
 * then list, view, pay, cancel, hold, return or delete their orders, while admins page, export and
 * delete orders, and the payment provider posts its callback. Almost every endpoint passes
 * straight to HotelOrderService, and the controller's own logic is limited to two things.
 * getOrderToken stores a token in Redis with a 30-minute expiry. timeCheck validates stay dates
 * before confirm and submit reach the service. getOrderToken reads the logged-in user from
 * LoginCheckAspect's thread-local, so it depends on the @UserLoginCheck aspect having run first on
 * the same thread.
 */
package com.zentenor.ihotel.controller;

import com.zentenor.ihotel.anno.AdminLoginCheck;
import com.zentenor.ihotel.anno.ParamCheck;
import com.zentenor.ihotel.anno.RepeatSubmit;
import com.zentenor.ihotel.anno.UserLoginCheck;
import com.zentenor.ihotel.aop.LoginCheckAspect;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.CommonResult;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.component.PayComponent;
import com.zentenor.ihotel.constant.RedisKey;
import com.zentenor.ihotel.controller.request.ConfrimOrderRequest;
import com.zentenor.ihotel.controller.request.OrderQueryRequest;
import com.zentenor.ihotel.controller.request.SubmitOrderRequest;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.service.HotelOrderBillService;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.util.CommonUtil;
import com.zentenor.ihotel.vo.AdminOrderIndexVO;
import com.zentenor.ihotel.vo.ConfirmOrderVO;
import com.zentenor.ihotel.vo.OrderBillHandleVO;
import com.zentenor.ihotel.vo.OrderSubmitTokenVO;
import com.zentenor.ihotel.vo.OrderSubmitVO;
import com.zentenor.ihotel.vo.UserOrderDetailVO;
import com.zentenor.ihotel.vo.UserOrderIndexVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (HotelOrder)表控制层
 */
@RestController
@RequestMapping("hotelOrder")
public class HotelOrderController {
    /**
     * Used only by getOrderToken, to store submit tokens with an expiry.
     */
    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private HotelOrderService hotelOrderService;
    @Autowired
    private HotelOrderBillService hotelOrderBillService;
    /**
     * Used only by payNotify, to check the asynchronous payment callback.
     */
    @Autowired
    private PayComponent payComponent;


    /**
     * 查询订单提交令牌
     */
    @GetMapping("/user/submit/token")
    @UserLoginCheck
    public CommonResult<OrderSubmitTokenVO> getOrderToken(@RequestHeader("user_token") String userToken){
        // Filled per request by the aspect behind @UserLoginCheck; this line depends on that
        // annotation being on the method.
        LoginUserDTO loginUserVO = LoginCheckAspect.threadLocal.get();
        String cardNumber = loginUserVO.getCardNumber();
        // A 32-length token from CommonUtil, sent back to the client as submitToken.
        String token = CommonUtil.getStringNumRandom(32);
        // The key holds both the card number and the token, so a token is scoped to the user who
        // asked for it.
        String key = String.format(RedisKey.SUBMIT_ORDER_TOKEN_KEY_FOR_TOKEN,cardNumber,token);
        // The stored value is only the current thread id; the 30-minute TTL makes Redis drop the
        // token at the same moment reported in expire below.
        redisTemplate.opsForValue().set(key,String.valueOf(Thread.currentThread().getId()),30,TimeUnit.MINUTES);

        // expire treats the server's local clock as UTC+8 and returns epoch milliseconds: a token
        // issued at 12:00 local gets expire equal to the millis of 12:30 at +08:00. On a host in
        // another zone this differs from the real Redis expiry.
        OrderSubmitTokenVO tokenVO = OrderSubmitTokenVO.builder()
                .submitToken(token)
                .expire(LocalDateTime.now().plusMinutes(30).toInstant(ZoneOffset.ofHours(8)).toEpochMilli())
                .build();
        return CommonResult.ok().setResult(tokenVO);
    }


    /**
     * 确认订单，获取订单详情
     */
    @GetMapping("/user/order/confirm")
    @ParamCheck
    public CommonResult<ConfirmOrderVO> confirmOrder(ConfrimOrderRequest request){
        // Both dates are pinned to midnight before timeCheck. Only the day parts then matter, so a
        // start of today passes whatever the current hour is.
        timeCheck(CommonUtil.localDateToTime(request.getStartTime(),"00:00:00"),
                CommonUtil.localDateToTime(request.getEndTime(),"00:00:00"));

        ConfirmOrderVO vo = hotelOrderService.confirmOrder(request);
        return CommonResult.ok().setResult(vo);

    }

    /**
     * 提交订单
     */
    @ParamCheck(index = 3)
    @RepeatSubmit(limitType = RepeatSubmit.Type.TOKEN)
    @PostMapping("user/order/submit")
    @UserLoginCheck
    public CommonResult<OrderSubmitVO> submitOrder(@RequestHeader("user_token") String userToken,
                                                   @RequestHeader("request_token") String requestToken,
                                                   @RequestBody SubmitOrderRequest request){
        // Submit already carries full date-times, so they are checked as sent. The same date rules
        // as confirm apply before the service creates the order.
        timeCheck(request.getEnableStartTime(),request.getEnableEndTime());
        OrderSubmitVO vo = hotelOrderService.submitOrder(request);
        return CommonResult.ok().setResult(vo);
    }

    /**
     * 用户订单信息
     */
    @GetMapping("/user/order/page")
    @UserLoginCheck
    public CommonResult<PageUtils<UserOrderIndexVO>> userOrderPage(@RequestHeader("user_token") String userToken,
                                                                PageParam pageParam, OrderQueryRequest request){
        PageUtils page = hotelOrderService.userOrderPage(pageParam,request);
        return CommonResult.ok().setResult(page);
    }

    /**
     * 管理员订单查询
     */
    @GetMapping("/admin/order/page")
    @AdminLoginCheck
    public CommonResult<PageUtils<AdminOrderIndexVO>> page(@RequestHeader("admin_token") String adminToken,
                                                           PageParam pageParam, OrderQueryRequest request){
        PageUtils page = hotelOrderService.pageForAdmin(pageParam,request);
        return CommonResult.ok().setResult(page);
    }

    /**
     * 管理员导出订单
     */
    @GetMapping("/admin/order/downOrder")
    @AdminLoginCheck
    public void downOrder(@RequestHeader("admin_token") String adminToken, HttpServletResponse response,PageParam pageParam, OrderQueryRequest request){
        // The export writes its output directly into the servlet response, which is why the method
        // returns nothing.
        hotelOrderService.downOrder(response,request);
    }








    /**
     * 订单详情
     */
    @GetMapping("user/order/{orderId}")
    @UserLoginCheck
    public CommonResult<UserOrderDetailVO> userOrderDetail(@RequestHeader("user_token") String userToken,
                                                           @PathVariable("orderId") Long orderId){
        UserOrderDetailVO detailVO = hotelOrderService.userOrderDetail(orderId);
        return CommonResult.ok().setResult(detailVO);
    }

    /**
     * 重新支付
     */
    @GetMapping("/user/order/pay/{orderId}")
    @UserLoginCheck
    public CommonResult<OrderSubmitVO> getOrderPayParam(@RequestHeader("user_token") String userToken,
                                                        @PathVariable("orderId") Long orderId){
        OrderSubmitVO vo = hotelOrderService.getOrderPayParam(orderId);
        return CommonResult.ok().setResult(vo);
    }

    /**
     * 获取账单信息
     */
    @GetMapping("/user/order/bill/{orderId}")
    @UserLoginCheck
    public CommonResult<OrderBillHandleVO> getOrderBillInfo(@RequestHeader("user_token") String userToken,
                                                        @PathVariable("orderId") Long orderId){
        OrderBillHandleVO vo = hotelOrderService.getOrderBillInfo(orderId);
        return CommonResult.ok().setResult(vo);
    }



    /**
     * 删除订单
     */
    @DeleteMapping("user/order/{orderId}")
    @UserLoginCheck
    public CommonResult<String> userDeleteOrder(@RequestHeader("user_token") String userToken,
                                                 @PathVariable("orderId") Long orderId){
        hotelOrderService.userDeleteOrder(orderId);
        return CommonResult.ok();
    }

    /**
     * 管理员删除确认退款订单
     */
    @DeleteMapping("admin/order/{orderId}")
    @AdminLoginCheck
    public CommonResult<String> adminDeleteOrder(@RequestHeader("admin_token") String adminToken,
                                                @PathVariable("orderId") Long orderId){
        // The service's boolean alone picks between the ok and the fail result.
        boolean b = hotelOrderService.adminDeleteOrder(orderId);
        if(b){
            return CommonResult.ok();
        }else{
            return CommonResult.fail();
        }
    }



    /**
     * 取消订单
     */
    @PutMapping("user/order/cancel/{orderId}")
    @UserLoginCheck
    public CommonResult<String> userCancelOrder(@RequestHeader("user_token") String userToken,
                                                @PathVariable("orderId") Long orderId){
        hotelOrderService.userCancelOrder(orderId);
        return CommonResult.ok();
    }

    /**
     * 发起持有订单
     */
    @PutMapping("user/order/hold/{orderId}")
    @UserLoginCheck
    public CommonResult<String> userHoldOrder(@RequestHeader("user_token") String userToken,
                                              @PathVariable("orderId") Long orderId){
        hotelOrderService.userHoldOrder(orderId);
        return CommonResult.ok();
    }


    /**
     * 发起退订请求
     */
    @PutMapping("user/order/return/{orderId}")
    @UserLoginCheck
    public CommonResult<OrderBillHandleVO> userReturnOrder(@RequestHeader("user_token") String userToken,
                                                           @PathVariable("orderId") Long orderId){
        OrderBillHandleVO orderBillHandleVO = hotelOrderService.userReturnOrder(orderId);
        return CommonResult.ok().setResult(orderBillHandleVO);
    }


    /**
     * 农商行支付异步回调，验签通过且支付成功时回复success
     */
    @PostMapping("pay/notify")
    public String payNotify(HttpServletRequest request){
        // The provider receives the literal body "success" only when PayComponent.notify returns
        // true, and "fail" otherwise.
        return payComponent.notify(request) ? "success" : "fail";
    }


    /**
     * 订单时间控制
     */
    private void timeCheck(LocalDateTime startTime,LocalDateTime endTime){
        // Rules, checked in order: start at most one day in the past, yesterday allowed only
        // before 10:00, start and end on different days, end not before start, and at most 7 days
        // between. Each failure throws RRException with PARAMETER_ERROR.
        LocalDateTime currentTime = LocalDateTime.now();
        LocalDate currentDay = currentTime.toLocalDate();
        LocalDate startDay = startTime.toLocalDate();
        LocalDate endDay = endTime.toLocalDate();

        // A start that is yesterday gives between = 1 and passes the first check. A start two days
        // back gives 2 and is rejected.
        if(startDay.isBefore(currentDay)){
            long between = ChronoUnit.DAYS.between(startDay,currentDay);
            if(between > 1){
                throw new RRException(BizCodeEnume.PARAMETER_ERROR,"预定日期错误，不能预定以前的房源");
            }
            // A start of yesterday is only bookable before 10:00 server time; at 10:00 or later it
            // is refused.
            if(currentTime.getHour() >= 10){
                throw new RRException(BizCodeEnume.PARAMETER_ERROR,"预定日期错误，10点之后不可预定前一天房源");
            }
        }


        // Same-day check in and check out is refused regardless of time of day.
        if(startDay.isEqual(endDay)){
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"入住时间和离店时间不能为同一天");
        }

        // Since same-day was already rejected, this catches an end day earlier than the start day.
        if(endTime.isBefore(startTime)){
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"离店时间必须晚于入住时间");
        }

        // A start on day 1 and an end on day 8 give 7 and pass; an end on day 9 gives 8 and is
        // rejected.
        if(ChronoUnit.DAYS.between(startDay,endDay) > 7){
            throw new RRException(BizCodeEnume.PARAMETER_ERROR,"最多预定7天");
        }


    }

    /**
     * Runs the service's statistical report on demand; there is no response body.
     */
    @GetMapping("createReport")
    public void  createReport(){
        // Any outcome of the report is handled inside the service; nothing is returned to the
        // caller.
        hotelOrderService.statisticalReport();
    }




}
