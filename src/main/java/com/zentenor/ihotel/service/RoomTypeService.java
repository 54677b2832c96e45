package com.zentenor.ihotel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zentenor.ihotel.common.utils.PageParam;
import com.zentenor.ihotel.common.utils.PageUtils;
import com.zentenor.ihotel.controller.request.RoomTypeQueryRequest;
import com.zentenor.ihotel.entity.RoomTypeEntity;
import com.zentenor.ihotel.vo.RoomTypeShortDescVO;

import java.util.List;

/**
 * (RoomType)表服务接口
 *
 */
public interface RoomTypeService extends IService<RoomTypeEntity> {

    /**
     * 分页查询
     *
     * @param pageParam 分页对象
     * @return 分页对象
     */
    PageUtils queryPage(PageParam pageParam);

    /**
     * 首页获取数据
     *
     * @param roomTypeQueryRequest 查询条件
     * @return 房间类型简要信息列表
     */
    List<RoomTypeShortDescVO> listForClientIndex(RoomTypeQueryRequest roomTypeQueryRequest);

    /**
     * 根据id获取房间类型并做数据判空
     *
     * @param id 房间类型id
     * @return 房间类型实体
     */
    RoomTypeEntity myGetById(Long id);

    /**
     * 添加房间类型
     *
     * @param roomType 房间类型
     */
    void mySave(RoomTypeEntity roomType);

    /**
     * 修改房间类型
     *
     * @param roomType 房间类型
     */
    boolean myUpdateById(RoomTypeEntity roomType);

    /**
     * 批量删除
     *
     * @param roomTypeIds 房间类型id集合
     */
    boolean myRemoveByIds(List<Long> roomTypeIds);
}
