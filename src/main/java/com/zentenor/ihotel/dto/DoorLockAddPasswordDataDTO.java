/*
 * Plain holder for three string fields returned by the door-lock service, with a builder and both
 * constructors for Jackson.
 */
package com.zentenor.ihotel.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 门锁接口返回的锁用户数据，temporaryPassword为加密后的临时密码
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DoorLockAddPasswordDataDTO {

    private String id;

    private String lockId;

    private String temporaryPassword;
}
