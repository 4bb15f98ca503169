/*
 * Holds the views of one conversation row, looked up by id once at construction so that binding
 * code can reach them directly. It also builds a short alpha fade-in for the avatar and passes
 * both the image view and the animator to the head optimization helper under a conversation-list
 * source tag. An attach-state listener only logs attach and detach events. mSpeakerView,
 * mSpeakerLayout and mContainView are not assigned by this constructor.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ConversationViewHolder extends RecyclerView.ViewHolder {
	public View mRootView;
	public TUrlImageView mIconView;
	public ImageView mNewIconView;
	public TIconFontTextView mNewCountView;
	public TextView mTitleView;
	public TextView mDateView;
	public TextView mContentView;
	public TextView mSpeakerView;
	public TextView mTypeView;
	public TextView mExtTitleView;
	public TUrlImageView mNotify;
	public TUrlImageView mSendingState;
	public View mViewPinned;
	public View mDivider;
	public View mPadding;
	public LinearLayout mContainView;
	public View mView;
	public ViewStub mSpeakerStub;
	public LinearLayout mSpeakerLayout;
	public View mSpeakerDivider;
	/**
	 * Fades the avatar from image alpha 50 to 255, which is about 20% to fully opaque, over 300 ms
	 * with accelerating speed.
	 */
	public ObjectAnimator mAlphaAnim;

	/**
	 * ObjectAnimator requires API 11 (Honeycomb), which this annotation declares.
	 */
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public ConversationViewHolder(View itemView) {
		super(itemView);
		itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				MessageLog.d("Hello", "ConversationViewHolder onViewAttachedToWindow");
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				MessageLog.d("Hello", "ConversationViewHolder onViewDetachedFromWindow");
			}
		});

		this.mIconView = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_icon);
		// With int values, the "alpha" property targets ImageView's setAlpha(int) on the 0 to 255
		// scale, not the float view alpha.
		mAlphaAnim = ObjectAnimator.ofInt(mIconView, "alpha", new int[]{50, 255});
		mAlphaAnim.setInterpolator(new AccelerateInterpolator());
		mAlphaAnim.setDuration(300);
		mAlphaAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// When the fade ends, the background is removed, leaving only the image.
				mIconView.setBackgroundDrawable(null);
			}
		});

		// The helper receives the animator along with the view, and this holder never starts the
		// animation itself.
		ConversationHeadOptimizationHelper.getInstance().setupConversationImageView(mIconView,mAlphaAnim,"SOURCE_CONVERSATION_LIST");

		this.mNewIconView = (ImageView) itemView.findViewById(R.id.msgcenter_router_new_icon);
		this.mNewCountView = (TIconFontTextView) itemView.findViewById(R.id.msgcenter_router_new_count);
		this.mTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_title);
		this.mExtTitleView = (TextView) itemView.findViewById(R.id.msgcenter_router_ext_title);
		this.mDateView = (TextView) itemView.findViewById(R.id.msgcenter_router_date);
		this.mContentView = (TextView) itemView.findViewById(R.id.msgcenter_router_content);
		this.mTypeView = (TextView) itemView.findViewById(R.id.msgcenter_router_type);
		this.mNotify = (TUrlImageView) itemView.findViewById(R.id.msgbox_notify);
		this.mSendingState = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_sending_state);
		this.mViewPinned = itemView.findViewById(R.id.indicator_pinned);
		this.mRootView = itemView.findViewById(R.id.msgcenter_router_main_frame);
		this.mDivider = itemView.findViewById(R.id.msgcenter_router_item_divider);
		this.mPadding = itemView.findViewById(R.id.msgcenter_router_item_padding);
		// mView is the whole item view, while mRootView is the main frame inside it.
		this.mView = itemView;
		// The stub is only looked up here and is not inflated, so the speaker views behind it do
		// not exist yet.
		this.mSpeakerStub = (ViewStub)mView.findViewById(R.id.loudspeaker_stub);
		this.mSpeakerDivider = itemView.findViewById(R.id.loudspeaker_divider);
	}
}
