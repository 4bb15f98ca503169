/*
 * Settings for the second-floor pull header, filled by fastjson from the response's "data" object
 * by matching public field names to JSON keys; unset strings stay null, and SecondFloorData
 * supplies defaults.
 */
package com.alibaba.wireless.weex.secondfloor;

import androidx.annotation.Keep;

@Keep
public class SecondFloorModel {
	public String titleNormalColor;
	public String secondJumpURL;
	public boolean shouldOpenSecondPulling;

	public String pullingTitle;
	public String overFirstBorderTitle;
	public String overSecondBorderTitle;
	public String firstLoadingTitle;

	public String backgroudImage640x960;
	public String backgroudImage720x1280;

	// 暂时还用不到, 需要的时候再解析
	public String backgroudImage640x1136;
	public String backgroudImage750x1334;
	public String backgroudImage1242x2208;
	public String backgroudImage1125x2436;
}
