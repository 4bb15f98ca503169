/*
 * Holds shelf grid layout limits as mutable statics that start from built-in defaults and are
 * overridden once, when the class loads, from OrangeConfig remote values. An empty config value
 * keeps the default. An unparsable value also keeps the default and sends the raw text as a
 * PageTracker custom hit. Because the values are read only at class load, config that changes
 * later does not reach these fields in the running process.
 */
package d.c.f.e0.r.config;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import app.tracking2.PageTracker;

public class ShelfConstants {

	/**
	 * For example, a "cell_width" of "abc" fails to parse, so cellWidth stays 55 and the text
	 * "abc" is reported.
	 */
	public static int cellWidth = 55;
	public static int cellGapNum = 2;

	public static int maxRow = 3;
	/**
	 * maxLength is read from a different namespace, "meldenix", with the default string "1040", so
	 * a missing key still parses to the same value.
	 */
	public static int maxLength = 1040;

	static {
		// Each of these four keys defaults to an empty string, so an absent key is skipped by the
		// isEmpty checks instead of causing a parse failure.
		String cellWidthStr = OrangeConfig.getInstance().getConfig("lst_snap_shelf", "cell_width",
				"");
		String visibleCountStr = OrangeConfig.getInstance().getConfig("lst_snap_shelf",
				"visible_count", "");
		String cellGapNumStr = OrangeConfig.getInstance().getConfig("lst_snap_shelf",
				"cellGapNum", "");
		String maxRowStr = OrangeConfig.getInstance().getConfig("lst_snap_shelf", "maxRow", "");
		if (!TextUtils.isEmpty(cellWidthStr)) {
			try {
				cellWidth = Integer.parseInt(cellWidthStr);
			} catch (NumberFormatException e) {
				PageTracker.HitBuilder hitBuilder = PageTracker
						.newCustomHit("Constant.MeldeNixGuideView");
				hitBuilder.setControlName("cellWidthExcep");
				hitBuilder.putProperty("cellWidth", cellWidthStr);
				hitBuilder.send();
			}
		}
		if (!TextUtils.isEmpty(visibleCountStr)) {
			try {
				// only validated, the value is not kept
				Integer.parseInt(visibleCountStr);
			} catch (NumberFormatException e) {
				PageTracker.HitBuilder hitBuilder = PageTracker
						.newCustomHit("Constant.MeldeNixGuideView");
				hitBuilder.setControlName("visibleCountExcep");
				hitBuilder.putProperty("visibleCount", visibleCountStr);
				hitBuilder.send();
			}
		}
		if (!TextUtils.isEmpty(cellGapNumStr)) {
			try {
				cellGapNum = Integer.parseInt(cellGapNumStr);
			} catch (NumberFormatException e) {
				PageTracker.HitBuilder hitBuilder = PageTracker
						.newCustomHit("Constant.MeldeNixGuideView");
				hitBuilder.setControlName("cellGapNumExcep");
				hitBuilder.putProperty("cellGapNum", cellGapNumStr);
				hitBuilder.send();
			}
		}
		if (!TextUtils.isEmpty(maxRowStr)) {
			try {
				maxRow = Integer.parseInt(maxRowStr);
			} catch (NumberFormatException e) {
				PageTracker.HitBuilder hitBuilder = PageTracker
						.newCustomHit("Constant.MeldeNixGuideView");
				hitBuilder.setControlName("visibleCountExcep");
				hitBuilder.putProperty("maxRow", maxRowStr);
				hitBuilder.send();
			}
		}
		String max_length = OrangeConfig.getInstance().getConfig("meldenix", "maxLength", "1040");
		try {
			// Any exception is caught here, not only NumberFormatException, and the report carries
			// the exception message rather than the raw config value.
			maxLength = Integer.parseInt(max_length);
		} catch (Exception e) {
			PageTracker.HitBuilder hitBuilder = PageTracker
					.newCustomHit("Constant.MeldeNixGuideView");
			hitBuilder.setControlName("excep");
			hitBuilder.putProperty("max_length", e.getLocalizedMessage());
			hitBuilder.send();
		}
	}
}
