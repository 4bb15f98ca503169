/*
 * Screen where the user enters a name and an ID card number before face certification starts.
 * onCreate wires both input boxes into one shared null checker that toggles the confirm button,
 * then posts the keyboard to appear after 500 ms. A button press hides the keyboard, validates
 * both fields and, if both pass, starts FaceCertHelper with the entered values. Pressing back
 * finishes the module with result code "1003". Page opens and clicks are each logged with the
 * module's token and verify id.
 */
package com.alipay.module.face.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilecommon.verifyidentity.R;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.ui.APInputBox;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.mobile.verifyidentity.ui.validator.EditTextHasNullChecker;
import com.alipay.module.face.FaceUserInputCertModule;
import com.alipay.module.face.helper.FaceCertHelper;

public class FaceInputUserInfo extends BaseVerifyActivity implements View.OnClickListener {
    public static final String TAG = FaceInputUserInfo.class.getSimpleName();
    /**
     * 用户名输入框
     */
    public APInputBox userNameInput;
    /**
     * 身份证输入框
     */
    public APInputBox userIdInput;
    /**
     * 开始认证按钮
     */
    public Button confirmButton;
    /**
     * 输入框信息验证器<br>
     * 负责为开始认证按钮设置enable状态
     */
    public EditTextHasNullChecker nullChecker = new EditTextHasNullChecker();

    public FaceInputUserInfo() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_input_userinfo);
        userNameInput = (APInputBox) findViewById(R.id.userName);
        userIdInput = (APInputBox) findViewById(R.id.userId);
        confirmButton = (Button) findViewById(R.id.confirmBtn);

        // setKeyListener replaces the edit text's default key listener, so which keys the ID box
        // accepts is decided by InputKeyListener.
        userIdInput.getEtContent().setKeyListener(new InputKeyListener(this));
        confirmButton.setOnClickListener(this);
        // The checker needs both the button to toggle and each view to inspect; each edit text
        // also registers it as a text watcher so every edit triggers a recheck.
        nullChecker.addNeedEnabledButton(confirmButton);
        userNameInput.getEtContent().addTextChangedListener(nullChecker);
        nullChecker.addNeedCheckView(userNameInput.getEtContent());
        userIdInput.getEtContent().addTextChangedListener(nullChecker);
        nullChecker.addNeedCheckView(userIdInput.getEtContent());

		// 延迟500ms再弹出输入框软键盘
        userNameInput.getEtContent().postDelayed(new ShowSoftInputRunnable(this, userNameInput.getEtContent()), 500l);
        // Focus is requested at once, while the keyboard runnable only fires 500 ms later, by
        // which time the name box already holds focus.
        userNameInput.getEtContent().requestFocus();
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.OPENPAGE, "UC-MobileIC-150527-11", "20000666", "rltxxxfw", mModule.getToken(), mModule.getVerifyId(), null, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The module context is told the module finished with DefaultModuleResult "1003" after the
        // default back handling has run.
        mMicroModuleContext.notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(), new DefaultModuleResult("1003"));
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.CLICKED, "UC-MobileIC-150527-12", "20000666", "rltxxxfh", mModule.getToken(), mModule.getVerifyId(), null, null);
    }

    @Override
    public void onClick(View v) {
        // Hiding the keyboard is wrapped so any failure, such as a null input method service, is
        // only logged and validation still proceeds.
        try {
			// 关闭输入法
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Throwable t) {
            VerifyLogCat.w(TAG, "hide InputMethod got EXCEPTION! ", t);
        }
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.CLICKED, "UC-MobileIC-150527-13", "20000666", "rltxxxtj", mModule.getToken(), mModule.getVerifyId(), null, null);

        String uName = userNameInput.getInputedText();
        String uCardId = userIdInput.getInputedText();
        // check user name
        boolean effectName = !TextUtils.isEmpty(uName) && uName.matches("[^0-9]{2,}");
        if (!effectName) {
            toast("请正确填写姓名，且至少为2个字", Toast.LENGTH_SHORT);
            return;
        }
        // 去掉空格后校验18位身份证号
        boolean effectCardId = false;
        if (!TextUtils.isEmpty(uCardId)) {
            // Only spaces are stripped, so "1234 5678 9012 3456 7X" becomes 17 digits plus a final
            // X and matches; tabs or dashes would still fail the pattern.
            String cardId = uCardId.replace(" ", "");
            effectCardId = !TextUtils.isEmpty(cardId) && cardId.matches("^\\d{17}[0-9xX]$");
        }
        if (!effectCardId) {
            toast("仅支持18位身份证号", Toast.LENGTH_SHORT);
            return;
        }
        Bundle openApiParams = new Bundle();
        openApiParams.putString("certName", uName);
        // The value passed on is the raw entry, spaces included; the stripped copy served only the
        // check.
        openApiParams.putString("certNo", uCardId);
        // mModule is cast to FaceUserInputCertModule to read its module data, so this screen must
        // be opened for that module type, or a ClassCastException is thrown here.
        new FaceCertHelper(mModule, mModule.getVerifyId(), mModule.getToken(), ((FaceUserInputCertModule) mModule).getModuleData(), openApiParams).start();
    }
}
