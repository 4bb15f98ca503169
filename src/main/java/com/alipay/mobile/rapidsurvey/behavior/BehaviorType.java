/*
 * Lists behavior kinds; fromString maps an exact, case-sensitive name to its constant and anything
 * else, null included, to unknown.
 */
package com.alipay.mobile.rapidsurvey.behavior;

public enum BehaviorType {
	click, nonClick, openPage, exposure, pageMonitor, unknown;

	public static BehaviorType fromString(String val) {
		for (BehaviorType type : BehaviorType.values()) {
			if (type.toString().equals(val)) {
				return type;
			}
		}
		return unknown;
	}
}
