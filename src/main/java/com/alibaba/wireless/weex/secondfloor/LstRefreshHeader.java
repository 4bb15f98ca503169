/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a ring filling as the user drags, a
 * looping Lottie spinner while refreshing, and a title that changes with the refresh state.
 * Titles, colours and the Lottie file are read from SecondFloorData, so updateContent must be
 * called after that data changes. Each state change is also passed to an optional listener, and
 * secondFloorEnabled changes how far a drag must go to fill the ring.
 */
package com.alibaba.wireless.weex.secondfloor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wireless.windvane.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class LstRefreshHeader extends InternalAbstract implements RefreshHeader {

	/**
	 * Shared by every header instance: loading, success and failure texts.
	 */
	public static String loadingText = "正在加载...";
	public static String finishText = "刷新完成";
	public static String failText = "刷新失败";

	/**
	 * Milliseconds returned from onFinish as the time the finished header stays shown.
	 */
	public int mFinishDuration = 500;

	public CircleProgressView mArrowView;
	public LottieAnimationView mProgressView;
	public TextView mTitleText;
	public LinearLayout mCenterLayout;

	/**
	 * Vertical padding restored by onMeasure when the height is not exact; the constructor
	 * replaces these defaults.
	 */
	public int mPaddingTop = 20;
	public int mPaddingBottom = 20;
	public OnStateChangedListener stateListener;
	public boolean secondFloorEnabled;


	public LstRefreshHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LstRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		DensityUtil formatter = new DensityUtil();
		this.mSpinnerStyle = SpinnerStyle.Translate;

		this.mArrowView = new CircleProgressView(context);
		this.mProgressView = new LottieAnimationView(context);
		this.mTitleText = new TextView(context);
		this.mTitleText.setTextColor(SecondFloorData.getTitleNormalColor());
		this.mTitleText.setTextSize(13);
		this.mTitleText.setGravity(Gravity.CENTER);
		this.mCenterLayout = new LinearLayout(context);
		this.mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.mCenterLayout.setOrientation(LinearLayout.VERTICAL);
		this.mCenterLayout.setPadding(0, DensityUtil.dp2px(10), 0, DensityUtil.dp2px(10));
		this.mTitleText.setId(R.id.secondFloorTextTitle);
		this.mArrowView.setId(R.id.secondFloorImageArrow);
		this.mProgressView.setId(R.id.secondFloorLottieView);
		// This id is the anchor for the LEFT_OF rules below, placing ring and spinner just left of
		// the title.
		this.mCenterLayout.setId(android.R.id.widget_frame);

		LinearLayout.LayoutParams lpCenter = new LinearLayout.LayoutParams(formatter.dip2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mCenterLayout.addView(this.mTitleText, lpCenter);
		RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 13 is RelativeLayout.CENTER_IN_PARENT; 15 below is CENTER_VERTICAL.
		lpContainer.addRule(13);
		this.addView(this.mCenterLayout, lpContainer);

		RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(formatter.dip2px(22), formatter.dip2px(22));
		lpArrow.addRule(15);
		lpArrow.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);
		lpArrow.rightMargin = formatter.dip2px(5);
		this.addView(this.mArrowView, lpArrow);

		// The spinner sits in the same spot as the ring; visibility switching shows only one of
		// them.
		RelativeLayout.LayoutParams lpProgress = new RelativeLayout.LayoutParams(formatter.dip2px(21), formatter.dip2px(21));
		lpProgress.addRule(15);
		lpProgress.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);
		this.mProgressView.animate().setInterpolator(new LinearInterpolator());
		lpProgress.rightMargin = formatter.dip2px(5);
		this.addView(this.mProgressView, lpProgress);

		// Padding set in XML is kept; only a zero top or bottom is replaced by formatter.dip2px(13).
		// The values are saved so onMeasure can restore them.
		if (getPaddingTop() == 0) {
			if (getPaddingBottom() == 0) {
				this.mPaddingTop = formatter.dip2px(13);
				this.mPaddingBottom = formatter.dip2px(13);
				this.setPadding(getPaddingLeft(), this.mPaddingTop, getPaddingRight(), this.mPaddingBottom);
			} else {
				this.mPaddingTop = formatter.dip2px(13);
				this.mPaddingBottom = this.getPaddingBottom();
				this.setPadding(getPaddingLeft(), this.mPaddingTop, getPaddingRight(), this.mPaddingBottom);
			}
		} else if (getPaddingBottom() == 0) {
			this.mPaddingTop = this.getPaddingTop();
			this.mPaddingBottom = formatter.dip2px(13);
			this.setPadding(getPaddingLeft(), this.mPaddingTop, getPaddingRight(), this.mPaddingBottom);
		} else {
			this.mPaddingTop = this.getPaddingTop();
			this.mPaddingBottom = this.getPaddingBottom();
		}

		// In the layout editor the ring is hidden; at runtime the spinner starts hidden and the
		// ring shows while pulling.
		if (this.isInEditMode()) {
			this.mArrowView.setVisibility(GONE);
		} else {
			this.mProgressView.setVisibility(GONE);
		}
		this.mTitleText.setText(SecondFloorData.getPullingTitle());

		mProgressView.setAnimation(getLottieFileName());
		mProgressView.loop(true);
	}

	/**
	 * White variant when second-floor pulling is on, gray otherwise, matching the title colour
	 * SecondFloorData gives.
	 */
	private String getLottieFileName() {
		return SecondFloorData.shouldOpenSecondPulling() ? "refresh_loading_lottie_white.json" :
			"refresh_loading_lottie_gray.json";
	}

	/**
	 * Cancels before swapping the file so the old animation stops, then plays even if the spinner
	 * is currently hidden.
	 */
	public final void resetLottieAnimation() {
		mProgressView.cancelAnimation();
		mProgressView.setAnimation(getLottieFileName());
		mProgressView.playAnimation();
	}

	public final void refreshTitleColor() {
		mTitleText.setTextColor(SecondFloorData.getTitleNormalColor());
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mProgressView != null) {
			mProgressView.cancelAnimation();
		}
	}

	/**
	 * Stops and hides the spinner and shows the success or failure text; the ring stays hidden
	 * until the state returns to None or PullDownToRefresh.
	 */
	@Override
	public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
		if (this.mProgressView != null) {
			mProgressView.cancelAnimation();
		}
		mProgressView.setVisibility(GONE);
		if (success) {
			this.mTitleText.setText(finishText);
		} else {
			this.mTitleText.setText(failText);
		}
		return this.mFinishDuration;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact height the vertical padding is cleared so content fits; otherwise the
		// saved padding is put back, so padding can change on each measure pass.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			this.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
		} else {
			this.setPadding(getPaddingLeft(), this.mPaddingTop, getPaddingRight(), this.mPaddingBottom);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
		if (isDragging && this.mArrowView.getVisibility() == View.VISIBLE) {
			// With maxDragHeight 400 the ring fills at offset 350 when the second floor is on, or
			// at 200 (400/2 + 50 - 50) when off; offset 100 against 200 gives 180 degrees, half a
			// ring, and larger offsets exceed 360 and draw a full ring.
			int needRefreshHeight = secondFloorEnabled ? maxDragHeight - 50 : (maxDragHeight / 2 + 50) - 50;
			int progress = offset * 360 / needRefreshHeight;
			this.mArrowView.setProgress(progress);
		}
	}

	@Override
	public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
		// Release starts the spinner the same way as onStartAnimator.
		this.onStartAnimator(refreshLayout, height, maxDragHeight);
	}

	@Override
	public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
		// The visibility check keeps repeated calls from restarting a running animation.
		if (mProgressView.getVisibility() != View.VISIBLE) {
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.playAnimation();
		}
	}

	@Override
	public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
		View arrowView = this.mArrowView;
		// Pull states show the ring, refreshing and loading states hide it, and the two release
		// states change only the title.
		switch (newState) {
			case None:
			case PullDownToRefresh:
				this.mTitleText.setText(SecondFloorData.getPullingTitle());
				arrowView.setVisibility(View.VISIBLE);
				break;
			case ReleaseToTwoLevel:
				this.mTitleText.setText(SecondFloorData.getOverSecondBorderTitle());
				break;
			case ReleaseToRefresh:
				this.mTitleText.setText(SecondFloorData.getOverFirstBorderTitle());
				break;
			case Refreshing:
			case RefreshReleased:
				this.mTitleText.setText(SecondFloorData.getFirstLoadingTitle());
				arrowView.setVisibility(View.GONE);
				break;
			case Loading:
				arrowView.setVisibility(View.GONE);
				this.mTitleText.setText(loadingText);
				break;
			default:
				break;
		}
		// The listener runs after the header has updated its own views.
		if (stateListener != null) {
			stateListener.onStateChanged(refreshLayout, oldState, newState);
		}
	}

	public void setEnableSecondFloor(boolean enable) {
		this.secondFloorEnabled = enable;
	}

	public void setRefreshOnStateChanged(OnStateChangedListener stateChangedListener) {
		this.stateListener = stateChangedListener;
	}

	/**
	 * Re-reads every SecondFloorData-derived setting: drag threshold, Lottie file, title colour
	 * and ring colour.
	 */
	public void updateContent() {
		setEnableSecondFloor(SecondFloorData.shouldOpenSecondPulling());
		resetLottieAnimation();
		refreshTitleColor();
		mArrowView.updateCircleColor();
	}

	public interface OnStateChangedListener {
		void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
	}
}
