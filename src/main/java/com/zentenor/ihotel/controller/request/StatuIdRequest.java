/*
 * Request object holding a set of statuIds, with Lombok-generated accessors.
 */
package com.zentenor.ihotel.controller.request;

import java.util.Set;

import lombok.Data;

@Data
public class StatuIdRequest {

	/**
	 * As a Set, any repeated id is kept only once.
	 */
	private Set<Long> statuIds;

}
