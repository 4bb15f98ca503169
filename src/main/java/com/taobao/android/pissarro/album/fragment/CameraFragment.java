/*
 * Shows the live camera preview with a top toolbar (switch camera, flash, close) and swaps two
 * child fragments in R.id.fragment_container: a shutter bar and a posture picker. The shutter
 * bar's shutter action calls takePicture, and the captured bitmap is parked in Runtime and handed
 * to an edit or preview activity. An OK result from that activity closes the host activity with
 * RESULT_OK. Toolbar and close-button requests made before the view exists are stored in flags and
 * replayed in setupView, and every view change goes through mHandler on the main thread.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.Runtime;
import com.taobao.android.pissarro.album.entities.Posture;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.camera.base.CameraViewImpl;
import com.taobao.android.pissarro.camera.widget.CameraView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.util.Utils;
import com.taobao.android.pissarro.view.IconFontTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机拍照及显示底部bar的fragment
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes handled by mHandler; the show/hide methods post them and setupView replays
     * them.
     */
    public static final int SHOW_TOOLBAR_WHAT = 1001;
    public static final int HIDE_TOOLBAR_WHAT = 1003;
    public static final int SHOW_CLOSE_WHAT = 1002;
    /**
     * Paired by index with FLASH_ICONS: mCurrentFlash picks the value here for CameraView.setFlash
     * and the icon string at the same index, so both arrays must keep the same length and order.
     */
    public static final int[] FLASH_OPTIONS = {
            0,
            1,
            3,
    };
    public static final int[] FLASH_ICONS = {
            R.string.pissarro_icon_light_forbid,
            R.string.pissarro_icon_light,
            R.string.pissarro_icon_light_auto,
    };
    public CameraView mCameraView;
    public Config mConfig;
    /**
     * Index into FLASH_OPTIONS and FLASH_ICONS, starting at 0; each flash-button tap advances it
     * modulo the array length.
     */
    public int mCurrentFlash;
    public CameraBottomFragment mCameraBottomFragment;
    public CameraPostureFragment mCameraPoseFragment;

    public View mToolbar; // 工具栏
    public View mCloseButton;

    /**
     * Requested states kept so setupView can apply show/hide calls made before the view was
     * created.
     */
    public boolean mIsShowToolbar;
    public boolean mIsShowClose; // 是否显示关闭按钮

    public OnAlbumClicklistener mOnAlbumClicklistener; // 相册点击回调

    /**
     * Bound to the main looper, so the show/hide methods may be called from any thread while the
     * view changes still run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TOOLBAR_WHAT:
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(0).start();
                    break;
                case HIDE_TOOLBAR_WHAT:
                    // The toolbar stays VISIBLE and slides up by its own height, so hiding is only
                    // a translation and showing only needs to slide it back to 0.
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(-mToolbar.getHeight()).start();
                    break;
                case SHOW_CLOSE_WHAT:
                    mCloseButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public CameraFragment() {
        // Config is read from the Pissarro singleton at construction, so setupView uses the facing
        // it held then.
        mConfig = Pissarro.instance().getConfig();
        // Both child fragments are created once and reused by every swap, which checks isAdded
        // before adding.
        mCameraBottomFragment = new CameraBottomFragment();
        mCameraPoseFragment = new CameraPostureFragment();
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton() {
        mIsShowClose = true;
        // With no view yet only the flag is set; setupView posts the message later.
        if (mCloseButton != null) {
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    /**
     * 隐藏工具栏
     */
    public void hideToolbar() {
        mIsShowToolbar = false;
        if (mToolbar != null) {
            mHandler.obtainMessage(HIDE_TOOLBAR_WHAT).sendToTarget();
        }
    }

    /**
     * 显示工具栏
     */
    public void showToolbar() {
        mIsShowToolbar = true;
        if (mToolbar != null) {
            mHandler.obtainMessage(SHOW_TOOLBAR_WHAT).sendToTarget();
        }
    }

    /**
     * 相机回调
     */
    public CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onPictureTaken(CameraView cameraView, final Bitmap bitmap) {
            Intent intent;
            // Mixed mode with multiple selection sends the bitmap to the multi-image edit screen
            // under request code 138; otherwise it goes to the preview screen under 137. The
            // bitmap travels through the static Runtime holder, not the intent; RUNTIME_BITMAP
            // only tells the edit screen to read it there.
            if (Pissarro.instance().isMixtureMode() && Pissarro.instance().getConfig().isMultiple()) { // 如果是混合模式且是多图模式进入剪切页
                Runtime.setClipBitmap(bitmap);
                intent = new Intent(getActivity(), ImageMultipleEditActivity.class);
                intent.putExtra("RUNTIME_BITMAP", true);
                startActivityForResult(intent, 138);
                return;
            }
            Runtime.setCaptureBitmap(bitmap);
            intent = new Intent(getActivity(), CameraPreviewActivity.class);
            startActivityForResult(intent, 137);
        }

        @Override
        public void onPreviewFrame(CameraView cameraView, byte[] data) {
            super.onPreviewFrame(cameraView, data);
        }
    };

    /**
     * Shows the shutter bar first, then wires the callbacks: bottom type 1 calls
     * mOnAlbumClicklistener, 2 takes a picture, 3 swaps in the posture picker, and any other type
     * is ignored.
     */
    private void setupFragment() {
        // 显示底部拍照栏
        showBottomFragment();
        // 底部按钮监听
        mCameraBottomFragment.setOnCameraBottomClickListener(new CameraBottomFragment.OnCameraBottomClickListener() {

            @Override
            public void onBottomClick(int type) {
                switch (type) {
                    case 1: // 相册
                        if (mOnAlbumClicklistener != null) {
                            mOnAlbumClicklistener.onAlbumClick();
                        }
                        break;
                    case 2: // 快门
                        mCameraView.takePicture();
                        break;
                    case 3: // 姿势
                        showPostureFragment();
                        break;
                }
            }
        });
        // 姿势选择的回调
        mCameraPoseFragment.setOnPostureCallback(new CameraPostureFragment.OnPostureCallback() {

            @Override
            public void onCancelClick() {
                // Cancel in the posture picker swaps the shutter bar back in.
                showBottomFragment();
            }

            @Override
            public void onCurrentItemChanged(Posture posture) {
            }
        });
    }

    private void setupView(View view) {
        mCameraView = (CameraView) view.findViewById(R.id.camera);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
            int facing = mConfig.getFacing();
            // Only facing 0 or 1 is applied; any other config value leaves the CameraView's own
            // setting.
            switch (facing) {
                case 0:
                    mCameraView.setFacing(0);
                    break;
                case 1:
                    mCameraView.setFacing(1);
                    break;
            }
            // A camera failure reported by the view closes the whole host activity.
            mCameraView.setExceptionHandler(new CameraViewImpl.OnExceptionHandler() {
                @Override
                public void onHandleException() {
                    getActivity().finish();
                }
            });
        }
        view.findViewById(R.id.switch_camera).setOnClickListener(this);
        view.findViewById(R.id.switch_flash).setOnClickListener(this);

        mToolbar = view.findViewById(R.id.camera_toolbar);
        mCloseButton = view.findViewById(R.id.close);
        // Looked up without a null check, so the layout must contain R.id.close.
        mCloseButton.setOnClickListener(this);

        // Replays the requested toolbar state; if neither showToolbar nor hideToolbar was called,
        // the flag is false and the toolbar starts slid up.
        mHandler.obtainMessage(mIsShowToolbar ? SHOW_TOOLBAR_WHAT : HIDE_TOOLBAR_WHAT).sendToTarget();

        if (mIsShowClose) { // 是否显示关闭按钮
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_fragment;
    }

    /**
     * 显示底部拍照
     */
    private void showBottomFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter animation 0 and exit pissarro_fragment_out_bottom, so the shutter bar appears at
        // once while the hidden posture picker slides down.
        transaction.setCustomAnimations(0, R.anim.pissarro_fragment_out_bottom);
        // R.id.fragment_container 目标控件id
        if (!mCameraBottomFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mCameraBottomFragment);
        }
        transaction.hide(mCameraPoseFragment).show(mCameraBottomFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示姿势选择菜单
     */
    private void showPostureFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The posture picker slides in from the bottom while the shutter bar hides without
        // animation.
        transaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        // R.id.fragment_container 目标控件id
        if (!mCameraPoseFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mCameraPoseFragment);
        }
        transaction.hide(mCameraBottomFragment).show(mCameraPoseFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request code 137, 134 or 138 ends the host activity with RESULT_OK; any
        // other result leaves the camera open.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 137
                        || requestCode == 134 || requestCode == 138)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_camera) {
            if (mCameraView != null) {
                // Toggles between 1 and 0; any facing other than 1 becomes 1.
                int facing = mCameraView.getFacing();
                mCameraView.setFacing(facing == 1 ?
                        0 : 1);
            }
        } else if (v.getId() == R.id.switch_flash) {
            if (mCameraView != null) {
                // Cycles the index 0 → 1 → 2 → 0, e.g. from 2, (2 + 1) % 3 = 0, then sets both the
                // icon and the CameraView flash from the new index.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                ((IconFontTextView) v).setText(FLASH_ICONS[mCurrentFlash]);
                mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
            }
        } else if (v.getId() == R.id.close) {
            // Closing also sends the cancel broadcast, using the activity that is already
            // finishing as the context.
            getActivity().finish();
            Utils.sendCancelBroadcast(getActivity());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            // Detaches the capture callback and releases the bitmap held in Runtime when the
            // fragment is destroyed.
            mCameraView.removeCallback(mCallback);
        }
        Runtime.recycleCaptrue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failure while stopping the camera is logged and shown as the permission-denied toast
        // instead of being thrown.
        try {
            mCameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), getString(R.string.pissarro_camera_permission_denied));
        }
        Pissarro.instance().getStatistic().pageDisAppear(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the camera fails to start, only a CameraActivity host is closed; other hosts stay
        // open without a preview.
        try {
            mCameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() instanceof CameraActivity) {
                getActivity().finish();
            }
        }
        Pissarro.instance().getStatistic().pageAppear(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView runs first so that mCameraView is already set when the shutter callback can
        // call takePicture.
        setupView(view);
        setupFragment();
        // Page properties for the statistics tracker: a fixed spm-cnt value and the config's biz
        // code, followed by the page name.
        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", "a2116i.11566223");
        map.put("bizid", Pissarro.instance().getConfig().getBizCode());
        Pissarro.instance().getStatistic().updatePageProperties(getActivity(), map);
        Pissarro.instance().getStatistic().updatePageName(getActivity(), "Page_TaoAlbum");
    }

    /**
     * 获取相册点击回调
     */
    public interface OnAlbumClicklistener {
        /**
         * 相册点击回调
         */
        void onAlbumClick();
    }

    /**
     * Read at click time, so it can be set at any point before the album button is pressed.
     */
    public void setOnAlbumClicklistener(OnAlbumClicklistener onAlbumClicklistener) {
        mOnAlbumClicklistener = onAlbumClicklistener;
    }
}
