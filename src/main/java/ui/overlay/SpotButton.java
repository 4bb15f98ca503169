/*
 * Shows a draggable floating label over whichever activity of the application is started, and
 * opens a uri or runs a callback when it is tapped. SpotButton holds the configuration and, on
 * show(), copies it into a SpotView and registers activity lifecycle callbacks. The view appears
 * only when the next activity starts and calls attach, and it is taken off again when that
 * activity stops. Destroying the activity named by setActivityName, calling dismiss(), or dragging
 * the label off screen with hide-on-drag enabled detaches the view, drops the SpotView and
 * unregisters the callbacks.
 */
package ui.overlay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.log.Logger2;
import app.tracking2.PageTracker;

/**
 * A spot button shows up on screen in app. Clicking it opens a link unless a click listener is set.
 * It is removed when corresponding activity is destroyed, or dismiss is called.
 */
public class SpotButton {
	private SpotView spotView;
	private String uri;
	private String packageName;
	private Application application;
	private String text;
	/**
	 * The value -100 marks textResId, backgroundColor and backgroundResId as not set; show() skips
	 * any of them still holding it.
	 */
	private int textResId = -100;
	private int backgroundColor = -100;
	private int backgroundResId = -100;
	private ClickListener clickListener;
	private String activityName;
	private int padding;
	private boolean finishOnClick = false;

	/**
	 * Registered by show() and removed by dismiss(); it moves the single view from activity to
	 * activity as they start and stop.
	 */
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			// attach detaches from any previous activity first, so the view follows the most
			// recently started one.
			if (spotView != null) {
				spotView.attach(activity);
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			// detachFrom ignores activities other than the current one; a newly started activity
			// starts before the old one stops, so the old one's stop does not remove the view just
			// attached to the new one.
			if (spotView != null) {
				spotView.detachFrom(activity);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Matched by fully qualified class name; a null activityName never dismisses.
			if (activityName != null && activity != null && activityName.equals(activity.getClass().getName())) {
				dismiss();
			}
		}
	};

	public static SpotButton create(Application application) {
		return new SpotButton(application);
	}

	public SpotButton(Application application) {
		this.application = application;
		spotView = new SpotView();
	}

	/**
	 * Set uri to display.
	 *
	 * @param uri A deep link or web link.
	 * @return SpotButton.
	 */
	public SpotButton setUri(String uri) {
		this.uri = uri;
		return this;
	}

	public SpotButton setActivityName(String activityName) {
		this.activityName = activityName;
		return this;
	}

	public SpotButton setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
		if (spotView != null) {
			spotView.setBackgroundRes(backgroundResId);
		}
		return this;
	}

	/**
	 * Ratios of the display width and height, used only for the first position when the view is
	 * created in attach.
	 */
	public SpotButton setPosition(float xRatio, float yRatio) {
		if (spotView != null) {
			this.spotView.setRelativePosition(xRatio, yRatio);
		}
		return this;
	}

	public SpotButton enableHideOnDrag() {
		if (spotView != null) {
			spotView.enableHideOnDrag();
		}
		return this;
	}

	public SpotButton show() {
		// Without an application, or without either a uri or a click listener, show() does
		// nothing.
		if (application == null || (TextUtils.isEmpty(uri) && clickListener == null)) {
			return this;
		}

		// An attached view is dismissed first, which also drops spotView, so a fresh SpotView is
		// built below.
		if (spotView != null && spotView.isAttached()) {
			dismiss();
		}
		if (spotView == null) {
			spotView = new SpotView();
		}

		// A background resource takes precedence over a colour, and a text string over a text
		// resource.
		if (backgroundResId != -100) {
			spotView.setBackgroundRes(backgroundResId);
		} else if (backgroundColor != -100) {
			spotView.setBackgroundColor(backgroundColor);
		}

		if (text != null) {
			spotView.setText(text);
		} else if (textResId != -100) {
			spotView.setTextRes(textResId);
		}

		spotView.setPadding(padding);

		spotView.setClickListener(new SpotView.ActivityClickListener() {
			@Override
			public void onActivityClick(Activity clickedActivity) {
				// A click listener replaces the default action of opening the uri.
				if (clickListener != null) {
					clickListener.onClick();
				} else if (clickedActivity != null) {
					try {
						PageTracker.HitBuilder builder = PageTracker.newCustomHit(null);
						builder.setControlName("SpotButton_click");
						builder.putProperty("uri", uri);
						builder.send();

						// Opens the uri with ACTION_VIEW in a new task, limited to packageName
						// when that is set, then finishes the clicked activity and the ones below
						// it with the same affinity.
						Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						if (!TextUtils.isEmpty(packageName)) {
							view.setPackage(packageName);
						}
						view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						clickedActivity.startActivity(view);
						ActivityCompat.finishAffinity(clickedActivity);
					} catch (Exception e) {
						e.printStackTrace();
						PageTracker.HitBuilder builder = PageTracker.newCustomHit(null);
						builder.setControlName("SpotButton_click_exception");
						builder.putProperty("uri", uri);
						builder.putProperty("desc", Logger2.stackTraceOf(e));
						builder.send();
					}
				}

				if (finishOnClick) {
					dismiss();
					clickListener = null;
				}
			}
		});
		spotView.setHideListener(new SpotView.HideListener() {
			@Override
			public void onHide() {
				dismiss();
			}
		});
		// Unregistering first keeps repeated show() calls from registering the same callbacks
		// twice.
		application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		return this;
	}

	public void dismiss() {
		// A later show() starts with a new SpotView, so position and hide-on-drag set on this one
		// are not carried over.
		if (spotView != null) {
			spotView.detach();
			spotView = null;
		}

		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	public interface ClickListener {
		void onClick();
	}

	/**
	 * Owns the actual TextView and the activity it is shown in; setters update a live view at once
	 * and also store the value for when the view is created.
	 */
	private static class SpotView {
		private float yRatio;
		private float xRatio;
		private int textResId;
		private String text;
		private ActivityClickListener clickListener;
		private Activity activity;
		private View view;
		private int backgroundColor, backgroundResId;
		private boolean snapToEdge = false, hideOnDrag = false;
		private int padding;
		private HideListener hideListener;

		SpotView() {

		}

		public void setPadding(int padding) {
			if (view != null) {
				view.setPadding(padding, padding, padding, padding);
			}
			this.padding = padding;
		}

		public void setTextRes(int resId) {
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(resId);
			}
			this.textResId = resId;
		}

		public void setText(String text) {
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(text);
			}
			this.text = text;
		}

		private void setBackgroundColor(int color) {
			if (view != null) {
				view.setBackgroundColor(color);
			}
			this.backgroundColor = color;
		}

		private void setBackgroundRes(int resId) {
			if (view != null) {
				view.setBackgroundResource(resId);
			}
			this.backgroundResId = resId;
		}

		public void setClickListener(ActivityClickListener listener) {
			this.clickListener = listener;
		}

		/**
		 * Attach to activity, display if it should.
		 *
		 * @param activity Activity that sticker shows up.
		 */
		public void attach(Activity activity) {
			// Only one activity holds the view at a time; attaching elsewhere first removes it
			// from the previous decor view.
			if (this.activity != null) {
				detach();
			}

			this.activity = activity;
			ViewGroup decorView = findDecorView(activity);
			if (decorView == null) {
				return;
			}

			// Create a new one or reuse the last one.
			if (view == null) {
				// Created once with the application context and then reused, so the same view can
				// be added to the decor view of each later activity.
				view = createView(activity.getApplicationContext());
				view.setPadding(padding, padding, padding, padding);
				view.setX(activity.getResources().getDisplayMetrics().widthPixels * xRatio);
				view.setY(activity.getResources().getDisplayMetrics().heightPixels * yRatio);
			}

			// Reset on every attach; the click reports the activity current at click time, not the
			// one at attach.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onActivityClick(SpotView.this.activity);
					}
				}
			});

			ViewGroup parent = (ViewGroup) view.getParent();
			// Skipped when the view already has a parent, so it is never added twice.
			if (view.getParent() == null) {
				decorView.addView(view);
			}
		}

		private ViewGroup findDecorView(Activity activity) {
			if (activity == null) {
				return null;
			}
			Window window = activity.getWindow();
			if (window == null) {
				return null;
			}
			View decorView = window.getDecorView();
			if (decorView == null || !(decorView instanceof ViewGroup)) {
				return null;
			}
			return (ViewGroup) decorView;
		}

		private View createView(Context context) {
			TextView view = new TextView(context);
			view.setTextColor(Color.WHITE);
			// Here 0, not -100, means unset: text wins over textResId, and backgroundResId over
			// backgroundColor.
			if (!TextUtils.isEmpty(text)) {
				view.setText(text);
			} else if (textResId != 0) {
				view.setText(textResId);
			}

			if (backgroundResId != 0) {
				view.setBackgroundResource(backgroundResId);
			} else if (backgroundColor != 0) {
				view.setBackgroundColor(backgroundColor);
			}
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			makeDraggable(view);
			return view;
		}

		public void detachFrom(Activity activity) {
			if (this.activity != activity) {
				return;
			}

			detach();
		}

		public void detach() {
			if (activity == null) {
				return;
			}

			ViewGroup decorView = findDecorView(activity);
			if (decorView == null) {
				return;
			}

			if (view != null) {
				// Removes the view only from this activity's own decor view; the view object is
				// kept for reuse.
				if (view.getParent() == decorView) {
					view.setOnClickListener(null);
					decorView.removeView(view);
				}
			}

			activity = null;
		}

		public boolean isAttached() {
			return activity != null;
		}

		private void makeDraggable(View view) {

			// Moves within the touch slop are treated as a tap, so the click listener still fires.
			int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
			view.setClickable(true);
			view.setOnTouchListener(new View.OnTouchListener() {

				private int downX;
				private int downY;
				private int downRawX;
				private int downRawY;
				private boolean moved;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							moved = false;

							// Offset of the touch inside the view, kept so the view follows the
							// finger at the same point: touching 20 px from its left edge with the
							// finger at raw x 300 places it at x 280.
							downX = (int) event.getX();
							downY = (int) event.getY();
							downRawX = (int) event.getRawX();
							downRawY = (int) event.getRawY();
							break;

						case MotionEvent.ACTION_MOVE:

							int rawX = (int) event.getRawX();
							int rawY = (int) event.getRawY();

							if (Math.abs(downRawX - rawX) > touchSlop || Math.abs(downRawY - rawY) > touchSlop) {
								float newX = event.getRawX() - downX;
								// Horizontal movement happens only with snapToEdge, or with
								// hideOnDrag while the new x is at or left of 0; vertical movement
								// always follows the finger.
								if (snapToEdge) {
									view.setX(newX);
								} else if (hideOnDrag && newX <= 0) {
									view.setX(event.getRawX() - downX);
								}
								view.setY(event.getRawY() - downY);
								moved = true;
							}
							break;

						case MotionEvent.ACTION_UP:
							animateToEdge(view);
							break;
					}
					// Once dragged, the gesture is consumed so it does not also count as a click.
					return moved;
				}
			});
		}

		private void animateToEdge(final View view) {
			ViewGroup decorView = findDecorView(activity);
			int decorViewWidth = getDecorWidth();
			// By default the view slides back to the left edge; with snapToEdge it goes to the
			// right edge when its x passes half the decor width.
			float xTo = 0;
			if (snapToEdge && decorView != null && view.getX() > decorViewWidth / 2) {
				xTo = decorViewWidth - view.getWidth();
			}
			if (hideOnDrag) {
				// Example with a width of 90: an x below -30 slides the view fully off the left
				// and dismisses it, and an x above the decor width minus 45 slides it off the
				// right and dismisses it.
				if (view.getX() < -view.getWidth() / 3) {
					xTo = -view.getWidth();
					notifyHide();
				} else if (decorView != null && view.getX() > decorViewWidth - view.getWidth() / 2) {
					xTo = decorViewWidth;
					notifyHide();
				}
			}
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", new float[]{view.getX(), xTo});
			animator.setDuration(200);
			animator.start();
		}

		private int getDecorWidth() {
			ViewGroup decorView = findDecorView(activity);
			return decorView != null ? decorView.getWidth() : 0;
		}

		public void setRelativePosition(float xRatio, float yRatio) {
			this.xRatio = xRatio;
			this.yRatio = yRatio;
		}

		private void notifyHide() {
			if (hideListener != null) {
				hideListener.onHide();
			}
		}

		public void setHideListener(HideListener listener) {
			this.hideListener = listener;
		}

		interface ActivityClickListener {
			void onActivityClick(Activity clickedActivity);
		}

		interface HideListener {
			void onHide();
		}

		public void enableHideOnDrag() {
			this.hideOnDrag = true;
		}
	}
}
