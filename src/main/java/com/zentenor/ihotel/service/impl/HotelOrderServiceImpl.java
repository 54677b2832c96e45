/*
 * Manages hotel orders from quote through booking, payment, check-in, check-out and soft delete,
 * plus admin listings, an Excel export and a monthly report. submitOrder locks a room, saves a
 * WAIT_PAY order (FINISH_PAY when the amount is zero) and queues a delayed close message that
 * handleOrderMessage routes to closeOrder, which marks the order paid or cancels it. userHoldOrder
 * moves FINISH_PAY to HOLD_ON, and check-out, by the user or by autoReturnOrder, moves HOLD_ON to
 * WAIT_BILL or FINISH. User-facing methods load orders through userGetOrderById, which ties each
 * order to the login held in LoginCheckAspect's thread-local.
 */
package com.zentenor.ihotel.service.impl;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.aop.LoginCheckAspect;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.component.PayComponent;
import com.zentenor.ihotel.component.WaterElectricComponent;
import com.zentenor.ihotel.component.WeiXiaoComponent;
import com.zentenor.ihotel.config.JXNXSPayConfig;
import com.zentenor.ihotel.config.RabbitMQConfig;
import com.zentenor.ihotel.constant.TimeConstant;
import com.zentenor.ihotel.controller.request.ConfrimOrderRequest;
import com.zentenor.ihotel.controller.request.OrderQueryRequest;
import com.zentenor.ihotel.controller.request.SubmitOrderRequest;
import com.zentenor.ihotel.dao.HotelOrderDao;
import com.zentenor.ihotel.dto.BillHandleResultDTO;
import com.zentenor.ihotel.dto.EventMessageDTO;
import com.zentenor.ihotel.dto.LockRoomDTO;
import com.zentenor.ihotel.dto.LoginUserDTO;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.entity.HotelOrderEntity;
import com.zentenor.ihotel.entity.HotelUserEntity;
import com.zentenor.ihotel.entity.RoomDoorLockDataEntity;
import com.zentenor.ihotel.entity.RoomEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.entity.StatisticalReportEntity;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.enums.EventMessageTypeEnum;
import com.zentenor.ihotel.enums.OpenElectricStatuEnum;
import com.zentenor.ihotel.enums.OrderBillStatuEnum;
import com.zentenor.ihotel.enums.OrderStatuEnum;
import com.zentenor.ihotel.enums.SystemNoticeTypeEnum;
import com.zentenor.ihotel.enums.UserIdentityTypeEnum;
import com.zentenor.ihotel.service.HotelOrderBillService;
import com.zentenor.ihotel.service.HotelOrderService;
import com.zentenor.ihotel.service.HotelUserService;
import com.zentenor.ihotel.service.RoomDoorLockDataService;
import com.zentenor.ihotel.service.RoomRealtimeStatuService;
import com.zentenor.ihotel.service.RoomService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.service.RoomTypeService;
import com.zentenor.ihotel.service.StatisticalReportService;
import com.zentenor.ihotel.service.SystemNoticeService;
import com.zentenor.ihotel.service.SystemSettingService;
import com.zentenor.ihotel.util.CommonUtil;
import com.zentenor.ihotel.util.FiledUtil;
import com.zentenor.ihotel.vo.AdminOrderIndexVO;
import com.zentenor.ihotel.vo.ConfirmOrderVO;
import com.zentenor.ihotel.vo.HotelAndBillVO;
import com.zentenor.ihotel.vo.OrderBillHandleVO;
import com.zentenor.ihotel.vo.OrderSubmitVO;
import com.zentenor.ihotel.vo.RoomRealDataStatuVO;
import com.zentenor.ihotel.vo.UserOrderDetailVO;
import com.zentenor.ihotel.vo.UserOrderIndexVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Registered under the bean name hotelOrderService; page, list, getById, save and update come from
 * the MyBatis-Plus ServiceImpl base over HotelOrderDao.
 */
@Service("hotelOrderService")
public class HotelOrderServiceImpl extends ServiceImpl<HotelOrderDao, HotelOrderEntity> implements HotelOrderService {


	private static final Logger log = LoggerFactory.getLogger(HotelOrderServiceImpl.class);

	@Autowired
	private SystemSettingService systemSettingService;

	@Autowired
	private RoomTypeService roomTypeService;

	@Autowired
	private RoomRealtimeStatuService roomRealtimeStatuService;

	@Autowired
	private HotelUserService hotelUserService;

	@Autowired
	private RoomService roomService;

	@Autowired
	private HotelOrderBillService orderBillService;


	@Autowired
	private RoomDoorLockDataService roomDoorLockDataService;


	@Autowired
	private SystemNoticeService systemNoticeService;

	@Autowired
	private RoomThirdSettingService roomThirdSettingService;

	@Autowired
	private PayComponent payComponent;

	@Autowired
	private WeiXiaoComponent weiXiaoComponent;

	@Autowired
	WaterElectricComponent waterElectricComponent;

	@Autowired
	private JXNXSPayConfig jxnxsPayConfig;

	@Autowired
	private RabbitTemplate rabbitTemplate;

	@Autowired
	private RabbitMQConfig rabbitMQConfig;

	@Autowired
	private StatisticalReportService statisticalReportService;


	/**
	 * Shared formatter for the validity range printed in the check-in notice.
	 */
	private DateTimeFormatter dtf = TimeConstant.DEFAULT_DTF;

	/**
	 * Filled by String.format in userHoldOrder with three values in order: room number, lock
	 * password, and the password's start-end range.
	 */
	private String noticeTemplate = "办理入住成功，您的房号为【%s】，房间锁密码为:【%s】，密码有效时间为【%s】，请妥善保管，退房后密码自动失效。";


	@Override
	public PageUtils queryPage(PageParam pageParam, OrderQueryRequest request) {

		QueryWrapper<HotelOrderEntity> queryWrapper = new QueryWrapper<>();

		queryWrapper.eq(request.getOrderId() != null, "id", request.getOrderId());
		// 删除标识：1-未删除/0-已删除
		queryWrapper.eq(StringUtils.hasText(request.getDeleteFlag()), "delete_flag", request.getDeleteFlag());

		// 关键字：订单号/房间号
		if (StringUtils.hasText(request.getKeyWord())) {
			// Wrapped in and() so the OR between order number and room number stays in brackets
			// and cannot bypass the other filters.
			queryWrapper.and(e ->
					e.like("order_no", request.getKeyWord())
					.or()
					.like("room_no", request.getKeyWord())
			);
		}

		// 下单用户卡号
		queryWrapper.eq(StringUtils.hasText(request.getUserFlag()), "user_flag", request.getUserFlag());
		// 下单用户姓名
		queryWrapper.eq(StringUtils.hasText(request.getUserName()), "user_name", request.getUserName());
		// 下单用户手机号
		queryWrapper.eq(StringUtils.hasText(request.getUserPhone()), "user_phone", request.getUserPhone());
		// 房间号
		queryWrapper.eq(StringUtils.hasText(request.getRoomNo()), "room_no", request.getRoomNo());
		// 房型ID
		queryWrapper.eq(request.getRoomTypeId() != null, "room_type_id", request.getRoomTypeId());
		// 状态：订单状态，或“订单状态-业务状态”
		String statu = request.getStatu();
		// A value such as "3-1" filters order_statu = 3 and biz_statu = 1; only the first two
		// parts are used, and a value ending in a dash such as "3-" splits into one part, so
		// reading split[1] throws.
		if (StringUtils.hasText(statu)) {
			if (statu.contains("-")) {
				String[] split = statu.split("-");
				queryWrapper.eq("order_statu", split[0]);
				queryWrapper.eq("biz_statu", split[1]);
			} else {
				queryWrapper.eq("order_statu", statu);
			}
		}

		// 开始时间
		queryWrapper.ge(request.getEnableStartTime() != null, "enable_start_time", request.getEnableStartTime());
		// 结束时间
		queryWrapper.le(request.getEnableEndTime() != null, "enable_end_time", request.getEnableEndTime());
		// 支付时间
		queryWrapper.ge(request.getPayTime1() != null, "pay_time", request.getPayTime1());
		// 支付时间
		queryWrapper.le(request.getPayTime2() != null, "pay_time", request.getPayTime2());
		// 下单时间
		queryWrapper.ge(request.getCreateTime1() != null, "create_time", request.getCreateTime1());
		// 下单时间
		queryWrapper.le(request.getCreateTime2() != null, "create_time", request.getCreateTime2());

		// 分页查询
		IPage<HotelOrderEntity> page = this.page(new MyQuery<HotelOrderEntity>().getPage(pageParam), queryWrapper);
		// PageUtils wraps the MyBatis-Plus page; its list holds HotelOrderEntity rows, which
		// callers cast and replace.
		return new PageUtils(page);
	}


	@Override
	public List<HotelOrderEntity> queryList(OrderQueryRequest request) {

		QueryWrapper<HotelOrderEntity> queryWrapper = new QueryWrapper<>();

		queryWrapper.eq(request.getOrderId() != null, "id", request.getOrderId());
		// 删除标识：1-未删除/0-已删除
		queryWrapper.eq(StringUtils.hasText(request.getDeleteFlag()), "delete_flag", request.getDeleteFlag());

		// 关键字：订单号/房间号
		if (StringUtils.hasText(request.getKeyWord())) {
			queryWrapper.and(e ->
					e.like("order_no", request.getKeyWord())
							.or()
							.like("room_no", request.getKeyWord())
			);
		}

		// 下单用户卡号
		queryWrapper.eq(StringUtils.hasText(request.getUserFlag()), "user_flag", request.getUserFlag());
		// 下单用户姓名
		queryWrapper.eq(StringUtils.hasText(request.getUserName()), "user_name", request.getUserName());
		// 下单用户手机号
		queryWrapper.eq(StringUtils.hasText(request.getUserPhone()), "user_phone", request.getUserPhone());
		// 房间号
		queryWrapper.eq(StringUtils.hasText(request.getRoomNo()), "room_no", request.getRoomNo());
		// 房型ID
		queryWrapper.eq(request.getRoomTypeId() != null, "room_type_id", request.getRoomTypeId());
		// 状态：订单状态，或“订单状态-业务状态”
		String statu = request.getStatu();
		if (StringUtils.hasText(statu)) {
			if (statu.contains("-")) {
				String[] split = statu.split("-");
				queryWrapper.eq("order_statu", split[0]);
				queryWrapper.eq("biz_statu", split[1]);
			} else {
				queryWrapper.eq("order_statu", statu);
			}
		}

		// 开始时间
		queryWrapper.ge(request.getEnableStartTime() != null, "enable_start_time", request.getEnableStartTime());
		// 结束时间
		queryWrapper.le(request.getEnableEndTime() != null, "enable_end_time", request.getEnableEndTime());
		// 支付时间
		queryWrapper.ge(request.getPayTime1() != null, "pay_time", request.getPayTime1());
		// 支付时间
		queryWrapper.le(request.getPayTime2() != null, "pay_time", request.getPayTime2());
		// 下单时间
		queryWrapper.ge(request.getCreateTime1() != null, "create_time", request.getCreateTime1());
		// 下单时间
		queryWrapper.le(request.getCreateTime2() != null, "create_time", request.getCreateTime2());

		// 查询
		return this.list(queryWrapper);
	}


	@Override
	public List<AdminOrderIndexVO> listForAdmin(OrderQueryRequest request) {

		// Forces only rows not soft-deleted (delete_flag "1") into the admin list, overwriting
		// whatever the caller sent.
		request.setDeleteFlag("1");

		List<HotelOrderEntity> orderList = this.queryList(request);

		// Bill lookup is skipped for an empty id set, which also avoids an empty IN clause.
		Set<Long> ids = orderList.stream().map(order -> order.getId()).collect(Collectors.toSet());

		if (ids.size() > 0) {

			List<HotelOrderBillEntity> orderBillList = orderBillService.findByOrderIds(ids);

			// Keyed by order id; two bills sharing one order id make Collectors.toMap throw
			// IllegalStateException, and an order with no bill gets a null bill.
			Map<Long, HotelOrderBillEntity> orderBillMap = orderBillList.stream().collect(Collectors.toMap(HotelOrderBillEntity::getHotelOrderId, e -> e));
			List<AdminOrderIndexVO> voList = orderList.stream().map(order -> {

				AdminOrderIndexVO vo = new AdminOrderIndexVO();
				vo.setOrder(order);
				vo.setOrderBill(orderBillMap.get(order.getId()));
				return vo;
			}).collect(Collectors.toList());

			List<AdminOrderIndexVO> objectVOList = new ArrayList<>();


			// Each order gets its own totals: water and electricity from check and calculate, each
			// rounded up to 2 decimals (12.341 becomes 12.35), and a refund of payAmount + deposit
			// * nights - electric - water.
			voList.forEach(adminOrderIndexVO -> {
				BigDecimal waterPayment = BigDecimal.ZERO;
				BigDecimal electricPayment = BigDecimal.ZERO;
				BigDecimal totalPayment = BigDecimal.ZERO;
				int housDay = 0;
				HotelOrderEntity order = adminOrderIndexVO.getOrder();
				HotelOrderBillEntity orderBill = adminOrderIndexVO.getOrderBill();

				// check returns "0.0" for a null meter field, so a missing reading adds nothing
				// instead of failing.
				String startOfElectric = check(orderBill, "startOfElectric");
				String endOfElectric = check(orderBill, "endOfElectric");
				String priceOfElectric = check(orderBill, "priceOfElectric");
				String calculateElectric = calculate(startOfElectric, endOfElectric, priceOfElectric);
				electricPayment = electricPayment.add(new BigDecimal(calculateElectric)).setScale(2, RoundingMode.UP);


				String startOfWater = check(orderBill, "startOfWater");
				String endOfWater = check(orderBill, "endOfWater");
				String priceOfWater = check(orderBill, "priceOfWater");
				String calculateWater = calculate(startOfWater, endOfWater, priceOfWater);
				waterPayment = waterPayment.add(new BigDecimal(calculateWater)).setScale(2, RoundingMode.UP);

				totalPayment = totalPayment.add(order.getPayAmount()).setScale(2, RoundingMode.UP);

				// The night count is the number of days between the two dates, e.g. Dec 31 to
				// Jan 2 gives 2. The deposit total is the setting's deposit times that count.
				housDay = (int) ChronoUnit.DAYS.between(order.getEnableStartTime().toLocalDate(), order.getEnableEndTime().toLocalDate());

				// Settings are read once per order inside the loop, so every row uses the current
				// deposit, not one stored on the order.
				SystemSettingEntity systemSetting = systemSettingService.get();

				BigDecimal totalHousDeposit = systemSetting.getDeposit().multiply(new BigDecimal(housDay)).setScale(2, RoundingMode.UP);

				adminOrderIndexVO.setAllOfElectricPayment(electricPayment);
				adminOrderIndexVO.setAllOfWaterAmount(waterPayment);
				adminOrderIndexVO.setAllOfReceiveAmount(totalHousDeposit);

				// Example: payAmount 200, deposit 50 for 2 nights (100), electric 30, water 10
				// gives 200 + 100 - 30 - 10 = 260.00.
				BigDecimal refundPayment = totalPayment.add(totalHousDeposit).subtract(electricPayment).subtract(waterPayment).setScale(2, RoundingMode.UP);

				adminOrderIndexVO.setRefundPayment(refundPayment);
				objectVOList.add(adminOrderIndexVO);

			});
			return objectVOList;
		}
		return null;
	}


	@Override
	public PageUtils userOrderPage(PageParam pageParam, OrderQueryRequest request) {

		pageParam.setOrderField("create_time");
		pageParam.setOrder("desc");

		// Requires LoginCheckAspect to have stored the login for this thread; with no login the
		// get returns null and the next line throws.
		LoginUserDTO loginUserVO = LoginCheckAspect.threadLocal.get();
		request.setUserFlag(loginUserVO.getCardNumber());
		request.setDeleteFlag("1");

		PageUtils pageUtils = this.queryPage(pageParam, request);
		List<HotelOrderEntity> list = (List<HotelOrderEntity>) pageUtils.getList();
		// BeanUtils.copyProperties copies by matching property names, so only fields named alike
		// in HotelOrderEntity and UserOrderIndexVO carry over.
		List<UserOrderIndexVO> collect = list.stream().map(e -> {
			UserOrderIndexVO vo = new UserOrderIndexVO();
			BeanUtils.copyProperties(e, vo);
			return vo;
		}).collect(Collectors.toList());
		pageUtils.setList(collect);
		return pageUtils;
	}

	@Override
	public PageUtils pageForAdmin(PageParam pageParam, OrderQueryRequest request) {

		pageParam.setOrderField("create_time");
		pageParam.setOrder("desc");
		request.setDeleteFlag("1");

		PageUtils pageUtils = this.queryPage(pageParam, request);
		List<HotelOrderEntity> orderList = (List<HotelOrderEntity>) pageUtils.getList();
		Set<Long> ids = orderList.stream().map(order -> order.getId()).collect(Collectors.toSet());
		// On an empty page the list is left as queryPage returned it, so the response keeps its
		// paging data with no rows.
		if (ids.size() > 0) {

			List<HotelOrderBillEntity> orderBillList = orderBillService.findByOrderIds(ids);

			Map<Long, HotelOrderBillEntity> orderBillMap = orderBillList.stream().collect(Collectors.toMap(HotelOrderBillEntity::getHotelOrderId, e -> e));
			List<AdminOrderIndexVO> voList = orderList.stream().map(order -> {

				AdminOrderIndexVO vo = new AdminOrderIndexVO();
				vo.setOrder(order);
				vo.setOrderBill(orderBillMap.get(order.getId()));
				return vo;
			}).collect(Collectors.toList());

			List<AdminOrderIndexVO> objectVOList = new ArrayList<>();


			// Same per-order arithmetic as listForAdmin, including a settings read per row; the
			// two blocks must stay in step.
			voList.forEach(adminOrderIndexVO -> {
				BigDecimal waterPayment = BigDecimal.ZERO;
				BigDecimal electricPayment = BigDecimal.ZERO;
				BigDecimal totalPayment = BigDecimal.ZERO;
				int housDay = 0;
				HotelOrderEntity order = adminOrderIndexVO.getOrder();
				HotelOrderBillEntity orderBill = adminOrderIndexVO.getOrderBill();

				String startOfElectric = check(orderBill, "startOfElectric");
				String endOfElectric = check(orderBill, "endOfElectric");
				String priceOfElectric = check(orderBill, "priceOfElectric");
				String calculateElectric = calculate(startOfElectric, endOfElectric, priceOfElectric);
				electricPayment = electricPayment.add(new BigDecimal(calculateElectric)).setScale(2, RoundingMode.UP);


				String startOfWater = check(orderBill, "startOfWater");
				String endOfWater = check(orderBill, "endOfWater");
				String priceOfWater = check(orderBill, "priceOfWater");
				String calculateWater = calculate(startOfWater, endOfWater, priceOfWater);
				waterPayment = waterPayment.add(new BigDecimal(calculateWater)).setScale(2, RoundingMode.UP);

				totalPayment = totalPayment.add(order.getPayAmount()).setScale(2, RoundingMode.UP);

				housDay = (int) ChronoUnit.DAYS.between(order.getEnableStartTime().toLocalDate(), order.getEnableEndTime().toLocalDate());

				SystemSettingEntity systemSetting = systemSettingService.get();

				BigDecimal totalHousDeposit = systemSetting.getDeposit().multiply(new BigDecimal(housDay)).setScale(2, RoundingMode.UP);

				adminOrderIndexVO.setAllOfElectricPayment(electricPayment);
				adminOrderIndexVO.setAllOfWaterAmount(waterPayment);
				adminOrderIndexVO.setAllOfReceiveAmount(totalHousDeposit);

				BigDecimal refundPayment = totalPayment.add(totalHousDeposit).subtract(electricPayment).subtract(waterPayment).setScale(2, RoundingMode.UP);

				adminOrderIndexVO.setRefundPayment(refundPayment);
				objectVOList.add(adminOrderIndexVO);

			});

			pageUtils.setList(objectVOList);
		}

		return pageUtils;
	}

	@Override
	public void downOrder(HttpServletResponse response, OrderQueryRequest request) {

		List<HotelAndBillVO> hotelAndBillVOList = new ArrayList<>();

		List<AdminOrderIndexVO> list = this.listForAdmin(request);

		// listForAdmin returns null when nothing matches; the export then writes a sheet with only
		// the header.
		if (list != null) {
			list.forEach(orderAndBill -> {

				HotelAndBillVO hotelAndBillVO = new HotelAndBillVO();
				HotelOrderEntity order = orderAndBill.getOrder();
				HotelOrderBillEntity orderBill = orderAndBill.getOrderBill();

				hotelAndBillVO.setOrderNo(order.getOrderNo());
				hotelAndBillVO.setRoomNo(order.getRoomNo());
				hotelAndBillVO.setOrderStatu(order.getOrderStatu());

				hotelAndBillVO.setPayTime(order.getPayTime());
				String startOfElectric = check(orderBill, "startOfElectric");
				String endOfElectric = check(orderBill, "endOfElectric");
				String priceOfElectric = check(orderBill, "priceOfElectric");
				String calculateElectric = calculate(startOfElectric, endOfElectric, priceOfElectric);
				hotelAndBillVO.setElectricity(calculateElectric);

				String startOfWater = check(orderBill, "startOfWater");
				String endOfWater = check(orderBill, "endOfWater");
				String priceOfWater = check(orderBill, "priceOfWater");
				String calculateWater = calculate(startOfWater, endOfWater, priceOfWater);
				hotelAndBillVO.setWaterBill(calculateWater);

				SystemSettingEntity systemSetting = systemSettingService.get();

				// Here the received amount is the settings' freeTotal and the refund is freeTotal
				// - payAmount, which differs from the deposit-based refund in listForAdmin; e.g.
				// freeTotal 100 and payAmount 73 give 27.
				hotelAndBillVO.setAcceptPayment(systemSetting.getFreeTotal());

				BigDecimal refundPayment = systemSetting.getFreeTotal().subtract(order.getPayAmount());
				hotelAndBillVO.setRefundPayment(refundPayment);

				hotelAndBillVO.setCreateTime(order.getCreateTime());
				hotelAndBillVO.setPayTime(order.getPayTime());

				hotelAndBillVOList.add(hotelAndBillVO);
			});
		}

		try {
			// The name is URL-encoded as UTF-8 so the Chinese title survives the header; the
			// millisecond timestamp keeps each download name distinct.
			String fileName = URLEncoder.encode("订单管理" + new Date().getTime(), "UTF-8");
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setCharacterEncoding("utf-8");
			// 设置content-disposition响应头，以附件形式下载文件
			response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
			// EasyExcel builds the header and columns from HotelAndBillVO's annotations and writes
			// straight to the response body.
			EasyExcel.write(response.getOutputStream(), HotelAndBillVO.class).sheet("订单管理").doWrite(hotelAndBillVOList);
		} catch (Exception e) {
			// Errors are only printed, so the caller gets no exception and the client may receive
			// an incomplete or empty file.
			e.printStackTrace();
		}

	}


	/**
	 * Returns the first day of the previous month at 00:00:01 as "yyyy-MM-dd HH:mm:ss";
	 * statisticalReport parses it with TimeConstant.DEFAULT_DTF, so that pattern must match this
	 * one.
	 */
	public String getLastMonthFirstDayStr() {


		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		Calendar cal = Calendar.getInstance();
		// 上个月第一天 00:00:01
		cal.setTime(new Date());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);

		// Resets today's time first, then steps back a month; on 31 March the month step gives 29
		// or 28 February (Calendar clamps the day), and the next set moves it to 1 February.
		cal.set(year, month, date, 0, 0, 1);

		cal.add(Calendar.MONTH, -1);


		cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));

		// Milliseconds from the current time stay in the Calendar but the pattern drops them.
		return df.format(cal.getTime());
	}

	/**
	 * Returns the last day of the previous month at 23:59:59 in the same pattern, used as the
	 * inclusive upper bound of the report's pay_time range.
	 */
	public String getLastMonthLastDayStr() {


		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		Calendar cal = Calendar.getInstance();
		// 上个月最后一天 23:59:59
		cal.setTime(new Date());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);

		cal.set(year, month, date, 23, 59, 59);

		cal.add(Calendar.MONTH, -1);


		// getActualMaximum follows the month and leap year: run on 31 March 2024 it yields 29
		// February 23:59:59, and in 2023 it yields 28 February.
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));

		return df.format(cal.getTime());
	}

	/**
	 * Builds a report from FINISH orders paid last month and saves a new row each run.
	 * Refund = freeTotal + deposit * nights - electric - water.
	 */
	@Override
	public void statisticalReport() {
		// The two strings bound the report: first day 00:00:01 to last day 23:59:59 of the
		// previous month, so a payment at 00:00:00 on the first day falls outside.
		String lastMonthFirstDayStr = getLastMonthFirstDayStr();
		String lastMonthLastDayStr = getLastMonthLastDayStr();
		DateTimeFormatter df = TimeConstant.DEFAULT_DTF;
		LocalDateTime firstDayOfMonth = LocalDateTime.parse(lastMonthFirstDayStr, df);
		LocalDateTime lastDayOfMonth = LocalDateTime.parse(lastMonthLastDayStr, df);

		// Unlike listForAdmin, the totals below run across all orders of the month, and nights are
		// summed with += before one deposit multiplication.
		List<AdminOrderIndexVO> voList = queryByMonthHotelOrder(firstDayOfMonth, lastDayOfMonth);
		BigDecimal waterPayment = BigDecimal.ZERO;
		BigDecimal electricPayment = BigDecimal.ZERO;
		BigDecimal totalPayment = BigDecimal.ZERO;
		int housDay = 0;


		StatisticalReportEntity statisticalReport = new StatisticalReportEntity();
		for (AdminOrderIndexVO orderAndBill : voList) {

			HotelOrderEntity order = orderAndBill.getOrder();
			HotelOrderBillEntity orderBill = orderAndBill.getOrderBill();

			String startOfElectric = check(orderBill, "startOfElectric");
			String endOfElectric = check(orderBill, "endOfElectric");
			String priceOfElectric = check(orderBill, "priceOfElectric");
			String calculateElectric = calculate(startOfElectric, endOfElectric, priceOfElectric);
			electricPayment = electricPayment.add(new BigDecimal(calculateElectric)).setScale(2, RoundingMode.UP);


			String startOfWater = check(orderBill, "startOfWater");
			String endOfWater = check(orderBill, "endOfWater");
			String priceOfWater = check(orderBill, "priceOfWater");
			String calculateWater = calculate(startOfWater, endOfWater, priceOfWater);
			waterPayment = waterPayment.add(new BigDecimal(calculateWater)).setScale(2, RoundingMode.UP);

			totalPayment = totalPayment.add(order.getPayAmount()).setScale(2, RoundingMode.UP);

			housDay += (int) ChronoUnit.DAYS.between(order.getEnableStartTime().toLocalDate(), order.getEnableEndTime().toLocalDate());
		}

		// Read once after the loop, so the whole month is priced with the deposit and freeTotal in
		// force when the report runs.
		SystemSettingEntity systemSetting = systemSettingService.get();

		BigDecimal totalHousDeposit = systemSetting.getDeposit().multiply(new BigDecimal(housDay)).setScale(2, RoundingMode.UP);

		// The stored time is the month's first day at 00:00:01; queryByMonth looks reports up by
		// this exact value.
		statisticalReport.setTime(firstDayOfMonth);
		statisticalReport.setElectricPayment(electricPayment);

		statisticalReport.setWaterPayment(waterPayment);
		statisticalReport.setRefundPayment(systemSetting.getFreeTotal().add(totalHousDeposit).subtract(electricPayment).subtract(waterPayment));
		statisticalReport.setTotalPayment(totalPayment);
		statisticalReportService.save(statisticalReport);
	}

	@Override
	public String check(HotelOrderBillEntity orderBill, String field) {

		String result = "0.0";

		boolean isFieldNull = FiledUtil.checkObjFieldsIsNull(orderBill, field);

		if (!isFieldNull) {
			// Only these six field names are read; any other name that passes the null check
			// returns the "0.0" default.
			switch (field) {
				case "startOfWater":
					result = orderBill.getStartOfWater();
					break;
				case "endOfWater":
					result = orderBill.getEndOfWater();
					break;
				case "priceOfWater":
					result = orderBill.getPriceOfWater();
					break;
				case "startOfElectric":
					result = orderBill.getStartOfElectric();
					break;
				case "endOfElectric":
					result = orderBill.getEndOfElectric();
					break;
				case "priceOfElectric":
					result = orderBill.getPriceOfElectric();
					break;
				default:
					break;
			}

			// "0E-8" is how BigDecimal.toString prints zero stored with scale 8; it is mapped to
			// "0.0" so exported and summed values stay plain.
			result = result.equals("0E-8") ? "0.0" : result;
		}
		return result;
	}


	/**
	 * Finds a saved report by the exact time value that statisticalReport stores; getOne with
	 * several matching rows throws in MyBatis-Plus.
	 */
	public StatisticalReportEntity queryByMonth(LocalDateTime dateTime) {

		QueryWrapper<StatisticalReportEntity> wrapper = new QueryWrapper<>();
		wrapper.eq("time", dateTime);
		return statisticalReportService.getOne(wrapper);
	}

	/**
	 * Only FINISH orders are returned. The pay_time range is inclusive and applies only when
	 * both bounds are non-null.
	 */
	@Override
	public List<AdminOrderIndexVO> queryByMonthHotelOrder(LocalDateTime startTime, LocalDateTime endTime) {

		QueryWrapper<HotelOrderEntity> wrapper = new QueryWrapper<>();
		wrapper.eq("order_statu", OrderStatuEnum.FINISH.getCode());
		if (startTime != null && endTime != null) {
			wrapper.between("pay_time", startTime, endTime);
		}
		List<HotelOrderEntity> orderList = this.list(wrapper);

		// 获取拼装结果集VO
		List<AdminOrderIndexVO> voList = new ArrayList<>();

		// 获取查询到所有id
		Set<Long> ids = orderList.stream().map(order -> order.getId()).collect(Collectors.toSet());
		if (ids.size() > 0) {

			// 查询订单账单
			List<HotelOrderBillEntity> orderBillList = orderBillService.findByOrderIds(ids);

			// 挑选属于一个订单的账单
			Map<Long, HotelOrderBillEntity> orderBillMap = orderBillList.stream().collect(Collectors.toMap(HotelOrderBillEntity::getHotelOrderId, e -> e));
			// 拼装结果集
			voList = orderList.stream().map(order -> {

				AdminOrderIndexVO vo = new AdminOrderIndexVO();
				vo.setOrder(order);
				vo.setOrderBill(orderBillMap.get(order.getId()));
				return vo;
			}).collect(Collectors.toList());
		}
		// Empty list, never null, when nothing matches, so statisticalReport's loop just runs zero
		// times.
		return voList;
	}


	/**
	 * Computes (end - start) * price exactly in BigDecimal and returns its plain text. A null
	 * or non-numeric argument throws.
	 */
	@Override
	public String calculate(String start, String end, String price) {
		// Example: start "100", end "150", price "0.5" gives 50 * 0.5 = "25.0"; toPlainString
		// keeps the text free of exponents so new BigDecimal and the Excel column read it back
		// unchanged.
		BigDecimal sum = new BigDecimal(end).subtract(new BigDecimal(start));
		return sum.multiply(new BigDecimal(price)).toPlainString();
	}


	@Override
	public HotelOrderEntity findByOrderNo(String orderNo) {
		QueryWrapper<HotelOrderEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("order_no", orderNo);
		queryWrapper.last("limit 1");
		return this.getOne(queryWrapper);
	}


	@Override
	public ConfirmOrderVO confirmOrder(ConfrimOrderRequest request) {

		// 获取系统配置-可预定天数
		SystemSettingEntity systemSetting = systemSettingService.get();
		// The window check uses the absolute day difference, so with preDay 7 a start 10 days
		// ahead is rejected and a start 3 days in the past passes.
		Integer preDay = systemSetting.getPreDay();
		// 比较预定天数
		if (Math.abs(ChronoUnit.DAYS.between(request.getStartTime(), LocalDate.now())) > preDay) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "只能预定" + preDay + "天之内的房源");
		}

		// 查询房型id
		Long roomTypeId = request.getRoomTypeId();
		// Returns null for an unknown id, which is reported as a parameter error rather than a
		// null pointer.
		RoomTypeEntity roomType = roomTypeService.myGetById(roomTypeId);
		if (roomType == null) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "房型不存在");
		}
		// 比较房型可以预定的间数
		if (roomType.getRoomNum() < 1) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "该房型客房不足");
		}

		// 查询房型下的房间数
		roomService.queryRoomNum(roomTypeId);
		// 入住时间、退房时间
		LocalDateTime startTime = CommonUtil.localDateToTime(request.getStartTime(), TimeConstant.INTO_TIME);
		// Dates become times using the configured check-in and check-out clock times, and these
		// exact times are used to count overlapping bookings.
		LocalDateTime endTime = CommonUtil.localDateToTime(request.getEndTime(), TimeConstant.OUT_TIME);
		// 查询入住天数
		long days = ChronoUnit.DAYS.between(request.getStartTime(), request.getEndTime());

		// 根据房型id和时间段，查询已占用的间数
		int busyNum = roomRealtimeStatuService.getBusyNum(roomTypeId, startTime, endTime);

		// Free rooms = rooms of the type minus rooms busy in the period, shown as 0 if overbooking
		// makes it negative.
		int enableNum = roomType.getRoomNum() - busyNum;

		BigDecimal discountPrice = roomType.getDiscountPrice();


		// 计算总计金额：押金-（免费用电度数*用电价格+免费用水度数*用水价格）
		BigDecimal totalAmount = systemSetting.getDeposit().subtract(
				systemSetting.getFreeQuotaOfElectric().multiply(systemSetting.getPriceOfElectric())
						.add(
								systemSetting.getFreeQuotaOfWater().multiply(systemSetting.getPriceOfWater())));


		ConfirmOrderVO vo = new ConfirmOrderVO();

		// 入住时间
		vo.setStartTime(startTime);
		// 离店时间
		vo.setEndTime(endTime);
		// 住宿时间（天）
		vo.setNums((int) days);
		// 房型ID
		vo.setRoomTypeId(roomTypeId);
		// 房型名称
		vo.setRoomTypeName(roomType.getTypeName());
		// 可售间数
		vo.setFreeNum(enableNum >= 0 ? enableNum : 0);
		// 折扣价格
		vo.setDiscountPrice(roomType.getDiscountPrice());
		// 押金
		vo.setDeposit(systemSetting.getDeposit());
		// 用水单价
		vo.setPriceOfWater(systemSetting.getPriceOfWater());
		// 用电单价
		vo.setPriceOfElectric(systemSetting.getPriceOfElectric());
		// 免费用电度数
		vo.setFreeQuotaOfElectric(systemSetting.getPriceOfElectric());
		// 免费用水度数
		vo.setFreeQuotaOfWater(systemSetting.getFreeQuotaOfWater());
		// 免费用电度数
		vo.setFreeQuotaOfElectric(systemSetting.getFreeQuotaOfElectric());
		// 免费额度
		vo.setFreeTotal(systemSetting.getFreeTotal());
		// 总计金额：=押金-（免费用电度数*用电价格+免费用水度数*用水价格）
		vo.setTotalAmount(totalAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : totalAmount);

		return vo;
	}


	@Override
	public void orderPaySuccess(Long orderId, String orderNo, String realPayAmount, LocalDateTime payTime) {

		// Looks the order up by id first and by order number only when id is null; with neither it
		// logs and returns.
		HotelOrderEntity order = null;
		if (orderId != null) {
			order = this.getById(orderId);
		} else if (StringUtils.hasText(orderNo)) {
			order = this.findByOrderNo(orderNo);
		}

		if (order == null) {
			// The log shows orderId, which is null when the lookup was by order number.
			log.warn("修改订单状态：订单【{}】不存在", orderId);
			return;
		}

		// 仅待支付且实付金额一致时更新，重复回调不再处理
		if (OrderStatuEnum.WAIT_PAY.getCode().equalsIgnoreCase(order.getOrderStatu())
				&& Math.abs(order.getPayAmount().subtract(new BigDecimal(realPayAmount)).doubleValue()) < 0.01) {

			// A callback with no payment time records the local current time instead.
			if (payTime == null) {
				order.setPayTime(LocalDateTime.now());
			} else {
				order.setPayTime(payTime);
			}
			// 已完成支付
			order.setOrderStatu(OrderStatuEnum.FINISH_PAY.getCode());
			this.updateById(order);
		}
	}


	@Override
	@Transactional
	public OrderSubmitVO submitOrder(SubmitOrderRequest request) {

		// 1.获取当前用户账号
		LoginUserDTO loginUserVO = LoginCheckAspect.threadLocal.get();
		String cardNumber = loginUserVO.getCardNumber();
		// 1.1不存在的账号
		HotelUserEntity hotelUser = hotelUserService.findByCardNumber(cardNumber);
		if (hotelUser == null) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "非法用户");
		}

		// 1.2 非教职工不可下单
		String identityType = hotelUser.getIdentityType();
		// Only the staff identity type may book; every other identity is refused.
		if (!UserIdentityTypeEnum.STAFF_OF_TEACHER.getCode().equals(identityType)) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "非法用户-非教职工");
		}

		// 2.校验可预定时间范围：过滤超过preDay天的订单
		SystemSettingEntity systemSetting = systemSettingService.get();
		Integer preDay = systemSetting.getPreDay();
		// Same absolute-difference window as confirmOrder, applied to the start date's day.
		if (Math.abs(ChronoUnit.DAYS.between(request.getEnableStartTime().toLocalDate(), LocalDate.now())) > preDay) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "只能预定" + preDay + "天之内的房源");
		}

		// 3.查询存在的房型
		RoomTypeEntity roomType = roomTypeService.myGetById(request.getRoomTypeId());
		if (roomType == null) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "房型不存在");
		}

		// 3.1校验金额（前端计算结果校验）-
		SystemSettingEntity data = systemSettingService.get();
		long days = ChronoUnit.DAYS.between(request.getEnableStartTime().toLocalDate(), request.getEnableEndTime().toLocalDate());
		// 计算总计金额：押金-（免费用电度数*用电价格+免费用水度数*用水价格）
		BigDecimal deposit = data.getDeposit().subtract(
				data.getFreeQuotaOfElectric().multiply(data.getPriceOfElectric())
						.add(
								data.getFreeQuotaOfWater().multiply(data.getPriceOfWater())));
		// Recomputed on the server with the confirmOrder formula; the client amount must match
		// within 0.01 or the order is refused.
		BigDecimal totalAmount = deposit.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : deposit;

		if (Math.abs(totalAmount.subtract(request.getPayAmount()).doubleValue()) > 0.01) {
			// 抛异常回滚
			throw new RRException(BizCodeEnume.ORDER_SUBMIT_ERROR, "订单金额校验失败");
		}
		// 4.封装锁定房间参数
		long orderId = IdWorker.getId();
		LockRoomDTO lockRoomDTO = LockRoomDTO.builder()
				.roomTypeId(roomType.getId())
				.bizId(orderId)
				// 入住时间
				.startTime(request.getEnableStartTime())
				// 离店时间
				.endTime(request.getEnableEndTime())
				.build();
		// 4.1 锁定房间、返回选定的房间id
		Long roomId = roomRealtimeStatuService.lockRoomByRoomTypeId(lockRoomDTO);

		// 5.查询房间号（已加锁后再进行以下操作）
		if (roomId == null) {
			throw new RRException(BizCodeEnume.ORDER_SUBMIT_ERROR, "【" + roomType.getTypeName() + "】房型房源不足，锁定房源失败");
		}
		RoomEntity room = roomService.getById(roomId);
		// 这个理论上不会发生
		if (room == null) {
			throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "系统异常，根据id查询房间失败");
		}

		// 6.封装HotelOrderEntity 添加到数据库
		HotelOrderEntity hotelOrder = new HotelOrderEntity();

		// 6.2订单DTO-表单参数设置
		BeanUtils.copyProperties(request, hotelOrder);
		// 雪花算法
		hotelOrder.setId(orderId);
		hotelOrder.setOrderNo(IdWorker.getTimeId());
		// 9.订单DTO-下单用户流水号
		hotelOrder.setUserFlag(cardNumber);
		// 5.1订单DTO-房间ID
		hotelOrder.setRoomId(roomId);
		// 5.2订单DTO-房间号
		hotelOrder.setRoomNo(room.getRoomNo());
		// 8.订单DTO-房型名称
		hotelOrder.setRoomTypeName(roomType.getTypeName());
		// 房型主图: 多个主图以逗号隔开
		hotelOrder.setRoomTypeMasterImg(roomType.getTypeImage().split(",")[0]);
		hotelOrder.setCreateTime(LocalDateTime.now());

		// 金额为0直接完成
		if (totalAmount.doubleValue() == 0) {
			// 已完成支付
			hotelOrder.setOrderStatu(OrderStatuEnum.FINISH_PAY.getCode());
			// 账单状态：已完成
			hotelOrder.setBizStatu(OrderBillStatuEnum.FINISH.getCode());
		} else {
			// 10.订单DTO-订单状态：待支付
			hotelOrder.setOrderStatu(OrderStatuEnum.WAIT_PAY.getCode());
			// 15.订单DTO-账单状态：待处理
			hotelOrder.setBizStatu(OrderBillStatuEnum.WAIT_HANDLE.getCode());
		}
		// 51.订单DTO-删除标识：1-未删除/0-已删除
		hotelOrder.setDeleteFlag("1");
		// 32.保存订单
		this.save(hotelOrder);


		// 32.1.发送延迟关单消息
		if (totalAmount.doubleValue() != 0) {
			// The close message carries the order id and card number; closeOrder uses them later
			// to check payment or cancel as this same user.
			EventMessageDTO eventMessage = EventMessageDTO.builder()
					.eventMessageType(EventMessageTypeEnum.PRODUCT_ORDER_NEW.name())
					.accountNo(loginUserVO.getCardNumber())
					.bizId(orderId)
					.build();
			// Sent on the delay routing key so the message reaches handleOrderMessage only after
			// the configured delay.
			rabbitTemplate.convertAndSend(rabbitMQConfig.getOrderEventExchange(), rabbitMQConfig.getOrderCloseDelayRoutingKey(), eventMessage);
		}


		// 33.订单支付参数
		// 金额大于0生成支付链接
		String payUrl = null;
		if (totalAmount.doubleValue() > 0) {
			// The pay URL template takes the order id then the amount; the request amount is used
			// here, which passed the 0.01 check above.
			payUrl = String.format(jxnxsPayConfig.getPayUrl(), hotelOrder.getId(), request.getPayAmount());
		}
		return OrderSubmitVO.builder()
				.orderId(hotelOrder.getId())
				.payAmount(totalAmount)
				.payUrl(payUrl)
				.build();
	}

	@Override
	public void handleOrderMessage(EventMessageDTO eventMessageDTO) {

		String messageType = eventMessageDTO.getEventMessageType();
		try {
			if (EventMessageTypeEnum.PRODUCT_ORDER_NEW.name().equalsIgnoreCase(messageType)) {
				this.closeOrder(eventMessageDTO);
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown as MQ_CONSUME_EXCEPTION so the message consumer
			// sees the failure.
			log.error("订单消费者消费失败:{}", eventMessageDTO);
			throw new RRException(BizCodeEnume.MQ_CONSUME_EXCEPTION);
		}
	}


	/**
	 * RabbitMQ自动关闭未支付的订单
	 *
	 * @param eventMessageDTO
	 */
	@Override
	public void closeOrder(EventMessageDTO eventMessageDTO) {
		// Runs when the delayed close message arrives; it must not close orders already paid or
		// moved on, hence the checks below.
		Long orderId = eventMessageDTO.getBizId();
		String cardNumber = eventMessageDTO.getAccountNo();

		HotelOrderEntity orderEntity = this.getById(orderId);

		// 查无此单
		if (orderEntity == null) {
			log.warn("关单：订单【{}】不存在", orderId);
			return;
		}
		// 不是初始化待支付状态
		if (!orderEntity.getOrderStatu().equalsIgnoreCase(OrderStatuEnum.WAIT_PAY.getCode())) {
			log.info("关单：订单不是初始状态待支付:{}", eventMessageDTO);
			return;
		}

		// 查询支付状态
		Map<String, String> map = payComponent.queryOrderStatus(orderEntity.getId().toString());

		log.info("关单：订单支付状态查询结果，【{}】订单号：" + orderEntity.getId().toString(), map);
		// Status "1" from the payment query means paid; any other value, including a missing key
		// (null), cancels the order.
		String payStatus = map.get("status");

		// 已经支付了，直接改状态
		if ("1".equalsIgnoreCase(payStatus)) {
			// 修改支付参数
			String amount = map.get("trade_amount");
			String payTimeStr = map.get("trade_pay_time");

			LocalDateTime payTime = LocalDateTime.parse(payTimeStr, TimeConstant.DEFAULT_DTF);

			// The gateway amount is divided by 100 and rounded up to 2 decimals, e.g. "7300"
			// becomes "73.00", before the 0.01 comparison in orderPaySuccess.
			String realPayAmount = new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, RoundingMode.UP).toString();
			orderPaySuccess(orderId, orderEntity.getOrderNo(), realPayAmount, payTime);
		} else  {
			// 未支付则取消订单
			this.cancelOrder(cardNumber, orderId);
		}
	}

	/**
	 * 取消订单，并释放实时房间预定信息
	 *
	 * @param userFlag
	 * @return
	 */
	@Override
	public boolean cancelOrder(String userFlag, Long orderId) {

		// Cancels regardless of current status and frees the room booking held under the order id;
		// returns false only for a missing order.
		HotelOrderEntity orderEntity = this.getById(orderId);
		if (orderEntity == null) {
			log.warn("取消订单：订单【{}】不存在", orderId);
			return false;
		}

		// The caller's card number must match the order's owner, ignoring case; a null user flag
		// on the order makes this call throw.
		if (!orderEntity.getUserFlag().equalsIgnoreCase(userFlag)) {
			log.warn("取消订单：操作越权，非法取消订单，订单原用户【{}】，操作用户【{}】", orderEntity.getUserFlag(), userFlag);
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "不能取消非自己的订单");
		}

		orderEntity.setOrderStatu(OrderStatuEnum.CANCEL.getCode());
		this.updateById(orderEntity);

		// 清除实时房间预定信息
		roomRealtimeStatuService.releaseByBizId(orderEntity.getId());

		return true;
	}


	@Override
	public UserOrderDetailVO userOrderDetail(Long orderId) {

		HotelOrderEntity orderEntity = this.userGetOrderById(orderId);

		UserOrderDetailVO detailVO = new UserOrderDetailVO();

		detailVO.setOrderId(orderId);
		// The id is set before the copy, so a same-named property on the entity would replace it.
		BeanUtils.copyProperties(orderEntity, detailVO);

		// 房型实时价格
		RoomTypeEntity roomType = roomTypeService.myGetById(orderEntity.getRoomTypeId());
		detailVO.setRoomTypeUsualPrice(roomType.getUsualPrice());
		detailVO.setRoomTypeDiscountPrice(roomType.getDiscountPrice());

		String orderStatu = orderEntity.getOrderStatu();

		// 待持房以及后续状态
		if (Integer.valueOf(orderStatu) >= Integer.valueOf(OrderStatuEnum.HOLD_ON.getCode())) {
			HotelOrderBillEntity orderBill = orderBillService.findByOrderId(orderId);
			if (orderBill == null) {
				throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "用户订单详情-订单状态错误");
			}

			// Bill properties are copied after the order's, so any name shared by both ends up
			// with the bill's value.
			BeanUtils.copyProperties(orderBill, detailVO);
		}

		// 待持房
		if (OrderStatuEnum.HOLD_ON.getCode().equals(orderStatu)) {
			// 锁密码
			RoomDoorLockDataEntity lockData = roomDoorLockDataService.queryByOrderId(orderId);
			if (lockData == null) {
				throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "用户订单详情-锁密码获取失败");
			}

			detailVO.setLockRealtimePassword(lockData.getLockRealtimePassword());
			detailVO.setPasswordStartTime(lockData.getStartTime());
			detailVO.setPasswordEndTime(lockData.getEndTime());
		}

		return detailVO;
	}


	@Override
	public OrderSubmitVO getOrderPayParam(Long orderId) {

		HotelOrderEntity orderEntity = this.userGetOrderById(orderId);

		// 非待支付状态
		if (!OrderStatuEnum.WAIT_PAY.getCode().equalsIgnoreCase(orderEntity.getOrderStatu())) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "当前订单状态为非待支付状态");
		}
		// 生成支付链接
		String payUrl = String.format(jxnxsPayConfig.getPayUrl(), orderEntity.getId(), orderEntity.getPayAmount());
		return OrderSubmitVO.builder()
				.orderId(orderId)
				.payUrl(payUrl)
				.build();
	}


	@Override
	public OrderBillHandleVO getOrderBillInfo(Long orderId) {

		HotelOrderEntity order = this.userGetOrderById(orderId);
		if (!OrderStatuEnum.WAIT_BILL.getCode().equals(order.getOrderStatu())) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "当前订单不是带结账状态");
		}

		BillHandleResultDTO dto = orderBillService.getBill(orderId);

		OrderBillHandleVO vo = new OrderBillHandleVO();

		// 订单ID
		vo.setOrderId(orderId);
		// 账单ID
		vo.setBillId(dto.getBillId());
		// 处理结果
		vo.setFlag(dto.getResultFlag());
		// 额需补交金额
		vo.setSupperFee(dto.getRealFee());
		// 退回金额
		vo.setRefundFee(dto.getReturnFee());

		return vo;
	}

	@Override
	public void userDeleteOrder(Long orderId) {
		HotelOrderEntity order = this.userGetOrderById(orderId);
		this.deleteOrder(order);
	}


	@Override
	public boolean adminDeleteOrder(Long orderId) {
		HotelOrderEntity orderEntity = this.getById(orderId);
		return this.deleteOrder(orderEntity);
	}

	private boolean deleteOrder(HotelOrderEntity orderEntity) {
		// 已关闭、待支付、已完成订单可删除
		String orderStatu = orderEntity.getOrderStatu();
		// Only CANCEL, WAIT_PAY or FINISH orders may be deleted; paid, staying and unsettled
		// orders are refused.
		if (!OrderStatuEnum.CANCEL.getCode().equalsIgnoreCase(orderStatu)
				&& !OrderStatuEnum.WAIT_PAY.getCode().equalsIgnoreCase(orderStatu)
				&& !OrderStatuEnum.FINISH.getCode().equalsIgnoreCase(orderStatu)) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "当前订单不可删除");
		}
		UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
		updateWrapper.eq("id", orderEntity.getId());
		updateWrapper.set("delete_flag", "0");
		updateWrapper.last("limit 1");
		// update with a null entity writes only the column set on the wrapper, so the row is kept
		// and just hidden by delete_flag "0".
		return this.update(null, updateWrapper);
	}


	@Override
	public void userCancelOrder(Long orderId) {

		HotelOrderEntity order = this.userGetOrderById(orderId);
		if (!OrderStatuEnum.WAIT_PAY.getCode().equalsIgnoreCase(order.getOrderStatu())) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "当前订单不可取消");
		}

		roomRealtimeStatuService.releaseByBizId(orderId);
		UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
		updateWrapper.eq("id", orderId);
		updateWrapper.set("order_statu", OrderStatuEnum.CANCEL.getCode());
		updateWrapper.last("limit 1");
		this.update(null, updateWrapper);
	}


	/**
	 * 办理入住：校验时间-生成账单-生成锁密码-更新房间实时表-订单变更（已入住）-发送通知-开电
	 *
	 * @param orderId
	 */
	@Override
	@Transactional
	public void userHoldOrder(Long orderId) {

		HotelOrderEntity order = this.userGetOrderById(orderId);

		// 未到入住时间
		LocalDateTime nowTime = LocalDateTime.now();
		// The stay window runs from enable start to enable end; before the start the user is
		// refused, and only FINISH_PAY orders may check in.
		if (nowTime.isBefore(order.getEnableStartTime())) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "未到入住时间，无法办理入住");
		}
		// 确定状态
		if (!OrderStatuEnum.FINISH_PAY.getCode().equalsIgnoreCase(order.getOrderStatu())) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "订单状态异常");
		}

		LocalDateTime now = LocalDateTime.now();
		// 判断当前时间是否已超过有效时间
		if (now.isAfter(order.getEnableEndTime())) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "订单超过有效时间");
		}


		// 生成账单
		Long roomId = order.getRoomId();
		// Bill, then password, then room state, then order status: each later step assumes the
		// order was verified above.
		orderBillService.generateBill(orderId, roomId);

		// 生成密码
		RoomDoorLockDataEntity roomDoorLockDataEntity = roomDoorLockDataService.generatePassword(order);

		// 实时房间数据：待退房
		roomRealtimeStatuService.userHoldOrder(orderId);

		UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
		updateWrapper.eq("id", orderId);
		updateWrapper.set("order_statu", OrderStatuEnum.HOLD_ON.getCode());
		updateWrapper.last("limit 1");
		// 修改订单状态
		this.update(null, updateWrapper);

		// 发送入住通知并开电
		try {
			String lockRealtimePassword = roomDoorLockDataEntity.getLockRealtimePassword();
			LocalDateTime startTime = roomDoorLockDataEntity.getStartTime();
			LocalDateTime endTime = roomDoorLockDataEntity.getEndTime();

			// Example: room "A101", password "123456", times 14:00-12:00 print those values into
			// the three slots of noticeTemplate.
			String content = String.format(noticeTemplate,
					order.getRoomNo(),
					lockRealtimePassword,
					dtf.format(startTime) + "-" + dtf.format(endTime));

			weiXiaoComponent.sendNotice(Arrays.asList(order.getUserFlag()),
					"公寓办理入住成功",
					"办理入住成功",
					content,
					null);

			// A missing meter setting throws inside the try, so it is reported like any other
			// notice or power failure.
			RoomThirdSettingEntity roomThird = roomThirdSettingService.findByRoomId(order.getRoomId());
			if (roomThird == null) {
				throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "门锁不存在");
			}
			if (roomThird != null) {
				waterElectricComponent.remoteDisconnect(roomThird.getElectricId(), OpenElectricStatuEnum.OPEN.getCode());
				System.out.println("办理入住-开电成功,订单编号" + order.getOrderNo() + "电表码：" + roomThird.getElectricId());
			}
		} catch (Exception e) {
			// Every failure in the block, including the RRException above, becomes one third-party
			// error and rolls back the check-in.
			throw new RRException(BizCodeEnume.THIRD_PARTY_SERVICE_CALL_FAILED, "办理入住失败");
		}
	}


	/**
	 * Filled with the order id, user name and room number for the admin clean-up notice on
	 * check-out.
	 */
	String returnOrderTemplate = "订单id【%s】,用户【%s】,房间号【%s】已退房，需要清扫";

	/**
	 * 用户退房
	 *
	 * @param orderId
	 * @return 账单状态
	 */
	@Override
	public OrderBillHandleVO userReturnOrder(Long orderId) {

		HotelOrderEntity order = this.userGetOrderById(orderId);

		// 确定状态
		if (!OrderStatuEnum.HOLD_ON.getCode().equalsIgnoreCase(order.getOrderStatu())) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "订单状态异常");
		}
		// 1.默认退房后待结算
		String orderStatu = OrderStatuEnum.WAIT_BILL.getCode();


		// 用户退房操作计算判断是否已经用完份子

		BillHandleResultDTO billHandleResult = orderBillService.calcBill(orderId);

		// Flag "1" with a refund of zero or less finishes the order; flag "1" with a positive
		// refund, or any other flag, leaves it WAIT_BILL.
		if ("1".equals(billHandleResult.getResultFlag())) {
			if (!(billHandleResult.getReturnFee().doubleValue() > 0)) {
				orderStatu = OrderStatuEnum.FINISH.getCode();
			}
		} else {
			orderStatu = OrderStatuEnum.WAIT_BILL.getCode();
		}

        // 删除锁密码
        roomDoorLockDataService.deleteByOrderId(orderId);

        // 实时房间数据：待结算
        roomRealtimeStatuService.userReturnOrder(orderId);

        // 修改订单表
        UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
        updateWrapper.eq("id", orderId);
        updateWrapper.set("order_statu", orderStatu);

        if (orderStatu.equals(OrderStatuEnum.WAIT_BILL.getCode())) {
            updateWrapper.set("order_statu", orderStatu);
        }

        updateWrapper.last("limit 1");
        this.update(null, updateWrapper);
        // 给管理员发一个退房结算的通知
        String format = String.format(returnOrderTemplate, orderId, order.getUserName(), order.getRoomNo());
        // The admin is notified on every check-out, whether or not a bill remains to settle.
        systemNoticeService.addNotice("用户退房通知", format, SystemNoticeTypeEnum.USER_RETURN);

        OrderBillHandleVO vo = new OrderBillHandleVO();
        // 订单ID
        vo.setOrderId(orderId);
        // 账单ID
        vo.setBillId(billHandleResult.getBillId());
        // 处理结果
        // 获取处理结果：已经结算
        if (OrderStatuEnum.FINISH.getCode().equals(orderStatu)) {
            // Flag "3" tells the caller the order settled on check-out; otherwise the bill's own
            // flag and amounts are passed on.
            vo.setFlag("3");
        } else {
            vo.setFlag(billHandleResult.getResultFlag());
            vo.setRefundFee(billHandleResult.getReturnFee());
            vo.setSupperFee(billHandleResult.getRealFee());
        }

        return vo;
    }


    @Override
    public List<RoomRealDataStatuVO.RoomUseInfo> getRoomUseInfoByOrderIds(Set<Long> orderIds) {
        // An empty set returns null without querying; a null set throws here.
        if (orderIds.size() <= 0) {
            return null;
        }
        return baseMapper.getRoomUseInfoByOrderIds(orderIds);
    }

    @Override
    public void autoReturnOrder() {

        // 查询已到退房时间仍在住的订单
        QueryWrapper<HotelOrderEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("order_statu", OrderStatuEnum.HOLD_ON.getCode());
        queryWrapper.le("enable_end_time", CommonUtil.localDateToTime(LocalDate.now(), TimeConstant.OUT_TIME));
        List<HotelOrderEntity> orderEntityList = this.list(queryWrapper);

        if (orderEntityList.size() > 0) {

            List<Long> waitBillOrderIdList = new ArrayList<>();
            List<Long> finishOrderIdList = new ArrayList<>();

            orderEntityList.forEach(order -> {
                Long orderId = order.getId();
                BigDecimal payAmount = order.getPayAmount();

                // A zero payment finishes without calculating a bill.
                if (payAmount.doubleValue() == 0) {
                    finishOrderIdList.add(orderId);
                } else {
                    // 用户退房操作计算判断是否已经用完份子
                    BillHandleResultDTO billHandleResult = orderBillService.calcBill(orderId);
                    if ("1".equals(billHandleResult.getResultFlag())) {
                        // Only a refund of exactly zero counts as finished here; a positive or
                        // negative refund goes to the wait-bill list.
                        if (billHandleResult.getReturnFee().doubleValue() == 0) {

                            finishOrderIdList.add(orderId);
                        } else {
                            waitBillOrderIdList.add(orderId);
                        }
                    } else {

                        waitBillOrderIdList.add(orderId);
                    }
                }

                // 删除锁密码
                roomDoorLockDataService.deleteByOrderId(orderId);
                // 实时房间数据：待结算
                roomRealtimeStatuService.userReturnOrder(orderId);

                // 给管理员发一个退房结算的通知
                String format = String.format(returnOrderTemplate, orderId, order.getUserName(), order.getRoomNo());
                systemNoticeService.addNotice("用户退房通知", format, SystemNoticeTypeEnum.USER_RETURN);

            });


            // 将退房后会产生账单的订单设置为待结算
            if (waitBillOrderIdList.size() > 0) {
                // One IN update per outcome list; an empty list is skipped because an empty IN
                // clause would be invalid SQL.
                UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
                updateWrapper.in("id", waitBillOrderIdList);
                updateWrapper.set("order_statu", OrderStatuEnum.WAIT_BILL.getCode());
                this.update(null, updateWrapper);
            }

            // 将无需结算的订单设置为已完成
            if (finishOrderIdList.size() > 0) {
                UpdateWrapper<HotelOrderEntity> updateWrapper = new UpdateWrapper<>();
                updateWrapper.in("id", finishOrderIdList);
                updateWrapper.set("order_statu", OrderStatuEnum.FINISH.getCode());
                this.update(null, updateWrapper);
            }
        }
    }


	/**
	 * 根据id获取订单，并校验不存在、越权问题
	 *
	 * @param orderId
	 * @return
	 */
	private HotelOrderEntity userGetOrderById(Long orderId) {
		// 校验orderId存在
		HotelOrderEntity orderEntity = this.getById(orderId);
		if (orderEntity == null) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "订单不存在，无效的orderId");
		}
		// 校验未删除
		if ("0".equalsIgnoreCase(orderEntity.getDeleteFlag())) {
			throw new RRException(BizCodeEnume.PARAMETER_ERROR, "订单不存在，订单已删除");
		}

		// 校验订单是否属于对应用户
		LoginUserDTO loginUserVO = LoginCheckAspect.threadLocal.get();
		String userFlag = loginUserVO.getCardNumber();
		if (!orderEntity.getUserFlag().equalsIgnoreCase(userFlag)) {
			throw new RRException(BizCodeEnume.PERMISSION_DENIED, "非自己的订单");
		}
		return orderEntity;
	}
}
