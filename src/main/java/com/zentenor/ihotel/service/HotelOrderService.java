package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.ConfrimOrderRequest;
import com.zentenor.ihotel.controller.request.OrderQueryRequest;
import com.zentenor.ihotel.controller.request.SubmitOrderRequest;
import com.zentenor.ihotel.dto.EventMessageDTO;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.vo.AdminOrderIndexVO;
import com.zentenor.ihotel.vo.ConfirmOrderVO;
import com.zentenor.ihotel.vo.OrderBillHandleVO;
import com.zentenor.ihotel.vo.OrderSubmitVO;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;
import com.zentenor.ihotel.vo.UserOrderDetailVO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

/**
 * (HotelOrder)表服务接口
 *
 */
public interface HotelOrderService extends IService<HotelOrderEntity> {

    /**
     * General order paging with a filter. userOrderPage and pageForAdmin take the same request
     * type, so the method chosen, not the request, decides which view a caller gets.
     */
    PageUtils queryPage(PageParam pageParam, OrderQueryRequest request);

    /**
     * 分页查询用户订单
     *
     * @param pageParam    分页对象
     * @param orderqueryRequest 查询条件
     * @return 分页对象
     */
    PageUtils userOrderPage(PageParam pageParam, OrderQueryRequest orderqueryRequest);


    /**
     * 分页查询
     *
     * @param pageParam         分页对象
     * @param orderqueryRequest 查询条件
     * @return 分页对象
     */
    PageUtils pageForAdmin(PageParam pageParam, OrderQueryRequest orderqueryRequest);

    /**
     * 根据订单号获取订单
     *
     * @param orderNo 订单号
     * @return 订单
     */
    HotelOrderEntity findByOrderNo(String orderNo);

    /**
     * 获取确认房间的数据
     */
    ConfirmOrderVO confirmOrder(ConfrimOrderRequest confrimOrderRequest);

    /**
     * 支付成功
     *
     * @param orderId       订单id
     * @param transactionId 微信支付id
     * @param payType       支付类型
     * @param endTime       支付时间
     */
    void orderPaySuccess(Long orderId, String transactionId, String payType, LocalDateTime endTime);

    /**
     * 提交订单
     *
     * @param submitOrderRequest 提交订单信息
     */
    OrderSubmitVO submitOrder(SubmitOrderRequest submitOrderRequest);

    /**
     * Receives an order event message. closeOrder takes the same message type, so whatever
     * identifies the order has to travel inside the message itself.
     */
    void handleOrderMessage(EventMessageDTO eventMessageDTO);

    /**
     * 自动关闭订单
     *
     * @param eventMessageDTO 消息时间
     */
    void closeOrder(EventMessageDTO eventMessageDTO);

    /**
     * 用户取消订单
     *
     * @param orderNo 订单编号
     * @param userId  用户id
     * @return 是否成功 true or false
     */
    boolean cancelOrder(String orderNo, Long userId);

    /**
     * 用户查询订单详情信息
     *
     * @param id 订单id
     * @return UserOrderDetailVO
     */
    UserOrderDetailVO userOrderDetail(Long id);

    /**
     * 获取支付的参数
     *
     * @param orderId 订单id
     * @return OrderSubmitVO
     */
    OrderSubmitVO getOrderPayParam(Long orderId);

    /**
     * 获取订单账单信息
     *
     * @param orderId 订单id
     * @return OrderBillHandleVO
     */
    OrderBillHandleVO getOrderBillInfo(Long orderId);

    /**
     * 用户删除订单
     *
     * @param orderId 订单id
     */
    void userDeleteOrder(Long orderId);

    /**
     * 后台删除订单
     *
     * @param orderId 订单id
     * @return true or false
     */
    boolean adminDeleteOrder(Long orderId);

    /**
     * 用户取消订单
     *
     * @param orderId 订单id
     */
    void userCancelOrder(Long orderId);

    /**
     * 暂存订单
     */
    void userHoldOrder(Long orderId);


    /**
     * 用户归还订单
     *
     * @param orderId 订单id
     * @return OrderBillHandleVO
     */
    OrderBillHandleVO userReturnOrder(Long orderId);

    /**
     * 根据订单id查询房间状态
     *
     * @param orderIds 订单id
     * @return List<RoomUseInfo>
     */
    List<RoomRealDataStatuVO.RoomUseInfo> getRoomUseInfoByOrderIds(Set<Long> orderIds);


    /**
     * 定时归还订单
     */
    void autoReturnOrder();

    /**
     * 导出订单数据
     *
     * @param response     返回体
     * @param orderRequest 查询条件
     */
    void downOrder(HttpServletResponse response, OrderQueryRequest orderRequest);

    /**
     * 统计报表
     */
    void statisticalReport();

    /**
     * 计算帐单
     *
     * @param billId
     * @param taskNo
     */
    String calculate(String billId, String taskNo, String userId);

    /**
     * 账单确认支付成功
     *
     * @param bill        账单
     * @param outTradeNo 第三方返回的业务id
     */
    String check(HotelOrderBillEntity bill, String outTradeNo);

    /**
     * 后台首页查看本月订单详情数据
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return List<AdminOrderIndexVO>
     */
    List<AdminOrderIndexVO> queryByMonthHotelOrder(LocalDateTime startDate, LocalDateTime endDate);

    /**
     * 后台查询订单列表
     *
     * @param orderQueryRequest 查询条件
     * @return 订单列表
     */
    List<AdminOrderIndexVO> listForAdmin(OrderQueryRequest orderQueryRequest);

    /**
     * Returns every matching order with no paging, so a broad filter loads all matching rows at
     * once. listForAdmin and downOrder take the same request type.
     */
    List<HotelOrderEntity> queryList(OrderQueryRequest query);
}
