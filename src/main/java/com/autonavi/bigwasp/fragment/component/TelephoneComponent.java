/*
 * Builds a phone-number form section whose rows are tracked in the shared Subscribe registry
 * rather than in the component itself. initView reads the widget parcel (verify flag, row limit,
 * title, required flag, hint, tips), inflates the layout and wires the add button. loadPoi and
 * loadOrder rebuild rows from a semicolon-separated phone string. The JSON builders and validate
 * all read row input back through Subscribe.INSTANCE, so clearPhones must empty the layout and the
 * registry together. Alert styling is tracked through the alert view's tag, which showAlert and
 * clearAlert switch between ALERT and NON_ALERT.
 */
package com.autonavi.bigwasp.fragment.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.worker.parcel.OrdersParcel;
import com.autonavi.bigwasp.aos.worker.parcel.WidgetParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.BgcSearchPoiParcel;
import com.autonavi.bigwasp.exception.AccessCheckException;
import com.autonavi.bigwasp.fragment.base.BaseComponent2;
import com.autonavi.bigwasp.fragment.data.AccessCheckItem;
import com.autonavi.bigwasp.fragment.data.TypeMonitor;
import com.autonavi.bigwasp.fragment.listener.IUiListener$AlertOccurListener;
import com.autonavi.bigwasp.fragment.listener.UiListeners;
import com.autonavi.bigwasp.interactive.IConfigureBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 联系电话
 * </pre>
 */
public final class TelephoneComponent extends BaseComponent2 implements UiListeners.PoiLoadListener, UiListeners.AlertListener {

    /**
     * 电话验证开关
     */
    boolean verifyEnabled = true;
    /**
     * 子项最多个数
     */
    int maxTelCount = 3;
    /**
     * 标题视图
     */
    private TextView titleView = null;
    /**
     * Shows the parcel tips, and is hidden when the tips are empty.
     */
    private TextView tipView = null;
    /**
     * 子项容器
     */
    LinearLayout appendLayout = null;
    /**
     * 添加控制
     */
    private ImageButton addButton = null;
    /**
     * 警告
     */
    private TextView alertView = null;
    /**
     * poi电话
     */
    private String telephone = null;
    Context context;
    /**
     * Set only in initView, when the parcel's required value is exactly "1"; validate then demands
     * at least one row with non-blank input.
     */
    private boolean required;

    /**
     * Widget configuration read by initView for the verify flag, row limit, texts and required
     * flag.
     */
    private WidgetParcel parcel;

    public TelephoneComponent(Context context, WidgetParcel parcel) {
        super(context, parcel);
        this.context = context;
        this.parcel = parcel;
    }

    @Override
    protected final void initView() {
        try {
            // Verification is on only for the exact string "1"; null or any other value turns it
            // off. It affects only rows added by the button, since loaded rows always pass false.
            verifyEnabled = "1".equals(parcel.getVerify());
            // A tels value that is missing or not a number keeps the default count, and the rest
            // of the view setup still runs.
            try {
                maxTelCount = Integer.parseInt(parcel.getTels());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The findViewById lookups below depend on this layout being inflated into this
            // component first.
            inflate(context, R.layout.bigwasp_component_telephone, this);
            titleView = (TextView) findViewById(R.id.tv_telephoneTitle);
            appendLayout = (LinearLayout) findViewById(R.id.ll_telephoneAppendLayout);
            addButton = (ImageButton) findViewById(R.id.ib_telephoneAdd);
            alertView = (TextView) findViewById(R.id.tv_telephoneAlert);
            tipView = (TextView) findViewById(R.id.tvTip);
            String tile = parcel.getTitle();
            if (!TextUtils.isEmpty(tile)) {
                // The required suffix is added only when the title is non-empty; an empty title
                // keeps the layout's own text.
                if ("1".equals(parcel.getRequired())) {
                    titleView.setText(tile + "（必填）");
                } else {
                    titleView.setText(tile);
                }
            }
            // Same test as the title suffix, but stored so validate can enforce it later.
            String tsRequired = parcel.getRequired();
            if (!TextUtils.isEmpty(tsRequired) && tsRequired.equals("1")) {
                required = true;
            }
            TextView nameView = (TextView) findViewById(R.id.tv_telephoneName);
            String name = parcel.getHint();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            String tips = parcel.getTips();
            if (!TextUtils.isEmpty(tips)) {
                tipView.setVisibility(VISIBLE);
                tipView.setText(tips);
            } else {
                tipView.setVisibility(GONE);
            }
            // Each click first clears any alert. It then adds one editable row in the configured
            // verify mode while the registry holds fewer than maxTelCount rows, or shows a toast
            // naming the limit.
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(final View v) {
                    clearAlert();
                    // Only children tagged with an ITelephoneChildProxy are inspected; if any of
                    // them reports isValid, the click ends here and no row is added.
                    if (appendLayout != null && appendLayout.getChildCount() > 0) {
                        final int childCount = appendLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = appendLayout.getChildAt(i);
                            if (childAt != null && childAt.getTag() != null && childAt.getTag() instanceof ITelephoneChildProxy) {
                                final ITelephoneChildProxy proxy = (ITelephoneChildProxy) childAt.getTag();
                                if (proxy == null || proxy.isValid()) {
                                    return;
                                }
                            }
                        }
                    }

                    // The limit is checked against the shared registry count, not against the
                    // layout's child count.
                    if (Subscribe.INSTANCE.count() < maxTelCount) {
                        TypeMonitor.INSTANCE.setBaseFlag();
                        new ITelephoneChildProxy.ChildProxyBuilder(context, appendLayout).setVerifyMode(verifyEnabled).build();

                    } else {
                        Toast.makeText(getContext(), "最多可以添加" + maxTelCount + "个电话", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only logged, so the listener registration below still
            // runs.
            e.printStackTrace();
        }
        UiListeners.register(this);
    }

    @Override
    protected final void resetView() {
        // Resetting empties both the row views and the registry.
        clearPhones();
    }

    @Override
    public final void loadPoi(final BgcSearchPoiParcel.DataBean.PoiInfosBean bean) throws NullPointerException {
        // Registry and layout are cleared before the null check, so a null bean still leaves the
        // section empty.
        Subscribe.INSTANCE.clear();
        clearPhones();
        if (bean==null){
            return;
        }
        telephone = bean.getPoi_phone();
        if (telephone == null) {
            return;
        }
        // Blank segments are skipped; for example "123;;456" splits into "123", "" and "456", and
        // rows are built only for the first and last. Loaded rows get verification off and the
        // segment as their preset number. Once the registry count reaches maxTelCount, each
        // further non-blank segment shows its own toast.
        final String[] split = telephone.split(";");
        for (final String s : split) {
            if (s != null && s.trim().length() > 0) {
                if (Subscribe.INSTANCE.count() < maxTelCount) {
                    new ITelephoneChildProxy.ChildProxyBuilder(context, appendLayout)
                            .setVerifyMode(false).setPresetPhone(s).build();
                } else {
                    Toast.makeText(getContext(), "最多可以添加" + maxTelCount + "个电话", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void loadOrder(OrdersParcel parcel) {
        Subscribe.INSTANCE.clear();
        clearPhones();
        if(parcel==null){
            return;
        }
        // The edited tel from the order's edit description wins; a null or blank value falls back
        // to the store's poi phone. If that is also blank, no rows are built. Both lookups call
        // getStore_info without a null check.
        telephone = parcel.getStore_info().getEdit_des().getTel();
        if (telephone == null || telephone.trim().length() == 0) {
            telephone = parcel.getStore_info().getPoi_phone();
        }
        if (telephone == null || telephone.trim().length() == 0) {
            return;
        }
        // Same splitting, blank skipping and limit toast as in loadPoi.
        final String[] split = telephone.split(";");
        for (final String s : split) {
            if (s != null && s.trim().length() > 0) {
                if (Subscribe.INSTANCE.count() < maxTelCount) {
                    new ITelephoneChildProxy.ChildProxyBuilder(context, appendLayout)
                            .setVerifyMode(false).setPresetPhone(s).build();
                } else {
                    Toast.makeText(getContext(), "最多可以添加" + maxTelCount + "个电话", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Clear phone list.
     */
    private void clearPhones() {
        // The layout holds the row views, while the registry holds the proxies that the limit
        // check, the JSON builders and validate read, so both are cleared here.
        appendLayout.removeAllViews();
        Subscribe.INSTANCE.clear();
    }

    @Override
    protected final JSONObject toCrossCheckJson(final IConfigureBean.CrossCheck crossCheck) throws JSONException {
        // Only DATA produces content; every other cross-check kind returns an empty object.
        final JSONObject json = new JSONObject();
        switch (crossCheck) {
            case DATA:
                // Non-blank inputs are joined as entered, untrimmed, with ";" and the trailing
                // separator is removed. For example, "123", " " and "456" give "123;456". With no
                // non-blank input, f_tel is left out.
                final StringBuilder tel = new StringBuilder();
                for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                    final String input = proxy.getInputText();
                    if (input != null && input.trim().length() != 0) {
                        tel.append(input).append(";");
                    }
                }
                if (tel.length() > 0) {
                    json.put("f_tel", tel.deleteCharAt(tel.length() - 1).toString());
                }

                break;
            default:
                break;
        }
        return json;
    }

    @Override
    protected final JSONObject toReportJson(final IConfigureBean.Report report) throws JSONException, AccessCheckException {
        final JSONObject json = new JSONObject();
        switch (report) {
            case BGC_INFO:
                // Each non-blank input becomes a key with the value 2, so equal numbers collapse
                // into one entry. The object is put even when it is empty.
                final JSONObject phoneResult = new JSONObject();
                for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                    final String input = proxy.getInputText();
                    if (input == null || input.trim().length() == 0) {
                        continue;
                    }
                    phoneResult.put(input, 2);
                }
                json.put("phone_verify_result", phoneResult);

                break;
            case EDIT_DES:
                // Same joining as in toCrossCheckJson, but under the key "tel".
                final StringBuilder tel = new StringBuilder();
                for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                    final String input = proxy.getInputText();
                    if (input != null && input.trim().length() != 0) {
                        tel.append(input).append(";");
                    }
                }
                if (tel.length() > 0) {
                    json.put("tel", tel.deleteCharAt(tel.length() - 1).toString());
                }
                break;
            default:
                break;
        }
        return json;
    }

    @Override
    protected final JSONObject toEditReportJson(final IConfigureBean.Report report) throws JSONException, AccessCheckException {
        final JSONObject json = new JSONObject();
        switch (report) {
            case BGC_INFO:
                // Same per-number map as in toReportJson.
                final JSONObject phoneResult = new JSONObject();
                for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                    final String input = proxy.getInputText();
                    if (input == null || input.trim().length() == 0) {
                        continue;
                    }
                    phoneResult.put(input, 2);
                }
                json.put("phone_verify_result", phoneResult);

                break;
            case EDIT_DES:
                final StringBuilder tel = new StringBuilder();
                for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                    final String input = proxy.getInputText();
                    if (input != null && input.trim().length() != 0) {
                        tel.append(input).append(";");
                    }
                }
                if (tel.length() > 0) {
                    json.put("tel", tel.deleteCharAt(tel.length() - 1).toString());
                }
                break;
            case EDIT_DES_RESULT:
                // From each row's data map, the AccessCheckItem list under key "1" is read, and
                // each non-null item becomes an object with showCode, reason and detailReason.
                // Here "tel" holds an array, unlike the joined string written for EDIT_DES.
                final JSONArray accessTels = new JSONArray();
                for (Map<String, List<AccessCheckItem>> macro : Subscribe.INSTANCE.collectDataMaps()) {
                    if (macro != null) {
                        for (AccessCheckItem ai : macro.get("1")) {
                            if (ai != null) {
                                final JSONObject accessTel = new JSONObject();
                                accessTel.put("showCode", ai.getShowCode());
                                accessTel.put("reason",ai.getReason());
                                accessTel.put("detailReason", ai.getDetailReason());
                                accessTels.put(accessTel);
                            }
                        }
                    }
                }
                json.put("tel", accessTels);
                break;
            default:
                break;
        }
        return json;
    }

    /**
     * <pre>
     *     Subscribe class.
     * </pre>
     */
    public enum Subscribe {
        /**
         * Subscribe Enum.
         */
        INSTANCE;

        /**
         * Constructs a Subscribe.
         */
        Subscribe() {
        }

        /**
         * 订阅者
         */
        private List<ITelephoneChildProxy> subscribers = new ArrayList<ITelephoneChildProxy>();

        /**
         * Appends without a duplicate check, so the same proxy added twice counts twice toward the
         * limit.
         */
        public final void subscribe(final ITelephoneChildProxy proxy) {
            subscribers.add(proxy);
        }

        public final void unsubscribe(final ITelephoneChildProxy proxy) {
            // Removes the first matching entry only.
            subscribers.remove(proxy);
        }

        public final List<Map<String,List<AccessCheckItem>>> collectDataMaps() {
            // One map per non-null proxy, in registry order.
            final List<Map<String,List<AccessCheckItem>>> macro = new ArrayList<Map<String,List<AccessCheckItem>>>();
            for (final ITelephoneChildProxy proxy : subscribers) {
                if (proxy != null) {
                    macro.add(proxy.getDataBeans());
                }
            }
            return macro;
        }

        public final int count() {
            return subscribers.size();
        }

        public final void clear() {
            // Replaces the list rather than emptying it, so a list obtained earlier from
            // getSubscribers keeps its old entries.
            subscribers = new ArrayList<ITelephoneChildProxy>();
        }

        /**
         * Accessor for the subscribers field.
         *
         * @return the subscribers
         */
        public final List<ITelephoneChildProxy> getSubscribers() {
            // Returns the live list itself, so later subscribe and unsubscribe calls show up in it
            // until clear replaces it.
            return subscribers;
        }

    }

    @Override
    public final void showAlert(String msg) {
        // The red background and ALERT tag are applied only from a cleared state, meaning a null
        // or NON_ALERT tag. The message text is replaced on every call.
        if (alertView.getTag()==null||IUiListener$AlertOccurListener.STATUS.NON_ALERT.equals(alertView.getTag())) {
            alertView.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorRed2));
            alertView.setTag(IUiListener$AlertOccurListener.STATUS.ALERT);
        }
        alertView.setText(msg);
    }

    @Override
    public final void clearAlert() {
        // The tag is reset here, so a later alert applies the colour again.
        if (IUiListener$AlertOccurListener.STATUS.ALERT.equals(alertView.getTag())) {
            alertView.setText("");
            alertView.setBackgroundColor(context.getResources().getColor(R.color.bigwasp_colorTitleText));
            alertView.setTag(IUiListener$AlertOccurListener.STATUS.NON_ALERT);
        }
    }

    /**
     * Finding a non-blank row clears any alert before returning true.
     */
    private boolean hasPhones() {
        for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
            final String input = proxy.getInputText();
            if (input != null && input.trim().length()>0) {
                clearAlert();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean validate() {
        // A required section fails with an alert when no row has non-blank input.
        if (required) {
            if (!hasPhones()) {
                showAlert("为必填项，请填写后提交");
                return false;
            }
        }
        // hasPhones runs again here, which also clears the alert whenever rows with input exist.
        if (hasPhones()) {
            boolean verified = true;
            // A row passes only if its input is non-blank and its proxy reports isValid false. Any
            // empty row, or any row reporting isValid true, sets verified to false. For example,
            // rows "123" (isValid false) and "" fail because of the empty one.
            for (final ITelephoneChildProxy proxy : Subscribe.INSTANCE.getSubscribers()) {
                final String input = proxy.getInputText();
                if (input != null && input.trim().length()>0 && !proxy.isValid()) {
                    continue;
                }
                verified = false;
            }
            if (!verified) {
                showAlert("营业电话未验证");
                return false;
            }
        }


        // Reached by an optional section with no input, or when every row passed.
        clearAlert();
        return true;
    }
}
