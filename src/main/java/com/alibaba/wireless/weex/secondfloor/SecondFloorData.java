/*
 * Holds the process-wide SecondFloorModel and turns it into display values for the refresh header.
 * Each static getter reads the single shared instance and, for most fields, falls back to a
 * built-in default when no model is set or the field is empty, so callers get usable values before
 * any fetch completes.
 */
package com.alibaba.wireless.weex.secondfloor;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class SecondFloorData {

	/**
	 * Created when the class loads; every static getter reads through this instance.
	 */
	@SuppressWarnings("StaticFieldLeak")
	public static SecondFloorData sInstance = new SecondFloorData();

	public SecondFloorModel secondFloorModel;

	public static SecondFloorData getInstance() {
		return sInstance;
	}

	public void setSecondFloorModel(SecondFloorModel secondFloorModel) {
		this.secondFloorModel = secondFloorModel;
	}

	private SecondFloorModel getSecondFloorModel() {
		return secondFloorModel;
	}

	public static String getBackgroundImage() {
		if (getInstance().getSecondFloorModel() != null && !TextUtils.isEmpty(getInstance().getSecondFloorModel().backgroudImage720x1280)) {
			return getInstance().getSecondFloorModel().backgroudImage720x1280;
		}
		return "";
	}

	/**
	 * Unlike the title getters, the model's value is returned as is, so it can be null when a
	 * model exists without a URL; "" only when no model is set.
	 */
	public static String getSecondJumpURL() {
		if (getInstance().getSecondFloorModel() != null) {
			return getInstance().getSecondFloorModel().secondJumpURL;
		}
		return "";
	}

	public static String getPullingTitle() {
		if (getInstance().getSecondFloorModel() != null && !TextUtils.isEmpty(getInstance().getSecondFloorModel().pullingTitle)) {
			return getInstance().getSecondFloorModel().pullingTitle;
		}
		return "继续下拉即可刷新";
	}

	public static String getOverFirstBorderTitle() {
		if (getInstance().getSecondFloorModel() != null && !TextUtils.isEmpty(getInstance().getSecondFloorModel().overFirstBorderTitle)) {
			return getInstance().getSecondFloorModel().overFirstBorderTitle;
		}
		return "释放立即刷新";
	}

	public static String getOverSecondBorderTitle() {
		if (getInstance().getSecondFloorModel() != null && !TextUtils.isEmpty(getInstance().getSecondFloorModel().overSecondBorderTitle)) {
			return getInstance().getSecondFloorModel().overSecondBorderTitle;
		}
		return "松开刷新页面";
	}

	public static String getFirstLoadingTitle() {
		if (getInstance().getSecondFloorModel() != null && !TextUtils.isEmpty(getInstance().getSecondFloorModel().firstLoadingTitle)) {
			return getInstance().getSecondFloorModel().firstLoadingTitle;
		}
		return "刷新中";
	}

	/**
	 * Chosen from the pulling flag, not from the model's titleNormalColor: white when on, #666666
	 * otherwise.
	 */
	public static int getTitleNormalColor() {
		return Color.parseColor(SecondFloorData.shouldOpenSecondPulling() ? "#ffffff" : "#666666");
	}

	/**
	 * False until a model with the flag set to true has been stored.
	 */
	public static boolean shouldOpenSecondPulling() {
		return getInstance().getSecondFloorModel() != null && getInstance().getSecondFloorModel().shouldOpenSecondPulling;
	}
}
