/*
 * Quantity stepper inflated from a layout with a minus button, an editable number field and a plus
 * button. show() wires the listeners. Button taps and focus loss on the field do not change the
 * number themselves: they report the parsed field value with an action code to
 * OnNumChangedListener, and updateNum shows whatever value is set. Taps are also pushed into an Rx
 * time buffer, which shows a one-time toast when enough taps land in one window. Static flags
 * shared by all instances record whether that tip was shown in this process and whether the user
 * has ever typed a value; UserInputStore persists the second flag in SharedPreferences.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import app.rx.DefaultErrorSubscriber;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.util2.CollectionUtils;
import app.tracking2.PageTracker;
import app.feedback.ToastUtils2;
import app.log.Logger2;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SkuNumPicker extends LinearLayout {

    public int num;
    public TextView adderIv;
    public TextView decreaserIv;
    public EditText numEditText;
    public boolean hasFocus;
    /**
     * Cleared in onDetachedFromWindow, which stops the buffer timers this view started.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * When true, onInterceptTouchEvent swallows every touch, so the buttons and the field receive
     * none.
     */
    public boolean editLocked = false;
    public Toast toast;
    /**
     * Default tip text read from app resources. setFastClickTip replaces it, and a non-empty tip
     * from remote config takes priority over it.
     */
    public String fastClickTipText = AppContext.getApplication().getResources().getString(R.string.cargo_direct_input_num);
    //点击监听
    public Subscriber clickSubscriber;
    //检测订阅
    public Subscription bufferSubscription;
    //标示快速点击提示是否弹出
    public static boolean fastClickTipShown = false;
    //标示用户是否具有手动输入行为
    public static volatile boolean hasUserInput = false;
    //config配置
    public static FatigueDegreeEntity fatigueConfig;
    public View rootView;
    public OnNumChangedListener numChangeListener;

    static {
        // Runs once when the class loads. It starts the asynchronous read of the persisted input
        // flag, then reads the tap window in seconds and the tap threshold from remote config,
        // with an inline JSON default. Any failure falls back to the field defaults of
        // FatigueDegreeEntity.
        try {
            UserInputStore.init();
            String config = OrangeConfig.getInstance().getConfig("lst_text_config", "Sku_click_increase_decrease", "{\"time\":2,\"clickNum\":3,\"tip\":\"\"}");
            fatigueConfig = JSON.parseObject(config, FatigueDegreeEntity.class);
        } catch (Exception e) {
            fatigueConfig = new FatigueDegreeEntity();
        }
    }

    /**
     * Empty text gives 0 silently. Non-numeric or out-of-int-range text (for example "12a") shows
     * a toast and also gives 0, so callers cannot tell 0 from a bad entry.
     */
    private int getCurrentNum() {
        String num = numEditText.getText().toString();
        if (!num.isEmpty()) {
            try {
                return Integer.parseInt(num);
            } catch (Exception e) {
                showTip("请输入数字");
            }
        }
        return 0;
    }

    /**
     * Does nothing once the user has typed a value. Otherwise subscribing stores the downstream
     * subscriber in clickSubscriber, so the click handlers can push into it. Pushes are grouped
     * into fixed windows of fatigueConfig.time seconds, and a window passes only if it holds at
     * least clickNum taps and the tip is not yet shown. With defaults, three taps in one 2-second
     * window trigger the toast, while two taps in each of two consecutive windows do not.
     */
    public final void observeFastClicks() {
        if (!hasUserInput) {
            bufferSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> s) {
                    clickSubscriber = s;
                }
            }).buffer(fatigueConfig.time, TimeUnit.SECONDS).onBackpressureDrop().filter(new Func1<List<Object>, Boolean>() {
                @Override
                public Boolean call(List<Object> objects) {
                    return !fastClickTipShown && !hasUserInput && CollectionUtils.sizeOf(objects) >= fatigueConfig.clickNum;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<List<Object>>() {
                @Override
                public void onNext(List<Object> list) {
                    fastClickTipShown = true;

                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SkuNumPicker");
                    hitBuilder.putProperty("fastclickNum", String.valueOf(list.size()));
                    hitBuilder.send2();
                    String tipText = TextUtils.isEmpty(fatigueConfig.tip) ? fastClickTipText : fatigueConfig.tip;
                    ToastUtils2.makeCenterToast(getContext(), tipText);
                    bufferSubscription.unsubscribe();
                    clickSubscriber = null;
                }
            });
            // Added to the composite so that detaching clears it along with its buffer timer.
            subscriptions.add(bufferSubscription);
        }
    }

    public SkuNumPicker(Context context) {
        super(context);
        create();
    }

    public SkuNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public SkuNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    /**
     * Inflates into this view and gives the whole control a 2dp rounded, transparent, outlined
     * background; the number field gets an unrounded outline. Listener wiring happens only in
     * show().
     */
    public void create() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.c_sku_num_selector_lo, this);
        adderIv = (TextView) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_adder);
        decreaserIv = (TextView) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser);
        numEditText = (EditText) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_num);

        GradientDrawable parentDrawable = new GradientDrawable();
        parentDrawable.setCornerRadius(ScreenUtil2.dpToPx(2));
        parentDrawable.setColor(rootView.getResources().getColor(R.color.transparent));
        parentDrawable.setStroke(1, 0xFFD3D3D3);
        rootView.setBackgroundDrawable(parentDrawable);

        GradientDrawable editDrawable = new GradientDrawable();
        editDrawable.setColor(rootView.getResources().getColor(R.color.transparent));
        editDrawable.setStroke(1, 0xFFD3D3D3);
        numEditText.setBackgroundDrawable(editDrawable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Since onTouchEvent is not overridden, the intercepted touches never reach the buttons or
        // the field.
        if (editLocked) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置加号按钮的状态
     *
     * @param enable
     */
    public void setAdderStatus(boolean enable) {
        // Only the text colour changes. The button stays clickable and still reports ACTION_ADD,
        // so range checks belong to the listener.
        int color = enable ? 0xff666666 : 0xffe5e5e5;
        adderIv.setTextColor(color);
    }

    /**
     * 设置减号的状态
     *
     * @param enable
     */
    public void setDecreaserStatus(boolean enable) {
        int color = enable ? 0xff666666 : 0xffe5e5e5;
        decreaserIv.setTextColor(color);
    }

    /**
     * Locking works by touch interception, not by disabling views, so programmatic updateNum calls
     * still apply.
     */
    public void setEditable(boolean editable) {
        this.editLocked = !editable;
    }

    public void setFastClickTip(String tipText) {
        this.fastClickTipText = tipText;
    }

    /**
     * The click handlers and the initNotify path call numChangeListener with no null check, so
     * setOnNumChanged must come first. The method installs the focus and click listeners, then
     * either asks the listener for the initial value with ACTION_DEFAULT or shows num with button
     * colours from max and min. Last, it starts fast-tap observation.
     */
    public void show(final int num, final int max, final int min, boolean initNotify) {
        numEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            // Field value when focus was last gained. It starts as num, so a loss with no prior
            // gain compares against the shown value.
            public int lastNum = num;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The outer hasFocus field holds the previous state, so only real transitions act.
                // Gaining focus takes a snapshot; losing it reports ACTION_DIRINPUT only on a
                // difference. For example, 5 on gain and 8 on loss reports 8, while 5 and 5
                // reports nothing.
                if (!SkuNumPicker.this.hasFocus && hasFocus) {
                    lastNum = getCurrentNum();
                } else if (SkuNumPicker.this.hasFocus && !hasFocus) {
                    try {
                        int currentNum = getCurrentNum();
                        if (currentNum != lastNum) {
                            numChangeListener.onNumChanged(currentNum, OnNumChangedListener.ACTION_DIRINPUT);
                        }

                        // Tracks the event and persists the flag through UserInputStore.
                        // hasUserInput turns true only after the io-thread write, so a second
                        // quick focus loss can track again.
                        if (!hasUserInput) {
                            Logger2.info("TAG_SkuNum", "Input" + hasUserInput);
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SkuNumPicker");
                            hitBuilder.putProperty("userInput", "input");
                            hitBuilder.send2();

                            UserInputStore.markUserInput();
                        }
                        // Every focus loss on the field stops fast-tap observation for this
                        // picker, whether or not the value changed.
                        if (bufferSubscription != null) {
                            bufferSubscription.unsubscribe();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SkuNumPicker.this.hasFocus = hasFocus;
            }
        });

        adderIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field's focus first lets a pending edit go through the focus
                // listener before this tap is reported. The value passed is the current field
                // value, not one more, so the step is left to the listener.
                numEditText.clearFocus();
                adderIv.requestFocus();
                final int currentNum = getCurrentNum();
                numChangeListener.onNumChanged(currentNum, OnNumChangedListener.ACTION_ADD);
                // Null before observation starts and after the tip has fired; in those cases the
                // tap is not counted.
                if (clickSubscriber != null) {
                    clickSubscriber.onNext("click");
                }
            }
        });
        decreaserIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numEditText.clearFocus();
                decreaserIv.requestFocus();
                final int currentNum = getCurrentNum();
                numChangeListener.onNumChanged(currentNum, OnNumChangedListener.ACTION_MINUS);
                if (clickSubscriber != null) {
                    clickSubscriber.onNext("click");
                }
            }
        });
        // With notification, max and min are not used here; without it, the value and button
        // colours are set directly.
        if (initNotify) {
            //default action
            numChangeListener.onNumChanged(num, OnNumChangedListener.ACTION_DEFAULT);
        } else {
            updateNum(num, max, min);
        }

        numEditText.clearFocus();
        // Each call adds a new buffer subscription and points clickSubscriber at it. The earlier
        // one stops receiving taps but stays in subscriptions until detach.
        observeFastClicks();
    }

    /**
     * Cancelling the previous toast makes repeated messages replace each other instead of
     * queueing. Null text or a missing root view shows nothing.
     */
    public void showTip(String str) {
        if (str == null || rootView == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = ToastUtils2.makeToast(rootView.getContext(), str);
    }

    /**
     * 更新设置的面板数量
     *
     * @param num
     */
    public void updateNum(int num) {
        // Setting the text does not call the listener. A fixed locale keeps plain ASCII digits on
        // any device locale, so getCurrentNum can parse them back.
        this.num = num;
        numEditText.setText(String.format(Locale.CHINA, "%d", num));
    }

    /**
     * 设置当前的数字显示，同时传入最大最小值来设置两个按钮的可用状态
     *
     * @param num 设置的数值
     * @param max 最大值
     * @param min 最小值
     */
    public void updateNum(int num, int max, int min) {
        // Minus looks enabled only above min. Plus looks enabled below max, or always when max is
        // not above min. For example, with max 10 and min 1, num 1 dims minus and num 10 dims
        // plus; with max 0 and min 1, plus stays enabled.
        updateNum(num);
        setDecreaserStatus(num > min);
        setAdderStatus(max <= min || num < max);
    }

    /**
     * 响应用户的动作可以是点击加减号动作，可以是用户输入数字动作
     */
    public interface OnNumChangedListener {
        /**
         * For ADD and MINUS the reported number is the field value before the step; for DEFAULT it
         * is the num given to show().
         */
        public static final int ACTION_ADD = 1;
        public static final int ACTION_MINUS = -1;
        public static final int ACTION_DIRINPUT = 2;
        public static final int ACTION_DEFAULT = 0;

        /**
         * 改变回调
         *
         * @param num    数据变换到的数字
         * @param action 动作来源
         */
        public void onNumChanged(int num, int action);
    }

    public void setOnNumChanged(OnNumChangedListener l) {
        this.numChangeListener = l;
    }

    //用户输入存储对象
    public static class UserInputStore {

        public static void init() {
            loadUserInputFlag();
        }

        public static void markUserInput() {
            saveUserInputFlag();
        }

        //从SharedPreferences中加载userInput标志
        public static void loadUserInputFlag() {
            // Reads the stored string on an io thread and sets the static flag only when it equals
            // "true". Until this finishes, hasUserInput stays false, so an early picker may still
            // observe taps.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    SharedPreferences input = AppContext.getApplication().getSharedPreferences("UserInput", Context.MODE_PRIVATE);
                    if (input != null) {
                        subscriber.onNext(input.getString("input", "false"));
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber<String>() {
                @Override
                public void onNext(String inputStr) {
                    hasUserInput = TextUtils.equals(inputStr, "true");
                }
            });
        }

        public static void saveUserInputFlag() {
            // Commits on an io thread and only then sets the static flag, so the flag turns true
            // after the write call returns.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    SharedPreferences input = AppContext.getApplication().getSharedPreferences("UserInput", Context.MODE_PRIVATE);
                    input.edit().putString("input", "true").commit();
                    hasUserInput = true;
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber());
        }
    }

    //config配置对象
    public static class FatigueDegreeEntity implements IMTOPDataObject {

        /**
         * Used when remote config fails. Otherwise fields are filled by name from the config JSON:
         * time is the window in seconds and clickNum the minimum taps per window.
         */
        public int time = 2;
        public int clickNum = 3;
        public String tip;
    }
}
