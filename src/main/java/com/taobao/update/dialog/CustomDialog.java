package com.taobao.update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.tao.update.common.R;

/**
 * 更新对话框
 * 
 */
public class CustomDialog extends android.app.Dialog {
	public DialogInterface.OnClickListener mNegativeButtonClickListener;
	public DialogInterface.OnClickListener mPositiveButtonClickListener;

	/**
	 * dip 转换为像素
	 * @param contex 上下文对象
	 * @return 像素值
	 */
	public static int dip2px(Context contex, float dipValue) {
		final float scale = contex.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 按 density 的一半缩放给定数值
	 * @param contex 上下文对象
	 * @return 缩放后的值
	 */
	public static int px2dip(Context contex, float pxValue) {
		final float scale = contex.getResources().getDisplayMetrics().density;
		return (int) (pxValue * (scale / 2));
	}
	
	/**
	 * 对话框显示时
	 */
	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		
		// 设置弹窗背景变暗程度， 1是全暗， 0就是不变暗
		lp.dimAmount = 0.0f;
		int width = 560;
		int height = 840;

		lp.width = px2dip(getContext(),width);
		lp.height = px2dip(getContext(),height);
		this.getWindow().setAttributes(lp);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	private CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		public Context context;
		public OnClickListener positiveButtonClickListener;
		public OnClickListener negativeButtonClickListener;
		public String message;
		public String positiveButtonText;
		public View contentView;
		public String title;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		/**
		 * Set the Dialog title from String
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		
		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Store a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog
			final CustomDialog dialog = new CustomDialog(context);
			View layout = inflater.inflate(R.layout.custom_update_dialog, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the confirm button
			View cardView = layout.findViewById(R.id.card_view);
			// 绑定取消事件
			if (negativeButtonClickListener != null) {
				dialog.mNegativeButtonClickListener = negativeButtonClickListener;
			}
			// 绑定确认事件
			if (positiveButtonClickListener != null) {
				dialog.mPositiveButtonClickListener = positiveButtonClickListener;

			}
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					if (negativeButtonClickListener != null) {

						negativeButtonClickListener.onClick(dialog,
								BUTTON_NEGATIVE);
					}

				}
			});
			layout.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (negativeButtonClickListener != null) {

						negativeButtonClickListener.onClick(dialog,
								BUTTON_NEGATIVE);
					}
				}
			});
			if (positiveButtonClickListener != null){
				cardView.findViewById(R.id.image_button).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						positiveButtonClickListener.onClick(dialog,
								BUTTON_POSITIVE);
					}
				});
			}

			// set the message if exists
			if (!TextUtils.isEmpty(message))
				((TextView) layout.findViewById(R.id.text_content)).setText(message);

			dialog.setContentView(layout);

			return dialog;
		}

	}
}
