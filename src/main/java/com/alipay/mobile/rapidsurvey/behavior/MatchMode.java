/*
 * Names the two match modes; fromString returns fuzzy for null, empty or unknown text.
 */
package com.alipay.mobile.rapidsurvey.behavior;

public enum MatchMode {
	fuzzy, accurate;

	public static MatchMode fromString(String val) {
		for (MatchMode type : MatchMode.values()) {
			if (type.toString().equals(val)) {
				return type;
			}
		}
		return fuzzy;
	}
}
