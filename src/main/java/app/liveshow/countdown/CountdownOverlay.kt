/*
 * Runs a numeric countdown on a supplied view, then turns the view into a clickable end state that
 * hides itself later. show reads both durations from Orange config and swaps two digit TextViews
 * on each one-second tick. On the last tick it switches the background, reports the end and arms a
 * second timer that hides the view. hide stops whichever timer is still held.
 */
package app.liveshow.countdown

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import com.alibaba.wireless.liveshow.R
import com.taobao.orange.OrangeConfig

class CountdownOverlay(private val countDownView: View) {

    /**
     * Held so a later show or hide can cancel it; set to null once the end state is reached.
     */
    private var countdownTimer: CountDownTimer? = null
    private var dismissTimer: CountDownTimer? = null

    fun show(
        data: String?,
        backgroundRes: Int,
        endBackgroundRes: Int,
        onCountdownEnd: ((String?) -> Unit)?,
        onClick: ((String?) -> Unit)?
    ) {
        // Cancelling both timers first keeps a repeated show from leaving an older timer driving
        // the same views. The listener is cleared so the view only becomes clickable after the
        // end.
        countdownTimer?.cancel()
        dismissTimer?.cancel()
        countDownView.setBackgroundResource(backgroundRes)
        countDownView.visibility = View.VISIBLE
        countDownView.setOnClickListener(null)

        val countdownNum0 = countDownView.findViewById<TextView>(R.id.tv_countdown_0)
        val countdownNum1 = countDownView.findViewById<TextView>(R.id.tv_countdown_1)

        val animationSet = AnimationSet(true).apply {
            addAnimation(ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            addAnimation(AlphaAnimation(0f, 1f))
            duration = 500
        }
        // Both sets are reused on every tick: the first zooms a digit in from nothing while fading
        // in, the second doubles it while fading out.
        val animationSet2 = AnimationSet(true).apply {
            addAnimation(ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            addAnimation(AlphaAnimation(1f, 0f))
            duration = 500
        }

        var countdownSeconds = 10
        var defaultDismissSec = 30
        // A non-numeric config value makes toInt throw. The catch then restores the dismiss time
        // to 30 but keeps whatever countdown value was already set.
        try {
            OrangeConfig.getInstance().getConfig("lst_config", "live_rights_countdown_time", "10")?.let {
                if (!TextUtils.isEmpty(it)) countdownSeconds = it.toInt()
            }
            OrangeConfig.getInstance().getConfig("lst_config", "live_rights_dismiss_time", "30")?.let {
                if (!TextUtils.isEmpty(it)) defaultDismissSec = it.toInt()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            defaultDismissSec = 30
        }

        countdownNum0.text = countdownSeconds.toString()
        countdownNum1.text = countdownSeconds.toString()

        // The extra second leaves a tick below 2000 ms before the timer finishes. This matters
        // because onFinish does nothing and all the end work runs in onTick; with 10 seconds the
        // timer lasts 11000 ms.
        countdownTimer = object : CountDownTimer((countdownSeconds * 1000 + 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows one less than the whole seconds left, so a tick at 4990 ms shows 3.
                val seconds = (millisUntilFinished / 1000 - 1).toString()
                // The two digit views take turns: one zooms out while the other zooms in with the new value
                if (countdownNum0.visibility == View.VISIBLE) {
                    countdownNum0.startAnimation(animationSet2)
                    countdownNum0.visibility = View.INVISIBLE
                    countdownNum1.text = seconds
                    countdownNum1.startAnimation(animationSet)
                    countdownNum1.visibility = View.VISIBLE
                } else {
                    countdownNum0.text = seconds
                    countdownNum0.startAnimation(animationSet)
                    countdownNum0.visibility = View.VISIBLE
                    countdownNum1.startAnimation(animationSet2)
                    countdownNum1.visibility = View.INVISIBLE
                }
                // The tick under 2000 ms ends the countdown: the digits are removed, the end
                // background is shown and clicks are forwarded with the same data.
                if (millisUntilFinished < 2000) {
                    onCountdownEnd?.invoke(data)
                    val rotate = RotateAnimation(-15f, 15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                        duration = 500
                        interpolator = BounceInterpolator()
                    }
                    countDownView.setBackgroundResource(endBackgroundRes)
                    countdownNum0.visibility = View.GONE
                    countdownNum1.visibility = View.GONE
                    countdownNum0.animation = null
                    countdownNum1.animation = null
                    countDownView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onClick?.invoke(data)
                        }
                    })
                    countDownView.startAnimation(rotate)
                    countdownTimer = null
                    // Hide the view once the configured dismiss time has passed
                    dismissTimer = object : CountDownTimer((defaultDismissSec * 1000).toLong(), (defaultDismissSec * 1000).toLong()) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            dismissTimer = null
                            countDownView.visibility = View.GONE
                        }
                    }.start()
                }
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * Only stops the timers; visibility and any click listener are left as they are.
     */
    fun hide() {
        countdownTimer?.cancel()
        countdownTimer = null
        dismissTimer?.cancel()
        dismissTimer = null
    }
}
