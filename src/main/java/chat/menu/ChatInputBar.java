/*
 * Drives a chat screen's input bar, which switches between voice, keyboard, a paged more-functions
 * menu and a collapsed NONE state, and turns typed text and speech results into ChatActionEvents
 * on EventBus2. The constructor binds views from the activity first and then fills the menu and
 * colors from remote config, so the views must exist before the config is applied. For each state,
 * setInputState sets the window soft-input mode, the keyboard and which controls are visible. It
 * starts speech recognition on entering VOICE and stops it on KEYBOARD or MORE. The recognizing
 * flag is shared by the click handler, the recognition subscriber and updateRecognizeUi, which
 * redraws the talk button from it. Recognition subscriptions live in one CompositeSubscription,
 * and unsubscribeAll cancels them.
 */
package chat.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.input.FunctionMenuModel;
import com.alibaba.wireless.lst.page.chat.input.InputCallback;
import com.alibaba.wireless.lst.page.chat.input.InputState;
import com.alibaba.wireless.speech.SpeechResponse;
import com.taobao.phenix.request.SchemeInfo;

import app.lst.chat.ChatTracker;
import app.util3.ScreenUtil2;
import app.util2.CollectionUtils;
import app.util.AssetReader;
import app.orange.config.ConfigService2;
import app.service3.ServiceManager;
import app.speech.SpeechReporter;
import app.speech.asr.SpeechService;
import app.speech.tts.TtsService;
import app.log.Logger2;
import app.tracking2.PageTracker;
import app.event2.EventBus2;
import d.c.f.v0.keyboard.KeyboardUtils;
import chat.event.ChatActionEvent;
import chat.event.MessageEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as the click listener for the send, voice/keyboard toggle, more and talk buttons, and
 * onClick tells them apart by identity.
 */
public class ChatInputBar implements View.OnClickListener{

    public static final String TAG = ChatInputBar.class.getSimpleName();
    public Activity activity;
    public FrameLayout moreFunctionLayout;
    public FunctionMenuPanel functionMenuPanel;
    public EditText inputEditText;
    public FrameLayout editLayout;
    public Button addMoreButton;

    public LstImageView voiceLightView;
    public TextView sendButton;
    public Button voiceButton; //切换语音/键盘
    public LstImageView startDialogButton; //按钮触发语音识别
    public InputCallback callback;

    /**
     * After unsubscribeAll, RxJava's CompositeSubscription unsubscribes anything added later at
     * once, so recognitions started afterwards are cancelled immediately.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * True from the start of recognition until a type 2 or 4 response, completion, error, a start
     * failure or stopRecognition.
     */
    public boolean recognizing = false;

    /**
     * Starts as VOICE, so a first setInputState(VOICE) returns early and does not start
     * recognition; the constructor never applies a state, so the initial visibility comes from the
     * layout.
     */
    public InputState inputState = InputState.VOICE;


    public RelativeLayout inputBarLayout;

    public ChatInputBar(Activity activity, InputCallback callback){
        this.activity = activity;
        this.callback = callback;

        hideKeyboardOnTouch();
        // Must run before loadConfig, which fills functionMenuPanel and colors moreFunctionLayout
        // and inputBarLayout.
        initViews();
        loadConfig();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(){
        editLayout = (FrameLayout) activity.findViewById(R.id.fl_edit_layout);
        inputEditText = (EditText) activity.findViewById(R.id.et_write_message);
        // The keyboard shows a Send action, and the editor action listener below maps it to
        // sendText.
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                // Swaps the more button for send while the field has text: typing "a" shows send
                // and hides more, and clearing the field brings more back.
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    addMoreButton.setVisibility(View.GONE);
                }else if (count == 0){
                    sendButton.setVisibility(View.GONE);
                    addMoreButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Send action; any other action is left to the default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    sendText();
                    return true;
                }
                return false;
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, KEYBOARD only re-sends FOCUS_EDIT; any other state switches to
                // KEYBOARD, which sends FOCUS_EDIT itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputState == InputState.KEYBOARD) {
                        notifyFocusEdit();
                    }else {
                        setInputState(InputState.KEYBOARD);
                    }
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });

        sendButton = (TextView) activity.findViewById(R.id.tv_send_message);
        sendButton.setOnClickListener(this);

        voiceButton = (Button) activity.findViewById(R.id.ftv_voice);
        voiceButton.setOnClickListener(this);

        startDialogButton = (LstImageView) activity.findViewById(R.id.iv_start_dialog);
        startDialogButton.setOnClickListener(this);

        voiceLightView = (LstImageView) activity.findViewById(R.id.voice_recognizer_light);

        addMoreButton = (Button) activity.findViewById(R.id.ftv_add_more);
        addMoreButton.setOnClickListener(this);

        moreFunctionLayout = (FrameLayout) activity.findViewById(R.id.more_function_layout);
        // The panel looks up its pager and indicator inside moreFunctionLayout, so that layout
        // must contain both.
        functionMenuPanel = new FunctionMenuPanel(moreFunctionLayout);


        inputBarLayout = (RelativeLayout) activity.findViewById(R.id.chat_input_bar);


    }

    /**
     * Call this on teardown; the isUnsubscribed check makes repeated calls harmless.
     */
    public void unsubscribeAll(){
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * setInputState sends FOCUS_EDIT on every change except to NONE, and a tap on the field sends
     * it while in KEYBOARD.
     */
    public final void notifyFocusEdit(){
        callback.onInput(InputCallback.Type.FOCUS_EDIT);
    }

    public final void sendText() {
        // Trims first, so " hi " posts "hi" with source inputText, while whitespace-only input
        // just clears the field; the send click is tracked either way.
        String contentText = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(contentText)) {
            EventBus2.getInstance(activity).post(ChatActionEvent.class, new ChatActionEvent(contentText, null, "inputText"));
            inputEditText.setText("");
        } else {
            inputEditText.setText("");
        }
        ChatTracker.getInstance().trackSendClick();
    }

    public void startRecognition() {
        // Stops TTS playback before listening; because this runs before the busy check, a tap
        // during recognition still silences TTS.
        stopRecognizerService();
        // Only one recognition runs at a time: a call while recognizing posts the busy tip instead
        // of starting another.
        if (recognizing) {
            EventBus2.getInstance(activity).post(MessageEvent.class, new MessageEvent(activity.getString(R.string.chat_recognize_busy_tip)));
            return;
        }

        // The flag and UI flip before the service call so that the catch block can restore both.
        recognizing = true;
        updateRecognizeUi();
        try {
            SpeechService recognizer = ServiceManager.getOrCreate(SpeechService.class);
            // Responses are observed on the main thread because every callback updates views.
            Subscription subscription = recognizer.startRecognizer(true, false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SpeechResponse>() {
                        @Override
                        public void onCompleted() {
                            // Completion or error also ends recognition, which covers streams that
                            // finish without a type 2 or 4 response.
                            recognizing = false;
                            updateRecognizeUi();
                        }

                        @Override
                        public void onError(Throwable e) {
                            recognizing = false;
                            updateRecognizeUi();
                        }

                        @Override
                        public void onNext(SpeechResponse response) {
                            int type = response.type;
                            String data = response.message;
                            int code = response.code;

                            // Only types 2 and 4 are handled; any other type leaves recognizing
                            // true and the UI unchanged.
                            if (type == 2) { //失败
                                SpeechReporter.getInstance().reportFailure("chatbot", code);
                                recognizing = false;
                                updateRecognizeUi();
                                // Code 10000011 is reported but posts no tip; the other codes
                                // choose which tip string to post, with the system error tip as
                                // the fallback.
                                if (code == 10000011) {
                                } else if (code == 41010105) { //没有声音
                                    EventBus2.getInstance(activity).post(MessageEvent.class, new MessageEvent(activity.getString(R.string.chat_no_voice_tip)));
                                } else if (code == 10000003) { //网络异常
                                    EventBus2.getInstance(activity).post(MessageEvent.class, new MessageEvent(activity.getString(R.string.chat_no_network_tip)));
                                } else { //系统异常
                                    EventBus2.getInstance(activity).post(MessageEvent.class, new MessageEvent(activity.getString(R.string.chat_system_error_tip)));
                                }
                            } else if (type == 4) {
                                // Type 4 ends recognition and, when the message is non-empty,
                                // posts the result of recognizer.translate as a ChatActionEvent
                                // with source speech.
                                SpeechReporter.getInstance().reportSuccess("chatbot", data, code);
                                recognizing = false;
                                updateRecognizeUi();
                                if (!TextUtils.isEmpty(data)) {
                                    String result = recognizer.translate(data, null);
                                     EventBus2.getInstance(activity).post(ChatActionEvent.class, new ChatActionEvent(result, null, "speech"));
                                }
                            }

                        }
                    });
            // Added to subscriptions so that unsubscribeAll can cancel a recognition in flight.
            subscriptions.add(subscription);
        } catch (Exception e) {
            // An exception while starting resets the flag and UI and sends the stack trace as a
            // custom tracking hit, so the failure does not propagate.
            recognizing = false;
            updateRecognizeUi();
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_ChatBot");
            builder.setControlName("speech_recognizer_exception");
            builder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            builder.send2();
        }
    }

    /**
     * Stops TtsService playback when that service can be obtained; it does not touch
     * SpeechService.
     */
    public final void stopRecognizerService() {
        TtsService ttsService = ServiceManager.getOrCreate(TtsService.class);
        if (ttsService == null) {
            return;
        }
        ttsService.stop2();
    }

    public final void stopRecognition() {
        // Does nothing unless recognizing, so the KEYBOARD and MORE transitions can call it
        // unconditionally.
        if (!recognizing) {
            return;
        }
        SpeechService recognizer = ServiceManager.getOrCreate(SpeechService.class);
        // Stops and destroys the recognizer; startRecognition fetches it again through
        // getOrCreate.
        recognizer.stopRecognizer();
        recognizer.onDestroy();
        // Clearing the flag here updates the UI even if the subscriber's onCompleted or onError
        // never fires.
        recognizing = false;
        updateRecognizeUi();
    }

    public final void updateRecognizeUi() {
        if (recognizing) {
            // While recognizing, the light view shows and the talk button shrinks to 55dp, lifted
            // by a 10dp bottom margin, with the recognizing drawable loaded as a resource URL;
            // when idle it goes back to 75dp with no margin and the static icon.
            String url = SchemeInfo.wrapRes(R.drawable.chat_voice_recognizering);
            voiceLightView.setVisibility(View.VISIBLE);
            // The cast assumes the button's parent supplies margin layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) startDialogButton.getLayoutParams();
            params.width = ScreenUtil2.dpToPx(55);
            params.height = ScreenUtil2.dpToPx(55);
            params.bottomMargin = ScreenUtil2.dpToPx(10);
            startDialogButton.setLayoutParams(params);
            startDialogButton.setImageUrl(url);
            startDialogButton.reload();
        } else {
            voiceLightView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) startDialogButton.getLayoutParams();
            params.width = ScreenUtil2.dpToPx(75);
            params.height = ScreenUtil2.dpToPx(75);
            params.bottomMargin = ScreenUtil2.dpToPx(0);
            startDialogButton.setLayoutParams(params);
            startDialogButton.setImageResource(R.drawable.icon_start_dialog);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendText();
        }else if (v == voiceButton) {
            // From KEYBOARD or MORE the toggle goes to VOICE, but only with RECORD_AUDIO granted;
            // without it, permission is requested and the state stays. From VOICE or NONE the
            // toggle goes to KEYBOARD.
            if (inputState != InputState.VOICE && inputState != InputState.NONE) {
                if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    setInputState(InputState.VOICE);
                    ChatTracker.getInstance().trackInputStateChange(v, "voice");
                } else {
                    // The result returns through the activity's onRequestPermissionsResult with
                    // request code 1; the tap is still tracked as voice even though the state does
                    // not change.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    ChatTracker.getInstance().trackInputStateChange(v, "voice");
                }
            }else {
                setInputState(InputState.KEYBOARD);
                ChatTracker.getInstance().trackInputStateChange(v, "keyboard");
            }

        }else if (v == addMoreButton) {
            // The more button toggles between MORE and NONE.
            if (inputState == InputState.MORE) {
                setInputState(InputState.NONE);
                ChatTracker.getInstance().trackMoreClick(v, "none");
            }else {
                setInputState(InputState.MORE);
                ChatTracker.getInstance().trackMoreClick(v, "more");
            }

        }else if (v == startDialogButton) {
            // The talk button stops an active recognition; otherwise it starts one when
            // RECORD_AUDIO is granted, or requests the permission with code 1.
            if (recognizing) {
                stopRecognition();
                ChatTracker.getInstance().trackSpeechClick(v, "stop");
            } else if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                startRecognition();
                ChatTracker.getInstance().trackSpeechClick(v, "start");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                ChatTracker.getInstance().trackSpeechClick(v, "start");
            }
        }
    }

    public void setInputState(InputState state){
        // Re-entering the current state does nothing, so repeated taps do not restart recognition
        // or re-show the keyboard.
        if (inputState == state) {
            return;
        }
        this.inputState = state;
        switch (state){
            // VOICE pans the window instead of resizing it, hides the keyboard, the edit field and
            // the panel, and starts recognition without checking permission, so callers must check
            // RECORD_AUDIO first.
            case VOICE:
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                KeyboardUtils.hideActivitySoftInput(activity);
                voiceButton.setBackgroundResource(R.drawable.icon_keyboard);
                editLayout.setVisibility(View.GONE);
                functionMenuPanel.hide();
                startRecognition();
                startDialogButton.setVisibility(View.VISIBLE);
                break;

            // KEYBOARD resizes the window for the keyboard, shows the edit field and stops any
            // recognition.
            case KEYBOARD:
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                KeyboardUtils.showSoftInput(inputEditText);
                voiceButton.setBackgroundResource(R.drawable.start_record);
                editLayout.setVisibility(View.VISIBLE);
                functionMenuPanel.hide();
                stopRecognition();
                startDialogButton.setVisibility(View.GONE);
                break;

            // MORE keeps the edit field visible, hides the keyboard, sets ADJUST_NOTHING and shows
            // the function panel.
            case MORE:
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                KeyboardUtils.hideActivitySoftInput(activity);
                voiceButton.setBackgroundResource(R.drawable.start_record);
                editLayout.setVisibility(View.VISIBLE);
                functionMenuPanel.show();
                stopRecognition();
                startDialogButton.setVisibility(View.GONE);
                break;

            // NONE, reached through reset, looks like VOICE but neither starts nor stops
            // recognition, and the check below sends no FOCUS_EDIT for it.
            default:
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                KeyboardUtils.hideActivitySoftInput(activity);
                voiceButton.setBackgroundResource(R.drawable.icon_keyboard);
                editLayout.setVisibility(View.GONE);
                functionMenuPanel.hide();
                startDialogButton.setVisibility(View.VISIBLE);
                break;
        }

        if (state != InputState.NONE) {
            notifyFocusEdit();
        }

    }

    public void reset(){
        setInputState(InputState.NONE);
    }

    /**
     * Hides the soft keyboard on touches that reach the decor view.
     */
    public final void hideKeyboardOnTouch() {
        activity.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Use the focused view if there is one, else the content view:
                View view = activity.getCurrentFocus();
                // The window token comes from the focused view, or from the content view when
                // nothing has focus.
                if (view != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } else {
                    View content = activity.findViewById(android.R.id.content);
                    imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                }
                // performClick keeps the touch listener accessible, and returning false lets
                // normal touch handling continue.
                v.performClick();
                return false;
            }
        });
    }

    /**
     * Menu items come from the chat_function_list key in lst_chat_config and fall back to the
     * bundled chat_more_menu_config.json when that key is empty; without a config service nothing
     * is loaded and the panel stays empty.
     */
    public final void loadConfig(){
        ConfigService2 service = ServiceManager.getOrCreate(ConfigService2.class);
        if (service == null) {
            return;
        }
        String data = service.getConfig("lst_chat_config", "chat_function_list", null);
        String uiData = service.getConfig("lst_chat_config", "chat_ui_config", null);
        if (TextUtils.isEmpty(data)) {
            //默认使用assets中数据
            data = AssetReader.readAsset("chat_more_menu_config.json", activity);
        }
        List<FunctionMenuModel> models = JSON.parseArray(data, FunctionMenuModel.class);
        functionMenuPanel.populate(activity, models);

        // Colors are optional: chat_ui_config is a flat string map whose more_menu_color and
        // inputbar_color values go through Color.parseColor, so "#FF0000" gives opaque red.
        if (TextUtils.isEmpty(uiData)) {
            return;
        }
        // Malformed JSON or a bad color string ends color setup silently, so the layout's own
        // colors remain, while any color applied before the failure stays.
        try {
            Map<String, String> map = JSON.parseObject(uiData, new TypeReference<HashMap<String, String>>(){});
            if (CollectionUtils.isEmptyMap(map)) {
                return;
            }
            if (map.containsKey("more_menu_color")) {
                String uiColor = map.get("more_menu_color");
                if (!TextUtils.isEmpty(uiColor)) {
                    int color = Color.parseColor(uiColor);
                    moreFunctionLayout.setBackgroundColor(color);
                }
            }

            if (map.containsKey("inputbar_color")) {
                String inputBarColor = map.get("inputbar_color");
                if (!TextUtils.isEmpty(inputBarColor)) {
                    int color = Color.parseColor(inputBarColor);
                    inputBarLayout.setBackgroundColor(color);
                }
            }


        }catch (Exception e){

        }

    }


    public final boolean hasPermission(String permission) {
        // Below Android 6.0, permissions are granted at install, so this always returns true
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Apps targeting 6.0 or later use the runtime check; older targets go through
        // PermissionChecker, which also consults app-op state.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(activity, permission)
                    == PermissionChecker.PERMISSION_GRANTED;
        }
    }


}
