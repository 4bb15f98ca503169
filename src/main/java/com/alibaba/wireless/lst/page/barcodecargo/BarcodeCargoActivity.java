/*
 * Runs a scan-and-buy screen where a camera scanner, typed input or a gallery photo yields a code
 * that is routed onward. Codes pass through a scene filter, then process and dispathBarcode, which
 * either navigate with the code appended to a URL or open an embedded result popup. Bottom tabs
 * switch the current scene and swap fragments in one container, and a separate "more" tab overlays
 * a tool panel. In the compare-price scene a remotely fetched task entry floats over the page.
 * Shared state such as mCurrentScene, currentFragment and popupBarcode is read by almost every
 * handler, so tab selection must set the scene before any fragment change or code dispatch depends
 * on it.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.barcodecargo.compare.TakeCompareTaskRequest;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.BarcodeScannerFragment;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.BarcodeTabLayout;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.MoreToolFragment;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.util.permission.PermissionType;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.ScreenUtil2;
import app.rx.DefaultErrorSubscriber;
import app.nav.NavRouter;
import app.feedback.DialogUtils2;
import app.gallery.BrowserLauncher;
import app.event2.EventBus2;
import app.cart.offersync.FlyToCartEvent;
import addcart.widget.FlyAnimator;
import app.compare.ui.ToggleListener;
import barcode.tab.KeyboardHeightWatcher;
import barcode.tab.ViewShaker;
import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BarcodeCargoActivity extends BaseActivity {
	/**
	 * Remote-config values read once when the class loads. POP_CLOSE must be exactly "false" for
	 * the task lookup in fetchScanTaskAndPop to run, and POP_GIF or POP_JPG is picked by the
	 * participation flag.
	 */
	public static String POP_GIF = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "pop_gif",
			"https://img.cdn.example/tfs/TB1rJRa11L2gK0jSZFmXXc7iXXa-140-130.png?getAvatar=0");
	public static String POP_JPG = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "pop_jpg",
			"https://gw.cdn.example/tfs/TB1Ho0B18r0gK0jSZFnXXbRRXXa-139-130.png");
	public static String POP_CLOSE = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "pop_close", "false");
	public static String POP_NAV = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "pop_nav", "https://m.task.example/rbx-task/price-collect-detail.html?wh_weex=true&__existtitle__=true&statusbar_mode=white");
	/**
	 * Keys shared by the launch URI query, the intent extras and the saved-instance bundle.
	 */
	public final String CONSTANT_SCENE = "scene";
	public final String CONSTANT_PARAMS = "params";
	public final String CONSTANT_REF_URL = "refUrl";
	public final String CONSTANT_BARCODE = "barCode";
	public final String CONSTANT_FROM_SCENE = "fromScene";

	public static final String PAGE_REPLENISHMENT_URL = "https://market.example/app/scan-code-purchase/pages/index";
	/**
	 * Scene requested at launch; "barter" turns on exchange mode, and it is saved and restored
	 * across recreation.
	 */
	public String scene;

	/**
	 * True only when scene is "barter"; it passes exchange mode to the scanner and keeps the
	 * history button hidden when the keyboard closes.
	 */
	public boolean exchangeGoodsScanCode;
	public String scanBusinessParamter;
	/**
	 * When set, every dispatched code is sent to this URL for a result, ahead of any scene-based
	 * handling.
	 */
	public String refUrl;
	public String mPageName;
	public String mSpm;
	/**
	 * Task id from the last task lookup, or "" when the response does not allow creating an
	 * action.
	 */
	public String taskId;

	public BarcodeTabLayout tabLayout;
	/**
	 * Scene of the selected tab, set in updateBottomSceneTab; null until the first tab is
	 * selected.
	 */
	public BarcodeTabLayout.TabInfo mCurrentScene;
	/**
	 * Embedded result popup, created on the first code and then reused through broadcasts.
	 */
	public Fragment mNewPopup;
	public BarcodeScannerFragment scannerFragment;
	/**
	 * Last tapped tab view other than "more", so the tool panel can switch back to it by
	 * simulating a click.
	 */
	public View preTabExludeMoreToolTab;
	/**
	 * Fragment currently shown in the scanner container; showFragment hides it when another takes
	 * its place.
	 */
	public Fragment currentFragment;

	public TextView popTxt;
	public TUrlImageView popImg;
	/**
	 * Whether the task lookup returned a task id; the float pop shows only when this holds and the
	 * scene is "comparePrice".
	 */
	public boolean showPopup;

	public KeyboardHeightWatcher mSoftKeyBoardListener;

	public View mHistory;

	/**
	 * Code shown in the open popup, or null when it is closed; it drives duplicate and QR
	 * suppression.
	 */
	public String  popupBarcode;

	/**
	 * Adds the tool fragment under tag "more" only once, so repeated taps reuse it. Its click
	 * callback replays a click on the remembered tab, which leaves the "more" overlay through the
	 * normal tab path.
	 */
	private void addMoreToolFragmentAndShowIfNotAdd(final View currentTab) {
		Fragment moreToolFragment = getSupportFragmentManager().findFragmentByTag("more");
		if (moreToolFragment == null) {
			MoreToolFragment fragment = new MoreToolFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.scan_more_tool, fragment, "more");
			transaction.show(fragment);
			transaction.commitAllowingStateLoss();
			fragment.setOnClickListener(new MoreToolFragment.OnToolClickListener() {
				@Override
				public void click(View v) {
					if (preTabExludeMoreToolTab != null) {
						preTabExludeMoreToolTab.performClick();
					}
				}
			});
		}
	}

	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	public static final int REQUEST_LOCAL_PHOTO = 35193;
	/**
	 * Both containers are cleared in onDestroy, so work added here stops when the page goes away.
	 */
	public CompositeSubscription mCompositeSubscription = new CompositeSubscription();
	public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	/**
	 * Adds and shows in separate transactions, so showFragment can also hide whatever fragment was
	 * current before.
	 */
	private void addTabFragmentAndShow(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction().add(R.id.layout_container_scanner, fragment, tag).commitAllowingStateLoss();
		showFragment(fragment);
	}

	/**
	 * Looks up the fragment by the tag of mCurrentScene, which updateBottomSceneTab has just set
	 * to the same tab. Scenes starting with "scan", and "barter", share the single scannerFragment
	 * under their own tags. Other scenes build the class named by tabName with the intent extras
	 * nested under "extra", and a tab with an empty tabName adds nothing.
	 */
	private void changeTabFragment(BarcodeTabLayout.TabInfo scene) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(mCurrentScene.scene);
		if (null == fragment) { // 可能还没有加入
			if (null != mCurrentScene.scene && (mCurrentScene.scene.startsWith("scan") || TextUtils.equals("barter", mCurrentScene.scene))) {
				if (!scannerFragment.isAdded()) {
					addTabFragmentAndShow(scannerFragment, mCurrentScene.scene);
				} else {
					showFragment(scannerFragment);
				}
			} else {
				if (!TextUtils.isEmpty(scene.tabName)) {
					Bundle extra = new Bundle();
					extra.putBundle("extra", getIntent().getExtras());
					addTabFragmentAndShow(Fragment.instantiate(this, scene.tabName, extra), mCurrentScene.scene);
				}
			}
		} else {
			showFragment(fragment);
		}
	}

	/**
	 * Maps the scan type onto the handler type: QR stays QR and every other type becomes PRODUCT.
	 */
	private MaResult convertMaScanResultToMaResult(MaScanResult maScanResult) {
		String code = maScanResult.text;
		if (maScanResult.type == MaScanType.QR) {
			return new MaResult(MaType.QR, code);
		}
		return new MaResult(MaType.PRODUCT, code);
	}

	/**
	 * Decodes a picked image on an io thread and handles the result on the main thread while a
	 * loading dialog is shown. A missing result, or a type the scene rejects, re-enables the
	 * scanner rather than processing. The dialog is dismissed on both completion and error.
	 */
	private void decodeImage(final String imagePath) {
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		final Dialog dialog = DialogUtils2.showLoading(this);
		mCompositeSubscription.add(
			Observable.create(new Action1<Emitter<MaScanResult>>() {
				@Override
				public void call(Emitter<MaScanResult> emitter) {
					MaPictureEngineServiceImpl pictureEngine = new MaPictureEngineServiceImpl();
					MaScanResult maScanResult = pictureEngine.process(imagePath);
					if (null != maScanResult) {
						emitter.onNext(maScanResult);
					} else {
						emitter.onNext(null);
					}
					emitter.onCompleted();
				}
			}, Emitter.BackpressureMode.NONE)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<MaScanResult>() {
				@Override
				public void onNext(MaScanResult maScanResult) {
					if (maScanResult == null || isNotInCurrentSceneMaType(maScanResult)) {
						scannerFragment.enable(true);
					} else {
						process(maScanResult, false);
					}
				}

				@Override
				public void onCompleted() {
					super.onCompleted();
					dialog.dismiss();
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					dialog.dismiss();
				}
			}));
	}

	/**
	 * Drops empty codes, and drops a code equal to the one already shown while the popup container
	 * is visible, so repeat scans of one item do not reload it. Without refUrl, the "scan" scene
	 * opens the popup and other scenes use their tab refUrl; a scene with neither does nothing.
	 */
	private void dispathBarcode(String code, boolean isInput) {
		if (!TextUtils.isEmpty(code)) {
			if(TextUtils.equals(code,popupBarcode) && findViewById(R.id.new_layout_container).isShown()){
				return;
			}
			Uri navUri;
			if (!TextUtils.isEmpty(refUrl)) { // 有参数传跳转链接的处理方式，带上条码跳转，跳转后可关闭当前页面
				Uri.Builder builder = Uri.parse(refUrl).buildUpon()
					.appendQueryParameter(CONSTANT_BARCODE, code);
				// The business params go along only when the launch supplied them.
				if (scanBusinessParamter != null) {
					builder.appendQueryParameter(CONSTANT_PARAMS, scanBusinessParamter);
				}
				navUri = builder.build();
				NavRouter.getInstance(this).navigateForResult(navUri, REQUEST_WITH_CLOSE_ABILITY);
			} else {
				if (mCurrentScene != null && TextUtils.equals(mCurrentScene.scene, "scan")) {
					showAddCargoPopup(code, isInput);
				} else if (mCurrentScene != null && mCurrentScene.refUrl != null) {
					navUri = Uri.parse(mCurrentScene.refUrl).buildUpon()
							.appendQueryParameter(CONSTANT_BARCODE, code)
							.build();
					NavRouter.getInstance(this).navigate(navUri);
				}
			}
		}
	}

	/**
	 * Queries the current collection task and sets up the floating task entry from the response. A
	 * null response changes nothing.
	 */
	private void fetchScanTaskAndPop() {
		if (TextUtils.equals(POP_CLOSE, "false")) {
			mCompositeSubscription.add(Services.getNetService().getApi(TakeCompareTaskRequest.class)
					.request("12", true, true, true, true)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new DefaultErrorSubscriber<JSONObject>() {
						@Override
						public void onNext(final JSONObject response) {
							super.onNext(response);
							if (response != null) {
								final String taskStatus = response.getString("taskStatus");
								final String taskStoreStatus = response.getString("taskStoreStatus");
								final String taskId = response.getString("taskId");
								findViewById(R.id.scan_code_float_pop).setVisibility(TextUtils.isEmpty(taskId) ? View.GONE : View.VISIBLE);
								showPopup = !TextUtils.isEmpty(taskId);
								String txtVau = null;
								// Takes the first entry with rewardType 1 and stops there even if
								// it has no rule config. REWARD_MAX_NUM is divided by 100: 500
								// gives "5" through integer division, while 250 gives "2.5", shown
								// as "¥2.5".
								if (response.get("storeMotivationConfigs") instanceof JSONArray) {
									JSONArray array = response.getJSONArray("storeMotivationConfigs");
									for (int i = 0; i < array.size(); i++) {
										JSONObject reward = array.getJSONObject(i);
										if (reward.getIntValue("rewardType") == 1) {
											if (reward.get("storeRewardRuleConfig") instanceof JSONObject) {
												JSONObject storeRewardRuleConfig = reward.getJSONObject("storeRewardRuleConfig");
												if (storeRewardRuleConfig.getDoubleValue("REWARD_MAX_NUM") % 100 == 0) {
													txtVau = String.valueOf(storeRewardRuleConfig.getInteger("REWARD_MAX_NUM") / 100);
												} else {
													txtVau = String.valueOf(storeRewardRuleConfig.getDoubleValue("REWARD_MAX_NUM") / 100);
												}
											}
											break;
										}
									}
								}
								// No matching reward hides the amount label but leaves the image
								// governed by taskId.
								popTxt.setVisibility(txtVau == null ? View.GONE : View.VISIBLE);
								popTxt.setText(txtVau == null ? "" : "¥" + txtVau);
								popImg.setVisibility(TextUtils.isEmpty(taskId) ? View.GONE : View.VISIBLE);

								PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(getPageName());
								hitBuilder.setControlName("query_caiji_task");
								hitBuilder.putProperty("taskStatus", taskStatus);
								hitBuilder.putProperty("taskStoreStatus", taskStoreStatus);
								hitBuilder.putProperty("storeMotivationConfigs", JSON.toJSONString(response.get("storeMotivationConfigs")));
								hitBuilder.putProperty("taskId", taskId);
								hitBuilder.send2();

								if (response.getBooleanValue("taskPermitToParticipate")) {
									popImg.setImageUrl(POP_GIF);
								} else {
									popImg.setImageUrl(POP_JPG);
								}

								if (response.getBooleanValue("taskPermitToCreateAction")) {
									BarcodeCargoActivity.this.taskId = taskId;
								} else {
									BarcodeCargoActivity.this.taskId = "";
								}
								popImg.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
										hitBuilder.setControlName("taskEntry_click");
										hitBuilder.putProperty("taskid", BarcodeCargoActivity.this.taskId);
										// inprocess is "1" only for taskStatus "200". receive is
										// "1" when taskStoreStatus is a substring of "1,2", such
										// as "1" or "2".
										hitBuilder.putProperty("inprocess", TextUtils.equals(taskStatus, "200") ? "1" : "0");
										hitBuilder.putProperty("receive", (taskStoreStatus != null && "1,2".contains(taskStoreStatus)) ? "1" : "0");
										hitBuilder.send2();
										if (!TextUtils.isEmpty(POP_NAV)) {
											NavRouter.getInstance(v.getContext()).navigate(Uri.parse(POP_NAV));
										}
									}
								});

								// Whatever was set above, the entry stays visible only in the
								// compare-price scene and only when a task id came back.
								if (mCurrentScene != null && TextUtils.equals(mCurrentScene.scene, "comparePrice")) {
									findViewById(R.id.scan_code_float_pop).setVisibility(showPopup ? View.VISIBLE : View.GONE);
								} else {
									findViewById(R.id.scan_code_float_pop).setVisibility(View.GONE);
								}
							}
						}
					}));
		}
	}
	/**
	 * Opens or closes the result popup together with its dismiss overlay and resume button, and
	 * records the shown code. Closing clears popupBarcode, which lets QR codes through process
	 * again.
	 */
	private void handlePopupView(boolean isShow,String barcode) {
		findViewById(R.id.new_layout_container).setVisibility(isShow ? View.VISIBLE : View.GONE);
		popupBarcode = isShow ? barcode : null;
		findViewById(R.id.close_popup_touch_delegate).setVisibility(isShow ? View.VISIBLE : View.GONE);
		findViewById(R.id.scan_code_resume_saoma).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Wires tab selection, then the manual-entry box. createOrUpdate(scene) selects the launch
	 * scene, which reaches onTabSelect and so sets mCurrentScene and the first fragment. Done
	 * starts disabled and clear starts hidden until text is typed.
	 */
	private void initBottomTab() {
		tabLayout = findViewById(R.id.tab);
		tabLayout.setOnTabClickListener(new BarcodeTabLayout.OnTabActionListener() {

			@Override
			public void onTabSelect(BarcodeTabLayout.TabInfo tab, @Nullable View view) {
				// The tool panel is visible only while "more" is selected. Its fragment is added
				// on any selection, so it exists before it is first shown.
				findViewById(R.id.scan_more_tool).setVisibility(TextUtils.equals("more", tab.scene) ? View.VISIBLE : View.GONE);
				if (!TextUtils.equals("more", tab.scene)) {
					preTabExludeMoreToolTab = view;
				}

				// 更多
				addMoreToolFragmentAndShowIfNotAdd(view);
				if (TextUtils.equals("more", tab.scene)) {
					// Opening "more" tells the visible tab fragment it is being toggled off, and
					// it returns before any scene or fragment change, so mCurrentScene keeps the
					// previous tab.
					if (currentFragment != null && currentFragment instanceof ToggleListener) {
						((ToggleListener) currentFragment).toggle(false);
					}
					MoreToolFragment fragment = (MoreToolFragment) getSupportFragmentManager().findFragmentByTag("more");
					if (fragment != null && view != null) {
						fragment.updateAnchor((int) view.getX(), view.getWidth());
					}
					return;
				}

				// Order matters: changeTabFragment reads mCurrentScene, which this call sets.
				updateBottomSceneTab(tab);
				changeTabFragment(tab);
			}

			@Override
			public void onTabNavigate(BarcodeTabLayout.TabInfo tab, View view) {
				PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(mPageName);
				hitBuilder.setSpm(mSpm + ".clickpaizhao.1");
				hitBuilder.setControlName("clickpaizhao");
				hitBuilder.send2();
				NavRouter.getInstance(BarcodeCargoActivity.this).navigate(Uri.parse(tab.navUrl));
			}
		});

		tabLayout.createOrUpdate(scene);
		findViewById(R.id.btn_done).setEnabled(false);
		findViewById(R.id.iv_clean).setVisibility(View.GONE);

		final EditText editText = findViewById(R.id.et_barcode);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean isEmpty = TextUtils.isEmpty(s.toString());
				findViewById(R.id.btn_done).setEnabled(!isEmpty);
				findViewById(R.id.iv_clean).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Typed text is always treated as a product barcode and passed with isInput false,
				// so the manual-entry hit in showAddCargoPopup is not sent from here.
				String barcode = editText.getText().toString();
				if (!TextUtils.isEmpty(barcode)) {
					MaScanResult scanResult = new MaScanResult() ;
					scanResult.type = MaScanType.PRODUCT;
					scanResult.text = barcode;
					process(scanResult, false);
				}
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});
		findViewById(R.id.iv_clean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
			}
		});
	}

	/**
	 * Swaps the gallery button for the done button while the keyboard is up. History is hidden
	 * during typing and comes back afterwards, except in exchange mode.
	 */
	private void initSoftKeyBoardChangeListener() {
		mSoftKeyBoardListener = new KeyboardHeightWatcher(this);
		mSoftKeyBoardListener.setListener(new KeyboardHeightWatcher.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
				findViewById(R.id.btn_local).setVisibility(View.GONE);
				findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
				mHistory.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onKeyboardHidden(int height) {
				findViewById(R.id.btn_local).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_done).setVisibility(View.GONE);
				if (!exchangeGoodsScanCode) {
					mHistory.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Tests the code kind against the scene's scanType string with contains: QR maps to "qrcode",
	 * all else to "barcode". A scanType of "barcode" rejects QR codes. No scene or no scanType
	 * accepts everything.
	 */
	private boolean isNotInCurrentSceneMaType(MaScanResult maScanResult) {
		BarcodeTabLayout.TabInfo mCurrentScene = this.mCurrentScene;
		String scanType = "";
		if (maScanResult.type == MaScanType.QR) {
			scanType = "qrcode";
		} else {
			scanType = "barcode";
		}
		if (mCurrentScene != null && mCurrentScene.scanType != null) {
			return !mCurrentScene.scanType.contains(scanType);
		}
		return false;
	}

	private boolean isPopupOffersByBarcode(){
		return !TextUtils.isEmpty(popupBarcode);
	}

	/**
	 * Runs only for an event with a type, an imageUrl, a type other than 2 and an index that is
	 * absent or 0. Type 1 flies to the other-shop icon and every other type to the shopping list.
	 * The start is 15dp from the left and 40% of screen height plus 15dp down: a 2000px screen at
	 * 3x density starts at (45, 845).
	 */
	private void prepareFlyAnimation(JSONObject jsonMsg) {
		if (jsonMsg == null || jsonMsg.get("type") == null
				|| jsonMsg.getString("imageUrl") == null || jsonMsg.getInteger("type") == 2
				|| (jsonMsg.getInteger("index") != null && jsonMsg.getInteger("index") != 0)) {
			// imageUrl不能为空，type = 2 时不做操作; 只有index=0的时候做处理
			return;
		}
		int type = jsonMsg.getIntValue("type");
		View viewBottomButton = findViewById(type == 1 ? R.id.iv_others_shop_icon : R.id.iv_shopping_list);
		String imageUrl = jsonMsg.getString("imageUrl");
		int[] startPosition = new int[2];
		startPosition[1] = (int) (0.4 * ScreenUtil2.getScreenHeight(this) + ScreenUtil2.dpToPx(15));
		startPosition[0] = ScreenUtil2.dpToPx(15);
		startFlyAnimation(startPosition, imageUrl, viewBottomButton);
	}

	/**
	 * While a popup is open, QR codes are ignored so they cannot replace it. Otherwise QR codes
	 * stop after handleMaResult, and only non-QR codes reach dispathBarcode.
	 */
	private void process(MaScanResult result, boolean isInput) {
		if (isPopupOffersByBarcode() && result.type == MaScanType.QR) {
			// 当原项目页展示时，二维码不做处理
			return;
		}
		MaResult maResult = convertMaScanResultToMaResult(result);
		if (handleMaResult(maResult)) {

        } else {
            if (result.type != MaScanType.QR) {
                dispathBarcode(result.text, isInput);
            }
        }
	}

	/**
	 * Closes the popup and restarts scanning, the shared action of all three dismiss controls.
	 */
	private void resumeSaoma() {
		handlePopupView(false, null);
		resumeCamera();
	}

	/**
	 * A manual-entry hit with the code is sent only for typed input before the popup opens.
	 */
	private void showAddCargoPopup(final String code, boolean isInput) {
		if (isInput) {
			PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(mPageName);
			hitBuilder.setControlName("shurutiaoma");
			hitBuilder.setSpm(getSpm() + ".shurutiaoma.1");
			hitBuilder.putProperty("bar_code", code);
			hitBuilder.send2();
		}
		showNewCargoPopup(code);
	}

	/**
	 * Shows the target fragment and hides the previous one in one transaction, skipping the hide
	 * when it is the same. The new fragment is told it is visible if it listens for toggles.
	 */
	private void showFragment(Fragment currentFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(currentFragment);
		if (this.currentFragment != null && this.currentFragment != currentFragment) {
			transaction.hide(this.currentFragment);
		}
		this.currentFragment = currentFragment;
		transaction.commitAllowingStateLoss();

		if (null != this.currentFragment && this.currentFragment instanceof ToggleListener) {
			ToggleListener toggleListener = (ToggleListener) currentFragment;
			toggleListener.toggle(true);
		}
	}

	/**
	 * The first code builds the script-driven popup from the result script with the barcode as
	 * data. Later codes go to the live popup as a "SAOMAGOU_setBarcode" broadcast rather than a
	 * rebuild.
	 */
	private void showNewCargoPopup(String scanCode) {
		JSONObject data = new JSONObject();
		data.put("barcode", scanCode);
		if (mNewPopup == null) {
			mNewPopup = GarsaVexFragment.newInstance("scan/saomagouResult.js", data);
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.new_layout_container_list, mNewPopup).commitAllowingStateLoss();
		} else {
			GarsaVex.emitBroadcast("SAOMAGOU_setBarcode", data);
		}

		handlePopupView(true, scanCode);
	}

	/**
	 * Records the selected scene and fits the chrome to it. The float pop and compare hit apply
	 * only to "comparePrice". The editor panel is shown when the scene shows the edit box or the
	 * tab bar, and otherwise only made invisible so it still holds its space.
	 */
	private void updateBottomSceneTab(BarcodeTabLayout.TabInfo scene) {
		mCurrentScene = scene;

		// 如果是对比价格，上报一下埋点
		if (mCurrentScene != null && TextUtils.equals(mCurrentScene.scene, "comparePrice")) {
			PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
			hitBuilder.setControlName("compare_tabclick");
			hitBuilder.setSpm(getSpm() + ".compare_tabclick.1");
			hitBuilder.send2();
			findViewById(R.id.scan_code_float_pop).setVisibility(showPopup ? View.VISIBLE : View.GONE);
		} else {
			findViewById(R.id.scan_code_float_pop).setVisibility(View.GONE);
		}

		TextView tipsText = ((TextView) findViewById(R.id.tip));
		if (tipsText != null) {
			tipsText.setText(mCurrentScene.tip);
		}

		findViewById(R.id.sub_layout_editor).setVisibility(mCurrentScene != null && mCurrentScene.showEdit ? View.VISIBLE : View.GONE);
		findViewById(R.id.tab).setVisibility(mCurrentScene != null && mCurrentScene.showTab ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_editor).setVisibility((mCurrentScene != null && (mCurrentScene.showEdit || mCurrentScene.showTab)) ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Exposes the task id stored by the last task lookup, which is "" when action creation is not
	 * allowed.
	 */
	public String getActivityTaskId(){
		return this.taskId;
	}

	@Override
	public String getPageName() {
		return mPageName;
	}

	@Override
	public String getSpm() {
		return mSpm;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOCAL_PHOTO && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				ArrayList<String> imagePathList = data.getExtras().getStringArrayList("image_list");
				if (imagePathList != null && !imagePathList.isEmpty()) {
					decodeImage(imagePathList.get(0));
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			scene = savedInstanceState.getString(CONSTANT_SCENE, "");
			exchangeGoodsScanCode = TextUtils.equals("barter", scene);
			scanBusinessParamter = savedInstanceState.getString(CONSTANT_PARAMS);
			refUrl = savedInstanceState.getString(CONSTANT_REF_URL);
		} else {
			Intent intent = getIntent();
			if (null != intent.getData()) {
				Uri uri = intent.getData();
				scene = uri.getQueryParameter(CONSTANT_SCENE);
				if (null == scene) {
					String scanForResult = uri.getQueryParameter("scanBridge");
					if (!TextUtils.isEmpty(scanForResult)) {
						scene = "scanForResult";
					}
				}
				exchangeGoodsScanCode = TextUtils.equals("barter", scene);
				scanBusinessParamter = uri.getQueryParameter(CONSTANT_PARAMS);
				refUrl = uri.getQueryParameter(CONSTANT_REF_URL);
			}
		}

		mPageName = "Page_LSTSaomagou_saomajiagou";
		mSpm = "a26eq.11423468";

		if (exchangeGoodsScanCode) {
			PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(getPageName());
			hitBuilder.setControlName("scene");
			hitBuilder.putProperty("scene", scene);
			hitBuilder.send2();
		}

		setContentView(R.layout.activity_barcode_cargo);

		popImg = (TUrlImageView) findViewById(R.id.scan_code_float_pop_img);
		popTxt = (TextView) findViewById(R.id.scan_code_float_pop_img_txt);

		// Start time for the time-on-page hit sent in onDestroy.
		mEnterTime = System.currentTimeMillis();

		// The popup container takes 60% of screen height.
		ViewGroup.LayoutParams params = findViewById(R.id.new_layout_container).getLayoutParams();
		params.height = (int) (ScreenUtil2.getScreenHeight(this) * 0.6f);
		findViewById(R.id.new_layout_container).setLayoutParams(params);

		findViewById(R.id.close_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resumeSaoma();
			}
		});

		findViewById(R.id.close_popup_touch_delegate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resumeSaoma();
			}
		});

		findViewById(R.id.scan_code_resume_saoma).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resumeSaoma();
			}
		});

		mHistory = findViewById(R.id.btn_history);
		mHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(mPageName);
				hitBuilder.setSpm(mSpm + ".ClickHistory.1");
				hitBuilder.setControlName("ClickHistory");
				hitBuilder.send2();
				NavRouter.getInstance(BarcodeCargoActivity.this).navigate(Uri.parse("router://turbox?tx_id=bar_history"));
			}
		});

		// Slides the editor panel up from one own-height below its place, over 600ms after a 300ms
		// delay.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(600);
		animation.setStartOffset(300);

		findViewById(R.id.layout_editor).startAnimation(animation);

		// One scanner instance serves all scan scenes, and exchange mode and tracking names are
		// set before it is added.
		scannerFragment = new BarcodeScannerFragment();
		scannerFragment.setExchange(this.exchangeGoodsScanCode);
		getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
		scannerFragment.setPageName(getPageName());
		scannerFragment.setSpm(getSpm());
		scannerFragment.setScanBarcodeScene(this.exchangeGoodsScanCode);
		scannerFragment.setOnScannerListener(new BarcodeScannerFragment.OnScannerListener() {
			@Override
			public void onScanResult(final MaScanResult result, final boolean isInput) {
				// Empty results are dropped. Camera results clear and unfocus the entry box so old
				// typed text is not mixed with the new code.
				if (TextUtils.isEmpty(result.text)) {
					return;
				}
				if (!isInput) {
					EditText editText = findViewById(R.id.et_barcode);
					editText.setText("");
					editText.clearFocus();
				}
				if (result.type != null) {
					String type = "";
					if (result.type == MaScanType.QR) {
						type = "qrcode";
					} else {
						type = "goodsbarcode";
					}
					PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
					hitBuilder.setControlName("scan");
					hitBuilder.putProperty("type", type);
					hitBuilder.putProperty("result", result.text);
					hitBuilder.send2();
				}

				// Scene filtering and processing run on the main thread inside the subscription
				// container, so they stop once the page is destroyed. A rejected kind re-enables
				// the scanner.
				mCompositeSubscription.add(Observable.create(
					new Observable.OnSubscribe<Object>() {
						@Override
						public void call(Subscriber<? super Object> subscriber) {
							if (isNotInCurrentSceneMaType(result)) {
								scannerFragment.enable(true);
							} else {
								process(result, isInput);
							}
						}
					}).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<>()));
			}

			@Override
			public void onBackPressed() {
				BarcodeCargoActivity.this.onBackPressed();
			}
		});

		// A barcode extra is dispatched at once. This runs before initBottomTab, so mCurrentScene
		// is still unset here and only the refUrl route can act on this code.
		Intent intent = BarcodeCargoActivity.this.getIntent();
		if (null != intent) {
			String code = intent.getStringExtra(CONSTANT_BARCODE);
			if (!TextUtils.isEmpty(code)) {
				dispathBarcode(code, false);
			}
		}

		findViewById(R.id.btn_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject permissionInfo = new JSONObject();
				permissionInfo.put("descContent", "为了识别相册中的物品图片、图形码需要开启您的存储权限");
				permissionInfo.put("explainTitle", "请打开存储权限");
				permissionInfo.put("explainContent", "您已拒绝授予应用存储权限，可能会造成识别相册图片、图形码等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：");
				// Asks for both storage permissions before opening the gallery for one image.
				// Denial does nothing.
				PermissionHelper.requestPermissions(BarcodeCargoActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, PermissionType.PHOTO.getAuthType(), permissionInfo, new PermissionCallback() {
					@Override
					public void onGranted() {
						PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
						hitBuilder.setSpm(getSpm() + ".upload_photo.1");
						hitBuilder.setControlName("upload_photo");
						hitBuilder.send2();
						BrowserLauncher.startBrowserForResult(BarcodeCargoActivity.this, 1, REQUEST_LOCAL_PHOTO);
					}

					@Override
					public void onDenied() {

					}
				});
			}
		});

		// Flies an item from the event's position to the shopping-list button's window location.
		EventBus2.getInstance(this).subscribe3(FlyToCartEvent.class, new DefaultErrorSubscriber<FlyToCartEvent>() {
			@Override
			public void onNext(FlyToCartEvent event) {
				super.onNext(event);
				int[] startPosition = {event.x, event.y};
				int[] toPosition = new int[2];

				View viewBottomButton = findViewById(R.id.iv_shopping_list);
				viewBottomButton.getLocationInWindow(toPosition);
				new FlyAnimator().fly(BarcodeCargoActivity.this, startPosition, toPosition, null);
			}
		});
		// Cart events from the embedded popup arrive in mGarsaVexEventReceiver and are removed
		// again in onDestroy.
		GarsaVex.addEventListener(this, "SAOMAGOU_addToCart", mGarsaVexEventReceiver);
		initBottomTab();
		initSoftKeyBoardChangeListener();

		// The task lookup runs only when the tab bar ended up visible for the launch scene.
		if (tabLayout.getVisibility() == View.VISIBLE) {
			fetchScanTaskAndPop();
		}

		// The listener is held through a weak reference and is removed in onDestroy.
		eventListener = new CompareTabEventListener(this);
		WVEventService.getInstance().addEventListener(eventListener);
	}

	public long mEnterTime = 0;

	@Override
	public void onDestroy() {
		GarsaVex.removeEventListener(this, "SAOMAGOU_addToCart");

		if (mCompositeSubscription != null) {
			mCompositeSubscription.unsubscribe();
		}

		if (mCompositeDisposable != null) {
			mCompositeDisposable.dispose();
		}

		Map<String, String> properties = new HashMap<>();
		properties.put("time", (System.currentTimeMillis() - mEnterTime) / 1000 + "s");

		PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(getPageName());
		hitBuilder.setControlName("scan");
		hitBuilder.putAllProperties(properties);
		hitBuilder.send2();

		super.onDestroy();

		WVEventService.getInstance().removeEventListener(eventListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不调用 super，不保存界面状态
		outState.putString(CONSTANT_SCENE, scene);
		outState.putString(CONSTANT_PARAMS, scanBusinessParamter);
		outState.putString(CONSTANT_REF_URL, refUrl);
	}

	/**
	 * Re-enables scanning only when the scanner fragment is the one shown.
	 */
	public void resumeCamera() {
		if (currentFragment == scannerFragment) {
			scannerFragment.enable(true);
		}
	}

	/**
	 * Flies the image from the start point to the button's window location and shakes the button
	 * when it lands.
	 */
	public void startFlyAnimation(int[] startPosition, String imageUrl, final View viewBottomButton){
		FlyAnimator flyAnimator = new FlyAnimator();
		int[] toPosition = new int[2];
		viewBottomButton.getLocationInWindow(toPosition);
		flyAnimator.flyUrl(this, startPosition, toPosition,
			imageUrl, new FlyAnimator.AnimationEndCallback() {
				@Override
				public void onAnimationEnd() {
					ViewShaker.animateShake(viewBottomButton);
				}
			});
	}

	/**
	 * Handles page events globally. Only id 3005 whose first param is a JSON string with event
	 * "goCollectCargoPrice" switches the tabs to "comparePrice" and returns true. Parse failures
	 * return false and other events return null. The weak reference does not keep the activity
	 * alive once it is gone.
	 */
	public static class CompareTabEventListener implements WVEventListener {
		public WeakReference<BarcodeCargoActivity> activity;
		public CompareTabEventListener(BarcodeCargoActivity activity) {
			this.activity = new WeakReference(activity);
		}

		@Override
		public WVEventResult onEvent(int id, WVEventContext event, Object... params) {
			if (id == 3005) {
				if (params[0] instanceof String) {
					String js = (String) params[0];
					try {
						JSONObject obj = JSON.parseObject(js);
						if (TextUtils.equals(obj.getString("event"), "goCollectCargoPrice")) {
							if (this.activity != null && this.activity.get() != null) {
								this.activity.get().tabLayout.createOrUpdate("comparePrice");
								return new WVEventResult(true);
							}
						}
					} catch (Exception e) {
						return new WVEventResult(false);
					}
				}
			}
			return null;
		}
	}

	public CompareTabEventListener eventListener;

    /**
     * Hook that consumes a code when it returns true. Here it always returns false, so process
     * goes on to dispatch non-QR codes.
     */
    public boolean handleMaResult(MaResult result) {
		return false;
	}


	/**
	 * On an add-to-cart event from the popup, it plays the fly-in animation and posts an empty map
	 * on the "category_add_or_remove_offer" bus.
	 */
	public GarsaVex.EventListener2 mGarsaVexEventReceiver = new GarsaVex.EventListener2() {
		@Override
		public void onEvent(JSONObject jsonMsg) {
			// 接收到外部事件 展示飞入动画
			prepareFlyAnimation(jsonMsg);
			// 发出商品增删通知
			EventBus2.getInstance("category_add_or_remove_offer").post(Map.class, new HashMap<>());
		}
	};

}
