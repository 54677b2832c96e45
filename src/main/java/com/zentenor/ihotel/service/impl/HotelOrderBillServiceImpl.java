/*
 * Keeps one utility bill per hotel order, priced from water and electricity meter readings.
 * generateBill must run first: it stores the room, the current unit prices, the discount from the
 * system settings and the starting meter readings, with every amount at zero and statu "1".
 * calcBill later reads the meters again, stores the end readings, works out the fee and sets statu
 * "2" or "3". getBill rebuilds the same result from the stored amounts without touching the
 * meters. Both meter reads go through readWaterElectricData, which fails the call rather than
 * return a blank reading.
 */
package com.zentenor.ihotel.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zentenor.ihotel.common.exception.BizCodeEnume;
import com.zentenor.ihotel.common.exception.RRException;
import com.zentenor.ihotel.common.utils.MyQuery;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.component.WaterElectricComponent;
import com.zentenor.ihotel.dao.HotelOrderBillDao;
import com.zentenor.ihotel.dto.BillHandleResultDTO;
import com.zentenor.ihotel.entity.HotelOrderBillEntity;
import com.zentenor.ihotel.entity.RoomThirdSettingEntity;
import com.zentenor.ihotel.entity.SystemSettingEntity;
import com.zentenor.ihotel.service.HotelOrderBillService;
import com.zentenor.ihotel.service.RoomThirdSettingService;
import com.zentenor.ihotel.service.SystemSettingService;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("hotelOrderBillService")
public class HotelOrderBillServiceImpl extends ServiceImpl<HotelOrderBillDao, HotelOrderBillEntity> implements HotelOrderBillService {


    /**
     * Source of the unit prices, the discount total and the deposit, read afresh on each call.
     */
    @Autowired
    private SystemSettingService systemSettingService;

    /**
     * Maps a room id to its meter ids; used only by readWaterElectricData.
     */
    @Autowired
    private RoomThirdSettingService  roomWaterElectricService;

    @Autowired
    private WaterElectricComponent waterElectricComponent;

    /**
     * Pages over all bills with no filter; page number and size come from pageParam.
     */
    @Override
    public PageUtils queryPage(PageParam pageParam) {
        IPage<HotelOrderBillEntity> page = this.page(
                new MyQuery<HotelOrderBillEntity>().getPage(pageParam),
                new QueryWrapper<HotelOrderBillEntity>()
        );
        return new PageUtils(page);
    }

    /**
     * 根据订单id查询订单对应的账单信息
     */
    @Override
    public HotelOrderBillEntity findByOrderId(Long orderId) {
        // Returns one bill or null; if several rows share the order id, limit 1 keeps whichever
        // the database returns first.
        QueryWrapper<HotelOrderBillEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("hotel_order_id", orderId);
        queryWrapper.last("limit 1");
        return this.getOne(queryWrapper);
    }

    /**
     * The limit equals the set size, so the whole result is capped at one row per id in the set.
     */
    @Override
    public List<HotelOrderBillEntity> findByOrderIds(Set<Long> orderIds) {
        QueryWrapper<HotelOrderBillEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.in("hotel_order_id", orderIds);
        queryWrapper.last("limit " + orderIds.size());
        return this.list(queryWrapper);
    }

    /**
     * 根据订单相关属性生成订单账单
     */
    @Override
    public void generateBill(Long orderId, Long roomId) {

        //1.读取系统设置中的电费，水费信息
        SystemSettingEntity systemSetting = systemSettingService.get();

        // 2.从中控（第三方电表水表设备）中读取当前的水电度数信息
        Map<String, String> returnParam = readWaterElectricData(roomId);

        // 3.创建订单对应的账单信息
        String electricData = returnParam.get("electricData");
        // Readings are kept as the strings the meters returned; calcBill later parses them with
        // new BigDecimal, so they must be numeric text.
        String waterData = returnParam.get("waterData");
        HotelOrderBillEntity orderBill = new HotelOrderBillEntity();
        orderBill.setHotelOrderId(orderId);
        orderBill.setRoomId(roomId);
        // Prices and the discount are copied into the bill now, so a later change to the system
        // settings does not alter this bill; the money fields stay zero until calcBill fills them.
        orderBill.setPriceOfElectric(systemSetting.getPriceOfElectric().toString());
        orderBill.setPriceOfWater(systemSetting.getPriceOfWater().toString());
        orderBill.setStartOfElectric(electricData);
        orderBill.setStartOfWater(waterData);
        orderBill.setTotalFree(new BigDecimal("0"));
        orderBill.setDiscountFree(systemSetting.getFreeTotal());
        orderBill.setShouldFree(new BigDecimal("0"));
        orderBill.setRealFree(new BigDecimal("0"));;
        // Statu "1" marks a bill with start readings but no result; calcBill moves it to "2" or
        // "3".
        orderBill.setStatu("1");

        this.save(orderBill);
    }

    /**
     * 根据订单信息实时计算账单相关费用
     */
    @Override
    public BillHandleResultDTO calcBill(Long orderId) {
        // 1.读取系统设置中的电费，水费信息
        SystemSettingEntity systemSetting = systemSettingService.get();

        //2.读取订单的账单信息
        HotelOrderBillEntity orderBill = this.findByOrderId(orderId);
        // calcBill needs generateBill to have run for this order; without a bill it fails with an
        // RRException.
        if (orderBill == null) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "订单账单信息不存在");
        }


        // 3.从中控（第三方电表水表设备）中读取当前的水电度数信息
        Map<String, String> returnParam = readWaterElectricData(orderBill.getRoomId());
        // Each call overwrites the end readings, so calling calcBill again recomputes the bill
        // against newer meter values.
        String electricData = returnParam.get("electricData");
        String waterData = returnParam.get("waterData");
        orderBill.setEndOfElectric(electricData);
        orderBill.setEndOfWater(waterData);

        // 4. 计算账单该退款还是客户补款
        // 用水度数
        BigDecimal useOfWater = new BigDecimal(orderBill.getEndOfWater()).subtract(new BigDecimal(orderBill.getStartOfWater()));
        // 用电度数
        BigDecimal useOfElectric = new BigDecimal(orderBill.getEndOfElectric()).subtract(new BigDecimal(orderBill.getStartOfElectric()));
        //水费
        BigDecimal waterFee = useOfWater.multiply(new BigDecimal(orderBill.getPriceOfWater()));
        //电费
        BigDecimal electricFee = useOfElectric.multiply(new BigDecimal(orderBill.getPriceOfElectric()));
        // 账单总费用
        BigDecimal totalFee = waterFee.add(electricFee);
        // 应付总费用
        BigDecimal shouldFee = totalFee.subtract(orderBill.getDiscountFree());
        // Worked example: electric 100 to 130 at 0.6 gives 18, water 10 to 12 at 3 gives 6, total
        // 24; with a discount of 30 shouldFee is -6 and is raised to 0 here, with a discount of 20
        // it stays 4.
        if (shouldFee.doubleValue() < 0.00) {
            shouldFee = new BigDecimal("0");
        }
        // 真实支付金额
        BigDecimal realFee = shouldFee;
        // Amounts below one cent count as nothing owed, so 0.004 becomes 0 and takes the refund
        // branch below.
        if (realFee.doubleValue() < 0.01) {
            realFee = new BigDecimal("0");
        }
        orderBill.setTotalFree(totalFee);
        orderBill.setShouldFree(shouldFee);
        orderBill.setRealFree(realFee);

        BillHandleResultDTO dto = new BillHandleResultDTO();
        dto.setBillId(orderBill.getId());

        // A zero realFee means nothing is owed: the bill closes as "3" with a finish time and the
        // deposit less shouldFee is the return amount, so with shouldFee 0 and a deposit of 100
        // returnFee is 100.
        if (orderBill.getRealFree().doubleValue() <= 0.00) {
            // 退款
            orderBill.setStatu("3");
            orderBill.setFinishTime(LocalDateTime.now());
            dto.setResultFlag("1");
            dto.setReturnFee(systemSetting.getDeposit().subtract(shouldFee));
        } else {
            /**
             * 补交
             * 改变订单状态
             * 返回分类结果(退款，补交)
             * 给前端返回相关数据
             */
            orderBill.setStatu("2");
            // A positive realFee leaves the bill at "2" with no finish time, and the amount to pay
            // is reported instead of a refund.
            dto.setResultFlag("2");
            dto.setRealFee(realFee);

        }
        // One update after the branch writes the readings, amounts and status for both outcomes.
        this.updateById(orderBill);
        return dto;
    }

    /**
     * Reads the stored result without new meter readings; before calcBill the stored realFree and
     * shouldFree are 0, so the answer is a refund of the whole deposit.
     */
    @Override
    public BillHandleResultDTO getBill(Long orderId) {

        //1.根据订单id查询订单账单信息
        HotelOrderBillEntity orderBill = this.findByOrderId(orderId);
        if (orderBill == null) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "订单账单信息不存在");
        }
        SystemSettingEntity systemSetting = systemSettingService.get();
        //2.创建对象
        BillHandleResultDTO dto = new BillHandleResultDTO();
        dto.setBillId(orderBill.getId());

        //3.判断是否需要退款
        if (orderBill.getRealFree().doubleValue() <= 0.00) {
            dto.setResultFlag("1");
            // Uses the deposit setting as it is now, not as it was when calcBill ran.
            dto.setReturnFee(systemSetting.getDeposit().subtract(orderBill.getShouldFree()));
        } else {
            dto.setResultFlag("2");
            dto.setRealFee(orderBill.getRealFree());
        }

        return dto;
    }

    /**
     * Reads the electric meter first, then the water meter, and returns them under the keys
     * electricData and waterData that generateBill and calcBill look up.
     */
    private Map<String, String> readWaterElectricData(Long roomId) {
        RoomThirdSettingEntity waterElectricEntity = roomWaterElectricService.findByRoomId(roomId);
        // A room without a meter setting stops the caller with a PERMISSION_DENIED code before any
        // device is queried.
        if (waterElectricEntity == null) {
            throw new RRException(BizCodeEnume.PERMISSION_DENIED, "房间水电表计信息读取失败");
        }

        //1.从第三方器件（三方电表）中获取电表度数
        String electricData = waterElectricComponent.queryPowerRealTimeData(waterElectricEntity.getElectricId());
        // Null, empty or blank readings are rejected, so callers never store or parse a missing
        // value.
        if (!StringUtils.hasText(electricData)) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "读取电表数据异常");
        }
        //2.从第三方器件（三方水表）中获取水表度数
        String waterData = waterElectricComponent.queryLastHistoryCumulantInfo(waterElectricEntity.getWaterId());
        if (!StringUtils.hasText(waterData)) {
            throw new RRException(BizCodeEnume.UNKNOW_EXCEPTION, "读取水表数据异常");
        }

        Map<String, String> param = new HashMap<>();
        param.put("electricData", electricData);
        param.put("waterData", waterData);
        return param;
    }
}
