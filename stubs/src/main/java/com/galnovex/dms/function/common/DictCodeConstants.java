// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.dms.function.common;

/**
 * Dictionary codes (tc_code.CODE_ID): four digits of code type, then the item.
 */
public final class DictCodeConstants {

	private DictCodeConstants() {
	}

	/** Scene evaluation flag: not evaluated, evaluated, correction plan published. */
	public static final int EVALUATE_FLAG_01 = 92011001;
	public static final int EVALUATE_FLAG_02 = 92011002;
	public static final int EVALUATE_FLAG_03 = 92011003;

	/** Correction item source: a scene evaluation benchmark, a manual item. */
	public static final int EVALUATE_FROM_01 = 92021001;
	public static final int EVALUATE_FROM_02 = 92021002;

	/** Benchmark result: not met. */
	public static final int EVALUATE_STATUS_NG = 92031002;

	/** Patrol report status: saved, published. */
	public static final int REPORT_STATUS_SAVE = 92041001;
	public static final int REPORT_STATUS_SUBMIT = 92041002;

	/** Correction item status: open, audit passed, audit rejected, closed. */
	public static final int CORRECT_STATUS_01 = 92051001;
	public static final int CORRECT_STATUS_03 = 92051003;
	public static final int CORRECT_STATUS_04 = 92051004;
	public static final int CORRECT_STATUS_05 = 92051005;
}
