/*
 * Drives a phone-number plus SMS-code login screen: the user types a phone number (auto-spaced as
 * 3-4-4), taps to request a code, then submits the code. onCreateView wires both text fields, the
 * login button, the delete icon, the get-code text and an agreement line with three inline links.
 * onClick sends the requests through AosRequestSender, and onReceiveMessage handles the replies.
 * The phone captured at get-code time (requestedPhone) is what gets stored in AppSession after a
 * successful check. CodeCountDownTimer locks the get-code text for 60 seconds after each request,
 * and onDestroyView cancels it.
 */
package com.autonavi.bigwasp.fragment.business.auth.sms;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.event.EventLogger;
import com.autonavi.bigwasp.aos.worker.parcel.OrdersParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ValidationVerify_codeSmsBindParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ValidationVerify_codeSmsCheckParcel;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.sdk.BWDefaultGuideActivity;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.AppSession;
import com.autonavi.bigwasp.utils.BigWaspConstant;
import com.autonavi.bigwasp.utils.TokenStore;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录
 */
public final class SmsLoginFragment extends Fragment implements OnClickListener, AddressSelectListener {
        
    /**
     * Together with codeFilled, this only drives the login button's enabled or disabled
     * background; onClick never reads either flag, so the button still responds when a field is
     * empty.
     */
    boolean phoneFilled;
    boolean codeFilled;
    EditText phoneEdit;
    EditText verifyEdit;
    private TextView getCodeText;
    ImageView deleteButton;
    RelativeLayout loginLayout;
    private TextView agreementText;
    private RelativeLayout backLayout;
    private CodeCountDownTimer countDownTimer;
    /**
     * Normalized phone from the last get-code tap; the check request does not send a phone, so
     * this is the value saved to AppSession on success.
     */
    private String requestedPhone;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.bigwasp_fragment_login_sms, null);
        phoneEdit = (EditText) baseView.findViewById(R.id.edtPhone);
        verifyEdit = (EditText) baseView.findViewById(R.id.edtVerify);
        loginLayout = (RelativeLayout)baseView.findViewById(R.id.layoutLogin);
        agreementText = (TextView)baseView.findViewById(R.id.tvAgreement);
        getCodeText = (TextView)baseView.findViewById(R.id.tvGetCode);
        deleteButton = (ImageView)baseView.findViewById(R.id.ivDelete);
        backLayout = (RelativeLayout)baseView.findViewById(R.id.backView);
        backLayout.setOnClickListener(this);
        
        // Created once per view; get-code taps restart this same timer, and onDestroyView cancels
        // it.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the programmatic setText calls below, so the flags
                // and button background stay in step with the field.
                phoneFilled = !TextUtils.isEmpty(s);
                deleteButton.setVisibility(phoneFilled?View.VISIBLE:View.GONE);
                if (phoneFilled && codeFilled) {
                    loginLayout.setBackgroundResource(R.drawable.bigwasp_button_enable_blue_shape);
                } else {
                    loginLayout.setBackgroundResource(R.drawable.bigwasp_button_disable_blue_shape);
                }
                String str="";
                // index is the length after the edit; count is how many characters were just
                // inserted (0 for a deletion).
                int index = s.toString().length();
                // 按 3-4-4 格式插入或删除空格
                if (count==0) {
                  // Deleting the digit after a separator leaves a trailing space, e.g. "138 1"
                  // becomes "138 " (length 4) and is cut to "138"; at length 9 "138 1234 " becomes
                  // "138 1234".
                  if (index==4) {
                      phoneEdit.setText(s.subSequence(0, 3));
                  }
                  if (index==9) {
                      phoneEdit.setText(s.subSequence(0, 8));
                  }
                }
                if (count==1) {
                  // Typing a fourth character, e.g. "1381", gives "138 1"; typing a ninth, e.g.
                  // "138 12345", gives "138 1234 5". The setText call re-enters this watcher with
                  // count 5 or 10, so neither branch fires again.
                  if (index==4) {
                      str = s.subSequence(0, 3).toString()+" "+s.subSequence(3, index).toString();
                      phoneEdit.setText(str);
                  }
                  if (index==9) {
                      str = s.subSequence(0, 8).toString()+" "+s.subSequence(8, index).toString();
                      phoneEdit.setText(str);
                  }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText puts the cursor back at the start, so after every change it is moved to
                // the end to keep typing appending.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            }
        });
        verifyEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeFilled = !TextUtils.isEmpty(s);
                if (phoneFilled && codeFilled) {
                    loginLayout.setBackgroundResource(R.drawable.bigwasp_button_enable_blue_shape);
                } else {
                    loginLayout.setBackgroundResource(R.drawable.bigwasp_button_disable_blue_shape);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                verifyEdit.setSelection(verifyEdit.getText().toString().length());    
            }
        });
        loginLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        
        // The three links cover fixed character ranges 8–16, 17–26 and 27–39 of the
        // bigwasp_agreement string, so the ranges must be updated if that string's wording or
        // translation changes. Each range gets a URL, a blue color and an underline-suppressing
        // span.
        SpannableString spannableString = new SpannableString(getString(R.string.bigwasp_agreement));
        spannableString.setSpan(new URLSpan("http://static.example/h5/h5/publish/241/index.html"), 8, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 8, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("http://static.example/h5/h5/publish/238/index.html"), 17, 26,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 17, 26,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 17, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("https://static.example/h5/h5/publish/801/index.html"), 27, 39,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 27, 39,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 27, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);  
        
        // LinkMovementMethod makes the URLSpans tappable; the transparent highlight stops the
        // tapped range from being tinted.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        return baseView;
    }

    @Override
    public void onClick(View v) {
        if (v == loginLayout) {
            // Validation runs on the normalized number, so spaces and a "+86" prefix don't cause
            // rejection, but only the verify code is put in the request.
            String phoneStd = normalizePhone(phoneEdit.getText().toString());
            if (!AppConfig.isValidPhone(phoneStd)) {
                showToast(getString(R.string.bigwasp_invalid_phone_number));
                return;
            }
            if (!b_2.a(getActivity())) {
                showToast(getString(R.string.bigwasp_error_network));
                return;
            }
            JSONObject object = new JSONObject();   
            try {
                object.put("channel", "collection_sdk");
                object.put("tid", BWHelper.getInstance().getTid());
                // sourcepage 105 and channel "collection_sdk" are sent identically in both the
                // check and the get-code requests.
                object.put("sourcepage", 105);
                //具体参数
                object.put("verify_code", verifyEdit.getText().toString());
                object.put("ext_account_type", BWHelper.getInstance().getInitApp().cpName());
                object.put("ext_account_id", BWHelper.getInstance().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives in onReceiveMessage as a ValidationVerify_codeSmsCheckParcel.
            AosRequestSender.checkVerifyCode(SmsLoginFragment.this, null, object);
            return;
        }
        if (v == deleteButton) {
            phoneEdit.setText("");
            return;
        }
        if (v == getCodeText) {
            // The event is logged before any checks, so it is recorded even when the phone field
            // is empty and nothing else happens.
            EventLogger.log("P00004", "S001", 10, null);
            String phoneString = phoneEdit.getText().toString();
            // An empty field skips the request silently, with no toast and no countdown.
            if (!TextUtils.isEmpty(phoneString)) {
                String phoneStd = normalizePhone(phoneString);
                if (!AppConfig.isValidPhone(phoneStd)) {
                    showToast(getString(R.string.bigwasp_invalid_phone_number));
                    return;
                }
                if (!b_2.a(getActivity())) {
                    showToast(getString(R.string.bigwasp_error_network));
                    return;
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("channel", "collection_sdk");
                    object.put("tid", BWHelper.getInstance().getTid());
                    object.put("sourcepage", 105);
                    //具体参数
                    object.put("phone", phoneStd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AosRequestSender.requestVerifyCode(SmsLoginFragment.this, null, object);
                // The timer starts and focus moves right after sending, without waiting for the
                // reply; a failed request still locks the get-code text for 60 seconds.
                requestedPhone = phoneStd;
                countDownTimer.start();
                phoneEdit.clearFocus();
                verifyEdit.requestFocus();
            }
            return;
        }
        if (v == backLayout) {
            getActivity().finish();
            return;
        }
    }

    private void showToast(String content) {
        // The toast shows a custom centered layout instead of the default view, with the message
        // set on its tvContent text.
        Toast toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        @SuppressLint("InflateParams") View contextView = View.inflate(getActivity(), R.layout.bigwasp_view_toast, null);
        TextView contentText = (TextView) contextView.findViewById(R.id.tvContent);
        contentText.setText(content);
        toast.setView(contextView);
        toast.show();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops ticks that would otherwise keep arriving after the view is gone;
        // onTick and onFinish also guard against a detached fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 归一化电话号码
    private static String normalizePhone(String p) {
        // Null or empty input returns "" instead of running the regex.
        if (TextUtils.isEmpty(p)) {
            return "";
        }
        // Removes every "+86" and every non-digit, e.g. "+86 138 1234 5678" becomes "13812345678".
        return Pattern.compile("(\\+86)|[^0-9]").matcher(p).replaceAll("");
    }
    
    /**
     * Clears the underline flag when drawing, so the agreement links show only as colored text.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }

	@Override
	public void onReceiveMessage(@NonNull ResponseMessage message) {
		Serializable parcel = message.getParcel();
		// A non-success code shows the generic network-error toast; success shows a confirmation
		// and moves focus to the code field.
		if (parcel instanceof ValidationVerify_codeSmsBindParcel) {
            ValidationVerify_codeSmsBindParcel paomaParcel = (ValidationVerify_codeSmsBindParcel) parcel;
            if (paomaParcel.getCode() != BigWaspConstant.AosCode.SUCCESS.getCode()) {
                showToast(getString(R.string.bigwasp_error_network));
                return;
            }
            showToast(getString(R.string.bigwasp_verify_query_success));
            phoneEdit.clearFocus();
            verifyEdit.requestFocus();
        } else if (parcel instanceof ValidationVerify_codeSmsCheckParcel) {
            ValidationVerify_codeSmsCheckParcel paomaParcel = (ValidationVerify_codeSmsCheckParcel) parcel;
            // No access token means the check did not log in: a verify_result of 1 is reported as
            // a wrong code, and any other value as a network error, with a "fail" event logged.
            if (paomaParcel.getAccess_token() == null) {
                if (paomaParcel.getVerify_result() == 1) {
                    showToast(getResources().getString(R.string.bigwasp_wrong_verify_code));
                }else {
                    showToast(getResources().getString(R.string.bigwasp_error_network));
                    JSONObject object = new JSONObject();
                    try {
                        object.put("result", "fail");
                        EventLogger.log("P00011", "S002", 11, object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", "success");
                    EventLogger.log("P00011", "S002", 11, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The token store is cleared before the new token is saved, so no earlier token is
                // left behind.
                TokenStore.clear();
                TokenStore.save(paomaParcel.getAccess_token());
                AppSession.getInstance().setPhone(requestedPhone);
                Intent itSure = new Intent();
                // Uses the guide activity from the app's init config, or BWDefaultGuideActivity
                // when that is null, and passes an empty OrdersParcel under the "_P_" key before
                // closing this screen.
                Class guideClazz = BWHelper.getInstance().getInitApp().guideClazz()==null?BWDefaultGuideActivity.class:BWHelper.getInstance().getInitApp().guideClazz();
                itSure.setClass(getActivity(), guideClazz);
                itSure.putExtra("_P_", new OrdersParcel());
                getActivity().startActivity(itSure);
                getActivity().finish();
            }
        }
	}

	@Override
	public void onFailureNotify(@NonNull ResponseMessage message) {
	}
	
	final class CodeCountDownTimer extends CountDownTimer {
        private Fragment mTargetFragment;

        public CodeCountDownTimer(long millisInFutrue,
                                  long countDownInterval) {
            super(60 * 1000, 1000);

            mTargetFragment = SmsLoginFragment.this;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks can fire after the fragment is detached or its activity is finishing, and the
            // getResources call below needs an attached fragment, so the UI is touched only while
            // both are alive.
            if (mTargetFragment.isAdded() && mTargetFragment.getActivity() != null &&
                    !mTargetFragment.getActivity().isFinishing())  {
                // Each tick keeps the get-code text unclickable and hides the delete icon, so the
                // requested number can't be cleared from the icon during the countdown.
                getCodeText.setClickable(false);
                deleteButton.setVisibility(View.GONE);
                // Integer division drops the remainder, e.g. 59500 ms shows as 59.
                getCodeText.setText(( millisUntilFinished / 1000) + "s后重新获取" );
                getCodeText.setTextColor(getResources().getColor(R.color.bigwasp_colorGray_54));
            }
        }

        @Override
        public void onFinish() {
            if (mTargetFragment.isAdded() && mTargetFragment.getActivity() != null &&
                    !mTargetFragment.getActivity().isFinishing())  {
                getCodeText.setText("重新获取验证码");
                // Clickability and the blue color come back only here; the delete icon stays
                // hidden until the phone text changes again.
                getCodeText.setClickable(true);
                getCodeText.setTextColor(getResources().getColor(R.color.bigwasp_colorBlue1));
            }
        }
    }
}
