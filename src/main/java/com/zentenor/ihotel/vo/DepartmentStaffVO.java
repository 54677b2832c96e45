/*
 * Response item that pairs a department name with its staff entities; the tests find a group by
 * its department text and read its staffs.
 */
package com.zentenor.ihotel.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zentenor.ihotel.entity.HotelStaffEntity;

import java.util.List;

import lombok.Data;

/**
 * 按部门分组的员工
 */
@Data
public class DepartmentStaffVO {

    /**
     * Written as a JSON string so that 64-bit ids keep full precision in JavaScript clients, whose
     * numbers lose precision above 2^53.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    private String department;

    private List<HotelStaffEntity> staffs;
}
