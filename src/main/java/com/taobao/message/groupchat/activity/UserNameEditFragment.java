/*
 * Lets the user edit a name in a group chat, either the group's name or their own nickname in it,
 * and hands the result back when they tap save. The host activity's data URI supplies the title,
 * hint, starting text, conversation id and type, and the event type. It must be parsed before the
 * views are set up, because the views read those fields. The text watcher caps input while the
 * user types. The save action checks the text, returns it to the calling activity as a result,
 * posts the same data on the event bus, and then closes the activity.
 */
package com.taobao.message.groupchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.listener.UserNameEditEventListener;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.EventBusHelper;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

public class UserNameEditFragment extends Fragment {
    public final String TAG = "UserNameEditFragment";
    public static  final String KEY_EDITTEXT_HINT = "key_edittext_hint";
    public static final String KEY_DEFAULT_NAME = "key_default_name";
    public static final String KEY_TITLE_NAME = "key_title_name";
    public String mHint;
    public EditText mEditText;
    public TIconFontTextView mCloseView;
    public String mCvsType;
    public String mCvsId;
    public String title = "群聊名称";
    public String mDefaultName = "";
    /**
     * These limits are static and not final, so every instance shares them, and changing one
     * changes it everywhere. They count Java chars (String.length), not glyphs.
     */
    public static  int MAX_WORDS_NAME = 16;
    public static  int MIN_WORDS_NAME = 2;
    public UserNameEditEventListener mEventListener;
    public String mType;

    /**
     * Returns false if the window has no decor view yet, if the keyboard was not showing, or if
     * any exception occurs, such as getActivity() returning null once the fragment is detached.
     */
    private boolean cancelKeyboard() {
        boolean result = false;
        try {
            View view = this.getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager)this.getActivity().getSystemService("input_method");
                result = inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        return result;
    }

    private void initView(View view) {
        this.mEditText = (EditText)view.findViewById(R.id.msg_group_name_edit);
        this.mCloseView = (TIconFontTextView)view.findViewById(R.id.msg_group_name_close);
        if (!TextUtils.isEmpty(this.mHint)) {
            this.mEditText.setHint(this.mHint);
        }
        this.mCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserNameEditFragment.this.mEditText.setText((CharSequence)null);
                UserNameEditFragment.this.mCloseView.setVisibility(View.INVISIBLE);
            }
        });
        int index;
        // The default name is trimmed and shown in full. The text watcher is only attached further
        // down, so a 20-char default is not cut here. The cursor index is clamped to 16 in that
        // case, and the save check will reject that text as too long.
        if (!TextUtils.isEmpty(this.mDefaultName)) {
            this.mEditText.setText(this.mDefaultName.trim());
            if(this.mDefaultName.trim().length() <= MAX_WORDS_NAME) {
                index = this.mDefaultName.trim().length();
            }else{
                index = MAX_WORDS_NAME;
            }
            this.mEditText.setSelection(index);
            this.mCloseView.setVisibility(View.VISIBLE);
        } else {
            this.mEditText.setText((CharSequence)null);
            this.mCloseView.setVisibility(View.INVISIBLE);
        }

        this.mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text, matching the state set up
                // above and by the clear click.
                if(s.length() < 1){
                    mCloseView.setVisibility(View.INVISIBLE);
                }else{
                    mCloseView.setVisibility(View.VISIBLE);
                }
            }

            // Trims from the end until the trimmed length is at most 16. With 18 plain chars:
            // position 18, target 18, delCount 18+16-18 = 16, so chars 16..18 are removed. With
            // two leading spaces and 17 letters: position 19, target 17, delCount 18, so one char
            // is removed. The delete fires this watcher again, and that pass finds nothing over
            // the limit.
            public void afterTextChanged(Editable s) {
                int position = s.length();
                int targetPosition = s.toString().trim().length();
                if(targetPosition > MAX_WORDS_NAME) {
                    int delCount = position + MAX_WORDS_NAME - targetPosition;
                    s.delete(delCount, position);
                }
            }
        });
    }

    /**
     * Nothing changes when the intent has no data URI, so the title stays at its default and
     * mDefaultName stays "". When there is a URI, the title is replaced only if the parameter is
     * non-empty, but mHint and mDefaultName are overwritten even with null. mType stays null
     * unless componentBiz is one of the two known values.
     */
    private void parseIntent() {
        if (this.getActivity().getIntent().getData() != null) {
            Uri uri = this.getActivity().getIntent().getData();
            String title = uri.getQueryParameter(KEY_TITLE_NAME);
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
            }

            this.mHint = uri.getQueryParameter(KEY_EDITTEXT_HINT);
            this.mDefaultName = uri.getQueryParameter(KEY_DEFAULT_NAME);
            String componentBizValue = uri.getQueryParameter("componentBiz");
            mCvsType = uri.getQueryParameter("cvsTargetType");
            mCvsId = uri.getQueryParameter("cvsTargetId");
            if(!TextUtils.isEmpty(componentBizValue)) {
                if (componentBizValue.equals("groupUserName")) {
                    mType = "notify.event.group.update.myPetName";
                } else if (componentBizValue.equals("groupName")) {
                    mType = "notify.event.group.update.displayName";
                }
            }
        }
    }

    /**
     * Falls back to its own lookup so it still works if initView has not assigned mEditText. The
     * 100 ms delay lets the focus request take effect before the keyboard toggle runs.
     */
    private void showEditKeyboard(View view) {
        if(mEditText == null) {
            this.mEditText = (EditText) view.findViewById(R.id.msg_group_name_edit);
        }
        this.mEditText.setCursorVisible(true);
        this.mEditText.setFocusable(true);
        this.mEditText.setFocusableInTouchMode(true);
        this.mEditText.requestFocus();
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)UserNameEditFragment.this.mEditText.getContext().getSystemService("input_method");
                // This is a toggle, so it shows the keyboard only if the keyboard is currently
                // hidden.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100L);
    }

    /**
     * Null or empty input gives false. Otherwise each char must pass Pinyin.isChiness, isNumeric
     * or isLetter, or be one of four punctuation marks: hyphen, underscore, ASCII comma or the
     * ideographic comma. For example, "ab c" fails at index 2 because a space matches none of
     * these.
     */
    public static boolean isValidName(String value) {
        boolean ret = true;
        if (TextUtils.isEmpty(value)) {
            ret = false;
        } else {
            char[] arrChar = value.toCharArray();

            for (int i = 0; i < arrChar.length; ++i) {
                if (!Pinyin.isChiness(arrChar[i])
                    && !Pinyin.isNumeric(arrChar[i])
                    && !Pinyin.isLetter(arrChar[i])
                    && !String.valueOf(arrChar[i]).equals("-")
                    && !String.valueOf(arrChar[i]).equals("_")
                    && !String.valueOf(arrChar[i]).equals(",")
                    && !String.valueOf(arrChar[i]).equals("\u3001")) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = null;
        // A single "保存" (save) item, always shown in the action bar. Every outcome returns true,
        // so the tap is consumed here.
        item = menu.add("保存");
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(mEventListener != null) {
                    // Code 3 is sent on every tap, before any check runs. The failing checks below
                    // add 2 for too short, 1 for too long and 4 for a bad char. An empty name adds
                    // no code of its own.
                    mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(3)));
                }
                // The untrimmed text is checked, so spaces count toward length and then fail
                // isValidName. The checks run in order: empty, too short, too long, characters.
                String groupName = UserNameEditFragment.this.mEditText.getText().toString();
                if (groupName.length() == 0) {
                    TBToast.makeText(UserNameEditFragment.this.getActivity(), "名称不能为空").show();
                    return true;
                } else if (groupName.length() < MIN_WORDS_NAME) {
                    if(mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(2)));
                    }
                    TBToast.makeText(UserNameEditFragment.this.getActivity(), "名称太短，长度在2-16个字符以内").show();
                    return true;
                } else if (groupName.length() > MAX_WORDS_NAME) {
                    if(mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(1)));
                    }
                    TBToast.makeText(UserNameEditFragment.this.getActivity(), "名称太长，长度在2-16个字符以内").show();
                    return true;
                } else if (!UserNameEditFragment.isValidName(groupName)) {
                    if(mEventListener != null) {
                        mEventListener.onEvent(Event.obtain("", "UserNameEditEvent", Integer.valueOf(4)));
                    }
                    TBToast.makeText(UserNameEditFragment.this.getActivity(), "不能使用特殊字符哦").show();
                    return true;
                } else {
                    // The result has to be set before finish() so the caller receives it with
                    // RESULT_OK. mType is used as both the event name and type on the bus, and it
                    // can be null when componentBiz was not recognised.
                    UserNameEditFragment.this.cancelKeyboard();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("key_return_name", groupName);
                    resultIntent.putExtra("key_return_cvs_id", mCvsId);
                    resultIntent.putExtra("key_return_cvs_type", mCvsType);
                    resultIntent.putExtra("key_return_type", mType);
                    // The result carries the name and the conversation id, type and event type.
                    UserNameEditFragment.this.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    Map<String, Object> map = new HashMap<>();
                    // The map keys reuse the URI parameter names that these values were read from.
                    map.put("eventName",mType);
                    map.put("cvsTargetId",mCvsId);
                    map.put("cvsTargetType",mCvsType);
                    map.put("data",groupName);
                    EventBusHelper.getEventBusInstance().post(Event.obtain(mType,mType,map));

                    UserNameEditFragment.this.getActivity().finish();
                    return true;
                }
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_group_name_edit,container,false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without setHasOptionsMenu, onCreateOptionsMenu is never called and there is no save
        // action. parseIntent has to run before the title is set and before initView, since both
        // read the fields it fills.
        this.setHasOptionsMenu(true);
        this.parseIntent();

        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle(this.title);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.initView(view);
        this.showEditKeyboard(view);
    }

    /**
     * Optional. While it is null, the save handler skips every event callback.
     */
    public void setUserNameEditEventListener(UserNameEditEventListener eventListener) {
        this.mEventListener = eventListener;
    }
}
