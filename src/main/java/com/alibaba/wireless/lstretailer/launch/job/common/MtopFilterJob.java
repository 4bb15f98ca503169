/*
 * Watches every Mtop response through an after-filter. When one of five cart or purchase APIs
 * returns the address-inaccuracy business error code, it shows a confirm dialog on the top
 * activity. The filter posts that work to a Handler on the main looper, where dialogs are built.
 * showDialog reads the dialog text and buttons as JSON from the online switch that shares the
 * error code's name. It builds a CommonDialog and keeps it in mLstAlertDialog, so a second error
 * does not stack another dialog while one is showing.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import initengine.task.AppStartable;
import app.router.Router;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.ui.dialog.CommonDialog;
import app.util3.ActivityTracker;
import app.util3.AppContext;

import java.util.List;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop 过滤
 */
public class MtopFilterJob implements AppStartable {
	/**
	 * Used both as the retCode that triggers the dialog and as the online switch name whose key
	 * holds the dialog JSON.
	 */
	private static final String KEY_BIZ_ERROR = "BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY";

	public Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Last dialog built; showDialog checks it so only one is visible at a time, and either button
	 * dismisses it.
	 */
	public CommonDialog mLstAlertDialog;

	/**
	 * Parses the switch key as {"confirm": {title, message, actions}}. Malformed or missing JSON
	 * leaves model null, so this returns null and showDialog shows nothing.
	 */
	private DialogConfig getConfig() {
		String json = OnlineSwitch.trigger(KEY_BIZ_ERROR).getKey();
		DialogModel model = null;
		try {
			model = JSON.parseObject(json, DialogModel.class);
		} catch (Exception e) {
			// nothing
		}

		if (model == null) {
			return null;
		} else {
			return model.confirm;
		}
	}

	/**
	 * Exact, case-sensitive match against five API names; a null or empty name never matches.
	 */
	private boolean isMatch(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		if ("mtop.lst.purchase.union.cart.calc".equals(path)) {
			return true;
		}

		if ("mtop.lst.purchase.category.add".equals(path)) {
			return true;
		}

		if ("mtop.lst.purchase.offer.add".equals(path)) {
			return true;
		}

		if ("mtop.1688.lstm.purchase.addcargo".equals(path)) {
			return true;
		}

		if ("mtop.1688.lstm.recommend.addcargo".equals(path)) {
			return true;
		}
		return false;
	}

	private void showDialog() {
		Activity activity = ActivityTracker.getInstance().getTopActivity();
		if (activity == null) {
			return;
		}

		Dialog currentDialog = mLstAlertDialog;
		if (currentDialog != null && currentDialog.isShowing()) {
			return;
		}

		final DialogConfig config = getConfig();
		if (config == null) {
			return;
		}

		// One action becomes the right button; two actions put the first on the right and the
		// second on the left. A null list or any other count leaves both buttons with empty titles
		// and links.
		ButtonConfig left = null;
		ButtonConfig right = null;
		if (config.actions != null && config.actions.size() == 1) {
			right = config.actions.get(0);
		} else if (config.actions != null && config.actions.size() == 2) {
			right = config.actions.get(0);
			left = config.actions.get(1);
		}

		String lButtonTitle = (left == null) ? "" : left.title;
		final String lButtonLink = (left == null) ? "" : left.link;

		String rButtonTitle = (right == null) ? "" : right.title;
		final String rButtonLink = (right == null) ? "" : right.link;

		CommonDialog.Builder builder = new CommonDialog.Builder(activity);
		builder.setTitle(config.title);
		builder.setDismissOnOutside(false);
		builder.setContent(config.message);

		// Each button dismisses the dialog before routing, and a button with an empty link only
		// dismisses.
		builder.setButton1(lButtonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mLstAlertDialog != null) {
					mLstAlertDialog.dismiss();
				}

				if (!TextUtils.isEmpty(lButtonLink)) {
					Router.getInstance().openUri(AppContext.getApplication(), lButtonLink);
				}
			}
		});

		builder.setButton2(rButtonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mLstAlertDialog != null) {
					mLstAlertDialog.dismiss();
				}

				if (!TextUtils.isEmpty(rButtonLink)) {
					Router.getInstance().openUri(AppContext.getApplication(), rButtonLink);
				}
			}
		});

		mLstAlertDialog = builder.create();
		mLstAlertDialog.show();
	}

	public void init(Application application) {
		Mtop mtop = Mtop.instance(application);
		mtop.getMtopConfig().filterManager.addAfter(new IAfterFilter() {
			@Override
			public String getName() {
				return "MtopFilterJob";
			}

			@Override
			public String doAfter(MtopContext mtopContext) {
				// Returns CONTINUE on every path, so this filter never stops the response chain;
				// contexts missing a request or response are skipped.
				if (mtopContext == null || mtopContext.mtopRequest == null || mtopContext.mtopResponse == null) {
					return "CONTINUE";
				}

				MtopResponse response = mtopContext.mtopResponse;
				String retCode = response.getRetCode();
				String api = mtopContext.mtopRequest.getApiName();

				if (KEY_BIZ_ERROR.equals(retCode) && isMatch(api)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog();
						}
					});
				}

				return "CONTINUE";
			}
		});
	}

	@Override
	public void start(Application application) {
		init(application);
	}

	@Keep
	public static class DialogModel {
		public DialogConfig confirm;
	}

	@Keep
	public static class DialogConfig {
		public String message;
		public String title;
		public List<ButtonConfig> actions;
	}

	@Keep
	public static class ButtonConfig {
		public String title;
		public String link;
	}
}
