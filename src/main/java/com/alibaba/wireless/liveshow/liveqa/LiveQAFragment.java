/*
 * Shows the live Q&A overlay: counters for viewers, unlimited cards and revive cards, plus
 * navigation to share, enroll, shop and result pages. Views are bound in onViewCreated, and each
 * counter setter returns early until its view exists. The first counter set reveals the logo and
 * the whole counter layout. Share and enroll navigate through NavRouter and send a click hit. The
 * result page is a child fragment placed in layout_weex and handed its URL, and onDestroy stops
 * the presenter's QA manager and drops any stored video info.
 */
package com.alibaba.wireless.liveshow.liveqa;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.liveshow.LiveInitializer;
import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.mvp.RxFragment;

import live.qa.QaPresenter;
import live.qa.QaView;
import app.tracking2.PageTracker;
import app.nav.NavRouter;
import d.c.f.lottery.LotteryConfig;

import java.math.BigDecimal;

/**
 * 直播间问答层。<br>
 * 支持：用户问答、无限次数卡、复活卡
 *
 */
public class LiveQAFragment extends RxFragment<QaView, QaPresenter> implements QaView {

    public static final String KEY_INIT_INFO = "init_info";
    /**
     * Counts below this are shown as is; from this value up they are divided by it and shown to
     * one decimal.
     */
    public static final int USER_COUNT_LIMIT = 10000;
    public TextView mTvUserCount;
    public TextView mTvUnlimitCardNum;
    public TextView mTvReviveCardNum;
    public ImageView mIvLogo;
    public LiveInitializer.VideoInfo mVideoInfo;

    /**
     * Builds the fragment with an empty argument bundle.
     */
    public static LiveQAFragment newInstance() {
        Bundle bundle = new Bundle();

        LiveQAFragment fragment = new LiveQAFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_live_qa_show;
    }

    @Override
    public QaPresenter createPresenter() {
        return new QaPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.stopQaManager();
        mVideoInfo = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvUnlimitCardNum = (TextView) view.findViewById(R.id.tv_unlimit);
        mTvReviveCardNum = (TextView) view.findViewById(R.id.tv_revival);
        mTvUserCount = (TextView) view.findViewById(R.id.tv_user_count);
        mIvLogo = (ImageView)view.findViewById(R.id.iv_log);
        // If start ran before the view existed, pass the stored info on now and clear it so it is
        // not replayed.
        if (mVideoInfo != null) {
            start(mVideoInfo);
            mVideoInfo = null;
        }
    }

    public void start(LiveInitializer.VideoInfo videoInfo) {
            mVideoInfo = videoInfo;

    }

    /**
     * 问答界面有内容时才显示观众数和复活卡
     * 展示复活卡、无限卡、观众人数，任意一个出现时，则全部布局都可见
     */
    private void setLayoutCardNumAndUserNumVisible() {
        // The logo's visibility acts as a shown-once flag, so later calls skip the layout lookup;
        // mIvLogo is only set in onViewCreated, so this runs once a view has been created.
        if (mIvLogo!=null && mIvLogo.getVisibility() != View.VISIBLE) {
            mIvLogo.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layout).setVisibility(View.VISIBLE);
        }
    }


    public void showShare(Long gameId) {
        // 跳转到分享界面
        Uri uri = Uri.parse(LotteryConfig.homeUrl + "&gameId=" + gameId);
        NavRouter.getInstance(getActivity()).navigate(uri);

        PageTracker.HitBuilder exposureTracker = PageTracker.newClickHit("Page_LSTWandian_Zhibo");
        exposureTracker.setControlName("sbfx");
        exposureTracker.setSpm("a26eq.11358547.sbfx.1");
        exposureTracker.send2();
    }

    /**
     * A value counts as whole when its fractional part is under 1e-10: 2.0 gives true, 1.2 gives
     * false, and 1.99999999999 has a fraction near 1 and gives false.
     */
    public static boolean isIntegerForDouble(double obj){
        double eps = 1e-10;  // 精度范围
        return obj-Math.floor(obj) < eps;
    }

    public void setUserCount(long numCode) {
        // Negative counts and a view not yet created are ignored.
        if (mTvUserCount == null || numCode < 0) {
            return;
        }
        // 添加观众人数显示控件
        setLayoutCardNumAndUserNumVisible();
        String result;
        // Example: 9999 uses user_count with 9999; 12345 gives 1.2345, cut to 1.2 and formatted
        // with user_count_f; 20000 gives 2.0, which counts as whole and uses user_count_d with 2.
        if (numCode < USER_COUNT_LIMIT) {
            result = String.format(getResources().getString(R.string.user_count), numCode);
        } else {
            // The division is done in float before the BigDecimal is built, so very large counts
            // carry float precision.
            BigDecimal decimal = new BigDecimal(numCode / (USER_COUNT_LIMIT * 1.0F));
            // ROUND_DOWN truncates, so 1.29 shows as 1.2, not 1.3.
            decimal = decimal.setScale(1, BigDecimal.ROUND_DOWN);
            if (isIntegerForDouble(decimal.doubleValue())) {
                result = String.format(getResources().getString(R.string.user_count_d), decimal.intValue());
            } else {
                result = String.format(getResources().getString(R.string.user_count_f), decimal.doubleValue());
            }
        }
        mTvUserCount.setText(result);
    }

    public void setUnlimitCardNum(int num) {
        if (mTvUnlimitCardNum == null) {
            return;
        }
        setLayoutCardNumAndUserNumVisible();
        String result = String.format(getResources().getString(R.string.unlimit_num), num);
        mTvUnlimitCardNum.setText(result);
    }

    public void setReviveCardNum(int num) {
        if (mTvReviveCardNum == null) {
            return;
        }
        setLayoutCardNumAndUserNumVisible();
        String result = String.format(getResources().getString(R.string.revive_num), num);
        mTvReviveCardNum.setText(result);
    }

    /**
     * Opens the given enroll link and sends a click hit that reuses the share spm under its own
     * control name.
     */
    public void showEnroll(String url) {
        Uri uri = Uri.parse(url);
        NavRouter.getInstance(getActivity()).navigate(uri);

        PageTracker.HitBuilder exposureTracker = PageTracker.newClickHit("Page_LSTWandian_Zhibo");
        exposureTracker.setControlName("sbruzhu");
        exposureTracker.setSpm("a26eq.11358547.sbfx.1");
        exposureTracker.send2();
    }

    public void showShop(String shopId) {
        // An empty id is ignored; otherwise the value is parsed as a full URI for navigation.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        Uri uri = Uri.parse(shopId);
        NavRouter.getInstance(getActivity()).navigate(uri);
    }


    public void showQAResult(String url) {

        // The commit is asynchronous, so the new fragment has not run onCreate yet when loadURL is
        // called; loadURL only stores the URL, and onCreate then builds the Weex page from it.
        LiveQAResultFragment fragment = LiveQAResultFragment.newInstance();
        FragmentTransaction transact = getChildFragmentManager().beginTransaction();
        transact.replace(R.id.layout_weex, fragment);
        // commitAllowingStateLoss lets this run after the host has saved its state, at the cost of
        // the change being lost on restore.
        transact.commitAllowingStateLoss();
        fragment.loadURL(url);
    }

    public void showReviveCardNum(int num) {
        // 恢复复活卡数量
        setReviveCardNum(num);
    }

    public void showUnlimitCardNum(int num) {
        // 恢复无限卡数量
        setUnlimitCardNum(num);
    }
}
