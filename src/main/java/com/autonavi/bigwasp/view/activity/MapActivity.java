/*
 * Lets the user pick a province, city, county and optional town, type a detail address and confirm
 * a point on a map shown in a WebView, then hands the result back through a shared Handler. Java
 * drives the local map page by running JavaScript functions, and the page answers through JS
 * prompt messages ("setCenter", "getAddress", "getInputPosition", "touchend") handled in
 * onJsPrompt. Address and position are sent for access checks through AosRequestSender, and
 * onReceiveMessage reads the results into accessDataMap, the checkPassed flags and the button
 * states. District data requested at start fills the cascaded picker. submitAddress packs
 * everything into an AddressData, posts it with what 5 and finishes the activity.
 */
package com.autonavi.bigwasp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.log.EventLogger;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AccessCheckParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.MapapiDistrictDataParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ReferencePointParcel;
import com.autonavi.bigwasp.fragment.data.TypeMonitor;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.module.AccessData;
import com.autonavi.bigwasp.module.AddressData;
import com.autonavi.bigwasp.module.PickerData;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.AppSession;
import com.autonavi.bigwasp.utils.BigWaspConstant;
import com.autonavi.bigwasp.utils.LoadingDialogUtils;
import com.autonavi.bigwasp.utils.PickerDialog;
import com.autonavi.bigwasp.utils.RegeoQuery;
import com.autonavi.bigwasp.utils.StatusBarUtils;
import com.autonavi.bigwasp.view.handler.HandlerHolder;
import com.autonavi.bigwasp.view.drawable.MaskDrawable;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request results reach this screen through the onReceiveMessage and onFailureNotify overrides,
 * and picker choices through onAddressPicked; each of them runs on the UI thread state set up in
 * onCreate.
 */
public class MapActivity extends Activity implements AddressSelectListener,
		PickerDialog.PickerListener {
	/**
	 * Every JavaScript call below checks this for null because onDestroy destroys the view and
	 * clears the field.
	 */
	WebView webView = null;
	// 经度，地图的中心点
	double centerLongitude = 0;
	// 纬度，地图的中心点
	double centerLatitude = 0;
	// 是否已发起地址接入检查
	boolean checkingAddress;
	// 界面状态：地址已加载，可响应地图拖动
	boolean mapTouchEnabled;
	// 地图界面：省市区地址栏
	TextView addressText = null;
	// 地图界面：地址三级联动按钮
	private ImageButton addressButton = null;
	// 地图界面：详细地址输入框
	EditText addressEdit = null;
	// 地图界面：定位点外层圆
	ImageView locCircle = null;
	// 选点界面：标题
	private TextView mapTitle = null;
	// 地图界面：确定按钮
	private Button ensureButton = null;
	// 选点界面：定位布局，包括定位点和圆
	RelativeLayout locLayout = null;
	// 选点界面：拖动提醒文字提示
	TextView poiHint = null;
	/**
	 * Default hint for the point layer, taken from an intent extra or a string resource; it is
	 * shown again after a position check passes.
	 */
	private String poiHintText;
	// 选点界面：确定该位置按钮
	private Button poiButton = null;
	// 选点界面：标题布局
	private RelativeLayout titleLayout;
	// 地图界面：输入位置经度
	double geoLongitude = 0;
	// 地图界面：输入位置纬度
	double geoLatitude = 0;
	// 地图界面：选点经度
	double pointLongitude = 0;
	// 地图界面：选点纬度
	double pointLatitude = 0;
	// 选点界面：返回按钮
	private ImageButton backButton = null;
	// 是否有拾取器等待数据后显示
	private boolean pickerPending = false;
	// 是否通过拾取器选择了地址
	private boolean addressFromPicker;
	// 地址和选点的接入检查结果
	HashMap<String, ArrayList<AccessData>> accessDataMap = null;
	// 地址接入结果
	boolean addressAccessOk = false;
	// 遮罩层
	View maskView = null;
	// 地图是否已加载完成
	boolean mapLoaded = false;
	// 通过检查标记：0是地址，1是坐标点
	boolean checkPassed[] = null;
	// 选点界面：地址提醒提示栏
	private TextView addressAlert = null;
	// 选择地址界面：圈选坐标集合，经度
	double lons[] = null;
	// 选择地址界面：圈选坐标集合，纬度
	double lats[] = null;
	// 选点界面：定位点动画
	TranslateAnimation pinAnimation = null;
	// 选点界面：地图中心点图片
	ImageView locPoint = null;
	// 选点界面：定位按钮
	private ImageView locationButton = null;
	// 拾取器
	private PickerDialog pickerDialog = null;
	// 三级联动数据
	private PickerData[] provinces = null;
	/**
	 * Cities are keyed by province name and counties by city name; both maps are rebuilt in
	 * onReceiveMessage from the district response, and a city name that occurs in two provinces
	 * keeps only the last county list put.
	 */
	private HashMap<String, PickerData[]> cities = null;
	private HashMap<String, PickerData[]> counties = null;

	/**
	 * Wires every view, sets up the WebView and its prompt channel, sizes views from the screen
	 * size in dp, requests district data and then applies the intent extras "position", "lons",
	 * "lats" and "data"; with no "data" it reverse-geocodes the center on a background thread
	 * instead.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SourceLockedOrientationActivity" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws when
		// content already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bigwasp_map_activity);
		// 不支持竖屏以外的布局
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Extras read from this intent: "title_inside", "hint1", "hint2", "data", "position",
		// "lons", "lats" and "location".
		Intent intent = getIntent();
		// 处理backButton
		backButton = findViewById(R.id.backbtn);
		if (null != backButton) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});
		}

		// 首先处理几个特定的按钮
		titleLayout = findViewById(R.id.title);
		mapTitle = findViewById(R.id.maptitle);
		String title = intent.getStringExtra("title_inside");
		if (!TextUtils.isEmpty(title)) {
			mapTitle.setText(title);
		}
		// 地址提醒提示栏
		addressAlert = findViewById(R.id.addressAlert);
		// 背景地图上第一个地址描述栏
		addressText = findViewById(R.id.address_text);
		if (null != addressText) {
			addressText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the area text opens the cascaded picker, or starts loading its data
					// if none is held yet.
					showPicker();
				}
			});
			String placeholder = intent.getStringExtra("hint1");
			if (!TextUtils.isEmpty(placeholder)) {
				addressText.setHint(placeholder);
			}
		}
		// 地图上地址描述的三级联动按钮
		addressButton = findViewById(R.id.address_btn);
		if (null != addressButton) {
			addressButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showPicker();
				}
			});
		}
		addressEdit = findViewById(R.id.address_edit);
		if (null != addressEdit) {
			String placeholder = intent.getStringExtra("hint2");
			if (!TextUtils.isEmpty(placeholder)) {
				addressEdit.setHint(placeholder);
			}
			addressEdit
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// 失去焦点才进行地址转坐标操作，获得焦点不做处理
							if (mapLoaded && !hasFocus) {
								String detailAddress = addressEdit.getText()
										.toString();
								// An empty or whitespace-only detail address leaves everything as
								// it was.
								if (TextUtils.isEmpty(detailAddress)
										|| TextUtils.isEmpty(detailAddress
												.trim())) {
								} else {
									// 地址转坐标
									if (null != webView) {
										// Coordinates are passed as quoted strings formatted with
										// %f, so six decimals are sent, for example 116.4 becomes
										// '116.400000'.
										String data = String
												.format("javascript:zoomMap( '%f', '%f' )",
														centerLongitude,
														centerLatitude);
										// evaluateJavascript exists only from KITKAT (API 19), so
										// older releases run the same script as a javascript: URL
										// and get no return value.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
											webView.loadUrl(data);
										} else {
											// 调js函数
											webView.evaluateJavascript(data,
													new ValueCallback<String>() {
														@Override
														public void onReceiveValue(
																String s) {
															// js函数返回值s
														}
													});
										}
									}
									TypeMonitor.INSTANCE.setBaseFlag();
									// A changed detail address makes both earlier check results
									// stale, so the point button stays disabled until checks pass
									// again.
									checkPassed[0] = false;
									checkPassed[1] = false;
									disablePoiButton();
									// The area text holds space-separated parts, province city
									// county and optionally town; any other count skips geocoding.
									String[] areas = addressText.getText()
											.toString().split(" ");
									if (areas.length == 4 || areas.length == 3) {
										StringBuilder mapAddress = new StringBuilder();
										// A province equal to the city is written once, so area
										// text "A A B" with detail "d" gives the string "ABd".
										if (areas[0].equals(areas[1])) {
											mapAddress.append(areas[0]);
										} else {
											mapAddress.append(areas[0]
													+ areas[1]);
										}
										mapAddress.append(areas[2]);
										if (areas.length == 4) {
											mapAddress.append(areas[3]);
										}
										mapAddress.append(detailAddress);

										String address = mapAddress.toString();
										if (null != webView
												&& !TextUtils.isEmpty(address)) {
											// The address sits inside single quotes in the script,
											// so escapeJs keeps quotes and backslashes in it from
											// ending the string early.
											String data = String
													.format("javascript:getPosition( '%s', '%f', '%f' )",
															escapeJs(address),
															centerLongitude,
															centerLatitude);
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
												webView.loadUrl(data);
											} else {
												// 调js函数
												webView.evaluateJavascript(data,
														new ValueCallback<String>() {
															@Override
															public void onReceiveValue(
																	String s) {
																// js函数返回值s
															}
														});
											}
										}
									}
								}
							}
						}
					});
			// Keeps the ensure button enabled exactly while the trimmed detail text is not empty.
			addressEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String detailedAddress = s.toString().trim();
					if (detailedAddress.isEmpty()) {
						disableEnsureButton();
					} else {
						enableEnsureButton();
					}
				}
			});
			// With no earlier address to restore, focus goes straight to the detail field.
			AddressData address = intent.getParcelableExtra("data");
			if (null == address || TextUtils.isEmpty(address.m_sAddressText)) {
				addressEdit.requestFocus();
			}
		}
		// 选点界面的确定按钮
		ensureButton = findViewById(R.id.ensure_btn);
		if (null != ensureButton) {
			try {
				// If the configured color cannot be read, the button keeps the background from the
				// layout.
				ensureButton.setBackgroundColor(AppConfig.getButtonColor());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ensureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Taps before the page has sent "setCenter" only show a toast.
                    if (!mapLoaded) {
                        Toast.makeText(MapActivity.this, "\u5730\u56fe\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Both the detail field and the area text must be valid before an address
                    // check is sent; each failure shows its own toast.
                    boolean check = true;
                    if (addressEdit.getText().toString().trim().isEmpty()) {
                        Toast.makeText(MapActivity.this, "\u8bf7\u586b\u5199\u5177\u4f53\u7684\u5730\u5740\u4fe1\u606f", Toast.LENGTH_LONG).show();
                        check = false;
                    } else {
                        String[] areas = addressText.getText().toString()
                            .split(" ");
                        if (areas.length != 4 && areas.length != 3) {
                            Toast.makeText(MapActivity.this, "\u5730\u5740\u4fe1\u606f\u9519\u8bef", Toast.LENGTH_LONG)
                                .show();
                            check = false;
                        }
                    }
                    if (check) {
                        if (null != addressEdit) {
                            String value = addressEdit.getText().toString()
                                .trim();
                            if (!TextUtils.isEmpty(value)) {
                                addressEdit.clearFocus();
                            } else {
                                return;
                            }
                        }
                        // A zero coordinate counts as unset, so the mark is added only when both
                        // geocoded values are nonzero.
                        if (null != webView && 0 != geoLatitude) {
                            if (0 != geoLongitude) {
                                String data = String
                                    .format("javascript:addMark( '%f', '%f' )",
                                        geoLongitude,
                                        geoLatitude);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    webView.loadUrl(data);
                                } else {
                                    // 调js函数
                                    webView.evaluateJavascript(data,
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(
                                                String s) {
                                                // js函数返回值s
                                            }
                                        });
                                }
                            }
                        }
                        hideKeyboard();
                        disableEnsureButton();
                        // Clearing the address flag here means the point button stays off until
                        // onReceiveMessage handles the new result.
                        checkPassed[0] = false;
                        // Builds the same joined address string as the focus listener, for the
                        // request's "text" extra.
                        if (!(null == addressText || null == addressEdit)) {
                            String detailAddress = addressEdit.getText()
                                .toString();
                            String[] areas = addressText.getText()
                                .toString().split(" ");
                            StringBuilder address = new StringBuilder();
                            if (areas[0].equals(areas[1])) {
                                address.append(areas[0]);
                            } else {
                                address.append(areas[0] + areas[1]);
                            }
                            address.append(areas[2]);
                            if (areas.length == 4) {
                                address.append(areas[3]);
                            }
                            address.append(detailAddress);
                            // 接入检查
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("channel", "collection_sdk");
                            JSONObject jsonObjectData = new JSONObject();
                            try {
                                jsonObjectData.put("province", areas[0]);
                                jsonObjectData.put("city", areas[1]);
                                jsonObjectData.put("county", areas[2]);
                                if (areas.length == 4) {
                                    jsonObjectData.put("town", areas[3]);
                                }
                                jsonObjectData.put("detail_addr", detailAddress);
                                data.put("data", jsonObjectData.toString());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            data.put("suit_id", AppSession.getInstance().getSuitInfo().getSuitId());
                            Map<String, Object> extra = new HashMap<String, Object>();
                            extra.put("type", "addressCheck");
                            extra.put("text", address.toString());
                            // Set back to true only when onReceiveMessage gets a success code for
                            // a check.
                            addressAccessOk = false;
                            AppConfig.clearAccessData(accessDataMap.get("0"), 1);
                            // While this is true a "touchend" prompt does not start a second
                            // address check.
                            checkingAddress = true;
                            AosRequestSender.requestAccessCheck(MapActivity.this, extra, data);
                        }
                    }
				}
			});
		}
		// 选点界面的定位层：定位圈、定位点
		locCircle = findViewById(R.id.loc_circle);
		locPoint = findViewById(R.id.loc_point);
		locLayout = findViewById(R.id.loc_layout);
		// 选点界面的地址提醒
		poiHint = findViewById(R.id.poiHint);
		poiHintText = intent.getStringExtra("");
		if (TextUtils.isEmpty(poiHintText)) {
			poiHintText = getResources().getString(R.string.bigwasp_poi_hint);
		}
		// Passing true shows the hint with bold text starting one character before the first '*'.
		showPoiHint(poiHintText, true);
		// 选点界面的确认按钮
		poiButton = findViewById(R.id.poiBtn);
		if (null != poiButton) {
			try {
				poiButton.setBackgroundColor(AppConfig.getButtonColor());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			poiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the point has not passed its check, a position check is sent with
					// call_type 1, and a passing result then calls submitAddress from
					// onReceiveMessage; a passed point submits at once.
					if (!checkPassed[1]) {
						// 接入检查
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("channel", "collection_sdk");
						JSONObject jsonObjectData = new JSONObject();
						try {
							jsonObjectData.put("", geoLongitude);
							jsonObjectData.put("", geoLatitude);
							jsonObjectData.put("longitude", centerLongitude);
							jsonObjectData.put("latitude", centerLatitude);
							// The outline points go in only when both arrays exist and have equal
							// length, numbered from 1; three points give lon1 to lon3 and lat1 to
							// lat3.
							if (null != lons && null != lats
									&& lons.length == lats.length) {
								for (int i = 0; i < lons.length; i++) {
									jsonObjectData.put("lon" + (i + 1), ""
											+ lons[i]);
									jsonObjectData.put("lat" + (i + 1), ""
											+ lats[i]);
								}
							}
							data.put("data", jsonObjectData.toString());
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						data.put("suit_id", AppSession.getInstance().getSuitInfo().getSuitId());
						Map<String, Object> extra = new HashMap<String, Object>();
						extra.put("type", "positionCheck");
						extra.put("call_type", 1);
						addressAccessOk = false;
						AppConfig.clearAccessData(accessDataMap.get("1"), 2);
						AosRequestSender.requestAccessCheck(MapActivity.this, extra, data);
						// The loading dialog is closed by onReceiveMessage on any access result or
						// by onFailureNotify for this check type.
						LoadingDialogUtils.show(MapActivity.this, "");
					} else {
						submitAddress();
					}
				}
			});
		}
		// 处理webview
		webView = findViewById(R.id.webview);
		if (null != webView) {
			WebSettings webSettings = webView.getSettings();

			// The map page relies on JavaScript, since all Java-to-page calls and page-to-Java
			// prompts go through it.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setSupportZoom(true);

			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);

			webSettings.setAllowFileAccess(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setDefaultTextEncodingName("utf-8");

			// Every navigation is loaded in this same WebView, and the center is moved to the
			// geocoded point when one is set.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					if (0 != geoLongitude) {
						centerLongitude = geoLongitude;
						centerLatitude = geoLatitude;
					}
					return true;
				}
			});

			// Returning false leaves the event to the WebView so the map still pans; the pin layer
			// hides while dragging and shows again when a finger lifts.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					// Touches are ignored until the page sends "getAddress", which sets
					// mapTouchEnabled.
					if (!mapTouchEnabled) {
						return false;
					}
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:// movend,up
					case MotionEvent.ACTION_POINTER_UP:
						locLayout.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						locLayout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					return false;
				}
			});

			// Page alerts are confirmed at once without a dialog, and JS prompts serve as the
			// message channel: the prompt message names the event and defaultVal carries a
			// "lon,lat" pair where one is needed.
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult l) {
					l.confirm();
					return true;
				}

				@Override
				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultVal, JsPromptResult l) {
					// The first "setCenter" removes the loading mask, marks the map loaded and
					// enables the ensure button if a detail address is already typed.
					if ("setCenter".equals(message)) {
						if (null != maskView) {
							maskView.setBackgroundDrawable(null);
							RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
							mainLayout.removeView(maskView);
							mapLoaded = true;
							if (!TextUtils.isEmpty(addressEdit.getText()
									.toString().trim())) {
								enableEnsureButton();
							}
						}

						if (null != webView) {
							// Recentres only when both center values are nonzero, since zero means
							// no position was given.
							if (0 != centerLongitude && 0 != centerLatitude) {
								String data = String
										.format("javascript:setCenter( '%f', '%f' )",
												centerLongitude, centerLatitude);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
									webView.loadUrl(data);
								} else {
									// 调js函数
									webView.evaluateJavascript(data,
											new ValueCallback<String>() {
												@Override
												public void onReceiveValue(
														String s) {
													// js函数返回值s
												}
											});
								}
							}
						}
					}
					// "getAddress" turns on touch handling and shows the pin layer, then passes
					// the intent's "location" pair to the page when it has exactly two values.
					if ("getAddress".equals(message)) {
						mapTouchEnabled = true;
						if (null != locLayout) {
							locLayout.setVisibility(View.VISIBLE);
						}
						if (null != poiHint) {
							poiHint.setVisibility(View.VISIBLE);
						}
						if (null != locCircle) {
							locCircle.setVisibility(View.VISIBLE);
						}
						if (null != locPoint) {
							locPoint.setVisibility(View.VISIBLE);
						}
						if (null != webView) {
							Intent intent = getIntent();
							double[] location = intent
									.getDoubleArrayExtra("location");
							if (null != location && location.length == 2) {
								String data = String
										.format("javascript:setLocation( '%f', '%f' )",
												location[0], location[1]);
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
									webView.loadUrl(data);
								} else {
									// 调js函数
									webView.evaluateJavascript(data,
											new ValueCallback<String>() {
												@Override
												public void onReceiveValue(
														String s) {
													// js函数返回值s
												}
											});
								}
							}
						}
						// Without a detail address the point cannot be confirmed, so the point
						// button is turned off.
						if (TextUtils.isEmpty(addressEdit.getText().toString())) {
							disablePoiButton();
						}
					}
					// defaultVal is "lon,lat", for example "116.4,39.9" sets geoLongitude to 116.4
					// and geoLatitude to 39.9; any other number of parts keeps the old values.
					if ("getInputPosition".equals(message)) {
						String[] interval = defaultVal.split(",");
						if (2 == interval.length) {
							geoLongitude = Double.parseDouble(interval[0]);
							geoLatitude = Double.parseDouble(interval[1]);
						}
						if (!(null == addressText || null == addressEdit)) {
							JSONObject param = new JSONObject();
							JSONObject point1 = new JSONObject();
							JSONObject point2 = new JSONObject();
							JSONArray points = new JSONArray();
							try {
								point1.put("", centerLongitude);
								point1.put("", centerLatitude);
								point1.put("type", "location");
								point2.put("", centerLongitude);
								point2.put("", centerLatitude);
								point2.put("type", "poke");
								points.put(point1);
								points.put(point2);
								param.put("points", points);
								param.put("outAll", false);
								param.put("outLimit", 7);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 引用点接口
							AosRequestSender.requestReferencePoints(MapActivity.this, null, param);
						}
					}
					// "touchend" means a drag ended: if the address is valid and no address check
					// is running, one is started; then the new center from defaultVal gets a
					// position check with call_type 0 and a reference point query, and the move is
					// logged.
					if ("touchend".equals(message)) {
						boolean check = true;
						if (addressEdit.getText().toString().trim().isEmpty()) {
							Toast.makeText(MapActivity.this, "\u8bf7\u586b\u5199\u5177\u4f53\u7684\u5730\u5740\u4fe1\u606f", Toast.LENGTH_LONG).show();
							check = false;
						} else {
							String[] areas = addressText.getText().toString()
									.split(" ");
							if (areas.length != 4 && areas.length != 3) {
								Toast.makeText(MapActivity.this, "\u5730\u5740\u4fe1\u606f\u9519\u8bef", Toast.LENGTH_LONG)
										.show();
								check = false;
							}
						}
						if (check) {
							if (checkingAddress) {
							} else {
								addressEdit.clearFocus();
								disableEnsureButton();
								if (null != webView && 0 != geoLatitude) {
									if (0 != geoLongitude) {
										String data = String
												.format("javascript:addMark( '%f', '%f' )",
														geoLongitude,
														geoLatitude);
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
											webView.loadUrl(data);
										} else {
											// 调js函数
											webView.evaluateJavascript(data,
													new ValueCallback<String>() {
														@Override
														public void onReceiveValue(
																String s) {
															// js函数返回值s
														}
													});
										}
									}
								}
								checkPassed[0] = false;
								if (!(null == addressText || null == addressEdit)) {
									String detailAddress = addressEdit.getText()
											.toString();
									String[] areas = addressText.getText()
											.toString().split(" ");
									StringBuilder address = new StringBuilder();
									if (areas[0].equals(areas[1])) {
										address.append(areas[0]);
									} else {
										address.append(areas[0] + areas[1]);
									}
									address.append(areas[2]);
									if (areas.length == 4) {
										address.append(areas[3]);
									}
									address.append(detailAddress);

									// 接入检查
									Map<String, Object> data = new HashMap<String, Object>();
									data.put("channel", "collection_sdk");
									JSONObject jsonObjectData = new JSONObject();
									try {
										jsonObjectData.put("province", areas[0]);
										jsonObjectData.put("city", areas[1]);
										jsonObjectData.put("county", areas[2]);
										if (areas.length == 4) {
											jsonObjectData.put("town", areas[3]);
										}
										jsonObjectData.put("detail_addr",
												detailAddress);
										data.put("data",
												jsonObjectData.toString());
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
									data.put("suit_id", AppSession.getInstance().getSuitInfo()
											.getSuitId());
									Map<String, Object> extra = new HashMap<String, Object>();
									extra.put("type", "addressCheck");
									extra.put("text", address.toString());
									addressAccessOk = false;
									AppConfig.clearAccessData(
											accessDataMap.get("0"), 1);
									checkingAddress = true;
									AosRequestSender.requestAccessCheck(MapActivity.this, extra, data);
								}
							}
						}
						// The previous point is the last dragged point, or the geocoded point if
						// none was dragged yet, because a zero pointLatitude means unset.
						double lastLongitude, lastLatitude;
						if (0 == pointLatitude) {
							lastLongitude = geoLongitude;
							lastLatitude = geoLatitude;
						} else {
							lastLongitude = pointLongitude;
							lastLatitude = pointLatitude;
						}
						String[] interval = defaultVal.split(",");
						if (2 == interval.length) {
							pointLongitude = Double.parseDouble(interval[0]);
							pointLatitude = Double.parseDouble(interval[1]);

							// The new point must pass its own check before the point button comes
							// back on.
							checkPassed[1] = false;
							// 接入检查
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("channel", "collection_sdk");
							JSONObject jsonObjectData = new JSONObject();
							try {
								jsonObjectData.put("", pointLongitude);
								jsonObjectData.put("", pointLatitude);
								jsonObjectData.put("longitude", centerLongitude);
								jsonObjectData.put("latitude", centerLatitude);
								if (null != lons && null != lats
										&& lons.length == lats.length) {
									for (int i = 0; i < lons.length; i++) {
										jsonObjectData.put("lon" + (i + 1), ""
												+ lons[i]);
										jsonObjectData.put("lat" + (i + 1), ""
												+ lats[i]);
									}
								}
								data.put("data", jsonObjectData.toString());
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							data.put("suit_id", AppSession.getInstance().getSuitInfo().getSuitId());
							Map<String, Object> extra = new HashMap<String, Object>();
							extra.put("type", "positionCheck");
							// call_type 0 makes a passing result only mark the point as checked
							// and restore the hint, unlike the button path which submits.
							extra.put("call_type", 0);
							addressAccessOk = false;
							AppConfig.clearAccessData(
									accessDataMap.get("1"), 2);
							AosRequestSender.requestAccessCheck(MapActivity.this, extra, data);
							LoadingDialogUtils.show(MapActivity.this, "");
							if (!(null == addressText || null == addressEdit)) {
								JSONObject param = new JSONObject();
								JSONObject point1 = new JSONObject();
								JSONObject point2 = new JSONObject();
								JSONArray points = new JSONArray();
								try {
									point1.put("", centerLongitude);
									point1.put("", centerLatitude);
									point1.put("type", "location");
									point2.put("", pointLongitude);
									point2.put("", pointLatitude);
									point2.put("type", "poke");
									points.put(point1);
									points.put(point2);
									param.put("points", points);
									param.put("outAll", false);
									param.put("outLimit", 7);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								// 引用点接口
								AosRequestSender.requestReferencePoints(MapActivity.this, null, param);
							}
						}
						// pinAnimation is assigned later in onCreate, but prompts are handled on
						// the UI thread after onCreate returns, so it is set by the time this
						// runs; offset 0 starts the bounce at once.
						pinAnimation.setStartOffset(0);
						locPoint.startAnimation(pinAnimation);
						TypeMonitor.INSTANCE.setBaseFlag();
						// The logged action holds the previous and new positions as "lon,lat"
						// strings.
						JSONObject action = new JSONObject();
						try {
							action.put(
									"from",
									lastLongitude + ","
											+ lastLatitude);
							action.put(
									"result",
									pointLongitude + ","
											+ pointLatitude);
							EventLogger.logEvent("", "",
								21, action);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Confirming every prompt lets the page's prompt call return; returning true
					// tells the WebView not to show its own dialog.
					l.confirm("");
					return true;
				}
			});
			// The ensure button starts disabled and is enabled by the "setCenter" prompt once the
			// page is ready.
			disableEnsureButton();
			webView.loadUrl("file:///android_asset/AMap.html");
		}
		// 地图界面的定位按钮
		locationButton = findViewById(R.id.locationBtn);
		if (null != locationButton) {
			locationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The locate button recentres via returnPoint on the intent's "location" pair
					// and bounces the pin after a 300 ms delay.
					if (!mapLoaded) {
						Toast.makeText(MapActivity.this, "\u5730\u56fe\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = getIntent();
					double[] location = intent.getDoubleArrayExtra("location");
					if (null != location && 2 == location.length) {
						if (null != webView) {
							String data = String
									.format("javascript:returnPoint( '%f', '%f' )",
											location[0], location[1]);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								webView.loadUrl(data);
							} else {
								// 调js函数
								webView.evaluateJavascript(data,
										new ValueCallback<String>() {
											@Override
											public void onReceiveValue(
													String s) {
												// js函数返回值s
											}
										});
							}
						}
						pinAnimation.setStartOffset(300);
						locPoint.startAnimation(pinAnimation);
					}
				}
			});
		}

		// Theme colors are applied after all views are found, since applyTheme works on
		// titleLayout, backButton and mapTitle.
		applyTheme();

		// 开始适配位置
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Widths are worked out in dp: a 1080 px wide screen at density 3.0 gives 360, so
		// contentLimit is 320 and the edit field, button and area text pass 250, 60 and 300 to
		// b_2.a.
		int screenWidth = (int) (dm.widthPixels / dm.density);
		int contentLimit = screenWidth - 40;

		if (null != addressEdit) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addressEdit
					.getLayoutParams();
			param.width = b_2.a(contentLimit - 70, MapActivity.this);
			addressEdit.setLayoutParams(param);
		}
		if (null != ensureButton) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ensureButton
					.getLayoutParams();
			param.width = b_2.a(60, MapActivity.this);
			ensureButton.setLayoutParams(param);
		}
		if (null != addressText) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addressText
					.getLayoutParams();
			param.width = b_2.a(contentLimit - 20, MapActivity.this);
			addressText.setLayoutParams(param);
		}
		RelativeLayout locLayout = (RelativeLayout) findViewById(R.id.loc_layout);
		int screenHeight = (int) (dm.heightPixels / dm.density);
		// The map height leaves 44 and 134 dp for the bars above and below; a 2160 px tall screen
		// at density 3.0 gives 720 - 178 = 542.
		int mapHeight = screenHeight - 44 - 134;
		int buttonY = 0;
		if (null != webView) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webView
					.getLayoutParams();
			param.height = b_2.a(mapHeight, MapActivity.this);
			webView.setLayoutParams(param);

			// The mask uses the WebView's layout params so it covers the map exactly until the
			// "setCenter" prompt removes it.
			maskView = new View(this);
			maskView.setBackgroundDrawable(new MaskDrawable(this));
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			mainLayout.addView(maskView, param);
		}
		if (null != locLayout) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locLayout
					.getLayoutParams();
			// With screenHeight 720 the pin layout top is 360 + 89 - 62 - 73 = 314, the pin 375
			// and the circle 387.
			param.topMargin = b_2.a(screenHeight / 2 + 89 - 62
					- 73, MapActivity.this);
			locLayout.setLayoutParams(param);
		}
		if (null != locPoint) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locPoint
					.getLayoutParams();
			param.topMargin = b_2.a(screenHeight / 2 + 89 - 62
					- 12, MapActivity.this);
			locPoint.setLayoutParams(param);
		}
		if (null != locCircle) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locCircle
					.getLayoutParams();
			param.topMargin = b_2.a(screenHeight / 2 + 89 - 50
					- 12, MapActivity.this);
			locCircle.setLayoutParams(param);
		}
		if (null != poiButton) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) poiButton
					.getLayoutParams();
			// With screenWidth 360 and screenHeight 720, the point button gets width 280 and top
			// 630 passed to b_2.a.
			param.width = b_2.a(screenWidth - 80, MapActivity.this);
			param.topMargin = b_2.a(screenHeight - 50 - 40,
					MapActivity.this);
			buttonY = param.topMargin;
			poiButton.setLayoutParams(param);
		}
		if (null != locationButton) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locationButton
					.getLayoutParams();
			// buttonY already went through b_2.a, so the 45 goes through it too before
			// subtracting, keeping both values in the same units.
			param.topMargin = buttonY - b_2.a(45, MapActivity.this);
			locationButton.setLayoutParams(param);
		}

		// 设置定位点动画
		pinAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
		pinAnimation.setDuration(200);
		pinAnimation.setInterpolator(new LinearInterpolator());

		// 开始获取数据
		requestCollectionConfig();

		// 开始处理前一个请求过来的intent
		checkPassed = new boolean[2];
		// checkPassed is created here, after the listeners that use it are set, which is safe
		// because none of them can run before onCreate returns.
		checkPassed[0] = false;
		checkPassed[1] = false;
		Intent activityIntent = getIntent();
		double[] data = activityIntent
				.getDoubleArrayExtra("position");
		// The "position" pair is longitude then latitude, and it seeds both the map center and the
		// geocoded point.
		if (null != data) {
			centerLongitude = data[0];
			centerLatitude = data[1];
			// 初始化选点位置为地理编码位置
			this.geoLongitude = centerLongitude;
			this.geoLatitude = centerLatitude;
		}
		// These arrays form the outline sent with every position check as numbered lonN and latN
		// keys.
		lons = activityIntent.getDoubleArrayExtra("lons");
		lats = activityIntent.getDoubleArrayExtra("lats");
		AddressData addressData = activityIntent.getParcelableExtra("data");
		if (null != addressData) {
			if (!TextUtils.isEmpty(addressData.m_sAddressText)) {
				// The stored text is the underscore form built by submitAddress, for example
				// "P_C_D_T_detail" with 5 parts or "P_C_D_detail" with 4; a detail containing an
				// underscore gives another count and nothing is restored.
				String[] texts = addressData.m_sAddressText.split("_");
				if (texts.length == 5 || texts.length == 4) {
					addressEdit.setText(texts[texts.length - 1]);
					StringBuilder areaStr = new StringBuilder();
					areaStr.append(texts[0]);
					areaStr.append(" ");
					areaStr.append(texts[1]);
					areaStr.append(" ");
					areaStr.append(texts[2]);
					if (texts.length == 5) {
						areaStr.append(" ");
						areaStr.append(texts[3]);
					}
					addressText.setText(areaStr.toString());
				}
			}
			// Restores both coordinate pairs and the stored access lists so a reopened screen
			// keeps its earlier results.
			geoLongitude = addressData.m_dGeoLon;
			geoLatitude = addressData.m_dGeoLat;

			pointLongitude = addressData.m_dLon;
			pointLatitude = addressData.m_dLat;

			addressAccessOk = addressData.m_bIsAccessOk;
			accessDataMap = new HashMap<String, ArrayList<AccessData>>();
			accessDataMap.put("0", addressData.m_lAddressAccessData);
			accessDataMap.put("1", addressData.m_lPointAccessData);
			// A stored rejection reason for the point replaces the default hint.
			String reason = findRejectReason(addressData.m_lPointAccessData);
			if (null != reason) {
				showPoiHint(reason, false);
			}
			// The restored point may be confirmed again right away, while the ensure button waits
			// for the detail text to change.
			enablePoiButton();
			disableEnsureButton();
		} else {
			// Without stored data the center is reverse-geocoded off the UI thread, and the area
			// text is set on the UI thread only when a non-empty address comes back.
			new Thread(new Runnable() {
				public void run() {
					RegeoQuery query = RegeoQuery.getInstance(MapActivity.this);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("", "" + centerLongitude);
					params.put("", "" + centerLatitude);
					final String address = parseRegeoAddress(query.query(params));
					runOnUiThread(new Runnable() {
						public void run() {
							if (!(null == addressText
									|| TextUtils.isEmpty(address))) {
								addressText.setText(address);
							}
						}
					});
				}
			}, "getRegeo").start();
		}
		// Both keys always map to a list, so later get("0") and get("1") calls never return null.
		if (null == accessDataMap) {
			accessDataMap = new HashMap<String, ArrayList<AccessData>>();
			accessDataMap.put("0", new ArrayList<AccessData>());
			accessDataMap.put("1", new ArrayList<AccessData>());
		}
	}

    /**
     * Back asks for confirmation first: the negative button only closes the dialog and the
     * positive one finishes the activity.
     */
    @Override
    public void onBackPressed() {
        final MapActivity activity = MapActivity.this;
        new AlertDialog.Builder(activity).setTitle("")
            .setMessage("")
            .setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        }).create().show();
    }

	/**
	 * Returns null for empty input, a status other than "1" or any parse failure, an empty string
	 * when every part is empty, and otherwise "province city district township".
	 */
	private static String parseRegeoAddress(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String address = null;
		try {
			JSONObject result = new JSONObject(json);
			String status = result.getString("status");
			if ("1".equals(status)) { // 结果正确
				JSONObject regeoCode = result.getJSONObject("regeocode");
				JSONObject component = regeoCode
						.getJSONObject("addressComponent");
				String province = component.getString("province");
				String city = component.getString("city");
				String district = component.getString("district");
				String township = component.getString("township");
				// A missing part is read as the text "[]"; a missing city is filled with the
				// province, so province X, city "[]", district Y and township Z give "X X Y Z".
				if ("[]".equals(province)) {
					province = "";
				}
				// 没有城市时以省份代替
				String info = province + " "
						+ ("[]".equals(city) ? province : city) + " "
						+ ("[]".equals(district) ? "" : district) + " "
						+ ("[]".equals(township) ? "" : township);
				if (!TextUtils.isEmpty(info)
						&& !TextUtils.isEmpty(info.replace(" ", ""))) {
					address = info;
				} else {
					address = "";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return address;
	}

	/**
	 * 找到不上图的原因，如果有多个原因的话，拿到第一个
	 * 
	 * @param list
	 *            : 原因集合
	 */
	private static String findRejectReason(ArrayList<AccessData> list) {
		// Returns the detail reason of the first entry with access id 3 and type "2", or null when
		// the list is null, empty or has no such entry.
		if (null != list && list.size() > 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				AccessData data = list.get(i);
				if (null != data) {
					if (3 == data.m_iAccessId && "2".equals(data.m_sType)) {
						return data.m_sDetailReason;
					}
				}
			}
		}
		return null;
	}

	// 转义JS字符串中的反斜杠和单引号
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; a'b\c becomes a\'b\\c.
		if (null == value) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	// 隐藏软键盘
	void hideKeyboard() {
		// Uses the detail field's window token, which is where the keyboard opens on this screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(addressEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The response comes back as a MapapiDistrictDataParcel and fills provinces, cities and
	 * counties.
	 */
	private void requestCollectionConfig() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("channel", "collection_sdk");
		AosRequestSender.requestDistrictData(MapActivity.this, null, data);
	}

	// 处理整个界面的主题颜色
	private void applyTheme() {
		// Any exception leaves the remaining theme steps undone and the layout defaults in place;
		// a title color of 0 counts as not configured.
		try {
			// 首先处理顶部bar栏
			int color = AppConfig.getTitleColor();
			if (0 != color && null != titleLayout) {
				titleLayout.setBackgroundColor(color);
			}

			// 处理返回按钮
			String backTheme = AppConfig.getBackButtonTheme();
			if (!(TextUtils.isEmpty(backTheme) || null == backButton)
					&& null != mapTitle) {
				if (backTheme.equals("0")) {
					backButton.setBackgroundResource(R.drawable.bigwasp_back);
					mapTitle.setTextColor(getResources().getColor(
							R.color.bigwasp_colorBlack));
				} else if (backTheme.equals("1")) {
					backButton
							.setBackgroundResource(R.drawable.bigwasp_back_white);
					mapTitle.setTextColor(getResources().getColor(
							R.color.bigwasp_colorWhite));
				}
			}

			// 改变状态栏
			String statusBarSwitch = AppConfig.getStatusBarSwitch();
			// The status bar is recolored only when the switch is "1" and a title color is set.
			if (!TextUtils.isEmpty(statusBarSwitch)
					&& statusBarSwitch
							.equals("1")
					&& 0 != color) {
				StatusBarUtils.setStatusBarColor(MapActivity.this, color);
			}

			// 改变状态栏字体图标
			String statusBarTheme = AppConfig.getStatusBarTheme();
			// Theme "1" asks for light status bar icons and "0" for dark ones; any other value
			// changes nothing.
			if (!TextUtils.isEmpty(statusBarTheme)) {
				if (statusBarTheme
						.equals("1")) {
					StatusBarUtils.setStatusBarTextDark(MapActivity.this, false);
				} else if (statusBarTheme
						.equals("0")) {
					StatusBarUtils.setStatusBarTextDark(MapActivity.this, true);
				}
			}
		} catch (Exception e) {

		}
	}

	// 确定地址位置，并跳回子界面
	void submitAddress() {
		// Nothing happens without a handler or with an area text that does not have 3 or 4 parts,
		// and the activity then stays open.
		Handler handler = HandlerHolder.getHandler();
		if (null != handler) {
			String[] areas = addressText.getText().toString().split(" ");
			if (areas.length != 4 && areas.length != 3) {
				return;
			}
			// Builds the underscore form that onCreate splits again when this screen is reopened
			// with the result.
			StringBuilder addressBuilder = new StringBuilder();
			addressBuilder.append(areas[0] + "_" + areas[1]);
			addressBuilder.append("_" + areas[2]);
			if (areas.length == 4) {
				addressBuilder.append("_" + areas[3]);
			}
			addressBuilder
					.append("_" + addressEdit.getText().toString());

			AddressData data = new AddressData();
			data.m_sAddressText = addressBuilder.toString();
			// If either point coordinate is unset the geocoded point is used, so the result always
			// carries a point whenever geocoding ran.
			if (0 == pointLatitude || 0 == pointLongitude) {
				pointLatitude = geoLatitude;
				pointLongitude = geoLongitude;
			}
			data.m_dLat = pointLatitude;
			data.m_dLon = pointLongitude;
			data.m_dGeoLat = geoLatitude;
			data.m_dGeoLon = geoLongitude;
			data.m_bIsAccessOk = addressAccessOk;
			data.m_lAddressAccessData = accessDataMap.get("0");
			data.m_lPointAccessData = accessDataMap.get("1");

			// The receiver of message what 5 gets the AddressData in obj; the activity finishes
			// right after sending.
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = data;
			handler.sendMessage(msg);

			finish();
		}
	}

	/**
	 * Grows the pin layout upward when the new hint needs more wrapped lines than the old one,
	 * then sets the text, bold or plain.
	 */
	private void showPoiHint(String title, boolean accessOk) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		int heightDiff = 0;
		if (null != poiHint && !TextUtils.isEmpty(title)) {
			int deltaY = b_2.a(18, MapActivity.this);
			int width = b_2.a(280 - 16, MapActivity.this);
			String previous = poiHint.getText().toString();
			int previousWidth = (int) poiHint.getPaint().measureText(previous);
			int newWidth = (int) poiHint.getPaint().measureText(title);
			// Line counts use integer division by the line width: text 1.5 widths long counts as 1
			// and 2.2 widths as 2, so the layout grows by one deltaY and its top moves up the same
			// amount.
			heightDiff = (newWidth / width - previousWidth / width) * deltaY;
		}
		if (0 != heightDiff) {
			RelativeLayout locLayout = (RelativeLayout) findViewById(R.id.loc_layout);
			if (null != locLayout) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) locLayout
						.getLayoutParams();
				param.height += heightDiff;
				param.topMargin -= heightDiff;
				locLayout.setLayoutParams(param);
			}
		}
		if (accessOk) {
			// Bold starts one character before the first '*' and runs to the end, with the '*'
			// removed: "ab*cd" becomes "abcd" with "bcd" bold; with no '*' the start becomes 0 and
			// the whole text is bold.
			int start = title.indexOf("*") - 1;
			if (start < 0) {
				start = 0;
			}
			title = title.replace("*", "");
			StyleSpan style = new StyleSpan(Typeface.BOLD);
			SpannableString spannable = new SpannableString(title);
			spannable.setSpan(style, start, spannable.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			poiHint.setText(spannable);
		} else {
			poiHint.setText(title);
		}
	}

	// 启用确定按钮
	void enableEnsureButton() {
		// Uses the configured button color and falls back to the red shape drawable when that
		// color cannot be read.
		try {
			ensureButton.setBackgroundColor(AppConfig.getButtonColor());
		} catch (Exception e1) {
			e1.printStackTrace();
			ensureButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bigwasp_button_red_shape));
		}
		ensureButton.setEnabled(true);
	}

	// 禁用确定按钮
	void disableEnsureButton() {
		// The grey drawable and the disabled state always change together.
		ensureButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bigwasp_button_grey_shape));
		ensureButton.setEnabled(false);
	}

	// 启用定位按钮
	private void enablePoiButton() {
		// Same fallback as enableEnsureButton, applied to the point button.
		try {
			poiButton.setBackgroundColor(AppConfig.getButtonColor());
		} catch (Exception e1) {
			e1.printStackTrace();
			poiButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bigwasp_button_red_shape));
		}
		poiButton.setEnabled(true);
	}

	// 禁用定位按钮
	void disablePoiButton() {
		poiButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bigwasp_button_grey_shape));
		poiButton.setEnabled(false);
	}

	// 启动并初始化拾取器
	void showPicker() {
		// The first tap without data marks the picker pending and re-requests districts, and
		// onReceiveMessage opens it when data arrives; a later tap while data is still missing
		// only shows a toast.
		if (null == provinces || provinces.length <= 0) {
			if (pickerPending) {
				Toast.makeText(this, "\u65e0\u53ef\u4ee5\u9009\u62e9\u7684\u6570\u636e", Toast.LENGTH_LONG).show();
				return;
			}
			pickerPending = true;
			requestCollectionConfig();
			return;
		}
		hideKeyboard();
		String[] str = null;
		// The current area text is preselected only after a picker choice, not after reverse
		// geocoding or restoring.
		if (addressFromPicker && null != addressText) {
			String addressStr = addressText.getText().toString();
			if (!TextUtils.isEmpty(addressStr)) {
				str = addressStr.split(" ");
			}
		}
		// The dialog is built once on the host activity's window from AppSession and later only
		// gets new data.
		if (null == pickerDialog) {
			pickerDialog = PickerDialog.create(AppSession.getInstance().getHostActivity()
					.getWindow());
			pickerDialog.init(this, 0, this);
			pickerDialog.setData("", provinces, cities,
					counties, str);
		} else {
			pickerDialog.updateData("", provinces, cities,
					counties, str);
		}
		pickerDialog.show(addressText);
	}

	@Override
	protected void onDestroy() {
		// Tells the page to tear down its map, blanks the content, clears history and destroys the
		// view before dropping the reference.
		if (null != webView) {
			if (null != webView) {
				String data = "javascript:destroyMap()";
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					webView.loadUrl(data);
				} else {
					// 调js函数
					webView.evaluateJavascript(data,
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									// js函数返回值s
								}
							});
				}
			}
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		if (null != pinAnimation) {
			pinAnimation.cancel();
		}
		// Closes any open loading dialog so it does not outlive this activity.
		LoadingDialogUtils.dismiss();
		super.onDestroy();
	}

	/**
	 * Branches on the parcel type: district data for the picker, access check results, or
	 * reference points to draw.
	 */
	@Override
	public void onReceiveMessage(@NonNull ResponseMessage response) {
		Serializable data = response.getData();
		Map<String, Object> extra = response.getExtra();
		if (data instanceof MapapiDistrictDataParcel) {// 行政区查询
			MapapiDistrictDataParcel district = (MapapiDistrictDataParcel) data;
			// 取数据
			List<MapapiDistrictDataParcel.DataBean> dataList = district
					.getData();
			// 处理数据，用于三级联动
			if (dataList != null && dataList.size() > 0) {
				int provinceCount = dataList.size();
				// A null province leaves a null slot in the array and adds no cities for it.
				provinces = new PickerData[provinceCount];
				cities = new HashMap<String, PickerData[]>();
				counties = new HashMap<String, PickerData[]>();
				for (int i = 0; i < provinceCount; i++) {
					MapapiDistrictDataParcel.DataBean province = dataList.get(i);
					if (null != province) {
						provinces[i] = new PickerData(province.getName(),
								province.getAdcode(),
								PickerData.PickerLevel.FIRST, true);

						List<MapapiDistrictDataParcel.DataBean.CityBean> cityList = province
								.getCity();
						if (cityList != null) {
							int cityCount = cityList.size();
							PickerData[] cityPickers = new PickerData[cityCount];
							for (int j = 0; j < cityCount; j++) {
								MapapiDistrictDataParcel.DataBean.CityBean city = cityList
										.get(j);
								if (null != city) {
									cityPickers[j] = new PickerData(
											city.getName(), city.getAdcode(),
											PickerData.PickerLevel.SECOND, true);

									List<MapapiDistrictDataParcel.DataBean.CityBean.CountyBean> countyList = city
											.getCounty();
									if (countyList != null) {
										int countyCount = countyList.size();
										PickerData[] countyPickers = new PickerData[countyCount];
										for (int k = 0; k < countyCount; k++) {
											MapapiDistrictDataParcel.DataBean.CityBean.CountyBean county = countyList
													.get(k);
											if (null != county) {
												countyPickers[k] = new PickerData(
														county.getName(),
														county.getAdcode(),
														PickerData.PickerLevel.THIRD,
														true);
											}
										}
										// Counties are keyed by city name, matching how the picker
										// looks up the next level.
										counties.put(cityPickers[j].name,
												countyPickers);
									}
								}
							}
							cities.put(provinces[i].name, cityPickers);
						}
					}
				}
			}

			if (dataList != null && dataList.size() > 0) {
				if (pickerPending) {
					showPicker();
				}
			}
		} else if (data instanceof AccessCheckParcel) {
			AccessCheckParcel accessData = (AccessCheckParcel) data;
			// A success code sets addressAccessOk even if rejection entries follow in the result.
			if (accessData.getCode() == BigWaspConstant.AosCode.SUCCESS
					.getCode()) {
				addressAccessOk = true;
				LinkedTreeMap<String, AccessCheckParcel.DataBean> resultData = accessData
						.getData();
				String type = (String) extra.get("type");
				// Address results come in levels "1", "2" and "3": level 1 blocks with a red alert
				// and returns, level 2 shows a dialog but still passes, level 3 is only recorded;
				// every level's first entry goes into list "0".
				if ("addressCheck".equals(type)) {
					if (resultData != null && resultData.size() > 0) {
						ArrayList<AccessData> accessList = accessDataMap
								.get("0");
						List<AccessCheckParcel.DataBean> rejectData = AccessCheckParcel
								.getCheckResult(resultData, "1");
						if (rejectData != null && rejectData.size() > 0) {
							AccessCheckParcel.DataBean bean = rejectData.get(0);
							String title = bean.getDesc().getDetailReason();
							if (!TextUtils.isEmpty(title)) {
								if (!(null == addressAlert || TextUtils
										.isEmpty(title))) {
									addressAlert.setBackgroundColor(getResources().getColor(R.color.bigwasp_colorRed2));
									addressAlert.setText(title);
								}
								disablePoiButton();
								// Returning early leaves the address unpassed and skips the
								// enabling steps below.
								checkPassed[0] = false;
							}
							if (null != accessList) {
								// The last argument is 1 for address results and 2 for position
								// results, matching the numbers given to clearAccessData for the
								// same lists.
								AccessData accessData2 = AppConfig.toAccessData(bean, "", 1);
								if (null != accessData2) {
									accessList.add(accessData2);
								}
							}
							return;
						} else {
							rejectData = AccessCheckParcel.getCheckResult(
									resultData, "2");
							if (rejectData != null && rejectData.size() > 0) {
								final AccessCheckParcel.DataBean bean = rejectData.get(0);
								String title = bean.getDesc().getDetailReason();
								if (!TextUtils.isEmpty(title)) {
									// 弹窗
									AppConfig.showAlertDialog(MapActivity.this, title, new AppConfig.Callback() {
										@Override
										public void onConfirm() {
											// Confirming the dialog puts the cursor back in the
											// detail field so the user can correct it.
											addressEdit.requestFocus();
										}
									});
								}
								if (null != accessList) {
									AccessData accessData2 = AppConfig.toAccessData(bean, "", 1);
									if (null != accessData2) {
										accessList.add(accessData2);
									}
								}
							}
						}
						rejectData = AccessCheckParcel.getCheckResult(
								resultData, "3");
						if (rejectData != null && rejectData.size() > 0) {
							AccessCheckParcel.DataBean bean = rejectData.get(0);
							if (null != accessList) {
								AccessData accessData2 = AppConfig.toAccessData(bean, "", 1);
								if (null != accessData2) {
									accessList.add(accessData2);
								}
							}
						}
					}
					// Reached for level 2, level 3 or no rejections: the address passes, the alert
					// bar is cleared and both buttons come on.
					checkPassed[0] = true;
					if (null != addressAlert) {
						addressAlert.setText("");
						addressAlert.setBackgroundColor(getResources().getColor(R.color.bigwasp_colorTitleText));
					}
					enablePoiButton();
					enableEnsureButton();
				} else if ("positionCheck".equals(type)) {
					// call_type tells which action started this check: 0 for a map drag and 1 for
					// the point button.
					int callType = (Integer) extra.get("call_type");
					if (resultData != null && resultData.size() > 0) {
						ArrayList<AccessData> accessList = accessDataMap
								.get("1");
						List<AccessCheckParcel.DataBean> rejectData = AccessCheckParcel
								.getCheckResult(resultData, "1");
						// A level 1 rejection shows its reason in the hint, disables the point
						// button, closes the loading dialog and returns without passing.
						if (rejectData != null && rejectData.size() > 0) {
							AccessCheckParcel.DataBean bean = rejectData.get(0);
							String title = bean.getDesc().getDetailReason();
							if (!TextUtils.isEmpty(title)) {
								showPoiHint(title, false);
								disablePoiButton();
								checkPassed[1] = false;
							}
							LoadingDialogUtils.dismiss();
							if (null != accessList) {
								AccessData accessData2 = AppConfig.toAccessData(bean, "", 2);
								if (null != accessData2) {
									accessList.add(accessData2);
								}
							}
							return;
						} else {
							rejectData = AccessCheckParcel.getCheckResult(
									resultData, "2");
							if (rejectData != null && rejectData.size() > 0) {
								AccessCheckParcel.DataBean bean = rejectData.get(0);
								if (null != accessList) {
									AccessData accessData2 = AppConfig.toAccessData(bean, "", 2);
									if (null != accessData2) {
										accessList.add(accessData2);
									}
								}
							}
						}
						rejectData = AccessCheckParcel.getCheckResult(
								resultData, "3");
						if (rejectData != null && rejectData.size() > 0) {
							AccessCheckParcel.DataBean bean = rejectData.get(0);
							if (null != accessList) {
								AccessData accessData2 = AppConfig.toAccessData(bean, "", 2);
								if (null != accessData2) {
									accessList.add(accessData2);
								}
							}
						}
					}
					// After a drag the point is marked passed and the default hint returns, but
					// the button comes on only if the address also passed.
					if (0 == callType) {
						checkPassed[1] = true;
						showPoiHint(poiHintText, true);
						if (checkPassed[0]) {
							enablePoiButton();
						}
					} else if (1 == callType) {
						// The button path submits as soon as the point passes.
						submitAddress();
					}
				}
			}
			// Closes the loading dialog for any access result reaching here, including codes other
			// than success.
			LoadingDialogUtils.dismiss();
		} else if (data instanceof ReferencePointParcel) {// 引用点接口
			ReferencePointParcel checkParcel = (ReferencePointParcel) data;
			if (null == checkParcel.getData()) {
				return;
			}
			ReferencePointParcel.ReferenceData referData = checkParcel
					.getData();
			if (null == referData.getRefPoints()
					|| referData.getRefPoints().size() <= 0) {
				return;
			}
			List<ReferencePointParcel.ReferenceData.ReferencePointData> referencePoints = referData
					.getRefPoints();
			if (null != webView) {
				// Old markers are removed first, so only the latest query's points stay on the
				// map.
				String showClean = "javascript:removeAllMarker()";
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					webView.loadUrl(showClean);
				} else {
					// 调js函数
					webView.evaluateJavascript(showClean,
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {
									// js函数返回值s
								}
							});
				}
			}
			for (int i = 0; i < referencePoints.size(); i++) {
				ReferencePointParcel.ReferenceData.ReferencePointData referencePoint = referencePoints
						.get(i);
				// Points with a zero coordinate are treated as missing and skipped.
				if (null == referencePoint
						|| 0 == referencePoint.getX()
						|| 0 == referencePoint.getY()) {
					continue;
				}
				String name = referencePoint.getName();
				double lon = referencePoint.getX();
				double lat = referencePoint.getY();
				if (null != webView) {
					String showMark = String
							.format("javascript:showReferencePoint(  '%s', '%f', '%f' )",
									escapeJs(name), lon, lat);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						webView.loadUrl(showMark);
					} else {
						// 调js函数
						webView.evaluateJavascript(showMark,
								new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										// js函数返回值s
									}
								});
					}
				}
			}
		}
	}

	@Override
	public void onFailureNotify(@NonNull ResponseMessage response) {
		// Only "finalCheck" and "positionCheck" failures close the loading dialog, since those are
		// the checks that show it; every failure shows the network toast.
		Map<String, Object> extra = response.getExtra();
		if (null != extra) {
			String type = (String) extra.get("type");
			if ("finalCheck".equals(type) || "positionCheck".equals(type)) {
				LoadingDialogUtils.dismiss();
			}
		}
		Toast.makeText(this, "\u7f51\u7edc\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onAddressPicked(String address, String code) {
		if (!(TextUtils.isEmpty(address) || null == addressText)) {
			addressText.setText(address);
			addressFromPicker = true;
			checkPassed[0] = false;
			checkPassed[1] = false;
			disablePoiButton();
			TypeMonitor.INSTANCE.setBaseFlag();
		}
	}
}
