/*
 * Builds one phone-number row inside a contact component: ChildProxyBuilder picks a plain
 * MobileChildProxy or, by default, a VerifyChildProxy, inflates its row into the given container
 * and subscribes it to TelephoneComponent.Subscribe. Both kinds send the typed number through
 * reportTelephone as an access check tagged with a PROPERTY ordinal. Their onReceiveMessage
 * callbacks turn the returned AccessCheckItem lists into an inline red alert (key "1") or a tip
 * dialog (key "2"). The verify row adds a voice-code flow: a clean check starts a 60-second
 * countdown and requests a code, four typed characters trigger a check, and success locks the
 * number. Deleting a row unsubscribes it and removes its view.
 */
package com.autonavi.bigwasp.fragment.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.code.response.ResponseParam;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AccessCheckParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ValidationVerify_codeVoiceBindParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ValidationVerify_codeVoiceCheckParcel;
import com.autonavi.bigwasp.fragment.data.AccessCheckItem;
import com.autonavi.bigwasp.fragment.data.TypeMonitor;
import com.autonavi.bigwasp.fragment.listener.IUiListener;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.AppSession;
import com.autonavi.bigwasp.utils.BigWaspConstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系方式组件子代理对象接口
 *
 */
public abstract class ITelephoneChildProxy implements AddressSelectListener{

    /**
     * Tells the two inputs of a verify row apart; reportTelephone sends the ordinal (MOBILE 0,
     * VERIFY 1), and onReceiveMessage reads it back and acts only when it equals MOBILE's.
     */
    enum PROPERTY{
        MOBILE, VERIFY;

        /**
         * Map key under which the PROPERTY ordinal is put into the request limits by
         * reportTelephone and looked up again in the response extras.
         */
        static final String PROPERTY_TYPE = "_t_";

        public static PROPERTY[] getValues(){
            return PROPERTY.values().clone();
        }
    }

    /**
     * Shared counter starting at 100, so the first proxy gets requestId 101, the next 102, and so
     * on; incrementAndGet keeps ids unique across threads.
     */
    private static final AtomicInteger idSequence = new AtomicInteger(100);
    /**
     * Per-instance token that tags every countdown tick posted on the handler, so a successful
     * voice check can cancel only this row's pending tick.
     */
    final Integer requestId = idSequence.incrementAndGet();

    /**
     * Package-private, so rows come only from ChildProxyBuilder or the nested subclasses.
     */
    ITelephoneChildProxy() {}

    /**
     * 联系方式组件子代理对象构造者
     *
     */
    public static final class ChildProxyBuilder{
        private final Context context;
        private final LinearLayout container;

        /**
         * Defaults to true, so build() yields a VerifyChildProxy unless setVerifyMode(false) is
         * called.
         */
        private boolean verifyMode = true;
        /**
         * Read only by MobileChildProxy; the VerifyChildProxy constructor ignores it.
         */
        private String presetPhone = null;

        public ChildProxyBuilder(Context context, LinearLayout container) {
            this.context = context;
            this.container = container;
        }

        public final ChildProxyBuilder setVerifyMode(boolean verifyMode){
            this.verifyMode = verifyMode;
            return this;
        }

        public final ChildProxyBuilder setPresetPhone(String presetPhone){
            this.presetPhone = presetPhone;
            return this;
        }

        /**
         * The order matters: createView must run before subscribe so the row's view already sits
         * in the container when the component starts dispatching to it. The same builder can be
         * built again to add another row with a new requestId.
         */
        public final ITelephoneChildProxy build(){
            final ITelephoneChildProxy child;
            if (verifyMode) {
                child = new VerifyChildProxy(this);
            }
            else {
                child = new MobileChildProxy(this);
            }
            child.createView();
            TelephoneComponent.Subscribe.INSTANCE.subscribe(child);
            return child;
        }
    }

    /**
     * 仅带手机号输入框联系方式组件子代理对象
     *
     */
    public static final class MobileChildProxy extends ITelephoneChildProxy {
        /**
         * Null until a successful MOBILE access check arrives; then holds the converted result
         * lists keyed "1" and "2".
         */
        private Map<String, List<AccessCheckItem>> dataBeans = null;

        private Context context;
        private LinearLayout container;
        private View childView;
        private TextView alertView;
        private ImageButton deleteButton;
        private EditText inputView;

        /**
         * When non-null, the row is filled with this number and locked, and no listeners are
         * attached, so no access check is ever sent from it.
         */
        private String presetPhone;

        MobileChildProxy(ChildProxyBuilder builder){
            context = builder.context;
            container = builder.container;
            presetPhone = builder.presetPhone;
        }

        @Override
        public final boolean isValid(){
            return inputView.isEnabled();
        }

        @Override
        protected final void createView() {
            childView = LayoutInflater.from(context).inflate(R.layout.bigwasp_component_telephone_child, null, false);
            // Tagging the view with its proxy lets code that only holds the inflated view get back
            // to this object.
            childView.setTag(this);

            alertView = childView.findViewById(R.id.tv_childAlert);

            deleteButton = childView.findViewById(R.id.ib_childDelete);
            // Unsubscribing before removing the view stops further responses from reaching a row
            // that is no longer shown; setBaseFlag is called first on every delete.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypeMonitor.INSTANCE.setBaseFlag();
                    TelephoneComponent.Subscribe.INSTANCE.unsubscribe(MobileChildProxy.this);
                    container.removeView(childView);
                }
            });

            inputView = childView.findViewById(R.id.et_childInput);
            if (presetPhone != null){
                inputView.setText(presetPhone);
                inputView.setEnabled(false);
                inputView.setClickable(false);
            }
            else {
                // Any edit clears a showing alert before the text changes, so a stale warning
                // never sits beside a new number.
                inputView.addTextChangedListener(new EmptyTextWatcher(){
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        clearAlert();
                    }
                });
                // Losing focus is the only trigger for the access check in this row;
                // reportTelephone skips the request when the field is empty.
                inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus){
                            reportTelephone(inputView.getText().toString(), PROPERTY.MOBILE);
                        }
                    }
                });
            }

            container.addView(childView);
        }

        /**
         * Resets only an alert tagged ALERT: background back to the title colour, tag to
         * NON_ALERT, text emptied; a null or NON_ALERT tag leaves the view untouched.
         */
        final void clearAlert(){
            if (null != alertView &&
                    IUiListener.AlertOccurListener.STATUS.ALERT.equals(alertView.getTag())) {
                alertView.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorTitleText));
                alertView.setTag(IUiListener.AlertOccurListener.STATUS.NON_ALERT);
                alertView.setText("");
            }
        }

        @Override
        protected final Map<String, List<AccessCheckItem>> getDataBeans() {
            return dataBeans;
        }

        @Override
        protected final String getInputText(){
            return inputView.getText().toString();
        }

        @Override
        public final void onReceiveMessage(@NonNull ResponseMessage message) {
            final Serializable result = message.getParcel();
            final Map<String, Object> resultExtras = message.getExtras();
            if (result instanceof AccessCheckParcel) {
                final AccessCheckParcel parcel = (AccessCheckParcel) result;
                // A missing or non-Integer extra becomes -1, which never matches an ordinal, so
                // such responses are ignored.
                final Object property = resultExtras.get(PROPERTY.PROPERTY_TYPE);
                int _t_ = (property instanceof Integer)?(Integer) property: -1;
                if (parcel.getCode() == BigWaspConstant.AosCode.SUCCESS.getCode() &&
                        PROPERTY.MOBILE.ordinal() == _t_) {
                    dataBeans = AccessCheckParcel.convertDataBeansToAccessDataBeans(parcel.getData());
                    // Key "1" items are shown inline: the first item's message becomes the alert
                    // text, and the red background and ALERT tag are applied only if the alert was
                    // not already showing.
                    if (dataBeans.get("1").size() > 0) {
                        final String showText = dataBeans.get("1").get(0).getMessage();
                        if (alertView.getTag() == null || alertView.getTag().equals(IUiListener.AlertOccurListener.STATUS.NON_ALERT)) {
                            alertView.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorRed2));
                            alertView.setTag(IUiListener.AlertOccurListener.STATUS.ALERT);
                        }
                        alertView.setText(showText);
                    } else {
                        // With no "1" items, the first "2" item is shown as a tip; closing it puts
                        // focus back in the number field, which will send another check when focus
                        // leaves again.
                        if (dataBeans.get("2").size() > 0) {
                            AppConfig.showTip(context,
                                    dataBeans.get("2").get(0).getMessage(),
                                    new AppConfig.Callback() {
                                        @Override
                                        public void onDismiss() {
                                            inputView.requestFocus();
                                        }
                                    }
                            );
                        }
                    }
                }
            }
        }

        @Override
        public final void onFailureNotify(@NonNull ResponseMessage message){}
    }

    /**
     * 带手机号、验证码输入框联系方式组件子代理对象（默认）
     *
     */
    public static final class VerifyChildProxy extends ITelephoneChildProxy {

        /**
         * Created lazily on the main looper by startCountdown or by a successful voice check, so
         * countdown ticks always run on the UI thread.
         */
        private Handler handler = null;
        private View childView;
        private RelativeLayout verifyLayout;
        private ImageButton deleteButton;
        private TextView alertView;
        private EditText inputView;
        private TextView obtainButton;
        private TextView verifyAlertView;
        private EditText verifyInput;
        private Map<String, List<AccessCheckItem>> dataBeans = null;
        private Context context;
        private LinearLayout container;
        int grayColor;
        int blackColor;

        VerifyChildProxy(ChildProxyBuilder builder){
            context = builder.context;
            container = builder.container;

            grayColor = context.getResources().getColor(R.color.bigwasp_colorGrey);
            blackColor = context.getResources().getColor(R.color.bigwasp_colorBlack);
        }

        @Override
        protected final void createView() {
            childView = LayoutInflater.from(context).inflate(R.layout.bigwasp_component_telephone_child, null, false);
            childView.setTag(this);

            deleteButton = childView.findViewById(R.id.ib_childDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypeMonitor.INSTANCE.setBaseFlag();
                    TelephoneComponent.Subscribe.INSTANCE.unsubscribe(VerifyChildProxy.this);
                    container.removeView(childView);
                }
            });

            verifyLayout = childView.findViewById(R.id.rl_childVerifyLayout);
            // The verify row shows the code input area that the shared layout also holds for
            // mobile-only rows.
            verifyLayout.setVisibility(View.VISIBLE);

            alertView = childView.findViewById(R.id.tv_childAlert);
            inputView = childView.findViewById(R.id.et_childInput);
            inputView.addTextChangedListener(new EmptyTextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    TextView alert = null;
                    // The switch is on the fixed value MOBILE, so this watcher always hides and
                    // clears the number's alert, never the code alert.
                    switch (PROPERTY.MOBILE){
                        case MOBILE:{
                            alert = alertView;
                            alert.setVisibility(View.GONE);
                            break;
                        }
                        case VERIFY:{
                            alert = verifyAlertView;
                            alert.setVisibility(View.GONE);
                            break;
                        }
                    }
                    if (null != alert &&
                            IUiListener.AlertOccurListener.STATUS.ALERT.equals(alert.getTag())) {
                        alert.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorTitleText));
                        alert.setTag(IUiListener.AlertOccurListener.STATUS.NON_ALERT);
                        alert.setText("");
                    }
                }
            });

            verifyAlertView = childView.findViewById(R.id.tv_childVerifyAlert);

            verifyInput = childView.findViewById(R.id.et_childVerifyInput);
            verifyInput.addTextChangedListener(new EmptyTextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    TextView alert = null;
                    // The switch is on the fixed value VERIFY, so this watcher always hides and
                    // clears the code alert.
                    switch (PROPERTY.VERIFY){
                        case MOBILE:{
                            alert = alertView;
                            alert.setVisibility(View.GONE);
                            break;
                        }
                        case VERIFY:{
                            alert = verifyAlertView;
                            alert.setVisibility(View.GONE);
                            break;
                        }
                    }
                    if (null != alert &&
                            IUiListener.AlertOccurListener.STATUS.ALERT.equals(alert.getTag())) {
                        alert.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorTitleText));
                        alert.setTag(IUiListener.AlertOccurListener.STATUS.NON_ALERT);
                        alert.setText("");
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires when the code field holds exactly four characters, e.g. typing "1234"
                    // sends a check with verify_code "1234"; a fifth character does not resend.
                    // The length is tested on the raw text while the sent value is trimmed.
                    if (null != s && 4 == s.toString().length()){

                        JSONObject jsonObject = new JSONObject();
                        if (verifyInput != null && context != null) {
                            // Focus is dropped and the keyboard hidden before the request, so the
                            // user sees the result instead of the keyboard.
                            verifyInput.clearFocus();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(verifyInput.getWindowToken(), 0);
                            }
                        }
                        try {
                            jsonObject.put("channel", "collection_sdk");
                            jsonObject.put("tid", BWHelper.getInstance().getTid());
                            jsonObject.put("sourcepage", 105);
                            jsonObject.put("verify_code", s.toString().trim());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //校验验证码
                        AosRequestSender.sendVoiceCodeCheck(VerifyChildProxy.this, null, jsonObject);

                    }
                }
            });

            obtainButton = childView.findViewById(R.id.tv_childVerifyObtain);
            obtainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the code flow: an empty trimmed number shows the empty-number alert
                    // and sends nothing. Otherwise the old alert is cleared, the button is
                    // disabled until a response arrives, the number goes to the access check, and
                    // the code field is focused and emptied.
                    final String phone = inputView.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        showAlert(PROPERTY.MOBILE, "手机号为空");
                    } else {
                        final TextView alert = alertView;
                        alert.setVisibility(View.GONE);

                        if (null != alert &&
                                IUiListener.AlertOccurListener.STATUS.ALERT.equals(alert.getTag())) {
                            alert.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorTitleText));
                            alert.setTag(IUiListener.AlertOccurListener.STATUS.NON_ALERT);
                            alert.setText("");
                        }

                        if (null != obtainButton) {
                            obtainButton.setClickable(false);
                            obtainButton.setEnabled(false);
                        }
                        reportTelephone(phone, PROPERTY.MOBILE);
                        verifyInput.requestFocus();
                        verifyInput.setText("");
                    }
                }
            });

            container.addView(childView);
        }

        @Override
        protected final boolean isValid(){
            return inputView.isEnabled();
        }

        /**
         * Shows the given message under the chosen input; only a null or NON_ALERT tag switches
         * the background to red and the tag to ALERT, so repeated alerts just replace the text.
         */
        private void showAlert(PROPERTY property, String string){
            TextView alert = null;
            switch (property){
                case MOBILE:{
                    alert = alertView;
                    alert.setVisibility(View.VISIBLE);
                    break;
                }
                case VERIFY:{
                    alert = verifyAlertView;
                    alert.setVisibility(View.VISIBLE);
                    break;
                }
            }
            if (null != alert){
                if (alert.getTag() == null || alert.getTag().equals(IUiListener.AlertOccurListener.STATUS.NON_ALERT)) {
                    alert.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorRed2));
                    alert.setTag(IUiListener.AlertOccurListener.STATUS.ALERT);
                }
                alert.setText(string);
            }
        }

        @Override
        protected final Map<String, List<AccessCheckItem>> getDataBeans() {
            return dataBeans;
        }

        @Override
        protected final String getInputText(){
            return inputView.getText().toString();
        }

        /**
         * Re-enables the obtain button; the response and failure handlers call it first, and
         * startCountdown may disable it again right after.
         */
        private void enableObtain(){
            if (null != obtainButton) {
                obtainButton.setClickable(true);
                obtainButton.setEnabled(true);
            }
        }

        /**
         * Each call disables the button and posts one tick a second later; a tick with seconds
         * above zero shows the remaining time in grey and schedules the next call with seconds
         * minus one. Tracing startCountdown(60): after 1 s the button reads 60, after 2 s 59, and
         * after 61 s the zero tick turns it black, shows the resend text and enables it.
         */
        private void startCountdown(final int seconds){
            if (null == handler){
                handler = new Handler(Looper.getMainLooper());
            }
            // The obtain button stays disabled while the countdown runs.
            if (null != obtainButton) {
                obtainButton.setClickable(false);
                obtainButton.setEnabled(false);
            }
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (null != obtainButton) {
                        if (0 == seconds) {
                            obtainButton.setTextColor(blackColor);
                            obtainButton.setText("重新发送验证码");
                            enableObtain();
                        }
                        else {
                            obtainButton.setTextColor(grayColor);
                            obtainButton.setText(String.format(Locale.getDefault(), "%d秒后重新发送", seconds));
                            startCountdown(seconds - 1);
                        }
                    }
                }
            }, requestId, SystemClock.uptimeMillis() + 1000);
        }

        @Override
        public final void onReceiveMessage(@NonNull ResponseMessage message) {

            final Serializable result = message.getParcel();
            final Map<String, Object> resultExtras = message.getExtras();
            // The catch covers null fields or missing list keys in a response, so a malformed
            // reply only prints a stack trace.
            try {
                if (result instanceof ValidationVerify_codeVoiceBindParcel) {
                    //获取验证码接口
                    final ValidationVerify_codeVoiceBindParcel parcel = (ValidationVerify_codeVoiceBindParcel) result;
                    if (parcel.getCode() == BigWaspConstant.AosCode.SUCCESS.getCode()) {
                        b_2.c("获取验证码成功");
                    }
                } else if (result instanceof ValidationVerify_codeVoiceCheckParcel) {
                    //校验验证码
                    enableObtain();
                    final ValidationVerify_codeVoiceCheckParcel parcel = (ValidationVerify_codeVoiceCheckParcel) result;

                    // A non-success code or a verify_result of 1 both count as a wrong code, shown
                    // under the code field, and the row stays editable.
                    if (parcel.getCode() != BigWaspConstant.AosCode.SUCCESS.getCode() || parcel.getVerify_result() == 1) {
                        showAlert(PROPERTY.VERIFY, "验证码错误，请输入正确的验证码");
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // On success the code area is hidden and the number is locked, so this row no
                    // longer accepts edits or checks.
                    if (verifyLayout.getVisibility() == View.VISIBLE) {
                        verifyLayout.setVisibility(View.GONE);
                        inputView.setEnabled(false);
                        inputView.setClickable(false);
                    }
                    if (null == handler){
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // Cancels the pending countdown tick for this row; the button stays in
                    // whatever state the last tick or enableObtain left it.
                    handler.removeMessages(0, requestId);
                    Toast.makeText(context, "语音验证成功", Toast.LENGTH_LONG).show();
                }
                else if (result instanceof AccessCheckParcel) {
                    final AccessCheckParcel parcel = (AccessCheckParcel) result;
                    final Object property = resultExtras.get(PROPERTY.PROPERTY_TYPE);
                    int _t_ = (property instanceof Integer)?(Integer) property: -1;
                    // Re-enabled here because the obtain click disabled it; both countdown paths
                    // below disable it again.
                    enableObtain();
                    if (parcel.getCode() == BigWaspConstant.AosCode.SUCCESS.getCode() &&
                            PROPERTY.MOBILE.ordinal() == _t_) {
                        dataBeans = AccessCheckParcel.convertDataBeansToAccessDataBeans(parcel.getData());
                        // A "1" item blocks the number: its message is shown inline and no code is
                        // requested.
                        if (dataBeans.get("1").size() > 0) {
                            showAlert(PROPERTY.MOBILE, dataBeans.get("1").get(0).getMessage());
                        }
                        else {
                            if (dataBeans.get("2").size() > 0) {
                                // With a "2" item the tip is shown and the countdown starts only
                                // when it is dismissed; this path sends no code request.
                                AppConfig.showTip(context,
                                        dataBeans.get("2").get(0).getMessage(),
                                        new AppConfig.Callback() {
                                            @Override
                                            public void onDismiss() {
                                                inputView.requestFocus();
                                                startCountdown(60);
                                            }
                                        }
                                );
                            } else {
                                // With neither list holding items, the countdown starts and a
                                // voice code is requested for the current untrimmed number text.
                                startCountdown(60);

                                final String phone = inputView.getText().toString();
                                if (phone != null) {
                                    final JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("channel", "collection_sdk");
                                        jsonObject.put("tid", BWHelper.getInstance().getTid());
                                        jsonObject.put("sourcepage", 105);
                                        jsonObject.put("phone", phone);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //获取验证码接口
                                    AosRequestSender.sendVoiceCodeBind(this, null, jsonObject);
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onFailureNotify(@NonNull ResponseMessage message) {
            // Failures re-enable the button and pick the alert by the parcel class that was
            // requested: a bind failure shows under the number, a check failure under the code,
            // and an access-check failure gets no alert. The network toast shows in every case.
            final ResponseParam responseParam = message.getParam();
            enableObtain();

            if (responseParam.clazz == ValidationVerify_codeVoiceBindParcel.class) {
                showAlert(PROPERTY.MOBILE, "获取验证码失败");
            } else if (responseParam.clazz == ValidationVerify_codeVoiceCheckParcel.class) {
                showAlert(PROPERTY.VERIFY, "语音认证失败");

            }
            Toast.makeText(context, "网络出现问题，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No-op TextWatcher so the anonymous watchers above override only the callbacks they use.
     */
    class EmptyTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            //Do nothing
        }
    }

    /**
     * Sends nothing for null or empty input. Otherwise it posts an access check carrying channel,
     * the number as f_tel inside a JSON data object, and the session's suit_id. The limits map
     * carries the PROPERTY ordinal under PROPERTY_TYPE, and this proxy is passed as the receiver
     * of the reply.
     */
    final void reportTelephone(String input, PROPERTY property){
        if (TextUtils.isEmpty(input)){
            return;
        } else {
            final Map<String, Object> params = new HashMap<>();
            params.put("channel", "collection_sdk");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("f_tel", input);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("data", jsonObject);
            params.put("suit_id", AppSession.getInstance().getSuitInfo().getSuitId());
            final Map<String, Object> limits = new HashMap<>();
            String propertyKey = PROPERTY.PROPERTY_TYPE;
            limits.put(propertyKey, property.ordinal());
            AosRequestSender.sendAccessCheck(this, limits, params);
        }
    }

    /**
     * Inflates the row, wires its listeners and adds it to the container; build() calls it once,
     * before subscribing.
     */
    protected abstract void createView();

    protected abstract boolean isValid();

    /**
     * Null until a successful MOBILE access check response arrives.
     */
    protected abstract Map<String, List<AccessCheckItem>> getDataBeans();

    /**
     * Returns the raw, untrimmed text of the number field.
     */
    protected abstract String getInputText();
}
