/*
 * A quantity picker with plus and minus buttons around a text field. It does not change its own
 * number: each button tap or typed entry is reported to OnNumChangedListener with an op code, and
 * the caller pushes the result back through updateNum or show. Button taps also feed a
 * time-buffered stream. When enough taps land in one window, the stream shows a tip once per
 * process and sends a tracking hit. A static flag, cached from shared preferences, records whether
 * the user ever typed a number; once it is set, fast-tap detection is skipped or stopped.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.alibaba.wireless.lst.turbox.R;
import com.taobao.orange.OrangeConfig;

import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.util3.AppContext;
import app.ui.helper.DensityUtil2;
import app.ui.helper.ToastHelper;
import app.util2.CollectionUtils;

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
    public View rootView;

    public TextView adderIv;
    public TextView decreaserIv;
    public EditText numEditText;

    public OnNumChangedListener numChangedListener = null;
    /**
     * Last value pushed in through updateNum. When the field loses focus, the typed value is
     * compared with this to decide whether to report op 2.
     */
    public int num;

    /**
     * Holds bufferSubscription so that onDetachedFromWindow can cancel it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Emitter captured when the fast-tap chain is subscribed. Button handlers push into it, and it
     * is set to null after the tip so later taps push nothing.
     */
    public Subscriber clickSubscriber;
    public Subscription bufferSubscription;
    /**
     * Static, so it is read once when the class loads and shared by every picker.
     */
    public static FatigueDegreeEntity fatigueConfig;
    public boolean hasFocus = false;

    public String fastClickTip = getResources().getString(R.string.cargo_direct_input_num);
    /**
     * Static, so after any picker shows the fast-tap tip, no other picker in the process shows it
     * again.
     */
    public static boolean fastClicked = false;
    public boolean notEditable = false;
    /**
     * Volatile because it is written on an io thread by loadUserInput and saveUserInput, and read
     * on the main thread.
     */
    public static volatile boolean hasUserInput = false;

    public Toast toast;

    public SkuNumPicker(Context context) {
        super(context);
        create();
    }

    static {
        // If Orange returns no value, the default JSON gives a 2-second window, 3 taps and an
        // empty tip. Any exception falls back to the entity's field defaults.
        try {
            loadUserInput();
            String cfg = OrangeConfig.getInstance().getConfig("lst_text_config", "Sku_click_increase_decrease", "{\"time\":2,\"clickNum\":3,\"tip\":\"\"}");
            fatigueConfig = JSON.parseObject(cfg, FatigueDegreeEntity.class);
        } catch (Exception e) {
            fatigueConfig = new FatigueDegreeEntity();
        }
    }

    public static void loadUserInput() {
        // The read runs on an io thread, so pickers built before it finishes still see false and
        // start fast-tap observation.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                SharedPreferences share = AppContext.getApplication().getSharedPreferences("UserInput", Context.MODE_PRIVATE);

                // If preferences are null, nothing is emitted and the flag stays false.
                if (null != share) {
                    subscriber.onNext(share.getString("input", "false"));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber<String>() {
            @Override
            public void onNext(String aString) {
                hasUserInput = TextUtils.equals(aString, "true");
            }
        });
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
     * Empty text gives 0. Text that does not parse, such as "12a" or "99999999999" (too large for
     * an int), shows a tip and also gives 0.
     */
    private int getCurrentNum() {
        int res = 0;
        String numText = numEditText.getText().toString();
        if (!numText.isEmpty()) {
            try {
                res = Integer.parseInt(numText);
            } catch (Exception e) {
                showTip("请输入数字");
            }
        }
        return res;
    }

    /**
     * Example with time 2 and clickNum 3: taps are grouped into 2-second lists, and a list with 3
     * or more entries passes. The filter re-checks both static flags, because another picker may
     * have shown the tip, or the user may have typed, after this chain began.
     */
    public final void observeFastClick() {
        if (hasUserInput) {
            return;
        }

        bufferSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                clickSubscriber = subscriber;
            }
        }).buffer(fatigueConfig.time, TimeUnit.SECONDS).onBackpressureDrop().filter(new Func1<List<Object>, Boolean>() {
            @Override
            public Boolean call(List<Object> objects) {
                return !fastClicked && !hasUserInput && CollectionUtils.sizeOf(objects) >= fatigueConfig.clickNum;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<List<Object>>() {
            @Override
            public void onNext(List<Object> objects) {
                // Set first so that any other picker's filter rejects its windows from now on.
                fastClicked = true;
                int currentSize = objects.size();
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SkuNumPicker");
                hitBuilder.putProperty("fastclickNum", String.valueOf(currentSize));
                hitBuilder.send2();
                String displayTip = TextUtils.isEmpty(fatigueConfig.tip) ? fastClickTip : fatigueConfig.tip;
                ToastHelper.makeLongToast(getContext(), displayTip);
                // One tip per picker at most; the chain is cancelled right after it.
                bufferSubscription.unsubscribe();
                clickSubscriber = null;
            }
        });
        subscriptions.add(bufferSubscription);
    }

    public final void bindListeners() {
        numEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reacts only to a change from focused to unfocused. The listener parameter
                // shadows the field, so the field holds the previous state. Op 2 is sent only when
                // the typed value differs from num.
                if (SkuNumPicker.this.hasFocus && !hasFocus) {
                    try {
                        int num = getCurrentNum();
                        if (num != SkuNumPicker.this.num) {
                            if (numChangedListener != null) {
                                numChangedListener.onNumChanged(num, 2);
                            }
                        }
                        // The first typed entry sends a tracking hit and persists the flag. The
                        // flag itself becomes true later, on the io thread.
                        if (!hasUserInput) {
                            String s = "Input" + hasUserInput;
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("SkuNumPicker");
                            hitBuilder.putProperty("userInput", "input");
                            hitBuilder.send2();
                            saveUserInput();
                        }
                        // Once the user has typed, this picker stops counting taps.
                        if (null != bufferSubscription) {
                            bufferSubscription.unsubscribe();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stores the state for the next transition.
                SkuNumPicker.this.hasFocus = hasFocus;
            }
        });

        adderIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus first runs the focus listener. A pending typed value is then
                // reported as op 2 before this tap reports op 1.
                numEditText.clearFocus();
                adderIv.requestFocus();

                // Passes the current text value, not num plus one; the listener works out the new
                // quantity.
                int num = getCurrentNum();
                if (numChangedListener != null) {
                    numChangedListener.onNumChanged(num, 1);
                }

                if (clickSubscriber != null) {
                    clickSubscriber.onNext("click");
                }
            }
        });

        decreaserIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the adder: flush a typed value, then report op -1.
                numEditText.clearFocus();
                decreaserIv.requestFocus();

                int num = getCurrentNum();
                if (numChangedListener != null) {
                    numChangedListener.onNumChanged(num, -1);
                }

                if (clickSubscriber != null) {
                    clickSubscriber.onNext("click");
                }
            }
        });

        // Runs last, after both buttons are wired, so their taps reach clickSubscriber once it is
        // set.
        observeFastClick();
    }

    /**
     * Commits on an io thread and sets the static flag only after the commit.
     */
    public final void saveUserInput() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                SharedPreferences share = getContext().getSharedPreferences("UserInput", Context.MODE_PRIVATE);
                share.edit().putString("input", "true").commit();
                hasUserInput = true;
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new DefaultErrorSubscriber<>());
    }


    /**
     * Called by every constructor. It inflates the layout into this view and finds the three
     * children.
     */
    public void create() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.c_sku_num_selector_lo, this);
        this.adderIv = (TextView) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_adder);
        this.decreaserIv = (TextView) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser);
        this.numEditText = (EditText) rootView.findViewById(R.id.p_sku_dialog_sku_tab_item_num);


        // Outer border: 2dp rounded corners, 1px light-gray stroke and a transparent fill.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtil2.dp2px(getContext(), 2));
        gd.setColor(rootView.getResources().getColor(R.color.transparent));
        gd.setStroke(1, 0xffd3d3d3);
        rootView.setBackgroundDrawable(gd);

        GradientDrawable editGd = new GradientDrawable();
        editGd.setColor(rootView.getResources().getColor(R.color.transparent));
        editGd.setStroke(1, 0xffd3d3d3);
        numEditText.setBackgroundDrawable(editGd);
        numEditText.setTextColor(Color.BLACK);

        bindListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The composite is not recreated, so fast-tap detection does not resume if the view is
        // attached again.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not editable, every touch is intercepted, so the buttons and field receive none.
        return notEditable || super.onInterceptTouchEvent(ev);
    }

    public void setAdderStatus(boolean enable) {
        // Light gray marks disabled; dark gray marks enabled. Only the text color changes, and
        // taps still work.
        int color = 0xffe5e5e5;
        if (enable) {
            color = 0xff666666;
        }
        adderIv.setTextColor(color);
    }

    public void setDecreaserStatus(boolean enable) {
        int color = 0xffe5e5e5;
        if (enable) {
            color = 0xff666666;
        }
        decreaserIv.setTextColor(color);
    }

    public void setEditable(boolean editable) {
        this.notEditable = !editable;
    }

    public void setFastClickTip(String fastClickTip) {
        this.fastClickTip = fastClickTip;
    }

    public void updateNum(int num) {
        this.num = num;
        // A fixed locale keeps the digits ASCII, so getCurrentNum can parse them back.
        numEditText.setText(String.format(Locale.CHINA, "%d", num));
    }

    /**
     * Example: num 5, stock 5, discountLimit 2 enables the decreaser (5 > 2) and disables the
     * adder (5 > 2 and 5 >= 5). If stock does not exceed discountLimit, the adder stays enabled
     * whatever num is.
     */
    public void updateNum(int num, int stock, int discountLimit) {
        updateNum(num);
        setDecreaserStatus(num > discountLimit);
        setAdderStatus(stock > discountLimit && num >= stock ? false : true);
    }

    public void showTip(String s) {
        // A null message, or no inflated root yet, is ignored.
        if (s == null || rootView == null) {
            return;
        }

        // Cancels the previous toast so that rapid tips replace each other instead of queuing.
        if (toast != null) {
            toast.cancel();
        }

        toast = ToastHelper.makeToast(rootView.getContext(), s);
    }

    public void setOnNumChanged(OnNumChangedListener listener) {
        this.numChangedListener = listener;
    }

    /**
     * With userInput true, the value only goes to the listener as op 0 and the display is left
     * unchanged. Otherwise the display and button colors are updated directly. In both cases focus
     * is cleared, which may also report a pending typed value as op 2.
     */
    public void show(int num, int stock, int discountLimit, boolean userInput) {
        if (userInput) {
            if (this.numChangedListener != null) {
                this.numChangedListener.onNumChanged(num, 0);
            }
        } else {
            updateNum(num, stock, discountLimit);
        }
        this.numEditText.clearFocus();
    }

    public interface OnNumChangedListener {
        /**
         * @param op  0 为初始化, 1 + , -1 -, 2 手动输入
         */
        void onNumChanged(int num, int op);
    }

    /**
     * Fast-tap thresholds: time is the window length in seconds and clickNum is the minimum number
     * of taps per window. An empty or null tip falls back to fastClickTip.
     */
    public static class FatigueDegreeEntity implements IMTOPDataObject {
        //      疲劳度时间和疲劳度点击次数
        public int time = 2;
        public int clickNum = 3;
        public String tip;
    }
}
