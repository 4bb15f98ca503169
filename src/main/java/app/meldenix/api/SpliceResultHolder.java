/*
 * Passes one SpliceResult between screens through a volatile static slot; takeResult empties the
 * slot, so each result is read once.
 */
package app.meldenix.api;

import d.c.f.e0.r.model.SpliceResult;

public class SpliceResultHolder {

	public static volatile SpliceResult result;

	public static void setResult(SpliceResult r) {
		result = r;
	}

	public static SpliceResult takeResult() {
		SpliceResult temp = result;
		result = null;
		return temp;
	}
}
