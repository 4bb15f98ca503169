/*
 * Shows a grid of share targets built from the sub-platform names in the saved state or the launch
 * extras. A tap turns the chosen target's PlatformInfo into an IShare through ShareTool and hands
 * it mParams. The WX_OPEN_APP target also loads a key-content view through KeyContentManager. That
 * manager's password check and auto-save-image flag gate the share, and a storage permission
 * request may come first; the waiting action sits in mPermitAction until
 * onRequestPermissionsResult runs it. Outcomes go out through setResult and through the ShareSDK
 * listener. finish is overridden so the sheet animates out before the activity closes.
 */
package com.alibaba.wireless.lst.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.gridlayout.widget.GridLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.share.Config;
import com.alibaba.wireless.lst.share.IShare;
import com.alibaba.wireless.lst.share.KeyContentManager;
import com.alibaba.wireless.lst.share.R;
import com.alibaba.wireless.lst.share.ShareFactory;
import com.alibaba.wireless.lst.share.ShareParams;
import com.alibaba.wireless.lst.share.ShareSDK;
import com.alibaba.wireless.lst.share.ShareSDKProxy.PlatformInfo;
import com.alibaba.wireless.lst.share.ShareSDKProxy.SubPlatform;
import com.alibaba.wireless.lst.share.Utils;

import app.ui.helper.DensityUtil2;

import java.util.List;

public class ShareActivity extends Activity {

    /**
     * Bundle keys shared by the launch extras and onSaveInstanceState, so a recreated activity
     * reads the same shape it was started with.
     */
    public static final String DATA_KEY_SUB_PLATFORM = "sub_platform";
    public static final String DATA_KEY_PARAMS = "params";
    /**
     * Column cap for the grid; with fewer targets than this, each target gets its own column.
     */
    public static final int MAX_COL_COUNT = 4;

    /**
     * Matched in onRequestPermissionsResult; any other request code leaves mPermitAction waiting.
     */
    public static final int EXTERNAL_STORAGE_REQUEST_CODE = 1;

    public View mShareView;
    public ViewGroup mKeyContentView;
    public ViewGroup mKeyContentGroup;
    public View mAutoSaveCheckView;
    public String[] mArrSubPlatform;
    /**
     * Replaced by the parsed JSON in tryReadBundle; ShareTool later rewrites its url, title and
     * description in place.
     */
    public ShareParams mParams = new ShareParams();
    /**
     * Set as soon as a target is tapped, even if no share object is created; onDestroy reports a
     * cancel only while this is still false.
     */
    public boolean mIsShared = false;
    public Handler mHandler;
    public KeyContentManager mKeyContentManager;
    /**
     * Action held while the permission dialog is open; it runs once and is then cleared.
     */
    public Runnable mPermitAction;

    @Override
    public void finish() {
        // No share view yet (nothing to show): close right away
        if (mShareView == null) {
            super.finish();
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.share_sdk_anim_dialog_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // ShareActivity.super.finish skips this override; calling finish here would start
                // the exit animation again.
                ShareActivity.super.finish();
                // Zero ids turn off the window exit transition, so only the view animation is
                // seen.
                ShareActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mShareView.setVisibility(View.INVISIBLE);
        mShareView.startAnimation(anim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Turns off the default enter transition; the button layout gets its own in-animation
        // further down.
        overridePendingTransition(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Fills mArrSubPlatform and mParams, taking saved state over the launch extras.
        tryReadBundle(savedInstanceState);

        // Nothing to show: mShareView is still null at this point, so the finish override closes
        // at once without animating.
        if (mArrSubPlatform == null || mArrSubPlatform.length == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_share_sdk);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridLayout gridLayout = (GridLayout) findViewById(R.id.gl_share);
        // Example: 3 targets give 3 columns, 6 targets give 4.
        if (mArrSubPlatform.length < MAX_COL_COUNT) {
            gridLayout.setColumnCount(mArrSubPlatform.length);
        } else {
            gridLayout.setColumnCount(MAX_COL_COUNT);
        }

        // Rows are length / 4 + 1, so 6 targets give 2 rows and 8 targets give 3, one more than
        // they fill.
        gridLayout.setRowCount(mArrSubPlatform.length / MAX_COL_COUNT + 1);

        LayoutInflater inflater = LayoutInflater.from(this);
        int index = 0;
        boolean hasOpenApp = false;
        for (String subKey : mArrSubPlatform) {
            // When an image path is set, the copy-link target is left out. Skipped entries do not
            // advance index, so the grid has no gaps.
            if (!TextUtils.isEmpty(mParams.imagePath) && subKey.equals(SubPlatform.COPY_LINK.name())) {
                continue;
            }
            if (subKey == null) {
                continue;
            }

            View item = inflater.inflate(R.layout.layout_share_sdk_item, null);
            TextView title = (TextView) item.findViewById(R.id.tv_title);
            ImageView icon = (ImageView) item.findViewById(R.id.iv_icon);

            try {
                // valueOf throws for an unknown name. The catch keeps the item, but with no title,
                // icon or tag, so it shows and a tap does nothing. Known values with no case here,
                // such as SMS, get a tag but no title or icon.
                SubPlatform subPlatform = SubPlatform.valueOf(subKey);
                switch (subPlatform) {
                    case WX_TIME_LINE:
                        title.setText(R.string.share_sdk_wx_title_fc);
                        icon.setImageResource(R.drawable.share_sdk_icon_wx_fg);
                        break;
                    case WX_OPEN_APP:
                        // Records that the key-content panel must be loaded for this target.
                        hasOpenApp = true;
                        title.setText(R.string.share_sdk_wx_title);
                        icon.setImageResource(R.drawable.share_sdk_icon_wx);
                        break;
                    case WX_SESSION:
                        title.setText(R.string.share_sdk_wx_title);
                        icon.setImageResource(R.drawable.share_sdk_icon_wx);
                        break;
                    case DD_SESSION:
                        title.setText(R.string.share_sdk_dd_title);
                        icon.setImageResource(R.drawable.share_sdk_icon_dd);
                        break;
                    case COPY_LINK:
                        title.setText(R.string.share_sdk_copy_link);
                        icon.setImageResource(R.drawable.share_sdk_icon_link);
                        break;
                    case IM_CONTRACT:
                        title.setText(R.string.share_sdk_icon_contract);
                        icon.setImageResource(R.drawable.share_sdk_icon_im_contract);
                        break;
                    default:
                }
                // The click listener reads this PlatformInfo back from the tag and passes it to
                // doShare.
                item.setTag(ShareSDK.getPlatformInfos().get(subPlatform));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cells fill row by row: with 4 columns, index 5 lands at row 1, column 1. A weight of
            // 1.0 spreads the spare space evenly.
            final GridLayout.Spec rowSpec = GridLayout.spec(index / gridLayout.getColumnCount(), 1.0f);
            final GridLayout.Spec colSpec = GridLayout.spec(index % gridLayout.getColumnCount(), 1.0f);

            final GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    rowSpec,
                    colSpec
            );
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            lp.setGravity(Gravity.CENTER);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof PlatformInfo) {
                        PlatformInfo platformInfo = (PlatformInfo) tag;
                        doShare(platformInfo);
                    }
                }
            });
            gridLayout.addView(item, lp);
            index++;
        }

        mShareView = findViewById(R.id.share_parent);
        // A tap on the parent view itself closes the activity; the item views handle their own
        // taps.
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View buttonLayout = findViewById(R.id.layout_share_buttons);
        // setAnimation only attaches the in-animation; it plays when the layout is first drawn.
        buttonLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.share_sdk_anim_dialog_in));

        initKeyContentView(hasOpenApp);

        // Reached only when at least one target name was supplied.
        ShareSDK.OnShareListener onShareListener = ShareSDK.getOnShareListener();
        if (onShareListener != null) {
            onShareListener.onShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No target was tapped during this activity's life, so the listener hears a cancel.
        if (!mIsShared) {
            ShareSDK.OnShareListener onShareListener = ShareSDK.getOnShareListener();
            if (onShareListener != null) {
                onShareListener.onCanceled();
            }
        }
        if (mKeyContentManager != null) {
            mKeyContentManager.destroy();
            mKeyContentManager = null;
        }

        // Drops a pending delayed share so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the IShare for the tapped target. For WX_OPEN_APP, a missing manager or a failed
     * password check shows an error and closes. If auto-save is on, the image save and the share
     * wait for the permission step; if it is off, the password is saved and the share goes ahead
     * at once.
     */
    private void doShare(final PlatformInfo platformInfo) {
        mIsShared = true;
        IShare tmpShare = ShareTool.getShareInstance(this, mParams, platformInfo);
        if (tmpShare == null) {
            return;
        }
        if (platformInfo.subPlatform == SubPlatform.WX_OPEN_APP) {
            Config config = new Config(this, platformInfo.appKey);
            if (mKeyContentManager == null || !mKeyContentManager.isPasswordGood()) {
                Toast.makeText(this, R.string.share_sdk_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Swaps the instance from ShareTool for a fresh one with the same scene and an equal
            // config.
            tmpShare = ShareFactory.createShareInstance(ShareFactory.Scene.WX_OPEN_APP, config);
            if (mKeyContentManager.isAutoSaveImage()) {
                final IShare finalShare = tmpShare;
                requestPermission(new Runnable() {
                    @Override
                    public void run() {
                        // Passes false, unlike the manual save button, which passes true.
                        saveShareImage(false);
                        doFinalShare(finalShare, platformInfo);
                    }
                });
                // Returns here; doFinalShare will run from the permission path, either now or
                // after the dialog.
                return;
            } else {
                mKeyContentManager.savePassword();
            }
        }

        if (tmpShare == null) {
            return;
        }

        doFinalShare(tmpShare, platformInfo);
    }

    /**
     * When the share object gives a tips layout, it is inflated into the stub and the share waits
     * 1500 ms so the tip stays visible; otherwise the share runs on the next loop turn. Afterwards
     * the activity sets RESULT_OK with the platform name and finishes.
     */
    private void doFinalShare(final IShare finalShare, final PlatformInfo platformInfo) {
        int delay = 0;
        int tipResId = finalShare.getTipsLayoutResId();
        if (tipResId > 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
            // A ViewStub leaves the hierarchy after its first inflate. A later share in the same
            // activity therefore skips the tip but still waits 1500 ms.
            if (viewStub != null) {
                viewStub.setLayoutResource(tipResId);
                View inflateView = viewStub.inflate();

                if (mKeyContentManager != null) {
                    TextView tipText = ((TextView) inflateView.findViewById(R.id.text_tip));
                    List<String> deniedPermissions = Utils.getDeniedPermissions(this);
                    boolean isAutoSaveImage = false;
                    // The image-and-password tip appears only when auto-save is on and
                    // Utils.getDeniedPermissions reports nothing denied.
                    if (deniedPermissions.size() == 0 && mKeyContentManager.isAutoSaveImage() == true) {
                        isAutoSaveImage = true;
                    }
                    tipText.setText(isAutoSaveImage ? R.string.share_sdk_image_password_tips : R.string.share_sdk_password_tips);
                }
            }
            delay = 1500;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareTool.share(ShareActivity.this, finalShare, mParams, platformInfo);
                Intent data = new Intent();
                // The extra holds the enum name, for example WX_SESSION.
                data.putExtra("platform", platformInfo.subPlatform.toString());
                ShareActivity.this.setResult(RESULT_OK, data);
                finish();
            }
        }, delay);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(DATA_KEY_SUB_PLATFORM, mArrSubPlatform);
        // The params are stored as JSON text under the same key that tryReadBundle parses.
        outState.putString(DATA_KEY_PARAMS, JSON.toJSONString(mParams));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The waiting action runs whatever grantResults holds, and is cleared so it runs only
        // once.
        if (requestCode == EXTERNAL_STORAGE_REQUEST_CODE && mPermitAction != null) {
            mPermitAction.run();
            mPermitAction = null;
        }
    }

    private void tryReadBundle(Bundle savedInstanceState) {
        // Saved state takes priority, so a recreated activity ignores the launch extras.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            Intent intent = getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
        }
        if (bundle == null) {
            // This finish does not end onCreate; onCreate then finds the array null and finishes
            // again.
            finish();
            return;
        }

        mArrSubPlatform = bundle.getStringArray(DATA_KEY_SUB_PLATFORM);
        mParams = JSON.parseObject(bundle.getString(DATA_KEY_PARAMS), ShareParams.class);
    }

    /**
     * The key-content views are looked up on every launch, but the manager is only built when a
     * WX_OPEN_APP target exists.
     */
    private void initKeyContentView(boolean isWxOpenApp) {
        mKeyContentGroup = (ViewGroup) findViewById(R.id.share_key_group);
        mKeyContentView = (ViewGroup) findViewById(R.id.share_key_content);
        mAutoSaveCheckView = findViewById(R.id.share_auto_save_check);
        if (isWxOpenApp) {
            loadKeyContent();
        }
    }

    /**
     * The manager hands back its view through ViewLoadListener. On success the view is added, the
     * auto-save check is synced, and the group is sized and placed. On failure the listener hears
     * onShareFailed and the activity closes.
     */
    private void loadKeyContent() {
        mKeyContentManager = new KeyContentManager(getApplicationContext())
                .setParams(mParams)
                .setViewLoadListener(new KeyContentManager.ViewLoadListener() {
                    @Override
                    public void onViewLoaded(View view) {
                        mKeyContentView.addView(view);
                        // Guarded because onDestroy sets the manager to null.
                        if (mKeyContentManager != null) {
                            mAutoSaveCheckView.setSelected(mKeyContentManager.isAutoSaveImage());
                        }

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mKeyContentGroup.getLayoutParams();
                        if (lp == null) {
                            lp = new FrameLayout.LayoutParams(DensityUtil2.getScreenWidth(view.getContext()) * 2 / 3, FrameLayout.LayoutParams.WRAP_CONTENT);
                        } else {
                            // Width is two thirds of the screen width, for example 1080 px gives
                            // 720 px.
                            lp.width = DensityUtil2.getScreenWidth(view.getContext()) * 2 / 3;
                        }
                        // The free height is the screen height minus 155 dp and the status bar. If
                        // it exceeds 433 dp, the group is centred in the surplus: with diff 1600
                        // px and min 866 px, topMargin is (1600 - 866) / 2 = 367. Otherwise it
                        // sits at the top.
                        int diff = DensityUtil2.getScreenHeight(view.getContext()) - DensityUtil2.dip2px(view.getContext(), 155) - DensityUtil2.getStatusBarHeight(view.getContext());
                        int min = DensityUtil2.dip2px(view.getContext(), 433);
                        if (diff < min) {
                            lp.topMargin = 0;
                        } else {
                            lp.topMargin = (diff - min) / 2;
                        }
                        mKeyContentGroup.setLayoutParams(lp);
                        mKeyContentGroup.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onViewLoadFailed(Throwable throwable) {
                        ShareSDK.OnShareListener onShareListener = ShareSDK.getOnShareListener();
                        if (onShareListener != null) {
                            // A null throwable is reported with an empty message.
                            onShareListener.onShareFailed(mParams.templateId, mParams.url, throwable == null ? "" : throwable.getMessage());
                        }
                        Toast.makeText(ShareActivity.this, R.string.share_sdk_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        mKeyContentManager.loadView(ShareActivity.this);

        findViewById(R.id.share_auto_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check view's selected state is the source of truth; the manager and the
                // listener receive the new value.
                boolean saved = mAutoSaveCheckView.isSelected();
                mAutoSaveCheckView.setSelected(!saved);
                if (mKeyContentManager != null) {
                    mKeyContentManager.setAutoSaveImage(!saved);
                }
                ShareSDK.OnShareListener onShareListener = ShareSDK.getOnShareListener();
                if (onShareListener != null) {
                    onShareListener.onAutoSaveImageChanged(!saved);
                }
            }
        });

        // Manual save: asks for permission first, then saves with saveToPhoto set to true.
        findViewById(R.id.share_save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKeyContentManager != null) {
                    requestPermissionOrSaveShareImage();
                }
            }
        });
    }

    /**
     * Below API 23 the action runs at once. On API 23 and above, any permissions from
     * Utils.getDeniedPermissions are requested and the action waits in mPermitAction.
     */
    private void requestPermission(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = Utils.getDeniedPermissions(this);
            if (deniedPermissions.size() > 0) {
                String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                // Only one action can wait; a second request before the result replaces the first.
                mPermitAction = action;
                ActivityCompat.requestPermissions(ShareActivity.this, permissions, EXTERNAL_STORAGE_REQUEST_CODE);
                return;
            }
        }
        action.run();
    }

    private void requestPermissionOrSaveShareImage() {
        requestPermission(new Runnable() {
            @Override
            public void run() {
                saveShareImage(true);
            }
        });
    }

    /**
     * The listener's onSaveImage fires even when no manager exists.
     */
    private void saveShareImage(boolean saveToPhoto) {
        if (mKeyContentManager != null) {
            mKeyContentManager.saveImage(saveToPhoto);
        }
        ShareSDK.OnShareListener onShareListener = ShareSDK.getOnShareListener();
        if (onShareListener != null) {
            onShareListener.onSaveImage();
        }
    }
}
