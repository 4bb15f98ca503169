/*
 * A card view, added under a parent RelativeLayout, shows one stage of a quiz question: the
 * question with options and a countdown, a late notice, an answer result, or a revive prompt.
 * createViewByType builds the content component from the card type, and changeView later flips to
 * a component of a new type through AniUtils. A Handler created when the card is attached drives
 * three things: a once-per-second countdown, a delayed dismissal and a delayed view change.
 * Detaching clears the Handler's queue and drops the manager. The components call back into this
 * controller for title, image, sound, share, shop and option events, and it forwards those to the
 * manager; the forwarding methods do nothing while mManager is null.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.qa.R;
import com.taobao.taolive.qa.millionbaby.Model.Answer;
import com.taobao.taolive.qa.millionbaby.Model.Option;
import com.taobao.taolive.qa.millionbaby.Model.Subject;
import com.taobao.taolive.qa.millionbaby.utils.AniUtils;
import com.taobao.taolive.qa.millionbaby.utils.DensityUtils;
import com.taobao.taolive.qa.millionbaby.view.UrlFrameLayout;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

/**
 * 答题的卡片部分视图控制器
 * 壳-TBLiveMillionBabyManager
 * 下面依次用不同的组件来填充
 * 抽象成四个种类{纯答案、迟到、结果、复活}标题部分+ 内容 => 四个主要种类
 */
public class TBLiveMillionBabyController extends RelativeLayout implements ITBLiveMillionBabyControllerAction {
    /**
     * createViewByType picks the content component from these values; any other value builds
     * nothing and leaves the content area empty.
     */
    public static final int TYPE_CARD_SUBJECT_ANSWER = 0; // 有单纯的题目和答案组成
    public static final int TYPE_CARD_LATE = 1; // 迟到
    public static final int TYPE_CARD_RESULT = 2; // 答题后的结果
    public static final int TYPE_CARD_REVIVE = 3; // 复活

    /**
     * Message codes handled by the Handler built in initHandler.
     */
    public static final int MSG_COUNT_DOWN = 0;
    public static final int MSG_DISMISS = 1;
    public static final int MSG_CHANGE_VIEW = 2;

    public static final float MARGIN_TOP = 47.5f;
    /**
     * Read once, when the class is initialized, from the TBLiveQAManager singleton. It is counted
     * down one step per DELAY_TIME millisecond tick.
     */
    public static final int DEFAULT_DOWN_COUNT = TBLiveQAManager.getInstance().getMillionBabyQuestionTime();
    public static final int DELAY_TIME = 1000;
    public static final int END_TIME = 6000;
    /**
     * 6000 - 3500 = 2500 ms: the delay before dismissal after changeView flips to a type that
     * auto-dismisses.
     */
    public static final int FLIP_TIME = END_TIME - 3500;

    public Context mContext;
    public int mType;
    public Object mObject;

    public Handler mHandler;
    public TBLiveMillionBabyComponent mComponent;
    /**
     * Starts at DEFAULT_DOWN_COUNT and goes down by one per MSG_COUNT_DOWN until it reaches 0.
     * initHandler does not reset it, so a card attached a second time carries on from the count it
     * had reached.
     */
    public int mDownCount = DEFAULT_DOWN_COUNT;
    public TBLiveMillionBabyManager mManager;
    public boolean mIsPassed; //是否点击过‘跳过题目’,点击过后不再刷新倒计时标题

    // 各种声音类型
    public static final int SOUND_SUB_PAGE = 0; // 题目|答案 组合页面
    /**
     * playSound maps each of these codes to one mp3 file name; any other code is ignored.
     */
    public static final int SOUND_COUNT_DOWN_10_3 = 1; // 10 - 3秒 倒计时倒计时
    public static final int SOUND_COUNT_DOWN_3_1 = 2; // 3 - 1秒 倒计时
    public static final int SOUND_TIME_OUT = 3; // 作答时间已过
    public static final int SOUND_UNABLE = 4; // 你还没有作答资格
    public static final int SOUND_ANSWER_ANSWER = 5; // 回答正确页面
    public static final int SOUND_ANSWER_WRONG = 6; // 回答错误页面
    public static final int SOUND_REVIVE_PAGE = 7; // 复活页面

    // 创建各独立的部分
    public ViewGroup mContentParent;
    public View mTitleLayout;
    public UrlFrameLayout mControllerBackground;
    public ImageView mTitleImg;
    public TextView mTitleName;
    public Button mPassButton;
    public View mTitleBackground; // 问答主根部背景
    public RelativeLayout mParentView;

    /**
     * Only inflates the layout and builds the first component. The Handler and timers start in
     * onAttachedToWindow, so nothing counts down until show() adds the card to its parent.
     */
    public TBLiveMillionBabyController(Context context, int type, Object object, RelativeLayout parent, TBLiveMillionBabyManager manage) {
        super(context);
        mType = type;
        mObject = object;
        mContext = context;
        mManager = manage;
        mParentView = parent;

        initView();
    }

    private void initHandler() {
        //预先判断是否是“出局”状态，动画修改标题时使用，在倒计时之后修改，影响用户体验。
        final boolean isOut = mManager != null ? mManager.mIsOut : false;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_COUNT_DOWN:
                        // Only the title update is skipped for an out or passed user. The counting
                        // itself goes on, so the time-out dismissal still happens.
                        if (mManager != null && !isOut && !mIsPassed) {
                            refreshCountDownTitle(mDownCount);
                        }
                        // Example with a count of 10: the first tick fires at once and shows 10,
                        // ticks follow each second down to 0 at about 10 s, and dismissal is
                        // queued for about 11 s.
                        if (mDownCount == 0) {
                            startToEnd(DELAY_TIME);
                        } else {
                            --mDownCount;
                            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, DELAY_TIME);
                        }
                        break;
                    case MSG_DISMISS:
                        dismiss();
                        break;
                    case MSG_CHANGE_VIEW:
                        changeView(msg.arg1, msg.obj);
                        break;
                }
            }
        };

        // A subject card with a Subject payload counts down. Late cards get no timer here and stay
        // until something else dismisses them. Every other case dismisses after END_TIME, which is
        // 6 s.
        if (mType == TYPE_CARD_SUBJECT_ANSWER && (mObject instanceof Subject)) {
            startCountDown();
        } else if (mType != TYPE_CARD_LATE) {
            startToEnd(END_TIME);
        }
    }

    private void destroy() {
        if (null != mHandler) {
            // Drops any pending countdown, dismiss or change-view message so none of them runs on
            // a detached card; the null manager then turns the forwarding callbacks into no-ops.
            mHandler.removeCallbacksAndMessages(null);
        }
        mManager = null;
    }

    private void initView() {
        // Inflates into this view, so the findViewById calls below find the layout's children
        // inside the card.
        LayoutInflater.from(mContext).inflate(R.layout.taolive_million_baby_controller, this);
        mControllerBackground = (UrlFrameLayout) findViewById(R.id.controller_background);
        mContentParent = (ViewGroup) findViewById(R.id.content_layout);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleImg = (ImageView) findViewById(R.id.title_img);
        mPassButton = (Button) findViewById(R.id.pass_button);
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleBackground = findViewById(R.id.title_ll);
        // Marks the question as skipped, so later ticks leave the title alone. It hands an Option
        // with value "z" to an answer component and switches the title to the green answered
        // state.
        mPassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPassed = true; // 记录已跳过题目
                Option opt = new Option();
                opt.value = "z";
                if (mComponent instanceof TBLiveMillionBabyComponentAnswer) {
                    ((TBLiveMillionBabyComponentAnswer) mComponent).selectOption(opt);
                }
                onSetTitleBackground(R.drawable.tblive_million_baby_answer_title_bg_green);
                onSetTitle(getResources().getString(R.string.taolive_qa_answered));
                onSetTitleColor(R.color.taoliveqa_title_white);
                onSetTitleImg(R.drawable.tblive_million_baby_answer_title_right);
            }
        });
        // Runs after the lookups above, because createViewByType hides mTitleImg and the new
        // component is added to mContentParent.
        setContentView();
        setClickable(true);
    }

    /**
     * Does nothing before attachment, or unless the card's payload is an Answer. It cancels every
     * pending message, including a queued dismiss, and schedules MSG_CHANGE_VIEW after END_TIME.
     */
    public void startToChangeView(int type, Object object) {
        if (null == mHandler) {
            return;
        }
        if (!(mObject instanceof Answer)) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);

        Message msg = new Message();
        msg.what = MSG_CHANGE_VIEW;
        msg.obj = object;
        msg.arg1 = type;
        mHandler.sendMessageDelayed(msg, END_TIME);
    }

    /**
     * Skipped if the card already has the requested type. The new component is built from mObject,
     * the card's own payload. Result and late cards get no dismiss timer here; the other types
     * dismiss after FLIP_TIME.
     */
    public void changeView(int type, Object object) {
        if (mType == type) {
            return;
        }
        mType = type;
        TBLiveMillionBabyComponent newComponent = createViewByType(mType);

        AniUtils.flipView(this, mComponent, newComponent);

        if (mType != TYPE_CARD_RESULT && mType != TYPE_CARD_LATE) {
            startToEnd(FLIP_TIME);
        }
    }

    /**
     * Clearing the queue first stops the countdown and any pending view change, so only this one
     * dismissal stays scheduled. It needs mHandler, which exists only after attachment.
     */
    private void startToEnd(long delay) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, delay);
    }

    private TBLiveMillionBabyComponent createViewByType(int type) {
        // The title image is hidden every time a component is built; a component can show it again
        // through onSetTitleImg.
        if (mTitleImg != null) {
            mTitleImg.setVisibility(GONE);
        }
        TBLiveMillionBabyComponent oComponent = null;
        switch (type) {
            case TYPE_CARD_SUBJECT_ANSWER:
                oComponent = new TBLiveMillionBabyComponentAnswer(mContext, TBLiveMillionBabyController.this, mObject);
                break;
            case TYPE_CARD_LATE:
                oComponent = new TBLiveMillionBabyComponentLate(mContext, TBLiveMillionBabyController.this, mObject);
                break;
            case TYPE_CARD_RESULT:
                oComponent = new TBLiveMillionBabyComponentResult(mContext, TBLiveMillionBabyController.this, mObject);
                break;
            case TYPE_CARD_REVIVE:
                oComponent = new TBLiveMillionBabyComponentRevive(mContext, TBLiveMillionBabyController.this, mObject);
                break;
        }
        return oComponent;
    }

    private void setContentView() {
        mComponent = createViewByType(mType);
        if (null != mComponent) {
            mContentParent.addView(mComponent);
        }
    }

    private void startCountDown() {
        mHandler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    /**
     * Example with a count of 10: at 10 the title is shown at 32dp with no sound. From 9 to 4 it
     * scrolls in with countdown1. From 3 to 1 it is set at 18dp, scales in and plays countdown2.
     * At 0 the options are locked, a null selection is made, the end text is shown and the
     * time-out sound plays.
     */
    private void refreshCountDownTitle(int downCount) {
        if (downCount >= DEFAULT_DOWN_COUNT) {
            onSetTitle("" + downCount, true);
        } else if (downCount < DEFAULT_DOWN_COUNT && downCount > 3) {
            // 变化时调用
            AniUtils.scrollView(this, mTitleName, "" + downCount);
            playSound(SOUND_COUNT_DOWN_10_3);
        } else if (downCount <= 3 && downCount > 0) {
            // 不是变化
            onSetTitle("" + downCount, false);
            onSetTitleAni(AniUtils.getScaleBigToNormalAnimation(null));
            playSound(SOUND_COUNT_DOWN_3_1);
        } else {
            // 禁止选择
            if (mComponent instanceof TBLiveMillionBabyComponentAnswer) {
                ((TBLiveMillionBabyComponentAnswer) mComponent).setSelectable(false);
                // 作答时间结束
                ((TBLiveMillionBabyComponentAnswer) mComponent).selectOption(null);
            }
            onSetTitle(getResources().getString(R.string.taolive_qa_end));
            playSound(SOUND_TIME_OUT);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initHandler();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public void playSound(int type) {
        if (mManager != null) {
            switch (type) {
                case SOUND_SUB_PAGE:
                    mManager.playSound("topic.mp3", true);
                    break;
                case SOUND_COUNT_DOWN_10_3:
                    mManager.playSound("countdown1.mp3", false);
                    break;
                case SOUND_COUNT_DOWN_3_1:
                    mManager.playSound("countdown2.mp3", true);
                    break;
                case SOUND_TIME_OUT:
                    mManager.playSound("timeout.mp3", false);
                    break;
                case SOUND_UNABLE:
                    mManager.playSound("unable.mp3", true);
                    break;
                case SOUND_ANSWER_ANSWER:
                    mManager.playSound("answer.mp3", false);
                    break;
                case SOUND_ANSWER_WRONG:
                    mManager.playSound("wrong.mp3", false);
                    break;
                case SOUND_REVIVE_PAGE:
                    mManager.playSound("revive.mp3", true);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onShare() {
        if (mManager != null) {
            mManager.onShare();
        }
    }

    @Override
    public void gotoShop(String shopID) {
        if (mManager != null) {
            mManager.gotoShop(shopID);
        }
    }

    // 点击选择答项
    @Override
    public void onOptionSelected(Option opt) {
        if (mManager != null) {
            mManager.onOptionSelected(opt);
        }
    }

    /**
     * Does nothing without a parent. Otherwise it notifies TBLiveQAManager before adding the card,
     * lays it out full width with a 47.5dp top margin converted to pixels, plays a scale-up
     * animation and then an overshoot on the title background.
     */
    public void show() {
        if (mParentView == null) {
            return;
        }

        TBLiveQAManager.getInstance().willAppearQACardView();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(mContext, MARGIN_TOP);
        mParentView.addView(TBLiveMillionBabyController.this, layoutParams);

        startAnimation(AniUtils.getScaleToBigAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //缩放到顶点动画
                mTitleBackground.startAnimation(AniUtils.getScaleOverShootAnimation(null));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    /**
     * Does nothing if the card is not attached. The card is removed from its parent only when the
     * shrink animation ends; removal calls onDetachedFromWindow, and that clears the Handler and
     * the manager.
     */
    public void dismiss() {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        startAnimation(AniUtils.getScaleToSmallAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(TBLiveMillionBabyController.this);//保证切换时孩子已经被移除
                TBLiveQAManager.getInstance().didDisappearQACardView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public boolean isCanUnlimit() {
        return mManager != null && mManager.isCanUnlimit();
    }

    @Override
    public boolean isOut() {
        return mManager != null && mManager.mIsOut;
    }

    /**
     * 标题
     */
    @Override
    public void onSetTitle(String title) {
        onSetTitle(title, false);
    }

    /**
     * The 32dp size is used only while the count is at DEFAULT_DOWN_COUNT or above; every other
     * title uses 18dp.
     */
    public void onSetTitle(String title, boolean big) {
        if (mTitleName != null) {
            if (big) {
                mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32); // 单位为DP
            } else {
                mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18); // 单位为DP
            }
            mTitleName.setText(title);
        }
    }

    @Override
    public void onSetTitleImg(int resId) {
        if (mTitleImg != null) {
            mTitleImg.setBackgroundResource(resId);
            mTitleImg.setVisibility(VISIBLE);
        }
    }

    private void onSetTitleAni(Animation ani) {
        if (mTitleName != null) {
            mTitleName.startAnimation(ani);
        }
    }

    @Override
    public void onSetTitleColor(int id) {
        if (mTitleName != null) {
            mTitleName.setTextColor(getResources().getColor(id)); // 设置标题颜色
        }
    }

    @Override
    public void onSetTitleBackground(int resId) {
        if (null != mTitleBackground) {
            mTitleBackground.setBackgroundResource(resId);
        }
    }

    @Override
    public void onSetContentBackground(String imgUrl) {
        if (mControllerBackground != null) {
            mControllerBackground.setImageUrl(imgUrl);
        }
    }

    @Override
    public boolean isShown() {
        return getParent() != null;
    }

    @Override
    public void onTitleStartAnimation() {
        if (null != mTitleLayout) {
            mTitleLayout.startAnimation(AniUtils.getShakeAnimation(null));
        }
        playSound(SOUND_UNABLE);
    }

    //根据跳过卡数量显示或隐藏‘跳过题目’按钮
    @Override
    public void updatePassButton(String passCardCount) {
        // Applies only to cards whose payload is a Subject and only while a manager is set.
        // Examples: "2" shows the button when isCanUnlimit holds; "0" or an empty string hides it;
        // "abc" fails parsing, and the catch hides it.
        if ((mObject instanceof Subject) && mPassButton != null && mManager != null) {
            try {
                if (!TextUtils.isEmpty(passCardCount) && Integer.parseInt(passCardCount) > 0
                        && mManager.isCanUnlimit()) {
                    mPassButton.setVisibility(View.VISIBLE);
                } else {
                    mPassButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPassButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void disablePassButton() {
        // Leaves the button visible and only stops it from being clicked.
        if (mPassButton != null) {
            mPassButton.setEnabled(false);
        }
    }

    @Override
    public String getPassCardCount() {
        // Falls back to "0" once detachment has cleared the manager.
        return mManager == null ? "0" : mManager.getPassCardCount();
    }

}
