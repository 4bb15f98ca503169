/*
 * Shows the invitation float layer for targeted questions and opens the survey when the user
 * accepts. getViewCreater stores the question in mTargetedInfo, then builds a layer with a title,
 * an optional subtitle, and cancel and start buttons, placed at the top or bottom by the
 * question's tipPosition. The start button, and subclasses that skip the layer, lead to
 * onUserAccept, which reads mTargetedInfo, so that field must be set before acceptance.
 */
package com.alipay.mobile.rapidsurvey.targetedquestion;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.core.R;
import com.alipay.mobile.rapidsurvey.RapidSurveyCallback;
import com.alipay.mobile.rapidsurvey.RapidSurveyHelper;
import com.alipay.mobile.rapidsurvey.SurveyUtil;
import com.alipay.mobile.rapidsurvey.question.CommonInviter;
import com.alipay.mobile.rapidsurvey.question.Question;
import com.alipay.mobile.rapidsurvey.ui.FloatLayerInflator;

public class TargetedInviter extends CommonInviter {

	public static final String TAG = "[Questionnaire]TargetedLauncher";

	/**
	 * Shared by the view, its click handlers and onUserAccept; set when the view creator is built,
	 * or by a subclass before acceptance.
	 */
	public TargetedQuestion mTargetedInfo = null;

	@Override
	public boolean canShowInvitation(Question info, Activity activity) {
		// Only a TargetedQuestion passes; for anything else short-circuit evaluation skips the
		// base check.
		return info instanceof TargetedQuestion
				&& super.canShowInvitation(info, activity);
	}
    
	@Override
	public FloatLayerInflator.ViewCreater getViewCreater(final Activity activity,
                                         Question question, final RapidSurveyCallback callback) {

		mTargetedInfo = (TargetedQuestion) question;

		FloatLayerInflator.ViewCreater creater = new FloatLayerInflator.ViewCreater() {
					@Override
					public View createView() {
						LayoutInflater inflater = LayoutInflater.from(activity
								.getApplicationContext());
						View view = inflater.inflate(
								R.layout.targeted_floatlayer, null, false);
						// An empty click listener makes the root view clickable, so taps on the
						// layer's background are consumed instead of reaching the views beneath.
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});

						// set title
						if (!TextUtils.isEmpty(mTargetedInfo.title)) {
							TextView tvTitle = (TextView) view
									.findViewById(R.id.tv_title);
							tvTitle.setText(mTargetedInfo.title);
						}

						// set sub title if exist
						TextView tvSubTitle = (TextView) view
								.findViewById(R.id.tv_sub_title);
						// An empty subtitle is cleared and set to GONE so it takes no space in the
						// layer.
						if (TextUtils.isEmpty(mTargetedInfo.subTitle)) {
							tvSubTitle.setText("");
							tvSubTitle.setVisibility(View.GONE);
						} else {
							tvSubTitle.setVisibility(View.VISIBLE);
							tvSubTitle.setText(mTargetedInfo.subTitle);
						}

						// set main text if not empty
						if (!TextUtils.isEmpty(mTargetedInfo.mainBtnText)) {
							TextView tvStart = (TextView) view
									.findViewById(R.id.tv_start);
							tvStart.setText(mTargetedInfo.mainBtnText);
						}

						ImageView ivCancel = (ImageView) view
								.findViewById(R.id.iv_cancel);
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onUserCancel(activity, mTargetedInfo, callback);
							}
						});

						TextView tvStart = (TextView) view
								.findViewById(R.id.tv_start);
						if (!TextUtils.isEmpty(mTargetedInfo.mainBtnText)) {
							tvStart.setText(mTargetedInfo.mainBtnText);
						}
						tvStart.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The start button opens the survey through onUserAccept below.
								onUserAccept(activity, mTargetedInfo, callback);
							}
						});

						return view;
					}

					@Override
					public FrameLayout.LayoutParams getLayoutParams(Activity layerActivity) {
						FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						int navigationHeight = SurveyUtil
								.getNavigationHeight(activity);
						// Any positive navigation height counts as a navigation bar, which pushes
						// bottom-placed layers up by a further dp_45.
						boolean hasStandardNavibar = navigationHeight > 0;
                        
						// 10 and 11 place the layer at the top below the status bar, 21 at the
						// bottom with a small margin, and any other value at the bottom with a
						// larger margin; side margins are dp_12 in every case.
						int positionType = mTargetedInfo.tipPosition;
						switch (positionType) {
						case 10: // up, floating
							lps.gravity = Gravity.TOP;
							// The top margin is the status bar height plus dp_50, a larger gap
							// than the dp_5 of case 11.
							lps.setMargins(SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_12),
										   SurveyUtil.getStatusBarHeight(activity) + SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_50),
										   SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_12), 0);
							break;
						case 11: // up
							lps.gravity = Gravity.TOP;
							lps.setMargins(SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_12),
										   SurveyUtil.getStatusBarHeight(activity) + SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_5), SurveyUtil.getBundleResource()
										   .getDimensionPixelOffset(R.dimen.dp_12), 0);
							break;
						case 21: // down, floating
							lps.gravity = Gravity.BOTTOM;
							int margin = SurveyUtil.getBundleResource()
								.getDimensionPixelOffset(R.dimen.dp_10);
							// Example: with a navigation bar the bottom margin is dp_10 plus
							// dp_45; without one it is dp_10 alone.
							if(hasStandardNavibar) {
								margin += SurveyUtil.getBundleResource()
			                        .getDimensionPixelOffset(R.dimen.dp_45);
							}
							lps.setMargins(
					        SurveyUtil.getBundleResource().getDimensionPixelOffset(R.dimen.dp_12),
						        	   0, SurveyUtil.getBundleResource()
					                   .getDimensionPixelOffset(R.dimen.dp_12), margin);
							break;
						default: // down
							lps.gravity = Gravity.BOTTOM;
                            
							// The bottom margin is dp_70, or dp_70 plus dp_45 when a navigation
							// bar is present.
							int defaultBottom = SurveyUtil.getBundleResource()
									.getDimensionPixelOffset(R.dimen.dp_70);
                            
							if(hasStandardNavibar) {
								defaultBottom += SurveyUtil.getBundleResource()
										.getDimensionPixelOffset(R.dimen.dp_45);
							}
                            
							lps.setMargins(
									SurveyUtil.getBundleResource()
											.getDimensionPixelOffset(
													R.dimen.dp_12), 0,
									SurveyUtil.getBundleResource()
											.getDimensionPixelOffset(
													R.dimen.dp_12),
									defaultBottom);
							break;
						}

						return lps;
					}
				};

		return creater;

	}

	/** 当用户点击了精准运营浮层，需要进行的处理 */
	@Override
	public void onUserAccept(Activity activity, Question info,
			RapidSurveyCallback callback) {
		LogUtil.info(TAG, "用户选择打开精准运营问卷");
		// Steps in order: cancel the pending show timer, append mParams to the question URL, start
		// the targeted activity, register the callback, remove the float layer, then mark the
		// question answered and log the acceptance.
		cancelShowTimer();
		String url = SurveyUtil.addExternalQuerys(info.url, this.mParams);
		// Uses mTargetedInfo, not info, so the field must already hold the question being
		// accepted.
		RapidSurveyHelper.startTargetedActivity(activity, mTargetedInfo, url);
		RapidSurveyHelper.updateQuestionCallback(callback);
		FloatLayerInflator.removeSurvey(activity);
		info.onAnswer();
		LogUtil.logBehavor("UC-QTN-180101-05", "qtnaccept", info.questionId);
	}

}
