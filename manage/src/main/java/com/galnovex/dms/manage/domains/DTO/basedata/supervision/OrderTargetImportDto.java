/*
 * Wraps the OrderTargetDto rows of one import, storing the list by reference with no copying or
 * checks.
 */
package com.galnovex.dms.manage.domains.DTO.basedata.supervision;

import java.util.List;

public class OrderTargetImportDto {
	private List<OrderTargetDto> orderTargetDtos;

	public List<OrderTargetDto> getOrderTargetDtos() {
		return orderTargetDtos;
	}

	public void setOrderTargetDtos(List<OrderTargetDto> orderTargetDtos) {
		this.orderTargetDtos = orderTargetDtos;
	}
}
