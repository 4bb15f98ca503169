/*
 * Fragment holding the call controls for a video session: hang-up, camera-switch and take-photo
 * buttons, an elapsed-time label and an upload status panel. Clicks go to the ControlListener set
 * with setLiveControlListener; without a listener they do nothing. Once the view exists, a Handler
 * ticks the timer every second. An event-bus subscription hands each image source to an
 * UploadPresenter along with the ids read from the arguments. The presenter reports back through
 * the UploadListener methods, which drive the status panel and the button states.
 */
package com.alibaba.wireless.lst.rtc.control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.rtc.R;
import com.alibaba.wireless.lst.rtc.view.LstRoundProgress;
import com.alibaba.wireless.widget.BaseFragment;

import app.upload.UploadListener;
import app.upload.UploadPresenter;
import app.util3.ToastUtils2;
import app.event2.EventBus2;
import app.param.SourceParam;
import app.rx.DefaultErrorSubscriber;
import app.tracking.TrackingLogger;
import app.ui.dialog.CommonDialog;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class LiveControlFragment extends BaseFragment implements View.OnClickListener, UploadListener {

    /**
     * Message id for the timer tick. handleMessage queues the next tick each time, so the loop
     * runs until onDestroyView removes the pending message.
     */
    public static final int MSG_START_TIMING = 1;
    public CommonDialog mLstAlertDialog;
    public LinearLayout mHangUpBtn;

    public String mChannelId;
    public String mCallId;
    public String mUserId;
    /**
     * Elapsed seconds. updateView increments before formatting, so the first tick, one second
     * after initView, shows 00:01.
     */
    public long mTimeUsedInSec = 0L;
    public View mRootView;

    public TextView mTimeTv;
    public LinearLayout mTakePhotoLl;
    public LinearLayout mSwitchCameraLl;
    public ImageView mSwitchCameraIv;
    public ImageView mTakePhotoIv;
    public UploadPresenter mLiveControlPresenter;
    public ControlListener mLiveControlListener;
    public CompositeSubscription mCompositeSubscription;
    public LinearLayout mUploadStatusLl;
    public ImageView mUploadStatusIv;
    public TextView mUploadStatusTv;
    public LstRoundProgress mUploadProgress;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. updateView writes to a TextView from here.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_START_TIMING){
                updateView();
                sendHandleMessage();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_live_control, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters here. init creates the presenter and the CompositeSubscription that
        // initEvents uses, and initView assigns the views that the timer and the upload callbacks
        // write to.
        init();
        initData();
        initView();
        initEvents();
    }

    private void init(){
        mLiveControlPresenter = new UploadPresenter(this);
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Without arguments, or without a key, the ids stay null and are still passed to the presenter
     * as they are.
     */
    private void initData(){
        Bundle bundle = getArguments();
        if(null != bundle){
            mChannelId = bundle.getString("channelId");
            mCallId = bundle.getString("callId");
            mUserId = bundle.getString("userId");
        }
    }

    private void initView(){
        mHangUpBtn = (LinearLayout) mRootView.findViewById(R.id.lst_artc_chat_hang_up);
        mHangUpBtn.setOnClickListener(this);
        mSwitchCameraLl = (LinearLayout) mRootView.findViewById(R.id.lst_artc_chat_switch_camera);
        mSwitchCameraLl.setOnClickListener(this);
        mTakePhotoLl = (LinearLayout) mRootView.findViewById(R.id.lst_rtc_take_photo_ll);
        mTakePhotoLl.setOnClickListener(this);
        mSwitchCameraIv = (ImageView) mRootView.findViewById(R.id.lst_rtc_switch_camera_iv);
        mTakePhotoIv = (ImageView) mRootView.findViewById(R.id.lst_rtc_take_photo_iv);
        mTimeTv = (TextView) mRootView.findViewById(R.id.lst_rtc_time_tv);

        // Starts the timer only after mTimeTv is assigned, since every tick writes to it.
        sendHandleMessage();

        mUploadStatusLl = (LinearLayout) mRootView.findViewById(R.id.lst_rtc_upload_status_ll);
        mUploadStatusIv = (ImageView) mRootView.findViewById(R.id.lst_rtc_upload_status_iv);
        mUploadStatusTv = (TextView) mRootView.findViewById(R.id.lst_rtc_upload_status_tv);
        mUploadProgress = (LstRoundProgress) mRootView.findViewById(R.id.lst_rtc_progress_view);
    }

    private void sendHandleMessage(){
        // Removing pending ticks first keeps at most one queued. A repeat call therefore restarts
        // the one-second wait instead of doubling the tick rate.
        mHandler.removeMessages(MSG_START_TIMING);
        mHandler.sendEmptyMessageDelayed(MSG_START_TIMING, 1000);
    }

    /**
     * Every SourceParam posted on the "lst_image_upload" bus starts an upload of its value with
     * the three ids. The subscription is held in mCompositeSubscription so that onDestroyView can
     * end it.
     */
    private void initEvents() {
        mCompositeSubscription.add(
                EventBus2.getInstance("lst_image_upload").subscribe3(SourceParam.class, new DefaultErrorSubscriber<SourceParam>() {
                    @Override
                    public void onNext(SourceParam sourceParam) {
                        super.onNext(sourceParam);
                        mLiveControlPresenter.upload(sourceParam.value, mChannelId, mCallId, mUserId);
                    }
                })
        );
    }

    /**
     * Switches the photo and camera buttons and their icons together between the enabled and
     * disabled looks; the hang-up button is not changed here.
     */
    private void setBtnEnable(boolean enable){
        mTakePhotoLl.setEnabled(enable);
        mSwitchCameraLl.setEnabled(enable);
        if(enable){
            mTakePhotoIv.setImageResource(R.drawable.lst_rtc_take_photo_icon);
            mSwitchCameraIv.setImageResource(R.drawable.lst_rtc_switch_icon);
        }else{
            mTakePhotoIv.setImageResource(R.drawable.lst_rtc_take_photo_disable_img);
            mSwitchCameraIv.setImageResource(R.drawable.lst_rtc_camera_disable_img);
        }
    }

    private void updateView(){
        mTimeUsedInSec += 1;
        // Minutes wrap at 60 and hours are not shown. For example, 3725 s gives minute
        // (3725/60)%60 = 62%60 = 2 and second 3725%60 = 5, shown as "02:05".
        int minute = (int) (mTimeUsedInSec/ 60) % 60;
        int second = (int) (mTimeUsedInSec % 60);
        StringBuilder sb = new StringBuilder();
        if(minute < 10){
            sb.append("0").append(minute);
        }else{
            sb.append(minute);
        }
        sb.append(":");
        if(second < 10){
            sb.append("0").append(second);
        }else{
            sb.append(second);
        }
        mTimeTv.setText(sb.toString());
    }

    @Override
    public void onClick(final View v) {
        // Hang-up asks for confirmation first, and only when a listener is set. The dialog is
        // built once and reused on later clicks. Its first button only dismisses it; the second
        // calls onLeave and logs the hang-up.
        if(v.getId() == R.id.lst_artc_chat_hang_up){
            if(mLiveControlListener != null) {
                if (mLstAlertDialog == null) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    builder.setContent("请再次确认是否要挂断视频");
                    builder.setCancelable(true);

                    builder.setButton1("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setButton2("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLiveControlListener.onLeave();
                            TrackingLogger.getInstance().logHangup(v);
                        }
                    });
                    mLstAlertDialog = builder.create();
                }
                mLstAlertDialog.show();
            }
        }else if(v.getId() == R.id.lst_artc_chat_switch_camera){
            // Camera switch and take-photo act at once with no confirmation, and each is logged
            // only when a listener is set.
            if(null != mLiveControlListener){
                mLiveControlListener.onCameraSwitch();
                TrackingLogger.getInstance().logSwitchCamera(v);
            }
        }else if(v.getId() == R.id.lst_rtc_take_photo_ll){
            if(null != mLiveControlListener){
                mLiveControlListener.onTakePhoto();
                TrackingLogger.getInstance().logTakePhoto(v);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeMessages(MSG_START_TIMING);
        if(null != mLstAlertDialog && mLstAlertDialog.isShowing()){
            mLstAlertDialog.dismiss();
        }
        mLiveControlPresenter.cancel();
        if(null != mCompositeSubscription && !mCompositeSubscription.isUnsubscribed()){
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onUploadFailed(String errMsg) {
        mUploadStatusLl.setVisibility(View.VISIBLE);
        mUploadProgress.setVisibility(View.GONE);
        mUploadStatusIv.setVisibility(View.VISIBLE);
        mUploadStatusIv.setImageResource(R.drawable.lst_rtc_upload_fail_img);
        mUploadStatusTv.setText(R.string.lst_rtc_upload_failed_tips);
        setBtnEnable(true);
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // INVISIBLE rather than GONE keeps the panel's layout space after it hides.
                mUploadStatusLl.setVisibility(View.INVISIBLE);
            }
        }, 2500, TimeUnit.MILLISECONDS);
        ToastUtils2.showToast(getContext(), errMsg);
    }

    @Override
    public void onUploadSuccess(String url) {
        mUploadStatusLl.setVisibility(View.VISIBLE);
        mUploadProgress.setVisibility(View.GONE);
        mUploadStatusIv.setVisibility(View.VISIBLE);
        mUploadStatusIv.setImageResource(R.drawable.lst_rtc_upload_success_img);
        mUploadStatusTv.setText(R.string.lst_rtc_upload_success_tips);
        setBtnEnable(true);
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                mUploadStatusLl.setVisibility(View.INVISIBLE);
            }
        }, 1500, TimeUnit.MILLISECONDS);
        ToastUtils2.showToast(getContext(), url);
    }

    @Override
    public void onUploading(int progress) {
        mUploadStatusLl.setVisibility(View.VISIBLE);
        mUploadStatusIv.setVisibility(View.GONE);
        mUploadProgress.setVisibility(View.VISIBLE);
        mUploadProgress.setCurProgress(progress);
        mUploadStatusTv.setText(R.string.lst_rtc_uploading_tips);
        setBtnEnable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setLiveControlListener(ControlListener l){
        mLiveControlListener = l;
    }

    /**
     * Each method is called only from onClick and only when the listener is non-null; onLeave is
     * called only after the confirmation dialog's second button.
     */
    public interface ControlListener{
        void onLeave();
        void onCameraSwitch();
        void onTakePhoto();
    }
}
