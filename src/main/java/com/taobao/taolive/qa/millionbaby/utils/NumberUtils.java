/*
 * Formats audience counts into short strings with a unit suffix read from string resources. When
 * the configured language code ends in "zh" it scales by 10^4 or 10^8; otherwise it scales by
 * 10^3, 10^6 or 10^9.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.taobao.taolive.qa.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
	/**
	 * English symbols keep '.' as the decimal separator whatever the device locale. '#.#' keeps at
	 * most one decimal and ONLINE_FORMAT at most two, and both drop trailing zeros.
	 */
	public static DecimalFormat FORMART = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.ENGLISH));
	public static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));

	public static String formatOnLineNumber(Context context, long num) {
		Configuration config = context.getResources().getConfiguration(); // 获得设置对象
		Locale myLocale = config.locale; // 获得当前的语言环境
		String language = myLocale.getLanguage();
		if (language.endsWith("zh")) {
			return formatOnLineNumberCN(context, num);
		} else {

			return formatOnLineNumberEN(context, num);
		}
	}

	public static String formatOnLineNumberCN(Context context, long num) {
		if (context == null) {
			return null;
		} else if (num < 100000L) {
			// Counts below the first threshold, including negatives, print as plain digits.
			return num + "";
		} else if (num < 1000000L) {
			// Example: 123456 / 10000 = 12.3456, printed with two decimals as "12.35"; 1234567
			// falls to the next branch and prints "123.5".
			return ONLINE_FORMAT.format(num * 1.0 / 10000) + context.getResources().getString(R.string.taolive_qa_num_wan);
		} else if (num < 100000000L) {
			return FORMART.format(num * 1.0 / 10000) + context.getResources().getString(R.string.taolive_qa_num_wan);
		} else {
			return ONLINE_FORMAT.format(num * 1.0 / 100000000L) + context.getResources().getString(R.string.taolive_qa_num_yi);
		}
	}

	public static String formatOnLineNumberEN(Context context, long num) {
		if (context == null) {
			return null;
		} else if (num < 1000L) {
			return num + "";
		} else if (num < 1000000L) {
			return FORMART.format(num * 1.0 / 1000) + context.getResources().getString(R.string.taolive_qa_num_thou);
		} else if (num < 1000000000L) {
			return FORMART.format(num * 1.0 / 1000000) + context.getResources().getString(R.string.taolive_qa_num_million);
		} else {
			return FORMART.format(num * 1.0 / 1000000000L) + context.getResources().getString(R.string.taolive_qa_num_billion);
		}
	}
}
