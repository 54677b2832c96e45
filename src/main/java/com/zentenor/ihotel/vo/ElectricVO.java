package com.zentenor.ihotel.vo;

import lombok.Data;

/**
 * 通电，断电状态的vo
 **/
@Data
public class ElectricVO {

    /**
     * 操作类型
     */
    private String operType;

    /**
     * 执行结果
     */
    private String resultType;

}
