/*
 * Integer status codes for rectification items and plans, collected in one non-instantiable holder
 * for this module.
 */
package com.galnovex.dms.manage.constant;

import com.galnovex.dms.function.common.DictCodeConstants;

/**
 * 整改计划的状态代码（tc_code）
 */
public final class Constants {

	/**
	 * Private constructor so the class is only used for its static constants.
	 */
	private Constants() {
	}

	/** 整改项状态：未整改、特约店已更新、关闭（同 DictCodeConstants.CORRECT_STATUS_0x） */
	public static final int CORRECT_STATUS_01 = DictCodeConstants.CORRECT_STATUS_01;
	public static final int CORRECT_STATUS_02 = 92051002;
	public static final int CORRECT_STATUS_05 = DictCodeConstants.CORRECT_STATUS_05;

	/** 整改计划书状态：全部整改项已关闭 */
	public static final int PLAN_STATUS_02 = 92061002;
}
